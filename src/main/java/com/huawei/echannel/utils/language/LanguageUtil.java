/*
 * Picks the UI language for the app and pushes it into the resource configuration.
 * resolveDisplayLanguage gets the allowed codes from getLoginLanguages, which chooses them from
 * stored login settings and the static languageMap. It then tests the stored device language and
 * the current account's saved language against that list with matchLanguage. applyLanguage passes
 * the winner through splitLocale into a Locale on the given Context's resources, and records the
 * bare language part in the "plugin_lan" preferences under the package name. Codes are either a
 * bare language or language_country, such as "pt_br" or "it_IT".
 */
package com.huawei.echannel.utils.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.huawei.echannel.utils.KvStoreUtil;
import com.huawei.echannel.utils.PreferenceUtil;
import com.huawei.echannel.utils.log.FileLogger;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageUtil {
    /**
     * Allowed code lists, reached only through the keys put into languageMap below; index 0 of the
     * chosen list is the fallback when nothing matches, and every list here starts with "en".
     */
    private static String[][] languageGroups = {
            {"en", "zh", "ja", "es", "pt_pt", "pt_br", "fr", "ru", "de", "it_IT"},

            {"en", "zh"},
            {"en", "ja", "es", "pt_pt", "pt_br", "fr", "ru", "de", "it_IT"},
            {"en", "ja", "pt_pt", "pt_br", "es", "fr", "ru", "de", "it_IT"}

    };
    private static String[][] defaultLanguages = {
            {"en", "zh", "fr", "ru", "pt_br", "ja", "pt_pt", "es", "de"}
    };
    /**
     * Filled once in the static block with five keys; getAllLanguages merges every value, so a
     * code added to any array is also allowed when no login choice is stored.
     */
    private static Map<String, String[]> languageMap = new HashMap<String, String[]>();

    static {
        // 先把四个编码和默认的添加到map中
        languageMap.put("qyw_china_in", languageGroups[0]);
        languageMap.put("qyw_china_out", languageGroups[1]);
        languageMap.put("qyw_overseas_in", languageGroups[2]);
        languageMap.put("qyw_overseas_out", languageGroups[3]);
        languageMap.put("yys", defaultLanguages[0]);
    }

    /**
     * 得到应该显示的语言 优先级: 用户设置>系统区域语言>可用语言列表的第一个
     */
    public static String resolveDisplayLanguage() {
        //1.获取当前登录方式可用的语言
        String[] loginLangs = getLoginLanguages();
        //2.获取系统语言
        String sysLang = getSystemLanguage();
        Log.e("LanguageDebug", "系统语言" + sysLang);
        // matchLanguage returns the code itself or "", so an empty string here means the device
        // language is not allowed for this login.
        String matchSysLang = matchLanguage(sysLang, loginLangs);
        //3.获取用户设置的语言--当前账户之前设置的语言
        String userLang = getUserLanguage();
        Log.e("LanguageDebug", "用户设置过的语言" + userLang);
        String matchUsrLang = matchLanguage(userLang, loginLangs);
        String displayLang = null;
        //4.处理优先级逻辑
        if (TextUtils.isEmpty(userLang)) {
            if (TextUtils.isEmpty(matchSysLang)) {
                displayLang = loginLangs[0];
            } else {
                displayLang = matchSysLang;
            }
        } else {
            if (TextUtils.isEmpty(matchUsrLang)) {
                if (TextUtils.isEmpty(matchSysLang)) {
                    displayLang = loginLangs[0];
                } else {
                    displayLang = matchSysLang;
                }
            } else {
                displayLang = matchUsrLang;
            }
        }

        Log.e("", "finalDisplayLang" + displayLang);
        return displayLang;
    }

    /**
     * 获取保存的设备语言，并规范化为语言代码
     */
    private static String getSystemLanguage() {
        // Locale.getDefault() is only logged; the result comes from the language and country
        // stored under the "device_local_*" keys, falling back to "en" and "" when they are
        // absent.
        FileLogger.logError("IntererLanguageUtil", "getSystemLangStr>>lan default:" + Locale.getDefault().getLanguage());
        String lan = PreferenceUtil.getString("device_local_language", "en");
        String country = PreferenceUtil.getString("device_local_country", "");
        FileLogger.logError("IntererLanguageUtil", "getSystemLangStr>>lan SharePerf:" + lan);
        return normalizeLanguage(lan, country);
    }

    /**
     * 将应该显示的语言设置为应用的语言
     *
     * @param context context
     */
    public static void applyLanguage(Context context) {
        String language = resolveDisplayLanguage();
        applyLocale(context, language);
    }


    /**
     * 将指定的语言设置为应用资源的 locale
     *
     * @param context
     * @param locale 语言代码，可带 _国家
     */
    private static void applyLocale(Context context, String locale) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // splitLocale needs a non-null code; here it gets an entry from the list chosen by
        // getLoginLanguages.
        String[] sLanguageAndCuntry = splitLocale(locale);
        String languagePart = sLanguageAndCuntry[0];
        String counrtyPart = sLanguageAndCuntry[1];

        // Pass the user setting language to plugins.
        savePluginLanguage(context.getPackageName(), languagePart);
        Locale local = new Locale(languagePart, counrtyPart);
        // Writing conf.locale and calling updateConfiguration changes this Resources object in
        // place, so strings loaded from it afterwards use the new locale.
        conf.locale = local;
        res.updateConfiguration(conf, dm);

        Log.e("LanguageDebug", "local:---->>>>" + local.getLanguage() + "," + local.getCountry() + "," + local.getDisplayLanguage() + "," + local.getDisplayName());
    }


    /**
     * Stores value under key in the private "plugin_lan" preferences of the application context
     * with a synchronous commit; any exception is logged and dropped, so callers never see a
     * failure.
     */
    public static void savePluginLanguage(String key, String value) {
        try {
            SharedPreferences prf =
                    AppUtils.getContext().getSharedPreferences("plugin_lan", Context.MODE_PRIVATE);
            prf.edit().putString(key,
                    value).commit();
        } catch (Exception e) {
            MLog.e("Plugin", "setPluginLanguage have an exception:", e);
        }
    }

    /**
     * 获取当前登录名对应账户设置的语言
     */
    public static String getUserLanguage() {
        // The saved language is keyed per account as the stored login name with "app_language"
        // appended; with no login name the key is just "app_language".
        String usrName = PreferenceUtil.getString("login_name", "");
        return KvStoreUtil.getString(usrName + "app_language", "");
    }

    /**
     * 1.企业网登录根据是否中国区账号、是否外部账号返回对应的编码语言 2.运营商登录则直接返回运营商的编码语言
     */
    public static String[] getLoginLanguages() {
        String[] languages;
        //获取当前登录页面的选择
        int whichLoginSelect = KvStoreUtil.getInt("loginWhichAuto", -1);
        //1.未选择登录方式
        if (whichLoginSelect == -1) {
            // -1 is the default when nothing is stored, and then every known code is allowed.
            languages = getAllLanguages();
        } else {
            //获取当前选择的是运营商还是企业网
            boolean isEnterprise = whichLoginSelect == 8193;
            //判断是内部编码还是外部编码
            boolean isExterCode = Boolean.valueOf(PreferenceUtil.getString("isuniportal", "false"));
            //判断中国区还是非中国区账号
            boolean isChinaCode = Boolean.valueOf(PreferenceUtil.getString("is_China", "false"));
            Log.e("LanguageDebug", "是否是企业网----" + isEnterprise + "----是否是外部账号-----" + isExterCode + "----是否是中国区账号" + isChinaCode);
            // Only 8193 takes the enterprise branches; any other stored value except -1 gets the
            // "yys" list. Both flags come from strings parsed by Boolean.valueOf, so anything but
            // "true" in any letter case counts as false.
            if (isEnterprise) {//企业网
                if (isChinaCode) {//中国区
                    if (!isExterCode) {//非外部账号
                        languages = languageMap.get("qyw_china_in");
                    } else {
                        languages = languageMap.get("qyw_china_out");
                    }
                } else {//非中国区
                    if (!isExterCode) {//非外部账号
                        languages = languageMap.get("qyw_overseas_in");
                    } else {//外部账号
                        languages = languageMap.get("qyw_overseas_out");
                    }
                }
            } else {//运营商
                languages = languageMap.get("yys");
            }
        }
        return languages;

    }

    /**
     * 未选择登录方式时，返回所有已知语言（en 在首位，去重）
     */
    private static String[] getAllLanguages() {
        // "en" is added first so it is index 0 and thus the fallback; the rest follow HashMap
        // iteration order, which is not fixed, and contains skips duplicates so each code appears
        // once.
        List<String> list = new ArrayList<String>();
        list.add("en");
        for (Map.Entry<String, String[]> entry : languageMap.entrySet()) {
            for (String lang : entry.getValue()) {
                if (!list.contains(lang)) {
                    list.add(lang);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * 匹配语言 如果匹配到则返回要匹配的语言，否则返回为空
     *
     * @param lang
     * @param languageCodes
     * @return
     */
    public static String matchLanguage(String lang, String[] languageCodes) {
        // languageCodes must be non-null, and an empty array yields "". The comparison is exact
        // and case-sensitive, so "EN" does not match "en", and a null lang matches nothing.
        if (languageCodes.length < 1) {
            return "";
        } else {
            boolean isMatched = false;
            for (String code : languageCodes) {
                if (code.equals(lang)) {
                    isMatched = true;
                    break;
                }
            }
            return isMatched ? lang : "";
        }
    }

    /**
     * 规范化语言代码：pt 按国家分为 pt_pt 或 pt_br，it 转为 it_IT
     *
     * @param language
     * @param country
     * @return
     */
    public static String normalizeLanguage(String language, String country) {
        String result;
        // A language of "pt" in any case becomes "pt_pt" only when the country is "pt" in any
        // case; every other country, including "", gives "pt_br".
        if ("pt".equalsIgnoreCase(language)) {
            if ("pt".equalsIgnoreCase(country)) {
                result = "pt_pt";
            } else {
                result = "pt_br";
            }
        } else {
            result = language;
        }
        // Checked after the pt step, so "it" or "IT" becomes "it_IT" whatever the country; other
        // codes pass through unchanged, e.g. "fr" with country "FR" stays "fr".
        result = "it".equalsIgnoreCase(result) ? "it_IT" : result;
        return result;
    }

    /**
     * 按 _ 拆分为语言和国家
     *
     * @param locale the locale to split, not null
     * @return an array whose first element is language and second is country
     */
    public static String[] splitLocale(String locale) {
        String[] localeArray = new String[2];
        String language;
        String country;
        // Only the first two pieces are kept: "it_IT" gives "it" and "IT", while "a_b_c" drops
        // "c".
        if (locale.contains("_")) {
            String[] sLanguageAndCuntry = locale.split("_");
            language = sLanguageAndCuntry[0];
            country = sLanguageAndCuntry[1];
        } else {
            language = locale;
            country = "";
        }

        localeArray[0] = language;
        localeArray[1] = country;

        return localeArray;
    }

}
