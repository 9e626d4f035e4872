/*
 * Pairs a business name with its list of DataInfo documents. The setter stores the caller's list
 * reference and the getter returns it, so changes made through either reference are seen by both.
 */
package com.huawei.hwebgappstorepad.model.entity;

import com.huawei.hwebgappstore.model.DO.DataInfo;

import java.util.ArrayList;

public class BusinessData {
    private String businessName;
    private ArrayList<DataInfo> docList;

    public BusinessData() {
        super();
    }

    public String getBusinessName() {
        return businessName;
    }
    public void setBusinessName(String mBusinessName) {
        businessName = mBusinessName;
    }
    public ArrayList<DataInfo> getDocList() {
        return docList;
    }
    public void setDocList(ArrayList<DataInfo> mDocList) {
        docList = mDocList;
    }

    @Override
    public String toString() {
        // The list renders through its own toString, or as "null" when unset.
        return "BusinessData{" + "businessName='" + businessName + '\'' + ", docList=" + docList + '}';
    }
}
