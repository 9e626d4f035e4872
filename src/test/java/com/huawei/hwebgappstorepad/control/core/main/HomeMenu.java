package com.huawei.hwebgappstorepad.control.core.main;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.search.SearchRecordFragment;
import com.huawei.hwebgappstorepad.control.core.setting.AccountSteps;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * What a user's finger does on the screens: taps a module's tile (in the custom menu at the bottom
 * left, or else in the menu of all modules that the "more" button opens), finds a shown text.
 */
public final class HomeMenu {

    private HomeMenu() {
    }

    public static void open(MainActivity main, int moduleId) {
        View tile = find((RecyclerView) main.findViewById(R.id.ll_bottom_left_custom_menu), moduleId);
        if (tile == null) {
            main.findViewById(R.id.ll_bottom_more).performClick();
            tile = find((RecyclerView) main.findViewById(R.id.ll_bottom_menu_recyclerView), moduleId);
        }
        if (tile == null) {
            throw new AssertionError("no menu tile for module " + moduleId);
        }
        tile.performClick();
    }

    private static View find(final RecyclerView menu, int moduleId) {
        StartDriver.idleUntil(() -> menu.getChildCount() > 0);
        for (int position = 0; position < menu.getAdapter().getItemCount(); position++) {
            menu.scrollToPosition(position);
            menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(menu.getHeight(), View.MeasureSpec.EXACTLY));
            menu.layout(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
            RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(position);
            Object modle = holder == null ? null : holder.itemView.getTag(R.id.data);
            if (modle instanceof CommonUseModle && ((CommonUseModle) modle).getId() == moduleId) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * Signs in as demo through the search's login gate and comes back to the home screen from the search it opens.
     */
    public static void signIn(MainActivity main) {
        AccountSteps.tap(main, R.id.home_search_layout);
        StartDriver.idleUntil(() -> AccountSteps.find(main, R.id.login_dailog_pwd) != null);
        ((android.widget.EditText) AccountSteps.find(main, R.id.login_dailog_account)).setText("demo");
        ((android.widget.EditText) AccountSteps.find(main, R.id.login_dailog_pwd)).setText("demo1234");
        AccountSteps.tap(main, R.id.login_dailog_submit);
        StartDriver.idleUntil(() -> AccountSteps.find(main, R.id.login_dailog_pwd) == null
                && main.getTaskStack().getTopFragment() instanceof SearchRecordFragment);
        long signedIn = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - signedIn > 1500);
        while (main.getTaskStack().getStackSize() > 1) {
            main.getTaskStack().back();
        }
    }

    /**
     * Taps the list's row that shows the text.
     */
    public static void tapRow(final android.widget.AbsListView list, final String text) {
        StartDriver.idleUntil(() -> row(list, text) != null);
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Scrolls the list until a row shows the text; null when none does. */
    private static View row(android.widget.AbsListView list, String text) {
        for (int first = 0; first < list.getCount(); first++) {
            list.setSelection(first);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Taps the text where a finger would: on the nearest view under root, from the text up, that
     * listens to taps, or on the row of the list that holds it.
     */
    public static void tap(final View root, final String text) {
        StartDriver.idleUntil(() -> text(root, text) != null);
        View view = text(root, text);
        while (!view.hasOnClickListeners() && view != root) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The shown TextView under root whose text is the given one, or null.
     */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a user reads on the view shown with that id, once it has been shown for a second. */
    public static String wordsOnShown(MainActivity main, int id) {
        StartDriver.idleUntil(() -> shown(main, id) != null);
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        return wordsOn(shown(main, id));
    }

    /**
     * What a user reads on the view: the texts (an empty one's hint) of the TextViews in it that
     * have a size, joined by spaces; "" while the view is hidden, has no size or lies outside its
     * window.
     */
    public static String wordsOn(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > view.getRootView().getWidth()
                || at[1] + view.getHeight() > view.getRootView().getHeight()) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence words = ((TextView) view).length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            return words == null ? "" : words.toString();
        }
        StringBuilder words = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = wordsOn(((ViewGroup) view).getChildAt(i));
            words.append(words.length() > 0 && !child.isEmpty() ? " " : "").append(child);
        }
        return words.toString();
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
    public static void signInHere(MainActivity main) {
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

    /** Waits for the view with that id to show, then a second later touches it with a finger (see fingerTap). */
    public static void touchShown(MainActivity main, int id) {
        StartDriver.idleUntil(() -> shown(main, id) != null);
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        fingerTap(shown(main, id));
    }

    /**
     * A finger put down and lifted on the middle of the view, delivered to its window as the screen delivers it; the
     * view must lie inside its window with a size, where a finger reaches it. The app's loop then runs what is due.
     */
    public static void fingerTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        if (view.getWidth() == 0 || view.getHeight() == 0 || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()) {
            throw new AssertionError(view + " is " + view.getWidth() + "x" + view.getHeight() + " at (" + at[0] + ", "
                    + at[1] + "), out of a finger's reach in its " + root.getWidth() + "x" + root.getHeight() + " window");
        }
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // the click the touch sets off runs on the app's loop
    }

    /** A finger drags the screen up under the view, 300 px at a time, until the view lies inside its window. */
    public static void dragUpUntilInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int drags = 0; drags < 5 && at[1] + view.getHeight() > view.getRootView().getHeight(); drags++) {
            int x = at[0] + view.getWidth() / 2;
            long t = SystemClock.uptimeMillis();
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 700, 0));
            for (int i = 1; i <= 10; i++) {
                view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, 700 - 30 * i, 0));
            }
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 400, 0));
            long start = System.currentTimeMillis();
            StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 500);
            view.getLocationInWindow(at);
        }
    }

    /** The view shown with that id, in the topmost window that shows one; null while none shows. */
    public static View shown(MainActivity main, int id) {
        java.util.List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = shownIn(roots.get(i), id);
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
}
