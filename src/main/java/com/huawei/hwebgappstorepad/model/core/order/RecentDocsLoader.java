/*
 * Loads the most recent stored search records from the local database and hands their text values
 * to the presenter callback as a list of strings. start2 runs the query synchronously and delivers
 * the result in the same call.
 */
package com.huawei.hwebgappstorepad.model.core.order;

import android.content.Context;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecentDocsLoader extends BasePresenter implements JsonCallback {
    private CommonDataDao commonDataDao;

    public RecentDocsLoader(Context context) {
        // The DAO wraps the shared DatabaseManager for this context; each loader creates its own
        // DAO.
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
    }

    @Override
    public void start2() {
        fillRecentList();
    }

    private void fillRecentList() {
        List<CommonData> commonDatas = queryRecentDocs();
        List<String> arrayList = new ArrayList<String>(15);
        // A null query result is treated like no rows, so the callback still receives an empty
        // list.
        if (null != commonDatas) {
            final int t = commonDatas.size();
            for (int i = 0; i < t; i++) {
                arrayList.add(commonDatas.get(i).getValueSTR1());
            }
        }
        // getCallback must already be set before start2, or this line throws.
        getCallback().onResult(arrayList);
    }

    /**
     * Only rows of type 6 are read, newest first by _id, with at most eight returned, so the
     * callback list holds between 0 and 8 strings.
     */
    private List<CommonData> queryRecentDocs() {
        // 按_id倒序取TYPE为6的最近8条记录
        return commonDataDao
                .findListByWhere(
                        "select * from SP_COMMON_DATA_T where TYPE = ? order by _id desc limit 0 , 8 ",
                        new String[]{ String.valueOf(6) });
    }

    @Override
    public void callBack(JSONObject jsonObject, int flag) {

    }

    @Override
    public void callError(Throwable throwable, int flag) {

    }
}
