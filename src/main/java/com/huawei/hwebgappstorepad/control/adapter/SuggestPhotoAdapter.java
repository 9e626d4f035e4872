/*
 * Binds a list of feedback photo slots to image views, where each item's label picks what the slot
 * shows. A blank or null-literal label shows the add button, the label "empty" shows a placeholder
 * background, and any other label is handed to the image loader. Taps go to the registered
 * listener: an add slot calls onAddClicked, a photo slot calls onPhotoClicked with its position,
 * and a placeholder calls neither.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumTextItem;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.List;

/**
 * 反馈建议添加照片适配器
 */
public class SuggestPhotoAdapter extends BaseAdapter {
    private Context context;

    private List<ForumTextItem> photos;

    /**
     * Optional; while it is null, taps on any slot are ignored.
     */
    private SuggestPhotoClickListener listener;

    public void setOnSettingSuggestPhotoClickListener(SuggestPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface SuggestPhotoClickListener {
        public void onAddClicked();

        public void onPhotoClicked(int positon);
    }

    public SuggestPhotoAdapter(Context context, List<ForumTextItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list gives zero slots, so getItem and getView are never called for it.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SuggestPhotoViewHolder holder = null;

        if (convertView == null) {
            holder = new SuggestPhotoViewHolder();
            convertView = View.inflate(context, R.layout.setting_suggest_photo_view, null);
            holder.photoView = (ImageView) convertView.findViewById(R.id.setting_suggest_photo_iv);
            convertView.setTag(holder);
        } else {
            holder = (SuggestPhotoViewHolder) convertView.getTag();
        }

        final ForumTextItem photo = photos.get(position);
        // Clears any photo left on a reused view before the slot is bound again.
        holder.photoView.setImageDrawable(null);
        if (StringUtils2.isEmptyOrNullLiteral(photo.getLabel())) {
            holder.photoView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yjfk_add_btn));
        } else {
            if ("empty".equals(photo.getLabel())) {
                holder.photoView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yjfk_bk_pic));
            } else {
                // Loads the image found at the label into the slot's view.
                ImageLoaderFactory.getDefault()
                        .loadImage(context, holder.photoView, photo.getLabel(), 1, null);
            }
        }

        // A new listener is set on each bind, replacing the one from the row this view last
        // showed, so it holds this position and item.
        holder.photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The two checks cannot both pass, and a label of "empty" passes neither, so
                    // placeholder taps do nothing.
                    if (StringUtils2.isEmptyOrNullLiteral(photo.getLabel())) {
                        listener.onAddClicked();
                    }

                    if (!StringUtils2.isEmptyOrNullLiteral(photo.getLabel())
                            && !"empty".equals(photo.getLabel())) {
                        listener.onPhotoClicked(position);
                    }
                }

            }
        });

        return convertView;
    }

    private static class SuggestPhotoViewHolder {
        private ImageView photoView;
    }

}
