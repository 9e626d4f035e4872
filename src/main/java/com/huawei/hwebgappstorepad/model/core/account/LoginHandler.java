/*
 * Posts a third-party login request and, on success, stores the returned account as the current
 * user in memory, in the local database and in shared preferences, then reports the outcome.
 * start2 must run first: it creates the DAO, reads the presenter params and calls requestLogin,
 * which copies userType, nickName, userName and userImageUrl into fields that buildCommonData
 * reads later. The HTTP reply reaches callBack, which hands it to handleLoginResult. A JSON error
 * there is turned into callError. The caller's callback gets a map whose "result" is "1" on
 * success, the received value otherwise, or "0" from callError. cancel stops the request once
 * requestLogin has created it.
 */
package com.huawei.hwebgappstorepad.model.core.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends BasePresenter implements HttpCallbacks,
    DaoExecuter.DaoExecuterCallBack {

    /**
     * On the success path this context is cast to MainActivity so message 1 can be sent to its
     * handler, so a login that succeeds needs that activity here.
     */
    private Context context;

    /**
     * Filled from getParams in start2; requestLogin needs it to hold an Integer under "userType",
     * because a missing key makes the (int) cast throw NullPointerException.
     */
    private Map<String, Object> userInfo = null;

    /**
     * Sent with the request and later stored as the record's valueNum7.
     */
    private int userType = 0;

    private String nickName = null;

    private String userName = null;

    private CommonDataDao commonDataDao;

    private String userImageUrl = null;

    /**
     * Stays null until requestLogin runs, so cancel does nothing before start2.
     */
    private HttpsClient userRequest;

    public LoginHandler(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onExecuterCallBack(Object result, int code) {
    }

    @Override
    public void onExecuterCallBack(int code) {
    }

    /**
     * The order matters: requestLogin reads userInfo, so getParams has to run before it.
     */
    @Override
    public void start2() {
        initDao();
        userInfo = getParams();
        requestLogin();
    }

    public void cancel() {
        if (userRequest != null) {
            userRequest.cancelRequests();
        }
    }

    private void requestLogin() {
        userType = (int) userInfo.get("userType");
        nickName = (String) userInfo.get("nickName");
        userName = (String) userInfo.get("userName");
        userImageUrl = (String) userInfo.get("userImageUrl");
        // The request body is a single form field, "requestParamaters", that holds the JSON object
        // below as a string; encryptType is always sent as 0.
        Map<String, String> params = new HashMap<String, String>(15);
        userRequest = new HttpsClient(
            AppConstants.loginAuthOtherPath, this, context,
            1, false);

        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("userName", userName);
            paramsObj.put("nickName", nickName);
            paramsObj.put("userImageUrl", userImageUrl);
            paramsObj.put("userType", userType);
            paramsObj.put("encryptType", 0);
        } catch (JSONException e) {
            LogUtils2.logError(e.toString());
        }

        params.put("requestParamaters", paramsObj.toString());

        userRequest.post(params);
    }

    private void initDao() {
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getContext()));
    }

    @Override
    public void callBack(JSONObject response, int requestCode) {
        // A JSON error while handling the result is logged and reported as a request failure.
        try {
            handleLoginResult(response);
        } catch (JSONException e) {
            LogUtils2.logError("ThirdPartyLoginAction-->callBack e: "
                         + e.getMessage());
            callError(e, requestCode);
        }
    }

    /**
     * 处理登录返回json对象
     *
     * @param json
     * @throws JSONException
     */
    private void handleLoginResult(JSONObject json) throws JSONException {
        // A reply without "result" yields "", which takes the failure branch and is passed to the
        // callback as "" rather than "0".
        String result = getStringField(json, "result");

        Map<String, String> resultMap = new HashMap<String, String>(15);
        resultMap.put("result", result);

        // Any result other than "1" is passed to the callback as received; callError reports
        // "0".
        if (null != result && "1".equals(result)) {

            // The dealer type is set to 1 only when a user was already held in memory, just before
            // it is replaced.
            if (SCTApplication.getCommonData() != null) {
                SCTApplication.setDealerType(1);
            }

            commonDataDao = new CommonDataDao((DatabaseManager
                                               .getInstance(context)));

            CommonData commonUserData = buildCommonData(json, resultMap);

            // 将账号添加进内存
            SCTApplication.setCommonData(commonUserData);

            //将个人数据添加进数据库
            List<CommonData> tempUserDatas = this.commonDataDao
                                             .findListByWhere(
                                                 "select * from SP_COMMON_DATA_T where TYPE = ? ",
                                                 new String[]{
                                                     String.valueOf(2)
                                                 });

            // A TYPE 2 row is the one that buildCommonData creates. If any such row exists,
            // updateOne is called; otherwise the record is inserted.
            if (tempUserDatas != null && tempUserDatas.size() > 0) {
                commonDataDao.updateOne(commonUserData);
            } else {
                commonDataDao.insert(commonUserData);
            }

            ((MainActivity)context).getMessageHandler().sendEmptyMessage(1);

            Log.d("YY", "account : " +
                  json.optString("account") + "  userId:  "
                  + json.optString("userId") + "  roleId: " +
                  json.optString("roleId") + "   bbsAccount :" +
                  json.optString("bbsAccount"));

            // On success the map holds "result" and, if the reply had an account, "account".
            getCallback().onResult(resultMap);
        } else {
            getCallback().onResult(resultMap);
        }
    }

    // 填充新建数据表 action
    @NonNull
    private CommonData buildCommonData(JSONObject json, Map<String, String> resultMap) throws JSONException {
        // The record is built as type 2: valueSTR1 holds the nickname from the request, STR2 the
        // account, STR3 the image URL, STR4 userId, STR5 roleId, Num2 userIntegral and Num7
        // userType. Keys missing from the reply leave their setters uncalled. Account, role_id,
        // nickname and image URL are also written to shared preferences as each is read.
        CommonData commonUserData = new CommonData();
        commonUserData.setType(2);
        commonUserData.setValueNum1(1);// 是否为当前正确登录的用户，暂时性，登录后都为一

        if (json.has("token")) {
            try {
                String token = json.getString("token");
                // 解密结果未被使用
                ContentCipher.decrypt(context, token);
            } catch (Exception e) {
                LogUtils2.logError("ThirdPartyLoginAction-->parseJson e: "
                             + e.getMessage());
            }
            if (!StringUtils2.isEmptyOrNullLiteral(null)) {
                // 不为空，存入SharedReferences
                SharedPreferenceUtils.putString(context,
                                                "default_user_value", null);
            }
        }

        // The account is copied into resultMap as well, so the caller sees it in the success
        // result.
        if (json.has("account")) {
            String userNameNo = (String) json.get("account");
            commonUserData.setValueSTR2(userNameNo); // account
            SharedPreferenceUtils.putString(getContext(), "shopUserAccountLogin",
                                            json.getString("account"));
            resultMap.put("account", userNameNo);
        }

        // A userId read error is only logged here. Errors in the other fields, such as a
        // non-numeric userIntegral, escape to callBack and are reported as "0" before anything is
        // put in memory or the database, but preferences written earlier stay.
        if (json.has("userId")) {
            try {
                commonUserData.setValueSTR4(json.getString("userId"));
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        }

        if (json.has("roleId")) {
            // role_id
            String roleId = json.getString("roleId");
            // A roleId is stored only when isEmptyOrNullLiteral rejects it as not empty.
            if (!StringUtils2.isEmptyOrNullLiteral(roleId)) {
                // 不为空，存入SharedReferences
                commonUserData.setValueSTR5(roleId);
                SharedPreferenceUtils.putString(context,
                                                "role_id", roleId);
            }
        }

        if (!StringUtils2.isEmptyOrNullLiteral(nickName)) {
            commonUserData.setValueSTR1(nickName);
            SharedPreferenceUtils.putString(getContext(),
                                            "shopUserNameLogin", nickName);
        }

        if (json.has("userImageUrl")) {
            String userImageUrl = json.getString("userImageUrl");
            SharedPreferenceUtils.putString(context, "userImageUrl",
                                            userImageUrl);
            commonUserData.setValueSTR3(userImageUrl);
        }

        if (json.has("userIntegral")) {
            commonUserData.setValueNum2(json.getInt("userIntegral"));
        }

        commonUserData.setValueNum7(userType); // 初始化用户类型

        return commonUserData;
    }

    @Override
    public void callError(Throwable error, int requestCode) {
        // The error and the request code are ignored; the caller always gets "result" "0".
        Map<String, String> resultMap = new HashMap<String, String>(
            15);
        resultMap.put("result", "0");
        getCallback().onResult(resultMap);
    }

    /**
     * Returns "" when the key is missing or cannot be read as a string, so the caller never gets
     * null.
     */
    private String getStringField(JSONObject response, String name) {
        String value = "";
        if (response.has(name)) {
            try {
                value = response.getString(name);
            } catch (JSONException e) {
                LogUtils2.logError(
                    "" + e.getLocalizedMessage());
            }
        }
        return value;
    }
}
