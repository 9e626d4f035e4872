/*
 * Holds a RecyclerView item's title view, looked up once in the constructor so binding does not
 * search the layout again.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class NormalViewHolder extends RecyclerView.ViewHolder {

    private TextView title;

    public NormalViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.normal_tv);
    }

    public TextView getTitleView() {
        return this.title;
    }
}
