/*
 * Lists video items through a list adapter, caching each row's views in a VideoViewHolder kept in
 * the row's tag. setData and addData fill the list and pass each batch to the ListCallback when
 * one is set. updateItem swaps one entry and marks it selected, and getView draws the title,
 * counts, selection colours and thumbnail. A thumbnail is loaded through ImageLoaderFactory only
 * when the app's auto-download setting allows it and the row's remembered URL has changed.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.lifecycle.ListCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Media list adapter
 * 
 */
public class MediaVideoListAdapter extends CountSwitchAdapter {
    private LayoutInflater inflater;

    /**
     * Created empty with room for 15 and afterwards only cleared, refilled or appended to, so it
     * is never null here.
     */
    private List<DataInfo> items;

    private ListCallback listCallback = null;

    private Context context;

    /**
     * Index of the highlighted row; it starts at 0, is set by updateItem and is reset to 0 by
     * setData on small loads.
     */
    private int selectedIndex;

    public MediaVideoListAdapter(Context context, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<DataInfo>(15);
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;
        try {
            // A recycled row already carries its holder in its tag; a new row is inflated and its
            // views are looked up once.
            if (convertView != null) {
                holder = (VideoViewHolder) convertView.getTag();
            }
            else {
                convertView = inflater.inflate(R.layout.multimedia_videolist_item, null);
                holder = new VideoViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.videoimage);
                holder.title = (TextView) convertView.findViewById(R.id.videoname);
                holder.commentText = (TextView) convertView.findViewById(R.id.media_list_comment_tv);
                holder.praiseText = (TextView) convertView.findViewById(R.id.media_list_praise_tv);
                holder.commentIcon = (ImageView) convertView.findViewById(R.id.media_list_comment_iv);
                holder.praiseIcon = (ImageView) convertView.findViewById(R.id.media_list_praise_iv);
                holder.rightView = convertView.findViewById(R.id.video_comment_right);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.media_item_layout);
                holder.readText = (TextView) convertView.findViewById(R.id.media_list_read_tv);
                convertView.setTag(holder);
            }
            DataInfo item = this.items.get(position);
            holder.title.setText(item.getDocTitle());
            // A click flag of 1 greys the title; any other value uses the normal colour.
            if (item.getIsClickFlag() == 1) {
                holder.title.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
            }
            else {
                holder.title.setTextColor(context.getResources().getColor(R.color.top_gray));
            }
            // SET SELECTED AND CANCEL SELECTED
            if (position == selectedIndex) {
                // The selected row gets a red right strip on a light grey background; every other
                // row is reset to white because its view may have been recycled.
                holder.rightView.setBackgroundColor(Color.parseColor("#bc272d"));
                holder.layout.setBackgroundColor(Color.parseColor("#f3f3f3"));
            }
            else {
                holder.rightView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            // For a non-empty URL, context must be a MainActivity so the app's settings can be
            // reached.
            if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
                SCTApplication application = ((MainActivity) context).app;
                // The URL last applied is kept in the thumbnail's R.id.data tag; when it equals
                // the current URL nothing is reloaded, so rebinding the same row does not restart
                // the download.
                if (holder.thumbnail.getTag(R.id.data) == null
                        || !((String) holder.thumbnail.getTag(R.id.data)).equals(item.getImageUrl())) {
                    // new load
                    holder.thumbnail.setTag(R.id.data, item.getImageUrl());
                    // With auto-download off, only the default icon is shown.
                    if (application.isAutoDownloadIcon()) {
                        try {
                            ImageLoaderFactory.getDefault().load(context, holder.thumbnail,
                                    item.getImageUrl(), 1, null);
                        }
                        catch (Exception ee) {
                            // A loader failure is only logged.
                            LogUtils2.logInfo(ee.getMessage());
                        }
                    }
                    else {
                        holder.thumbnail.setImageResource(R.drawable.lv_icon_default);
                    }
                }

            }
            else {
                // set default
                holder.thumbnail.setImageResource(R.drawable.lv_icon_default);
                // Clearing the tag makes the next non-empty URL bound to this view load again.
                holder.thumbnail.setTag(R.id.data, null);
            }
            // Counts are shown as decimal text through string concatenation.
            holder.commentText.setText("" + item.getCommentCount());
            holder.praiseText.setText("" + item.getPraiseCount());
            holder.readText.setText("" + item.getTemCount());
            return convertView;
        }
        catch (Exception e) {
            // Any failure while binding is logged, and the row is returned as far as it was
            // filled.
            LogUtils2.logError(e.toString());
            return convertView;
        }

    }

    /*
     * (non-Javadoc)
     * @see com.huawei.hwebgappstorepad.control.adapter.CountSwitchAdapter#updateItem(int, java.lang.Object)
     */
    @Override
    public void updateItem(int position, Object item) {
        // Only a position below the current size is replaced: with 5 items, position 2 swaps the
        // third entry and highlights it, while position 5 or more is ignored. The item must be a
        // DataInfo.
        if (this.items.size() > position) {
            this.items.remove(position);
            this.items.add(position, (DataInfo) item);
            // set selected
            this.selectedIndex = position;
            notifyDataSetChanged();
        }

    }

    /*
     * (non-Javadoc)
     * @see com.huawei.hwebgappstorepad.control.adapter.CountSwitchAdapter#setData(java.util.List)
     */
    @Override
    public void setData(List<?> data) {
        // Null data is ignored. The entries are copied into the existing list, so later changes to
        // the caller's list do not show. The selection returns to row 0 only for loads of 10 items
        // or fewer; bigger loads keep the previous index.
        if (data != null && items != null) {
            items.clear();
            this.items.addAll((List<DataInfo>) data);
            if (data.size() <= 10) {
                selectedIndex = 0;
            }

            super.notifyDataSetChanged();
            if (listCallback != null) {
                // The callback receives the batch just loaded, not the whole list.
                listCallback.onLoaded(data);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.hwebgappstorepad.control.adapter.CountSwitchAdapter#addData(java.util.List)
     */
    @Override
    public void addData(List<?> data) {
        // Null or empty batches are skipped without a redraw; otherwise the items are appended and
        // the selection is left as it was.
        if (data != null && items != null && data.size() > 0) {
            items.addAll((List<DataInfo>) data);
            super.notifyDataSetChanged();
            if (listCallback != null) {
                listCallback.onLoaded(data);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.hwebgappstorepad.control.adapter.CountSwitchAdapter#findPosition(java.util.List, int)
     */
    @Override
    public int findPosition(List<?> data, int position) {
        // Delegates to the inherited setDataByMode.
        return setDataByMode(data, position);
    }

    /**
     * Per-row cache of looked-up views, stored as the row's tag.
     */
    private static class VideoViewHolder {
        private ImageView thumbnail;

        private TextView title;

        private TextView commentText;

        private ImageView commentIcon;

        private TextView praiseText;

        private ImageView praiseIcon;

        private View rightView;

        private RelativeLayout layout;

        private TextView readText;
    }

}
