package com.huawei.hwebgappstorepad.control.core.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;

/**
 * Taps a module of the home screen's "More" menu, scrolling the menu to it as a user does.
 */
public final class HomeMenu {

    private HomeMenu() {
    }

    public static void open(MainActivity main, int moduleId) {
        main.findViewById(R.id.ll_bottom_more).performClick();
        final RecyclerView menu = (RecyclerView) main.findViewById(R.id.ll_bottom_menu_recyclerView);
        StartDriver.idleUntil(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);
        for (int position = 0; position < menu.getAdapter().getItemCount(); position++) {
            menu.scrollToPosition(position);
            StartDriver.idleUntil(() -> !menu.isLayoutRequested());
            for (int i = 0; i < menu.getChildCount(); i++) {
                View item = menu.getChildAt(i);
                Object module = item.getTag(R.id.data);
                if (module instanceof CommonUseModle && ((CommonUseModle) module).getId() == moduleId) {
                    item.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no module " + moduleId + " in the menu");
    }

    /**
     * The shown view under root whose text is the given one, or null.
     */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
