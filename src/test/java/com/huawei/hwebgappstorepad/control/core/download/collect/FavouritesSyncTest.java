/*
 * Robolectric tests of how favourites on the device and on the server are synced for a user who
 * has favourites stored on the server. A shared opener signs in through the login dialog with that
 * account, opens the favourites tab and checks that the dialog offering to download them is shown.
 * One test accepts the offer, checks the downloaded folders, adds a folder and uploads. The other
 * declines and checks the grid still shows only the default folder after the tab is opened again.
 * Folder names and rows are read with FavouriteFoldersTest's helpers.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FavouritesSyncTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /**
     * A user whose favourites are kept on the server opens the favourites tab: the app offers to
     * download them, and its folders show (less the entry without a file id). The user then adds a
     * folder and uploads the favourites.
     */
    @Test
    public void serverFavouritesAreDownloadedAndTheLocalOnesUploaded() {
        final MainActivity main = driver.launchToMain();
        View page = openFavouritesAsLiLei(main);
        // Accepting the offer brings the server's folders into the grid.
        HomeMenu.shown(main, R.id.dialog_ok).performClick();
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.m_collect_page_recycler_view);
        String defaultFolder = main.getString(R.string.collect_default_folder);
        // The server folders are listed before the default folder, in the order shown.
        assertEquals("Empty ones, Campus, " + defaultFolder, FavouriteFoldersTest.folderNames(grid));
        // "(2)" is the count of documents the server holds in the Campus folder.
        assertEquals("(2)", ((TextView) FavouriteFoldersTest.row(grid, "Campus")
                .findViewById(R.id.p_collect_folder_name_count)).getText().toString());

        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.p_add_folder_layout).performClick();
        FavouriteFoldersTest.typeName(main, "Switches");
        // The test expects the upload control to be clickable after the local change and no longer
        // clickable once the upload has succeeded.
        assertTrue(page.findViewById(R.id.m_collect_top_layout_1_upload).isClickable());
        page.findViewById(R.id.m_collect_top_layout_1_upload).performClick();
        // Uploading first asks for confirmation in the same dialog layout, with the
        // collect_upload_info title.
        assertEquals(main.getString(R.string.collect_upload_info),
                ((TextView) HomeMenu.shown(main, R.id.forum_delete_dialog_title)).getText().toString());
        HomeMenu.shown(main, R.id.dialog_ok).performClick();
        // The upload finishes later, so the test waits for the success toast before checking the
        // control.
        StartDriver.idleUntil(() -> main.getString(R.string.collect_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.findViewById(R.id.m_collect_top_layout_1_upload).isClickable());
    }

    /** Declining the offer keeps the device's folders as they were, also when the tab is opened again. */
    @Test
    public void declinedServerFavouritesAreNotAdded() {
        final MainActivity main = driver.launchToMain();
        View page = openFavouritesAsLiLei(main);
        HomeMenu.shown(main, R.id.dialog_cancel).performClick();
        // Switching to the download tab and back opens the favourites tab a second time.
        page.findViewById(R.id.ll_download_e_catalog_fragment).performClick();
        page.findViewById(R.id.ll_collect_e_catalog_fragment).performClick();
        // Only the default folder is expected, so neither the decline nor the reopened tab has
        // added server folders.
        assertEquals(main.getString(R.string.collect_default_folder), FavouriteFoldersTest.folderNames(
                (RecyclerView) page.findViewById(R.id.m_collect_page_recycler_view)));
    }

    /**
     * Opens the marketing materials, signs in as the user with favourites on the server, opens the
     * favourites tab and waits for the offer to download them.
     */
    private static View openFavouritesAsLiLei(MainActivity main) {
        HomeMenu.open(main, 14);
        // The home menu entry raises the login dialog, and the fields are filled only once its
        // account field is shown.
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.login_dailog_account) != null);
        ((EditText) HomeMenu.shown(main, R.id.login_dailog_account)).setText("li.lei");
        ((EditText) HomeMenu.shown(main, R.id.login_dailog_pwd)).setText("lilei1234");
        HomeMenu.tapShown(main, R.id.login_dailog_submit);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ECatalogDownloadFragment);
        View page = main.getTaskStack().getTopFragment().getContentView();
        page.findViewById(R.id.ll_collect_e_catalog_fragment).performClick();
        // The offer shows up after the tab switch, so the helper waits for its title before
        // checking the text.
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.forum_delete_dialog_title) != null);
        assertEquals(main.getString(R.string.collect_download_info),
                ((TextView) HomeMenu.shown(main, R.id.forum_delete_dialog_title)).getText().toString());
        return page;
    }
}
