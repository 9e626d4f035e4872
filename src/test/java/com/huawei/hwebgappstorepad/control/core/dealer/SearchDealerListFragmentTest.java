/*
 * Drives the dealer search page end to end under Robolectric. Each test starts the server through
 * StartDriver, launches MainActivity, opens home-menu module 6 and waits for
 * SearchDealerListFragment to be on top of the task stack. One test picks a province in the form
 * and searches. The other supplies a position through LocationClient.LOCATION_PROPERTY and only
 * opens the page. Both read result rows through titleOfRow, then wait until markerCount, which
 * finds the first MapView via firstMap, equals the row count.
 */
package com.huawei.hwebgappstorepad.control.core.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
public class SearchDealerListFragmentTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own
     * StartDriver and the start and stop calls pair up per test.
     */
    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        // The location property is a JVM-wide system property, so it is cleared here; otherwise a
        // position set by one test would carry into the next.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        driver.stopServer();
    }

    /** The user lets the app know where he is. */
    @Before
    public void grantLocation() {
        // Granting on the application shadow makes permission checks report both coarse and fine
        // location as granted, with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static SearchDealerListFragment openDealerSearch(MainActivity main) {
        HomeMenu.open(main, 6);
        // The wait ends only on this instanceof check, so the cast on the next line cannot fail.
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SearchDealerListFragment);
        return (SearchDealerListFragment) main.getTaskStack().getTopFragment();
    }

    /** The markers the map shows. */
    private static int markerCount(View page) {
        try {
            // The private overlays field of the map is read by reflection, and its list size is
            // taken as the marker count; a missing field becomes an AssertionError that fails the
            // test.
            java.lang.reflect.Field overlays = BaiduMap.class.getDeclaredField("overlays");
            overlays.setAccessible(true);
            return ((List<?>) overlays.get(firstMap(page).getMap())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search over the view tree, visiting children in index order; it returns the
     * first MapView met, or null when the subtree holds none.
     */
    private static MapView firstMap(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView map = firstMap(((ViewGroup) view).getChildAt(i));
                if (map != null) {
                    return map;
                }
            }
        }
        return null;
    }

    private static String titleOfRow(ListView list, int position) {
        // The adapter builds a fresh row with no view to recycle, so the title reflects the data
        // at that position even when the row is not on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tex_title)).getText().toString();
    }

    @Test
    public void aProvincePickedInTheFormListsItsDealersWithAMarkerEach() {
        MainActivity main = driver.launchToMain();
        View page = openDealerSearch(main).getContentView();
        // Tapping layout_country fills ll_country with TextView children, which can arrive later;
        // that is why the children are waited for before the loop.
        page.findViewById(R.id.layout_country).performClick();
        ViewGroup provinces = (ViewGroup) page.findViewById(R.id.ll_country);
        StartDriver.idleUntil(() -> provinces.getChildCount() > 0);
        // The loop does not stop at the first match, so every child labelled 北京 is clicked.
        for (int i = 0; i < provinces.getChildCount(); i++) {
            if ("北京".equals(((TextView) provinces.getChildAt(i)).getText().toString())) {
                provinces.getChildAt(i).performClick();
            }
        }
        // Results arrive asynchronously after search_btn, so the list is waited on before any row
        // is read.
        page.findViewById(R.id.search_btn).performClick();

        ListView list = (ListView) page.findViewById(R.id.search_dealer_listview);
        StartDriver.idleUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row title doubles as the failure message, so a failing assertion names the
            // dealer that lacks 北京.
            assertTrue(titleOfRow(list, i), titleOfRow(list, i).contains("北京"));
        }
        // Markers can be added after the rows show, so their count is waited on until it matches
        // the rows rather than compared once.
        StartDriver.idleUntil(() -> markerCount(page) == list.getAdapter().getCount());
    }

    @Test
    public void nearMeListsTheDealersAroundTheFixNearestFirstWithTheirDistance() {
        // The position is set before launch and removed again in stopServer.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "22.55,113.95");
        MainActivity main = driver.launchToMain();
        View page = openDealerSearch(main).getContentView();

        ListView list = (ListView) page.findViewById(R.id.search_dealer_listview);
        // No search is started in this test; more than one row must arrive just from opening the
        // page.
        StartDriver.idleUntil(() -> list.getAdapter().getCount() > 1);
        // Only the first row is checked by title, and it must contain 深圳.
        assertTrue(titleOfRow(list, 0), titleOfRow(list, 0).contains("深圳"));
        StartDriver.idleUntil(() -> markerCount(page) == list.getAdapter().getCount());
        View nearest = list.getAdapter().getView(0, null, list);
        // The first row's distance label passes when it holds at least one digit: "1.2km" matches
        // .*\d.*, while "--" does not.
        assertTrue(((TextView) nearest.findViewById(R.id.distance)).getText().toString().matches(".*\\d.*"));
    }
}
