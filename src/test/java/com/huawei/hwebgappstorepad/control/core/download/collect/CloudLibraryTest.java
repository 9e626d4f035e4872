package com.huawei.hwebgappstorepad.control.core.download.collect;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CloudLibraryTest {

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
     * The marketing materials' cloud tab lists every document, then those of the catalogue the user picks,
     * and a ticked file type leaves the documents of that type.
     */
    @Test
    public void theCloudListsACatalogueAndItsFilterNarrowsIt() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 14);
        HomeMenu.signInHere(main);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ECatalogDownloadFragment);
        final View page = main.getTaskStack().getTopFragment().getContentView();
        page.findViewById(R.id.ll_cloud_e_catalog_fragment).performClick();
        StartDriver.idleUntil(() -> "(6)".equals(text(page, R.id.tv_count_cloud_e_catalog_fragment)));
        assertEquals("Campus switch handbook, Switch selection guide, Switch slides, Storage brochure, "
                + "All-flash slides, Storage selection guide", titles(page));

        page.findViewById(R.id.download_fragment_catalog_layout).performClick();
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.catalog_catalogue_list) != null);
        ListView catalogues = (ListView) HomeMenu.shown(main, R.id.catalog_catalogue_list);
        HomeMenu.tap(catalogues, "Brochures");
        layout(catalogues);
        HomeMenu.tap(catalogues, "Switches");
        StartDriver.idleUntil(() -> "(3)".equals(text(page, R.id.tv_count_cloud_e_catalog_fragment)));
        assertEquals("Switches", text(page, R.id.m_downlaod_fragment_catalog_tv));
        assertEquals("Campus switch handbook, Switch selection guide, Switch slides", titles(page));

        StartDriver.idleUntil(() -> "Type".equals(text(page, R.id.download_file_slect_type_1_layout_tv)));
        page.findViewById(R.id.download_file_slect_type_1_layout).performClick();
        HomeMenu.tap(HomeMenu.shown(main, R.id.catalog_catalogue_list), "Slides");
        StartDriver.idleUntil(() -> "(2)".equals(text(page, R.id.tv_count_cloud_e_catalog_fragment)));
        assertEquals("Campus switch handbook, Switch slides", titles(page));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The titles of the cloud list's rows, in order. */
    private static String titles(View page) {
        ListView list = (ListView) page.findViewById(R.id.downliad_list_lv);
        layout(list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.download_title);
            if (title != null) {
                titles.append(titles.length() == 0 ? "" : ", ").append(((TextView) title).getText());
            }
        }
        return titles.toString();
    }

    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 4000);
    }
}
