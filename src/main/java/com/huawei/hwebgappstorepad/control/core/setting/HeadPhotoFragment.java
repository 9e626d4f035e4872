/*
 * Lets the user crop a picture passed in through the fragment params and hands the cropped image
 * back to the hosting activity. createContentView inflates the layout, initViews looks up its
 * children, initPageData loads the picture into the clip layout's zoom view, and initListeners
 * wires the two buttons. Tapping use saves the clipped bitmap to the media store and finishes with
 * result code 13 carrying its URI. Tapping cancel either finishes the activity or pops the
 * fragment stack. The handler reacts to message 0 by showing a progress popup, and to message 1 by
 * parsing a JSON response, storing the returned image URL and finishing with result code 11.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.PhotoSelectedActivity;
import com.huawei.hwebgappstorepad.view.ClipImageLayout;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadPhotoFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Copy of the clipped bitmap, made by a PNG encode and decode, that is inserted into the media
     * store.
     */
    private Bitmap croppedBitmap;
    private Context context;
    private TextView cancelView;
    private TextView useView;
    private ClipImageLayout clipLayout;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Popup shown by resetProgress and dismissed by hideProgress; it and shimmerLayout are built
     * in initViews, so both methods need initViews to have run first.
     */
    private BasePopupWindow progress;
    private View mProgressView;
    /**
     * Root view from createContentView; initViews looks up every child in it, so createContentView
     * must run before initViews.
     */
    private View view;
    /**
     * Routes on msg.what: 0 shows the progress popup and 1 handles a response carried as a string
     * under the bundle key "json"; other values are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    resetProgress();
                    break;
                case 1:
                    hideProgress();
                    String json = msg.getData().getString("json");
                    try {
                        JSONObject jobject = new JSONObject(json);
                        if (jobject.has("statuscode")) {
                            String status = jobject.getString("statuscode");
                            // The status is compared with "200" ignoring case. On success with a
                            // userImageUrl key, the URL is saved in shared preferences and
                            // returned to the caller under "imageUrl" with result 11.
                            if ("200".equalsIgnoreCase(status)) {
                                if (jobject.has("userImageUrl")) {
                                    String url = jobject.getString("userImageUrl");
                                    Intent photoIntent = new Intent();
                                    photoIntent.putExtra("imageUrl", url);
                                    SharedPreferenceUtils.putString(getActivity(), "userImageUrl", url);
                                    getActivity().setResult(11, photoIntent);
                                    getActivity().finish();
                                }
                            } else {    //更新头像失败
                                // A status other than 200 shows the failure toast; a response with
                                // no statuscode key shows nothing.
                                ToastUtils.showToast(getActivity(), getString2(R.string.setting_update_photo_fail));
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils2.logError(e.getMessage());
                    }
                    // Reached on every path of message 1, including a JSON parse error and missing
                    // keys, so the screen closes whatever the response holds.
                    getActivity().finish();
                    break;
            }
        }
    };

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        context = activity;
    }

    @Override
    public void initViews() {
        clipLayout = (ClipImageLayout) view.findViewById(R.id.clipImageLayout);
        cancelView = (TextView) view.findViewById(R.id.setting_photos_cancle);
        useView = (TextView) view.findViewById(R.id.setting_photos_use);


        // Progress layout is inflated without a parent and placed in a popup of 88 dp square,
        // converted to pixels for the device density.
        mProgressView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pad_progressbar_layout, null);
        shimmerLayout = (ShimmerFrameLayout) mProgressView
                .findViewById(R.id.shimmer_frame_layout);
        progress = new BasePopupWindow(getActivity(), mProgressView, false,
                DensityUtil2.dipToPx(getActivity(), 88f),
                DensityUtil2.dipToPx(getActivity(), 88f));


    }

    @Override
    public void initPageData() {
        // Requires the params to hold a Parcelable Intent under "data".
        Intent pictureIntent = getParams().getParcelable("data");
        Uri localImageUri = pictureIntent.getData();
        // An intent without a data URI is searched for a Bitmap extra under "data"; if neither is
        // present, the zoom view stays empty.
        if (localImageUri == null) {
            Bundle extras = pictureIntent.getExtras();
            if (extras != null && extras.containsKey("data")) {
                Bitmap photo = (Bitmap) extras.get("data");
                clipLayout.getmZoomImageView().setImageBitmap(photo);
            }
        } else {
            clipLayout.getmZoomImageView().setImageURI(localImageUri);
        }

    }

    public void resetProgress() {
        // stopShimmerAnimation is called only when isAnimationStarted returns true.
        // startShimmerAnimation always runs, and then the popup is shown.
        if (shimmerLayout.isAnimationStarted()) {
            shimmerLayout.stopShimmerAnimation();
        }
        shimmerLayout.startShimmerAnimation();
        progress.showPopup();
    }

    /**
     * Stops the shimmer and dismisses the popup only when it is showing, so it can be called when
     * nothing is displayed.
     */
    public void hideProgress() {
        shimmerLayout.stopShimmerAnimation();

        if (progress != null) {
            if (progress.isPopupShowing()) {
                progress.dismissPopup();
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflated without a parent and kept in view for initViews.
        view = inflater.inflate(R.layout.setting_head_photo_ll, null);
        return view;
    }

    /**
     * Click listeners are attached only here, so both buttons ignore taps until initListeners
     * runs.
     */
    @Override
    public void initListeners() {
        cancelView.setOnClickListener(this);
        useView.setOnClickListener(this);
    }


    /**
     * Set on the first tap of use that passes the network check and not cleared anywhere in this
     * class, so later taps on use do nothing, including after a failed save.
     */
    private boolean isUploading = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_photos_cancle:
                // Requires the host to be a PhotoSelectedActivity; its isFinishOnBack decides
                // between closing the whole activity and going back one fragment.
                if (((PhotoSelectedActivity) getActivity()).isFinishOnBack()) {
                    getActivity().finish();
                } else {
                    getStackManager().back();
                }
                break;
            case R.id.setting_photos_use:
                // Without a connection only a toast appears and isUploading stays false, so the
                // user can tap again once online.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (!isUploading) {
                        isUploading = true;
                        Bitmap bitmap = clipLayout.getClippedBitmap();
                        ByteArrayOutputStream baos=new ByteArrayOutputStream();
                        // PNG is lossless and ignores the quality value; decoding the bytes yields
                        // a new bitmap rather than the clip layout's own one.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte [] buffer=baos.toByteArray();

                        croppedBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        // insertImage with null title and description returns the new content URI
                        // as a string, or null when the insert fails.
                        String insertedUrl = MediaStore.Images.Media
                                .insertImage(getActivity().getContentResolver(), croppedBitmap, null, null);
                        if (insertedUrl == null) {
                            ToastUtils.showToast(getActivity(), getString2(R.string.setting_update_photo_fail));
                            // Leaves the switch without finishing, so the crop screen stays open
                            // behind the failure toast.
                            break;
                        }
                        Uri photoUri = Uri.parse(insertedUrl);

                        Intent data = new Intent();
                        data.setData(photoUri);
                        // Result 13 carries a local media-store URI, while the handler's result 11
                        // carries a remote image URL in an extra.
                        getActivity().setResult(13, data);
                        getActivity().finish();
                    }
                } else {
                    ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.setting_network_bad), true);
                }

                break;
            default:
                break;
        }
    }
}
