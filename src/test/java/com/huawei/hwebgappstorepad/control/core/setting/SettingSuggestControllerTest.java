package com.huawei.hwebgappstorepad.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;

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
public class SettingSuggestControllerTest {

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
     * Feedback opened in Settings (Me > Settings > Feedback): the privacy box and Submit take a finger's touch, an
     * empty suggestion is refused, and one written with a photo picked in the album is sent and thanked for.
     */
    @Test
    public void feedbackInSettingsRefusesAnEmptySuggestionAndSendsOneWithAPhoto() throws Exception {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_setting_rl);
        AccountSteps.tap(main, R.id.setting_suggest_ll_new);
        AccountSteps.tap(main, R.id.setting_suggest_suggest_ll);
        HomeMenu.touchShown(main, R.id.huawei_privice_select);
        ((EditText) AccountSteps.find(main, R.id.setting_suggest_item_et)).setText("   ");
        HomeMenu.touchShown(main, R.id.setting_suggest_submit_bt);
        assertEquals(main.getString(R.string.setting_advice_no_empty), ShadowToast.getTextOfLatestToast());
        sendWithAPhoto(main);
    }

    /** Feedback from the Me menu's row sends a suggestion with a photo too. */
    @Test
    public void feedbackFromTheMeMenuSendsASuggestionWithAPhoto() throws Exception {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_main_yjfk_layout);
        AccountSteps.tap(main, R.id.setting_suggest_suggest_ll);
        AccountSteps.tap(main, R.id.huawei_privice_select);
        sendWithAPhoto(main);
    }

    /** A tap beside the photo dialog closes it as Cancel does: the screen is no longer secured and Back goes back. */
    @Test
    public void aTapBesideThePhotoDialogClosesItAsCancelDoes() {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_main_yjfk_layout);
        AccountSteps.tap(main, R.id.setting_suggest_suggest_ll);
        GridView photos = (GridView) AccountSteps.find(main, R.id.setting_suggest_gridview);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.setting_suggest_photo_iv).performClick();
        AccountSteps.tap(main, R.id.dialog_gray);

        assertEquals(null, AccountSteps.find(main, R.id.setting_photo));
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartDriver.idleUntil(() -> AccountSteps.find(main, R.id.setting_suggest_gridview) == null);
    }

    /** Picks a photo in the album, writes a suggestion and submits it with a finger; the server's thanks show. */
    private static void sendWithAPhoto(MainActivity main) throws Exception {
        EditText content = (EditText) AccountSteps.find(main, R.id.setting_suggest_item_et);
        GridView photos = (GridView) AccountSteps.find(main, R.id.setting_suggest_gridview);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.setting_suggest_photo_iv).performClick();
        AccountSteps.tap(main, R.id.setting_photo);
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        // The album screen hands back the media-store addresses of the pictures picked.
        ArrayList<String> picked = new ArrayList<>();
        picked.add(MediaStoreHost.pickedPicture(main.getCacheDir()).toString());
        shadowOf(main).receiveResult(album, 1, new Intent().putStringArrayListExtra("Photos", picked));

        content.setText("The map needs a legend");
        HomeMenu.touchShown(main, R.id.setting_suggest_submit_bt);
        String thanks = main.getString(R.string.setting_suggest_tks) + "Thanks for your feedback";
        StartDriver.idleUntil(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());
    }
}
