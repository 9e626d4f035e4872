/*
 * Caches the title text view and icon image view of a main-screen item, found once by ID when the
 * holder is created, and exposes them through getters for the adapter that binds these rows.
 */
package com.huawei.hwebgappstorepad.control.core.common.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class MainItemViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private ImageView iconView;

    public MainItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.fragment_main_item_txt);
        iconView = (ImageView) itemView.findViewById(R.id.fragment_main_item_img);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
