/*
 * Draws a horizontally scrolling row of tabs, one view per adapter page, and a slide bar under,
 * over or behind them. setCurrentItem marks a settled tab and centres it; onPageScrolled records
 * the pager's position and fraction, which both the tab colouring and drawSlideBar read, so the
 * bar glides between tabs while the pager moves. Tab taps are only passed on to the item listener,
 * and the selection comes back through setCurrentItem.
 */
package com.huawei.hwebgappstorepad.view.viewpage.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstorepad.view.viewpage.indicator.slidebar.ScrollBar;

/**
 * Horizontally scrolling row of tabs with a slide bar under (or over) the selected one. While the
 * pager scrolls, the bar moves between tabs, the tab colours blend, and the row scrolls so the
 * selected tab stays in view.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout tabsLayout;
    private IndicatorPagerAdapter adapter;
    private OnItemSelectedListener itemSelectedListener;
    private OnScrollColorListener scrollColorListener;
    private ScrollBar scrollBar;

    /**
     * selectedItem is the settled tab; scrollPosition and scrollOffset are the left tab and the
     * fraction of an ongoing scroll, reset to the selected tab and 0 whenever a tab is set.
     */
    private int selectedItem;
    private int scrollPosition;
    private float scrollOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorPagerAdapter adapter) {
        this.adapter = adapter;
        tabsLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getTabView(i, null, tabsLayout);
            // Each tab's listener reports the index captured here, not a tab looked up at click
            // time.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(position);
                    }
                }
            });
            tabsLayout.addView(tab);
        }
        // Keeps the previous selection while the new adapter still has that tab, else takes the
        // last tab: selected 5 with 3 tabs gives 2, and an empty adapter gives 0, where getChildAt
        // finds no tab and nothing is scrolled.
        setCurrentItem(Math.min(selectedItem, Math.max(0, adapter.getCount() - 1)));
    }

    @Override
    public void setCurrentItem(int item) {
        selectedItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            View tab = tabsLayout.getChildAt(i);
            tab.setSelected(i == item);
            colorTab(i, i == item ? 1f : 0f);
        }
        View selected = tabsLayout.getChildAt(item);
        if (selected != null) {
            // Scroll x that centres the tab: left 300 and width 100 in a 400-wide row give 300 -
            // 150 = 150; HorizontalScrollView clamps values past its ends, such as the negatives
            // of the first tabs.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        // Blends the two tabs the pager lies between: at offset 0.25 the left one gets 0.75 and
        // the right one 0.25. Past the last tab getChildAt returns null and colorTab skips it.
        colorTab(position, 1f - positionOffset);
        colorTab(position + 1, positionOffset);
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setOnTransitionListener(OnScrollColorListener listener) {
        this.scrollColorListener = listener;
        // Re-applies the selection so the new listener colours every tab at once rather than on
        // the next scroll.
        setCurrentItem(selectedItem);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    private void colorTab(int index, float percent) {
        View tab = tabsLayout.getChildAt(index);
        if (tab != null && scrollColorListener != null) {
            scrollColorListener.onTextScroll(tab, index, percent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // For CENTENT_BACKGROUND the bar is drawn before the tabs so they cover it; every other
        // gravity draws it on top of them.
        if (scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND) {
            drawSlideBar(canvas);
            super.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
            drawSlideBar(canvas);
        }
    }

    /**
     * Draws the bar centred on the point between the current tab and the next one that the pager
     * has reached. Its height comes from resolveWidth and its width from resolveScaledWidth.
     */
    private void drawSlideBar(Canvas canvas) {
        View current = tabsLayout.getChildAt(scrollPosition);
        if (scrollBar == null || current == null || adapter == null) {
            return;
        }
        float center = current.getLeft() + current.getWidth() / 2f;
        float tabWidth = current.getWidth();
        View next = tabsLayout.getChildAt(scrollPosition + 1);
        if (next != null) {
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            // Example: current centre 50, next centre 150 and offset 0.4 give 90; widths 100 and
            // 140 blend to 116.
            center += (nextCenter - center) * scrollOffset;
            tabWidth += (next.getWidth() - tabWidth) * scrollOffset;
        }
        int tabHeight = tabsLayout.getHeight();
        int barWidth = scrollBar.resolveScaledWidth(Math.round(tabWidth));
        int barHeight = scrollBar.resolveWidth(tabHeight);
        View slideView = scrollBar.getSlideView();
        // The slide view is measured and laid out at the bar's size on every draw, because that
        // size changes as the scroll moves between tabs of different widths.
        slideView.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        slideView.layout(0, 0, barWidth, barHeight);
        float top;
        switch (scrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                top = 0;
                break;
            case CENTENT:
            case CENTENT_BACKGROUND:
                top = (tabHeight - barHeight) / 2f;
                break;
            default:
                // BOTTOM, and any gravity not listed, puts the bar at the foot of the row.
                top = tabHeight - barHeight;
                break;
        }
        // The translation is undone afterwards, so anything drawn after the bar keeps the view's
        // own origin.
        int saveCount = canvas.save();
        canvas.translate(center - barWidth / 2f, top);
        slideView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Once the tabs have sizes, the selected one can be scrolled into view.
        View selected = tabsLayout.getChildAt(selectedItem);
        if (changed && selected != null) {
            // Jumps without animation, unlike setCurrentItem, and only when the bounds changed, so
            // ordinary relayouts don't undo a scroll the user made.
            scrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
