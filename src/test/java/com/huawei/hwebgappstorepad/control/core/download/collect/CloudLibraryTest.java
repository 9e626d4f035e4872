/*
 * Checks the marketing materials' cloud, recommended and downloads tabs against the stub server,
 * opening the module through FavouriteFoldersTest.openMaterials. The tests read the lists by their
 * row titles and the bracketed count label, and force a measure and layout so that each ListView
 * creates its rows. Two system properties change the server for a single test: one slows the
 * transfer so that a dropped line lands midway, and the other makes the file service's tokens
 * expire at once. stopServer clears both after every test. A download's partial file is found
 * through DownloadPauseTest.partFile.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownloadPauseTest;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CloudLibraryTest {

    /**
     * Cleared in stopServer, so a pace set by one test does not carry into the next.
     */
    private static final String PACE_PROPERTY = "sct.server.bytesPerSecond";

    /**
     * Token lifetime for the file service; one test sets it to 0, and stopServer clears it.
     */
    private static final String TOKEN_PROPERTY = "sct.server.edmTokenMillis";

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
        System.clearProperty(PACE_PROPERTY);
        System.clearProperty(TOKEN_PROPERTY);
    }

    /**
     * The marketing materials' cloud tab lists every document, then those of the catalogue the user picks,
     * a ticked file type leaves the documents of that type, and one of them downloads into the downloads tab.
     */
    @Test
    public void theCloudListsACatalogueItsFilterNarrowsItAndADocumentDownloads() {
        final MainActivity main = driver.launchToMain();
        final View page = FavouriteFoldersTest.openMaterials(main);
        page.findViewById(R.id.ll_cloud_e_catalog_fragment).performClick();
        // The count label shows the total in brackets; "(6)" means the full cloud list has loaded.
        StartDriver.idleUntil(() -> "(6)".equals(text(page, R.id.tv_count_cloud_e_catalog_fragment)));
        assertEquals("Campus switch handbook, Switch selection guide, Switch slides, Storage brochure, "
                + "All-flash slides, Storage selection guide", titles(page));

        page.findViewById(R.id.download_fragment_catalog_layout).performClick();
        // The catalogue list is looked up from the activity through HomeMenu.shown, not under
        // page.
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.catalog_catalogue_list) != null);
        ListView catalogues = (ListView) HomeMenu.shown(main, R.id.catalog_catalogue_list);
        HomeMenu.tap(catalogues, "Brochures");
        // Laid out again after the first tap, so rows that it brings into the list have child
        // views before Switches is looked for.
        layout(catalogues);
        HomeMenu.tap(catalogues, "Switches");
        StartDriver.idleUntil(() -> "(3)".equals(text(page, R.id.tv_count_cloud_e_catalog_fragment)));
        assertEquals("Switches", text(page, R.id.m_downlaod_fragment_catalog_tv));
        assertEquals("Campus switch handbook, Switch selection guide, Switch slides", titles(page));
        // The selection guide's download control must be disabled; the slides' control, used
        // below, is not.
        assertFalse(row(page, "Switch selection guide").findViewById(R.id.download_length_layout).isEnabled());

        // Waits for the type filter's label before clicking it.
        StartDriver.idleUntil(() -> "Type".equals(text(page, R.id.download_file_slect_type_1_layout_tv)));
        page.findViewById(R.id.download_file_slect_type_1_layout).performClick();
        // The type choices come up in a list with the same id as the catalogue list, so the same
        // lookup finds them.
        HomeMenu.tap(HomeMenu.shown(main, R.id.catalog_catalogue_list), "Slides");
        StartDriver.idleUntil(() -> "(2)".equals(text(page, R.id.tv_count_cloud_e_catalog_fragment)));
        assertEquals("Campus switch handbook, Switch slides", titles(page));

        // a document of the list downloads (on mobile data, once the user agrees) through the file service
        final View row = row(page, "Switch slides");
        row.findViewById(R.id.download_length_layout).performClick();
        HomeMenu.tapShown(main, R.id.dialog_ok);
        // The row's own label turns to the read string when its download has finished.
        StartDriver.idleUntil(() -> main.getString(R.string.ecatalog_read).equals(text(row, R.id.download_tex)));
        page.findViewById(R.id.ll_download_e_catalog_fragment).performClick();
        final RecyclerView downloads = (RecyclerView) page.findViewById(R.id.ecatalog_download_rv);
        StartDriver.idleUntil(() -> downloads.getChildCount() == 1);
        assertEquals("Switch slides", text(downloads.getChildAt(0), R.id.ecatalog_download_item_name_tv));
        // The downloads tab shows the same read string on the single entry.
        assertEquals(main.getString(R.string.ecatalog_read), text(downloads.getChildAt(0), R.id.ecatalog_open_tex));
    }

    /**
     * On a slow line the line drops while a document downloads: its row in the downloads tab fails and its part stays;
     * a retry there fetches only the rest (zeros written in place of the kept bytes stay) and finishes the file.
     */
    @Test
    public void aRetryAfterADroppedLineResumesFromThePartItKept() throws Exception {
        final MainActivity main = driver.launchToMain();
        final View page = FavouriteFoldersTest.openMaterials(main);
        page.findViewById(R.id.ll_cloud_e_catalog_fragment).performClick();
        StartDriver.idleUntil(() -> "(6)".equals(text(page, R.id.tv_count_cloud_e_catalog_fragment)));
        // The file service reads the pace at each download: this one arrives in parts of 50 bytes, two a second.
        System.setProperty(PACE_PROPERTY, "100");
        row(page, "Switch slides").findViewById(R.id.download_length_layout).performClick();
        HomeMenu.tapShown(main, R.id.dialog_ok);
        final File folder = new File(SCTApplication.storageRoot + "/EBG_PAD/download/dataCenter/demo/MM-009");
        // A non-empty part in the document's folder shows bytes arrived before the line is
        // dropped.
        StartDriver.idleUntil(() -> DownloadPauseTest.partFile(folder).length() > 0);
        // Dropped while the slowed transfer is under way, so the download fails with its part
        // kept.
        driver.dropLine();

        page.findViewById(R.id.ll_download_e_catalog_fragment).performClick();
        final RecyclerView downloads = (RecyclerView) page.findViewById(R.id.ecatalog_download_rv);
        final String failed = main.getString(R.string.ecatalog_download_failure);
        StartDriver.idleUntil(() -> downloads.getChildCount() == 1 && HomeMenu.text(downloads, failed) != null);
        byte[] document = Files.readAllBytes(new File("stubs/server/files/docs/MM-009/V1/MM-009.pdf").toPath());
        // kept is the part's length at the failure, later used to split the finished file.
        int kept = (int) DownloadPauseTest.partFile(folder).length();
        assertTrue(kept > 0 && kept < document.length);
        // Overwrites the part with the same number of zero bytes: for example, with 150 kept, a
        // resumed file starts with 150 zeros and then matches the document from byte 150, while a
        // fresh restart would not start with zeros.
        Files.write(DownloadPauseTest.partFile(folder).toPath(), new byte[kept]);
        // The failed row's control in the downloads tab starts the retry.
        downloads.getChildAt(0).findViewById(R.id.ecatalog_download_fr).performClick();
        StartDriver.idleUntil(() -> HomeMenu.text(downloads, main.getString(R.string.ecatalog_read)) != null);

        byte[] result = Files.readAllBytes(new File(folder, "MM-009.pdf").toPath());
        // Equal lengths show the resumed bytes were appended after the kept ones, not added on top
        // of a full copy.
        assertEquals(document.length, result.length);
        assertArrayEquals(new byte[kept], Arrays.copyOf(result, kept));
        assertArrayEquals(Arrays.copyOfRange(document, kept, document.length), Arrays.copyOfRange(result, kept, result.length));
    }

    /**
     * The file service refuses each token it gives (they expire at once): the download's row in the downloads tab
     * ends failed.
     */
    @Test
    public void aDownloadWhoseTokenTheFileServiceKeepsRefusingFails() {
        final MainActivity main = driver.launchToMain();
        final View page = FavouriteFoldersTest.openMaterials(main);
        page.findViewById(R.id.ll_cloud_e_catalog_fragment).performClick();
        StartDriver.idleUntil(() -> "(6)".equals(text(page, R.id.tv_count_cloud_e_catalog_fragment)));
        // Set only after the cloud list has loaded and before the download starts.
        System.setProperty(TOKEN_PROPERTY, "0");
        row(page, "Switch slides").findViewById(R.id.download_length_layout).performClick();
        HomeMenu.tapShown(main, R.id.dialog_ok);

        page.findViewById(R.id.ll_download_e_catalog_fragment).performClick();
        final RecyclerView downloads = (RecyclerView) page.findViewById(R.id.ecatalog_download_rv);
        final String failed = main.getString(R.string.ecatalog_download_failure);
        StartDriver.idleUntil(() -> downloads.getChildCount() == 1 && HomeMenu.text(downloads, failed) != null);
    }

    /** The module opens on its Recommended tab, which lists the documents the server recommends in the user's language. */
    @Test
    public void theRecommendedTabListsTheRecommendedDocuments() {
        final MainActivity main = driver.launchToMain();
        final View page = FavouriteFoldersTest.openMaterials(main);
        // Waits for rows, since the tab is visible on opening but its list fills later.
        StartDriver.idleUntil(() -> !titles(page, R.id.ecatalog_recommend_list).isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.m_recommendations_ll).getVisibility());
        assertEquals("Campus switch handbook, Switch selection guide, Switch slides, Storage brochure, "
                + "All-flash slides, Storage selection guide", titles(page, R.id.ecatalog_recommend_list));
    }

    /**
     * The cloud tab is opened while the network is down, so it has nothing to list; the network then drops and is
     * back within a second, and the tab fetches its list again.
     */
    @Test
    public void theCloudTabLoadsWhenTheNetworkIsBackWithinASecond() {
        final MainActivity main = driver.launchToMain();
        final View page = FavouriteFoldersTest.openMaterials(main);
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // The active network is saved so that it can be restored, then cleared, so the app finds
        // no active network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page.findViewById(R.id.ll_cloud_e_catalog_fragment).performClick();
        // Idling the main looper runs the tab's click handling; with no network the list stays
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", titles(page));

        // The first broadcast is sent while still offline and the second after restoring the
        // network, giving the tab a drop followed by a return.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartDriver.idleUntil(() -> "(6)".equals(text(page, R.id.tv_count_cloud_e_catalog_fragment)));
    }

    /**
     * Text of the TextView with that id under page; throws if the view is missing or of another
     * type.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Lays the cloud list out first so that its rows exist as children, then returns the first row
     * that shows the title; a missing title fails with an AssertionError that names it.
     */
    private static View row(View page, String title) {
        ListView list = (ListView) page.findViewById(R.id.downliad_list_lv);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HomeMenu.text(list.getChildAt(i), title) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String titles(View page) {
        return titles(page, R.id.downliad_list_lv);
    }

    /** The titles of a list's rows, in order. */
    private static String titles(View page, int listId) {
        ListView list = (ListView) page.findViewById(listId);
        layout(list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.download_title);
            // Rows without a download_title view are skipped, so they add no entry to the joined
            // titles.
            if (title != null) {
                titles.append(titles.length() == 0 ? "" : ", ").append(((TextView) title).getText());
            }
        }
        return titles.toString();
    }

    /**
     * Measures and lays out exactly at 1200 by 4000 pixels, so that the lists here create all
     * their rows; a ListView has children only for rows that fit in its height.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 4000);
    }
}
