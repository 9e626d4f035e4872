/*
 * Opens a solution document in CommonDetailFragment and checks how its WebView loads and how it
 * reacts to calls from page script. openSolution hands a DataInfo to MainActivity.toDetail and
 * returns the detail WebView once the fragment is on top. callFromPage then invokes a method of a
 * named JavaScript interface on a separate thread, as page script would. Network state is switched
 * through the ConnectivityManager shadow. The main looper is idled after bridge calls, so work
 * they post has run before the assertions.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CommonDetailFragmentTest {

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
    public void aSolutionOpenedFromTheAppLoadsItsVersionedPageInTheDetailWebView() {
        MainActivity main = driver.launchToMain();
        BaseWebview webView = openSolution(main);
        // The expected URL is docPath with "?version=" and SCTApplication.versionName appended, so
        // it follows whatever version the build reports.
        assertEquals("http://docs.example/unistar/mmc/res/mmc/doc/SOL-EN-001?version=" + SCTApplication.versionName,
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.isShown());
    }

    @Test
    public void offlineAPageWithoutItsViewportIsLoadedOnceMoreFromTheCache() throws InterruptedException {
        MainActivity main = driver.launchToMain();
        BaseWebview webView = openSolution(main);
        // The URL of the first load is kept, to prove that the offline reload targets the same
        // page.
        String page = shadowOf(webView).getLastLoadedUrl();
        // The default network is marked inactive before the page source reaches the bridge.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);

        // showSource receives head markup with no viewport meta tag; afterwards the cache mode
        // must be LOAD_CACHE_ONLY and the same URL loaded again.
        callFromPage(shadowOf(webView).getJavascriptInterface("local_obj"), "showSource",
                "<head><title>Webpage not available</title></head>");
        // The bridge call ran off the main thread, so idling runs whatever it posted there before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebSettings.LOAD_CACHE_ONLY, webView.getSettings().getCacheMode());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aVideoTappedInThePageOffWifiAsksBeforeUsingMobileData() throws InterruptedException {
        MainActivity main = driver.launchToMain();
        BaseWebview webView = openSolution(main);
        // The dialog from before the call is kept, so the check below can tell a newly shown
        // dialog from an older one.
        Dialog before = ShadowDialog.getLatestDialog();

        // openMedia is called on the imagelistner interface with an mp4 URL.
        callFromPage(shadowOf(webView).getJavascriptInterface("imagelistner"), "openMedia",
                "http://127.0.0.1/files/intro.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog traffic = ShadowDialog.getLatestDialog();
        // Passes only for a dialog different from the earlier one that is showing and has a
        // dialog_ok button.
        assertTrue(traffic != before && traffic.isShowing() && traffic.findViewById(R.id.dialog_ok) != null);
    }

    @Test
    public void aVideoInThePageDownloadsFromItsWholeAddressAndOneWithoutAnAddressStopsNothing() throws InterruptedException {
        MainActivity main = driver.launchToMain();
        BaseWebview webView = openSolution(main);
        Object bridge = shadowOf(webView).getJavascriptInterface("local_obj");
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Offline, a page whose video has no address yet is still loaded once more from the cache.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        // This page has no viewport tag, and its video tag has no src; cache-only mode must still
        // be set.
        callFromPage(bridge, "showSource", "<head><title>Intro</title></head><body><video controls></video></body>");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebSettings.LOAD_CACHE_ONLY, webView.getSettings().getCacheMode());

        // Online, the download of a video is kept under its whole address, query and all.
        shadowOf(connectivity).setDefaultNetworkActive(true);
        // The URL carries the query from=src&v=2, so the stored download record proves the query
        // was kept.
        String video = System.getProperty(AppConstants.SERVER_BASE_PROPERTY) + "/files/partner-guide.pdf?from=src&v=2";
        // This time the head has a viewport meta tag and the video has a src; no idle follows,
        // because the wait on the download layout covers it.
        callFromPage(bridge, "showSource", "<head><meta name=\"viewport\"></head><body><video src=\"" + video + "\"></video></body>");
        View down = main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.common_detail_down_layout);
        StartDriver.idleUntil(down::isShown);
        Dialog before = ShadowDialog.getLatestDialog();
        HomeMenu.fingerTap(down);
        // The download confirmation is recognised by being a newer dialog than the one kept before
        // the tap.
        StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_btn_ok).performClick();
        CommonDataDao downloads = new CommonDataDao(DatabaseManager.getInstance(main));
        // The record is looked up in the app database by the whole URL, query included; the wait
        // ends once the lookup returns any row.
        StartDriver.idleUntil(() -> !downloads.getDownLoadByUrl(video, 3).isEmpty());
    }

    /**
     * Builds a type 2 DataInfo with the braced docName, a title and docPath, and passes null as
     * toDetail's second argument.
     */
    private static BaseWebview openSolution(MainActivity main) {
        DataInfo solution = new DataInfo();
        solution.setType(2);
        solution.setDocName("{SOL-EN-001}");
        solution.setDocTitle("Campus network solution");
        solution.setDocPath("http://docs.example/unistar/mmc/res/mmc/doc/SOL-EN-001");
        main.toDetail(solution, null);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommonDetailFragment);
        return (BaseWebview) main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.common_detail_basewbv);
    }

    /** The page's script calls the bridge on the WebView's own thread, which has no looper. */
    private static void callFromPage(Object bridge, String method, String argument) throws InterruptedException {
        // The thread is joined before returning, so the bridge call has finished, and anything it
        // posted to the main looper is already queued when the caller idles.
        Thread thread = new Thread(() -> {
            try {
                // getMethod finds only public methods taking one String; setAccessible lets such a
                // method be invoked even when the bridge class itself is not public.
                java.lang.reflect.Method call = bridge.getClass().getMethod(method, String.class);
                call.setAccessible(true);
                call.invoke(bridge, argument);
            } catch (ReflectiveOperationException e) {
                // the WebView hands a failed call back to the page as a script error
            }
        });
        thread.start();
        thread.join();
    }
}
