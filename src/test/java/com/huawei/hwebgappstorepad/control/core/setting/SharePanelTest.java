/*
 * Drives the app's share panel from the settings menu and from a document's detail page, and
 * checks what each target does on a device with no sharing apps or, in one case, with the Facebook
 * app registered. Each test launches to the main screen through the driver, opens the panel and
 * taps a target through shareTo, which spaces taps more than 3 s apart. Results are read from the
 * activity's started intents and from the latest toast, so each assertion follows the tap it
 * checks.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.facebook.FacebookActivity;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.detail.CommonDetailFragment;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SharePanelTest {

    /**
     * One driver per test instance: setup starts its server and teardown stops it, so each test
     * runs against a freshly started server.
     */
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
     * Sharing the app: Twitter hands the text and link to the share sheet, Weibo's share comes
     * back cancelled (no Weibo client here), WeChat and Facebook say they aren't installed.
     */
    @Test
    public void eachShareTargetDoesWhatItsClientDoes() {
        MainActivity main = driver.launchToMain();
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_share_ll);

        shareTo(main, R.id.twitter_iv);
        // Twitter's share goes out as a chooser that wraps the real send intent in EXTRA_INTENT,
        // so the text is read from that inner intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent tweet = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.setting_share_text_context)));

        shareTo(main, R.id.weibo_iv);
        // Weibo's share answers only once the driver delivers the started activities back; with no
        // Weibo client the answer is the cancel toast.
        driver.deliverStartedActivities(main);
        assertEquals(main.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());

        // Each toast check reads only the latest toast, so it must directly follow the tap that
        // raised it.
        shareTo(main, R.id.weixinfriend_iv);
        assertEquals(main.getString(R.string.no_installed_wx), ShadowToast.getTextOfLatestToast());
        shareTo(main, R.id.face_book_iv);
        assertEquals(main.getString(R.string.no_installed_fb), ShadowToast.getTextOfLatestToast());
    }

    /** With the Facebook app installed, its share opens Facebook's share screen. */
    @Test
    public void facebookWithItsAppInstalledOpensItsShareScreen() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The package is registered before launch so the app sees Facebook as installed from its
        // first check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        MainActivity main = driver.launchToMain();
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_share_ll);
        shareTo(main, R.id.face_book_iv);
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A document's share popup hands its share link to Twitter's composer. */
    @Test
    public void aDocumentIsSharedWithItsLink() {
        MainActivity main = driver.launchToMain();
        DataInfo news = new DataInfo();
        news.setType(8);
        news.setDocName("{NEWS-EN-105}");
        news.setDocTitle("Campus switches launched");
        news.setDocPath("http://docs.example/unistar/mmc/res/mmc/doc/NEWS-EN-105");
        // Opens the document's detail page directly, without going through the menus; the page is
        // ready once CommonDetailFragment is on top of the task stack.
        main.toDetail(news, null);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommonDetailFragment);
        AccountSteps.tap(main, R.id.common_detail_share_layout_new);
        // The panel's targets show, each with a size and a picture.
        StartDriver.idleUntil(() -> AccountSteps.find(main, R.id.twitter_iv) != null
                && AccountSteps.find(main, R.id.twitter_iv).getWidth() > 0);
        // Each of the five targets must be laid out with a non-zero width and height and must
        // carry a picture.
        for (int id : new int[] {R.id.weibo_iv, R.id.weixinfriend_iv, R.id.weixin_circle_iv, R.id.face_book_iv, R.id.twitter_iv}) {
            ImageView target = (ImageView) AccountSteps.find(main, id);
            assertTrue(target.getWidth() > 0 && target.getHeight() > 0 && target.getDrawable() != null);
        }
        shareTo(main, R.id.twitter_iv);
        Intent tweet = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The tweet text doubles as the failure message, so a wrong link shows up in the report.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT), tweet.getStringExtra(Intent.EXTRA_TEXT).contains("NEWS-EN-105?p=NEWS-EN-105"));
    }

    /** The panel drops a tap within 3 s of the last one, so a user waits between targets. */
    private static void shareTo(MainActivity main, int id) {
        // The clock check needs strictly more than 3000 ms, so each call costs at least 3 s of
        // test time, the first call included.
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 3000);
        AccountSteps.tap(main, id);
    }
}
