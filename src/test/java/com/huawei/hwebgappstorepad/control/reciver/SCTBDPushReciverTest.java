/*
 * Delivers a pushed notification through the push stub and waits for the home screen's
 * unread-message badge to show. It then fires the notification's tap and waits until the top
 * fragment is MessageFragment, opened with TYPE set to SYSTEM.
 */
package com.huawei.hwebgappstorepad.control.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SCTBDPushReciverTest {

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
    public void aPushedNotificationIsStoredAsUnreadAndTappingItOpensTheSystemMessages() throws Exception {
        MainActivity main = driver.launchToMain();
        final TextView badge = (TextView) main.findViewById(R.id.home_message_count);

        // A non-null title makes the stub post a status-bar notification and broadcast its
        // arrival; the last argument is the custom content the app's receiver reads.
        PushManager.deliver(main.getApplicationContext(), "Price list updated", "The new price list is out",
                "{\"docName\":\"{MSG-EN-PUSH}\",\"sendDate\":\"2024-06-01 08:00:00\",\"language\":1,\"docTypeId\":8}");
        StartDriver.idleUntil(() -> badge.isShown());

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification; its title confirms it is the pushed one.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Price list updated", shadowOf(shown).getContentTitle().toString());
        // Sending the content intent broadcasts the click. deliverStartedActivities hands any
        // activity started from it to main on each poll until the message fragment is on top.
        shown.contentIntent.send();
        StartDriver.idleUntil(() -> {
            driver.deliverStartedActivities(main);
            return main.getTaskStack().getTopFragment() instanceof MessageFragment;
        });
        assertEquals("SYSTEM", main.getTaskStack().getTopFragment().getParams().getString("TYPE"));
    }
}
