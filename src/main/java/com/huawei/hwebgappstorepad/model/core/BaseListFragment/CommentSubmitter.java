/*
 * Submits one user comment on a document and reports the outcome. start2 reads the comment fields
 * from getArguments and calls submitComment, which posts them as one JSON string with request code
 * 1 and records the action through OperationLogManager. callBack and callError each turn the reply
 * into a Bundle for getCallback().onResult and show a toast.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentSubmitter extends BasePresenter implements HttpCallbacks {

    private String userAccount;
    private String docName;
    private String content;
    private int language;
    private Context context;
    /**
     * Obtained in start2, so submitComment must not be called before start2 has run.
     */
    private OperationLogManager reporter;


    @Override
    public void start2() {
        context = getContext();
        Bundle params = getArguments();
        userAccount = params.getString("userAccount");
        docName = params.getString("docName");
        content = params.getString("content");
        language = params.getInt("language");
        reporter = OperationLogManager.getInstance(getContext().getApplicationContext());
        submitComment(userAccount, docName, content, language);
    }

    /**
     * Content is URL-encoded as UTF-8 inside the JSON, so "a b" becomes "a+b", and language is
     * sent as a string. The action is logged right after the post, before any reply arrives, so
     * failed submissions are logged too.
     */
    public void submitComment(String account, String docName, String content, int language) {

        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("account", account);
            jsObject.put("docName", docName);
            jsObject.put("content", URLEncoder.encode(content, "UTF-8"));
            jsObject.put("language", "" + language);
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
        }
        LogUtils2.logError("isInputText  " + jsObject.toString());
        map.put("requestParamaters", jsObject.toString());
        new HttpsClient("commentInfo/createComment", this, context, 1).post(map);
        reporter.saveActionWithStr(docName, "", 17000, 0, 3000, content);
    }

    @Override
    public void callBack(JSONObject response, int requestCode) {
        try {

            // If a JSONException occurs while the messages are read, it is logged and onResult is
            // never called.
            String statuscode = parseStatusCode(response);
            try {
                Bundle bundle = new Bundle();
                // On 200 the bundle holds result true and commentID, which optInt gives as 0 when
                // it is absent. The toast appends the Chinese message when
                // SCTApplication.dealerType is 0, and otherwise the trimmed English message led by
                // a space.
                if ("200".equals(statuscode)) {
                    StringBuffer chMsg = new StringBuffer();
                    StringBuffer enMsg = new StringBuffer();
                    if (response.has("msg_ch")) {
                        chMsg.append(response.getString("msg_ch"));
                    }
                    if (response.has("msg_en")) {
                        enMsg.append(" ").append(response.getString("msg_en").trim());
                    }
                    int commentId = response.optInt("commentID");
                    bundle.putBoolean("result", true);
                    bundle.putInt("commentID", commentId);
                    ToastUtils.showToast(
                            context,
                            getContext().getString(R.string.comment_success)
                                    + (SCTApplication.dealerType == 0 ? chMsg.toString() : enMsg.toString()), true);
                } else if ("401".equals(statuscode)) {
                    ToastUtils.showToast(context, R.string.comment_error, true);
                } else {
                    bundle.putBoolean("result", false);
                    ToastUtils.showToast(context, R.string.comment_failure, true);
                }
                getCallback().onResult(bundle);
            } catch (JSONException e) {
                LogUtils2.logInfo(e.getMessage());
            }
        } catch (JSONException e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * Tries "statuscode" first and then "statusCode". optString gives an empty string for an
     * absent key, so a reply with neither key falls to the failure branch.
     */
    private String parseStatusCode(JSONObject json) throws JSONException {
        String statusCode = json.optString("statuscode");
        if (TextUtils.isEmpty(statusCode)) {
            statusCode = json.optString("statusCode");
        }
        return statusCode;
    }

    /**
     * The toast shows only for request code 1, the create request, but result false is sent for
     * every code.
     */
    @Override
    public void callError(Throwable e, int requestCode) {
        if (1 == requestCode) {
            ToastUtils.showToast(context, R.string.comment_failure, true);
        }
        Bundle params = new Bundle();
        params.putBoolean("result", false);
        getCallback().onResult(params);
    }
}
