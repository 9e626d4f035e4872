/*
 * Robolectric UI tests for the signed-in user's profile in settings: nickname, daily sign-in
 * points, photo frames and album avatar. openMyProfile launches the app, signs in, opens settings
 * and waits for the header to show the demo account's name, so each test starts from a loaded
 * profile. Each test then taps, fills dialogs or feeds activity results. It waits for the shown
 * text, a toast or a stored preference to change.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.PhotoSelectedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingMainFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    private MainActivity openMyProfile() {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        TextView name = (TextView) main.findViewById(R.id.setting_account_tv);
        // The name arrives after the settings screen opens, so a single read could see an empty or
        // stale value.
        StartDriver.idleUntil(() -> "Demo Partner".equals(name.getText().toString()));
        return main;
    }

    /** The header shows the signed-in user; a new nickname is sent and shown. */
    @Test
    public void aNewNicknameIsSentAndShown() {
        MainActivity main = openMyProfile();
        AccountSteps.tap(main, R.id.setting_edit_name_tv);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.setting_nick_name_edittv)).setText("Partner Two");
        // The nickname dialog is the latest dialog; its OK button sends the edited text.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_nick_name_ok_tv).performClick();
        TextView name = (TextView) main.findViewById(R.id.setting_account_tv);
        // The header changes only after the new name is sent, so the test waits for it.
        StartDriver.idleUntil(() -> "Partner Two".equals(name.getText().toString()));
    }

    /** Signing in for the day adds 5 points to the score shown, once. */
    @Test
    public void theDailySignInAddsFivePoints() {
        MainActivity main = openMyProfile();
        TextView score = (TextView) main.findViewById(R.id.setting_userscore_tv);
        // Waiting for the loaded 120 first means the single sign-in is measured from it: 120 + 5 =
        // 125.
        StartDriver.idleUntil(() -> "120".equals(score.getText().toString()));
        AccountSteps.tap(main, R.id.v_sign_in);
        StartDriver.idleUntil(() -> "125".equals(score.getText().toString()));
        // After use the button is disabled and the hint shows the swiped string, so the points
        // cannot be added twice.
        assertFalse(main.findViewById(R.id.v_sign_in).isEnabled());
        assertEquals(main.getString(R.string.swiped), ((TextView) main.findViewById(R.id.hint)).getText().toString());
    }

    /** The frames list shows the user's frames; choosing one is sent and the new frame shows. */
    @Test
    public void aChosenPhotoFrameIsSentAndShown() {
        MainActivity main = openMyProfile();
        AccountSteps.tap(main, R.id.setting_user_rl);
        AccountSteps.tap(main, R.id.setting_photo_frames_select);
        RecyclerView frames = (RecyclerView) AccountSteps.find(main, R.id.frame_content);
        // Four frames are listed; index 1, the second, is clicked before the next action sends the
        // choice.
        StartDriver.idleUntil(() -> frames.getChildCount() == 4);
        frames.getChildAt(1).performClick();
        AccountSteps.tap(main, R.id.next_action);
        StartDriver.idleUntil(() -> main.getString(R.string.photo_frame_change_success).equals(ShadowToast.getTextOfLatestToast()));
        // After success the frame background over the avatar shows.
        assertTrue(main.findViewById(R.id.setting_usericon_bg).isShown());

        // Opened again, the list comes with the frame in use shown.
        AccountSteps.tap(main, R.id.setting_user_rl);
        AccountSteps.tap(main, R.id.setting_photo_frames_select);
        RecyclerView again = (RecyclerView) AccountSteps.find(main, R.id.frame_content);
        // Reopened, the list still holds four frames.
        StartDriver.idleUntil(() -> again.getChildCount() == 4);
    }

    /** A picture chosen from the album is uploaded and becomes the avatar. */
    @Test
    public void anAlbumPictureIsUploadedAsTheAvatar() throws Exception {
        MainActivity main = openMyProfile();
        AccountSteps.tap(main, R.id.setting_user_rl);
        AccountSteps.tap(main, R.id.setting_photos_select);
        // The album screen is started for a result; the recorded intent is read from the shadow
        // and must target PhotoSelectedActivity.
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectedActivity.class.getName(), album.getComponent().getClassName());
        // The album screen hands back the cropped picture's media-store address.
        Uri picture = MediaStoreHost.pickedPicture(main.getCacheDir());
        // The picture's URI is fed back as the result for that same intent, with 13 passed as the
        // result code.
        shadowOf(main).receiveResult(album, 13, new Intent().setData(picture));
        // String.valueOf turns a missing value into "null", so contains does not throw while the
        // upload is pending. The wait ends when the stored avatar URL points under
        // /files/uploads/.
        StartDriver.idleUntil(() -> String.valueOf(SharedPreferenceUtils.getString(main, "userImageUrl")).contains("/files/uploads/"));
    }
}
