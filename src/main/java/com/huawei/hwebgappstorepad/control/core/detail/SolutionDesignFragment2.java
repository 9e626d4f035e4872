/*
 * Opens a fixed marketplace address in a web view, picking the language query by dealer type, and
 * logs usage. initPageData installs SolutionDesignWebClient, turns off file access and records the
 * open time that onDestroy2 uses to log how long the page stayed open. The on-screen back control
 * walks back through web history before leaving. The hardware back key, routed to onPerform
 * through the handler registered in initListeners, always pops the fragment stack. onResume and
 * onPause set and clear the same AppFlags token.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.TopBar;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

/**
 * 解决方案设计页面，在WebView中加载方案市场
 */
public class SolutionDesignFragment2 extends BaseFragment implements ActionCallback
{
	private TopBar topBar;
	private LinearLayout backLayout;
	private View rootView;
	private BaseWebview webView;
	private Context activity;
	private OperationLogManager statistics;
	private String currentUrl;
	/**
	 * Holds the System.currentTimeMillis value taken when initPageData ran.
	 */
	private long openTime;
	
	@Override
	public void setActivity(SCTFragmentActivity activity)
	{
		super.setActivity(activity);
		this.activity = activity;
	}

	@Override
	public View createContentView(LayoutInflater inflater)
	{
		// Reuses the social media layout, so the top bar and web view are found by the society
		// ids.
		rootView = inflater.inflate(R.layout.society_fragment, null);
		return rootView;
	}
	
	@Override
    public void onResume() {
		super.onResume();
		((MainActivity) activity).getTitleText().setText(getResources2().getString(R.string.common_nomarl_solutiondesign));
    	webView.resumeTimers();
    	reportPageEnter();
    }

	@Override
    public void onPause() {
        super.onPause();
        reportPageLeave();
    }
	
	private void reportPageEnter() {
		Resources res = getActivity().getResources();
		String title = res.getString(R.string.pagetitle_nomarl_solution_design);
		if (title!=null) {
			// The token is the title, a dash and the detail_page text; reportPageLeave builds the
			// identical string to clear it.
			AppFlags.setToken(title + "-" + getResources2().getString(R.string.detail_page));
		}
	}
	
	private void reportPageLeave() {
		Resources res = getActivity().getResources();
		String title = res.getString(R.string.pagetitle_nomarl_solution_design);
		if (title!=null) {
			AppFlags.clearToken(title + "-" + getResources2().getString(R.string.detail_page));
		}
	}

	@Override
	public void initViews()
	{
		topBar = (TopBar) rootView.findViewById(R.id.society_topbar);
		webView = (BaseWebview) rootView.findViewById(R.id.society_webview);
		topBar.setLeftViewType(TopBar.ViewType.eImageView);
		topBar.setLeftViewBackground(R.drawable.topbar_back_style);
		topBar.setCenterText(getActivity().getResources().getString(R.string.common_nomarl_choose46), R.color.white,
				R.dimen.defualt_textsize_1);
		backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
		TextView backShowTv = (TextView) rootView.findViewById(R.id.common_back_show_tv);
		// A stack size of 2 picks menu_common_nomarl; any other size picks common_back_text.
		backShowTv.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
	}

	
	@Override
	public void initPageData()
	{
		// Set before any loadUrl so the first page already goes through this client.
		webView.setWebViewClient(new SolutionDesignWebClient());
		webView.setActivity(getActivity());
		//限制webview中可以进行文件访问操作
		webView.getSettings().setAllowFileAccess(false);
		//限制file url访问文件，以防止针对file的跨域脚本攻击
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		statistics = OperationLogManager.getInstance(getActivity()
				.getApplicationContext());
		// The start time for the duration logged in onDestroy2. statistics is also set here, so
		// onDestroy2 relies on initPageData having run.
		openTime = System.currentTimeMillis();
		int moduleId = 22000;
		int isSubFuc = 2;
		int isEBGOrXiaBu = 0;
		// Yields "22000_2_0", the same module numbers that onDestroy2 logs.
		StringBuffer sb = new StringBuffer().append(moduleId).append('_').append(isSubFuc).append('_').append(isEBGOrXiaBu);
		AppFlags.configure(getActivity(), sb.toString());
		
		// A dealerType of 0 loads the zh_CN address; any other value loads the en_US one.
		if (SCTApplication.dealerType == 0) {
			webView.loadUrl("http://marketplace.example/?lang=zh_CN");
		}else {
			webView.loadUrl("http://marketplace.example/?lang=en_US");
		}
		//发送行为统计
		OperationLogManager.getInstance(application).saveOperationLog(1, 
				"", 19, 0, "", "", "", "", 1, 1);
	}
	
	
	@Override
    public void onDestroy2() {
        super.onDestroy2();
        // Logs the elapsed milliseconds before the web view is released. For example, an openTime
        // of 1000 and destruction at 61000 logs 60000.
        statistics.saveActionWithTime("","", 22000, 2, 0, (System.currentTimeMillis()-openTime));
        if (webView!=null) {
        	webView.pauseTimers();
        	// After this, onStop skips the web calls and goBackOrExit pops the stack.
        	webView = null;
		}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
        if (webView != null) {
            webView.stopLoading();
            webView.clearFocus();
            webView.clearHistory();
		}
        ((MainActivity) getActivity()).updateMenuState(0);
    }
    
	@Override
	public void initListeners(){
		backLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike onPerform, the on-screen back control tries web history first.
				goBackOrExit();
			}
		});
		// 注册物理返回键的处理
		((MainActivity) getActivity()).registerBackHandler("SolutionDesignFragment", this);
	}
	
	@Override
	public void onPerform()
	{
		// The hardware back key leaves the page at once, without using web history.
		getStackManager().back();
	}
	
	private final class SolutionDesignWebClient extends CustomWebView.CustomWebViewClient {

		private SolutionDesignWebClient() {
			// The web client needs the web view as its enclosing instance, so initViews must
			// assign webView before this runs.
			SolutionDesignFragment2.this.webView.super();
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap favicon) {
			super.onPageStarted(webview, url, favicon);
			currentUrl = url;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Returning false keeps every clicked link loading in this web view.
			return false;
		}
	}
	/**
	 * WebView返回上页或关闭
	 */
	private void goBackOrExit() {
		// Web history is used only when the web view exists and the network is connected; with no
		// earlier page or no connection, the stack is popped.
		if (webView != null && NetworkUtils.isNetworkConnected(getActivity())) {
			if (webView.canGoBack()) {
				webView.goBackSkippingError();
			} else {
				getStackManager().back();
			}
		} else {
			getStackManager().back();
		}
	}
}
