/*
 * Adapts ForumDataTask to search history rows. It takes a ShopSearchDao from the params, delegates
 * the existence check to it, and supplies the row type together with the where clause and
 * arguments used for updates.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.forum.ForumDataTask;

import java.util.Map;

/**
 * Search history task. Rows are matched on TYPE 1111 and VALUE_STR1, so getRowType, getExtraSql
 * and extraUpdateArgs must stay in step with ShopSearchDao.
 */
public class ShopSearchAction<T> extends ForumDataTask {


    @Override
    public void start2() {
        super.start2();
    }

    private ShopSearchDao searchDao;
    @Override
    public void onParamsReady(Map paramMap) {
        // The params must hold a ShopSearchDao under "CommonDataDao"; another CommonDataDao
        // subtype makes this cast throw ClassCastException.
        searchDao = (ShopSearchDao) paramMap.get("CommonDataDao");
    }

    @Override
    public void handleCustomTag(int tag) {}

    @Override
    public boolean isExistData(CommonData valueObj) {
        // Until onParamsReady has stored a DAO, every row is reported as not existing.
        return searchDao != null ? searchDao.isExistMessage(valueObj, SCTApplication.dealerType) : false;
    }
    public int getRowType(){
        return 1111;
    }
    @Override
    public String getExtraSql() {
        return "  where TYPE = ? and VALUE_STR1 = ? ";
    }

    @Override
    public Object[] extraUpdateArgs(CommonData valueObj) {
        // The arguments follow the placeholder order in getExtraSql: row type first, then the
        // row's VALUE_STR1.
        return new Object[] {getRowType(), valueObj.getValueSTR1()};
    }


}
