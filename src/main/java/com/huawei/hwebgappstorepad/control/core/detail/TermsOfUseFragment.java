/*
 * Shows the terms-of-use page in a BaseWebview, choosing the English or Chinese page from
 * SCTApplication.dealerType, with back and close controls that pop the fragment stack. setActivity
 * must set context before the lifecycle methods cast it to MainActivity, and initViews must bind
 * webView before initPageData builds TermsWebViewClient around it. The client records each started
 * url in currentUrl, and goBack compares it with termsUrl to decide between web history and
 * leaving the fragment. The hardware back path, registered under the same key that
 * CommandQueryToolFragment2 uses, reaches goBack through onPerform, while the on-screen back
 * button always pops directly.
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
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

public class TermsOfUseFragment extends BaseFragment implements ActionCallback {
    
    //公共返回按钮 
    private LinearLayout backLayout; 
    //顶部关闭按钮
    private TextView closeTv;
    
    private View rootView;
    private Context context;
    //网页加载控件
    private BaseWebview webView;
    //当前web加载url
    private String currentUrl,termsUrl;
    
    /**
     * Defaults to false, which is the value the no-argument constructor keeps.
     */
    private boolean clearTitle = false;
    
    /**
     * When clearTitle is true, onResume empties the title text.
     */
    public TermsOfUseFragment(boolean clearTitle){
    	this.clearTitle =clearTitle;
    }
    public TermsOfUseFragment(){
    }
    
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        context = activity;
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
        TextView backTv = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        if (getStackManager().getStackSize() == 2) {
            backTv.setText(R.string.menu_common_nomarl);
        } else {
            backTv.setText(R.string.common_back_text);
        }
        closeTv = (TextView) rootView.findViewById(R.id.tool_close_tv);
        webView = (BaseWebview) rootView.findViewById(R.id.initligent_tool_command_basewebview);
    }

    @Override
    public void initPageData() {
    	// Cache and history are cleared before the load, so a page cached earlier is not shown and
    	// history starts at the terms page.
    	webView.clearCache(true);
    	webView.clearHistory();
    	webView.setWebViewClient(new TermsWebViewClient());
        // Any dealerType other than 0 gets the English page, and termsUrl is set to the same
        // address that is loaded so goBack can recognize the first page.
        if (SCTApplication.dealerType != 0) {
        	webView.loadUrl("https://e.vendor.example/unistar/mmc/res/mmc/terms_of_use/termsOfUse_en.html");
            termsUrl = "https://e.vendor.example/unistar/mmc/res/mmc/terms_of_use/termsOfUse_en.html";
        }else{
        	webView.loadUrl("https://e.vendor.example/unistar/mmc/res/mmc/terms_of_use/termsOfUse_zh.html");
        	termsUrl = "https://e.vendor.example/unistar/mmc/res/mmc/terms_of_use/termsOfUse_zh.html";
        }
    }
 
    @Override
    public void onResume() {
        super.onResume();
        if(clearTitle) ((MainActivity) context).getShoppingTextView().setText("");
        
        // Resumes the process-wide WebView timers that onDestroy2 pauses.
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
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
        webView.clearFocus();
        webView.clearHistory();
        ((MainActivity)getActivity()).selectTab(0);
    }

    @Override
    public void initListeners() {
    	// Unlike the hardware back path, this button never steps back through web history.
    	backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getStackManager().back();
			}
		});
    	//单击X按钮，关闭该界面
		closeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getStackManager().back();
			}
		});
		((MainActivity)getActivity()).registerBackHandler("CommandQueryToolFragment", this);
        
    }

    @Override
    public void onPerform() {
        goBack();
    }
    
    /**
     * Built through webView.super() because CustomWebViewClient is an inner class of
     * CustomWebView, so webView must be bound before construction.
     */
    private final class TermsWebViewClient extends CustomWebView.CustomWebViewClient {
        private TermsWebViewClient() {
            webView.super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	super.onPageStarted(view, url, favicon);
        	currentUrl = url;
        }
        
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this WebView; none are intercepted.
			return false;
		}
    }

    private void goBack() {
    	// A destroyed webView or a missing network leaves the fragment at once instead of walking
    	// the web history.
    	if ((null == webView)||!NetworkUtils.isNetworkConnected(context)) {
            getStackManager().back();
            return;
        }
        // Walks back only while the current page is not the terms page itself, so pressing back on
        // the terms page pops the fragment.
        if((null != webView) && (webView.canGoBack())&&!termsUrl.equals(currentUrl) ){
        	webView.goBackSkippingError();
        }else{
        	getStackManager().back();
        }
    }
}
