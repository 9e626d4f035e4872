/*
 * Hosts SCTFragments in a minimal SCTFragmentActivity whose container is the window's content
 * view, and checks its task stack. After one fragment is added and another shown, only the shown
 * one's view is in the container and it is on top. Back restores the first and leaves one entry.
 */
package com.huawei.unistart.fragment_jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCTFragmentActivityTest {

    /**
     * Public and static so Robolectric can create it; android.R.id.content makes the content frame
     * the fragment container.
     */
    public static class HostActivity extends SCTFragmentActivity {
        @Override
        public int getContainerId() {
            return android.R.id.content;
        }
    }

    static class TextFragment extends SCTFragment {
        private final String text;

        /**
         * Each fragment's content view is just a TextView with this text, enough to tell the pages
         * apart.
         */
        TextFragment(String text) {
            this.text = text;
        }

        @Override
        public View createContentView(LayoutInflater inflater) {
            TextView view = new TextView(inflater.getContext());
            view.setText(text);
            return view;
        }
    }

    @Test
    public void pushedFragmentIsShownAndBackReturnsToThePageBefore() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FrameLayout container = activity.getContentContainer();
        TextFragment home = new TextFragment("home");
        TextFragment detail = new TextFragment("detail");

        activity.getTaskStack().addFragment(home, "home");
        activity.getTaskStack().showFragment(detail, "detail");
        assertEquals(1, container.getChildCount());
        assertSame(detail.getContentView(), container.getChildAt(0));
        assertSame(detail, activity.getTaskStack().getTopFragment());

        // back returns true when it popped a page; afterwards home's view is again the container's
        // only child.
        assertTrue(activity.getTaskStack().back());
        assertEquals(1, container.getChildCount());
        assertSame(home.getContentView(), container.getChildAt(0));
        assertEquals(1, activity.getTaskStack().getStackSize());
    }
}
