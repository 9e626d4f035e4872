/*
 * Sets the dealer type and then calls updateLocale, and checks that the application's resource
 * locale and its static language fields change together: type 1 gives English with languageType,
 * language and appLanguage all 1, and type 0 gives Chinese with languageType 0.
 */
package com.huawei.hwebgappstorepad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCTApplicationTest {

    @Test
    public void choosingTheLanguageSwitchesEveryLanguageReadingAndTheAppResources() {
        SCTApplication app = (SCTApplication) RuntimeEnvironment.getApplication();

        // The dealer type is static and process-wide; it is set before updateLocale, which the
        // assertions show reads it.
        SCTApplication.setDealerTypeStatic(1);
        app.updateLocale(app);
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(1, SCTApplication.languageType);
        assertEquals(1, SCTApplication.language);
        assertEquals(1, SCTApplication.appLanguage);

        SCTApplication.setDealerTypeStatic(0);
        app.updateLocale(app);
        assertEquals("zh", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(0, SCTApplication.languageType);
    }
}
