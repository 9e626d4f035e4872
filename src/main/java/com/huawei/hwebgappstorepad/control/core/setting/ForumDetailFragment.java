/*
 * Shows one web page in a BaseWebview and lets the user move within it or leave the fragment. The
 * URL given to the constructor is loaded in initPageData, which must run after initViews because
 * both the web view and its client need the view found there. The activity passed to setActivity
 * is kept as the context. It must be a MainActivity, because it is cast both for the web view and
 * for registering this fragment as the callback whose onPerform handles back actions. Links tapped
 * in the page load in this same view, or are refused with a toast when offline.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

public class ForumDetailFragment extends BaseFragment implements View.OnClickListener,ActionCallback {
    private View rootView;
    private LinearLayout backLayout;
    private Context context;
    private BaseWebview webView;
    
    // 需要加载的url
    private String url = "";
    
    public ForumDetailFragment(String url) {
        this.url=url;
    }
    
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        context=activity;
    }
    
    @Override
    public void initViews() {
        backLayout = (LinearLayout)rootView.findViewById(R.id.common_back_layout);
        webView = (BaseWebview)rootView.findViewById(R.id.forum_detail_baseweb);
    }

    @Override
    public void initPageData() {
        setupWebView();
    }
    
    private void setupWebView() {
        
        webView.setWebViewClient(new ForumDetailWebViewClient());
        webView.setActivity((MainActivity) context);
        webView.loadUrl(url);
        // The load is started first in every case; only when there is no connection is the web
        // view then told to show its load-error state.
        if (!NetworkUtils.isNetworkConnected(context)){
            webView.handleLoadError(webView);
        }
    }

    @Override
    public void onPerform() {
        // When offline, or before initViews has set webView, a back action closes the fragment
        // instead of touching the web history.
        if (!NetworkUtils.isNetworkConnected(getActivity()) || webView == null) {
            getStackManager().back();
        } else {
            // onPause calls clearHistory, so after a pause only pages opened since then can be
            // stepped back through; otherwise the fragment is popped.
            if (webView.canGoBack()) {
                webView.goBackSkippingError();
            } else {
                getStackManager().back();
            }
        }
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        ((MainActivity) context).registerCallback("ForumDetailFragment", this);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.forum_detail_fragment, null);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(null != webView){
            webView.resumeTimers();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(null != webView){
            // pauseTimers acts on every WebView in the process, which is why onResume resumes them
            // again.
            webView.pauseTimers();
            webView.stopLoading();
            webView.clearFocus();
            webView.clearHistory();
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.common_back_layout:
                
                getStackManager().back();
                break;
        }
    }
    private final class ForumDetailWebViewClient extends CustomWebView.CustomWebViewClient{
        private ForumDetailWebViewClient() {
            // CustomWebViewClient is an inner class of CustomWebView, so its constructor needs an
            // enclosing web view instance; webView must already be set, which holds because
            // setupWebView runs after initViews.
            ForumDetailFragment.this.webView.super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(!NetworkUtils.isNetworkConnected(context)){
                ToastUtils.showToast(context,context.getResources().getString(R.string.setting_network_bad));
            }else{
                view.loadUrl(url);
            }
            // Returning true tells the WebView not to handle the navigation itself, so an offline
            // tap leaves the current page in place.
            return true;
        }
    }
}
