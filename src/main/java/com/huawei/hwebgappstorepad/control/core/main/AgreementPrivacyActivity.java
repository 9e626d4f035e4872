/*
 * Displays the full privacy policy in a WebView, with a back button that finishes the screen.
 * initViews derives the language the same way AgreementActivity does, and initData then picks the
 * content: a Malay system language first, otherwise Chinese or English by dealerType. For each
 * language, HTML stored in preferences is shown when present, and the bundled asset page is loaded
 * otherwise.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.common.BaseActivity;
import com.huawei.hwebgappstore.model.database.PreferenceUtils;
import com.huawei.hwebgappstore.util.LanguageUtil;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;

/**
 * 隐私协议详情
 */
public class AgreementPrivacyActivity extends BaseActivity {
    private LinearLayout backButton;

    private WebView webView;

    
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.agreement_privacy_activity); 
    }

    @Override
    public void initViews() {
        backButton = (LinearLayout) findViewById(R.id.back);
        webView = (WebView) findViewById(R.id.wv);
        // initLanguage runs here in initViews, so dealerType is set before initData reads it,
        // provided initViews runs first.
        initLanguage();
        setBackListener();
    }

    @Override
    public void initData() {
        String language = LanguageUtil.getSystemLanguage();
        // Malay is tested on the system language before dealerType is consulted, so a Malay system
        // language takes priority over the Chinese and English choice.
        if("ms".equalsIgnoreCase(language)){
            String tempdata = SharedPreferenceUtils.getString3(this, "agreement_url_ms", "");
            String pathName = "file:///android_asset/html/privacy_ms.html";
            // Stored HTML under agreement_url_ms is preferred, and an empty or null-literal value
            // falls back to the bundled asset; the other two branches follow the same pattern with
            // their own keys and files.
            if(StringUtils2.isEmptyOrNullLiteral(tempdata)){
                // Geolocation and content-provider access are turned off before either kind of
                // load.
                webView.getSettings().setGeolocationEnabled(false);
                webView.getSettings().setAllowContentAccess(false);
                webView.loadUrl(pathName);
            }else{
                webView.getSettings().setGeolocationEnabled(false);
                webView.getSettings().setAllowContentAccess(false);
                // With a null base URL the stored HTML has no site origin, so relative links
                // inside it will not resolve against any server.
                webView.loadDataWithBaseURL(null, tempdata, "text/html", "UTF-8", null);
            }
        }else if(SCTApplication.dealerType == 0){
            String tempdata = SharedPreferenceUtils.getString3(this, "agreement_url_cn", "");
            String pathName = "file:///android_asset/html/privacy_cn.html";
            if(StringUtils2.isEmptyOrNullLiteral(tempdata)){
                webView.getSettings().setGeolocationEnabled(false);
                webView.getSettings().setAllowContentAccess(false);
                webView.loadUrl(pathName);
            }else{
                webView.getSettings().setGeolocationEnabled(false);
                webView.getSettings().setAllowContentAccess(false);
                webView.loadDataWithBaseURL(null, tempdata, "text/html", "UTF-8", null);
            }
        }else{
            String tempdata = SharedPreferenceUtils.getString3(this, "agreement_url_en", "");
            String pathName = "file:///android_asset/html/privacy_en.html";
            if(StringUtils2.isEmptyOrNullLiteral(tempdata)){
                webView.getSettings().setGeolocationEnabled(false);
                webView.getSettings().setAllowContentAccess(false);
                webView.loadUrl(pathName);
            }else{
                webView.getSettings().setGeolocationEnabled(false);
                webView.getSettings().setAllowContentAccess(false);
                webView.loadDataWithBaseURL(null, tempdata, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void initListeners() {

    }


    /**
     * 初始化语言
     */
    private void initLanguage() {
        if (LanguageUtil.isChineseLanguage(getApplicationContext())) {
            SCTApplication.setDealerTypeStatic(0);
        } else {
            SCTApplication.setDealerTypeStatic(1);
        }
        SCTApplication.getInstance().updateLocale(this);
        // Stores the language under the same "sct_language" preference as the splash screen.
        PreferenceUtils.save(getApplicationContext(), "sct_language", SCTApplication.dealerType);
    }
    
    /**
     * Back only finishes this activity, returning to the screen that launched it.
     */
    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                finish();
            }
        });
    }
}
