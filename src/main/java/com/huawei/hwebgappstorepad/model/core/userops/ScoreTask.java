/*
 * Sends one score event for the current user to the userScoreInfo/handleUserScore service and
 * reports the outcome. start2 builds the JSON request from the user account and the event type,
 * and the response arrives in callBack or callError under request code 100. On status 200 the
 * server's message, in the language chosen by SCTApplication.dealerType, is appended to a local
 * success text and shown as a toast. The status code, or 500 on error, is then passed to the
 * callback.
 */
package com.huawei.hwebgappstorepad.model.core.userops;

import android.widget.Toast;

import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScoreTask extends BasePresenter implements HttpCallbacks.JsonCallback {
    private HttpsClient request = null;
    private CommonData currentUser = null;
    private int type = -1;
    /**
     * Sent only for type 110, and stays empty when the single-argument constructor is used.
     */
    private String itemCode = "";

    public ScoreTask(int type) {
        this.type = type;
    }

    public ScoreTask(int type, String itemCode) {
        this.type = type;
        this.itemCode = itemCode;
    }

    /**
     * The request body is a single form field, requestParamaters, holding the JSON text with
     * account, type and, for type 110, itemCode. Any exception while building or posting is only
     * logged, and no result reaches the callback from here.
     */
    @Override
    public void start2() {
        currentUser = SCTApplication.getCommonData();
        try {
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject po = new JSONObject();
            po.put("account", currentUser.getValueSTR2());
            po.put("type", this.type);
            if (this.type == 110) {
                po.put("itemCode", itemCode);
            }
            params.put("requestParamaters", po.toString());
            // Type 100 is the only type that passes true as the last client argument.
            if (type == 100) {
                request = new HttpsClient("userScoreInfo/handleUserScore", this, getContext(),
                        100, true);
            } else {
                request = new HttpsClient("userScoreInfo/handleUserScore", this, getContext(),
                        100, false);
            }
            request.post(params);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    @Override
    public void callBack(JSONObject result, int what) {
        // statusCode starts at 500, so a response without statuscode, or one that fails to parse,
        // reports 500. A non-200 code is passed on unchanged but shows no toast.
        switch (what) {
            case 100:
                int statusCode = 500;
                try {
                    String messageChinese = "";
                    String messageEnglish = "";
                    if (result.has("statuscode")) {
                        statusCode = result.getInt("statuscode");
                        if (statusCode == 200) {
                            if (result.has("msg_ch")) {
                                messageChinese = result.getString("msg_ch");
                            }
                            if (result.has("msg_en")) {
                                messageEnglish = result.getString("msg_en");
                            }
                            // Dealer type 0 shows the Chinese message and any other value shows
                            // the English one; a missing field leaves an empty string.
                            showMessage(SCTApplication.dealerType != 0 ? messageEnglish
                                    : messageChinese);
                        }
                    }
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
                if (getCallback() != null) {
                    this.getCallback().onResult(statusCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks a local prefix text by score type and appends the server message, adding a space first
     * when the dealer type is 1. For example, type 20 with msg_en +5 shows the comment-success
     * string, a space, then +5. Types 70 and 110 show nothing, type 40 shows a toast only when the
     * server message is non-empty, and any unlisted type toasts the server message alone.
     */
    private void showMessage(String append) {
        String message = "";
        boolean needToast = true;
        switch (type) {
            case 60:
                message = this.getContext().getResources().getString(R.string.share_success);
                if (SCTApplication.dealerType == 1) {
                    message = message + " ";
                }
                break;
            case 30:
                message = this.getContext().getResources().getString(R.string.enshrine);
                if (SCTApplication.dealerType == 1) {
                    message = message + " ";
                }
                break;
            case 20:
                message = this.getContext().getResources().getString(R.string.comment_success);
                if (SCTApplication.dealerType == 1) {
                    message = message + " ";
                }
                break;
            case 40:
                needToast = "".equals(append) ? false : true;
                message = this.getContext().getResources().getString(R.string.setting_suggest);
                if (SCTApplication.dealerType == 1) {
                    message = message + " ";
                }
                break;
            case 100:
                message = this.getContext().getResources().getString(R.string.sign_add_score);
                if (SCTApplication.dealerType == 1) {
                    message = message + " ";
                }
                break;
            case 110:
                needToast = false;
                message = "";
                break;
            case 70:
                needToast = false;
                message = "";
                break;
            case 10:
                message = this.getContext().getResources().getString(R.string.praise_success);
                if (SCTApplication.dealerType == 1) {
                    message = message + " ";
                }
                break;
            case 90:
                // Type 90 uses the post-success text only when the server sent no message.
                if ("".equals(append)) {
                    message = this.getContext().getResources().getString(R.string.post_success);
                } else {
                    message = this.getContext().getResources().getString(R.string.common_nomarl_choose11);
                }
                if (SCTApplication.dealerType == 1) {
                    message = message + " ";
                }

                break;
        }
        if (needToast) {
            message = message + append;
            ToastUtils.showToast(this.getContext(), message, Toast.LENGTH_SHORT, true);
        }
    }

    /**
     * A transport error for request 100 reports 500, the same value as an unparsable response.
     */
    @Override
    public void callError(Throwable ex, int what) {
        switch (what) {
            case 100:
                if (getCallback() != null) {
                    this.getCallback().onResult(500);
                }
                break;
            default:
                break;
        }
    }
}
