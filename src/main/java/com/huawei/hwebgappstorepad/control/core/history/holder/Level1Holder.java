/*
 * Keeps the clickable root, title and marker of a level 1 row in a RecyclerView, each found once
 * when the holder is built.
 */
package com.huawei.hwebgappstorepad.control.core.history.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstorepad.R;

public class Level1Holder extends RecyclerView.ViewHolder {
    private BtnClickLayout root;
    private TextView title;
    private View marker;

    public Level1Holder(View itemView) {
        super(itemView);
        root = (BtnClickLayout) itemView.findViewById(R.id.lv1_item_root);
        title = (TextView)itemView.findViewById(R.id.lv1_title);
        // The marker is looked up under lv0_marker, the same id Level0Holder uses, so level 1 rows
        // need a view with that id.
        marker = itemView.findViewById(R.id.lv0_marker);
    }

    public TextView getTitle() {
        return title;
    }

    public View getMarker() {
        return marker;
    }

    public BtnClickLayout getRoot() {
        return root;
    }
}
