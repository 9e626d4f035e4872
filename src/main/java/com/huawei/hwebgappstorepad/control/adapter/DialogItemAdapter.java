/*
 * Shows dialog rows that each pair the icon resource and title at the same index, and reports
 * clicks by row position through OnItemClickListener. Both input lists are copied into the
 * adapter's own lists, and the row count follows the icon list alone.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

import java.util.ArrayList;
import java.util.List;

public class DialogItemAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> icons;
    private List<String> titles;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    /**
     * If either list is null, neither is copied and the adapter starts with no rows.
     */
    public DialogItemAdapter(Context context, List<Integer> icons, List<String> titles, OnItemClickListener listener) {
        this.context = context;
        this.icons = new ArrayList<>(15);
        this.titles = new ArrayList<>(15);
        this.listener = listener;
        if (icons != null && titles != null) {
            this.icons.addAll(icons);
            this.titles.addAll(titles);
        }
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * A null or empty list is ignored, and titles are not replaced, so every index of the new list
     * needs a matching title.
     */
    public void setIcons(List<Integer> icons) {
        if (icons != null && icons.size() > 0) {
            this.icons.clear();
            this.icons.addAll(icons);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // titles must hold at least as many entries as icons, because getView reads both lists at
        // each position.
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses a recycled row through the holder kept in its tag, and sets a fresh click listener
     * each time so the reported position is the current row's, not the one the view was first
     * built for.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.detail_dialog_item, null);
            holder = new ViewHolder();
            holder.layout = view.findViewById(R.id.detail_dialog_item_layout);
            holder.icon = (ImageView) view.findViewById(R.id.detail_dialog_item_img);
            holder.title = (TextView) view.findViewById(R.id.detail_dialog_item_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.icon.setImageResource(icons.get(position));
        holder.title.setText(titles.get(position));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static class ViewHolder {
        private View layout;
        private ImageView icon;
        private TextView title;
    }

}
