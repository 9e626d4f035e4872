/*
 * Shows one page of event records as a pull-to-refresh list and reports the selected record to a
 * DataInfoListener. The constructor runs initView, setListeners and initData in that order,
 * because the listeners and the adapter need the inflated views. When apiPath equals the catalog
 * path "eventInfo/findEventCatalogByTypeID", the list comes from the constructor and a refresh
 * goes through loadForecast without paging. In any other case loadList pages through the list
 * endpoint: pageNo and pageIndex go back to 1 on refresh or reLoad and go up by one on load more.
 * The two loaders change eventList in place and then notify the adapter; clickInfo and
 * selectedPosition hold the current selection, and isSort makes the next result select the first
 * row again.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.common.CommonAdapters.BaseListAdapter;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.DocListAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.common.callback.DataInfoListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.CommentCountLoader;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.DataInfoLoader;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.EventForecastLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventsPageItem extends LinearLayout implements CommomXListView.OnLoadMoreListener {
	private CommomXListView listView;
	private PullToRefreshLayout pullToRefreshLayout;
	private FrameLayout noDataLayout;
	private LayoutInflater inflater;
	private View rootView;
	private int moduleId;
	private Context context;
	private Handler handler;
	private DatabaseManager dbHelper;
	private MyLoadingView loadingView;
	private DataInfoDao dataInfoDao;
	private PresenterLauncher dataLoader;
	/**
	 * Tag IDs from the filter. reLoad replaces them and every list request sends them as its tag
	 * filter.
	 */
	private List<String> productTagIdList=new ArrayList<String>(15);  // 筛选中相应的ID
	/**
	 * The list handed to DocListAdapter when the adapter is built. The loaders clear it or append
	 * to it in place, then call notifyDataSetChanged or setData on the adapter.
	 */
	private List<DataInfo> eventList=new ArrayList<DataInfo>(15);
	private BaseListAdapter eventListAdapter;

	/**
	 * Set from each list result; it decides whether pull-to-load-more stays enabled.
	 */
	private boolean hasMore;
	/**
	 * Sent as the loader's sort flag. It changes in step with pageIndex.
	 */
	private int pageNo = 1;

	/**
	 * Sent as the current page. A value of 1 makes a result replace eventList instead of being
	 * appended to it.
	 */
	private int pageIndex = 1;
	private com.huawei.hwebgappstore.common.interfaces.PositionCallback eventListCallback;
	/**
	 * Set by onRefresh so the next result selects row 0 again. It is cleared once that selection
	 * has been reported.
	 */
	private boolean isSort;
	private DataInfoListener listener;
	/**
	 * The selected record and its row; selectCurrent sends them to the listener again.
	 */
	private DataInfo clickInfo;
	private String apiPath;
	/**
	 * This page's own index, passed as the second argument of every listener.onDataInfo call.
	 */
	private int position;
	private int selectedPosition;
	private String account;
	

	/**
	 * Copies the caller's records into this page's own list, so later clears here leave the
	 * caller's list untouched. A null list is ignored.
	 */
	public EventsPageItem(Context context, List<DataInfo> eventList,String apiPath, DataInfoListener listener,int position,String account ) {
		super(context);
		this.account = account;
		this.context=context;
		this.listener=listener;
		if (eventList != null) {
			this.eventList.addAll(eventList);
		}
		this.position=position;
		// dealerType 0 gives module id 11 and any other value gives 12; the module id is used as
		// both the type id and the catalogue id of list requests.
		moduleId = SCTApplication.dealerType == 0 ? 11 : 12;
		handler = new Handler();
		dbHelper = DatabaseManager.getInstance(this.context);
		dataInfoDao = new DataInfoDao(dbHelper);
		dataLoader = new PresenterLauncher(this.context);
		this.apiPath = apiPath;
		// Views must exist before setListeners and initData touch them.
		initView();
		setListeners();
		initData();
	}

	private void initView() {
		inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout is inflated into this view and rootView is this
		// layout itself.
		rootView = inflater.inflate(  R.layout.events_pages_item ,this,true);
		listView = (CommomXListView) rootView.findViewById(R.id.baseTypeDoc_list_lv);
		pullToRefreshLayout = (PullToRefreshLayout)rootView.findViewById(R.id.pull_to_refresh_layout);
		noDataLayout = (FrameLayout) rootView.findViewById(R.id.baseTypeDoc_noDataLayout);
		loadingView= (MyLoadingView) rootView.findViewById(R.id.base_type_doc_list_loading_view);
	}
	/**
	 * The item callback is built first because the adapter receives it. The first record, if any,
	 * is pre-selected. In catalog mode the preloaded list decides the empty-state view, load-more
	 * is turned off and the selection is reported at once; in list mode page 1 is fetched.
	 */
	private void initData() {
//结合adapter初始化CommonListView
		initItemClickListener();
		eventListAdapter = new DocListAdapter(context, eventListCallback, eventList, true,moduleId);
		if (eventList != null && eventList.size() > 0) {
			this.selectedPosition = 0;
			this.clickInfo = eventList.get(0);
		}
		listView.setXListViewListener(this);
		listView.setAdapter(eventListAdapter);
		if ("eventInfo/findEventCatalogByTypeID".equals(apiPath)) {
			((MainActivity)context).onViewStateChanged(noDataLayout, eventList.size(), NetworkUtils.isNetworkConnected(context));
			this.listView.setPullLoadEnable(false);
			selectCurrent();
		} else
			loadList(true, productTagIdList);
	}

	/**
	 * Tapping the empty-state view shows the loading shimmer only when a network is connected, but
	 * it refreshes in both cases.
	 */
	private void setListeners() {
		pullToRefreshLayout.setOnRefreshListener(this);
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (NetworkUtils.isNetworkConnected(context)) {
					setLoadingViewState(false);
				}
				onRefresh();
			}
		});
	}

	/**
	 * Positions at or past the list size are ignored. A valid tap is reported to the listener
	 * first, then recorded as the selection, and then that row is redrawn.
	 */
	private void initItemClickListener() {
		eventListCallback = new com.huawei.hwebgappstore.common.interfaces.PositionCallback() {


			@Override public void onPositionSelected(int position) {
				if (eventList!=null&&eventList.size() > position) {
					listener.onDataInfo(position, EventsPageItem.this.position, eventList.get(position));
					selectedPosition = position;
					clickInfo=eventList.get(position);
					eventListAdapter.updateItem(position, eventList.get(position));
				}
			}
		};

	}
	public int getPosition() {
		return position;
	}

	/**
	 * Starts the filtered list again from page 1. A null tag list clears the filter.
	 */
	public void reLoad(List<String> tagIDs){
		pageNo = 1;

		pageIndex = 1;
		productTagIdList.clear();
		if(tagIDs!=null)
		this.productTagIdList.addAll(tagIDs);
		loadList(true, productTagIdList);
	}
	/**
	 * Replaces the records in place; a null argument makes addAll throw NullPointerException.
	 */
	public void updateData(List<DataInfo> eventList){
		this.eventList.clear();
		this.eventList.addAll(eventList);
		if(eventListAdapter!=null)
			eventListAdapter.notifyDataSetChanged();
	}
	/**
	 * With no selection the listener gets position -1 and a null record.
	 */
	public void selectCurrent(){
		if(clickInfo!=null)
			listener.onDataInfo(selectedPosition,this.position, clickInfo);
		else
			listener.onDataInfo(-1,this.position, null);

	}

	/**
	 * Both branches set isSort so the result selects the first row. Only list mode resets paging.
	 */
	@Override public void onRefresh() {
		if ("eventInfo/findEventCatalogByTypeID".equals(apiPath)) {
			isSort = true;
			loadForecast();
		} else {
			pageNo = 1;
			pageIndex = 1;
			isSort = true;
			loadList(true, productTagIdList);
		}
	}

	/**
	 * When offline, this shows a toast and ends the refresh animation with state 1 without
	 * changing the page counters. When online, both counters move forward and the next page is
	 * appended.
	 */
	@Override public void onLoadMore(CommomXListView.OnLoadMoreListener onLoadMoreListener) {
		if (!NetworkUtils.isNetworkConnected(context)){//无网络
			ToastUtils.showToast(context, R.string.setting_network_bad, true);
			pullToRefreshLayout.refreshFinish(1);
		}else{
			//有网络
			pageNo += 1;

			pageIndex+=1;
			loadList(false, productTagIdList);
		}
	}

	/**
	 * true means loading has finished and hides the shimmer; false shows it. The listener is told
	 * in both cases.
	 */
	protected void setLoadingViewState(boolean flag) {
		if(flag){
			loadingView.setVisibility(GONE);
			loadingView.getShimmerFrameLayout().stopShimmer();
			listener.onFlagChanged(flag);
		}else{
			loadingView.setVisibility(VISIBLE);
			loadingView.getShimmerFrameLayout().startShimmer();
			listener.onFlagChanged(flag);
		}
	}



	/**获取自己列表数据
	 * 包括刷新和加载更多，全部通过此方法完成，根据clearBeforeLoad进行区分
	 * @param clearBeforeLoad
	 */
	private void loadList(final boolean clearBeforeLoad, List<String> productIds) {
		// The request always goes to the list endpoint, whatever apiPath holds. The account is
		// sent empty here, while comment counts use the stored account.
		DataInfoLoader dataInfoLoader = new DataInfoLoader();
		dataInfoLoader.setTypeId(moduleId);
		dataInfoLoader.setAccount("");
		dataInfoLoader.setCatalogueId(moduleId);
		dataInfoLoader.setHandler(handler);
		dataInfoLoader.setClearBeforeLoad(clearBeforeLoad);
		dataInfoLoader.setDao(dataInfoDao);
		dataInfoLoader.setTagIds(productIds);
		dataInfoLoader.setTagFiltered(true);
		dataInfoLoader.setRequestUrl("eventInfo/findEventListByTypeIDAndCatalog");
		dataInfoLoader.setLanguage(SCTApplication.dealerType);
		dataInfoLoader.setSortFlag(pageNo);
		dataInfoLoader.setCacheEnabled(true);
		dataInfoLoader.setCurrentPage(pageIndex);
		dataLoader.load(dataInfoLoader, new com.huawei.hwebgappstore.common.interfaces.ObjectCallback() {
			@Override public void onResult(Object object) {
				if (object != null) {
					@SuppressWarnings("unchecked") Map<String, Object> resultMap = (Map<String, Object>) object;
					// The result map carries a "callBack" map with a Boolean hasMore under key 0
					// and the page's records under key 1. A missing key 0 fails when it is
					// unboxed.
					@SuppressWarnings("unchecked") Map<Integer, Object> callBackMap = (Map<Integer, Object>) resultMap.get("callBack");
					// A missing "callError" entry counts as an error when the empty-state view is
					// chosen.
					Boolean callError = true;
					if (resultMap.get("callError") != null) {
						callError = (Boolean) resultMap.get("callError");
					}
					hasMore = (Boolean) callBackMap.get(0);
					@SuppressWarnings("unchecked") List<DataInfo> dataInfos = (List<DataInfo>) callBackMap.get(1);
					// Example: page 1 returns 10 records and the list is replaced. After load
					// more, pageIndex is 2 and the next 10 are appended, giving 20.
					if (pageIndex == 1) {
						eventList.clear();
						eventListAdapter.findPosition(dataInfos,1);
					} else
						eventListAdapter.findPosition(dataInfos,2);
					eventList.addAll(dataInfos);
					// Comment counts are fetched for the whole list built so far, not only for the
					// new page.
					loadDataInfos(SCTApplication.dealerType, eventList, callError);
					setLoadingViewState(true);
					if (hasMore)
						listView.setPullLoadEnable(true);
					else
						listView.setPullLoadEnable(false);
					((BaseFragmentActivity) context).onViewStateChanged(noDataLayout, eventList.size(), callError);

					// After a refresh or on the first page, row 0 is selected. With an empty
					// result the listener gets position 0 and a null record.
					if ((isSort || pageIndex == 1) && eventList.size() > 0) {
						isSort = false;
						selectedPosition = 0;
						clickInfo = eventList.get(0);
						listener.onDataInfo(0, EventsPageItem.this.position, eventList.get(0));
					}else if((isSort || pageIndex == 1) && eventList.size() <= 0) {
						clickInfo=null;
						listener.onDataInfo(0, EventsPageItem.this.position , null);
					}
				}
				// Runs even when the result is null, so both loading animations always stop.
				listView.stopLoadMore();
				pullToRefreshLayout.refreshFinish(0);
			}
		}, new HashMap<String, Object>(15));
	}



	/**
	 * Does nothing for an empty list. Otherwise it sends the language, the records and the account
	 * to CommentCountLoader and redraws the adapter on any result.
	 */
	public void loadDataInfos(int luangage, List<DataInfo> dataInfos, boolean isSuccess) {
		if (dataInfos.size() != 0) {
			CommentCountLoader callable = new CommentCountLoader();
			Map<String, Object> params = new HashMap<String, Object>(15);
			params.put("luangage", luangage);
			params.put("dataInfos", dataInfos);
			params.put("account", account);
			if (moduleId == 104 || moduleId == 105) {
				params.put("type", "13");
			}
			dataLoader.load(callable, new com.huawei.hwebgappstore.common.interfaces.ObjectCallback() {
				@Override public void onResult(Object object) {
					if (eventListAdapter != null) {
						eventListAdapter.notifyDataSetChanged();
					}
				}
			}, params);

		}

	}


	/**
	 * Uses apiPath as the endpoint and reads "forecastList" from the result map. The list is
	 * replaced whole, and row 0 is selected again only when isSort is set.
	 */
	private void loadForecast() {
		EventForecastLoader forecastLoader = new EventForecastLoader();
		forecastLoader.setTypeId(moduleId);
		forecastLoader.setEndpoint(apiPath);
		dataLoader.load(forecastLoader, new com.huawei.hwebgappstore.common.interfaces.ObjectCallback() {

			@SuppressWarnings("unchecked")
			@Override public void onResult(Object object) {
				if (object != null) {
					Map<String, Object> data = (Map<String, Object>) object;
					List<DataInfo> forecastList = (List<DataInfo>) data.get("forecastList");
					eventList.clear();
					eventList.addAll(forecastList);
					eventListAdapter.setData(eventList);

					if (isSort && eventList.size() > 0) {
						isSort = false;
						selectedPosition = 0;
						clickInfo = eventList.get(0);
						listener.onDataInfo(0, EventsPageItem.this.position, eventList.get(0));
					}
				}
				// Runs on null results too, ending load-more, list refresh and pull-to-refresh.
				listView.stopLoadMore();
				listView.stopRefresh();
				pullToRefreshLayout.refreshFinish(0);
			}
		}, new HashMap<String, Object>(15));
	}


}
