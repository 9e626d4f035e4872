package com.huawei.hwebgappstorepad.control.core.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
}
