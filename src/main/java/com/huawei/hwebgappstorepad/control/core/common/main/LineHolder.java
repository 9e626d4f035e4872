package com.huawei.hwebgappstorepad.control.core.common.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds a separator row of the main menu; the whole item view is the line.
 */
public class LineHolder extends RecyclerView.ViewHolder {
    private View lineView;

    public LineHolder(View itemView) {
        super(itemView);
        lineView = itemView;
    }

    public View getLineView() {
        return lineView;
    }
}
