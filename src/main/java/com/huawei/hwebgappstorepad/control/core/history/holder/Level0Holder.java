/*
 * Keeps the marker, title and clickable root of a level 0 row in a RecyclerView, so the adapter
 * binds them without searching the view again.
 */
package com.huawei.hwebgappstorepad.control.core.history.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstorepad.R;

public class Level0Holder extends RecyclerView.ViewHolder {
    private View marker;
    private TextView title;
    private BtnClickLayout root;

    /**
     * The root is cast to BtnClickLayout, so the row layout must use that type for lv0_item_root.
     */
    public Level0Holder(View itemView) {
        super(itemView);
        marker = itemView.findViewById(R.id.lv0_marker);
        title = (TextView)itemView.findViewById(R.id.lv0_title);
        root = (BtnClickLayout)itemView.findViewById(R.id.lv0_item_root);
    }

    public View getMarker() {
        return marker;
    }

    public TextView getTitle() {
        return title;
    }

    public BtnClickLayout getRoot() {
        return root;
    }
}
