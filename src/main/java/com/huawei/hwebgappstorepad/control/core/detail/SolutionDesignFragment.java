/*
 * Shows a solution-design web home page chosen by dealer type and records how it is used. onResume
 * and onPause set and clear a page-statistics token, while initPageData stamps a start time that
 * onDestroy2 turns into a duration record. A WebView client records each started page in lastUrl,
 * and goBack uses it with the connection state to choose between stepping back in web history and
 * leaving the fragment. Both the back control and hardware back, through the registered handler,
 * go through goBack.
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
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.TopBar;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

public class SolutionDesignFragment extends BaseFragment implements ActionCallback {
    private BaseWebview webView;// WebView实例对象
    /**
     * Set in initPageData. onDestroy2 records the difference, for example 1000 and 61000 ms
     * giving 60000.
     */
    private long startTime;

    private View rootView;// 视图控件
    private Context context;// Context实例对象

    /**
     * Assigned in initPageData and used in onDestroy2, so initPageData must run first.
     */
    private OperationLogManager statsRecorder;

    private TopBar topBar;

    private LinearLayout backLayout;
    /**
     * homeUrl loads when dealerType is 0 and homeUrlAlt otherwise; goBack compares only with
     * homeUrl.
     */
    private String homeUrl = "http://app.example/unistar/edesigner/m/solutionAction!showHome.action";
    private String homeUrlAlt = "http://app.example/unistar/edesigner/m/solutionAction!showHome.action";
    /**
     * Null until the first page start; homeUrl.equals(null) is false, so that check alone does not
     * block a back step.
     */
    private String lastUrl;

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);

        // Kept for the cast to MainActivity in onResume.
        context = activity;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {

        rootView = inflater.inflate(R.layout.society_fragment, null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).getTitleText().setText(getResources2().getString(R.string.common_nomarl_solutiondesign));
        // WebView timers are shared process-wide and paused in onDestroy2, so they are resumed
        // here.
        webView.resumeTimers();
        //统计
        startPageStats();
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计
        endPageStats();
    }

    /**
     * 页面统计开始
     */
    private void startPageStats() {
        // The token is the page title, a hyphen and the detail-page text, for example
        // "Title-Detail"; endPageStats builds the same string so the clear matches the set.
        String curPageRecord = getActivity().getResources().getString(R.string.pagetitle_nomarl_solution_design);
        if (curPageRecord != null) {
            AppFlags
                    .setToken(curPageRecord + "-" + getResources2().getString(R.string.detail_page));
        }
    }

    /**
     * 页面统计结束
     */
    private void endPageStats() {
        // Must produce exactly the string startPageStats set, or the token would not be cleared.
        String curPageRecord = getActivity().getResources().getString(R.string.pagetitle_nomarl_solution_design);
        if (curPageRecord != null) {
            AppFlags.clearToken(curPageRecord + "-"
                    + getResources2().getString(R.string.detail_page));
        }
    }

    @Override
    public void initViews() {
        topBar = (TopBar) rootView.findViewById(R.id.society_topbar);
        webView = (BaseWebview) rootView.findViewById(R.id.society_webview);
        // The top bar shows an image on its left with the back drawable, and a centred title.
        topBar.setLeftViewType(TopBar.ViewType.eImageView);
        topBar.setLeftViewBackground(R.drawable.topbar_back_style);
        topBar.setCenterText(getActivity().getResources().getString(R.string.society), R.color.white, R.dimen.defualt_textsize_1);

        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        // 设置返回按钮文字
        TextView backTextView = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        // A local is enough here because this label is never changed after setup.
        backTextView.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
    }

    @Override
    public void initPageData() {
        // The client goes in before any load so the home page's start is recorded in lastUrl.
        webView.setWebViewClient(new SolutionWebViewClient());
        webView.setActivity(getActivity());
        statsRecorder = OperationLogManager.getInstance(getActivity().getApplicationContext());
        // Stamped with the wall clock when the data loads, not on each resume.
        this.startTime = System.currentTimeMillis();
        // 页面统计
        StringBuffer log = new StringBuffer().append(22000).append('_').append(2).append('_').append(0);
        // The statistics key is built as "22000_2_0".
        AppFlags.configure(getActivity(), log.toString());

        // 按经销商类型选择首页地址
        if (SCTApplication.dealerType == 0) {
            webView.loadUrl(homeUrl);
        } else {
            webView.loadUrl(homeUrlAlt);
        }
        // Operation record with code 19, written once per data load.
        OperationLogManager.getInstance(application).saveOperationLog(1, "", 19, 0, "", "", "", "", 1, 1);
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // statsRecorder and startTime come from initPageData, which must have run before this.
        statsRecorder.saveActionWithTime("", "", 22000, 2, 0, System.currentTimeMillis() - startTime);
        // The duration record is written first, then timers are paused for every WebView in the
        // process and the reference is dropped.
        if (webView != null) {
            webView.pauseTimers();
            webView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Checked because onDestroy2 clears webView.
        if (webView != null) {
            // 停止当前WebView的所有活动，如加载、解析等。
            webView.stopLoading();
            webView.clearFocus();
            // 清除WebView的后退/前进列表。
            webView.clearHistory();
        }
        ((MainActivity) getActivity()).setCurrentTab(0);
    }

    private final class SolutionWebViewClient extends CustomWebView.CustomWebViewClient {
        private SolutionWebViewClient() {
            // The inner client class needs an enclosing CustomWebView, provided by this fragment's
            // webView.
            SolutionDesignFragment.this.webView.super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded at page start so goBack can recognise the home page.
            lastUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow every link itself.
            return false;
        }

    }

	@Override
	public void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as hardware back via onPerform.
                goBack();
            }
        });
		((MainActivity) getActivity()).registerBackHandler("SolutionDesignFragment", this);
	}

	@Override
	public void onPerform() {
		goBack();
	}

	
	private void goBack() {
        // 不在首页且可以后退时返回上一页面，否则关闭当前窗口
        if (webView != null && NetworkUtils.isNetworkConnected(getActivity()) && !homeUrl.equals(lastUrl)
                && webView.canGoBack()) {
            // Example: online, lastUrl not equal to homeUrl and history present steps back;
            // offline, or on the home page, the fragment is popped instead.
            webView.goBackSkippingError();
        } else {
            getStackManager().back();
        }
	}
}
