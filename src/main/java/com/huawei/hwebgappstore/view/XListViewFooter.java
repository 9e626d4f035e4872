package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.R;

/**
 * Load-more footer of the list views. States: 0 "load more", 1 "release to load more",
 * 2 loading. The bottom margin of its content grows while the list is pulled up.
 */
public class XListViewFooter extends LinearLayout {

    private View contentView;
    private View progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(footer);
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = footer.findViewById(R.id.xlistview_footer_content);
        progressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * @param state 0 normal, 1 ready to load, 2 loading
     */
    public void setState(int state) {
        if (state == 2) {
            hintView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(state == 1 ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    public int getBottomMargin() {
        return ((LayoutParams) contentView.getLayoutParams()).bottomMargin;
    }

    /**
     * Collapses the footer to no height, for a list that has nothing more to load.
     */
    public void hide() {
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.height = 0;
        contentView.setLayoutParams(params);
    }

    public void show() {
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(params);
    }
}
