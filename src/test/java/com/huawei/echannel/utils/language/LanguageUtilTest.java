/*
 * Checks that LanguageUtil.applyLanguage sets the app's configuration locale from stored
 * preferences: once from the signed-in account's saved language, and once from the device language
 * when no login name is stored.
 */
package com.huawei.echannel.utils.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.huawei.hae.mcloud.bundle.base.Lark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    @Test
    public void appSwitchesToTheLanguageTheAccountChose() {
        Context context = RuntimeEnvironment.getApplication();
        Lark.init(context);
        context.getSharedPreferences("echannel_preferences", Context.MODE_PRIVATE).edit()
                .putString("login_name", "alice").commit();
        // The per-account key is the login name followed by app_language; the stored lower-case
        // pt_br is expected as language pt and upper-case country BR.
        context.getSharedPreferences("echannel_kvstore", Context.MODE_PRIVATE).edit()
                .putString("aliceapp_language", "pt_br").commit();

        LanguageUtil.applyLanguage(context);

        Locale locale = context.getResources().getConfiguration().locale;
        assertEquals("pt", locale.getLanguage());
        assertEquals("BR", locale.getCountry());
    }

    @Test
    public void anItalianDeviceGetsItalian() {
        Context context = RuntimeEnvironment.getApplication();
        Lark.init(context);
        // No login name is stored here, so only the device language and country are there to
        // apply.
        context.getSharedPreferences("echannel_preferences", Context.MODE_PRIVATE).edit()
                .putString("device_local_language", "it").putString("device_local_country", "IT").commit();

        LanguageUtil.applyLanguage(context);

        Locale locale = context.getResources().getConfiguration().locale;
        assertEquals("it", locale.getLanguage());
        assertEquals("IT", locale.getCountry());
    }
}
