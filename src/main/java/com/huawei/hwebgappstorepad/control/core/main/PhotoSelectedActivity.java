/*
 * Hosts a photo picker that opens either an album-category fragment or a head-photo fragment,
 * chosen by whether the launch intent carries an 'isphoto' extra. Photos come back through the
 * Handler exposed by getPhotoHandler and getResultHandler. A message with what 0 and a 'photos'
 * string list ends the activity with result code 1 and the list under 'Photos'.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.core.forum.AlbumCategoryFragment;
import com.huawei.hwebgappstorepad.control.core.setting.HeadPhotoFragment;

import java.util.ArrayList;

public class PhotoSelectedActivity extends BaseFragmentActivity {
    private Bundle args;
    private boolean finishOnBack = false;
    private int picNumber;
    /**
     * Messages with any what other than 0 are ignored.
     */
    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PhotoSelectedActivity.this.returnPhotos(msg.getData().getStringArrayList("photos"));
                    return;
                default:
                    return;
            }
        }
    };
    private boolean settingPhoto = false;
    private Bundle settingExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_selected_layout);
    }

    @Override
    public void initView() {
        LogUtils2.logInfo("initView");
    }

    @Override
    public void initData() {
        this.args = new Bundle();
        // -1 is the default when the caller sends no picNumber. It is passed on to the album
        // fragment unchanged.
        this.picNumber = getIntent().getIntExtra("picNumber", -1);
        this.settingPhoto = getIntent().getBooleanExtra("isSettingPhoto", false);
        Bundle extras = getIntent().getExtras();
        // Only the presence of the 'isphoto' key matters, not its value.
        if (extras == null || !extras.containsKey("isphoto")) {
            showSelectPhotoFragment();
            return;
        }
        // In head-photo mode Back always finishes the activity, and the whole extras bundle goes
        // to HeadPhotoFragment.
        setFinishOnBack(true);
        this.settingExtras = extras;
        showHeadPhotoFragment();
    }

    @Override
    public void initListener() {
        LogUtils2.logInfo("initListener");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back the activity finishes from the album category page or when
        // finishOnBack is set, and super still receives the key.
        if (KeyEvent.KEYCODE_BACK == keyCode && ((getTaskStack().getTopFragment() instanceof AlbumCategoryFragment) || this.finishOnBack)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showSelectPhotoFragment() {
        AlbumCategoryFragment f = new AlbumCategoryFragment(null);
        // picNumber and isSettingPhoto reach the fragment through args, not through the intent.
        this.args.putInt("picNumber", this.picNumber);
        this.args.putBoolean("isSettingPhoto", this.settingPhoto);
        f.setParams(this.args);
        showFragment(f, "selectphoto");
    }

    private void showHeadPhotoFragment() {
        HeadPhotoFragment headPhotoFragment = new HeadPhotoFragment();
        headPhotoFragment.setParams(this.settingExtras);
        showFragment(headPhotoFragment, "settingHeadPhotoFragmentphoto");
    }

    private void returnPhotos(ArrayList<String> result) {
        Intent returnIntent = new Intent();
        returnIntent.putStringArrayListExtra("Photos", result);
        setResult(1, returnIntent);
        finish();
    }

    public Handler getPhotoHandler() {
        return this.photoHandler;
    }

    /**
     * Returns the same Handler as getPhotoHandler.
     */
    public Handler getResultHandler() {
        return getPhotoHandler();
    }

    public boolean isFinishOnBack() {
        return this.finishOnBack;
    }

    public void setFinishOnBack(boolean finishOnBack) {
        this.finishOnBack = finishOnBack;
    }
}
