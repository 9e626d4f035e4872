/*
 * Supplies rows for a list of text entries. Each row shows one of the given strings, an icon
 * chosen by its position and the type code, and a divider under every row except the last. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页右键按钮adapter
 */
public class RightClickListAdapter extends BaseAdapter {

    /** Activity */
    private Activity activity;

    /**
     * Selects the icon scheme: 1 and 5 give icons for positions 0 to 3, and 2 and 6 give icons for
     * positions 0 and 1. Any other value sets no icon.
     */
    private int type;
    /** 数据 */
    private List<String> items;

    private LayoutInflater inflater;

    /**
     * Copies the strings into its own list, so later changes to the caller's list do not reach the
     * adapter. A null list makes addAll throw NullPointerException.
     */
    public RightClickListAdapter(Activity context, List<String> items, int type) {
        this.activity = context;
        this.items = new ArrayList<String>(15);
        this.items.addAll(items);
        this.inflater = LayoutInflater.from(this.activity);
        this.type = type;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.detailfragment_rightclick_listview, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.detailfragment_rightclick_listview_imageView1);
            viewHolder.title = (TextView) convertView.findViewById(R.id.detailfragment_rightclick_listview_textView1);
            viewHolder.divider = convertView.findViewById(R.id.detailfragment_rightclick_listview_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(items.get(position));
        // Icons are set only for the listed positions. Example: type 2 at position 3 sets no icon,
        // leaving the icon view untouched.
        if (type == 1 || type == 5) {
            if (position == 0) {
                viewHolder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.detail_product_contrast));
            } else if (position == 1) {
                viewHolder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.detail_near_by));
            } else if (position == 2) {
                viewHolder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.detail_online_ask));
            } else if (position == 3) {
                viewHolder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.detail_dealer_consult));
            }
        } else if (type == 2 || type == 6) {
            if (position == 0) {
                viewHolder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.detail_online_ask));
            } else if (position == 1) {
                viewHolder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.detail_dealer_consult));
            }
        }
        // Hides the divider on the last row only, e.g. position 3 of 4 items. It is reset on every
        // call because rows are recycled.
        if (position == this.items.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the three looked-up child views, so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        private View divider;
        private ImageView icon;
        private TextView title;

    }

}
