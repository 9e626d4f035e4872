/*
 * Fetches comment, praise and play counts for a list of documents and writes them back into the
 * DataInfo objects taken from the presenter params. start2 reads the list, account, comment type
 * and language, then posts all document names in one JSON request. The reply comes to callBack,
 * which parses it and copies counts onto documents whose names match. The callback gets a Boolean:
 * true when at least one returned entry matched a document. It gets false for an empty input list,
 * a parse failure, no match or a network error.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentCountLoader extends BasePresenter implements JsonCallback {

    /**
     * The same list is read when building the request and written when the reply arrives.
     * applyCommentCounts changes its entries in place rather than building a new list.
     */
    private List<DataInfo> dataInfos;
    private String commentType,account;
    private int language;
    private HttpsClient commentRequest;


    @Override
    public void start2() {
        Map<String,Object> params = getParams();
        // The language is read under the key "luangage", and the cast throws if that key is
        // absent.
        language = (int) params.get("luangage");
        dataInfos = (List<DataInfo>) params.get("dataInfos");
        account = (String) params.get("account");
        commentType = (String) params.get("type");
        requestCommentCounts(dataInfos);
    }


    private void requestCommentCounts(List<DataInfo> dataInfos) {
        // A null or empty list reports false at once, without sending any request.
        if (dataInfos != null && dataInfos.size() > 0) {
            try {
                Map<String,String> params = new HashMap<>(15);
                commentRequest = new HttpsClient("commentInfo/findCountByCommentAndPraise",this,getContext(),10000,false);
                JSONArray jsonArray = new JSONArray();
                for (DataInfo dataInfotmp : dataInfos) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("docName", dataInfotmp.getDocName());
                    jsonArray.put(jsonObject);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("docNameList", jsonArray);
                jsonObject.put("language", String.valueOf(language));
                jsonObject.put("account", account);
                // The type field is only added when StringUtils2 finds commentType neither empty
                // nor a null literal.
                if (!StringUtils2.isEmptyOrNullLiteral(commentType)) {
                    jsonObject.put("type", commentType);
                }
                // The whole body is sent as one JSON string under the requestParamaters form
                // field.
                params.put("requestParamaters",jsonObject.toString());
                commentRequest.post(params);
            } catch (org.json.JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        } else {
            getCallback().onResult(false);
        }
    }

    @Override
    public void callBack(JSONObject jsonObject, int mark) {
        List<CommonData> commonDatas = parseCommentCounts(jsonObject);
        if (commonDatas != null) {
            boolean flag = applyCommentCounts(commonDatas);
            getCallback().onResult(flag);
        } else {
            getCallback().onResult(false);
        }
    }

    @Override
    public void callError(Throwable err, int mark) {
        getCallback().onResult(false);
    }


    /**
     * Returns an empty list when there is no list key, and null when a JSON error occurs; callBack
     * turns null into false. Keys absent from an entry leave that CommonData value unset.
     */
    public List<CommonData> parseCommentCounts(JSONObject jsonObject) {
        List<CommonData> commonDatas = null;
        try {
            commonDatas = new ArrayList<CommonData>(15);
            if (jsonObject.has("list")){
                JSONArray subList = jsonObject.getJSONArray("list");
                int length = subList.length();
                for (int i=0;i<length;i++){
                    JSONObject subObject = subList.getJSONObject(i);
                    CommonData data = new CommonData();
                    if (subObject.has("docName")){
                        data.setValueSTR1(subObject.getString("docName"));
                    }
                    if (subObject.has("commentCount")){
                        data.setValueNum1(subObject.getInt("commentCount"));
                    }
                    if (subObject.has("praiseCount")){
                        data.setValueNum2(subObject.getInt("praiseCount"));
                    }
                    if (subObject.has("isPraise")){
                        data.setValueNum3(subObject.getInt("isPraise"));
                    }
                    if (subObject.has("playCounts")){
                        // 播放量
                        data.setValueNum4(subObject.optInt("playCounts"));
                    }
                    commonDatas.add(data);
                }
            }
        } catch (org.json.JSONException e) {
            LogUtils2.logError(e.getMessage());
            commonDatas = null;
        }
        return commonDatas;
    }

    /**
     * Every returned entry is compared with every document. For example, 3 entries against 10
     * documents make 30 name comparisons. A document name that appears twice in the input gets the
     * same counts on both entries.
     */
    private boolean applyCommentCounts(List<CommonData> commonDatas) {
        boolean flag = false;
        if (commonDatas.size() > 0) {
            int length = dataInfos.size();
            for (CommonData commonData : commonDatas) {
                for (int i=0;i<length;i++){
                    if (commonData.getValueSTR1().equals(dataInfos.get(i).getDocName())){
                        dataInfos.get(i).setCommentCount(commonData
                                .getValueNum1());
                        dataInfos.get(i)
                                .setPraiseCount(commonData
                                        .getValueNum2());
                        dataInfos.get(i)
                                .setIsPraise(commonData
                                        .getValueNum3());

                        // Play counts are copied only when the comment type is exactly "13".
                        if (!StringUtils2.isEmptyOrNullLiteral(commentType) && "13".equals(commentType)) {
                            dataInfos.get(i)
                                    .setTemCount(commonData
                                            .getValueNum4());
                        }

                        // flag records whether any match happened and is never reset, so one match
                        // anywhere is enough for a true result.
                        if (!flag) {
                            flag = true;
                        }
                    }
                }
            }
        }
        return flag;
    }

}
