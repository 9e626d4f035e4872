/*
 * Builds and posts a request for one document's info. The constructor stores the document name,
 * type id, listener, context and language. send wraps the name and type id in a one-element
 * requestDocList array and puts its JSON text in the requestParamaters field. It then posts that
 * field with the listener receiving the reply. Each call to send builds a fresh client and request
 * from the stored values.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import android.content.Context;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocInfoRequest {

    private int language;
    private String docName;
    private int docTypeId;
    private Context context;
    private JsonCallback listener;

    public DocInfoRequest(int docTypeId, String docName, JsonCallback listener, Context context, int language) {
        this.docTypeId = docTypeId;
        this.docName = docName;
        this.listener = listener;
        this.context = context;
        this.language = language;
    }

    public void send() {
        Map<String, String> param = new HashMap<>(15);
        try {
            JSONArray requestDocList = new JSONArray();
            JSONObject doc = new JSONObject();
            doc.put("docName", this.docName);
            doc.put("docTypeId", String.valueOf(this.docTypeId));
            requestDocList.put(doc);
            JSONObject docDic = new JSONObject();
            docDic.put("requestDocList", requestDocList);
            param.put("requestParamaters", docDic.toString());
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        HttpsClient docInfo = new HttpsClient("baseInfo/findDocInfoList", this.listener, this.context, this.language);
        docInfo.post(param);

    }

}
