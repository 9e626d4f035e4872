/*
 * Provides an abstract base for pad screens that show a pull-to-refresh list on the left, a detail
 * area on the right, an optional catalogue filter popup and shimmer loading indicators. The
 * lifecycle goes in order: createContentView inflates the shared layout, initViews binds the views
 * and builds the loading popup, initPageData picks a layout by contentType, attaches an adapter
 * and calls the subclass's loadData, and initListeners wires up the back, retry and filter clicks.
 * Subclasses push results through setListData and appendListData. These copy the items into
 * dataList and report to the hosting activity. Subclasses build the filter with
 * showCatalogueDialog and receive the user's choices through onCatalogueSelected. An optional
 * ListViewController can supply its own adapter, setup, refresh and load-more behaviour.
 */
package com.huawei.hwebgappstorepad.control.common;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.CommonAdapters;
import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.CatalogueExpandableAdapter;
import com.huawei.hwebgappstorepad.control.adapter.DocListAdapter;
import com.huawei.hwebgappstorepad.control.adapter.MediaVideoListAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.ClickListener;
import com.huawei.hwebgappstorepad.control.common.callback.PositionClickListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.IndicatorHelper;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseCommonFragment extends BaseFragment implements CommomXListView.XListViewListener{

    protected LayoutInflater inflater;
    private View backView;
    protected TextView titleText;
    protected ImageView arrowIcon;
    private View rootView;
    protected FrameLayout contentFrame;
    protected View filterContainer;
    protected View filterBackground;
    protected LinearLayout newFilterLayout;
    protected TextView filterText;
    protected ImageView newFilterIcon;
    protected LinearLayout eventsLayout;
    private View emptyView;
    protected RelativeLayout switchLayout;
    protected LinearLayout huaweiTabLayout,secondTabLayout;
    protected TextView huaweiTabText,secondTabText;

    /**
     * Chooses the window title in getFilterTitle and, for 11 or 12, the events layout in
     * initPageData; it is also handed to each DocListAdapter this class creates.
     */
    protected int contentType; // 列表类型
    protected ViewPager viewPager;
    protected ScrollIndicatorView scrollIndicator;
    protected IndicatorHelper indicatorHelper;
    /**
     * showEmptyState hides detailView and shows noneView in its place.
     */
    private View detailView,noneView; // 右侧内容区
    /**
     * Stays null until showCatalogueDialog first runs, so filter clicks before that only reach
     * onFilterClick.
     */
    private PopupWindow filterPopup;
    private ExpandableListView catalogueList; // 过滤列表视图
    private FrameLayout noDataLayout = null; // 当前无可用内容（左侧列表为空时）

    protected PositionCallback itemClickCallback; // 列表项点击回调
    private CommomXListView listView; // 左侧列表视图
    private boolean firstLoad = true; // 是否第一次设置目录
    private TextView allTitleText;
    private TextView nearestTitleText;
    private CatalogueExpandableAdapter catalogueAdapter;
    /**
     * When true, and the filter is enabled, initPageData hides the old filter container and shows
     * newFilterLayout instead.
     */
    protected boolean hasNewFilter;
    private RelativeLayout nearestLayout;
    private RelativeLayout allLayout;
    /**
     * Holds the last catalogue child the user picked; 0 with selectedChild 0 doubles as the reset
     * state, which the popup does not scroll to.
     */
    private int selectedGroup;
    private int selectedChild;
    protected PullToRefreshLayout refreshLayout;
    private View progressView;
    /**
     * Set only through enableAllOption, and read when showCatalogueDialog builds the popup, so it
     * must be enabled before that call.
     */
    private boolean hasAllOption;
    private ShimmerFrameLayout shimmerLayout;
    private MyLoadingView loadingView;
    private FrameLayout listFrame;
    private View leadingView;
    private BasePopupWindow loadingPopup;
    /**
     * Optional hook; when set, it is initialised in initViews, may supply the adapter in
     * initPageData, and gets refresh and loadMore calls.
     */
    protected ListViewController listCallback;
    /**
     * Null until listCallback, setListAdapter or the first non-empty setListData or appendListData
     * provides one; a DocListAdapter is created in the last case.
     */
    private CommonAdapters.BaseListAdapter listAdapter; // 列表适配器
    protected Context activity;
    /**
     * Taken from the "position" parameter in initPageData; setCatalogues sets it back to 0 unless
     * told to inherit the selection.
     */
    private int position;
    
    private boolean showFilterFlag = true;//是否显示过滤入口
    private boolean displayFlag = true;//设置目录列表的显示
    /**
     * Set to true by showFilterText; initListeners attaches the filter, retry and new-filter click
     * handlers only while this is still false.
     */
    private boolean showFilter = false;

    /**
     * Passed to each DocListAdapter created by setListData or appendListData.
     */
    protected boolean loadEnabled = true;
    protected boolean retryRequested = false; // 指示用户是否点击重新加载
    /**
     * When true, a filter tap while offline shows a toast and stops before onFilterClick.
     */
    private boolean requiresNetwork; // 需要网络时为真
    /**
     * Becomes true once the popup has expanded all groups; it is cleared when the catalogue is
     * rebuilt or "all"/"nearest" is chosen, so the next showing expands them again.
     */
    private boolean groupsExpanded = false;

    /**
     * Kept index-for-index with catalogues by setCatalogues.
     */
    private List<String> titles = new ArrayList<String>(15);
    /**
     * Mirrors the list's items: setListData replaces them, appendListData adds to them,
     * replaceItem swaps one, and resetSelection treats each as DataInfo.
     */
    private List<BaseDomain> dataList = new ArrayList<BaseDomain>(15);
    /**
     * 目录数据
     */
    private List<Catalogue> catalogues = new ArrayList<Catalogue>(15);
    private View eventNoDataView;



    public View getDetailView() {
        return detailView;
    }
    
    public void setDisplayFlag(boolean displayFlag) {
        this.displayFlag = displayFlag;
    }

    public void setRequiresNetwork(boolean requiresNetwork) {
        this.requiresNetwork = requiresNetwork;
    }

	public FrameLayout getNoDataLayout() {
		return noDataLayout;
	}
	
	  public View getEventNoDataView() {
		  return eventNoDataView;
	  }

	/**
	 * The activity is kept as a Context but is cast to MainActivity in onResume, the click
	 * handlers, replaceItem and onPause, so the host must be a MainActivity.
	 */
	@Override
	public void setActivity(SCTFragmentActivity activity) {
		super.setActivity(activity);
		this.activity = activity ;
	}
	
	public CommomXListView getListView() {
		return listView;
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		this.inflater = inflater;
		rootView = this.inflater.inflate(R.layout.commond_modle, null);
		return rootView;
	}
	@Override
	public void initViews() {
		// The back label reads the menu string when the stack holds exactly 2 entries, and the
		// generic back text otherwise.
		backView = rootView.findViewById(R.id.common_back_layout);
		
		((TextView)rootView.findViewById(R.id.common_back_show_tv)).
		setText(getStackManager().getStackSize()==2?R.string.menu_common_nomarl:R.string.common_back_text);
		titleText = (TextView) rootView.findViewById(R.id.baseTypeDoc_land_type);
		arrowIcon = (ImageView) rootView.findViewById(R.id.baseTypeDoc_land_type_img);
		listView = (CommomXListView) rootView.findViewById(R.id.baseTypeDoc_list_lv);
		noDataLayout = (FrameLayout) rootView.findViewById(R.id.baseTypeDoc_noDataLayout);
		
	     //左侧列表无数据时的占位View
        noneView = rootView.findViewById(R.id.commond_none);
        eventsLayout = (LinearLayout) rootView.findViewById(R.id.events_ll);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.normal_base_frame);
        eventNoDataView = rootView.findViewById(R.id.event_baseTypeDoc_noDataLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
        scrollIndicator = (ScrollIndicatorView) rootView.findViewById(R.id.moretab_indicator);
        // Binds the tab indicator to the pager so that paging and tab selection follow each other.
        indicatorHelper = new IndicatorHelper(scrollIndicator, viewPager);
        detailView = rootView.findViewById(R.id.commond_detail);
        filterBackground = rootView.findViewById(R.id.commond_background);
        filterContainer = rootView.findViewById(R.id.baseTypeDoc_land_layout);
		newFilterLayout = (LinearLayout) rootView.findViewById(R.id.ll_new_filter);
		filterText = (TextView) rootView.findViewById(R.id.tv_new_filter);
		newFilterIcon = (ImageView) rootView.findViewById(R.id.iv_new_filter);
        // Bound to the same commond_none view as noneView, so tapping the placeholder shown by
        // showEmptyState navigates back.
        emptyView = rootView.findViewById(R.id.commond_none);
        
        switchLayout = (RelativeLayout) rootView.findViewById(R.id.baseTypeDoc_switch_layout);
        huaweiTabLayout = (LinearLayout) rootView.findViewById(R.id.baseType_ll_huawei);
        secondTabLayout = (LinearLayout) rootView.findViewById(R.id.baseType_ll_youshang);
        huaweiTabText = (TextView) rootView.findViewById(R.id.baseType_tv_huawei);
        secondTabText = (TextView) rootView.findViewById(R.id.baseType_tv_youshang);
         // 初始化刷新加载更多视图
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        
		// The 88 dp square loading popup wraps a shimmer layout inflated without a parent;
		// showLoadingState and hideLoadingState drive both.
		progressView = LayoutInflater.from( getActivity() ).inflate( R.layout.pad_progressbar_layout, null );
		shimmerLayout = (ShimmerFrameLayout) progressView.findViewById(R.id.shimmer_frame_layout);
		loadingPopup = new BasePopupWindow(getActivity(), progressView, false, 
				DensityUtil2.dip2px(getActivity(), 88.0F),
				DensityUtil2.dip2px(getActivity(), 88.0F));
		
		listFrame = (FrameLayout) rootView.findViewById(R.id.base_type_doc_list_frame_layout);
		loadingView = (MyLoadingView) rootView.findViewById(R.id.base_type_doc_list_loading_view);
		leadingView = rootView.findViewById(R.id.common_detail_leading_view);
        // Runs after listView is bound; a listCallback assigned after initViews misses this init
        // step.
        if (listCallback != null) {
        	listCallback.init(listView, getActivity());
		}
	}

	/**
	 * A running shimmer is stopped first so that the animation restarts from the beginning before
	 * the popup appears; initViews must have run.
	 */
	protected void showLoadingState() {
		if (shimmerLayout.isAnimationStarted()) {
			shimmerLayout.stopShimmerAnimation();
		}
		shimmerLayout.startShimmerAnimation();
		loadingPopup.showPopup();
	}

	/**
	 * The popup is dismissed only while it is showing, so a call without a matching
	 * showLoadingState only stops the shimmer.
	 */
	protected void hideLoadingState() {
		shimmerLayout.stopShimmerAnimation();
		if (loadingPopup!=null&&loadingPopup.isPopupShowing()) {
			loadingPopup.dismissPopup();
		}
	}
	/**
	 * 
	 * @param isShow true 显示列表，false 显示加载视图
	 */
	protected void setListVisible(boolean isShow) {
		// Toggles leadingView together with the loading view and starts or stops its inner
		// shimmer, so the animation runs only while the loading view is visible.
		if (isShow) {
			listFrame.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			leadingView.setVisibility(View.GONE);
			loadingView.getShimmerFrameLayout().stopShimmerAnimation();
		}else {
			listFrame.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			leadingView.setVisibility(View.VISIBLE);
			loadingView.getShimmerFrameLayout().startShimmerAnimation();
		}
	}
	public void showEmptyState() {
		detailView.setVisibility(View.GONE);
		noneView.setVisibility(View.VISIBLE);
	}
	@Override
	public void initPageData() {
		// With the filter enabled and no new filter, the layout's default visibility is kept.
		if (!showFilterFlag) {
			filterContainer.setVisibility(View.GONE);
		} else if (hasNewFilter) {
			filterContainer.setVisibility(View.GONE);
			newFilterLayout.setVisibility(View.VISIBLE);
		}
		// 11、12：活动列表
		if (contentType != 11 && contentType != 12) {
			eventsLayout.setVisibility(View.GONE);
			contentFrame.setVisibility(View.VISIBLE);
		} else {
			eventsLayout.setVisibility(View.VISIBLE);
			contentFrame.setVisibility(View.GONE);
			newFilterLayout.setVisibility(View.GONE);
		}
		listView.setXListViewListener(this);
		/*
		 * 在重新加载视图后刷新适配器
		 */
		if (listAdapter != null) {
			listView.setAdapter(listAdapter);
		} else {
			listView.setAdapter(new MediaVideoListAdapter(getActivity(), 104));
		}
		// loadData runs before the listCallback adapter is installed. If it calls setListData
		// synchronously with items, listAdapter becomes a DocListAdapter and the listCallback
		// branch below is skipped.
		loadData();
		
		if (null != listCallback && null == listAdapter) {
			listAdapter = listCallback.getAdapter();
			if (null != listAdapter) {
				// itemClickCallback must be assigned before initPageData, or the callback adapter
				// gets no item listener.
				listAdapter.setPositionListener(itemClickCallback);
				listView.setAdapter(listAdapter);			
			} else {
				listView.setAdapter(new MediaVideoListAdapter(getActivity(), 104));
			}
		}
		
		if (null != getParams()) {
			position = getParams().getInt("position");
		}
		// The callback's refresh is the last step, after the adapter and position are in place.
		if (null != listCallback) {
			listCallback.refresh();
		}
	}
	
	
	@Override
    public void onResume() {
        ((MainActivity)activity).getTitleText().setText(getFilterTitle());
        ((MainActivity)activity).setCompactMode(false);
        super.onResume();
    }
	//获取Filter中title
	private String getFilterTitle(){
        String title = "";
        switch (contentType) {
            case 1:
            case 5:
                title = getResources2().getString(R.string.common_nomarl_choose3);
                break;
            case 2:
            case 6:
                title = getResources2().getString(R.string.common_nomarl_choose4);
                break;
            case 3:
            case 7:
                title = getResources2().getString(R.string.common_nomarl_choose7);
                break;
            case 4:
            case 8:
                title = getResources2().getString(R.string.common_nomarl_choose1);
                break;
            case 9:
            case 10:
            	title = getResources2().getString(R.string.common_nomarl_choose2);
            	break;
            case 11:
            case 12:
            	title = getResources2().getString(R.string.common_nomarl_choose10);
            	break;
            case 15:
            case 16:
            	title = getResources2().getString(R.string.common_nomarl_choose15);
            	break;
            case 19:
            case 20:
            	title = getResources2().getString(R.string.common_nomarl_choose19);
            	break;
            case 104:
            case 105:
            	title = getResources2().getString(R.string.common_nomarl_choose6);
            	break;
            default:
                break;
        }
        return title;
	}
	/***
	 * 刷新filter中title
	 * @param filterText
	 */
	public void showFilterText(String filterText) {
        // Null or "" hides the container but leaves showFilter unchanged. Text shows the title and
        // sets showFilter, so a call with text before initListeners stops the filter, retry and
        // new-filter listeners from being attached.
        if (null != filterText && !"".equals(filterText)) {
        	filterContainer.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(filterText);
            showFilter = true;
        } else {
        	filterContainer.setVisibility(View.GONE);
        }
    }
	
	/**
	 * 刷新filter选中状态
	 * @param filterType
	 */
	public void updateFilterState(int filterType){
		// Only 0 gives the normal black text and icon; any other value, negative ones included,
		// gives the selected colour and icon.
		if (filterType == 0) {
			filterText.setTextColor(Color.BLACK);
			newFilterIcon.setBackgroundResource(R.drawable.new_filter_normal);
		} else {
			filterText.setTextColor(getResources2().getColor(R.color.shop_product_list_add_ask_price));
			newFilterIcon.setBackgroundResource(R.drawable.new_filter_selected);
		}
	}
	/***
	 * 更新filter监听器
	 * @param clickListener
	 */
	public void updateRightClick(View.OnClickListener clickListener){
		// Replaces whatever listener the container has; if this runs before initListeners while
		// showFilter is false, the listener set there overrides it.
		filterContainer.setOnClickListener(clickListener);
	}
	
    public View getTitleText() {
        return titleText;
    }
    
	/*
	 * 刷新适配器
	 */
	public void refreshAdapter() {
		// Reattaches before notifying so the list is bound to the current adapter; this does
		// nothing while listAdapter is null.
		if (listAdapter != null) {
			listView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
    public void initListeners() {
    	// Click handlers are attached here rather than in initViews, so they exist only after
    	// initListeners has run.
    	refreshLayout.setOnRefreshListener(this);
		// The keyboard is hidden before the stack pops, so it does not stay over the previous
		// page.
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)activity).hideSoftKeyboard();// 点击返回关闭键盘
				getStackManager().back();
			}
		});
        
        // The throttled listener performs the same back navigation for taps on the empty
        // placeholder.
        emptyView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onClick(View v, int specialFlag) {
            	((MainActivity)activity).hideSoftKeyboard();// 点击返回关闭键盘
                getStackManager().back();
            }
        });
		// Invoked once here during listener setup.
		if (listCallback != null) {
			listCallback.loadMore();
		}
		/*
		 * 目录
		 */
		if (!showFilter) {
			filterContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 不显示目录，直接返回
					if (requiresNetwork && !NetworkUtils.isNetworkConnected(getActivity())) {
						ToastUtils.showToast(getActivity(), R.string.setting_network_bad, true);
						return;
					}
					// The subclass runs first so it can build the popup through
					// showCatalogueDialog; if the popup is still null, the tap ends after this
					// call.
					onFilterClick(v);
					
					// 目录弹窗已创建时，显示目录列表
					if (filterPopup != null) {
						onFilterShown();
						// 缩放目录，下拉箭头向上
						filterBackground.setVisibility(View.VISIBLE);
						arrowIcon.setImageResource(R.drawable.arrow_gray_up);
				        //设置字体颜色
				        titleText.setTextColor(Color.parseColor("#333333"));
				        int[] arrows = new int[2];
				        arrowIcon.getLocationOnScreen(arrows);
				        // The x offset is minus (arrowX − 80 dp). With the arrow at 500 px and 80
				        // dp = 160 px, xoff = −340, which moves the popup 340 px left of the
				        // arrow; it drops 20 px below.
				        filterPopup.showAsDropDown(arrowIcon,-(arrows[0]-DensityUtil2.dip2px(getActivity(), 80.0F)),20);
						// 显示目录列表
						

						if (!groupsExpanded) {
							groupsExpanded = true;
							int groupCount = catalogueAdapter.getGroupCount();
							for (int i = 0; i < groupCount; i++) {
								catalogueList.expandGroup(i);
							}
						}
						// Scrolls back to the previously chosen child; the 0/0 reset state is
						// skipped.
						if (selectedGroup != 0 || selectedChild != 0) {
							catalogueList.setSelectedChild(selectedGroup, selectedChild, true);
						}
					}
				}
			});
			/*
			 * 当前无可用内容时，点击刷新
			 */
			noDataLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loading view is shown only when connected. The retry flag and
					// onRefresh run either way, so subclasses can still react offline.
					if (NetworkUtils.isNetworkConnected(activity)) {
						setListVisible(false);
					}
					retryRequested = true;
					onRefresh();
				}
			});
			
			/*
			 * 新过滤入口
			 */
			newFilterLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 不显示目录，直接返回
					if (requiresNetwork && !NetworkUtils.isNetworkConnected(getActivity())) {
						ToastUtils.showToast(getActivity(), R.string.setting_network_bad, true);
						return;
					}
					onFilterClick(v);
				}
			});
		}

    }
	
	/**
	 * 显示目录弹窗
	 */
	protected void showFilterPopup() {
		// Repeats the filter-tap display steps without the network check; it does nothing before
		// showCatalogueDialog has built the popup.
		if (filterPopup != null) {
			onFilterShown();
			// 缩放目录，下拉箭头向上
			filterBackground.setVisibility(View.VISIBLE);
			arrowIcon.setImageResource(R.drawable.arrow_gray_up);
	        //设置字体颜色
	        titleText.setTextColor(Color.parseColor("#333333"));
	        int[] arrows = new int[2];
	        arrowIcon.getLocationOnScreen(arrows);
	        filterPopup.showAsDropDown(arrowIcon,-(arrows[0]-DensityUtil2.dip2px(getActivity(), 80.0F)),20);
			// 显示目录列表
			if (!groupsExpanded) {
				groupsExpanded = true;
				int groupCount = catalogueAdapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					catalogueList.expandGroup(i);
				}
			}
			if (selectedGroup != 0 || selectedChild != 0) {
				catalogueList.setSelectedChild(selectedGroup, selectedChild, true);
			}
		}
	}
	

	
    /**
     * 点击过滤入口时调用
     */
    protected abstract void onFilterClick(View view);

    /**
     * Hook called just before the popup is shown; empty by default.
     */
    protected void onFilterShown() {
    }

    /**
     * Hook called from the popup's dismiss listener, before the arrow and background are restored.
     */
    protected void onFilterHidden() {
    }

    /**
     * Runs on every dismissal, whichever row or callback triggered it, and undoes the dimmed
     * background and the up arrow.
     */
    private class FilterDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            onFilterHidden();
            // 还原缩放，下拉指示回退
            filterBackground.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.arrow_gray_down);
            
            //设置字体颜色
            titleText.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void setFilterTitle(String title) {
        titleText.setText(title);
    }
    /**
     * Returns null until showCatalogueDialog has run, and a new view after each later call.
     */
    public TextView getNearestTitleText(){
    	return this.nearestTitleText;
    }
    public TextView getAllTitleText(){
    	return this.allTitleText;
    }
    
    /**
     * Requires showCatalogueDialog to have created catalogueAdapter.
     */
    public void refreshCatalogue(){
    	catalogueAdapter.notifyDataSetChanged();
    }
    /*
     * 显示目录界面（包含标题）
     */
    public void showCatalogueDialog(String title,
            Map<String, Object> group, final int type) {
        // A fresh layout is inflated on every call, and the list, title views and adapter fields
        // are reassigned to it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_catalogu_list, null);
        catalogueList = (ExpandableListView) view.findViewById(R.id.dialog_catalogue_list);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_catalogue_title_text);
        allLayout = (RelativeLayout) view.findViewById(R.id.dialog_catalogue_title);
        allTitleText = (TextView) view.findViewById(R.id.dialog_catalogue_title_all);
        nearestLayout = (RelativeLayout) view.findViewById(R.id.dialog_catalogue_nearest);
        nearestTitleText = (TextView) view.findViewById(R.id.dialog_catalogue_title_nearest);
        dialogTitle.setText(title);
        // forInfo is true only when the title equals the default product-list string; it is passed
        // to the adapter.
        boolean forInfo = title.equals(application.getString(R.string.product_list_tv_default));
        if (hasAllOption) {
            allLayout.setVisibility(View.VISIBLE);
            allTitleText.setVisibility(View.VISIBLE);
        }
        // Starts with "nearest" in the selected colour; event lists below switch "all" to the gray
        // tint.
        nearestTitleText.setTextColor(getActivity().getResources().getColor(R.color.item_selected));
        /*
         * 全部
         */
        if (hasAllOption) {
        	// Choosing "all" reports −1/−1, clears the adapter's selection and the remembered
        	// child, and lets the next showing re-expand the groups.
        	allLayout.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			onCatalogueSelected(-1, -1);
        			if (catalogueAdapter != null) {
        				catalogueAdapter.setSelectedPosition(-1, -1);
        			}
        			groupsExpanded = false;
        			selectedGroup = 0;
        			selectedChild = 0;
        			catalogueList.setSelectedGroup(0);
        			setFilterTitle(getResources2().getString(R.string.filter_all));
        			allTitleText.setTextColor(getActivity().getResources().getColor(R.color.item_selected));
        			nearestTitleText.setTextColor(getActivity().getResources().getColor(R.color.more_tint_gray));
        			filterPopup.dismiss();
        		}
        	}); 
        }
        /*
         * 我附近的活动
         */
        if (type == 11
                || type == 12) {

        	// The "nearest" row appears only for types 11 and 12 and reports −11/0 to
        	// onCatalogueSelected.
        	nearestLayout.setVisibility(View.VISIBLE);
        	nearestTitleText.setVisibility(View.VISIBLE);
        	allTitleText.setTextColor(getActivity().getResources().getColor(R.color.more_tint_gray));
        	nearestLayout.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			LogUtils2.logInfo( "wwxy->onClick enter2" );
        			onCatalogueSelected(-11, 0);
        			if (catalogueAdapter != null) {
        				catalogueAdapter.setSelectedPosition(-1, -1);
        			}
        			groupsExpanded = false;
        			selectedGroup = 0;
        			selectedChild = 0;
        			catalogueList.setSelectedGroup(0);

        			setFilterTitle(getResources2().getString(
        					R.string.filter_nearest_enents));
        			nearestTitleText.setTextColor(getActivity().getResources().getColor(R.color.item_selected));
        			allTitleText.setTextColor(getActivity().getResources().getColor(R.color.more_tint_gray));
        			filterPopup.dismiss();

        		}
        	});
        }
        // Passing null removes the default expand/collapse arrow from group rows.
        catalogueList.setGroupIndicator(null);

        catalogueAdapter = new CatalogueExpandableAdapter(
                group, getActivity(), forInfo);
        // displayFlag is read here, so setDisplayFlag must be called before showCatalogueDialog.
        catalogueAdapter.setGroupsVisible(displayFlag);
        catalogueList.setAdapter(catalogueAdapter);
        catalogueAdapter.setChildClickListener(
                  new PositionClickListener() {
                    @Override
                    public void onClick(int groupPosition, int childPosition) {
                        onCatalogueSelected(
                                groupPosition, childPosition);
                        // The chosen positions are kept so the next showing scrolls back to them.
                        selectedGroup = groupPosition;
                        selectedChild = childPosition;
                        filterPopup.dismiss();
                    }
                });
        
        // Lets the adapter close the popup itself; the null check covers a popup that does not
        // exist yet.
        catalogueAdapter.setDismissListener(
        		new ClickListener() {
                    @Override
                    public void onClick() {
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                        }
                    }
                });
        // Attached whether or not hasAllOption is set; unlike the allLayout row, it leaves the
        // title colours unchanged.
        allTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCatalogueSelected(-1, -1);
                if (catalogueAdapter != null) {
                    catalogueAdapter.setSelectedPosition(-1, -1);
                }
                groupsExpanded = false;
                selectedGroup = 0;
                selectedChild = 0;
                catalogueList.setSelectedGroup(0);
                
                setFilterTitle(getResources2().getString(
                        R.string.filter_all));
                filterPopup.dismiss();
            }
        });
        // The popup is built only once. Later calls keep that PopupWindow and give it the newly
        // inflated layout as content view, to which catalogueList, catalogueAdapter and the title
        // views are reassigned.
        if (filterPopup == null) {
        	// The popup is 324 dp wide, its height wraps its content, and focusable is true.
        	filterPopup = new PopupWindow(view,DensityUtil2.dip2px(getActivity(), 324.0F), ViewGroup.LayoutParams.WRAP_CONTENT,true);
        } else {
        	filterPopup.setContentView(view);
        }
        // The new list starts collapsed, so the next showing must expand it again.
        groupsExpanded = false;
        filterPopup.setTouchable(true);
         filterPopup.setOnDismissListener(new FilterDismissListener());
        // Returning false leaves every touch to the popup's normal handling.
        filterPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        filterPopup.setBackgroundDrawable(getResources2()
                .getDrawable(R.drawable.tran_bg1));
    }

    /**
     * Has an effect only if called before showCatalogueDialog.
     */
    public void enableAllOption() {
    	hasAllOption = true;
    }
    
    /**
     * 更新列表
     *
     * @param datas 列表数据
     */
    public void setListData(List<? extends BaseDomain> datas, boolean hasMore) {
        // The list is shown first. Non-empty data replaces dataList and is reported as an initial
        // page; null or empty data clears dataList and reports the empty list through the same
        // path.
        setListVisible(true);
        if (datas != null && datas.size() > 0) {
            if (listAdapter == null) {
                listAdapter = new DocListAdapter(getActivity(), itemClickCallback, new ArrayList<DataInfo>(15), loadEnabled, contentType);
                listView.setAdapter(listAdapter);
            }
            dataList.clear();
            dataList.addAll(datas);
            updatePageState(datas, hasMore, true);
        } else {
            dataList.clear();
            updatePageState(dataList, hasMore, true);
        }
    }
    /**
     * 追加列表数据
     *
     * @param datas   列表数据
     * @param hasMore
     */
    public void appendListData(List<? extends BaseDomain> datas, boolean hasMore) {
        // Null or empty data only shows the list; nothing is added and the hosting activity is not
        // notified.
        setListVisible(true);
        if (datas != null && datas.size() > 0) {
            if (listAdapter == null) {
                listAdapter = new DocListAdapter(getActivity(), itemClickCallback, new ArrayList<DataInfo>(15), loadEnabled, contentType);
                listView.setAdapter(listAdapter);
            }
            dataList.addAll(datas);
            updatePageState(datas, hasMore, false);
        }
    }
    /**
     * 清理当前选中状态
     */
    public void resetSelection() {
        // Applies only to a DocListAdapter. Each item is cast to DataInfo, so any other BaseDomain
        // in dataList throws ClassCastException.
        if (listAdapter == null || !(listAdapter instanceof DocListAdapter)) {
            return;
        }
        int length = dataList.size();
        for (int i = 0; i < length; i++) {
            ((DataInfo)dataList.get(i)).setIsClickFlag(0);
        }
        ((DocListAdapter) listAdapter).clearItems();
    }
	
	/**
	 * Mode 1 is used for an initial page and mode 2 for an appended one. index stays 0 without an
	 * adapter, and the hosting activity decides the no-data view from index and hasMore.
	 */
	private void updatePageState(List<?> datas, boolean hasMore, boolean init) {
        int index = 0;
        if (listAdapter != null) {
            if (init) {
                index = listAdapter.findPosition(datas, 1);
            } else {
                index = listAdapter.findPosition(datas, 2);
            }
        }
        ((BaseFragmentActivity)getActivity()).onViewStateChanged(noDataLayout, index, hasMore);
    }

    public abstract void loadData();

    /**
     * Receives group and child positions, −1/−1 for "all", or −11/0 for "nearest".
     */
    public abstract void onCatalogueSelected(int index, int lastIndex);

    /**
     * Both lists are cleared before copying, so a null data argument throws after they have been
     * emptied.
     */
    public void setCatalogues(List<Catalogue> data, boolean inheritSelection) {
    	catalogues.clear();   //这个Catalogues记录popup item的信息
        titles.clear();
        if (!inheritSelection) {   // 如果不继承上次的选择
        	position = 0;
        }
        catalogues.addAll(data);
        for (Catalogue catalogue : data) {
        	titles.add(catalogue.getTitle());
        }
        if (firstLoad) {
            firstLoad = false;
        }
    }

    
    /**
     * 更新列表项
     * @param index
     * @param updated
     */
    public void replaceItem(final int index, final DataInfo updated) {
        // An index at or past the end is ignored. dataList changes on the calling thread, while
        // the adapter update is posted to the UI thread.
        if (dataList.size() > index) {
            dataList.remove(index);
            dataList.add(index, updated);
            if (listAdapter != null){
                ((MainActivity)activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.updateItem(index, updated);
                    }
                });
            }
        }
    }

	@Override
	public void onPause() {
		// Pan mode keeps the window from resizing for the keyboard, and the keyboard is kept
		// hidden when the page is left.
		super.onPause();
		/*
		 * 避免窗口缩短
		 */
		((MainActivity)activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public CommonAdapters.BaseListAdapter getListAdapter() {
		return listAdapter;
	}
	
	/**
	 * This only stores the adapter; it reaches the list on the next initPageData or
	 * refreshAdapter.
	 */
	public void setListAdapter(CommonAdapters.BaseListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}
	/**
	 * Null until showCatalogueDialog has run.
	 */
	public PopupWindow getFilterPopup() {
		return filterPopup;
	}
	
}
