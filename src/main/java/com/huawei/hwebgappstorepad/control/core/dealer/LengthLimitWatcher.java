/*
 * Watches text changes and shows a single toast once the text passes 100 characters, arming the
 * warning again only when onTextEdited runs; the context from the constructor is used for the
 * toast.
 */
package com.huawei.hwebgappstorepad.control.core.dealer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.TextChangeListener;

/**
 * 文本内容字数监听
 */
public class LengthLimitWatcher implements TextChangeListener {
    private Context context;
    /**
     * Cleared after the toast is shown and set again by onTextEdited, so further typing past the
     * limit does not repeat it.
     */
    private boolean showLimitWarning = true;
    private LimitListener listener;

    public LengthLimitWatcher(Context context, View root) {
        this.context = context;
    }

    public void restoreState(int pageType, Bundle saved) {
        init();
    }

    private void init() {
    }

    public interface LimitListener {

    }

    public void setListener(LimitListener listener) {
        this.listener = listener;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextEdited(Editable s) {
        showLimitWarning = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check is strictly greater than 100: 100 characters pass, and the 101st shows the
        // toast.
        if (s.toString().length() > 100) {
            if (showLimitWarning) {
                showLimitWarning = false;
                ToastUtils.showToast(context, R.string.shopping_ask_price_mail_limit, true);
            }
        }

    }

    @Override
    public void onFocusChanged() {

    }
}
