/*
 * Holds the single name TextView of a condition row, looked up once when the holder is created so
 * ConditionAdapter can rebind it without searching the layout again.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class ConditionViewHolder extends RecyclerView.ViewHolder{

    private TextView nameView;

    public ConditionViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
    }

    public TextView getNameView() {
        return nameView;
    }
}
