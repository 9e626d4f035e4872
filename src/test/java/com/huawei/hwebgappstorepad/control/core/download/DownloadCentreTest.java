/*
 * Slows the stub server through a system property set before it starts, so a download from the
 * search list stays in progress long enough to watch. The test starts the download, waits for the
 * partial .hw file to grow and goes to the download centre. There it reads the row's percentage,
 * pauses the row and checks that the part stops growing. It then resumes all downloads and
 * compares the finished file with the server's stub document byte for byte, and finally deletes
 * that file from the downloaded list. idleFor and state are the waiting and reading helpers the
 * steps share.
 */
package com.huawei.hwebgappstorepad.control.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.search.SearchListFragment;
import com.huawei.hwebgappstorepad.control.core.search.SearchRecordFragment;
import com.huawei.hwebgappstorepad.control.core.setting.AccountSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DownloadCentreTest {

    /**
     * Set before the server starts and cleared after it stops, so the pace holds only for this
     * class's test.
     */
    private static final String PACE_PROPERTY = "sct.server.bytesPerSecond";

    private static final String TITLE = "Campus network design guide";

    /**
     * The server's stub copy: the finished download must equal its bytes, and the paused part must
     * be shorter than it.
     */
    private static final File DOCUMENT = new File("stubs/server/files/docs/ECAT-DL-PAUSE/V1/pause-sample.pdf");

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        // At 16384 bytes a second the transfer stays incomplete long enough for the percentage and
        // pause checks.
        System.setProperty(PACE_PROPERTY, "16384");
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
        System.clearProperty(PACE_PROPERTY);
    }

    /**
     * A file found by the search downloads through the file service into the download centre, where the user
     * sees its share received midway, pauses it, resumes it and, once it is whole, deletes it.
     */
    @Test
    public void aFoundFileDownloadsIsPausedResumedAndDeletedInTheDownloadCentre() throws IOException {
        final MainActivity main = driver.launchToMain();
        HomeMenu.signIn(main);
        main.findViewById(R.id.home_search_layout).performClick();
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SearchRecordFragment);
        EditText word = (EditText) main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.edit_search_record);
        word.setText("network design");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SearchListFragment);
        final View results = main.getTaskStack().getTopFragment().getContentView();
        // Waits for the result row with the title, since the download control used next belongs to
        // it.
        StartDriver.idleUntil(() -> HomeMenu.text(results, TITLE) != null);
        AccountSteps.tap(main, R.id.search_download_length_layout);
        HomeMenu.tapShown(main, R.id.dialog_ok);
        File folder = new File(SCTApplication.storageRoot + "/EBG_PAD/download");
        // The part in progress carries a .hw suffix after the title and extension; the finished
        // file below drops it.
        final File part = new File(folder, TITLE + ".pdf.hw");
        // A non-empty part shows bytes have arrived before the test leaves the search screens.
        StartDriver.idleUntil(() -> part.length() > 0);
        while (main.getTaskStack().getStackSize() > 1) {
            main.getTaskStack().back();
        }
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_downloadcenter_ll);
        // both lists start folded under their titles; a touch on a title unfolds its list
        HomeMenu.touchShown(main, R.id.downloading_tv);

        final ListView downloading = (ListView) AccountSteps.find(main, R.id.downloading_listView);
        StartDriver.idleUntil(() -> downloading.getChildCount() == 1);
        // midway the row shows the share of the file received so far
        StartDriver.idleUntil(() -> state(downloading).matches("[1-9][0-9]?%"));
        HomeMenu.fingerTap(downloading.getChildAt(0).findViewById(R.id.download_puse_rl));
        StartDriver.idleUntil(() -> main.getString(R.string.download_pause).equals(state(downloading)));
        // the file service's transfer stops at its next progress report
        idleFor(1000);
        // Sampled after one second, which lets the transfer stop, and compared after another, so
        // any growth after the pause fails the assert.
        long kept = part.length();
        idleFor(1000);
        assertEquals(kept, part.length());
        // A part shorter than the document shows the pause came before the end of the file.
        assertTrue(kept < DOCUMENT.length());

        // Resumes through the start-all control rather than the row's own button.
        HomeMenu.touchShown(main, R.id.downloading_allstart_tv);
        final File saved = new File(folder, TITLE + ".pdf");
        // The row leaves the downloading list once the file is whole, so the two are awaited
        // together.
        StartDriver.idleUntil(() -> saved.exists() && downloading.getChildCount() == 0);
        assertArrayEquals(Files.readAllBytes(DOCUMENT.toPath()), Files.readAllBytes(saved.toPath()));
        TextView done = (TextView) AccountSteps.find(main, R.id.downloaded_tv);
        // The Downloaded title shows the count through the format string: 1 here, 0 after the
        // delete.
        assertEquals(String.format(main.getString(R.string.finish_download_count), 1), done.getText().toString());

        HomeMenu.touchShown(main, R.id.downloaded_tv);
        ListView downloaded = (ListView) AccountSteps.find(main, R.id.download_listView);
        assertNotNull(HomeMenu.text(downloaded.getChildAt(0), TITLE + ".pdf"));
        // The delete control is not shown until the long click below puts the list into its delete
        // state.
        assertNull(HomeMenu.shown(main, R.id.downloaded_delete_tv));
        downloaded.getChildAt(0).findViewById(R.id.download_center_ll).performLongClick();
        HomeMenu.touchShown(main, R.id.downloaded_delete_tv);
        assertEquals(String.format(main.getString(R.string.finish_download_count), 0), done.getText().toString());
        assertFalse(saved.exists());
    }

    /**
     * Waits by polling idleUntil until the wall clock passes the end time, so the pause goes
     * through the same wait loop as the other steps.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        StartDriver.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Reads the first row's status text, or an empty string while the list has no row, so polling
     * before the row is bound does not throw.
     */
    private static String state(ListView list) {
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(R.id.download_pause_tv)).getText().toString();
    }
}
