/*
 * Shows two rankings, week and history, as the two pages of a ViewPager kept in step with a
 * RadioGroup, and fills each list from its source ten rows at a time. createView inflates the tab
 * layout and both list pages, hands the tab view to the host, checks the week tab and then calls
 * setupLists. setupLists wires the pager adapter, both list adapters and the load-more listeners.
 * Selecting a tab moves the pager, and swiping the pager checks the matching tab. The source lists
 * are read by reference, so the first ten rows come from whatever they hold when createView runs.
 */
package com.huawei.hwebgappstorepad.control.core.setting.scoremall;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.setting.MyScoreFragment;
import com.huawei.hwebgappstorepad.control.core.setting.RankAdapter;
import com.huawei.hwebgappstorepad.control.core.setting.RankItemData;
import com.huawei.hwebgappstorepad.view.PullableListView;
import com.huawei.hwebgappstorepad.view.refresh.LoadStateListener;

import java.util.ArrayList;
import java.util.List;

public class RankTabPage extends BasePage {
    /**
     * Supplies the activity and resources, shows the tab view through setRankView, and has its
     * title and rank/mall texts refreshed from here.
     */
    private MyScoreFragment host;
    
    /**
     * Full ranking lists, held by reference; each visible list copies rows in order from the front
     * of its source.
     */
    private List<RankItemData> weekSource;
    private List<RankItemData> historySource;

    private View tabView;
    private RadioGroup tabGroup;
    private ViewPager pager;
    private View weekSelector;
    private View historySelector;
    
    /**
     * Pager pages in order: index 0 is the week page and index 1 the history page, matching
     * onPageSelected and selectTab.
     */
    private ArrayList<View> pageViews = new ArrayList<>(15);
    
    private View weekPageView;
    private PullableListView weekList;
    private RankAdapter weekAdapter;
    /**
     * Rows the week adapter shows; it only grows through appendWeekItems after setupLists clears
     * it.
     */
    private ArrayList<RankItemData> weekItems = new ArrayList<>(15);
    
    private View historyPageView;
    private PullableListView historyList;
    private RankAdapter historyAdapter;
    private ArrayList<RankItemData> historyItems = new ArrayList<>(15);
    
    /**
     * Created on the thread that builds this page, and used to delay each load-more by one second.
     */
    private Handler handler = new Handler();

    public RankTabPage(MyScoreFragment host, List<RankItemData> weekRankList,
            List<RankItemData> totalRankList) {
        this.host = host;
        this.weekSource = weekRankList;
        this.historySource = totalRankList;
    }
    
    @Override
    public void attach(BasePage source) {
        // The base attach runs createView and then bind; the title refresh and start come after,
        // once the views exist.
        super.attach(source);
        
        host.refreshTitle();
        start();
    }

    @Override
    public void createView() {
        tabView = LayoutInflater.from(host.getActivity()).inflate(
                R.layout.my_score_fragment_rank, null);
        
        tabGroup = (RadioGroup) tabView.findViewById(R.id.rg_type_my_score_fragment_rank);
        // Every change of the checked radio button goes to selectTab, which moves the pager and
        // the selector bars.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectTab(checkedId);
            }
        });
        
        pager = (ViewPager)tabView.findViewById(R.id.vp_rank_my_score_fragment_rank);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int pos) {
                // Checking the tab runs selectTab, which sets the pager to the page it is already
                // on; positions other than 0 and 1 are ignored.
                if (pos == 0) {
                    tabGroup.check(R.id.rb_week_my_score_fragment_rank);
                } else if (pos == 1) {
                    tabGroup.check(R.id.rb_history_my_score_fragment_rank);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        weekSelector = tabView.findViewById(R.id.v_selector_week_my_score_fragment_rank);
        historySelector = tabView.findViewById(R.id.v_selector_history_my_score_fragment_rank);
        
        // Both pages come from the same layout, so each list is found inside its own page view and
        // not inside tabView.
        weekPageView = LayoutInflater.from(host.getActivity())
                .inflate(R.layout.my_score_fragment_rank_view, null);
        historyPageView = LayoutInflater.from(host.getActivity())
                .inflate(R.layout.my_score_fragment_rank_view, null);
        
        weekList = (PullableListView)weekPageView.findViewById(R.id.plv_my_score_fragment_rank_view);
        historyList = (PullableListView)historyPageView.findViewById(R.id.plv_my_score_fragment_rank_view);
        
        weekList.setDivider(new ColorDrawable(0xFFE9E9E9));
        // The divider height is the base_line_dp dimension rounded to whole pixels; header and
        // footer dividers are turned off.
        weekList.setDividerHeight(Math.round(host.getResources2()
                .getDimension(R.dimen.base_line_dp)));
        weekList.setHeaderDividersEnabled(false);
        weekList.setFooterDividersEnabled(false);
        
        historyList.setDivider(new ColorDrawable(0xFFE9E9E9));
        historyList.setDividerHeight(Math.round(host.getResources2().getDimension(
                R.dimen.base_line_dp)));
        historyList.setHeaderDividersEnabled(false);
        historyList.setFooterDividersEnabled(false);
        
        host.setRankView(tabView);
        // Checking the week tab runs selectTab through the listener, which shows the week selector
        // and calls refreshRankText.
        tabGroup.check(R.id.rb_week_my_score_fragment_rank);
        
        setupLists();
    }

    @Override
    public void bind(BasePage source) {
    }

    @Override
    public void release() {
        Log.i("devlog", getClass().getName() + ":destroy");
    }

    @Override
    public void stop() {
        Log.i("devlog", getClass().getName() + ":stop");
    }

    @Override
    public void start() {
        Log.i("devlog", getClass().getName() + ":start");
    }
    
    /**
     * Builds the pager and both lists from scratch; clearing pageViews and the item lists first
     * means a second call does not duplicate pages or rows.
     */
    private void setupLists() {
        pageViews.clear();
        pageViews.add(weekPageView);
        pageViews.add(historyPageView);
        pager.setAdapter(new RankPagerAdapter());
        
        weekItems.clear();
        setupWeekAdapter();
        
        historyItems.clear();
        setupHistoryAdapter();
        
        // Example: a week source of 25 rows shows 10 now; two later loads add 10 and then 5, after
        // which pull-load turns off.
        appendWeekItems(10);
        appendHistoryItems(10);
        
        weekList.setEnablePullFresh(false);
        // appendWeekItems returns early on an empty source, so this check is what turns pull-load
        // off for an empty week list.
        if (weekItems.size() < weekSource.size()) {
            weekList.setEnablePullLoad(true);
        } else {
            weekList.setEnablePullLoad(false);
        }
        
        historyList.setEnablePullFresh(false);
        if (historyItems.size() < historySource.size()) {
            historyList.setEnablePullLoad(true);
        } else {
            historyList.setEnablePullLoad(false);
        }
        
        weekList.setLoadStateListener(new LoadStateListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Waits 1000 ms, appends the next ten rows, then calls finishLoading to end the
                // list's loading state.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appendWeekItems(10);
                        weekList.finishLoading();
                    }
                }, 1000);
            }
        });
        
        historyList.setLoadStateListener(new LoadStateListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appendHistoryItems(10);
                        historyList.finishLoading();
                    }
                }, 1000);
            }
        });
    }
    
    /**
     * Maps a radio button id to its page; any other id does nothing.
     */
    private void selectTab(int tabId) {
        switch (tabId) {
        case R.id.rb_week_my_score_fragment_rank:
            weekSelector.setVisibility(View.VISIBLE);
            historySelector.setVisibility(View.INVISIBLE);
            pager.setCurrentItem(0, true);
            // The week tab refreshes the host's rank text, and the history tab refreshes its mall
            // text.
            host.refreshRankText();
            break;
        case R.id.rb_history_my_score_fragment_rank:
            weekSelector.setVisibility(View.INVISIBLE);
            historySelector.setVisibility(View.VISIBLE);
            pager.setCurrentItem(1, true);
            host.refreshMallText();
            break;
        default:
            break;
        }
    }
    
    /**
     * Builds a new adapter over weekItems and attaches it to the week list; appendWeekItems later
     * calls notifyDataSetChanged on it.
     */
    private void setupWeekAdapter() {
        weekAdapter = new RankAdapter(weekItems, host.getActivity());
        weekList.setAdapter(weekAdapter);
    }
    
    private void setupHistoryAdapter() {
        historyAdapter = new RankAdapter(historyItems, host.getActivity());
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Appends up to count rows starting at the current size. Example: source 25, shown 20, count
     * 10 gives start 20, rows 20 to 24 are added and i 5 to 9 are skipped; the size then equals
     * 25, so pull-load is disabled. When every row is already shown, nothing changes and no notify
     * is sent.
     */
    private void appendWeekItems(int count) {
        if (weekItems.size() < weekSource.size()) {
            int start = weekItems.size();
            for (int i = 0; i < count; ++i) {
                if (start + i < weekSource.size()) {
                    weekItems.add(weekSource.get(start + i));
                }
            }
            
            if (weekItems.size() == weekSource.size()) {
                weekList.setEnablePullLoad(false);
            } else {
                weekList.setEnablePullLoad(true);
            }
            weekAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Same as appendWeekItems, for the history list and its source.
     */
    private void appendHistoryItems(int count) {
        if (historyItems.size() < historySource.size()) {
            int start = historyItems.size();
            for (int i = 0; i < count; ++i) {
                if (start + i < historySource.size()) {
                    historyItems.add(historySource.get(start + i));
                }
            }
            
            if (historyItems.size() == historySource.size()) {
                historyList.setEnablePullLoad(false);
            } else {
                historyList.setEnablePullLoad(true);
            }
            historyAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Reuses the two stored page views: instantiateItem adds the view at the position and returns
     * it as the key, so isViewFromObject compares identity, and destroyItem removes the view by
     * position.
     */
    private class RankPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
