/*
 * A RelativeLayout that inflates base_lv_one_item_second once in its constructor, adds it as a
 * child and keeps that layout's TextView, so callers can set or read the second-level category
 * name.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class BaseLv1ListViewItem extends RelativeLayout {

    private View secondItemView;
    private LayoutInflater inflater;
    private TextView secondTv;

    public BaseLv1ListViewItem(Context context) {
        this(context, null);
    }

    public BaseLv1ListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout root's own layout params, and addView then
        // gives it default ones.
        secondItemView = inflater
                .inflate(R.layout.base_lv_one_item_second, null);
        secondTv = (TextView) secondItemView
                .findViewById(R.id.base_lv1_item_second_tv);
        this.addView(secondItemView);
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondTv.setText(secondCategoryName);
    }

    public TextView getBaseLv1ItemSecondTv() {
        return secondTv;
    }

}
