package com.huawei.hwebgappstorepad.control.core.download.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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
public class FavouriteFoldersTest {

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
     * In the marketing materials' favourites tab a signed-in user adds a folder, renames it and removes it.
     */
    @Test
    public void aFolderIsAddedRenamedAndRemoved() {
        final MainActivity main = driver.launchToMain();
        View page = openFavourites(main);
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.m_collect_page_recycler_view);
        assertEquals("Default folder", folderNames(grid));

        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.p_add_folder_layout).performClick();
        typeName(main, "Switches");
        assertEquals("Switches, Default folder", folderNames(grid));

        row(grid, "Switches").findViewById(R.id.p_collect_bottom_layout).performLongClick();
        typeName(main, "Campus");
        assertEquals("Campus, Default folder", folderNames(grid));

        page.findViewById(R.id.m_collect_top_layout_1_edit).performClick();
        row(grid, "Campus").findViewById(R.id.p_collect_item_check).performClick();
        page.findViewById(R.id.m_collect_btn_delete).performClick();
        HomeMenu.shown(main, R.id.dialog_ok).performClick();
        assertEquals("Default folder", folderNames(grid));
        assertNull(row(grid, "Campus"));
    }

    /**
     * A name a folder already has (in any case) is refused, and the default folder keeps its name.
     */
    @Test
    public void aTakenNameIsRefusedAndTheDefaultFolderIsNotRenamed() {
        final MainActivity main = driver.launchToMain();
        View page = openFavourites(main);
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.m_collect_page_recycler_view);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.p_add_folder_layout).performClick();
        typeName(main, "Switches");
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.p_add_folder_layout).performClick();
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.m_edit_editname) != null);
        ((EditText) HomeMenu.shown(main, R.id.m_edit_editname)).setText("SWITCHES");
        HomeMenu.shown(main, R.id.m_edit_dialog_ok).performClick();
        assertEquals(main.getString(R.string.collect_upload_folder_exit), ShadowToast.getTextOfLatestToast());
        HomeMenu.shown(main, R.id.m_edit_dialog_cancel).performClick();
        assertEquals("Switches, Default folder", folderNames(grid));

        row(grid, "Default folder").findViewById(R.id.p_collect_bottom_layout).performLongClick();
        assertNull(HomeMenu.shown(main, R.id.m_edit_editname));
    }

    /** Opens the marketing materials from the home menu, signs in and shows the favourites tab. */
    private static View openFavourites(MainActivity main) {
        HomeMenu.open(main, 14);
        HomeMenu.signInHere(main);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ECatalogDownloadFragment);
        View page = main.getTaskStack().getTopFragment().getContentView();
        page.findViewById(R.id.ll_collect_e_catalog_fragment).performClick();
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.m_collect_page_recycler_view);
        StartDriver.idleUntil(() -> grid.getChildCount() > 0);
        return page;
    }

    private static void typeName(MainActivity main, String name) {
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.m_edit_editname) != null);
        ((EditText) HomeMenu.shown(main, R.id.m_edit_editname)).setText(name);
        HomeMenu.shown(main, R.id.m_edit_dialog_ok).performClick();
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.m_edit_editname) == null);
    }

    /** The names the grid shows, in order. */
    private static String folderNames(RecyclerView grid) {
        layout(grid);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.p_collect_folder_name_tv);
            if (name != null && name.isShown() && ((android.widget.TextView) name).length() > 0) {
                names.append(names.length() == 0 ? "" : ", ").append(((android.widget.TextView) name).getText());
            }
        }
        return names.toString();
    }

    private static View row(RecyclerView grid, String name) {
        layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (HomeMenu.text(grid.getChildAt(i), name) != null) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static void layout(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1200, 2000);
    }
}
