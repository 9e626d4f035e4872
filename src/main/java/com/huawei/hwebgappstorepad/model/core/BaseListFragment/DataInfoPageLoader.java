/*
 * Reads one page of documents for a single catalogue from the caller's DAO and posts the result
 * through the presenter's handler. The queries run on whichever thread calls start2. Only the
 * delivery of the result goes through the handler. The result map holds the has-next-page Boolean
 * under 0, the page under 1 and the top-flagged entries under 2.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataInfoPageLoader extends BasePresenter {
    /**
     * Default page size, replaced when the params carry a pageSize key.
     */
    private int pageSize = 10;
    private int currentPage, catalogueId, language,typeId;
    private DataInfoDao dataInfoDao;
    private boolean hasNextPage;
    private Handler handler;

    @SuppressLint("UseSparseArrays")
    @Override
    public void start2() {


        Map<String, Object> params = getParams();
        currentPage = (int) params.get("currentPage");
        language = (int) params.get("language");
        catalogueId = (int) params.get("catalogueId");
        dataInfoDao = (DataInfoDao) params.get("dataInfoDao");

        typeId = (int) params.get("typeId");
        if (params.containsKey("pageSize")) {
            pageSize = (int) params.get("pageSize");
        }
        // The DAO comes from the params, so this page size stays set on that DAO after the load.
        dataInfoDao.setPageSize(pageSize);
        final List<DataInfo> allList = dataInfoDao
                .getAllByCatalogueIdsNoCondition(typeId,new int[]{catalogueId}, currentPage, language);
        final List<DataInfo> topFlagList = dataInfoDao
                .getAllByCatalogueIdsTopFlagY(typeId,new int[]{catalogueId}, currentPage,
                        language);
        hasNextPage = dataInfoDao.hasNextPage(catalogueId, language, currentPage);
        handler = getHandler();
        // With no handler, nothing is delivered to the callback.
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Map<Integer,Object> result = new HashMap<>(15);
                    result.put(0,hasNextPage);
                    result.put(1,allList);
                    result.put(2,topFlagList);
                    getCallback().onResult(result);
                }
            });
        }

    }

}
