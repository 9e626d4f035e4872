/*
 * Holds a level 1 row made of a title above a MyGridView of child items, both found once in the
 * constructor.
 */
package com.huawei.hwebgappstorepad.control.core.history.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.MyGridView;

public class Level1GridHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private MyGridView gridView;

    /**
     * gv_children must be a MyGridView in the inflated layout, or the cast fails.
     */
    public Level1GridHolder(View itemView) {
        super(itemView);
        title = (TextView)itemView.findViewById(R.id.lv1_title);
        gridView = (MyGridView)itemView.findViewById(R.id.gv_children);
    }

    public TextView getTitle() {
        return title;
    }

    public MyGridView getGridView() {
        return gridView;
    }
}
