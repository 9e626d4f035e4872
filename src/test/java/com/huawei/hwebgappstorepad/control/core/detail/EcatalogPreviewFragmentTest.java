/*
 * Follows one search result into its e-catalogue preview and checks three reactions of the page. A
 * rating chosen in the score dialog makes the preview load a score script into its WebView. An
 * image tap, reported through the page's JavaScript interface, opens the photo preview. Reopening
 * the preview with the server base property set to another port on the local host loads the local
 * network error page. The Robolectric WebView shadow supplies the last loaded URL and the
 * registered interfaces, and findWebView finds the WebView in the preview's view tree.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstorepad.R;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EcatalogPreviewFragmentTest {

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
    public void aFoundECatalogueOpensInItsPreviewAndTakesARating() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.signIn(main);
        main.findViewById(R.id.home_search_layout).performClick();
        StartDriver.idleUntil(() -> main.getTaskStack().getStackSize() > 1);
        EditText word = (EditText) main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.edit_search_record);
        word.setText("handbook");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SearchListFragment);
        // Kept in a local because the same list view is tapped again after the two backs further
        // down.
        ListView results = (ListView) main.getTaskStack().getTopFragment().getContentView()
                .findViewById(R.id.search_activity_listview);
        HomeMenu.tapRow(results, "Campus switch handbook");

        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof EcatalogPreviewFragment);
        final View preview = main.getTaskStack().getTopFragment().getContentView();
        final WebView page = findWebView(preview);
        // Both are needed: a loaded URL shows the WebView has started, and the title shows the
        // document's details have arrived.
        StartDriver.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null
                && HomeMenu.text(preview, "Campus switch handbook") != null);
        preview.findViewById(R.id.bridge_page_bottom_score_ll).performClick();
        // The score dialog is taken from ShadowDialog as the latest one shown, so the test waits
        // until it exists and is showing.
        StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog score = ShadowDialog.getLatestDialog();
        // Chooses the row with id download_score_lv4_ll, then confirms with the dialog's OK.
        score.findViewById(R.id.download_score_lv4_ll).performClick();
        score.findViewById(R.id.download_dialog_ok).performClick();
        // The rating is taken: the page is told to show it.
        StartDriver.idleUntil(() -> "javascript:score()".equals(shadowOf(page).getLastLoadedUrl()));

        // A picture tapped in the page opens full screen, as the page's script reports the tap.
        Object pictures = shadowOf(page).getJavascriptInterface("imagePreviewListener");
        try {
            pictures.getClass().getMethod("openImage", int.class, String[].class).invoke(pictures, 1,
                    new String[] {"http://127.0.0.1/files/a.png", "http://127.0.0.1/files/b.png"});
        } catch (ReflectiveOperationException e) {
            // A missing method or a failing call becomes a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof PhotoPreviewFragment);

        // Opened again while the server cannot be reached, the preview shows the error page.
        main.getTaskStack().back();
        main.getTaskStack().back();
        // Sends the app's requests to port 1 on the local host, not to the stub server, so the
        // reopened preview cannot load its document.
        System.setProperty(AppConstants.SERVER_BASE_PROPERTY, "http://127.0.0.1:1");
        HomeMenu.tapRow(results, "Campus switch handbook");
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof EcatalogPreviewFragment);
        final WebView again = findWebView(main.getTaskStack().getTopFragment().getContentView());
        StartDriver.idleUntil(() -> shadowOf(again).getLastLoadedUrl() != null);
        // Only the prefix is checked, so any language suffix of the error page passes.
        assertTrue(shadowOf(again).getLastLoadedUrl().startsWith("file:///android_asset/html/networkError_"));
    }

    /**
     * Depth-first search of the view tree: returns root if it is a WebView, else the first WebView
     * found among its children in child order, or null when there is none.
     */
    private static WebView findWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
