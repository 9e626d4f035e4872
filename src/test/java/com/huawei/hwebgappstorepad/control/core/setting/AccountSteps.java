package com.huawei.hwebgappstorepad.control.core.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.search.SearchRecordFragment;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * What a user does on the way to the account screens: the app takes one tap a second.
 */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** The view shown with that id, in the screen or in a popup over it; null while none shows. */
    public static View find(MainActivity main, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            View view = findShown(root, id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the view with that id to show (after a load, a tap or the server's answer) and gives it. */
    public static View waitFor(MainActivity main, int id) {
        StartDriver.idleUntil(() -> find(main, id) != null);
        return find(main, id);
    }

    public static void tap(MainActivity main, int id) {
        View view = waitFor(main, id);
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        view.performClick();
    }

    /** Opens the login dialog through the search, signs in as demo and goes back from the search it opens. */
    public static void signIn(MainActivity main) {
        tap(main, R.id.home_search_layout);
        ((EditText) find(main, R.id.login_dailog_account)).setText("demo");
        ((EditText) find(main, R.id.login_dailog_pwd)).setText("demo1234");
        tap(main, R.id.login_dailog_submit);
        StartDriver.idleUntil(() -> find(main, R.id.login_dailog_pwd) == null
                && main.getTaskStack().getTopFragment() instanceof SearchRecordFragment);
        main.getTaskStack().back();
    }
}
