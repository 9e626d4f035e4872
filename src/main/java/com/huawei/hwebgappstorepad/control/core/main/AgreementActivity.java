/*
 * Shows the privacy agreement on first launch and decides when to move on to SplashActivity. Each
 * onStart clears expired cookies and verifies APK integrity, closing the screen 500 ms after a
 * failure. On a rooted device it then shows a root hint once per app version before calling
 * showAgreementOrNext. That method opens the agreement popup, or goes straight to SplashActivity
 * when the stored isNeedShowAgreement flag is non-zero. initData picks the UI language, builds the
 * popup and turns part of its text into a link to AgreementPrivacyActivity. The popup's buttons
 * log acceptance or refusal, and acceptance stores the flag so later launches skip the popup.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseActivity;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DAO.CookieDao;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LanguageUtil;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.RootChecker;
import com.huawei.hwebgappstore.util.SctPreferenceUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.ApkIntegrityChecker;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.SplashActivity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import org.json.JSONObject;

/**
 * 隐私协议的入口页面
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener, HttpCallbacks.JsonCallback {
    private TextView privacyTextView;

    /**
     * Default version sent with agreement logs; initData replaces it with the stored
     * pricacyVersion value when that value is non-empty.
     */
    private String agreementVersion = "1.0.1";

    private Button cancelButton, okButton;

    private Intent privacyIntent;

    /**
     * Built in initData and shown by showAgreementOrNext; its buttons are wired in initListeners,
     * so initData must run before initListeners or the buttons would still be null.
     */
    private BasePopupWindow agreementPopup;

    private RelativeLayout agreementLayout;

    /**
     * Created lazily by showRootHintPopup and kept so that a repeated onStart can tell whether it
     * is already showing.
     */
    private PopupWindow rootHintPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_activity);
    }

    @Override
    public void initViews() {
        agreementLayout = (RelativeLayout) findViewById(R.id.agreement_layout);
    }

    /**
     * Inflates the agreement layout with no parent and wraps it in a non-focusable
     * BasePopupWindow; dismissing it restores full window alpha, undoing the 0.5 dimming applied
     * when it is shown.
     */
    private void initAgreementPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.agreement_popup, null);
        privacyTextView = (TextView) view.findViewById(R.id.agreement_privacy_tv);
        cancelButton = (Button) view.findViewById(R.id.agreement_cancel_btn);
        okButton = (Button) view.findViewById(R.id.agreement_ok_btn);
        agreementPopup = new BasePopupWindow(this, view, false);
        agreementPopup.setFocusable(false);
        agreementPopup.init();
        agreementPopup.setOnDissmissListener(new BasePopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                AppInstallChecker.setBackgroundAlpha(AgreementActivity.this, 1f);
            }
        });
    }

    @Override
    public void initData() {
        initLanguage();
        initAgreementPopup();
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // 为协议文字中的隐私政策部分设置可点击的链接
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.agreement_message));
        // Span bounds are character offsets into agreement_message and differ per language, so
        // they must change whenever that string resource changes; dealerType 0 is the Chinese
        // value set by initLanguage a few lines up, and anything else is English.
        int start = 0;
        int end = 0;
        if (SCTApplication.dealerType == 0) {
            start = 4;
            end = 10;

        } else {
            start = 22;
            end = 39;
        }
        // The LinkMovementMethod set above is what lets this span receive clicks;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at its edges out of the link.
        style.setSpan(new PrivacyLinkSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTextView.setText(style);
        privacyIntent = new Intent(this, AgreementPrivacyActivity.class);
        // An empty or null-literal stored version keeps the default 1.0.1.
        if (!StringUtils2.isEmptyOrNullLiteral(SharedPreferenceUtils.getString3(this, "pricacyVersion", ""))) {
            agreementVersion = SharedPreferenceUtils.getString3(this, "pricacyVersion", "");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        clearExpiredCookies();
        // checkAppIntegrity returns true when verification fails; then neither popup is shown and
        // the activity finishes itself shortly after.
        boolean isAppModified = checkAppIntegrity();
        if (!isAppModified) {
            boolean isShowRootHint = shouldShowRootHint();
            if (isShowRootHint) {
                showRootHintPopup();
            } else {
                showAgreementOrNext();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Deletion failures are only logged, so startup continues even if the cookie store throws.
     */
    private void clearExpiredCookies() {
        final CookieDao cookieDao = CookieDao.getInstance(this);
        try {
            cookieDao.delectExpiresCookies();
        } catch (Exception e1) {
            LogUtils2.logError(e1.getMessage());
        }
    }

    /**
     * Returns true when verification fails; a toast is shown and finish is posted 500 ms later so
     * the toast can appear before the screen closes.
     */
    private boolean checkAppIntegrity() {
        // 校验app的完整性,若被修改过则不做相应操作
        boolean isDataError = false;
        boolean verifyOK = ApkIntegrityChecker.verify(this,
                "GK4oHNxlXBhYaGEY/70NOLaMrnkBhLKUshAva4bW2jOM3xGDV9XKA33LMoh5V+Eu");
        if (!verifyOK) {
            ToastUtils.showToast(AgreementActivity.this, getResources().getString(R.string.apk_integrity_tips));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    AgreementActivity.this.finish();
                }
            }, 500);
            isDataError = true;
        }
        return isDataError;
    }

    private boolean shouldShowRootHint() {
        boolean isShowRootHint = false;
        // The hint is only considered on rooted devices; the flag key includes the app version, so
        // a dismissed hint reappears after an update, and it defaults to true until dismissed.
        if (RootChecker.getInstance(this).isRooted()) {
            isShowRootHint = SharedPreferenceUtils.getBoolean3(this, "isShowRoot" + AppVersionUtil.getAppVersion(this), true);
        }
        return isShowRootHint;
    }

    private void showRootHintPopup() {
        // onStart runs again whenever the activity comes back to the foreground, so this guard
        // prevents a second overlapping hint popup.
        if (rootHintPopup != null && rootHintPopup.isShowing()) {
            return;
        }
        View contents = LayoutInflater.from(this).inflate(R.layout.pop_root_hint_view, null);
        contents.findViewById(R.id.pop_root_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootHintPopup.dismiss();
                // Storing false under the versioned key suppresses the hint for this version; the
                // flow then continues to the agreement as it would on an unrooted device.
                SharedPreferenceUtils.putBoolean(AgreementActivity.this, "isShowRoot" + AppVersionUtil.getAppVersion(AgreementActivity.this), false);
                showAgreementOrNext();
            }
        });
        rootHintPopup = new PopupWindow(contents, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootHintPopup.setBackgroundDrawable(new BitmapDrawable());
        rootHintPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                AppInstallChecker.setBackgroundAlpha(AgreementActivity.this, 1f);
            }
        });
        // Showing is posted to the layout's queue so it happens once the activity window is
        // attached; a popup shown before that has no window token to attach to.
        agreementLayout.post(new Runnable() {

            @Override
            public void run() {
                rootHintPopup.showAtLocation(privacyTextView, Gravity.CENTER, 0, 0);
                AppInstallChecker.setBackgroundAlpha(AgreementActivity.this, 0.5f);
            }
        });
    }

    private void showAgreementOrNext() {
        // 是否需要显示隐私政策
        if (SharedPreferenceUtils.getInt2(AgreementActivity.this, "isNeedShowAgreement", 0) == 0) {
            agreementLayout.post(new Runnable() {

                @Override
                public void run() {
                    // The posted runnable can run after the activity has started finishing or been
                    // destroyed, when showing a popup would fail, so the state is checked again
                    // here.
                    if (!AgreementActivity.this.isDestroyed() && !AgreementActivity.this.isFinishing()) {
                        int popHeight = DensityUtil2.dp2px(AgreementActivity.this, 512);
                        int popWidth = DensityUtil2.dp2px(AgreementActivity.this, 440);
                        // Size is 512 by 440 dp converted to pixels for this screen; height is
                        // passed before width.
                        agreementPopup.showAt(popHeight, popWidth, agreementLayout, 3, 0);
                        AppInstallChecker.setBackgroundAlpha(AgreementActivity.this, 0.5f);
                    }
                }
            });
        } else {
            // Already accepted: open the splash screen and finish, so Back does not return here.
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 初始化语言，判断系统首选语言是否为中文
     */
    private void initLanguage() {
        if (LanguageUtil.isChineseLanguage(getApplicationContext())) {
            // 如果系统首选语言为中文，则使用中文的页面
            SCTApplication.setDealerTypeStatic(0);
        } else {
            // 如果系统首选语言为非中文的其他语言，则使用英文的页面
            SCTApplication.setDealerTypeStatic(1);
        }
        // The chosen dealerType is applied to the locale and persisted as sct_language, so later
        // screens read the same choice.
        SCTApplication.getInstance().updateLocale(this);
        SctPreferenceUtils.putInt(getApplicationContext(), "sct_language", SCTApplication.dealerType);
    }

    @Override
    public void initListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refusal logs 0 in the same argument where acceptance logs 1, then exits the whole
            // app.
            case R.id.agreement_cancel_btn:
                // 日志上报
                OperationLogManager.getInstance(this).saveOperationLog(2, agreementVersion, 0, 0,
                        "", "", "", String.valueOf(34),
                        1, 0);
                SCTApplication.getInstance().exitApp();
                break;
            case R.id.agreement_ok_btn:
                // 日志上报
                if (!NetworkUtils.isNetworkConnected(this)) {
                    OperationLogManager.getInstance(this).saveOperationLog(2, agreementVersion, 1, 0,
                            "", "", "", String.valueOf(34),
                            1, 0);
                } else {
                    requestAgreement(1);
                }
                // 标记用户已同意协议
                SharedPreferenceUtils.putInt(this, "isNeedShowAgreement", 1);
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * updateDrawState only sets the colour and does not call super, so the link is drawn without
     * the default underline.
     */
    private class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View arg0) {
            AgreementActivity.this.startActivity(privacyIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.agreement_bg));
        }
    }

    /**
     * Upload responses and errors from requestAgreement are ignored here and change nothing on
     * screen.
     */
    @Override
    public void callBack(JSONObject respJson, int flag) {

    }

    @Override
    public void callError(Throwable err, int errorCode) {

    }

    /**
     * isAgree fills the same argument as the 0 or 1 in onClick's saveOperationLog calls; this
     * activity is passed as the JsonCallback for the upload.
     */
    private void requestAgreement(int isAgree) {
        OperationLogManager.getInstance(this).uploadLogs(2, agreementVersion, isAgree, 0,
                "", "", "", "", 1, 0, true, this);
    }

}
