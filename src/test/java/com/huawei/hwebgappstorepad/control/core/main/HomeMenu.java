package com.huawei.hwebgappstorepad.control.core.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
     * Taps the view: the nearest of it and its parents that listens for clicks, or else the row of
     * the list it lies in.
     */
    public static void tap(View view) {
        View row = view;
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
            return;
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Signs in as the stand-in's user in the login dialog the app has opened.
     */
    public static void signIn(MainActivity main) {
        StartDriver.idleUntil(() -> shown(main, R.id.login_dailog_account) != null);
        ((EditText) shown(main, R.id.login_dailog_account)).setText("demo");
        ((EditText) shown(main, R.id.login_dailog_pwd)).setText("demo1234");
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        shown(main, R.id.login_dailog_submit).performClick();
        StartDriver.idleUntil(() -> shown(main, R.id.login_dailog_pwd) == null);
    }

    /**
     * Waits for the view with that id to show, then taps it a second later (the app takes one
     * tap a second).
     */
    public static void tapShown(MainActivity main, int id) {
        StartDriver.idleUntil(() -> shown(main, id) != null);
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        shown(main, id).performClick();
    }

    /** The view shown with that id, in the screen or in a popup over it; null while none shows. */
    public static View shown(MainActivity main, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            View view = shownIn(root, id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View shownIn(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownIn(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
