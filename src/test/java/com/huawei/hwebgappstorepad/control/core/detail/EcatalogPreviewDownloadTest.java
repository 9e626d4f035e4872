/*
 * Drives the app end to end under Robolectric against the stub server that StartDriver starts. It
 * signs in, searches for a word and downloads two documents from their preview pages through the
 * download helper. It then checks each saved file byte for byte against the server's stub copy.
 * Next it opens the e-catalogue downloads screen, ticks one entry in edit mode and deletes it,
 * checking that only that entry's database row and file go. The driver field carries the server
 * and launch state from startServer through the test to stopServer.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.search.SearchListFragment;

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
public class EcatalogPreviewDownloadTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own driver, and the server
     * started in startServer is the one stopped in stopServer.
     */
    private final StartDriver driver = new StartDriver();

    /**
     * Id of the handbook's stored download row: the row must exist after the two downloads, and
     * the same lookup must return null once the handbook is deleted.
     */
    private static final String DOC_ID = "MM-007_EBG_01";

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /**
     * Two documents found by the search download each into its own folder, so deleting one in the
     * E-catalogue's Downloaded tab leaves the other's file and row.
     */
    @Test
    public void twoDocumentsDownloadedFromSearchKeepTheirOwnFilesWhenOneIsDeleted() throws IOException {
        // Signing in comes before the search, so the downloads land in the signed-in user's folder
        // that the paths below name.
        final MainActivity main = driver.launchToMain();
        HomeMenu.signIn(main);
        HomeMenu.touchShown(main, R.id.home_search_layout);
        // Opening search pushes a fragment, so a stack deeper than one means the search screen is
        // on top and its edit box can be found.
        StartDriver.idleUntil(() -> main.getTaskStack().getStackSize() > 1);
        EditText word = (EditText) main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.edit_search_record);
        word.setText("switch");
        // Only an ACTION_DOWN Enter key is sent; the wait for SearchListFragment that follows is
        // what confirms the search ran.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SearchListFragment);
        download(main, "Campus switch handbook");
        // back() pops the preview so the search list is on top again, which download needs before
        // it looks up the second title.
        main.getTaskStack().back();
        download(main, "Switch selection guide");
        // The lookup must find the handbook's row here, or getValueNum3 would throw on null; its
        // value must be 5.
        assertEquals(5, new CommonDataDao(DatabaseManager.getInstance(main)).findOneDownloadById(DOC_ID).getValueNum3());
        // Each saved whole in the signed-in user's folder, under the document's own id.
        File saved = new File(SCTApplication.storageRoot + "/EBG_PAD/download/dataCenter/demo/307/MM-007.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/docs/MM-007/V1/MM-007.pdf").toPath()),
                Files.readAllBytes(saved.toPath()));
        File other = new File(SCTApplication.storageRoot + "/EBG_PAD/download/dataCenter/demo/308/MM-008.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/docs/MM-008/V1/MM-008.pdf").toPath()),
                Files.readAllBytes(other.toPath()));

        // The marketing materials' download tab lists them.
        while (main.getTaskStack().getStackSize() > 1) {
            main.getTaskStack().back();
        }
        // Menu entry 14 must open ECatalogDownloadFragment, as the wait on the next line checks.
        HomeMenu.open(main, 14);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ECatalogDownloadFragment);
        View page = main.getTaskStack().getTopFragment().getContentView();
        // Switches the page to its Downloaded tab, whose RecyclerView is then polled until both
        // rows are bound.
        HomeMenu.touchShown(main, R.id.ll_download_e_catalog_fragment);
        RecyclerView downloads = (RecyclerView) page.findViewById(R.id.ecatalog_download_rv);
        StartDriver.idleUntil(() -> downloads.getChildCount() == 2);
        // Row order is not relied on: the handbook's row is whichever of the two children shows
        // its title.
        View row = HomeMenu.text(downloads.getChildAt(0), "Campus switch handbook") != null ? downloads.getChildAt(0) : downloads.getChildAt(1);
        // with the category that the search answer gave it
        assertNotNull(HomeMenu.text(row, "Marketing materials>Switches"));

        // Edit, tick the handbook, Delete, OK: its row and its file go, the guide's stay. The Delete bar shows only after Edit.
        assertNull(HomeMenu.shown(main, R.id.btn_delete));
        HomeMenu.touchShown(main, R.id.ll_edit);
        // Ticks only the handbook's row, so the delete applies to that one document.
        HomeMenu.fingerTap(row.findViewById(R.id.ll_im_item_check));
        HomeMenu.touchShown(main, R.id.btn_delete);
        HomeMenu.touchShown(main, R.id.dialog_ok);
        // One remaining child means the list has redrawn after OK; the database and file checks
        // are made only after this point.
        StartDriver.idleUntil(() -> downloads.getChildCount() == 1);
        // A fresh CommonDataDao reads the database as it stands after the delete.
        assertNull(new CommonDataDao(DatabaseManager.getInstance(main)).findOneDownloadById(DOC_ID));
        assertFalse(saved.exists());
        assertNotNull(HomeMenu.text(downloads.getChildAt(0), "Switch selection guide"));
        assertTrue(other.exists());
    }

    /** Taps the search result with that title, then the preview's download, agreeing to use mobile data. */
    private static void download(MainActivity main, String title) {
        // Looks the title up in the list visible now, so the caller must have SearchListFragment
        // on top.
        HomeMenu.tapRow((ListView) main.getTaskStack().getTopFragment().getContentView()
                .findViewById(R.id.search_activity_listview), title);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof EcatalogPreviewFragment);
        final View preview = main.getTaskStack().getTopFragment().getContentView();
        // Waits until the preview shows the title, so the download control belongs to the loaded
        // document.
        StartDriver.idleUntil(() -> HomeMenu.text(preview, title) != null);
        HomeMenu.touchShown(main, R.id.bridge_page_bottom_download_ll);
        // On mobile data the app asks first; the user agrees.
        HomeMenu.touchShown(main, R.id.dialog_ok);
        final TextView button = (TextView) preview.findViewById(R.id.bridge_page_bottom_download_tv);
        // Returns only once the button reads the downloaded string; the caller's file checks
        // depend on this wait.
        StartDriver.idleUntil(() -> main.getString(R.string.ecatalog_downloaded).equals(button.getText().toString()));
    }
}
