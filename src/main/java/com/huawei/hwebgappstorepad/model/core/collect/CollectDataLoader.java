/*
 * Reads a page of collected documents from the database and posts it through the handler. start2
 * takes its inputs from the params map and picks the query by flag. It then delivers both the list
 * and the flag, so the receiver can tell which kind of load it answers.
 */
package com.huawei.hwebgappstorepad.model.core.collect;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectDataLoader extends BasePresenter {

    private int flag;
    private int typeId;
    private int currentPage;
    private int start;
    private DataInfoDao dataInfoDao;
    private List<DataInfo> dataList;
    private Handler handler;

    @SuppressLint("UseSparseArrays")
    @Override
    public void start2() {
        Map<String, Object> bundle = getParams();
        // Each cast unboxes an Integer, so a missing flag, typeId, currentPage or start key throws
        // NullPointerException.
        this.flag = (Integer) bundle.get("flag");
        this.typeId = (Integer) bundle.get("typeId");
        this.currentPage = (Integer) bundle.get("currentPage");
        this.start = (Integer) bundle.get("start");
        this.dataInfoDao = (DataInfoDao) bundle.get("dataInfoDao");
        // Only flag 2 uses the load-more query from start; 1 and any other value run the same
        // paged query.
        if (flag == 2) {
            // 取上拉加载数据
            dataList = dataInfoDao.getLoadMoreCollectList(typeId, start);
        } else if (flag == 1) {
            // 取下拉刷新数据
            dataList = dataInfoDao.getCollectListPad(typeId, currentPage, start);
        } else {
            // 取正常数据
            dataList = dataInfoDao.getCollectListPad(typeId, currentPage, start);
        }
        handler = getHandler();
        // Without a handler no result reaches the callback.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Key 0 holds the list and key 1 the flag.
                    Map<Integer, Object> bundle = new HashMap<Integer, Object>(15);
                    bundle.put(0, dataList);
                    bundle.put(1, flag);
                    getCallback().onResult(bundle);
                }
            });
        }
    }
}
