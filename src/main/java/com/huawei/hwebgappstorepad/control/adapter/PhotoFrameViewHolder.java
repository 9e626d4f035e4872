/*
 * Holds the views of one frame item: the root that takes clicks, the frame image, and three
 * ViewStub badges for the default, selected and locked states. PhotoFrameAdapter shows and hides
 * the badges through the getters.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstorepad.R;

public class PhotoFrameViewHolder extends RecyclerView.ViewHolder {
    /**
     * The badges are ViewStubs, so each badge layout is inflated only when the adapter first makes
     * it visible.
     */
    private ViewStub selectedState;
    private ViewStub defaultState;
    private ViewStub lockState;
    private ImageView photoFrame;
    private RelativeLayout root;

    public PhotoFrameViewHolder(View v) {
        super(v);
        root = v.findViewById(R.id.root);
        photoFrame = v.findViewById(R.id.photo_frame);
        defaultState = v.findViewById(R.id.photo_frame_default_state);
        selectedState = v.findViewById(R.id.photo_frame_selected_state);
        lockState = v.findViewById(R.id.photo_frame_lock_state);
    }

    public ViewStub getDefaultState() {
        return defaultState;
    }

    public ViewStub getLockState() {
        return lockState;
    }

    public ImageView getPhotoFrame() {
        return photoFrame;
    }

    public ViewStub getSelectedState() {
        return selectedState;
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
