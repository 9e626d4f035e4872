package com.huawei.hwebgappstorepad.control.core.common.main;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the home menu items as they are added, removed or moved (a drag reorders the custom
 * menu).
 */
public class MenuItemAnimator extends DefaultItemAnimator {
}
