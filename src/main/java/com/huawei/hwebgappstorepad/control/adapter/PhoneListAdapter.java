/*
 * Shows a list of phone number strings, one TextView row per entry; getView inflates a fresh row
 * layout on every call and does not reuse convertView.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

import java.util.ArrayList;

/**
 * 展示手机列表
 *
 */
public class PhoneListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> phones;
    /**
     * itemView and phoneView hold only the row built by the latest getView call; each call
     * overwrites them.
     */
    private View itemView;
    private TextView phoneView;

    public PhoneListAdapter(Context context, ArrayList<String> phones) {
        this.context = context;
        this.phones = phones;
    }

    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public Object getItem(int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just list positions, so an id moves with its row when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        itemView = LayoutInflater.from(context).inflate(R.layout.phone_item, null);
        phoneView = (TextView) itemView.findViewById(R.id.phone_tv);
        phoneView.setText(phones.get(position));
        return itemView;
    }
}
