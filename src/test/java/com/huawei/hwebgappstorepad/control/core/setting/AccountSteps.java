package com.huawei.hwebgappstorepad.control.core.setting;

import android.view.View;
import android.widget.EditText;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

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
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public static void tap(MainActivity main, int id) {
        StartDriver.idleUntil(() -> find(main, id) != null);
        View view = find(main, id);
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        view.performClick();
    }

    /** Opens the login dialog through the search and signs in as demo. */
    public static void signIn(MainActivity main) {
        tap(main, R.id.home_search_layout);
        ((EditText) main.findViewById(R.id.login_dailog_account)).setText("demo");
        ((EditText) main.findViewById(R.id.login_dailog_pwd)).setText("demo1234");
        tap(main, R.id.login_dailog_submit);
        StartDriver.idleUntil(() -> main.findViewById(R.id.login_dailog_pwd) == null
                || !main.findViewById(R.id.login_dailog_pwd).isShown());
        main.getTaskStack().back();
    }
}
