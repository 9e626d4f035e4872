/*
 * Turns a JSON response, passed in the params map under "jsonData", into a list of DataInfo and
 * hands it to the callback. start2 reads the param, parseDataList walks the "list" array copying
 * only the keys each element has, and getCallback().onResult receives the result. If "jsonData" is
 * absent nothing is called back. If "list" is missing, the callback still runs with an empty list.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析数据列表json串
 */
public class ShopDataListAction extends BasePresenter {
    @Override
    public void start2() {
        Map<String, Object> params = getParams();
        // The cast below expects the stored value to be a JSONObject.
        if ((params.get("jsonData") != null)) {
            JSONObject jsonObj = (JSONObject) params.get("jsonData");
            List<DataInfo> datas = parseDataList(jsonObj);
            getCallback().onResult(datas);
        }
    }

    /**
     * 解析数据
     */
    private List<DataInfo> parseDataList(JSONObject jsonObj) {
        LogUtils2.logError(jsonObj.toString());
        List<DataInfo> dataList = new ArrayList<>(15);
        if(jsonObj.has("list")) {
            // A JSONException on any element ends the loop, but items added before it are still
            // returned, so a bad element cuts the list short instead of emptying it.
            try{
                JSONArray jsonArray = jsonObj.getJSONArray("list");
                int size = jsonArray.length();
                for (int i = 0; i < size; i += 1) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    DataInfo data = new DataInfo();
                    if (obj.has("docTitle")) {
                        data.setDocTitle(obj.getString("docTitle"));
                    }
                    if (obj.has("docName")) {
                        data.setDocName(obj.getString("docName"));
                    }
                    if (obj.has("imageUrl")) {
                        data.setImageUrl(obj.getString("imageUrl"));
                    }
                    if (obj.has("webURL")) {
                        data.setWebUrl(obj.getString("webURL"));
                        // One webURL value fills both the web URL and the document path.
                        data.setDocPath(obj.getString("webURL"));
                    }
                    if (obj.has("commentCount")) {
                        // Counts are read with getString and then Integer.parseInt, so both "12"
                        // and 12 in the JSON give 12.
                        data.setCommentCount(Integer.parseInt(obj.getString("commentCount")));
                    }
                    if (obj.has("praiseCount")){
                        data.setPraiseCount(Integer.parseInt(obj.getString("praiseCount")));
                    }
                    if (obj.has("lastUpdateDate")) {
                        data.setLastUpdateDate(DateUtils.parseDateTime(obj.getString("lastUpdateDate")));
                    }
                    //判断中英文文档
                    data.setType(SCTApplication.dealerType == 0 ? 1 : 5);
                    // Source is fixed at 9999 and language copies the global dealerType. The type
                    // set just above is 1 when dealerType is 0 and 5 for any other value, for
                    // example 2 gives 5.
                    data.setSource(9999);
                    data.setLaguage(SCTApplication.dealerType);
                    dataList.add(data);
                }
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        }
        // The returned list is never null; with no "list" key it is empty.
        return dataList;
    }
}
