/*
 * Shows a modal login dialog inside MainActivity that signs the user in either with an account and
 * password through LoginManager, or through QQ or Weibo authorization followed by a LoginHandler
 * request. show() builds the dialog, the SDK handles and the views, then wires the listeners.
 * onLoginStarted locks the form and onLoginFinished unlocks it, and loggingIn marks the span
 * between them. The text fields report changes to onViewClick, which keeps the two filled flags
 * that decide whether the submit button is enabled. A third-party login runs authorization, then a
 * profile fetch that fills nickName, userName and userImageUrl, then requestThirdPartyLogin, whose
 * success path loads the cart, notifies listeners and closes the dialog.
 */
package com.huawei.hwebgappstorepad.control.core.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.web.CookieHelper;
import com.huawei.hwebgappstore.common.web.CookieListener;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.PairCallback;
import com.huawei.hwebgappstorepad.control.common.callback.ViewClickListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.SettingLegalAndPrivacy;
import com.huawei.hwebgappstorepad.model.core.HomeModuleCore;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.account.LoginHandler;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.account.UserInfoAction;
import com.huawei.hwebgappstorepad.model.core.account.WeiboUserInfo;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.OutsideTouchDialog;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.EditTextLimitWatcher;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog implements View.OnClickListener, ViewClickListener,
        LoginManager.LoginListener {
    private Dialog loginDialog;
    private View dialogView;
    private LoginHandler loginRequest;
    private HomeModuleCore userManager;
    private LoginManager loginPresenter;
    private ProgressListener loadListener;
    private IntResultListener syncListener;
    private PairCallback loginListener;
    private ImageButton wechatButton;
    private ImageButton weiboButton;
    private ImageButton qqButton;
    private ImageButton linkedinButton;
    private ImageButton smsButton;
    private LinearLayout submitLayout;
    private TextView registerView;
    private TextView forgetPwdView;
    private TextView loginTextView;
    private ProgressBar loginProgress;
    private View cancelLayout;
    private TextView declarePt2View;
    private TextView declarePt4View;
    private ImageView pwdVisibleButton;
    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private Context context;
    private Intent legalIntent;
    /**
     * Inverted sense: this is true while the account field is empty and false once it holds text.
     * Submit is enabled only when this flag and pwdFilled are both false, and starting at true
     * matches submit being disabled in initViews.
     */
    private boolean accountFilled = true;
    private boolean pwdFilled = true;
    /**
     * Sent as userType by requestThirdPartyLogin. The Weibo flow sets it to 3 and the QQ flow sets
     * it to 2 before their profile fetches.
     */
    private int loginType = 0;
    /**
     * nickName, userName and userImageUrl are filled by the QQ or Weibo callbacks and read by
     * requestThirdPartyLogin; they keep their values from the previous attempt until overwritten.
     */
    private String nickName = null;
    private String userName = null;
    private String userImageUrl = null;
    /**
     * True from onLoginStarted until onLoginFinished; onDialogDismissed reads it to decide whether
     * an in-flight request must be cancelled.
     */
    private boolean loggingIn = false;
    private boolean cancelled = false;
    private boolean pwdVisible = false;

    /**
     * Read from AccessTokenKeeper in show(), then replaced and written back when Weibo
     * authorization completes.
     */
    private Oauth2AccessToken weiboToken;
    private SsoHandler ssoHandler;
    private Tencent tencentApi;

    /**
     * Precondition: context must be a MainActivity, because this constructor and several click
     * paths cast it, so any other Context throws ClassCastException. The soft-input mode on the
     * activity window pans the content instead of resizing it and keeps the keyboard hidden until
     * a field asks for it.
     */
    public LoginDialog(Context context, IntResultListener syncListener,
                       PairCallback loginListener) {
        this.context = context;
        this.syncListener = syncListener;
        this.loginListener = loginListener;

        ((MainActivity) context).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    public void show() {
        // Each call to show() creates a new dialog, new SDK handles and a new HomeModuleCore, so
        // the fields describe only the latest showing.
        loginDialog = new OutsideTouchDialog(context);
        loginDialog.setCanceledOnTouchOutside(true);

        // Dismissal by any route (cancel button, outside touch, successful login, navigation to
        // another page) runs onDialogDismissed.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });
        // requestFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        loginDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // SsoHandler is built on the activity, which is another place that needs context to be a
        // MainActivity.
        ssoHandler = new SsoHandler((MainActivity) context);
        weiboToken = AccessTokenKeeper.readAccessToken(context);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        userManager = new HomeModuleCore(context);

        initViews();
        bindListeners();

        loginDialog.setContentView(dialogView);
        Window window = loginDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog size is fixed in dp and converted to pixels for the current screen density,
        // then centred.
        layoutParams.width = DensityUtil2.dip2px(context, 620f);
        layoutParams.height = DensityUtil2.dip2px(context, 355f);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        loginDialog.show();
    }

    /**
     * If a login is in flight, asks loginPresenter to refresh the cart and cancels the
     * LoginHandler request; each step is skipped when its object was never created by a password
     * or third-party attempt. cancelled is set on every dismissal.
     */
    private void onDialogDismissed() {
        Log.i("jdoe", "cancel login");
        if (loggingIn) {
            if (loginPresenter != null) {
                loginPresenter.refreshCart();
            }
            if (loginRequest != null) {
                loginRequest.cancel();
            }
        }

        cancelled = true;
    }

    private void initViews() {
        legalIntent = new Intent(context, SettingLegalAndPrivacy.class);
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.login_dailog_layout, null);
        // Moving focus to the title keeps the account field from taking focus when the dialog
        // opens.
        dialogView.findViewById(R.id.title).requestFocus();
        registerView = (TextView) dialogView.findViewById(R.id.regest_tv);// 注册
        forgetPwdView = (TextView) dialogView.findViewById(R.id.forget_pwd_tv);
        accountInput = (ClearEditText) dialogView
                .findViewById(R.id.login_dailog_account);
        accountInput.setSpeechDrawableVisible(false);
        passwordInput = (ClearEditText) dialogView
                .findViewById(R.id.login_dailog_pwd);
        passwordInput.setSpeechDrawableVisible(false);
        passwordInput.setbPwdText(true);
        submitLayout = (LinearLayout) dialogView
                .findViewById(R.id.login_dailog_submit);
        // Stays disabled until onViewClick has seen text in both fields.
        submitLayout.setEnabled(false);
        loginTextView = (TextView) dialogView.findViewById(R.id.tv_login);
        loginProgress = (ProgressBar) dialogView.findViewById(R.id.pb_login);
        cancelLayout = dialogView
                .findViewById(R.id.login_title_cancel_layout);
        declarePt2View = (TextView) dialogView.findViewById(R.id.tv_declare_pt2);
        declarePt4View = (TextView) dialogView.findViewById(R.id.tv_declare_pt4);
        wechatButton = (ImageButton) dialogView.findViewById(R.id.wechat_login);
        weiboButton = (ImageButton) dialogView.findViewById(R.id.weibo_login);
        qqButton = (ImageButton) dialogView.findViewById(R.id.qq_login);
        linkedinButton = (ImageButton) dialogView.findViewById(R.id.linkedin_login);
        smsButton = (ImageButton) dialogView.findViewById(R.id.sms_login);

        pwdVisibleButton = (ImageView) dialogView
                .findViewById(R.id.image_pwd_isvisible);
    }

    /**
     * Locks the form while a request runs: the inputs, links and submit button are disabled, the
     * label switches to the logging-in text with a spinner, and the QQ, Weibo and LinkedIn buttons
     * are disabled so another login cannot start from them.
     */
    private void onLoginStarted() {
        Log.i("jdoe", "login start");
        loggingIn = true;
        accountInput.setEnabled(false);
        passwordInput.setEnabled(false);
        pwdVisibleButton.setEnabled(false);
        registerView.setEnabled(false);
        forgetPwdView.setEnabled(false);
        declarePt2View.setEnabled(false);
        declarePt4View.setEnabled(false);
        submitLayout.setEnabled(false);

        loginTextView.setText(R.string.logining);
        loginProgress.setVisibility(View.VISIBLE);

        qqButton.setEnabled(false);
        weiboButton.setEnabled(false);
        linkedinButton.setEnabled(false);
    }

    /**
     * Reverses onLoginStarted, except that submit is not simply re-enabled: its state and
     * background are recomputed from the two filled flags, so a form whose fields were cleared
     * stays disabled and gray.
     */
    private void onLoginFinished() {
        Log.i("jdoe", "login done");
        loggingIn = false;
        accountInput.setEnabled(true);
        passwordInput.setEnabled(true);
        pwdVisibleButton.setEnabled(true);
        registerView.setEnabled(true);
        forgetPwdView.setEnabled(true);
        declarePt2View.setEnabled(true);
        declarePt4View.setEnabled(true);

        loginTextView.setText(R.string.login);
        loginProgress.setVisibility(View.GONE);

        qqButton.setEnabled(true);
        weiboButton.setEnabled(true);
        linkedinButton.setEnabled(true);

        if (!accountFilled && !pwdFilled) {
            submitLayout.setEnabled(true);
            submitLayout.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.setting_exit_btstyle));
        } else {
            submitLayout.setEnabled(false);
            submitLayout.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.download_shape_gray));
        }
    }

    private void bindListeners() {
        registerView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        // Password login path: hides the keyboard, trims both fields and, only if validateInput
        // passes, builds a fresh LoginManager with this dialog as its listener. onLoginStarted
        // runs before login() so the form is locked before any result can arrive; LoginManager
        // reports back through onLoginSuccess, onLoginFailed or onCancelLogin.
        submitLayout.setOnClickListener(new ThrottledClickListener() {

            @Override
            public void onClick(View view, int nClickTimes) {
                hideKeyboard();
                // Because of the trim, a field holding only spaces counts as empty in
                // validateInput.
                final String account = accountInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();
                if (validateInput(account, password)) {
                    loginPresenter = new LoginManager(context, LoginDialog.this);
                    if (syncListener != null) {
                        loginPresenter.setSyncListener(syncListener);
                    }

                    if (loadListener != null) {
                        loginPresenter.setLoadListener(loadListener);
                    }

                    onLoginStarted();
                    loginPresenter.login(account, password);
                }
            }
        });

        cancelLayout.setOnClickListener(this);
        // Both fields get an EditTextLimitWatcher built with 30 and with this dialog as its
        // ViewClickListener; onViewClick handles the reports for these two fields.
        accountInput.addTextChangedListener(new EditTextLimitWatcher(
                accountInput, 30, context, this));
        passwordInput.addTextChangedListener(new EditTextLimitWatcher(
                passwordInput, 30, context, this));

        declarePt2View.setOnClickListener(this);
        declarePt4View.setOnClickListener(this);

        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        linkedinButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        pwdVisibleButton.setOnClickListener(this);
    }

    /**
     * Handles the clicks bound in bindListeners. The WeChat, LinkedIn and SMS buttons reach the
     * default branch, which does nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches the password between the masked and the visible input type, and flips the
            // button's selected state to match.
            case R.id.image_pwd_isvisible:
                if (pwdVisible) {
                    pwdVisibleButton.setSelected(false);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdVisible = false;
                } else {
                    pwdVisibleButton.setSelected(true);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdVisible = true;
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                break;

            case R.id.login_title_cancel_layout:
                hideKeyboard();
                dismissDialog();
                break;
            // Closes the dialog before opening the registration page in MainActivity, then reports
            // onConfirm to the caller's callback if one was given.
            case R.id.regest_tv:// 注册
                hideKeyboard();
                dismissDialog();
                ((MainActivity) context).showFragment(new RegisterPage(),"RegisterActivity");
                if (loginListener != null) {
                    loginListener.onConfirm();

                }
                break;
            // Works like the registration branch, but opens the password-recovery page and reports
            // onCancel.
            case R.id.forget_pwd_tv:// 忘记密码
                hideKeyboard();
                dismissDialog();
                ((MainActivity) context).showFragment(new ForgetPwdPage(),"ForgetPwdActivity");
                if (loginListener != null) {
                    loginListener.onCancel();
                }
                break;
            // Both legal links reuse the legalIntent built in initViews; they differ only in the
            // action string set just before launch.
            case R.id.tv_declare_pt2:

                legalIntent.setAction("隐私保护");
                context.startActivity(legalIntent);
                break;
            case R.id.tv_declare_pt4:
                legalIntent.setAction("免责声明");
                context.startActivity(legalIntent);
                break;
            // QQ login needs the QQ app installed; otherwise only a toast is shown and the form
            // stays unlocked. The login scope is "all", and QqLoginListener carries the flow on.
            case R.id.qq_login:
                if (AppInstallChecker.isQqInstalled(context)) {
                    tencentApi.login((MainActivity) context, "all",
                            new QqLoginListener());
                    onLoginStarted();
                } else {
                    ToastUtils.showToast(context, R.string.no_installed_qq,
                            false);
                }
                break;

            // Starts Weibo authorization and hands the SsoHandler to MainActivity. The form stays
            // locked until WeiboLoginListener finishes.
            case R.id.weibo_login:
                ssoHandler.authorize(new WeiboLoginListener());
                ((MainActivity) context).setSsoHandler(ssoHandler);
                onLoginStarted();
                break;

            default:
                break;
        }
    }

    /**
     * 检查用户名和密码的合法性
     */
    private boolean validateInput(String account, String password) {
        // The account is checked first, so when both fields are empty only the account prompt is
        // shown.
        boolean isValid = true;
        if (TextUtils.isEmpty(account)) {
            isValid = false;
            ToastUtils.showToast(context, R.string.input_account, true);
        } else if (TextUtils.isEmpty(password)) {
            isValid = false;
            ToastUtils.showToast(context, R.string.input_password, true);
        }

        return isValid;
    }

    /**
     * Uses the dialog window's token, so it needs show() to have run first; before that,
     * loginDialog is null.
     */
    @SuppressLint("NewApi")
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginDialog.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 用第三方平台的用户信息登录
     */
    private void requestThirdPartyLogin() {
        // Sends the third-party profile to the server as userName, nickName, userImageUrl and
        // userType. The request is kept in loginRequest so onDialogDismissed can cancel it, and
        // the launcher is final because the success callback reuses it for the user-info request.
        loginRequest = new LoginHandler(context);
        Map<String, Object> parameters = new HashMap<>(15);
        parameters.put("userName", userName);
        parameters.put("nickName", nickName);
        parameters.put("userImageUrl", userImageUrl);
        parameters.put("userType", loginType);
        final PresenterLauncher launcher = new PresenterLauncher(context);
        launcher.execute(loginRequest,
                new ObjectCallback() {

                    @Override
                    public void onResult(Object result) {
                        Map<String, Object> map = (Map<String, Object>) result;
                        // Only a "result" equal to the String "1" counts as success. A missing
                        // key, another string or an Integer 1 all show the failure toast and go
                        // through onLoginFailed.
                        if (!"1".equals(map.get("result"))) {
                            ToastUtils.showToast(context, R.string.login_fail, true);
                            onLoginFailed();
                            return;
                        }

                        ToastUtils.showToast(context, R.string.login_success,
                                true);
                        // The cart is loaded for the account returned by the server, not for the
                        // third-party id that was sent.
                        new LoginManager(context).loadShoppingCart((String) map
                                .get("account"));
                        // On success, syncListener receives 1 and loadListener receives (1, 0).
                        // Each is skipped when it is null.
                        if (syncListener != null) {
                            syncListener.onResult(1);
                        }

                        if (loadListener != null) {
                            loadListener.onProgress2(1, 0);
                        }
                        // Sends a user-info request tagged with the app name; its callback ignores
                        // the result.
                        UserInfoAction userInfoAction = new UserInfoAction();

                        Map<String, Object> para = new HashMap<>(15);
                        para.put("app", SCTApplication.getAppName());
                        launcher.execute(userInfoAction,
                                new com.huawei.hwebgappstore.common.interfaces.ObjectCallback() {

                                    @Override
                                    public void onResult(Object result) {

                                    }
                                }, para);

                        CookieHelper.getInstance(context).requestCookie(new CookieListener() {
                        });

                        // Order on success: the dialog is closed and MainActivity refreshes push
                        // tags and the message count, and only then does onLoginSuccess unlock the
                        // form and post the subscriber update.
                        dismissDialog();
                        ((MainActivity) context).updatePushTags();
                        ((MainActivity) context).refreshMessageCount();
                        onLoginSuccess();
                    }
                }, parameters);
    }

    /**
     * Takes event as the reporting field's content. Non-empty text sets that field's flag to false
     * and enables submit only if the other flag is already false; null or empty text sets the flag
     * to true and disables submit. Example: with the password filled (pwdFilled false), typing "a"
     * in the account sets accountFilled to false and turns submit on, and clearing either field
     * turns it off again.
     */
    @Override
    public void onViewClick(View view, String event) {
        switch (view.getId()) {
            case R.id.login_dailog_account:// 用户名
                if ((null != event) && !"".equals(event)) {
                    accountFilled = false; // 输入不为空
                    if (!accountFilled && !pwdFilled) {
                        submitLayout.setEnabled(true);
                        submitLayout.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.setting_exit_btstyle));
                    }
                } else { // 输入为空
                    accountFilled = true;
                    submitLayout.setEnabled(false);
                    submitLayout
                            .setBackgroundDrawable(context.getResources()
                                    .getDrawable(
                                            R.drawable.download_shape_gray));
                }
                break;
            case R.id.login_dailog_pwd:// 密码
                if ((null != event) && !"".equals(event)) {
                    pwdFilled = false; // 输入不为空
                    if (!accountFilled && !pwdFilled) {
                        submitLayout.setEnabled(true);
                        submitLayout.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.setting_exit_btstyle));
                    }
                } else { // 输入为空
                    pwdFilled = true;
                    submitLayout.setEnabled(false);
                    submitLayout
                            .setBackgroundDrawable(context.getResources()
                                    .getDrawable(
                                            R.drawable.download_shape_gray));
                }
                break;
            default:
                break;
        }
    }

    private void dismissDialog() {
        loginDialog.dismiss();
    }

    @Override
    public void onCancelLogin() {
        dismissDialog();
    }

    /**
     * Used by both the password path and the third-party path. It unlocks the form, then posts a
     * subscriber-add through HomeModuleCore.
     */
    @Override
    public void onLoginSuccess() {
        onLoginFinished();
        userManager.postSubscriberAdd();
    }

    @Override
    public void onLoginFailed() {
        onLoginFinished();
    }

    /**
     * On authorization, stores and persists the token, takes the screen name as nickName and
     * fetches the profile with the token and uid. A profile result of "1" sets userName from idstr
     * and the image from avatar_hd before requestThirdPartyLogin; any other result unlocks the
     * form without a toast. Cancel and error each show a toast and unlock the form.
     */
    private class WeiboLoginListener implements WbAuthListener {

        @Override
        public void onComplete(Oauth2AccessToken token) {
            weiboToken = token;
            nickName = weiboToken.getScreenName();

            AccessTokenKeeper.writeAccessToken(context, weiboToken);
            WeiboUserInfo userInfo = new WeiboUserInfo();
            Map<String, Object> parameters = new HashMap<>(15);
            parameters.put("access_token", weiboToken.getAccessToken());
            parameters.put("uid", weiboToken.getUid());
            loginType = 3;
            PresenterLauncher launcher = new PresenterLauncher(context);
            launcher.execute(userInfo,
                    new ObjectCallback() {

                        @Override
                        public void onResult(Object result) {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> userInfo = (Map<String, Object>) result;
                            Object resCode = userInfo.get("result");
                            if ("1".equals(resCode)) {
                                userName = (String) userInfo.get("idstr");// 用id来标识
                                userImageUrl = (String) userInfo
                                        .get("avatar_hd");
                                requestThirdPartyLogin();
                            } else {
                                onLoginFinished();
                            }
                        }
                    }, parameters);
        }

        @Override
        public void onCancel() {
            ToastUtils
                    .showToast(
                            context,
                            context.getResources().getString(
                                    R.string.third_party_login_oauth_cancel),
                            Toast.LENGTH_SHORT, false);
            onLoginFinished();

        }

        @Override
        public void onError(com.sina.weibo.sdk.common.UiError error) {
            ToastUtils
                    .showToast(
                            context,
                            context.getResources()
                                    .getString(
                                            R.string.third_party_login_oauth_failure),
                            Toast.LENGTH_SHORT, false);
            onLoginFinished();
        }
    }

    private class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                // The authorization response supplies openid, access_token and expires_in. They
                // are installed on tencentApi so that UserInfo, built from its QQToken, can fetch
                // the profile.
                final String openId = ((JSONObject) response)
                        .getString("openid");

                tencentApi.setOpenId(openId);
                tencentApi
                        .setAccessToken(
                                ((JSONObject) response)
                                        .getString("access_token"),
                                ((JSONObject) response)
                                        .getString("expires_in"));

                QQToken qqToken = tencentApi.getQQToken();
                UserInfo info = new UserInfo(context, qqToken);
                loginType = 2;
                info.getUserInfo(new IUiListener() {

                    @Override
                    public void onComplete(Object userResponse) {
                        try {
                            // nickname is required, and its absence throws JSONException, which
                            // unlocks the form. figureurl_qq_2 uses optString, which yields an
                            // empty string when the key is missing. userName becomes the openid.
                            nickName = ((JSONObject) userResponse)
                                    .getString("nickname");
                            userName = openId;
                            userImageUrl = ((JSONObject) userResponse)
                                    .optString("figureurl_qq_2");
                            requestThirdPartyLogin();
                        } catch (JSONException e) {
                            e.getMessage();
                            onLoginFinished();
                        }

                    }

                    @Override
                    public void onCancel() {
                        onLoginFinished();
                    }

                    @Override
                    public void onError(UiError error) {
                        onLoginFinished();
                    }
                });

            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }

        }

        /**
         * Authorization failure or cancel shows the matching toast and unlocks the form.
         */
        @Override
        public void onError(UiError error) {
            ToastUtils
                    .showToast(
                            context,
                            context.getResources()
                                    .getString(
                                            R.string.third_party_login_oauth_failure),
                            Toast.LENGTH_SHORT, false);
            onLoginFinished();
        }

        @Override
        public void onCancel() {
            ToastUtils
                    .showToast(
                            context,
                            context.getResources()
                                    .getString(
                                            R.string.third_party_login_oauth_cancel),
                            Toast.LENGTH_SHORT, false);
            onLoginFinished();
        }
    }

}
