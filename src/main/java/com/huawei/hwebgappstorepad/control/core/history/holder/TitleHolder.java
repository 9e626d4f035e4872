/*
 * Holds the single name text of a title row in a RecyclerView, looked up once in the constructor.
 */
package com.huawei.hwebgappstorepad.control.core.history.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class TitleHolder extends RecyclerView.ViewHolder {
    private TextView nameView;

    /**
     * Has the same fields as SubtitleHolder, so only the holder type separates the two row kinds.
     */
    public TitleHolder(View itemView) {
        super(itemView);
        nameView = (TextView)itemView.findViewById(R.id.tv_name);
    }

    public TextView getNameView() {
        return nameView;
    }
}
