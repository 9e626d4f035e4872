/*
 * Leaves a one-pixel strip below every RecyclerView item as a separator, with no offset on the
 * left, top or right.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EcatalogItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //向左,上,右,底偏移一定距离,即设置顶部和底部的分隔高度,也可设置两边的偏移
        outRect.set(0, 0, 0, 1);
    }
}
