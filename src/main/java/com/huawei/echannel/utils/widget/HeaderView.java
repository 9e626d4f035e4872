/*
 * The constructor inflates the header layout into this view, keeps its title text view for both
 * setTitleTxt overloads and makes the left image close the hosting activity.
 */
package com.huawei.echannel.utils.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.R;

/**
 * Title bar of BasicActivity: a back button that finishes the activity, and the title.
 */
public class HeaderView extends LinearLayout {

    private TextView mTitleView;

    public HeaderView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ulib_header_view, this, true);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        View back = findViewById(R.id.imv_left);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish is called only when the context is itself an Activity; with a wrapped
                // context the back button does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public void setTitleTxt(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * resId is a string resource id.
     */
    public void setTitleTxt(int resId) {
        mTitleView.setText(resId);
    }
}
