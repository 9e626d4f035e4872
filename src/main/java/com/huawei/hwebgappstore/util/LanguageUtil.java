/*
 * Answers two language questions: whether the app should show Chinese, based on a saved preference
 * that can defer to the device locale, and which language the system itself is set to.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtil {

    /**
     * <p>
     * 判断当前语言是否为中文
     *
     * @param context 上下文
     * @return 是否为中文
     */
    public static boolean isChineseLanguage(Context context) {
        boolean isChineseLanguage = true;
        // The stored value picks the mode: -1 follows the device locale, 0 forces Chinese, and any
        // other value counts as not Chinese.
        int languagelocale = SctPreferenceUtils.getInt(context, "sct_language");
        switch (languagelocale) {
            // 跟随系统语言
            case -1:
                // Only the language code is compared, so "zh" with any region, such as zh-TW,
                // counts as Chinese.
                String language = context.getResources().getConfiguration().locale.getLanguage();
                if (!"zh".equals(language)) {
                    isChineseLanguage = false;
                }
                break;

            // 中文
            case 0:

                break;

            default:
                isChineseLanguage = false;
                break;
        }
        return isChineseLanguage;
    }

    /**
     * <p>
     * 获取当前系统配置的语言
     * </P>
     *
     * @return String
     */
    public static String getSystemLanguage() {
        String language;

        // Android 7.0（API 级别 24）或更高版本，添加了对多语言环境的支持
        int androidVersion = android.os.Build.VERSION.SDK_INT;
        // From API 24 the default LocaleList is used, and its first entry is the top preferred
        // language; earlier versions have only a single default Locale.
        if (androidVersion >= android.os.Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

}
