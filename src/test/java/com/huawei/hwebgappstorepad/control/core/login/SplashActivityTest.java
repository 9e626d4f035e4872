/*
 * Starts the app the way Android does, from the splash screen to MainActivity through StartDriver,
 * and checks three results. The home menu is filled from the server's answer, a shared link opens
 * the document it names, and every posted notification has a registered channel and an icon.
 * @Before starts a fresh server for each test and @After tears down the app's static state, so
 * tests never see each other's sign-ins, databases or singletons.
 */
package com.huawei.hwebgappstorepad.control.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstorepad.control.core.detail.CommonDetailFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SplashActivityTest {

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
    public void launchedAsAndroidDoesItReachesTheHomeMenuTheServerRecommends() {
        MainActivity main = driver.launchToMain();
        // The tiles in this list come from the server's answer, so the view is empty right after
        // launch.
        final RecyclerView customMenu = (RecyclerView) main.findViewById(R.id.ll_bottom_left_custom_menu);

        // The stand-in server recommends six modules for the English home page.
        StartDriver.idleUntil(() -> customMenu.getChildCount() == 6);
        List<String> titles = new ArrayList<>();
        // getChildCount counts only the rows attached to the list, and the wait above has made
        // that six.
        for (int i = 0; i < customMenu.getChildCount(); i++) {
            View item = customMenu.getChildAt(i);
            titles.add(((TextView) item.findViewById(R.id.main_custom_menu_item_txt)).getText().toString());
        }
        // After a plain launch the page on top of the task stack is the common-use home page.
        assertTrue(main.getTaskStack().getTopFragment() instanceof CommonUseFragment);
        // The titles list is passed as the message so a failure shows every title that was found.
        assertTrue(titles.toString(), titles.contains("Products"));
        assertTrue(titles.toString(), titles.contains("Server Configurator"));
    }

    @Test
    public void aSharedDocumentLinkOpensThatDocument() {
        // StartDriver turns a non-null Uri into an ACTION_VIEW intent for SplashActivity, and its
        // query names the document to open.
        MainActivity main = driver.launchToMain(Uri.parse("http://docs.example/share?p=HOT-EN-002&t=1__8"));
        // The detail page only opens after a server round trip, so the looper runs until
        // CommonDetailFragment is on top.
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommonDetailFragment);
        // The detail fragment holds the shown record as a Serializable under the key "entity" in
        // its parameters.
        DataInfo shown = (DataInfo) main.getTaskStack().getTopFragment().getParams().getSerializable("entity");
        // The document name comes back wrapped in braces, while the code in the link has none.
        assertEquals("{HOT-EN-002}", shown.getDocName());
        assertEquals("Data center storage", shown.getDocTitle());
    }

    /**
     * The services the splash screen starts in the foreground show their notification on a channel the app made,
     * with an icon, as Android 8 and later require of a foreground service.
     */
    @Test
    public void theStartServicesNotificationHasAChannelAndAnIcon() {
        MainActivity main = driver.launchToMain();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow keeps every notification posted to the manager during the launch.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Without this check an empty list would let the loop below pass with nothing tested.
        assertFalse(shown.isEmpty());
        for (Notification notification : shown) {
            assertNotNull(notification.getChannelId());
            // A channel id is not enough by itself: the manager must also know a channel with that
            // id.
            assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
            assertNotNull(notification.getSmallIcon());
        }
    }
}
