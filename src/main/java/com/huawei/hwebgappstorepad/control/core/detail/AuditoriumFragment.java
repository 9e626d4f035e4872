/*
 * Shows one fixed web address in an embedded WebView, with a back control that walks the page's
 * own history before leaving the fragment and a close control that always leaves at once.
 * initViews binds the widgets and must run before initPageData and initListeners, which use them.
 * initPageData sets up the WebView, installs a client that records each started page in lastUrl,
 * and loads the start address. goBack compares lastUrl with that start address and relabels the
 * back control afterwards. The lifecycle methods pass resume and pause through to the WebView,
 * stop it and clear its history on stop, and destroy it on onDestroy2.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

/**
 * Also serves as the hardware-back handler: it is registered with MainActivity, which calls
 * onPerform.
 */
public class AuditoriumFragment extends BaseFragment implements ActionCallback {
   
    private View rootView;
    private BaseWebview webView;
    private Context context;
    private TextView closeTextView;
    private LinearLayout backLayout;

    /**
     * Starts empty and is updated on every page start, so goBack can tell when the start address
     * is the current page.
     */
    private String lastUrl = "";
    private TextView backTextView;

    private View leftView;
    private View rightView;

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as hardware back, so both controls behave identically.
                goBack();
            }
        });
        
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Leaves the fragment even when the WebView still has history.
            	getStackManager().back();
            }
        });
    	// 注册回退按钮回调
        ((MainActivity)getActivity()).registerBackHandler("HuaweiAuditoriumFragment", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)context).getTitleText().setText(getResources2().getString(R.string.huawei_auditorium_name));
        // WebView timers are shared by every WebView in the process, and onDestroy2 pauses them,
        // so they are resumed here each time the page returns.
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止当前WebView的所有活动，如加载、解析等。
        webView.stopLoading();
        // After clearHistory below, canGoBack is false, so a later goBack pops the fragment.
        webView.clearFocus();
        // 清除WebView的后退/前进列表。
        webView.clearHistory();
        ((MainActivity)context).setCurrentTab(0);
    }

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        // Kept for the casts to MainActivity in onResume and onStop, so the host activity must be
        // a MainActivity.
        this.context = activity;
        super.setActivity(activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        this.rootView = inflater.inflate(R.layout.huawei_auditorium_layout, null);
        return rootView;
    }

    @Override
    public void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        backTextView = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        // 设置返回按钮文字
        if (getStackManager().getStackSize() == 2) {
            // With exactly two fragments on the stack the label is menu_common_nomarl; any other
            // depth gets common_back_text.
            backTextView.setText(R.string.menu_common_nomarl);
        } else {
            backTextView.setText(R.string.common_back_text);
        }
        closeTextView = (TextView) rootView.findViewById(R.id.tool_close_tv);
        webView = (BaseWebview) rootView.findViewById(R.id.initligent_tool_command_basewebview);
        leftView = rootView.findViewById(R.id.left_view);
        rightView = rootView.findViewById(R.id.right_view);
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
    }

    @Override
    public void initPageData() {
        ((MainActivity) getActivity()).saveStatAction(30000, 3, 0);
        // The page relies on JavaScript, so it is switched on before anything loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // A cached copy is used even when stale, and the network is contacted only on a miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The client's constructor binds to webView, so webView must already be set by initViews.
        webView.setWebViewClient(new AuditoriumWebViewClient());
        webView.setActivity(getActivity());

        // The load is issued first; when there is no connection the error view is then shown at
        // once rather than after the load fails.
        webView.loadUrl("http://webinar.example/cn");
        if (!NetworkUtils.isNetworkConnected(context)) {
            webView.handleLoadError(webView);
        }
        // Operation record with code 27, written once per data load.
        OperationLogManager.getInstance(application).saveOperationLog(1, "", 27, 0, "", "", "", "", 1, 1);
    }

    private final class AuditoriumWebViewClient extends CustomWebView.CustomWebViewClient {
        private AuditoriumWebViewClient() {
            // CustomWebViewClient is an inner class of CustomWebView, so its constructor needs an
            // enclosing instance, and this fragment's webView supplies it.
            AuditoriumFragment.this.webView.super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            // Recorded at page start, so a page that fails to finish still counts as current for
            // goBack.
            lastUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Returning true stops the WebView from loading the link itself; the helper loads it
        	// only when online, so offline taps are dropped with a toast.
        	loadUrlIfNetworkOk(view, url);
            return true;
        }
    }
    
    private void loadUrlIfNetworkOk(WebView view, String url) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
        	ToastUtils.showToast(getActivity(), getResources2().getString(R.string.setting_network_bad), true);
        } else {
	        // A followed link creates history, so the label switches to the plain back text.
	        backTextView.setText(R.string.common_back_text);
	   		view.loadUrl(url);
        }
	}

    private void goBack() {
        if (null != webView) {
        	// Example: with history present and lastUrl equal to the start address, the else
        	// branch pops the fragment instead of stepping back.
        	if (webView.canGoBack() && !"http://webinar.example/cn".equals(lastUrl)) {
        		webView.goBackSkippingError();
    		} else {
    			getStackManager().back();
    		}
        } else {
            getStackManager().back();
        }
        // The label is recomputed from whatever history is left after the step.
        backTextView.setText(
                (webView != null && webView.canGoBack()) ? R.string.common_back_text : R.string.menu_common_nomarl);
    }
    
	@Override
	public void onPerform() {
		 goBack();
	}
	
	@Override
	public int getBackCode() {
		return super.getBackCode();
	}
	
	   @Override
	    public void onDestroy2() {
	        super.onDestroy2();
	        // The null check lets this run safely after an earlier destroy, and clearing the field
	        // makes goBack fall through to popping the stack.
	        if (webView != null) {
	        	webView.pauseTimers();
	        	webView.destroy();
	            webView = null;
	        }
	    }
	
}
