/*
 * Shows a saved splash banner picture full screen and leaves on a tap. createContentView inflates
 * the splash layout, initViews picks the picture by language, and initPageData attaches the tap
 * listener to bannerImage, so it relies on initViews having run first.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;

/**
 * The splash banner opened from the settings panel: the banner picture the splash screen saved (prefs
 * pngUrl0 Chinese / pngUrl1 English), else the default splash art. A tap goes back.
 */
public class SplashBannerFragment extends BaseFragment {
    private View rootView;
    private ImageView bannerImage;

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.splash_activity, null);
        return rootView;
    }

    @Override
    public void initViews() {
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_url);
        // FIT_XY stretches the picture to fill the view without keeping its aspect ratio.
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Dealer type 0 reads key pngUrl0 and any other value reads pngUrl1; a missing entry
        // yields the empty default.
        String pngUrl = SharedPreferenceUtils.getString(getActivity(), "pngUrl" + (SCTApplication.dealerType == 0 ? 0 : 1), "");
        if (TextUtils.isEmpty(pngUrl)) {
            // With no saved address the bundled artwork is shown and no network load starts.
            bannerImage.setImageResource(R.drawable.splash_default_pad);
        } else {
            Glide.with(getActivity()).load(pngUrl).into(bannerImage);
        }
    }

    @Override
    public void initPageData() {
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the fragment stack manager instead of finishing the activity.
                getStackManager().back();
            }
        });
    }
}
