package com.huawei.hwebgappstorepad.control.core.setting;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.PrivateAndLawActivity;

/**
 * The legal pages as the login and settings pages open them: the intent action names the page
 * ("隐私保护" the privacy policy, "免责声明" the terms of use), or the extra "previewUrl" gives a
 * shared document to show.
 */
public class SettingLegalAndPrivacy extends PrivateAndLawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if ("隐私保护".equals(intent.getAction())) {
            intent.putExtra("selectUrl", "Private");
        } else if ("免责声明".equals(intent.getAction())) {
            intent.putExtra("selectUrl", "Law");
        }
        super.onCreate(savedInstanceState);
        String previewUrl = intent.getStringExtra("previewUrl");
        if (previewUrl != null) {
            ((WebView) findViewById(R.id.private_and_law_basewebview)).loadUrl(previewUrl);
        }
    }
}
