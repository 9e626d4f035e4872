/*
 * Robolectric tests of the favourites tab on the marketing materials page. They add, rename and
 * remove folders, check that a duplicate name is refused and that the default folder keeps its
 * name, and check that starring a cloud document files it in the default folder. openMaterials
 * opens the page and signs in; openFavourites then switches to the tab and waits for the grid.
 * typeName, folderNames and row are shared with FavouritesSyncTest. folderNames and row first
 * force a measure and layout of the grid, so the children they read match the current adapter
 * data.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
        String defaultFolder = main.getString(R.string.collect_default_folder);
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.m_collect_page_recycler_view);
        // A freshly signed-in user here has only the default folder.
        assertEquals(defaultFolder, folderNames(grid));

        // The add-folder control sits in the grid's last child, and clicking it opens the name
        // dialog that typeName fills.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.p_add_folder_layout).performClick();
        typeName(main, "Switches");
        // The new folder is listed before the default folder, so the expected text is "Switches, "
        // plus the default name.
        assertEquals("Switches, " + defaultFolder, folderNames(grid));

        // A long press on a folder's bottom area opens the same name dialog to rename it.
        row(grid, "Switches").findViewById(R.id.p_collect_bottom_layout).performLongClick();
        typeName(main, "Campus");
        assertEquals("Campus, " + defaultFolder, folderNames(grid));

        // The edit control turns on check boxes; the delete button then asks for confirmation,
        // which dialog_ok gives.
        page.findViewById(R.id.m_collect_top_layout_1_edit).performClick();
        row(grid, "Campus").findViewById(R.id.p_collect_item_check).performClick();
        page.findViewById(R.id.m_collect_btn_delete).performClick();
        HomeMenu.shown(main, R.id.dialog_ok).performClick();
        assertEquals(defaultFolder, folderNames(grid));
        // row returns null once no child shows the name, which proves the folder is gone and not
        // just unlisted.
        assertNull(row(grid, "Campus"));
    }

    /**
     * A name a folder already has (in any case) is refused, and the default folder keeps its name.
     */
    @Test
    public void aTakenNameIsRefusedAndTheDefaultFolderIsNotRenamed() {
        final MainActivity main = driver.launchToMain();
        View page = openFavourites(main);
        String defaultFolder = main.getString(R.string.collect_default_folder);
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.m_collect_page_recycler_view);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.p_add_folder_layout).performClick();
        typeName(main, "Switches");
        // "SWITCHES" differs from the existing "Switches" only in case, which is what the refusal
        // is tested against.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.p_add_folder_layout).performClick();
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.m_edit_editname) != null);
        ((EditText) HomeMenu.shown(main, R.id.m_edit_editname)).setText("SWITCHES");
        HomeMenu.shown(main, R.id.m_edit_dialog_ok).performClick();
        // The refusal shows as a toast and leaves the dialog open, so typeName, which waits for
        // the dialog to close, cannot be used; cancel closes it instead.
        assertEquals(main.getString(R.string.collect_upload_folder_exit), ShadowToast.getTextOfLatestToast());
        HomeMenu.shown(main, R.id.m_edit_dialog_cancel).performClick();
        assertEquals("Switches, " + defaultFolder, folderNames(grid));

        // For the default folder the long press must raise no name dialog, which the null check
        // shows.
        row(grid, defaultFolder).findViewById(R.id.p_collect_bottom_layout).performLongClick();
        assertNull(HomeMenu.shown(main, R.id.m_edit_editname));
    }

    /**
     * A document starred in the cloud list is kept in the default folder, where it shows.
     */
    @Test
    public void aStarredDocumentShowsInTheDefaultFolder() {
        final MainActivity main = driver.launchToMain();
        final View page = openMaterials(main);
        page.findViewById(R.id.ll_cloud_e_catalog_fragment).performClick();
        // The cloud list fills from the server after the tab switch, so the test waits for the row
        // to appear before tapping its star.
        StartDriver.idleUntil(() -> row((ListView) page.findViewById(R.id.downliad_list_lv), "Switch slides") != null);
        row((ListView) page.findViewById(R.id.downliad_list_lv), "Switch slides")
                .findViewById(R.id.download_info_adapter_collect_iv).performClick();
        assertEquals(main.getString(R.string.enshrine), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ll_collect_e_catalog_fragment).performClick();
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.m_collect_page_recycler_view);
        StartDriver.idleUntil(() -> grid.getChildCount() > 0);
        View folder = row(grid, main.getString(R.string.collect_default_folder));
        // "(1)" is the count text for the single starred document.
        assertEquals("(1)", ((TextView) folder.findViewById(R.id.p_collect_folder_name_count)).getText().toString());
        // Opening the folder shows its documents on the page, and the wait ends once the starred
        // title is shown.
        folder.findViewById(R.id.m_collect_mark_layout).performClick();
        StartDriver.idleUntil(() -> HomeMenu.text(page, "Switch slides") != null);
    }

    /** Opens the marketing materials from the home menu and signs in at the dialog it raises; gives the page. */
    static View openMaterials(MainActivity main) {
        HomeMenu.open(main, 14);
        HomeMenu.signInHere(main);
        // Waiting for ECatalogDownloadFragment on top of the task stack means the sign-in has
        // completed and the page is showing.
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ECatalogDownloadFragment);
        return main.getTaskStack().getTopFragment().getContentView();
    }

    /** Opens the marketing materials, signs in and shows the favourites tab. */
    private static View openFavourites(MainActivity main) {
        View page = openMaterials(main);
        page.findViewById(R.id.ll_collect_e_catalog_fragment).performClick();
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.m_collect_page_recycler_view);
        StartDriver.idleUntil(() -> grid.getChildCount() > 0);
        return page;
    }

    /**
     * The helper waits for the name field, types the name and confirms, then waits for the dialog
     * to close, so callers can read the grid as soon as it returns.
     */
    static void typeName(MainActivity main, String name) {
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.m_edit_editname) != null);
        ((EditText) HomeMenu.shown(main, R.id.m_edit_editname)).setText(name);
        HomeMenu.shown(main, R.id.m_edit_dialog_ok).performClick();
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.m_edit_editname) == null);
    }

    /** The names the grid shows, in order. */
    static String folderNames(RecyclerView grid) {
        // The grid is measured and laid out before its children are read.
        layout(grid);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.p_collect_folder_name_tv);
            // Children whose name view is missing, hidden or empty are skipped, so the text holds
            // folder names only.
            if (name != null && name.isShown() && ((TextView) name).length() > 0) {
                // The separator goes only before the second and later names, so "Switches" then
                // the default name give "Switches, " plus the default name.
                names.append(names.length() == 0 ? "" : ", ").append(((TextView) name).getText());
            }
        }
        return names.toString();
    }

    /**
     * Taking a ViewGroup lets the same lookup serve the RecyclerView grid and the ListView of
     * cloud documents.
     */
    static View row(android.view.ViewGroup grid, String name) {
        layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The first child in which HomeMenu.text finds the name wins, so with duplicate names
            // the upper one is returned.
            if (HomeMenu.text(grid.getChildAt(i), name) != null) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static void layout(View grid) {
        // Exact specs of 1200 by 2000 px force the measure even if the view has not been attached
        // and laid out by a real window pass.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1200, 2000);
    }
}
