/*
 * Shows a web page chosen by pageType in a BaseWebview under a bar with back and close controls.
 * The code needs setActivity to run first, because it sets context, reportManager and startTime,
 * and initViews to run before initPageData, because the web client is built around the bound
 * webView. initPageData picks the url, records operation logs for some page types and loads the
 * page. PageWebViewClient records each started url in currentUrl and sends followed links through
 * handleUrl. goBack compares currentUrl with the first url to choose between web history and
 * popping the fragment stack, and onDestroy2 reports how long the page stayed open.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

public class CommandQueryToolFragment2 extends BaseFragment implements ActionCallback{
	
	//公共返回按钮 
	private LinearLayout backLayout;
	
	//顶部返回文字
	private TextView backTv;
	
	//顶部关闭按钮
	private TextView closeTv;
	
	private View rootView;
	
	//网页加载控件
	private BaseWebview webView;
	
	//初始加载的url
	private String url;
	
	// 类型  1001 我收藏的话题,1002我发的话题,1003我回复的话题, 25 订单查询，26告警查询，17渠道专区
	private int pageType;
	
	/**
	 * Set from the activity in setActivity and cast to MainActivity in onResume and onStop.
	 */
	private Context context;
	
	//当前web加载url
	private String currentUrl;
	
	/**
	 * Portal link kept so the login callback in handleUrl can load it once the sync task finishes.
	 */
	private String pendingUrl;
	
	/**
	 * Milliseconds at setActivity; onDestroy2 subtracts it, so a page destroyed 5000 ms after
	 * setActivity reports 5000.
	 */
	private long startTime ;
	private OperationLogManager reportManager;
	
	/**
	 * pageType 0 matches no case in initPageData, so the given url is loaded unchanged.
	 */
	public CommandQueryToolFragment2(String url){
		pageType = 0;
		this.url = url;
	}
	
	/**
	 * url stays null until initPageData sets it; a type outside the switch would load a null url.
	 */
	public CommandQueryToolFragment2(int pageType){
		this.pageType = pageType;
	}
	
	@Override
	public void setActivity(SCTFragmentActivity activity) {
		context = activity;
		super.setActivity(activity);
		reportManager = OperationLogManager.getInstance(activity.getApplicationContext());
		startTime = System.currentTimeMillis();
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.intelligent_robot_tool_command_query_layout, null);
		return rootView;
	}

	@Override
	public void initViews() {
		backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
		backTv = (TextView) rootView.findViewById(R.id.common_back_show_tv);
		// With exactly two entries on the stack the label uses menu_common_nomarl text, otherwise
		// the generic back text.
		if(getStackManager().getStackSize() == 2){
			backTv.setText(R.string.menu_common_nomarl);
		}else{
			backTv.setText(R.string.common_back_text);
		}
		closeTv = (TextView) rootView.findViewById(R.id.tool_close_tv);
		webView = (BaseWebview) rootView.findViewById(R.id.initligent_tool_command_basewebview);
	}

	@Override
	public void initPageData() {
		// 根据加载页面的类型分别处理
		switch (pageType) {
		case 1001:
			url= "https://support.vendor.example/vendorconnect/enterprise/vendor/m/TopicList.html?type=myFav&container=webview&navBar=0&lang=zh";
			break;
		case 1002:
			url = "https://support.vendor.example/vendorconnect/enterprise/vendor/m/TopicList.html?type=myTopic&container=webview&navBar=0&lang=zh";
			OperationLogManager.getInstance(application).saveOperationLog(
					1, "",
					48, 0, "",
					"", "", "",
					1,
					1);
			break;
		case 1003:
			url = "https://support.vendor.example/vendorconnect/enterprise/vendor/m/TopicList.html?type=myReply&container=webview&navBar=0&lang=zh";
			OperationLogManager.getInstance(application).saveOperationLog(
					1, "",
					49, 0, "",
					"", "", "",
					1,
					1);
			break;
		case 25:
			loadOrderSearch();
			break;
		case 26:
			loadAlarmSearch();
			break;
		case 17:
			if(SCTApplication.dealerType == 0){
				url = "https://e.vendor.example/cn/partner/cn/chinese-market-management";
			}else{
				url = "https://e.vendor.example/en/partner/partner-program";
			}
			break;

		default:
			break;
		}
		
		// PageWebViewClient is an inner class of CustomWebView constructed through
		// webView.super(), so webView must already be bound here.
		webView.setWebViewClient(new PageWebViewClient());
		webView.setActivity(getActivity());
		webView.loadUrl(url);
		
		// The load is still started; when offline, handleLoadError then shows the error state on
		// the same view.
		if (!NetworkUtils.isNetworkConnected(context)) {
			webView.handleLoadError(webView);
		}
	}

	/**
	 * 加载订单查询页面
	 */
	private void loadOrderSearch() {
		if (SCTApplication.dealerType == 0) {
			url = "https://support.vendor.example/enterprise-appserver/page/orderSearch.html?type=command&lang=zh";
		} else {
			url = "https://support.vendor.example/enterprise-appserver/page/orderSearch.html?type=command&lang=en";
		}
		reportManager.saveAction("", "", 28000, 3, 0);
		StringBuffer stringBuffer = new StringBuffer();
		// Builds "28000_3_0" from the same numbers passed to saveAction just above.
		String frameId = stringBuffer.append(28000).append('_').append("3").append('_').append("0").toString();
		AppFlags.configure(getActivity(), frameId);
		OperationLogManager.getInstance(application).saveOperationLog(
				1, "",
				25, 0, "", "", "", "",
				1,
				1);
	}

	/**
	 * 加载告警查询页面
	 */
	private void loadAlarmSearch() {
		//拼接页面地址
		if (SCTApplication.dealerType == 0) {
			url = "https://support.vendor.example/enterprise-appserver/page/alarmSearch.html?type=alarm&lang=zh";
		} else {
			url = "https://support.vendor.example/enterprise-appserver/page/alarmSearch.html?type=alarm&lang=en";
		}
		// Same reporting steps as loadOrderSearch, giving frameId "29000_3_0".
		reportManager.saveAction("", "", 29000, 3, 0);
		StringBuffer stringBuffer = new StringBuffer();
		String frameId = stringBuffer.append(29000).append('_').append("3").append('_').append("0").toString();
		AppFlags.configure(getActivity(), frameId);
		OperationLogManager.getInstance(application).saveOperationLog(
				1, "",
				26, 0, "", "", "", "",
				1,
				1);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Types 25 and 26 set their own title text, 1002 and 1003 clear it, and any other type
		// leaves the current title as it is.
		if (25 == pageType) {
			((MainActivity) context).getShoppingTextView().setText(getResources2().getString(R.string.common_nomarl_choose21));
		}else if(26== pageType){
			((MainActivity) context).getShoppingTextView().setText(getResources2().getString(R.string.common_nomarl_choose22));
		}else if (1002 == pageType || 1003 == pageType) {
			((MainActivity) context).getShoppingTextView().setText("");
		}
		// WebView timers are process-wide, so this undoes the pauseTimers call in onDestroy2 for
		// every WebView.
		webView.resumeTimers();
	}

	/****background free set***/
	@Override
	public void onDestroy2() {
		super.onDestroy2();
		if (null != webView) {
			webView.pauseTimers();
			webView = null;
		}
		// Each listed type reports elapsed time since setActivity under its own action code; types
		// 17 and 0 report nothing.
		switch (pageType) {
		case 1001:
			reportManager.saveActionWithTime("", "", 24002, 3, 0, System.currentTimeMillis() - startTime);
			break;
		case 1002:
			reportManager.saveActionWithTime("", "", 24003, 3, 0, System.currentTimeMillis() - startTime);
			break;
		case 1003:
			reportManager.saveActionWithTime("", "", 24004, 3, 0, System.currentTimeMillis() - startTime);
			break;
		case 25:
			reportManager.saveActionWithTime("", "", 28000, 3, 0, System.currentTimeMillis() - startTime);
			break;
		case 26:
			reportManager.saveActionWithTime("", "", 29000, 3, 0, System.currentTimeMillis() - startTime);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		webView.stopLoading();
		webView.clearFocus();
		webView.clearHistory();
		((MainActivity)context).selectTab(0);
	}

	@Override
	public void initListeners() {
		((MainActivity)getActivity()).registerBackHandler("CommandQueryToolFragment", this);
		
		// When checkAllowed(200) is true the fragment is popped at once; otherwise goBack may step
		// back through web history first.
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean flag = AppInstallChecker.checkAllowed(200);
				if (flag) {
					getStackManager().back();
				}else {
					goBack();
				}
			}
		});
		
		closeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getStackManager().back();
			}
		});
	}

	@Override
	public void onPerform() {
		goBack();
	}

	private final class PageWebViewClient extends CustomWebView.CustomWebViewClient {
		private PageWebViewClient() {
			webView.super();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			currentUrl = url;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow links itself for the two search pages; other
			// types consume every link and either show a toast when offline, dropping the link, or
			// pass it to handleUrl.
			if ((25 == pageType)|| (26== pageType)) {
				return false;
			} else {
				if (!NetworkUtils.isNetworkConnected(getActivity())) {
					ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.setting_network_bad));
				} else {
					handleUrl(view, url);
				}
				return true;
			}
		}
	}
	
	/**
	 * Portal links are kept in pendingUrl; without login data they load only after the login sync
	 * task calls back, otherwise they load directly, as other links do.
	 */
	private void handleUrl(WebView view, String url) {
		//登录门户链接：未登录时先登录，再加载该链接
			if (url.contains("https://uniportal.vendor.example/uniportal")) {
				// Stored before the network check, so the callback below always loads the most
				// recently clicked portal link.
				pendingUrl = url;
				if (!NetworkUtils.isNetworkConnected(getActivity())) {
					ToastUtils.showToast(getActivity(),getResources2().getString(R.string.setting_network_bad), true);
				}else if(SCTApplication.getCommonData() == null){
					// The result code rt is not checked; the pending link loads on the fragment's
					// webView field, not on the view passed in, whatever the sync outcome.
					LoginManager.startSyncTask(getActivity(), new IntResultListener(){
						@Override
						public void onResult(int rt) {
							if(pendingUrl != null){
								webView.loadUrl(pendingUrl);
							}
						}
					});
				}else{
					view.loadUrl(url);
				}
			}else{
				view.loadUrl(url);
			}
	}
	
	/**
	 * 物理返回，跳过加载错误页面
	 */
	private void goBack() {
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			getStackManager().back();
			return;
		}
		// History is only walked while the current page differs from the first url; once back at
		// it, the fragment is popped instead.
		if ((null != webView) && (webView.canGoBack())&& !url.equals(currentUrl)) {
			webView.goBackSkippingError();
		} else {
			getStackManager().back();
		}
	}
}
