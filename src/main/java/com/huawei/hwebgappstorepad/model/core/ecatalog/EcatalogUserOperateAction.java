/*
 * Reports one user action on a catalogue document to the operate-log service and turns the reply
 * into a result map for the presenter callback. start2 must run first: it sets up the local DAO
 * and captures the parameters and the callback that sendOperateLog and callBack read later. When
 * the first element of the reply's list has successCount 1, the download, collect and read counts
 * it returns are written into the matching local record. callBack also parses any "data" object
 * into an EcatalogBean through EcatalogBeanParser. callError reports failure and whether the
 * failure looked like a network problem.
 */
package com.huawei.hwebgappstorepad.model.core.ecatalog;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcatalogUserOperateAction extends BasePresenter implements JsonCallback {
    private Map<String,Object> operateParams;
    private ObjectCallback resultCallback;
    private CommonDataDao commonDataDao;

    @Override
    public void start2() {
        // The DAO, parameters and callback are stored in fields because the reply arrives later in
        // callBack, which reads them from there.
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getContext().getApplicationContext()));
        operateParams = getParams();
        resultCallback = getCallback();
        sendOperateLog();
    }

    private void sendOperateLog() {
        Map<String,String> reqMap = new HashMap<String,String>(15);
        JSONObject jsonObject = new JSONObject();
        String currentTimeStamp = currentTimestamp();
        try {
            // accountId fills both createdBy and lastUpdateBy, and one timestamp fills both
            // creationDate and lastUpdateDate, so the two dates always match.
            jsonObject.put("docId", operateParams.get("docId"));
            jsonObject.put("docName", operateParams.get("docName"));
            jsonObject.put("operateType", operateParams.get("operateType"));
            jsonObject.put("createdBy", operateParams.get("accountId"));
            jsonObject.put("creationDate", currentTimeStamp);
            jsonObject.put("lastUpdateBy", operateParams.get("accountId"));
            jsonObject.put("lastUpdateDate", currentTimeStamp);
            jsonObject.put("osType", "1");
            // type must be a non-null Integer: unboxing null throws NullPointerException, which
            // the JSONException catch below does not handle. Only type 4 adds categoryId, fileName
            // and the list.
            Integer type = (Integer)operateParams.get("type");
            jsonObject.put("catalogueId", operateParams.get("catalogueId"));
            if(4==type.intValue()){
                jsonObject.put("categoryId", operateParams.get("categoryId"));
                jsonObject.put("fileName",operateParams.get("fileName"));
                JSONArray jsonArray = new JSONArray();
                List<EcatalogBean> list = (List<EcatalogBean>)operateParams.get("list");
                // Each bean contributes only its file id, sent as docId. A null or empty list
                // still sends an empty array.
                if(list!=null && list.size()>0){
                    try {
                        for (int i = 0, size = list.size(); i < size; i++) {
                            JSONObject subObject = new JSONObject();
                            subObject.put("docId", list.get(i).getFileID());
                            jsonArray.put(subObject);
                        }
                    } catch (JSONException e) {
                        LogUtils2.logError("ECatalogUserOPerateAction e: " + e.getMessage());
                    }
                }
                jsonObject.put("list",jsonArray);
            }
            reqMap.put("requestParamaters", jsonObject.toString());
            LogUtils2.logError("xh---EcatalogUserOperateAction--requestparam=" + reqMap.toString());
            // Sent with request code 0; the reply arrives in callBack or callError.
            new HttpsClient("operatelogservice/createoperatelog", this, getContext(), 0, false).post(reqMap);
        } catch (JSONException e) {
            e.getMessage();
        }

    }

    /**
     * Formats the current time in the yyyy-MM-dd HH:mm:ss pattern, using the default time zone.
     */
    private String currentTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    @Override
    public void callBack(JSONObject data, int requestCode) {
        // The result map always holds isNetBad false, isOperateSuccess, operateCount and
        // ecatalogBean, even when parsing fails part way.
        LogUtils2.logError("xh--EcatalogUserOperateAction--callback-data=" + data.toString());
        Map<String, Object> result = new HashMap<String,Object>(15);
        Map<String, Object> countMap = new HashMap<String,Object>(15);
        result.put("isNetBad", false);
        // successCount starts at -1, so a reply without it counts as a failure.
        int successCount = -1;
        EcatalogBean ecatalogBean = null;
        try {
            if (data.has("list")) {
                JSONArray jsonArray = data.getJSONArray("list");
                if (jsonArray.length() > 0) {
                    // Only the first element of list is read. A count key missing from it is
                    // missing from countMap too.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.has("successCount")) {
                        successCount = jsonObject.getInt("successCount");
                    }
                    if (jsonObject.has("collectCount")) {
                        countMap.put("collectCount", jsonObject.getInt("collectCount"));
                    }
                    if (jsonObject.has("downCount")) {
                        countMap.put("downCount", jsonObject.getInt("downCount"));
                    }
                    if (jsonObject.has("readCount")) {
                        countMap.put("readCount", jsonObject.getInt("readCount"));
                    }
                }
            }
            // data is parsed only when it is present and neither blank nor the text "null". It is
            // wrapped in a one-element array so parseBeans can be reused, and the bean stays null
            // if that yields nothing.
            if (data.has("data") && !StringUtils2.isEmptyOrNullLiteral(data.optString("data")) && !"null".equalsIgnoreCase(data.optString("data"))) {
                EcatalogBeanParser packageEcatalogBean = new EcatalogBeanParser();
                JSONArray jsonArr = new JSONArray();
                JSONObject jsonObject = data.getJSONObject("data");
                jsonArr.put(jsonObject);

                List<EcatalogBean> list = packageEcatalogBean.parseBeans(jsonArr);
                if (list != null && list.size() > 0) {
                    ecatalogBean = list.get(0);
                }

            }
        } catch (JSONException e) {
            // A JSONException stops reading but keeps whatever was collected, e.g. counts read
            // before a bad data object.
            LogUtils2.logError("xh---useroperateraction--exception=" + e.getMessage());
            e.getMessage();
        }
        result.put("isOperateSuccess", successCount == 1);
        result.put("operateCount", countMap);

        if(successCount==1){
            String docName = (String)operateParams.get("docName");
            // Looks up the local record by docName with 17 as the second argument. It then copies
            // downCount into valueNum1, collectCount into valueNum6 and readCount into valueNum10
            // before saving.
            CommonData commonData = commonDataDao.findOneEcatalogById(docName, 17);
            //更新ecatalog里的下载数,收藏数,阅读数
            if (commonData != null) {
                LogUtils2.logError("\u66f4\u65b0\u672c\u5730\u7edf\u8ba1\u6570\u91cf");
                LogUtils2.logError("downCount" + countMap.get("downCount"));
                LogUtils2.logError("collectCount" + countMap.get("collectCount"));
                LogUtils2.logError("readCount" + countMap.get("readCount"));
                commonData.setValueNum1((Integer) countMap.get("downCount"));
                commonData.setValueNum6((Integer) countMap.get("collectCount"));
                commonData.setValueNum10((Integer) countMap.get("readCount"));
                commonDataDao.updateEcatalogCounts(commonData);
            }
        }

        result.put("ecatalogBean", ecatalogBean);
        // resultCallback was captured in start2 and is called once per reply.
        resultCallback.onResult(result);
    }

    @Override
    public void callError(Throwable throwable, int requestCode) {
        // A null throwable, a Volley TimeoutError or a NetworkError counts as a network problem;
        // other errors do not.
        boolean isNetBad = throwable == null
                || throwable instanceof TimeoutError || throwable instanceof NetworkError;

        // This map carries only isNetBad and isOperateSuccess. operateCount and ecatalogBean are
        // absent, so readers must handle missing keys.
        Map<String, Object> result = new HashMap<String, Object>(15);
        result.put("isNetBad", isNetBad);

        result.put("isOperateSuccess", false);
        resultCallback.onResult(result);
    }
}
