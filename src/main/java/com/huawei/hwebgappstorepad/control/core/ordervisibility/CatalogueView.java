/*
 * Builds an expandable catalogue list from an asynchronous loader and reports the outcome to
 * listeners. createView inflates the layout, creates the DAO and PresenterLauncher, starts
 * loadData and wires a retry tap on the no-data layout. The result returns through onDataLoaded,
 * which either binds a CatalogueAdapter with every group expanded or shows the error state.
 * expandCallback and loadingListener are used without null checks, so both must be set before a
 * result arrives; catalogueListener is optional.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.CatalogueDao;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.CatalogueAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.common.callback.SimpleCallback;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.CatalogueLoader2;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.entity.CataloguesEntity;

import java.util.HashMap;
import java.util.Map;

public class CatalogueView implements SimpleCallback {

	private int typeId;
	private ExpandableListView expandableList;
	private FrameLayout noDataLayout;
	private DatabaseManager dbHelper;
	private CatalogueDao catalogueDao;
	private Context context;
	private CatalogueAdapter adapter;
	private boolean cachedData;
	private int language;
	private PresenterLauncher dataLoader;
	private String timeUrl;
	private String typeUrl;
	private LoadingListener loadingListener;
	private CatalogueListener catalogueListener;
	private ExpandCallback expandCallback;
	private View rootView;

	public CatalogueView(Context context, CataloguesEntity entity) {
		this.context = context;
		typeId = entity.getTypeId();
		language = entity.getLanguage();
		cachedData = entity.isCachCatalogue();
		timeUrl = entity.getTimeUrl();
		typeUrl = entity.getTypeUrl();
	}

	/**
	 * findViews must come before initData, because loadData's result path writes to expandableList
	 * and noDataLayout; each call makes a new root view and a new loader.
	 */
	public View createView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.download_catalogue_view, null);
		findViews();
		initData();
		setRetryListener();
		return rootView;
	}

	private void findViews() {
		noDataLayout = (FrameLayout) rootView
				.findViewById(R.id.download_catalogue_noDataLayout);
		expandableList = (ExpandableListView) rootView
				.findViewById(R.id.download_catalogue_list);
	}

	private void initData() {
		dbHelper = DatabaseManager.getInstance(context);
		catalogueDao = new CatalogueDao(dbHelper);
		dataLoader = new PresenterLauncher(context);
		loadData();
	}

	private void setRetryListener() {
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onRefresh fires only with a listener and a live network, but the reload below
				// runs either way, so an offline tap still retries.
				if (null != catalogueListener
						&& NetworkUtils.isNetworkConnected(context)) {
					catalogueListener.onRefresh();
				}
				loadData();
			}
		});
	}

	public void setLoadingListener(LoadingListener loadingListener) {
		this.loadingListener = loadingListener;
	}

	public void setExpandCallback(ExpandCallback expandCallback) {
		this.expandCallback = expandCallback;
	}

	public void setCatalogueListener(CatalogueListener catalogueListener) {
		this.catalogueListener = catalogueListener;
	}

	public CatalogueAdapter getAdapter(){
		return adapter;
	}

	public void loadData() {
		CatalogueLoader2 loader = new CatalogueLoader2();
		// These keys, including the spellings "luaguage" and "cachData", are all the loader
		// receives, so renaming one changes what it gets.
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("dao", catalogueDao);
		params.put("typeId", typeId);
		params.put("context", context);
		params.put("luaguage", language);
		params.put("cachData", cachedData);
		params.put("timeUrl", timeUrl);
		params.put("typeUrl", typeUrl);
		dataLoader.launch(loader, new ObjectCallback() {
			@Override
			public void onResult(Object result) {
				LogUtils2.logObject(result);
				onDataLoaded(result);
			}
		}, params);
	}

	@SuppressWarnings("unchecked")
	public void onDataLoaded(Object data) {
		// The result must be a Map; a present "callBack" entry is the data set for the adapter,
		// and an absent one counts as a failed load.
		Map<String, Object> callBackObj = (Map<String, Object>) data;
		Map<String, Object> callBack = (Map<String, Object>) callBackObj
				.get("callBack");
		expandableList.setGroupIndicator(null);
		if (callBack != null) {
			adapter = new CatalogueAdapter(callBack, context);
			expandableList.setAdapter(adapter);
			// count is fixed before the loop, while the new adapter's groups are still collapsed,
			// so it equals the group count even though each expandGroup adds child rows.
			for (int i = 0, count = expandableList.getCount(); i < count; i++) {
				expandableList.expandGroup(i);
			}
			expandCallback.onGroupsBound(0, 0, callBack, adapter);
			if (catalogueListener != null) {
				catalogueListener.onDataReady(callBack);
			}
			// A non-null data set may still hold zero groups, so the empty-state layout is driven
			// by the group count rather than by the null check.
			int adaptercount = adapter.getGroupCount();
			CommonHelper.getInstance(context.getApplicationContext())
					.setEmptyState(noDataLayout, adaptercount);
			// The loading flag is false after a successful bind and true after the failure below.
			loadingListener.onLoadingChanged(false);
		} else {
			Boolean isNetworkError = (Boolean) callBackObj
					.get("callError");
			// A missing "callError" entry is treated as true, i.e. as a network error.
			if (isNetworkError == null) {
				isNetworkError = true;
			}
			((BaseFragmentActivity) context).onViewStateChanged(noDataLayout,
					0, isNetworkError);
			loadingListener.onLoadingChanged(true);
		}
	}

	@Override
	public void onSimple() {

	}

	/**
	 * Returns null until createView has run initData; subclasses launch their own presenters
	 * through it.
	 */
	public PresenterLauncher getDataLoader() {
		return dataLoader;
	}

	/**
	 * 软件下载，列表加载成功的回调
	 * */
	public static interface CatalogueListener {
		/**
		 * Receives the "callBack" map after the adapter is bound and every group expanded.
		 */
		public void onDataReady(Map<String, Object> dataSet);

		/**
		 * Called only from the no-data retry tap, and only when the network is connected.
		 */
		public void onRefresh();
	}

	public static interface LoadingListener {
		public void onLoadingChanged(boolean flag);
	}

	public interface ExpandCallback {
		/**
		 * Called on every successful load with 0 for both positions, before
		 * catalogueListener.onDataReady.
		 */
		public void onGroupsBound(int selectedGroupPos, int selectedChildPos,
				Map<String, Object> dataSet, CatalogueAdapter adapter);
	}
}
