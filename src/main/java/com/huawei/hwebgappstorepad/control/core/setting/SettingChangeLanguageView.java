package com.huawei.hwebgappstorepad.control.core.setting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hwebgappstore.model.database.PreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.HomeModuleCore;

/**
 * The settings pane that switches the app between Chinese (dealer type 0) and English (1). A new
 * choice is stored under "sct_language", applied to the locale, the new language's recommended
 * modules are asked for (the bottom bar takes them when they come) and the screen is built again in
 * that language.
 */
public class SettingChangeLanguageView implements View.OnClickListener {
    private Context context;
    private View rootView;
    private ImageView chineseCheck;
    private ImageView englishCheck;

    public SettingChangeLanguageView(Context context) {
        this.context = context;
    }

    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.setting_change_language_view, null);
        chineseCheck = (ImageView) rootView.findViewById(R.id.setting_language_chinese_iv);
        englishCheck = (ImageView) rootView.findViewById(R.id.setting_language_english_iv);
        rootView.findViewById(R.id.setting_language_chinese_rl).setOnClickListener(this);
        rootView.findViewById(R.id.setting_language_english_rl).setOnClickListener(this);
        chineseCheck.setVisibility(SCTApplication.dealerType == 0 ? View.VISIBLE : View.INVISIBLE);
        englishCheck.setVisibility(SCTApplication.dealerType == 0 ? View.INVISIBLE : View.VISIBLE);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int dealerType = view.getId() == R.id.setting_language_chinese_rl ? 0 : 1;
        if (dealerType != SCTApplication.dealerType) {
            SCTApplication.setDealerTypeStatic(dealerType);
            SCTApplication.getInstance().updateLocale(context);
            PreferenceUtils.save(context.getApplicationContext(), "sct_language", dealerType);
            new HomeModuleCore(context).postSubscriberAdd();
            ((Activity) context).recreate();
        }
    }
}
