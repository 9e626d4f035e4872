/*
 * Inflates a bar with comment and share areas into itself and forwards taps to a
 * DownloadActionListener. The comment area calls onStart and the share area calls onStop.
 * setECatalogData switches the comment area between a red, non-clickable commented state and a
 * gray, clickable state, depending on whether the bean's isReport is "1". When no listener is set,
 * taps do nothing.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.download.DownloadActionListener;

public class DownloadFunctionPopView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout commentLayout;
    private ImageView commentIcon;
    private TextView commentText;
    private LinearLayout shareLayout;
    private View rootView;
    private boolean isActive = false;
    private DownloadActionListener callback;
    private EcatalogBean ecatalogBean;


    public DownloadFunctionPopView(Context context) {
        this(context, null);
    }

    public DownloadFunctionPopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadFunctionPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initData();
        // Listeners are bound after initViews because they need the views it finds.
        bindListeners();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout to it, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.download_function_pop_view, this);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.download_function_comment_ll);
        commentIcon = (ImageView) rootView.findViewById(R.id.download_function_comment_iv);
        commentText = (TextView) rootView.findViewById(R.id.download_function_comment_tv);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.download_function_share_ll);
    }

    /**
     * Get view instances
     */
    public View getView() {
        return rootView;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    private void initData() {

    }

    private void bindListeners() {
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both areas share this listener, and the view id picks the action.
        switch (view.getId()) {
            case R.id.download_function_comment_ll:
                if (callback != null) {
                    callback.onStart();
                }
                break;
            case R.id.download_function_share_ll:
                if (callback != null) {
                    callback.onStop();
                }
                break;
        }
    }

    /**
     * Set data callback interface
     *
     * @param iDownloadFunctionPop callback
     */
    public void setiDownloadFunctionPop(DownloadActionListener iDownloadFunctionPop) {
        this.callback = iDownloadFunctionPop;
    }

    public void setECatalogData(EcatalogBean ecatalogBean) {
        this.ecatalogBean = ecatalogBean;
        // A null bean, or any isReport other than "1", gives the gray, clickable state.
        if(this.ecatalogBean != null && "1".equals(ecatalogBean.getIsReport())){
            commentIcon.setImageResource(R.drawable.score_red);
            commentText.setText(getResources().getString(R.string.download_have_comment));
            // With clickable set to false, taps no longer reach onClick, so a commented item
            // cannot send onStart again.
            commentLayout.setClickable(false);
        }else {
            commentIcon.setImageResource(R.drawable.score_gray);
            commentText.setText(getResources().getString(R.string.download_comment));
            commentLayout.setClickable(true);
        }
    }
}
