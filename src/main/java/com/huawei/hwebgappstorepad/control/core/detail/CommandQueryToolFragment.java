/*
 * Shows a web page whose address is fetched when the page data loads, inside a web view with back
 * and close controls. The code relies on the framework calling setActivity, createContentView,
 * initViews, initPageData and initListeners in that sequence. initViews finds the views that
 * initPageData and initListeners use, and initPageData builds a web client that needs webView
 * already set. initListeners registers the fragment as the handler for the hardware back key,
 * which reaches onPerform and steps back through web history before leaving the page.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.PrivacyPolicyAction;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.HashMap;

/**
 * Android平板软件商场的指令查询页面
 */
public class CommandQueryToolFragment extends BaseFragment implements ActionCallback{
	
	private View rootView;
	private LinearLayout backLayout;
	private TextView closeText;
	private BaseWebview webView;
	/**
	 * Kept as a Context so it can be passed to the network check and the launcher, and cast to
	 * MainActivity in onResume.
	 */
	private Context activity;
	private String currentUrl;
	/**
	 * Read only in onResume; when true, the activity title text is cleared.
	 */
	private boolean hasNewBtn = false;
	@Override
	public void setActivity(SCTFragmentActivity activity) {
		this.activity = activity;
		super.setActivity(activity);
	}
	
	
	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.intelligent_robot_tool_command_query_layout, null);
		return rootView;
	}
	
	@Override
	public void initViews() {
		backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
		TextView backShowTv = (TextView) rootView.findViewById(R.id.common_back_show_tv);
		// With exactly two entries on the stack the label uses menu_common_nomarl; with any other
		// size it uses common_back_text.
		backShowTv.setText( getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
		closeText = (TextView) rootView.findViewById(R.id.tool_close_tv);
		webView = (BaseWebview) rootView.findViewById(R.id.initligent_tool_command_basewebview);
	}

	@Override
	public void initPageData() {
		// Clear webview cache and history before loading
		webView.clearCache(true);
		webView.clearHistory();
		webView.setWebViewClient(new CommandQueryWebClient());
		// Comes after setWebViewClient so the first load already goes through
		// CommandQueryWebClient.
		loadToolUrl();
	}

	@Override
    public void onResume() {
		super.onResume();
		if (hasNewBtn) {
			((MainActivity) activity).getTitleText().setText("");
		}
    	webView.resumeTimers();
    }
    
    @Override
    public void onDestroy2() {
        super.onDestroy2();
        if (webView!=null) {
        	webView.pauseTimers();
        	// Once the reference is dropped, goBackOrExit sees null and pops the fragment stack
        	// instead of using the web view.
        	webView = null;
		}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
        // Each time the page leaves view, any load in progress is stopped and the web history is
        // emptied.
        webView.stopLoading();
        webView.clearFocus();
        webView.clearHistory();
        ((MainActivity) getActivity()).updateMenuState(0);
    }
	
	@Override
	public void initListeners(){
		// The back control pops the fragment stack directly, without consulting web history.
		backLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getStackManager().back();
			}
		});
		// The close control does the same as the back control.
		closeText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getStackManager().back();
			}
		});
		// 注册物理返回键的处理
		((MainActivity) getActivity()).registerBackHandler("CommandQueryToolFragment", this);
	}
	
	@Override
	public void onPerform() {
		// Reached through the handler registered in initListeners when the hardware back key is
		// pressed.
		goBackOrExit();
	}
	/**
	 * WebView返回上页或关闭
	 */
	private void goBackOrExit() {
		// Web history is used only when the web view exists and the network is connected.
		// Otherwise, and also when there is no earlier page, the fragment stack is popped.
		if (webView != null && NetworkUtils.isNetworkConnected(activity)) {
			if (webView.canGoBack()) {
				webView.goBackSkippingError();
			} else {
				getStackManager().back();
			}
		} else {
			getStackManager().back();
		}
	}
	
	/**
	 * 获取对应链接
	 */
	private void loadToolUrl(){
		// The parameter map is empty; 15 is only its initial capacity. The callback treats a null
		// result or a Throwable as failure and otherwise loads the result's string form.
		new PresenterLauncher(activity).launch(new PrivacyPolicyAction(), new ObjectCallback() {
			@Override
			public void onResult(Object object) {
				if (object != null && !(object instanceof Throwable)) {
					webView.loadUrl(object.toString());
				}else{
					webView.loadUrl("");
				}
			}
		},new HashMap(15));
	}
	
	/**
	 * 指令查询页面的WebViewClient
	 */
	private final class CommandQueryWebClient extends CustomWebView.CustomWebViewClient {
		private CommandQueryWebClient() {
			// CustomWebViewClient is an inner class of the web view, so it needs that view as its
			// enclosing instance. initViews must therefore assign webView before initPageData
			// builds this client.
			CommandQueryToolFragment.this.webView.super();
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap favicon) {
			super.onPageStarted(webview, url, favicon);
			// Records the address of each page as it starts loading.
			currentUrl = url;
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Returning false lets this web view load every clicked link itself.
			return false;
		}
	}
}
