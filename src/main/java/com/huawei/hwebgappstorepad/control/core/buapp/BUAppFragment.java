/*
 * Shows a grid of apps loaded through BUAppModel, padded with blank cells so the visible rows are
 * full, and on a tap either launches the app's installed package or opens its link with an
 * ACTION_VIEW intent. setActivity records the start time and builds the install checker and stats
 * reporter. initPageData then creates the adapter and calls loadData, whose callback pads the
 * list, hands it to the adapter and switches the no-data view. The model's listener callbacks swap
 * between the shimmer loading view and the content. A tapped app with a nonzero value number
 * stores pageId and valueNum, and onDestroy2 uses them to log how long the page was open.
 */
package com.huawei.hwebgappstorepad.control.core.buapp;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.BuAppAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstorepad.model.core.buapp.BUAppModel;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BUAppFragment extends BaseFragment implements BuAppAdapter.OnAppClickListener,
		BUAppModel.BUAppModelListener {

	private LinearLayout backLayout;
	private FrameLayout noDataLayout;

	private Context activity;
	private long startTime;

	private GridView appGrid;
	private BuAppAdapter adapter;
	/**
	 * Taken from SCTApplication.dealerType in initPageData and sent both to the adapter and, as
	 * "language", to the model request.
	 */
	private int language = 0;
	/**
	 * Holds the last loaded list after padding, so it can be longer than the real item count; the
	 * real count is passed to the adapter separately as the visible count.
	 */
	private List<CommonData> appList = null;
	private BUAppCore appCore;
	private OperationLogManager statsReporter;
	/**
	 * Set by every app click, so only the most recently tapped app decides whether onDestroy2 logs
	 * a timed action; zero means nothing is logged.
	 */
	private int valueNum;
	private String pageId;
	private View rootView;
	private WindowManager windowManager = null;
	private LinearLayout contentLayout;
	private MyLoadingView loadingView;

	@Override
	public void onDestroy2() {
		super.onDestroy2();

		// startTime is set in setActivity, so the logged duration runs from when the activity was
		// attached, not from the click.
		if(valueNum!=0){
		    statsReporter.saveActionWithTime(pageId, "", 19002, 0, 3000, System.currentTimeMillis()-startTime);
		}
	}

	@Override
	public void setActivity(SCTFragmentActivity holdActivity) {
		super.setActivity(holdActivity);
		this.activity = holdActivity;
		startTime = System.currentTimeMillis();
		// Must be built here, before any click, because onAppClick relies on appCore to check
		// whether the package is installed.
		appCore = new BUAppCore(DatabaseManager.getInstance(holdActivity));
		statsReporter = OperationLogManager.getInstance(activity
				.getApplicationContext());
	}


	@SuppressLint("InflateParams")
	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.buapp_main_fragment, null);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) activity).getTitleTextView().setText(
				getResources2().getString(R.string.common_nomarl_choose14));
		AppFlags.setToken(getActivity().getResources().getString(
				R.string.pagetitle_nomarl_choose_recommend_app));
	}

	 @Override
	public void onPause() {
		 super.onPause();
		 AppFlags.clearToken(getActivity().getResources().getString(R.string.pagetitle_nomarl_choose_recommend_app));
	}
	
	@Override
	public void initViews() {
		appGrid = (GridView) rootView.findViewById(R.id.buapp_gv);
		noDataLayout = (FrameLayout) rootView.findViewById(R.id.buapp_nodata);
		backLayout = (LinearLayout) rootView
				.findViewById(R.id.common_back_layout);
		TextView common_back_show_tv = (TextView) rootView
				.findViewById(R.id.common_back_show_tv);
		// A stack depth of exactly 2 shows the menu label on the back button; any other depth
		// shows the plain back text.
		common_back_show_tv.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl
				: R.string.common_back_text);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.buapp_main_linear_layout);
		loadingView = (MyLoadingView) rootView.findViewById(R.id.buapp_main_loading_layout);
	}
	
	private void setLoading(boolean isLoadEnd){
		if(isLoadEnd){
			contentLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			loadingView.getShimmerFrameLayout().stopShimmerAnimation();
		}else{
			contentLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.getShimmerFrameLayout().startShimmerAnimation();
		}
	}

	@Override
	public void initPageData() {
		windowManager = (WindowManager) getActivity().getSystemService(
				getActivity().WINDOW_SERVICE);
		language = SCTApplication.dealerType;
		// The adapter must exist before initListeners runs, since that method registers this
		// fragment as the adapter's click listener.
		adapter = new BuAppAdapter(application, language);
		appGrid.setAdapter(adapter);
		OperationLogManager
				.getInstance(application)
				.saveOperationLog(1, "", 14, 0, "", "", "", "", 1, 1);
		loadData();
	}

	@Override
	public void initListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BUAppFragment.this.getStackManager().back();
			}
		});
		adapter.setDataListener(this);
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();

			}
		});

	}

	private void loadData() {
		// The shimmer shows here only when the network is up and the preference is still true,
		// with true as the default when it is unset. Otherwise it waits for onRequestStart.
		if(((NetworkUtils.isNetworkConnected(getActivity()))  && SharedPreferenceUtils.getBoolean3(getActivity(), "isFirstBUAppFragment", true))){
			setLoading(false);
		}
		BUAppModel model = new BUAppModel();
		model.setListener(this);
		// Only one entry is stored; the capacity of 15 is just an initial size hint for the map.
		Map<String, Object> configObject = new HashMap<String, Object>(15);
		configObject.put("language", language);
		getUnitActionUtil().execute(model, new ObjectCallback() {
			@Override
			public void onResult(Object data) {
				// The callback assumes the result is a list of CommonData. It pads the list and
				// passes it to the adapter before the empty state is updated, so for an empty
				// result updateEmptyState runs twice, once inside padAppList and once here.
				appList = (List<CommonData>) data;
				padAppList();
				adapter.setData(appList);
				updateEmptyState(appList);
			}
		}, configObject);
	}


	// Pads the list with empty items so the grid rows on screen are filled.
	private void padAppList() {
		int size = appList.size();
		if (size > 0) {
			int pHeight = DensityUtil2.dip2px(application, 160.0F);
			int totalHeight = windowManager.getDefaultDisplay().getHeight() - DensityUtil2.dip2px(application, 125.0F);
			int rowHeight = pHeight;
			// totalHeight / rowHeight is already integer division, so Math.floor changes nothing.
			// For example, with a row height of 320 px and 1350 px of usable height, rowNum is 4
			// and count is 16, for four columns.
			int rowNum = Double.valueOf(Math.floor(totalHeight / rowHeight))
					.intValue();
			int count = rowNum * 4;
			LogUtils2.logInfo("buapp count:" + count + ",size:" + size);
			// If the list is shorter than one screen, blank items fill it to count: a size of 10
			// with count 12 gets 2 blanks. Otherwise the last row is filled: 17 gets 3, 18 gets 2,
			// while 16 gets none.
			if (count > size) {
				for (int i = 0; i < (count - size); i++) {
					CommonData data = new CommonData();
					appList.add(data);
				}
			} else {
				for (int i = 0; i < ((4 - size % 4) % 4); i++) {
					CommonData data = new CommonData();
					appList.add(data);
				}
			}

			adapter.setData(appList);
			// Gives the adapter the real item count taken before padding, so it can tell real apps
			// from the blank filler items.
			adapter.setVisibleCount(size);
		} else {
			updateEmptyState(appList);
		}

	}

	private void updateEmptyState(List<?> data) {
		int size = 0;
		if (data != null) {
			size = data.size();
		}
		// The same item count is reported in both branches; only the flag for network connectivity
		// differs, so the activity can show a different state when there is no data and no
		// network.
		if (NetworkUtils.isNetworkConnected(getActivity())) {
			((BaseFragmentActivity) getActivity()).onViewStateChanged(
					noDataLayout, size, true);
		} else {
			((BaseFragmentActivity) getActivity()).onViewStateChanged(
					noDataLayout, size, false);
		}

	}

	@Override
	public void onAppClick(CommonData data) {
		valueNum = data.getValueNum1();
		if(valueNum != 0){	
			// pageId and valueNum are kept for onDestroy2; the joined string is made of the fixed
			// number 19002, the value number and 3000, joined by underscores.
			pageId = Integer.toString(data.getValueNum1());
			StringBuffer sb = new StringBuffer();
			sb.append(19002);
			sb.append('_');
			sb.append(data.getValueNum1());
			sb.append('_');
			sb.append(3000);
			AppFlags.configure(getActivity(), sb.toString());			
		}
		// valueSTR3 is used as the package name, and valueSTR5 as the link opened when that
		// package is not installed.
		String pageName = data.getValueSTR3();
		LogUtils2.logInfo("pageName:" + pageName);
		boolean isAppInstall = appCore.isAppInstalled(application, pageName);
		if (isAppInstall) {
			launchApp(pageName);
			LogUtils2.logInfo("安装过了，直接打开app");
		} else {
			try {
				LogUtils2.logInfo("没有安装app，打开浏览器下载");
				String uri = data.getValueSTR5();
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(uri));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The flag FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
				// application context, not from an activity. A null or unusable link only logs the
				// exception message.
				application.startActivity(intent);
			} catch (Exception e) {
				LogUtils2.logInfo(e.getMessage());
			}

		}
	}

	private void launchApp(String pageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = application.getPackageManager().getPackageInfo(pageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils2.logError(e.getMessage());
		}
		if (packageInfo != null) {
			try {
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(packageInfo.packageName);
				List<ResolveInfo> resolveinfoList = application.getPackageManager()
						.queryIntentActivities(resolveIntent, 0);
				Iterator<ResolveInfo> it = resolveinfoList.iterator();
				ResolveInfo resolveinfo = (ResolveInfo) it.next();
				if (resolveinfo != null) {
					String pkgName = resolveinfo.activityInfo.packageName;
					String className = resolveinfo.activityInfo.name;
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName(pkgName, className);
					// The action is replaced with ACTION_VIEW after the launcher category is
					// added. The explicit ComponentName set next decides which activity starts.
					intent.setAction(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cn);
					application.startActivity(intent);
				}
			} catch (Exception e) {
				LogUtils2.logError(e.getMessage());

			}
		}
	}


	@Override
	public void onRequestStart() {
		// The model calls this when its request begins, so the shimmer shows even when loadData
		// skipped it.
		setLoading(false);
	}

	@Override
	public void onDataReady() {
		setLoading(true);
	}

}
