/*
 * Checks how MainActivity stacks a page over the home page. addFragment puts the new fragment on
 * top of the task stack, attaches its view to the content container and hides the home view. The
 * page's back control undoes all three. The home fragment is captured before the add, so the
 * assertSame checks prove the same instance comes back rather than a rebuilt one.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.detail.TermsOfUseFragment;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.unistart.fragment_jar.SCTFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AddFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    @Test
    public void aPageAddedOverHomeIsShownAndBackShowsHomeAgain() {
        MainActivity main = driver.launchToMain();
        SCTFragment home = main.getTaskStack().getTopFragment();
        TermsOfUseFragment terms = new TermsOfUseFragment(true);

        main.addFragment(terms, "termsOfUseFragment");
        assertSame(terms, main.getTaskStack().getTopFragment());
        assertSame(main.getContentContainer(), terms.getContentView().getParent());
        // GONE rather than INVISIBLE, so the hidden home page takes no room in the container.
        assertEquals(View.GONE, home.getContentView().getVisibility());

        // Leaves through the page's own back control, as a user would, instead of calling the task
        // stack directly.
        terms.getContentView().findViewById(R.id.common_back_layout).performClick();
        assertSame(home, main.getTaskStack().getTopFragment());
        // A null content view shows the removed page gave up its view rather than only hiding it.
        assertNull(terms.getContentView());
        assertEquals(View.VISIBLE, home.getContentView().getVisibility());
    }
}
