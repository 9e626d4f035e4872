/*
 * Caches the root layout, icon and title of a plain list row, found once by id when the holder is
 * created, so each bind reuses them instead of searching the view tree again.
 */
package com.huawei.hwebgappstorepad.control.core.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class PlainViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout rootLayout;
    private ImageView icon;
    private TextView title;

    public PlainViewHolder(View itemView) {
        super(itemView);
        // The casts assume the layout declares these ids with these view classes: a wrong class
        // throws ClassCastException, and a missing id leaves the field null.
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.item_root);
        icon = (ImageView) itemView.findViewById(R.id.item_iv);
        title = (TextView) itemView.findViewById(R.id.item_tv);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }
}
