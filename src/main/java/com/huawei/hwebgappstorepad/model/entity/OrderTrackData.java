/*
 * Bundles the tracking data of an order: groups of OrderTrackItemEntity records, and the list of
 * shipment or consolidation batches described by BatchOrGatherEntity. Both lists are stored and
 * returned by reference.
 */
package com.huawei.hwebgappstorepad.model.entity;

import java.util.ArrayList;

public class OrderTrackData {
    /**
     * Tracking data: the outer list holds the groups, and each inner list holds one group's items.
     */
    private ArrayList<ArrayList<OrderTrackItemEntity>> trackGroups; // 跟踪数据
    /**
     * Shipment batches or consolidation batches.
     */
    private ArrayList<BatchOrGatherEntity> batchList;// 批次或集运批

    public ArrayList<ArrayList<OrderTrackItemEntity>> getTrackGroups() {
        return trackGroups;
    }

    public void setTrackGroups(ArrayList<ArrayList<OrderTrackItemEntity>> mTrackGroups) {
        trackGroups = mTrackGroups;
    }

    public ArrayList<BatchOrGatherEntity> getBatchList() {
        return batchList;
    }

    public void setBatchList(ArrayList<BatchOrGatherEntity> mBatchList) {
        batchList = mBatchList;
    }

    @Override
    public String toString() {
        // Defers to Object.toString, which gives the class name and hash code rather than the list
        // contents.
        return super.toString();
    }
}
