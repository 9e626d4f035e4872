package com.huawei.hwebgappstorepad.control.core.main;

import android.widget.PopupWindow;

/**
 * The popup touch interceptor the shop pages use: a rightward swipe closes the popup.
 */
public class PopupTouchInterceptor extends SwipeDismissListener {

    public PopupTouchInterceptor(PopupWindow popupWindow) {
        super(popupWindow);
    }
}
