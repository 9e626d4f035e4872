/*
 * Holds the title and icon views of one custom-menu row, found by ID once when the holder is
 * built, so CustomMenuAdapter can rebind them without searching the view tree again.
 */
package com.huawei.hwebgappstorepad.control.core.common.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class CustomMenuViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private ImageView iconView;

    public CustomMenuViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.main_custom_menu_item_txt);
        iconView = (ImageView) itemView.findViewById(R.id.main_custom_menu_item_img);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
