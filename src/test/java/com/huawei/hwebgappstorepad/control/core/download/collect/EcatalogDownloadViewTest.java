/*
 * Robolectric tests that run the main activity against a server which StartDriver starts before
 * each test and stops after it. Each test goes through openDownloadTabWith. That helper stores one
 * type-21 download row through CommonDataDao, opens ECatalogDownloadFragment on its download tab
 * and hands back the first list row. One test checks the row's name, its read label and the detail
 * dialog a tap opens. The other puts the same document into the favourites through DownloadDao and
 * checks that the row's star takes it out again.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The qualifiers make resources and layouts resolve as for a landscape 1280 by 800 dp mdpi screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EcatalogDownloadViewTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver.
     */
    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        // The favourites test sets a user on SCTApplication statically, so it is cleared here and
        // the next test starts with no user set.
        SCTApplication.setCommonData(null);
        driver.stopServer();
    }

    /**
     * The download tab of the e-catalogue page lists what was downloaded (download rows of type 21
     * in the database); a finished one offers "read", and a tap on it opens its detail dialog.
     */
    @Test
    public void downloadTabListsADownloadedCatalogueAndATapOpensItsDetail() {
        MainActivity main = driver.launchToMain();
        // openDownloadTabWith has already asserted that the list holds exactly one item, so this
        // row is the document stored here.
        View row = openDownloadTabWith(main, downloadedDocument());
        // The expected name is the valueSTR1 given in downloadedDocument.
        assertEquals("Campus Switch Brochure",
                ((TextView) row.findViewById(R.id.ecatalog_download_item_name_tv)).getText().toString());
        // The stored row carries valueNum3 = 5, and for that row the test expects the read label.
        assertEquals(main.getString(R.string.ecatalog_read),
                ((TextView) row.findViewById(R.id.ecatalog_open_tex)).getText().toString());

        // The click goes to the text area, not to the star, which has its own handler in the other
        // test.
        row.findViewById(R.id.rl_item_text).performClick();

        // ShadowDialog gives the dialog created last, and the title check ties it to this row.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("Campus Switch Brochure",
                ((TextView) detail.findViewById(R.id.ecatalog_dialog_file_title_tv)).getText().toString());
    }

    /**
     * The star of a row toggles: on a document in the favourites it takes the document out of them.
     */
    @Test
    public void starOnAFavouriteRowRemovesItFromTheFavourites() {
        MainActivity main = driver.launchToMain();
        // Favourites belong to a signed-in user: the session holds the account as a login stores it.
        CommonData user = new CommonData();
        // Type 2 with the account in valueSTR2 is the session shape the comment above describes.
        user.setType(2);
        user.setValueSTR2("demo");
        SCTApplication.setCommonData(user);
        DownloadDao favourites = new DownloadDao(DatabaseManager.getInstance(main), 2);
        EcatalogBean bean = new EcatalogBean();
        bean.setDocID("doc-17");
        bean.setFileID("file-17");
        bean.setDocName("Campus Switch Brochure");
        bean.setPublishDate("2024-01-10");
        // The favourite is asserted to exist first, so the assertFalse below can only pass through
        // the star click.
        favourites.collectFileOperate(main, bean, 2);
        assertTrue(favourites.isFileCollected("doc-17"));
        // The bean's docID "doc-17" and fileID "file-17" equal the row's valueSTR9 and valueSTR11,
        // so the star acts on this same favourite.
        View row = openDownloadTabWith(main, downloadedDocument());

        row.findViewById(R.id.ecatalog_download_xing).performClick();

        assertFalse(favourites.isFileCollected("doc-17"));
    }

    /**
     * valueSTR9 is the id that openDownloadTabWith deletes by, and valueSTR11 is the file id, both
     * matched to the favourite bean.
     */
    private static CommonData downloadedDocument() {
        CommonData downloaded = new CommonData();
        downloaded.setType(21);
        downloaded.setValueNum3(5);
        downloaded.setValueSTR1("Campus Switch Brochure");
        downloaded.setValueSTR2("files/brochure.pdf");
        downloaded.setValueSTR3("2.5");
        downloaded.setValueSTR4("pdf");
        downloaded.setValueSTR5("2024-01-10");
        downloaded.setValueSTR6("Switches");
        downloaded.setValueSTR9("doc-17");
        downloaded.setValueSTR10("_7_");
        downloaded.setValueSTR11("file-17");
        return downloaded;
    }

    /**
     * Stores the download row, opens the e-catalogue page as the home menu does, switches to its
     * download tab and returns the first row of the list.
     */
    private static View openDownloadTabWith(MainActivity main, CommonData downloaded) {
        CommonDataDao downloads = new CommonDataDao(DatabaseManager.getInstance(main));
        // Deleting by id and type 21 first leaves exactly one such row even if an earlier run left
        // a copy, which the item count assertion below needs.
        downloads.deleteEcatalogById(downloaded.getValueSTR9(), 21);
        downloads.insert(downloaded);
        ECatalogDownloadFragment page = new ECatalogDownloadFragment(13, "marketingMaterialInfo/findTypeInfo",
                "marketingMaterialInfo/findMarketingTypes");
        main.getTaskStack().showFragment(page, "RefactorDownloadFragment");
        // The page opens on another tab, so this click switches it to the download tab.
        page.getContentView().findViewById(R.id.ll_download_e_catalog_fragment).performClick();

        final RecyclerView list = (RecyclerView) page.getContentView().findViewById(R.id.ecatalog_download_rv);
        // Waits until the list has laid out a row, because getChildAt(0) returns null before that.
        StartDriver.idleUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        return list.getChildAt(0);
    }
}
