/*
 * Shows photo frames in a RecyclerView with one frame selected at a time. Each bind loads the
 * frame image through Glide, shows a default or lock badge by the frame's state, and marks the
 * selected frame. A click moves the selected flag inside the shared SparseArray, rebinds every row
 * and reports the new position to the listener.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.PhotoFrameBean;

/**
 * 边框适配器，负责显示边框，加载边框等功能
 *
 */
public class PhotoFrameAdapter extends RecyclerView.Adapter<PhotoFrameViewHolder> {
    private Context context;
    private SparseArray<PhotoFrameBean> frames;
    private RequestOptions requestOptions;
    /**
     * Starts at 0 and is refreshed during binding from whichever frame reports isSelected, so the
     * click handler clears the flag on the right entry.
     */
    private int selectedPosition;
    private OnFrameSelectedListener selectListener;
    private PhotoFrameBean frame;

    public PhotoFrameAdapter(Context context, SparseArray<PhotoFrameBean> frames,
            OnFrameSelectedListener selectListener) {
        selectedPosition = 0;
        this.context = context;
        this.frames = frames;
        // All loads share these options: images are cached on disk in every form and resized to
        // 300 by 300 pixels.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(300, 300);
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public PhotoFrameViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view is inflated against the parent but not attached to it, because RecyclerView
        // adds it itself and the parent's layout params still apply.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.photo_frame_item, viewGroup, false);
        return new PhotoFrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull PhotoFrameViewHolder photoFrameViewHolder,
            final int position) {
        // position is used as a SparseArray key, so keys must run from 0 to size - 1. A missing key gives
        // null.
        frame = frames.get(position);
        // A frame url of "-1" marks the built-in default frame, which is loaded from a drawable;
        // any other frame is loaded from the value of getPhotoFrameId.
        if ("-1".equals(frame.getPhotoFrameUrl())) {
            Glide.with(context)
                    .load(R.drawable.photo_frame_default)
                    .apply(requestOptions)
                    .into(photoFrameViewHolder.getPhotoFrame());
        } else {
            Glide.with(context)
                    .load(frame.getPhotoFrameId())
                    .apply(requestOptions)
                    .into(photoFrameViewHolder.getPhotoFrame());
        }

        // State 0 shows the default badge, state 2 shows the lock badge, and any other state hides
        // both; making a ViewStub visible inflates its layout the first time.
        if (frame.getState() == 0) {
            photoFrameViewHolder.getDefaultState().setVisibility(View.VISIBLE);
            photoFrameViewHolder.getLockState().setVisibility(View.GONE);
        } else if (frame.getState() == 2) {
            photoFrameViewHolder.getDefaultState().setVisibility(View.GONE);
            photoFrameViewHolder.getLockState().setVisibility(View.VISIBLE);
        } else {
            photoFrameViewHolder.getDefaultState().setVisibility(View.GONE);
            photoFrameViewHolder.getLockState().setVisibility(View.GONE);
        }

        if (frame.isSelected()) {
            selectedPosition = position;
            photoFrameViewHolder.getSelectedState().setVisibility(View.VISIBLE);
        } else {
            photoFrameViewHolder.getSelectedState().setVisibility(View.GONE);
        }

        photoFrameViewHolder.getRoot().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The old entry is cleared before selectedPosition moves, then
                        // notifyDataSetChanged rebinds all rows so only the new frame shows as
                        // selected. Tapping the frame that is already selected clears and sets the
                        // same entry, so it stays selected, and the listener is still called.
                        frames.get(selectedPosition).setSelected(false);
                        selectedPosition = position;
                        frames.get(selectedPosition).setSelected(true);
                        notifyDataSetChanged();
                        if (selectListener != null) {
                            selectListener.onFrameSelected(selectedPosition);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public interface OnFrameSelectedListener {
        /**
         * 选择相框变化回调
         *
         * @param selectedPosition 当前被选中的相框位置
         */
        void onFrameSelected(int selectedPosition);
    }
}
