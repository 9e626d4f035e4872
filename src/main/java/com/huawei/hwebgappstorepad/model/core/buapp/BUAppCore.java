package com.huawei.hwebgappstorepad.model.core.buapp;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BUAppCore extends CommonDataDao {

    /** The TYPE 7 row with the new update date, stored once parseBuappList has saved the list. */
    private CommonData newUpdateDate;

    public BUAppCore(DatabaseManager databaseManager) {
        super(databaseManager);
    }

    // 判断是否需要获取列表
    public boolean isNeedPostList(JSONObject data) {
        // A missing key yields an empty string, which is then stored and compared like any other
        // date.
        String lastUpdateDate = getJsonString(data, "lastUpdateDate");
        // The single TYPE 7 row holds the last seen update date of the app list; only the first
        // row found is used.
        List<CommonData> newsTypes = this.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? ",
                new String[] {String.valueOf(7)});
        // 信息不为空
        if (newsTypes.size() > 0) {
            CommonData dbData = newsTypes.get(0);
            // An unchanged date means the cached TYPE 8 rows are still current, so no list request
            // is needed.
            if (dbData.getValueSTR1().equals(lastUpdateDate)) {// 信息没有改变
                return false;
            } else {// 更新
                // The new date is stored only once the list is saved, so a failed list request
                // is asked for again on the next call.
                dbData.setValueSTR1(lastUpdateDate);
                newUpdateDate = dbData;
                return true;
            }
        } else { // 信息为空添加到数据库中
            // First run: the date is recorded with the list, and a list fetch is needed.
            CommonData commonData = new CommonData();
            commonData.setType(7);
            commonData.setValueSTR1(lastUpdateDate);
            newUpdateDate = commonData;
            return true;
        }
    }

    // 解析app列表
    public List<CommonData> parseBuappList(JSONObject data, int source) {
        List<CommonData> dataList = new ArrayList<CommonData>(15);
        try {
            // A parse error stops the loop, so dataList holds only the apps read before it,
            // possibly none.
            JSONArray buappArr = data.getJSONArray("list");
            int count = buappArr.length();
            for (int i = 0; i < count; i++) {
                JSONObject buapp = buappArr.getJSONObject(i);
                CommonData appData = new CommonData();
                appData.setType(8);
                appData.setValueNum1(getJsonInt(buapp,"buAppId"));
                appData.setValueSTR1(getJsonString(buapp,"appNameCN"));
                appData.setValueSTR2(getJsonString(buapp,"appNameEN"));
                appData.setValueSTR3(getJsonString(buapp,"runId"));
                appData.setValueSTR4(getJsonString(buapp,"mainActivity"));
                appData.setValueSTR5(getJsonString(buapp,"appStoreUrl"));
                appData.setValueSTR6(getJsonString(buapp,"appImgUrl"));
                dataList.add(appData);
            }
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
            return dataList;
        }
        // This replacement runs only after a complete parse, so the stored TYPE 8 rows for this
        // source end up being exactly what was read.
        int type = 8;
        deleteAll(type, source);
        insertList(dataList);
        // The date read by isNeedPostList: its stored row is updated, or on first run added.
        if (newUpdateDate != null) {
            if (newUpdateDate.getId() > 0) {
                this.updateOne(newUpdateDate);
            } else {
                insert(newUpdateDate);
            }
            newUpdateDate = null;
        }
        return dataList;
    }

    // 获取数据库中的数据
    public List<CommonData> getBUAppDatafromDB() {
        // At most 50 apps are returned.
        List<CommonData> dataList = this.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? limit 0 , 50",
                new String[] {String.valueOf(8)});
        return dataList;
    }

    /**
     * Returns 0 when the key is absent or its value is not a number.
     */
    private int getJsonInt(JSONObject data, String name) {
        int intData = 0;
        try {
            if (data.has(name)) {
                intData = data.getInt(name);
            }
        } catch (JSONException e) {
            LogUtils2.logInfo(e.getMessage());
        }
        return intData;
    }

    /**
     * Returns an empty string when the key is absent or unreadable.
     */
    private String getJsonString(JSONObject data, String name) {
        String strData = "";
        try {
            if (data.has(name)) {
                strData = data.getString(name);
            }
        } catch (JSONException e) {
            LogUtils2.logInfo(e.getMessage());
        }
        return strData;
    }

    // 判断app是否安装
    public boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Assume installed; only a NameNotFoundException from the lookup marks the package as
        // absent.
        boolean installed = true;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;

    }
}
