/*
 * Turns a grid view into a pull-to-refresh and load-more grid with a header and a footer. init
 * adds the refresh header and two header placeholders, creates the footer, and registers the grid
 * as its own scroll listener so it can forward events to the listener a caller sets. onTouchEvent
 * tracks vertical drags. Near the top a drag grows the header's visible height, and near the end
 * it updates the footer state. A release past the measured header height starts a refresh through
 * RefreshLoadListener, and a Scroller driven by computeScroll animates the header back. On the
 * first setAdapter, invisible filler items pad the item count up to a multiple of nine, and then
 * the footer is appended.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.view.XListViewFooter;
import com.huawei.hwebgappstore.view.XListViewHeader;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ScrollListener;
import com.huawei.hwebgappstorepad.view.refresh.RefreshLoadListener;

/**
 * The refreshing flag blocks a new pull refresh until stopRefresh clears it. The loading flag only
 * stops drags from changing the footer state, and only setPullLoadEnable(true) clears it.
 */
public class XMidGridView extends XParentGridView implements AbsListView.OnScrollListener
{
    /**
     * 拖动距离的阻尼系数，用于减慢视图反应速度.
     */
    private static final float OFFSET_RADIO = 1.8F;
    
    /**
     * -1 means no finger position is recorded yet. handleTouchRelease restores this value, and
     * onTouchEvent seeds a fresh position when it sees it.
     */
    private float lastTouchY = -1F;
    
    /**
     * Off until setPullLoadEnable(true) is called. While it is off, requestLayout keeps the footer
     * hidden and drags never change the footer state.
     */
    private boolean pullLoadEnabled;
    
    private boolean pullRefreshEnabled = true;
    
    private boolean refreshing = false;
    
    private boolean loading;
    
    /** 滚动时引用的OnScrollListener */
    private OnScrollListener scrollListener;
    
    /** refresh或者load的回调listener */
    private RefreshLoadListener refreshListener;
    
    /**
     * Copied from onScroll so handleTouchMove can tell whether the last item is on screen. It
     * stays 0 until the first scroll callback arrives.
     */
    private int totalItemCount;
    
    /** header内容容器的高度 */
    private int headerHeight;
    
    private XListViewHeader header;
    
    /** 下拉刷新窗体的主容器RelativeLayout的引用. */
    private RelativeLayout headerContent;
    
    private XListViewFooter footer;
    
    /** 用于视图滚动. */
    private Scroller scroller;
    
    /** 记录进行scroller滚动的对象，0：表示是进行header滚动 */
    private int scrollPhase;
    
    /**
     * Makes placeholder padding happen only on the first setAdapter call; later adapters keep the
     * placeholders chosen at that time.
     */
    private boolean adapterInitialized = false;
    
    private LinearLayout placeholderView;
    
    private boolean footerEnabled = true;
    
    private Context context;
    
    /**
     * Read by addPlaceholder to choose the filler layout. It is set only through fillPlaceholders.
     */
    private int channelType;
    
    /**
     * 所有的构造函数都调用了init()方法.
     * 
     * @param context
     *            context
     */
    public XMidGridView(Context context)
    {
        super(context);
        init(context);
    }
    
    /**
     * Instantiates a new x mid grid view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public XMidGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    /**
     * Instantiates a new x mid grid view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public XMidGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /** 方法初始化. */
    private void init(Context context)
    {
        this.context = context;
        // The decelerating interpolator makes the header slow down as it settles during
        // resetHeader animations.
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Calls the super version so the grid reports its scrolls to this class. The override
        // below only stores the caller's listener, which onScroll and onScrollStateChanged then
        // forward to.
        super.setOnScrollListener(this);
        initHeader(context);
        footer = new XListViewFooter(context);
        // A footer click starts loading more, the same action as the listener that
        // setPullLoadEnable(true) installs again.
        footer.setOnClickListener(new ThrottledClickListener()
        {
            
            @Override
            public void onClick(View v, int viewId)
            {
                startLoadMore();
            }
        });
    }
    
    /**
     * 初始化头窗体充气器.
     * 
     * @param context
     *            the context
     */
    private void initHeader(Context context)
    {
        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        addHeader(header);
        // Two empty placeholders follow the refresh header, both added as header entries using the
        // item placeholder layout.
        for (int i = 0; i < 2; i++)
        {
            addPlaceholder(context, 0, 0);
        }
        // headerContent has no height until the first layout pass, so its height is read once at
        // that point and kept as the refresh threshold. Until then headerHeight is 0.
        header.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout()
                    {
                        headerHeight = headerContent.getHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }
    
    /**
     * 添加占位视图.
     * 
     * @param c
     *            the context
     * @param headerOrFooter
     *            0：作为header添加；1：作为footer添加
     * @param item
     *            0：条目占位视图；1：底部占位视图
     */
    private void addPlaceholder(Context c, int headerOrFooter, int item)
    {
        // item selects which layout to inflate, and headerOrFooter selects whether the view is
        // added as a header or as a footer.
        if (item == 0)
        {
            if (headerOrFooter == 0)
            {
                placeholderView = (LinearLayout) LayoutInflater.from(c).inflate(
                        R.layout.gridview_head_additionlayout, null);
            }
            else if (headerOrFooter == 1)
            {
                // Channel types 17 and 18 use a separate invisible item layout for filler cells;
                // every other value uses the default one.
                boolean isChannelItem = (channelType == 17) || (channelType == 18);
                placeholderView = isChannelItem ? (LinearLayout) LayoutInflater.from(c).inflate(
                        R.layout.gridview_channel_items_invisible, null) : (LinearLayout) LayoutInflater
                        .from(c).inflate(R.layout.gridview_item_invisible, null);
            }
        }
        else if (item == 1)
        {
            placeholderView = (LinearLayout) LayoutInflater.from(c).inflate(
                    R.layout.xlistview_footer_invisible, null);
        }
        
        if (headerOrFooter == 0)
        {
            addHeader(placeholderView);
        }
        else if (headerOrFooter == 1)
        {
            addFooter(placeholderView);
        }
    }
    
    
    /**
     * Returns true while no adapter has been set, because getParentAdapter stays null until
     * XParentGridView.setAdapter runs.
     */
    public boolean getCurAdapter()
    {
        return getParentAdapter() == null;
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        if (!adapterInitialized)
        {
            adapterInitialized = true;
            int count = adapter.getCount();
            // An empty adapter gets no filler cells and no footer entry, and the footer view is
            // hidden.
            if (count == 0)
            {
                footer.hide();
            }
            else
            {
                // Counts the filler cells needed to reach the next multiple of nine. For example,
                // 20 items give 9 - 2 = 7 fillers for 27 cells. 18 items give 9, which
                // fillPlaceholders treats as needing no fillers.
                int modColum = 9 - count % 9;
                this.fillPlaceholders(modColum, footerEnabled, channelType);
            }
        }
    }
    
    @Override
    public void requestLayout()
    {
        super.requestLayout();
        ListAdapter adapter = getAdapter();
        if (null != adapter)
        {
            // Runs on every layout request, so footer visibility follows the adapter: the footer
            // shows only with more than two items and pull loading enabled.
            if (adapter.getCount() > 2 && pullLoadEnabled)
            {
                footer.show();
            }
            else
            {
                footer.hide();
            }
        }
    }
    
    /**
     * 通过调用参数设置对header容器的显示或隐藏. <br>
     * <br>
     * 
     * @param enable
     *            参数可能是true或false
     */
    public void setPullRefreshEnable(boolean enable)
    {
        pullRefreshEnabled = enable;
        // Hides headerContent with INVISIBLE rather than GONE, so its space stays. Dragging still
        // grows the header, but it no longer changes the header state or triggers a refresh.
        if (!pullRefreshEnabled)
        {
            headerContent.setVisibility(View.INVISIBLE);
        }
        else
        {
            headerContent.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 通过调用参数设置对footer容器的显示或隐藏
     * 可以通过此方法调整底部窗体的可见性,false:不可见 or true:可见.
     * 
     * @param enable
     *            the new pull load enable
     */
    public void setPullLoadEnable(boolean enable)
    {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled)
        {
            footer.hide();
            // With its click listener removed, the hidden footer cannot start a load.
            footer.setOnClickListener(null);
        }
        else
        {
            // Clears any load in progress so drags can update the footer state again. State 0 is
            // the same value updateFooterHeight uses below its threshold.
            loading = false;
            footer.show();
            footer.setState(0);
            footer.setOnClickListener(new ThrottledClickListener()
            {
                
                @Override
                public void onClick(View v, int viewId)
                {
                    startLoadMore();
                }
            });
        }
    }
    
    /**
     * Ends a refresh started by the header: the header slides back and the next pull refreshes
     * again.
     */
    public void stopRefresh()
    {
        // Does nothing unless a refresh is running. Otherwise resetHeader then sees refreshing as
        // false and animates the header all the way down to 0.
        if (refreshing)
        {
            refreshing = false;
            resetHeader();
        }
    }
    
    public void setRefreshTime(String time)
    {
    }
    
    /**
     * 若外部设置的OnScrollListener同时实现了ScrollListener，则通知其视图发生了滚动.
     */
    private void notifyScrollChanged()
    {
        // Only listeners that also implement ScrollListener receive onScrollView. It is called
        // during header drags and on each header animation frame.
        if (scrollListener instanceof ScrollListener)
        {
            ScrollListener scrollInterface = (ScrollListener) scrollListener;
            scrollInterface.onScrollView(this);
        }
    }
    
    /**
     * 更新header的height位置.
     * 
     * @param y
     *            the new header height
     */
    private void updateHeaderHeight(float y)
    {
        // Adds the damped drag distance to the header's visible height. While idle and enabled,
        // state 1 marks passing the measured height and state 0 marks being below it.
        header.setVisiableHeight(header.getVisiableHeight() + y);
        if (pullRefreshEnabled && !refreshing)
        {
            if (header.getVisiableHeight() > headerHeight)
            {
                header.setState(1);
            }
            else
            {
                header.setState(0);
            }
        }
        // Keeps the grid pinned at its first position while the header grows or shrinks.
        setSelection(0);
    }
    
    /**
     * 松开刷新时, 当header的height位置大于设置的header的height值,
     * 则调用这个方法,进行页面滚动到header的height值位置.
     * refreshing状态header height又与拖动过程中改变的height值不同，因此进行scroller滚动过程中header height此时的高度配置
     */
    private void resetHeader()
    {
        // The target height is 0 unless a refresh is running, in which case it is headerHeight.
        // With headerHeight 100: idle at 60 animates from 60 to 0, refreshing at 150 animates from
        // 150 to 100, and refreshing at 80 does not move, so the header stays open at 80.
        int finalHeight = 0;
        int height = header.getVisiableHeight();
        if (height != 0 && (!refreshing || height > headerHeight))
        {
            if (refreshing && height > headerHeight)
            {
                finalHeight = headerHeight;
            }
            scrollPhase = 0;
            // Moves Y from the current height by finalHeight - height over 400 ms. Each frame,
            // computeScroll copies the current Y into the header height.
            scroller.startScroll(0, height, 0, finalHeight - height, 400);
            // invalidate triggers a draw, which calls computeScroll and starts the animation loop.
            invalidate();
        }
    }
    
    /**
     * 更新footer的height位置, footer其实就是个主容器，效果上就是将主容器marginBottom配置负值.
     * 
     * @param y
     *            the new footer height
     */
    private void updateFooterHeight(float y)
    {
        // The sum is only compared with 50 to choose the footer state; the footer's bottom margin
        // itself is not changed here.
        float footHeight = footer.getBottomMargin() + y;
        if (pullLoadEnabled && !loading)
        {
            if (footHeight > 50)
            {
                footer.setState(1);
            }
            else
            {
                footer.setState(0);
            }
        }
    }
    
    /**
     * 分页加载数据时调用这.
     */
    private void startLoadMore()
    {
        // Sets loading before the callback so drags stop changing the footer state. It stays set
        // until setPullLoadEnable(true) runs again.
        loading = true;
        footer.setState(2);
        if (refreshListener != null)
        {
            refreshListener.onLoadMore();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // If a gesture reaches this view without an ACTION_DOWN, the first event seeds the
        // position, so its delta is 0.
        if (lastTouchY == -1F)
        {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            
            // Extra fingers going down or up are ignored, so lifting a second finger does not
            // count as a release.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                break;
            
            // Every other action, including UP and CANCEL, is handled as a release.
            default:
                handleTouchRelease();
                break;
        }
        // Every event is still passed to the grid, so normal scrolling and clicks keep working
        // alongside the header and footer handling.
        return super.onTouchEvent(ev);
    }
    
    /**
     * 手指拖动时，进行控制.
     * 
     * @param ev
     *            the ev
     */
    private void handleTouchMove(MotionEvent ev)
    {
        // A positive deltaY means the finger moved down. lastTouchY is updated at once, so each
        // move adds only its own step.
        float deltaY = ev.getRawY() - lastTouchY;
        lastTouchY = ev.getRawY();
        int firstVisiblePosition=getFirstVisiblePosition();
        int lastvisiblePosition=getLastVisiblePosition();
        // At the top, the header takes the drag when it is already partly open or the finger moves
        // down; otherwise the footer check below applies.
        if (firstVisiblePosition == 0 && (header.getVisiableHeight() > 0 || deltaY > 0))
        {
            //deltaY 是视图在第一个位置时，拖动的Y，除以一个数字(1.8F) 是为了减慢视图反应速度
            updateHeaderHeight(deltaY / OFFSET_RADIO);
            notifyScrollChanged();
        }
        else
            if (lastvisiblePosition == totalItemCount - 1
                    && (footer.getBottomMargin() > 0 || deltaY < 0))
            {
                //deltaY 是视图在最后一个位置时，拖动的Y，除以一个数字(1.8F) 是为了减慢视图反应速度
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
    }
    
    /**
     * 判断 下拉刷新触发 下拉刷新回调RefreshLoadListener.onRefresh() 刷新数据.
     */
    private void handleTouchRelease()
    {
        // Restoring the sentinel makes the next gesture start from a fresh position.
        lastTouchY = -1; // reset
        // Release handling applies only while the first item is visible.
        if (getFirstVisiblePosition() == 0)
        {
            // 触发刷新
            if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight && !refreshing)
            {
                // refreshing is set before onRefresh, so resetHeader below settles the header at
                // headerHeight instead of closing it.
                refreshing = true;
                header.setState(2);
                if (refreshListener != null)
                {
                    refreshListener.onRefresh();
                }
            }
            // Runs on every release at the top, closing or settling the header even when no
            // refresh starts.
            resetHeader();
        }
    }
    
    @Override
    public void computeScroll()
    {
        // Returns false once the animation ends, so nothing more is scheduled after the last
        // frame.
        if (scroller.computeScrollOffset())
        {
            // Phase 0 is the only phase this class sets, so every running animation resizes the
            // header.
            if (scrollPhase == 0)
            {
                header.setVisiableHeight(scroller.getCurrY());
            }
            // postInvalidate requests another frame, which calls computeScroll again until the
            // scroller finishes.
            postInvalidate();
            notifyScrollChanged();
        }
        super.computeScroll();
    }
    
    @Override
    public void setOnScrollListener(OnScrollListener l)
    {
        // Only stores the listener; the grid keeps this view as its actual listener, which was set
        // in init.
        scrollListener = l;
    }
    
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollListener != null)
        {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        // Cached so handleTouchMove can detect that the last item is on screen.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null)
        {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    
    /**
     * 设置XListViewListener接口回调，供外部跟踪refresh or load执行时控制状态变化.
     * 
     * @param l
     *            the listener
     */
    public void setXGridViewListener(RefreshLoadListener l)
    {
        refreshListener = l;
    }
    
    /**
     * 重新填充底部占位视图，使最后一行补满.
     */
    public void fillPlaceholders(int modColum, boolean footerEnabled, int channelType)
    {
        // Stored first because addPlaceholder reads channelType to choose the filler layout.
        this.channelType = channelType;
        // Drops earlier footer entries, so repeated calls rebuild the fillers and footer instead
        // of appending to them.
        clearFooters();
        // 9 is the value setAdapter produces when the count is already a multiple of nine, so no
        // fillers are added.
        if (modColum != 9)
        {
            for (int i = 0; i < modColum; i++)
            {
                addPlaceholder(context, 1, 0);
            }
        }
        if (footerEnabled)
        {
            // When footerEnabled is true, an invisible footer placeholder goes in before the real
            // footer.
            addPlaceholder(context, 1, 1);
            addFooter(footer);
        }
    }
}
