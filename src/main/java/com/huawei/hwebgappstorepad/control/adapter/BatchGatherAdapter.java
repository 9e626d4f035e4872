/*
 * Turns one OrderTrackData into a list with one row per track group. Each row shows the batch
 * number and ship-to address of the batch at the same index. It also fills an embedded
 * OrderTrackView with that group's track items and a Bundle of batch and order identifiers. Detail
 * clicks from any row's track view come back through onTrackDetailClick and are passed to the
 * single listener registered with setTrackDialogListener, which must be set before such a click.
 * Each batch's showAll flag decides whether its track view is expanded, and the arrow image is
 * switched to match.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.BatchOrGatherEntity;
import com.huawei.hwebgappstorepad.model.entity.OrderDetailBaseInfo;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackData;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstorepad.view.OrderTrackView;

import java.util.ArrayList;

/**
 * 批次列表的适配器，用于物流跟踪中各批次及其跟踪信息的显示
 */
public class BatchGatherAdapter extends BaseAdapter implements OrderTrackView.TrackDialogListener {
    /**
     * The outer index equals the row position, and each inner list is handed whole to that row's
     * OrderTrackView.
     */
    private ArrayList<ArrayList<OrderTrackItemEntity>> trackItems;// 物流跟踪数据集
    /**
     * Runs parallel to trackItems: getView reads batches.get(position) for every row that
     * trackItems counts, so this list needs at least as many entries.
     */
    private ArrayList<BatchOrGatherEntity> batches;// 批号集
    private LayoutInflater inflater;
    /**
     * Holds only the row built most recently; each getView call overwrites it.
     */
    private View rowView;
    /**
     * Only its order number is read, and it goes into every row's track arguments.
     */
    private OrderDetailBaseInfo orderInfo;
    
    // TrackDialogListener 接口实例
    private TrackDialogListener trackDialogListener;

    /**
     * 构造方法
     */
    public BatchGatherAdapter() {
    }

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param trackInfo
     *            物流跟踪数据
     * @param info
     *            订单基本信息
     */
    public BatchGatherAdapter(Context context, OrderTrackData trackInfo,OrderDetailBaseInfo info) {
        super();
        // One inflater, bound to the caller's context, is reused for every row.
        inflater = LayoutInflater.from(context);
        trackItems = trackInfo.getTrackGroups();
        batches = trackInfo.getBatchList();
        this.orderInfo = info;
    }

    @Override
    public int getCount() {
        // The row count comes from the track groups, not from the batch list.
        return trackItems.size();
    }

    @Override
    public Object getItem(int position) {
        return trackItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 为批次列表视图的每一行对应一个Item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no view state carries
        // over from one row to another.
        rowView = inflater.inflate(R.layout.batch_gather_item, null);
        TextView batchGatherNo = (TextView) rowView
                .findViewById(R.id.shipment_batch_gather_tv);
        TextView shipToAddress = (TextView) rowView.findViewById(R.id.ship_to_address_tv);
        ImageView arrow = (ImageView) rowView
                .findViewById(R.id.batch_gather_arrowhead_iv);
        OrderTrackView track = (OrderTrackView) rowView
                .findViewById(R.id.batch_gather_track_otv);
        // A null entry leaves the freshly inflated row with empty texts and a track view that has
        // no arguments or data.
        BatchOrGatherEntity batch = batches.get(position);
        
        if (batch != null) {
            // 设置批号
            batchGatherNo.setText(batch.getBatchNo());
            // 设置收货地址
            shipToAddress.setText(batch.getShipToAddress());
   
            // The detail batch, the delivery flag (taken from isShortFlag) and the order number
            // travel together with the displayed batch number, so the track view can report all of
            // them on a click.
            Bundle args = new Bundle();
            //物流批次
            args.putString("shipmentBatchGather", batch.getBatchNo());
            //物流跟踪详情批次
            args.putString("shipmentBatch", batch.getShipmentBatch());
            //是否可配送
            args.putBoolean("whetherDelivery", batch.isShortFlag());
            //订单号
            args.putString("poNumber", orderInfo.getPoNumber());
           
            track.setArguments(args);
            //加载跟踪数据
            track.setList(trackItems.get(position));
            //设置物流跟踪弹出框监听
            track.setiShowTrackDialog(this);
            
            // When true, the track view is shown and the arrow points up; when false, GONE removes
            // the track view from the layout entirely and the arrow points down.
            if (batch.isShowAll()) {
                track.setVisibility(View.VISIBLE);
                arrow.setBackgroundResource(R.drawable.arrow_gray_up);
            } else {
                track.setVisibility(View.GONE);
                arrow.setBackgroundResource(R.drawable.arrow_gray_down);
            }
        }
        return rowView;
    }

    /**
     * 显示物流跟踪弹出框
     * 
     * @param shipmentBatchGather 物流批次
     * @param shipmentBatch 物流跟踪明细批次
     * @param poNumber 订单号
     */
	@Override
	public void onTrackDetailClick(String shipmentBatchGather,
			String shipmentBatch, String poNumber) {
		// Requires setTrackDialogListener to have been called first, because the field starts out
		// null and is not checked here.
		trackDialogListener.showTrackDialog(shipmentBatchGather, shipmentBatch, poNumber);
		
	}

	/**
	 * 设置物流跟踪弹出框显示监听
	 * 
	 * @param listener TrackDialogListener实例
	 */
	public void setTrackDialogListener(TrackDialogListener listener){
		// Replaces any earlier listener; this one listener serves the clicks of every row.
		this.trackDialogListener = listener;
	}
	
	/**
	 * 物流跟踪弹出框显示监听，用以弹出跟踪明细
	 */
	public interface TrackDialogListener{
	
		 /**
	     * 显示物流跟踪弹出框
	     * 
	     * @param shipmentBatchGather 物流批次
	     * @param shipmentBatch 物流跟踪明细批次
	     * @param poNumber 订单号
	     */
		public void showTrackDialog(String shipmentBatchGather,
				 String shipmentBatch, String poNumber);
		
	}
}
