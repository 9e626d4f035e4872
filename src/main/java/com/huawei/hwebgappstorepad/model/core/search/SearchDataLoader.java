/*
 * Runs a paged document search on the server and returns the parsed results through the presenter
 * callback. start2 reads the page number, checked types, search record and dialog flag from
 * getParams, then posts a form built by buildRequestParams. The response comes back through
 * callBack with flag 1. parseDataInfoList and parseDataInfo turn it into DataInfo objects, and
 * filterHiddenTypes drops type 16 for dealer type 1. A request error delivers null instead of a
 * list.
 */
package com.huawei.hwebgappstorepad.model.core.search;

import android.content.Context;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.CommentListener;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataLoader extends BasePresenter implements JsonCallback, CommentListener {
    private Context context;
    private List<Integer> checkedTypes;
    private CommonData searchRecord;
    private int currentPage;
    private boolean showLoadDialog;
    private HttpsClient request;
    /**
     * Copied from SCTApplication.dealerType at request time and reused when parsing the response,
     * so both sides use the same value.
     */
    private int language = 0;

    public SearchDataLoader(Context context) {
        this.context = context;
    }

    @Override
    public void start2() {
        readArguments();
        // The 10 becomes the page size sent to the server; the third argument, 0, is not used by
        // requestData.
        requestData(10, currentPage, 0, showLoadDialog);
    }

    // 读取参数
    private void readArguments() {
        // Every key must be present: currentPage and showLoadDialog are unboxed, so a missing
        // value throws NullPointerException, and a missing searchRecord fails later in
        // buildRequestParams.
        Map<String, Object> params = getParams();
        currentPage = (int) params.get("currentPage");
        checkedTypes = (List<Integer>) params.get("checkedTypeList");
        searchRecord = (CommonData) params.get("searchRecord");
        showLoadDialog = (boolean) params.get("showLoadDialog");
    }

    private void requestData(final int total, final int currentPage, final int pageSize, final boolean showLoadDialog) {
        language = SCTApplication.dealerType;
        // 添加数据到集合
        Map<String, String> paraMap = buildRequestParams(total, currentPage, language, checkedTypes);
        // The 1 passed here is the flag that callBack receives, which selects the parsing branch.
        request = new HttpsClient("baseInfo/findDataByCondition", this, context, 1, showLoadDialog);
        request.setResponseHandler(this);
        request.post(paraMap);
    }

    @Override
    public void callBack(JSONObject json, int flag) {
        switch (flag) {
            case 1:
                List<DataInfo> paserSumByFlag = parseDataInfoList(json, language);
                // Any other flag is ignored, so the callback is not called for it.
                getCallback().onResult(filterHiddenTypes(paserSumByFlag));
                break;
            default:
                break;
        }
    }

    // dealerType为1时移除type为16的数据，按下标倒序删除
    private List<DataInfo> filterHiddenTypes(List<DataInfo> dataInfoList) {
        final List<Integer> removeTypes = new ArrayList<Integer>(15);
        if (SCTApplication.dealerType == 1) {
            // Indices are collected first and removed afterwards, so removals do not shift
            // elements during this scan.
            final int t = dataInfoList.size();
            for (int i = 0; i < t; i++) {
                if (16 == dataInfoList.get(i).getType()) {
                    removeTypes.add(Integer.valueOf(i));
                }
            }
        }
        // Removing from the highest index down keeps the earlier indices valid. For example, with
        // matches at 1 and 3, element 3 is removed first and then element 1.
        for (int i = removeTypes.size() - 1; i >= 0; i--) {
            // intValue selects List.remove(int index); passing the Integer itself would call
            // remove(Object) and look for an equal element instead.
            dataInfoList.remove(removeTypes.get(i).intValue());
        }
        return dataInfoList;
    }

    @Override
    public void callError(Throwable error, int flag) {
        // Callers must handle a null result as the error case, distinct from an empty list.
        getCallback().onResult(null);
    }

    /**
     * 构建请求文档表单参数
     */
    private Map<String, String> buildRequestParams(int pageNum, int currentPage, int userType, List<Integer> checkedTypes) {
        Map<String, String> paraMap = new HashMap<String, String>(15);
        JSONObject paraJson = new JSONObject();
        try {
            JSONArray paraArray = new JSONArray();
            // checkedTypes must be non-null; an empty list sends an empty typeList.
            for (Integer type : checkedTypes) {
                if (0 != type) {
                    JSONObject paraArrayJson = new JSONObject();
                    paraArrayJson.put("type", type + "");
                    paraArray.put(paraArrayJson);
                } else {
                    JSONObject paraArrayJson1 = new JSONObject();
                    paraArrayJson1.put("type", "1");
                    JSONObject paraArrayJson2 = new JSONObject();
                    paraArrayJson2.put("type", "2");
                    JSONObject paraArrayJson3 = new JSONObject();
                    paraArrayJson3.put("type", "3");
                    JSONObject paraArrayJson4 = new JSONObject();
                    paraArrayJson4.put("type", "4");
                    JSONObject paraArrayJson5 = new JSONObject();
                    paraArrayJson5.put("type", "8");
                    JSONObject paraArrayJson6 = new JSONObject();
                    paraArrayJson6.put("type", "9");
                    JSONObject paraArrayJson7 = new JSONObject();
                    paraArrayJson7.put("type", "6");
                    JSONObject paraArrayJson8 = new JSONObject();
                    paraArrayJson8.put("type", "10");
                    JSONObject paraArrayJson9 = new JSONObject();
                    paraArrayJson9.put("type", "11");
                    JSONObject paraArrayJson10 = new JSONObject();
                    paraArrayJson10.put("type", "31");
                    JSONObject paraArrayJson11 = new JSONObject();
                    paraArrayJson11.put("type", "32");
                    paraArray.put(paraArrayJson1);
                    paraArray.put(paraArrayJson2);
                    paraArray.put(paraArrayJson3);
                    paraArray.put(paraArrayJson4);
                    paraArray.put(paraArrayJson5);
                    paraArray.put(paraArrayJson6);
                    paraArray.put(paraArrayJson7);
                    paraArray.put(paraArrayJson8);
                    paraArray.put(paraArrayJson9);
                    paraArray.put(paraArrayJson10);
                    paraArray.put(paraArrayJson11);
                }
            }
            paraJson.put("typeList", paraArray);
            // searchRecord must be non-null; its first string value is the search key.
            paraJson.put("key", searchRecord.getValueSTR1());
            paraJson.put("pageSize", pageNum + "");
            paraJson.put("currentPage", currentPage + "");
            paraJson.put("language", userType + "");
            // Falls back to an empty account when no common data is stored.
            paraJson.put("userAccount", null == SCTParentApplication.getCommonData() ? "" : SCTParentApplication.getCommonData().getValueSTR2());
        } catch (JSONException e) {
            // The form is still sent after a JSONException, carrying only the keys put before the
            // failure.
            LogUtils2.logInfo(e.getMessage());
        }
        // The server receives one form field whose value is the whole JSON object as a string.
        paraMap.put("requestParamaters", paraJson.toString());
        return paraMap;
    }

    /**
     * 解析文档
     */
    private List<DataInfo> parseDataInfoList(JSONObject json, int language) {
        final List<DataInfo> deList = new ArrayList<DataInfo>(15);
        JSONArray jsonArray = null;
        final JSONObject jsonSource = json;
        // A null response or one without "list" yields an empty result.
        if (null != jsonSource && jsonSource.has("list")) {
            try {
                jsonArray = jsonSource.getJSONArray("list");
                final int t = jsonArray.length();
                for (int i = 0; i < t; i++) {
                    // A JSONException stops the loop but keeps the items already parsed. For
                    // example, a bad third element returns the first two.
                    deList.add(parseDataInfo((JSONObject) jsonArray.get(i), language));
                }
            } catch (JSONException e) {
                LogUtils2.logInfo(e.getMessage());
            }
        }
        return deList;
    }

    /**
     * 解析文档
     */
    private DataInfo parseDataInfo(JSONObject jo, int language) {
        DataInfo documentInfo = new DataInfo();
        // The creation date is the local parse time, not a server value.
        documentInfo.setCreationDate(new Date());
        try {

            if (jo.has("dDocId")) {
                documentInfo.setDocId(jo.getInt("dDocId"));
            }
            if (jo.has("type")) {
                // The raw server type is converted through CommonHelper together with the
                // language, so filterHiddenTypes compares the converted value with 16.
                documentInfo.setType(CommonHelper.getInstance(context.getApplicationContext()).mapOrderStatus(jo.getInt("type"), language));
            }
            if (jo.has("dDocName")) {
                documentInfo.setDocName(jo.getString("dDocName"));
            }
            if (jo.has("dDocTitle")) {
                documentInfo.setDocTitle(jo.getString("dDocTitle"));
            }
            if (jo.has("imageUrl")) {
                documentInfo.setImageUrl(jo.getString("imageUrl"));
            }
            if (jo.has("lastUpdateDate")) {
                String dt = jo.getString("lastUpdateDate");
                // Empty or literal "null" dates are skipped, leaving the last update date unset.
                if (!StringUtils2.isEmptyOrNullLiteral(dt) && !"null".equals(dt)) {
                    documentInfo.setLastUpdateDate(DateUtils.parseDateTime(dt));
                }
            }
            if (jo.has("webURL")) {
                documentInfo.setDocPath(jo.getString("webURL"));
            }
            if (jo.has("topFlag")) {
                documentInfo.setTopFlag(jo.getString("topFlag"));
            }
            if (jo.has("docType")) {
                documentInfo.setDocType(jo.getString("docType"));
            }
            if (jo.has("fileSize")) {
                // The size is read as a double and narrowed to float.
                documentInfo.setDownFileSize((Double.valueOf(jo.getDouble("fileSize"))).floatValue());
            }
            if (jo.has("dataType")) {
                documentInfo.setIsBridge(jo.getString("dataType"));
            }
            // The category names, which a download from the preview keeps; a missing key gives "".
            documentInfo.setCategary(jo.optString("categary"));
            // An edm id of "0" is stored as an empty string, and so is a missing key, since
            // optString returns "".
            documentInfo.setDownDocId("0".equals(jo.optString("edmDownload")) ? "" : jo.optString("edmDownload"));
            documentInfo.setThumDocId("0".equals(jo.optString("edmImage")) ? "" : jo.optString("edmImage"));
            documentInfo.setPreDocId("0".equals(jo.optString("edmPreview")) ? "" : jo.optString("edmPreview"));
        } catch (JSONException jsonException) {
            // A JSONException leaves later fields unset, but the partial object is still returned
            // with the two values below.
            LogUtils2.logInfo(jsonException.getMessage());
        }
        // Each parsed item starts as not clicked, and its language is the dealer type used for the
        // request.
        documentInfo.setIsClickFlag(0);
        documentInfo.setLaguage(language);
        return documentInfo;
    }
}
