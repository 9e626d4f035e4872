/*
 * Drives the tablet's main activity end to end under Robolectric, against a server that each test
 * starts before it runs and stops after it through one StartDriver. Each test launches to
 * MainActivity and acts on its views as a user would, with taps, long presses, drags and key
 * presses. It then waits on the looper and checks the fragment stack, dialogs, toasts, started
 * intents, download requests and stored preferences. The helpers frame and moduleView let the drag
 * test draw the home menu one frame at a time and find a tile by module id.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.setting.AccountSteps;
import com.huawei.hwebgappstorepad.control.core.serverconfig.ServerConfiguratorFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

/**
 * The qualifiers fix a 1280 by 800 dp landscape screen at mdpi, where one dp is one pixel, so the
 * width and position checks below work in known units.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {

    /**
     * JUnit makes a new test instance for every test method, so each test gets its own driver and
     * no launch state carries over between tests.
     */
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
    public void aTapOnAHomeMenuItemOpensThatModuleOnTheFragmentStack() {
        MainActivity main = driver.launchToMain();
        final RecyclerView customMenu = (RecyclerView) main.findViewById(R.id.ll_bottom_left_custom_menu);
        // The custom menu fills only after launch, so the loop below would find no children if it
        // ran before this wait.
        StartDriver.idleUntil(() -> customMenu.getChildCount() > 0);

        View serverConfigurator = null;
        for (int i = 0; i < customMenu.getChildCount(); i++) {
            View item = customMenu.getChildAt(i);
            // Tiles carry their CommonUseModle under R.id.data. The loop does not break, so if two
            // tiles had id 41 the last one would win.
            if (((CommonUseModle) item.getTag(R.id.data)).getId() == 41) {
                serverConfigurator = item;
            }
        }
        assertNotNull(serverConfigurator);
        serverConfigurator.performClick();

        assertTrue(main.getTaskStack().getTopFragment() instanceof ServerConfiguratorFragment);
        // Together with the instanceof check, a size of 2 pins exactly one fragment under the
        // configurator.
        assertEquals(2, main.getTaskStack().getStackSize());
    }

    @Test
    public void everyModuleOfTheMoreMenuOpensItsScreenTheGatedOnesAfterSigningIn() {
        MainActivity main = driver.launchToMain();
        RecyclerView more = (RecyclerView) main.findViewById(R.id.ll_bottom_menu_recyclerView);
        List<Integer> opened = new ArrayList<>();
        List<Integer> askedForLogin = new ArrayList<>();
        for (int i = 0; i < more.getAdapter().getItemCount(); i++) {
            // Set on every pass, not once, so each round starts from the shown menu whatever the
            // previous module's screen changed.
            main.setAllMenuVisible(true);
            more.scrollToPosition(i);
            // Idling lets the RecyclerView lay out after scrollToPosition; without it,
            // findViewHolderForAdapterPosition can return null for a position that was off screen.
            shadowOf(Looper.getMainLooper()).idle();
            View item = more.findViewHolderForAdapterPosition(i).itemView;
            CommonUseModle module = (CommonUseModle) item.getTag(R.id.data);
            // Events (11) opens its catalogue screen, which EventsCatalogueTest walks through: not here.
            if (module != null && module.getId() != 11) {
                // Captured before the click so the wait below can tell, by identity, that a new
                // fragment reached the top.
                final Object before = main.getTaskStack().getTopFragment();
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // A shown password field means the module asked for a login. The test signs in as
                // demo and records the id, so the final assertion can check exactly which modules
                // asked.
                if (AccountSteps.find(main, R.id.login_dailog_pwd) != null) {
                    askedForLogin.add(module.getId());
                    ((EditText) AccountSteps.find(main, R.id.login_dailog_account)).setText("demo");
                    ((EditText) AccountSteps.find(main, R.id.login_dailog_pwd)).setText("demo1234");
                    AccountSteps.tap(main, R.id.login_dailog_submit);
                }
                // For a module that asked for a login, this wait also covers the sign-in round
                // trip.
                StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() != before);
                opened.add(module.getId());
                // The user looks at the screen while its data arrives.
                long shown = System.currentTimeMillis();
                // A wall-clock wait of more than 300 ms, so every module in the loop adds at least
                // that much to the run.
                StartDriver.idleUntil(() -> System.currentTimeMillis() - shown > 300);
            }
        }
        // Products (1), solutions (2), price enquiry (3) and the e-catalogues (14) are behind the login.
        assertEquals(Arrays.asList(1), askedForLogin);
        // containsAll rather than equality: modules not in the list may also open, but every
        // listed id must. The message prints the opened ids when the check fails.
        assertTrue(opened.toString(), opened.containsAll(Arrays.asList(1, 2, 3, 6, 7, 8, 9, 10, 12, 13, 14, 16, 17,
                19, 21, 23, 25, 26, 27, 41, 45, 46)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOlderInstallIsOfferedTheUpgradeUpdateDownloadsTheNewApkAndThePrivacyTextIsRefreshed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the installed app report version 0.9, so the 1.0 the dialog shows counts as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // The device's shared storage holds the public Downloads folder, as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The launch comes only after the version and storage are set, so the check made at start
        // sees them.
        driver.launchToMain();
        // Waits for a dialog that has the OK button, not just any dialog, because another dialog
        // may be the latest one at first.
        StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_ok) != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertTrue(((TextView) upgrade.findViewById(R.id.umeng_update_version)).getText().toString().contains("1.0"));
        // The offer keeps its 420dp width, so its description and button words are not cut.
        assertTrue(upgrade.getWindow().getDecorView().getWidth() >= 420 * app.getResources().getDisplayMetrics().density);
        // Every line of the description lies within its box.
        TextView description = (TextView) upgrade.findViewById(R.id.umeng_update_content);
        // More than three lines means the text really wraps, so the bottom check below tests a
        // real overflow case.
        int lines = description.getLayout().getLineCount();
        assertTrue(lines + " lines", lines > 3);
        // For example, with a height of 200 and 10 of padding at top and bottom, the last line
        // must end at 180 or above.
        assertTrue(description.getLayout().getLineBottom(lines - 1) + " in " + description.getHeight(),
                description.getLayout().getLineBottom(lines - 1)
                        <= description.getHeight() - description.getTotalPaddingTop() - description.getTotalPaddingBottom());

        // The OK tap must queue exactly one DownloadManager request and close the dialog.
        upgrade.findViewById(R.id.umeng_update_id_ok).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        StartDriver.idleUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        assertFalse(upgrade.isShowing());
        // Android's download manager saves the file and announces it; the installer gets it through the FileProvider.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ebgapp.apk");
        apk.getParentFile().mkdirs();
        // Only two bytes are written; the checks below read the intent's scheme and type, not the
        // file's contents.
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                shadowOf(downloads).getRequest(1) != null ? 1L : 0L));
        // A one-element array, because the lambda can capture only effectively final locals. It
        // keeps the first ACTION_VIEW intent found and skips any other started activity.
        final Intent[] installer = new Intent[1];
        StartDriver.idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            installer[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : installer[0];
            return installer[0] != null;
        });
        // The scheme must be content rather than file, and the MIME type marks the data as an
        // Android package.
        assertEquals("content", installer[0].getData().getScheme());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // Closing the offer refreshes the privacy statement from the addresses the answer gave.
        StartDriver.idleUntil(() -> SharedPreferenceUtils.getString3(app, "agreement_url_en", "")
                .contains("Privacy statement"));
    }

    /** One frame as Android draws it: the menu draws itself, then time passes. */
    private static void frame(RecyclerView menu) {
        // The menu must be laid out, because a zero width or height makes createBitmap throw. The
        // 16 ms idle is about one frame at 60 Hz.
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static View moduleView(RecyclerView menu, int id) {
        // Scrolls to each position in turn so tiles off screen get bound. It returns the first
        // tile with that id, or null after the last position.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(i);
            // A holder can still be null when the position is not laid out; that position is then
            // skipped.
            CommonUseModle module = holder == null ? null : (CommonUseModle) holder.itemView.getTag(R.id.data);
            if (module != null && module.getId() == id) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Test
    public void aModuleDraggedOntoTheHomeMenuJoinsItStaysAfterARestartAndLeavesWhenDraggedOut() {
        MainActivity main = driver.launchToMain();
        RecyclerView custom = (RecyclerView) main.findViewById(R.id.ll_bottom_left_custom_menu);
        // Six tiles before the drop. The restart later expects seven, and the drag out expects six
        // again.
        StartDriver.idleUntil(() -> custom.getChildCount() == 6);
        main.findViewById(R.id.ll_bottom_more).performClick();
        // The groups stand side by side: tiles of more than one group lie within the screen's width.
        RecyclerView more = (RecyclerView) main.findViewById(R.id.ll_bottom_menu_recyclerView);
        StartDriver.idleUntil(() -> more.getChildCount() > 0);
        Set<Integer> groups = new HashSet<>();
        for (int i = 0; i < more.getChildCount(); i++) {
            Object tile = more.getChildAt(i).getTag(R.id.data);
            // Only tiles whose right edge lies within the menu's width count, so a group scrolled
            // off to the side adds nothing.
            if (tile != null && more.getChildAt(i).getRight() <= more.getWidth()) {
                groups.add(((CommonUseModle) tile).getModleType());
            }
        }
        assertTrue(groups.toString(), groups.size() > 1);
        // A long press on tile 17 must start a platform drag, which shows up as clip data recorded
        // by the window manager shadow.
        View policy = moduleView(more, 17);
        policy.performLongClick();
        assertNotNull(ShadowWindowManagerGlobal.getLastDragClipData());
        // Android tells the window the drag started, then hands the drop, with the dragged view as its local
        // state, to the view under the finger: the home menu.
        View window = main.getWindow().getDecorView();
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setLocalState(policy).setClipDescription(ShadowWindowManagerGlobal.getLastDragClipData().getDescription())
                .build());
        // Window coordinates of the home menu. The drop lands 5 px inside its top-left corner, so
        // a menu at (0, 700) gets the drop at (5, 705).
        int[] at = new int[2];
        custom.getLocationInWindow(at);
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(at[0] + 5)
                .setY(at[1] + 5).setLocalState(policy).setClipData(ShadowWindowManagerGlobal.getLastDragClipData())
                .build());
        // Each call to moduleView scrolls and idles the home menu, so this wait also covers the
        // adapter rebinding after the drop.
        StartDriver.idleUntil(() -> moduleView(custom, 17) != null);

        // A fresh launch rebuilds the menu, so finding tile 17 there shows the addition outlived
        // the first activity and was not only held in its views.
        MainActivity restarted = driver.launchToMain();
        RecyclerView customAgain = (RecyclerView) restarted.findViewById(R.id.ll_bottom_left_custom_menu);
        StartDriver.idleUntil(() -> customAgain.getChildCount() == 7);
        assertNotNull(moduleView(customAgain, 17));

        // Dragged up out of the home menu and let go, the module leaves it.
        View added = moduleView(customAgain, 17);
        // The centre of the tile in the menu's own coordinates: getLeft and getTop are relative to
        // the parent, and the events go to the menu.
        float x = added.getLeft() + added.getWidth() / 2f;
        float y = added.getTop() + added.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down first, then the long press, then the moves: the order a finger produces.
        customAgain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        added.performLongClick();
        for (int step = 1; step <= 10; step++) {
            // Ten moves of 30 px, 20 ms apart, end 300 px above the start; a tile centred at y 400
            // ends at 100.
            customAgain.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y - step * 30, 0));
            frame(customAgain);
        }
        // Up at y minus 300, where the last move left the finger, 300 ms after the down.
        customAgain.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y - 300, 0));
        // Frames keep being drawn inside the wait so the release can play out until the count is
        // back to six.
        StartDriver.idleUntil(() -> {
            frame(customAgain);
            return customAgain.getAdapter().getItemCount() == 6;
        });
        assertNull(moduleView(customAgain, 17));
    }

    @Test
    public void backTwiceOnTheHomePageExitsTheFirstOnlyWarns() {
        MainActivity main = driver.launchToMain();
        // A full down and up press shows the warning toast and leaves the activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.back_qiute), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Only the second down is sent, right after the first press with no idling between them,
        // and it alone finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
