/*
 * Pages through a fixed set of views built beforehand, copied into an internal list when the
 * adapter is created. Each view is its own page key, so instantiateItem attaches the stored view
 * and destroyItem detaches it while the list keeps it for reuse. Errors in either step are logged,
 * not thrown.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Copying the caller's list means later changes to it do not alter the page count.
     */
    private List<View> views = new ArrayList<>(15);

    public ViewPagerAdapter(List<View> viewPagerList, Context context) {
        if (viewPagerList != null) {
            this.views.addAll(viewPagerList);
        }
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        try {
            // A view can have only one parent, so a view still attached elsewhere is removed from
            // there before being added here.
            if (this.views.get(position).getParent() == null) {
                viewGroup.addView(views.get(position), 0);
            } else {
                ((ViewGroup) this.views.get(position).getParent()).removeView(views.get(position));
                viewGroup.addView(views.get(position), 0);
            }
        } catch (Exception e) {
            LogUtils2.logInfo(e.toString());
        }

        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        try {
            // Only detaches the view; it stays in the list and is attached again when the page
            // comes back.
            viewGroup.removeView(this.views.get(position));
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
    }
}
