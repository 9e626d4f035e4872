/*
 * Shows a two-pane product browser: an expandable list of catalogue groups on the left and a
 * pull-to-refresh grid of products for the chosen child catalogue on the right. After setActivity,
 * createContentView and initViews, initPageData starts the catalogue load. handleTypeResult builds
 * the left adapter and selects the first child, and onCatalogueSelected and loadCatalogue pick
 * either an offline database page (loadProductList) or a network page (loadProductPage). Both
 * paths write into the shared dataInfos list, which is the list the grid adapter holds, and end in
 * loadPraiseCounts, which shows an empty or error state or refreshes the grid. The paging state
 * (currentPage, requestPage, loadingMore) and selectedCatalogue are shared between the selection,
 * retry and pull-to-refresh handlers.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DAO.CatalogueDao;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.view.pulltorefresh.PullToRefreshBase;
import com.huawei.hwebgappstore.view.pulltorefresh.PullToRefreshGridView;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.CatalogueExpandableAdapter;
import com.huawei.hwebgappstorepad.control.adapter.ProductInfoAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.common.callback.PositionClickListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.*;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 产品信息Fragment类
 */
public class ProductInfoFragment extends BaseFragment implements View.OnClickListener, ActionCallback{

	//返回LinearLayout
	private LinearLayout backLayout;
	//产品Adapter
	private ProductInfoAdapter productAdapter;
	//获取数据库列表
	private List<DataInfo> dataInfos;
	//dataInfoDao数据访问对象，可以访问数据库列表
	private DataInfoDao dataInfoDao;
	//产品列表
	private PullToRefreshGridView productGridView;
	//全局视图
	private View rootView;
	
	/**
	 * Set by initLanguageAndType to 1 when dealerType is 0, otherwise 5; used as the catalogue
	 * type for category loading and database flag updates.
	 */
	private int typeId;
	
	private CommonDataDao commonDataDao;
	
	/**
	 * 0 when dealerType is 0, otherwise 1; sent with every catalogue, product and comment-count
	 * request.
	 */
	private int language;
	private CatalogueDao catalogueDao;
	private Context activity;
	private View networkCnView;
	private View networkEnView;
	private View noDataView;
	private View noDataNetworkView;
	/**
	 * Reused by every network page request: cleared and refilled with exactly one tag id each
	 * time.
	 */
	private List<String> catalogueIds =new ArrayList<String>(15);
	/**
	 * Holds catalogue ids whose update flag must be written to 0 after a successful network page;
	 * it is emptied right after each write.
	 */
	private ArrayList<Integer> pendingUpdateIds;
	
	private String timeUrl;
	private String typeUrl;
	//currentPage表示产品列表当前的页数
	private int currentPage;
	/**
	 * Sent to the network loader as its current page, while currentPage goes out as the sort flag
	 * and as the offline page number. Both are reset to 1 and incremented together.
	 */
	private int requestPage;
	/**
	 * Only ever set to 0 (on selection), and while it is 0 every non-empty network page clears the
	 * catalogue update flag.
	 */
	private int updateMode;
	private Handler handler;
	private Map<Catalogue, List<Catalogue>> catalogueGroups;
	private List<Catalogue> firstCatalogues;
	//left
	private MyLoadingView leftLoadingView;
	//right
	private MyLoadingView rightLoadingView;
	private LinearLayout leftNetworkView;
	private View leftNetworkCnView;
	private View leftNetworkEnView;
	private FrameLayout rightNetworkView;
	/**
	 * 0 means the next result replaces the grid contents; 1, set only by pull-up, means the result
	 * is appended.
	 */
	private int loadingMore = 0;
	
	private String productListUrl;
	/**
	 * Child catalogue currently shown on the right; stays null until the first successful category
	 * load selects one.
	 */
	private Catalogue selectedCatalogue;
	/**
	 * Read from the bundle; when true, leaving the page also sends message 6 to the main
	 * activity's handler.
	 */
	private boolean isNewShopping = false;
	private String account ;
	/**
	 * Set when the activity is attached and used in onDestroy2 to log how long the page stayed
	 * open.
	 */
	private long openTime;
	
	private ExpandableListView categoryListView;
	
	/**
	 * new Handler() binds to the looper of the calling thread; this handler is handed to the page
	 * loaders.
	 */
	@Override
	public void setActivity(SCTFragmentActivity fragmentActivity){
		super.setActivity(fragmentActivity);
		handler = new Handler();
		activity = fragmentActivity;
		openTime = System.currentTimeMillis();
	}
	
	/**
	 * The two state views are inflated detached so they can later be swapped into the right-hand
	 * frame.
	 */
	@Override
	public void initViews() {
		((MainActivity) activity).applyTheme(true);
		noDataNetworkView = View.inflate(activity, R.layout.no_data_network_view, null);
		networkCnView = noDataNetworkView.findViewById(R.id.network_cn);
		networkEnView = noDataNetworkView.findViewById(R.id.network_en);
		noDataView = View.inflate(activity, R.layout.no_data_view_new, null);
		backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
		TextView backTextView = ((TextView) rootView.findViewById(R.id.common_back_show_tv));
		// With exactly two entries on the stack the menu label is shown; with any other size the
		// back label is shown.
		backTextView.setText(getStackManager().getStackSize() == 2 ?
				R.string.menu_common_nomarl : R.string.common_back_text);
		
		categoryListView = (ExpandableListView) rootView.findViewById(R.id.product_info_fragment_new_expandlistview);
		
		productGridView = (PullToRefreshGridView) rootView.findViewById(R.id.product_info_fragment_new_gridview);
		leftLoadingView = (MyLoadingView) rootView.findViewById(R.id.product_info_fragment_left_loadingview);
		rightLoadingView = (MyLoadingView) rootView.findViewById(R.id.product_info_fragment_right_loading_view);
		rightNetworkView = (FrameLayout) rootView.findViewById(R.id.product_info_fragment_right_networkview) ;
		
		leftNetworkView = (LinearLayout) rootView.findViewById(R.id.product_info_fragment_new_left_networkview);
		
		// The left error view holds its own pair of language variants, toggled separately from the
		// right-hand pair.
		leftNetworkCnView = leftNetworkView.findViewById(R.id.network_cn);
		leftNetworkEnView = leftNetworkView.findViewById(R.id.network_en);
	}
	
	
	/**
	 * While categories load, the grid is hidden as well, so the whole page shows only the left
	 * shimmer.
	 */
	private void setLeftLoading(boolean shown){
		if(shown){
			categoryListView.setVisibility(View.GONE);
			leftLoadingView.setVisibility(View.VISIBLE);
			productGridView.setVisibility(View.GONE);
			leftLoadingView.getShimmerFrameLayout().startShimmerAnimation();
		}else{
			categoryListView.setVisibility(View.VISIBLE);
			leftLoadingView.setVisibility(View.GONE);
			productGridView.setVisibility(View.VISIBLE);
			leftLoadingView.getShimmerFrameLayout().stopShimmerAnimation();
		}
	}
	
	/**
	 * Affects only the right pane: swaps the grid with the right shimmer, leaving the category
	 * list as it is.
	 */
	private void setRightLoading(boolean shown){
		if(shown){
			productGridView.setVisibility(View.GONE);
			rightLoadingView.setVisibility(View.VISIBLE);
			rightLoadingView.getShimmerFrameLayout().startShimmerAnimation();
		}else{
			productGridView.setVisibility(View.VISIBLE);
			rightLoadingView.setVisibility(View.GONE);
			rightLoadingView.getShimmerFrameLayout().stopShimmerAnimation();
		}
	}

	/**
	 * Must run after initViews, since updateNetworkViews and loadProductType use the views it
	 * looks up.
	 */
	@Override
	public void initPageData() {
		//初始化产品分类总标题
		((MainActivity)activity).getTitleView().setText(getResources2().getString(R.string.product_list_tv_default));
		updateNetworkViews();
		//初始化pendingUpdateIds为15个数量
		pendingUpdateIds = new ArrayList<Integer>(15);
		//初始化产品列表为15个数量
		dataInfos = new ArrayList<DataInfo>(15);
		//产品信息数据库访问类
		dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(activity));
		//获取产品分类数据库访问类
		catalogueDao = new CatalogueDao(DatabaseManager.getInstance(getActivity()));
		commonDataDao = new CommonDataDao(DatabaseManager.getInstance(activity));
		account = commonDataDao.getUerAccount(2);
		// Relative request paths handed to the loaders: two for category data and one for the
		// product list.
		timeUrl = "productInfo/findTypeInfo";
		typeUrl = "productInfo/findType";
		productListUrl = "productInfo/findProductPadList";
		initLanguageAndType();
		loadProductType(); 

		//获取传入的bundle
		Bundle bundle = getParams();
		if(bundle!=null){
			isNewShopping = bundle.getBoolean("isNewShopping", false);
		}
		//初始化产品列表adapter
		productAdapter = new ProductInfoAdapter(activity, dataInfos);
		productGridView.setAdapter(productAdapter);
	}
	
	/**
	 * The handler is cleared, and the elapsed time since openTime is logged in milliseconds, e.g.
	 * opened 5000 ms earlier logs 5000.
	 */
	@Override
	public void onDestroy2()
	{
		super.onDestroy2();
		handler = null;
		OperationLogManager.getInstance(getActivity().getApplicationContext()).
		saveActionWithTime("", "", 26006,
				3, 12000, 
				System.currentTimeMillis() - openTime);
	
	}
	

	/**
	 * dealerType 0 shows the first variant in both the right and left network error views, and any
	 * other value shows the second.
	 */
	private void updateNetworkViews() {
		if(SCTApplication.dealerType == 0){
			networkCnView.setVisibility(View.VISIBLE);
			networkEnView.setVisibility(View.GONE);
			
			leftNetworkCnView.setVisibility(View.VISIBLE);
			leftNetworkEnView.setVisibility(View.GONE);
		}else{
			networkCnView.setVisibility(View.GONE);
			networkEnView.setVisibility(View.VISIBLE);
			
			leftNetworkCnView.setVisibility(View.GONE);
			leftNetworkEnView.setVisibility(View.VISIBLE);
		}
	}

	private void initLanguageAndType() {
		if(SCTApplication.dealerType == 0){
			language = 0;
			typeId = 1;
		}else{
			language = 1;
			typeId = 5;
		}
	}
	
	/**
	 * Hides any earlier left error and starts the left shimmer; the callback stops the shimmer
	 * before handling the result, so both the success and failure paths leave the loading state.
	 */
	private void loadProductType() {
		categoryListView.setVisibility(View.VISIBLE);
		leftNetworkView.setVisibility(View.GONE);
		setLeftLoading(true);
		CatalogueLoader2 catalogueLoader = new CatalogueLoader2();
		Map<String,Object> params = new HashMap<String,Object>(15);
		params.put("dao",catalogueDao);
		params.put("typeId",typeId);
		params.put("context",getActivity());
		params.put("luaguage",language);
		
		params.put("cachData", true);
		params.put("timeUrl", timeUrl);
		params.put("typeUrl", typeUrl);
		params.put("cachType", 1);
		
		getUnitActionUtil().execute(catalogueLoader, new ObjectCallback() {

			@Override
			public void onResult(Object object) {
				setLeftLoading(false);
				handleTypeResult(object);
			
			}
		}, params);
	}
	
	/**
	 * removeAllViews detaches whichever state view the frame held before, because adding a view
	 * that already has a parent throws. On click, a visible left error means the categories never
	 * loaded, so categories are reloaded; otherwise paging is reset and the selected catalogue is
	 * reloaded with the right shimmer.
	 */
	private void showEmptyNetworkView(){
		setRightLoading(false);
		productGridView.setVisibility(View.GONE);
		rightNetworkView.setVisibility(View.VISIBLE);
		rightNetworkView.removeAllViews();
		rightNetworkView.addView(noDataNetworkView);
		noDataNetworkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(leftNetworkView.getVisibility()==View.VISIBLE){
					loadProductType();
					if(NetworkUtils.isNetworkConnected(activity)){
						productGridView.setVisibility(View.VISIBLE);
						rightNetworkView.setVisibility(View.GONE);
					}
				}else{
					loadingMore = 0;
					currentPage = 1;
					requestPage = 1;
					loadCatalogue(selectedCatalogue, true);
				}
			}
		});
	}
	
	/**
	 * Replaces the category list with the left error view; tapping it reloads categories and
	 * unhides the grid only when the network is up.
	 */
	private void showNetworkError() {
		categoryListView.setVisibility(View.GONE);
		leftNetworkView.setVisibility(View.VISIBLE);
		leftNetworkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				loadProductType();
				if(NetworkUtils.isNetworkConnected(activity)){
					productGridView.setVisibility(View.VISIBLE);
					rightNetworkView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * The result's "callBack" map holds "first", the group list, and "second", the children keyed
	 * by group. A missing callBack shows both error views. An empty first group list, or a first
	 * group with no children, shows nothing further, though the left shimmer has already stopped.
	 */
	@SuppressWarnings("unchecked")
	private void handleTypeResult(Object object){
		Map<String ,Object> resultMap = (Map<String, Object>) object;
		Map<String, Object> callBack = (Map<String, Object>) resultMap.get("callBack");
		if(callBack != null)
		{
			firstCatalogues = (List<Catalogue>) callBack.get("first");
			catalogueGroups = (Map<Catalogue, List<Catalogue>>) callBack
					.get("second");
			
			if (null != firstCatalogues && firstCatalogues.size() > 0) {
				List<Catalogue> catalogues = catalogueGroups
						.get(firstCatalogues.get(0));
				if (null != catalogues && catalogues.size() > 0) {
					categoryListView.setGroupIndicator(null);
					CatalogueExpandableAdapter catalogueAdapter = new CatalogueExpandableAdapter(callBack, getActivity(),true);
					catalogueAdapter.setCompact(true);
					catalogueAdapter.setGroupsVisible(true);
					categoryListView.setAdapter(catalogueAdapter);
					int groupCount = catalogueAdapter.getGroupCount();
					// Every group is expanded because the group indicator is removed, so the user
					// has no arrow to expand groups.
					for(int i = 0 ; i < groupCount ; i++){
						categoryListView.expandGroup(i);
					}
					// Opens the page on the first child of the first group.
					onCatalogueSelected(0, 0);
					catalogueAdapter.setChildClickListener(new PositionClickListener() {
						
						@Override
						public void onClick(int groupPosition, int childPosition) {
							onCatalogueSelected(groupPosition,childPosition);
						}
					});
				}
		}
		}else{
			showNetworkError();
			showEmptyNetworkView();
		}
		
	}
	
	/**
	 * The grid list is cleared before the bounds check, so out-of-range positions leave an empty
	 * list: a group with 3 children and childPosition 3 returns here.
	 */
	private void onCatalogueSelected(int groupPosition, int childPosition) {
		loadingMore = 0;
		dataInfos.clear();
		updateMode = 0;
		List<Catalogue> catalogues = null;
		if(firstCatalogues != null){
			catalogues = catalogueGroups.get(firstCatalogues.get(groupPosition));
		}
		if(catalogues == null || catalogues.size()<=childPosition){
			return;
		}
		selectedCatalogue = catalogues.get(childPosition);
		currentPage = 1;
		requestPage = 1;
		loadCatalogue(selectedCatalogue,true);
	}
	
	
	
	
	/**
	 * Offline with a nonzero update flag shows the error view, offline with flag 0 reads the local
	 * page, and online always fetches the network page. deleteData true (selection or retry) shows
	 * the right shimmer, and pull refreshes pass false so the grid stays visible.
	 */
	private void loadCatalogue(Catalogue catalogue,boolean deleteData) {
		productGridView.setVisibility(View.VISIBLE);
		rightNetworkView.setVisibility(View.GONE);
		if(!NetworkUtils.isNetworkConnected(activity)&&
				catalogue.isUpdateFlag()!=0){
			showEmptyNetworkView();
		}else{
			if(deleteData){
				setRightLoading(true);
			}
			if(!NetworkUtils.isNetworkConnected(activity)&&
					catalogue.isUpdateFlag() == 0){
				loadProductList(catalogue);
			}else{
				// Passes 0 as the tag id and false for tag filtering, so the request is scoped
				// only by the catalogue id.
				loadProductPage(catalogue,catalogue.getCatalogueId(), false, 0, false);
			}
		}
	}
	
	private void showNoData() {
		setRightLoading(false);
		productGridView.setVisibility(View.GONE);
		rightNetworkView.setVisibility(View.VISIBLE);
		rightNetworkView.removeAllViews();
		rightNetworkView.addView(noDataView);
	}
	
	/**
	 * Pages are fixed at 9 items. The parameter typeId shadows the field: the parameter becomes
	 * the single tag id, the catalogue id goes to setTypeId, and the field goes to setCatalogueId.
	 */
	private void loadProductPage(final Catalogue catalogue,int catalogueId,boolean deleteDate,
			int typeId,boolean bh){
		DataInfoLoader dataInfoLoader = new DataInfoLoader();
		dataInfoLoader.setPageSize(9);
		dataInfoLoader.setFixedPageSize(true);
		dataInfoLoader.setTypeId(catalogueId);
		dataInfoLoader.setCatalogueId(this.typeId);
		dataInfoLoader.setHandler(handler);
		dataInfoLoader.setClearBeforeLoad(deleteDate);
		dataInfoDao.setPageSize(9);
		dataInfoLoader.setDao(dataInfoDao);
		catalogueIds.clear();
		catalogueIds.add("" + typeId);
		dataInfoLoader.setTagIds(catalogueIds);
		dataInfoLoader.setTagFiltered(bh);
		dataInfoLoader.setRequestUrl(productListUrl);
		dataInfoLoader.setLanguage(language);
		dataInfoLoader.setSortFlag(currentPage);
		dataInfoLoader.setCacheEnabled(true);
		dataInfoLoader.setCurrentPage(requestPage);
		
		getUnitActionUtil().execute(dataInfoLoader, new ObjectCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Object object) {
				// A null result returns before onRefreshComplete, so the pull indicator is not
				// reset on that path.
				if (object == null) {
					return;
				}
				Map<String, Object> objectMap = (Map<String, Object>) object;
				Map<Integer, List<DataInfo>> callBack = (Map<Integer, List<DataInfo>>) objectMap
						.get("callBack");
				boolean noError = true;
				// The value under "callError" is used as noError directly: false leads to the
				// error view, and absence counts as success.
				if (objectMap.get("callError") != null) {
					noError = (boolean) objectMap.get("callError");
				}
				// The page's items are stored under key 1 of the callback map.
				List<DataInfo> dataInfos = callBack.get(1);
				if (!ListUtils.isEmpty(dataInfos)) {
					if (updateMode == 0) {
						if (catalogue != null) {
							catalogue.setUpdateFlag(0);
						}
						// The first item's catalogue id is queued and written at once, so the
						// pending list never holds more than one id between calls.
						pendingUpdateIds.add(dataInfos.get(0).getCatalogueId());
						if (pendingUpdateIds != null
								&& pendingUpdateIds.size() > 0) {
							clearUpdateFlags(pendingUpdateIds);
							pendingUpdateIds.clear();
						}
					}
					if (loadingMore == 0) {
						ProductInfoFragment.this.dataInfos.clear();
						ProductInfoFragment.this.dataInfos.addAll(dataInfos);
					} else {
						ProductInfoFragment.this.dataInfos.addAll(dataInfos);
					}
					loadPraiseCounts(language,
							ProductInfoFragment.this.dataInfos, noError);
					// A full page of 9 means more may follow, so pull-up is enabled; for example 4
					// items marks the last page and leaves only pull-down.
					if (dataInfos.size() == 9) {
						productGridView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						productGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					productGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					// An empty page during pull-up keeps the items already shown and skips
					// loadPraiseCounts. An empty first page clears the grid and leads to the
					// no-data view.
					if (loadingMore == 0) {
						ProductInfoFragment.this.dataInfos.clear();
						loadPraiseCounts(language,
								ProductInfoFragment.this.dataInfos, noError);
					}
				}
				productGridView.onRefreshComplete();
			
			
		}
		},new HashMap<String, Object>(15));
		
	}
	
	/**
	 * Writes flag 0 for these ids under the current typeId, which lets later offline loads of
	 * those catalogues use the local database.
	 */
	private void clearUpdateFlags(ArrayList<Integer> pendingUpdateIds) {
		catalogueDao.setUpdateFlagToDB(pendingUpdateIds, typeId, 0);
	}
	
	
	/**
	 * Offline path: the page comes from the local database, with the same 9-item page size and the
	 * list under key 1.
	 */
	private void loadProductList(final Catalogue catalogue) {
		DataInfoPageLoader impl = new DataInfoPageLoader() ;
		Map<String,Object> params =new HashMap <String,Object>(15) ;
		params.put("currentPage", currentPage);
		params.put("language", language);
		params.put("catalogueId", catalogue.getCatalogueId());
		params.put("dataInfoDao", dataInfoDao);
		params.put("typeId", typeId);
		params.put("pageSize", 9);
		getUnitActionUtil().executeWithHandler(impl,handler, new ObjectCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Object object) {
				Map<String, Object> result= (Map<String, Object>) object;
				List<DataInfo> dataInfos = (List<DataInfo>) result.get(1);

				// Counts already on screen are carried onto matching new items before the list is
				// replaced, so they don't go blank.
				copyPraiseAndComments(ProductInfoFragment.this.dataInfos,
						dataInfos);
				if (loadingMore == 0) {
					ProductInfoFragment.this.dataInfos.clear();
					ProductInfoFragment.this.dataInfos.addAll(dataInfos);
				} else {
					ProductInfoFragment.this.dataInfos.addAll(dataInfos);
				}
				// Uses the same full-page rule as the network path to choose the pull modes.
				if (dataInfos != null && dataInfos.size() == 9) {
					productGridView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					productGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// Always passes true, because the offline path has no error flag.
				loadPraiseCounts(language, ProductInfoFragment.this.dataInfos, true);
				productGridView.onRefreshComplete();
				
			}
		},params);
	}
	
	/**
	 * There are three outcomes: an error shows the network view, an empty list shows the no-data
	 * view, and otherwise comment counts are requested. That request runs with a null handler, so
	 * its callback posts to the UI thread to stop the right shimmer and refresh the grid.
	 */
	private void loadPraiseCounts(int language, List<DataInfo> dataInfos, boolean noError) {
		if (!noError) {
			showEmptyNetworkView();
			ProductInfoFragment.this.dataInfos.clear();
		} else if(dataInfos.size() == 0) {
			showNoData();
			ProductInfoFragment.this.dataInfos.clear();
		} else {
			CommentCountLoader  impl = new CommentCountLoader() ;
			Map<String,Object>  params =new  HashMap <String,Object>(15);
			params.put("luangage", language);
			params.put("dataInfos", dataInfos);
			params.put("account", account);
			getUnitActionUtil().executeWithHandler(impl ,null,new ObjectCallback() {
				
				@Override
				public void onResult(Object result) {
					((MainActivity)activity).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setRightLoading(false);
							productAdapter.notifyDataSetChanged();
						}
					});
				
				}
			},params);
		}
	}
	
	
	/**
	 * Compares every new item against every old one by document name, so the cost grows with the
	 * product of the two sizes. If several old items share a name, the last match wins. Example:
	 * old [A with 3 praises], new [A, B]: the new A gets 3, and B is untouched.
	 */
	private void copyPraiseAndComments(List<DataInfo> oldList, List<DataInfo> newList) {
		
			DataInfo oldDataInfo;
			DataInfo newDataInfo;
			int oldLen = oldList.size();
			int newLen = newList.size();
			for (int i = 0; i < newLen; i++) {
				newDataInfo = newList.get(i);
				for (int j = 0; j < oldLen; j++) {
					oldDataInfo = oldList.get(j);
					if(oldDataInfo.getDocName().equals(newDataInfo.getDocName())){
						newDataInfo.setPraiseCount(oldDataInfo.getPraiseCount());
						newDataInfo.setCommentCount(oldDataInfo.getCommentCount());
					}
				}
			}
	}

	/**
	 * Registering under "ProductInfoFragment" lets the main activity call onPerform. The grid
	 * starts in pull-down-only mode until a full page arrives.
	 */
	@Override
	public void initListeners() {
		backLayout.setOnClickListener(this);
		((MainActivity) getActivity()).registerActionCallback("ProductInfoFragment", this);
		
		
		productGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		productGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					// Pull-down before any catalogue is selected just ends the refresh animation.
					if(selectedCatalogue == null){
						productGridView.onRefreshComplete();
						return;
					}
					currentPage=1;
					requestPage=1;
					loadingMore=0;
					loadCatalogue(selectedCatalogue,false);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					// Pull-up is only enabled after a full page was loaded for a selected
					// catalogue. After the first page, it moves both counters to 2 and appends the
					// result.
					currentPage++;
					requestPage++;
					loadingMore = 1;
					loadCatalogue(selectedCatalogue,false);
				}
			
		});
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.product_info_fragment_new, null);
		return rootView;
	}

	/**
	 * Back pops the fragment stack first, then notifies the main activity when the page was opened
	 * as a new shopping page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_layout:
			getStackManager().back();
			if(isNewShopping){
				((MainActivity)getActivity()).getMessageHandler().sendEmptyMessage(6);
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * Invoked through the registered action callback and mirrors the back button.
	 */
	@Override
	public void onPerform() {
		getStackManager().back();
		if(isNewShopping){
			((MainActivity)activity).getMessageHandler().sendEmptyMessage(6);
		}
	}


	
}
