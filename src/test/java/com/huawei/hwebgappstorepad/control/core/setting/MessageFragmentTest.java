package com.huawei.hwebgappstorepad.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.message.MessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageFragmentTest {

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
    public void aPushedMessageCountsAsUnreadAndTheListShowsTitleAndDateAndALongPressDeletesOne() {
        MainActivity main = driver.launchToMain();
        final TextView badge = (TextView) main.findViewById(R.id.home_message_count);
        PushManager.deliver(main.getApplicationContext(), null, "Price list updated",
                "{\"docName\":\"{MSG-EN-PASS}\",\"sendDate\":\"2024-06-02 08:00:00\",\"language\":1,\"docTypeId\":8}");
        MessageDao messages = new MessageDao(DatabaseManager.getInstance(main));
        StartDriver.idleUntil(() -> !messages.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = 5 "
                + "and VALUE_STR1 = ? and VALUE_NUM3 = 0", new String[] {"{MSG-EN-PASS}"}).isEmpty());
        // The server's messages of the first start count as read on every start: the pushed one alone is unread.
        StartDriver.idleUntil(() -> badge.isShown());
        assertEquals("1", badge.getText().toString());

        // The list shows what is kept when it opens: the server's messages of the start are kept too.
        StartDriver.idleUntil(() -> messages.getMyMsgs(1, 1, 0).size() > 1);
        main.findViewById(R.id.home_message_rl).performClick();
        final ListView list = (ListView) main.findViewById(R.id.message_lv);
        StartDriver.idleUntil(() -> list.getChildCount() > 1);
        final int rows = list.getCount();
        View pushed = null;
        View other = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.message_title_item_tv);
            if (title != null && "Price list updated".equals(title.getText().toString())) {
                pushed = list.getChildAt(i);
            } else if (title != null) {
                other = list.getChildAt(i);
            }
        }
        assertTrue(pushed.findViewById(R.id.message_title_item_tv).isShown());
        assertEquals("2024-06-02 08:00:00",
                ((TextView) pushed.findViewById(R.id.message_createdate_item_tv)).getText().toString());

        String deleted = ((TextView) other.findViewById(R.id.message_title_item_tv)).getText().toString();
        other.findViewById(R.id.message_listview_ll).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_btn_ok).performClick();
        StartDriver.idleUntil(() -> list.getCount() == rows - 1);
        // The next time the list opens, the deleted message stays away.
        for (CommonData left : messages.getMyMsgs(1, 1, 0)) {
            assertNotEquals(deleted, left.getValueSTR3());
        }

        // Chat (no chats: its no-data picture), then System: its rows show again, no chat no-data view over them.
        View chatNoData = main.findViewById(R.id.message_left_chat_nodata_ll);
        HomeMenu.touchShown(main, R.id.chat_msg_LinearLayout);
        StartDriver.idleUntil(() -> chatNoData.isShown());
        HomeMenu.touchShown(main, R.id.system_msg_layout);
        StartDriver.idleUntil(() -> main.findViewById(R.id.message_right_layout_system).isShown());
        assertFalse(chatNoData.isShown());
        assertTrue(list.getChildAt(0).findViewById(R.id.message_title_item_tv).isShown());
    }

    /**
     * Signed in on a Chinese tablet, the list is read with dealer type 1, whose messages the start (Chinese) did not
     * keep: My messages opens on its empty state, the list's no-data picture and the same in the detail pane.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
    public void aSignedInChineseUserWithNoMessagesOfTheListSeesTheEmptyState() {
        MainActivity main = driver.launchToMain();
        MessageDao messages = new MessageDao(DatabaseManager.getInstance(main));
        StartDriver.idleUntil(() -> messages.getMyMsgs(0, 1, 0).size() > 1);
        HomeMenu.signIn(main);
        HomeMenu.touchShown(main, R.id.home_setting);
        StartDriver.idleUntil(() -> "Demo Partner".equals(
                ((TextView) AccountSteps.waitFor(main, R.id.setting_account_tv)).getText().toString()));
        assertEquals(1, SCTApplication.dealerType);
        assertTrue(messages.getMyMsgs(1, 1, 0).isEmpty());

        HomeMenu.touchShown(main, R.id.setting_mymessage_ll);
        View list = AccountSteps.waitFor(main, R.id.message_system_nodata_ll);
        View pane = AccountSteps.waitFor(main, R.id.common_detail_comment_nodata);
        StartDriver.idleUntil(() -> pane.getWidth() > 0 && pane.getHeight() > 0);
        assertEquals(shadowOf(list.getBackground()).getCreatedFromResId(),
                shadowOf(pane.getBackground()).getCreatedFromResId());

        // The title bar's message button while My messages is on top keeps My messages there.
        HomeMenu.touchShown(main, R.id.home_message_rl);
        assertTrue(list.isShown());
    }
}
