/*
 * Keeps the name text and item layout found in a row view, for adapters that reuse a convertView
 * rather than RecyclerView holders.
 */
package com.huawei.hwebgappstorepad.control.core.history.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class ItemHolder {
    private TextView nameView;
    private LinearLayout itemLayout;

    /**
     * Takes an inflated row whose layout contains tv_name and ll_item; nothing else is stored.
     */
    public ItemHolder(View convertView) {

        nameView = (TextView) convertView.findViewById(R.id.tv_name);
        itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
    }

    public TextView getNameView() {
        return nameView;
    }

    public LinearLayout getItemLayout() {
        return itemLayout;
    }
}
