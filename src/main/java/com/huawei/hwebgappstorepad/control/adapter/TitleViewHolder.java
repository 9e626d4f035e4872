/*
 * Holds the two title views of a title item, both found once in the constructor. Only the left one
 * has a getter, and CooperativePartnerAdapter fills it with the entry's title.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    private TextView leftTitle;
    private TextView rightTitle;

    public TitleViewHolder(View itemView) {
        super(itemView);
        leftTitle = (TextView) itemView.findViewById(R.id.title_left_tv);
        rightTitle = (TextView) itemView.findViewById(R.id.title_right_tv);
    }

    public TextView getLeftTitle() {
        return this.leftTitle;
    }
}
