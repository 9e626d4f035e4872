/*
 * Hosts a web page in a BaseWebview inside the app's fragment stack, with a back control that
 * walks the web history before leaving the fragment. setActivity records the reporter and start
 * time; initViews looks up the views that initPageData and initListeners later use to log the
 * visit, load the index page and wire the close and back controls. Link taps pass through
 * shouldOverrideUrlLoading, which loads nothing while offline and otherwise lets handleUrl treat
 * login and logout redirects specially. onDestroy2 reports the time spent since setActivity and
 * releases the web view.
 */
package com.huawei.hwebgappstorepad.control.core.serverconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.web.CookieHelper;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.login.LoginView;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

public class ServerConfiguratorFragment extends BaseFragment implements
		ActionCallback {

	private View rootView;
	private BaseWebview webView;
	/**
	 * Stays empty until initPageData fills it with the resolved index page address.
	 */
	private String url = "";
	private Context context;
	private LinearLayout backLayout;
	private TextView backTextView;

	private OperationLogManager reporter;
	/**
	 * Subtracted from the current time in onDestroy2 to report, in milliseconds, how long the page
	 * was open.
	 */
	private long startTime;
	private TextView closeTextView;

	@Override
	public void setActivity(SCTFragmentActivity activity) {
		super.setActivity(activity);
		this.context = activity;
		reporter = OperationLogManager.getInstance(activity
				.getApplicationContext());
		startTime = System.currentTimeMillis();
	}

	@Override
	public void initViews() {
		backLayout = (LinearLayout) rootView
				.findViewById(R.id.common_back_layout);
		backTextView = (TextView) rootView
				.findViewById(R.id.common_back_show_tv);
		// With exactly two fragments on the stack the label shows the plain menu text, otherwise
		// the back text.
		backTextView
				.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl
						: R.string.common_back_text);
		closeTextView = (TextView) rootView.findViewById(R.id.tool_close_tv);
		webView = (BaseWebview) rootView
				.findViewById(R.id.bw_content_server_configurator_fragment);

	}

	@Override
	public void initPageData() {

		url = AppConstants.resolveServerUrl("http://store.example/sct/eservice/indexreact.html");
		reporter.saveAction("", "", 33000, 3, 0);
		// The three values given to saveAction are joined with underscores, giving "33000_3_0",
		// which is passed to AppFlags.configure.
		StringBuffer stringBuffer = new StringBuffer();
		String menuIdForWeb = stringBuffer.append(33000)
				.append('_').append(3).append('_').append(0).toString();
		AppFlags.configure(getActivity(), menuIdForWeb);
		OperationLogManager.getInstance(application).saveOperationLog(
				1, "", 35, 0, "", "", "", "",
				1, 1);
		// The client is set before loadUrl so that link taps on the first page already pass
		// through ServerWebViewClient.
		webView.setWebViewClient(new ServerWebViewClient());
		webView.setActivity(getActivity());
		webView.loadUrl(url);
		// The load is still issued when offline; showNetworkError is called in addition.
		if (!NetworkUtils.isNetworkConnected(context)) {
			webView.showNetworkError(webView);
		}
	}

	@Override
	public void initListeners() {
		closeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getStackManager().back();

			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		((MainActivity) getActivity()).registerFragment(
				"ServerConfiguratorFragment", this);

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.server_configurator_fragment,
				null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.resumeTimers();
	}

	@Override
	public void onDestroy2() {
		super.onDestroy2();
		if (webView != null) {
			// pauseTimers and resumeTimers act on all WebViews in the process, not just this one.
			webView.pauseTimers();
			// Nulling the field lets later callbacks, such as the login sync result in handleUrl,
			// see that the fragment is gone and stop.
			webView = null;
		}
		reporter.saveActionWithTime("", "", 33000, 3, 0,
				System.currentTimeMillis() - startTime);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen stops loading, drops focus and history, then selects index 0 in
		// MainActivity.
		webView.stopLoading();
		webView.clearFocus();
		webView.clearHistory();
		((MainActivity) context).selectIndex(0);
	}

	@Override
	public void onPerform() {
		goBack();
	}

	private final class ServerWebViewClient extends
			CustomWebView.CustomWebViewClient {

		private ServerWebViewClient() {
			// Qualified superclass constructor call: CustomWebViewClient is an inner class of
			// CustomWebView, so it needs the enclosing webView instance, which must already be set
			// by initViews.
			ServerConfiguratorFragment.this.webView.super();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				ToastUtils.showToast(getActivity(), getActivity()
						.getResources()
						.getString(R.string.setting_network_bad));
			} else {
				handleUrl(view, url);

			}
			// Always returns true, so the WebView never follows a link by itself; each load goes
			// through handleUrl or is dropped while offline.
			return true;
		}

	}

	private void handleUrl(WebView view, String url) {
		// A login redirect starts a sync task; whatever result it reports, the index page is
		// reloaded unless the fragment was destroyed meanwhile.
		if (url.contains("https://sso.example/portal/?redirect")) {
			LoginManager.startSyncTask(getActivity(), new IntResultListener() {
				@Override
				public void onResult(int result) {
					if (webView == null) {
						return;
					}
					backTextView.setText(R.string.common_back_text);
					webView.loadUrl(AppConstants.resolveServerUrl("http://store.example/sct/eservice/indexreact.html"));
				}
			});
		} else if (url
				.contains("https://sso.example/portal/logout.do?redirect")) {
					// A logout redirect clears cookies and the stored avatar URL, refreshes the
					// avatar, logs out and returns to the index page with the plain menu label.
					CookieHelper.getInstance(getActivity()).clearCookies();
					SharedPreferenceUtils.putString(getActivity(),
							"userImageUrl", "");
					((MainActivity) getActivity()).loadUserAvatar();
					LoginView loginView = new LoginView(
							getActivity());
					loginView.logout(getActivity());
					backTextView.setText(R.string.menu_common_nomarl);
					webView.loadUrl(AppConstants.resolveServerUrl("http://store.example/sct/eservice/indexreact.html"));
				} else {
					// Any other link loads in the same view, and the label switches to the back
					// text.
					backTextView.setText(R.string.common_back_text);
					view.loadUrl(url);
		}
	}

	private void goBack() {
		int onNoMarl = R.string.menu_common_nomarl;
		// History is read before any navigation, so the decision uses the current page's state.
		boolean canGoBack = webView.canGoBack();

		// Offline, back always leaves the fragment instead of walking web history.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			getStackManager().back();
		} else {
			boolean goBackSkippingErrorUrl = canGoBackInWebView(canGoBack);

			if (goBackSkippingErrorUrl) {
				webView.goBackSkippingError();
			} else {
				getStackManager().back();
			}
		}

		// The label then shows whether more web history remains; if webView was nulled, the plain
		// label is used.
		backTextView
				.setText(webView != null && webView.canGoBack() ? R.string.common_back_text
						: onNoMarl);
	}

	/**
	 * 是否在网页内后退（首页、登录页、错误页和全球页除外）
	 */
	private boolean canGoBackInWebView(boolean canGoBack) {
		// Web back is refused on four fixed hash routes of the index page (home, login, error
		// page, worldwide); e.g. on the home route with history present this returns false and
		// goBack pops the fragment instead.
		return NetworkUtils.isNetworkConnected(getActivity())
				&& canGoBack
				&& webView != null
				&& !webView
						.getUrl()
						.equals(AppConstants.resolveServerUrl("http://store.example/sct/eservice/indexreact.html#/home"))
				&& !webView
						.getUrl()
						.equals(AppConstants.resolveServerUrl("http://store.example/sct/eservice/indexreact.html#/login"))
				&& !webView
						.getUrl()
						.equals(AppConstants.resolveServerUrl("http://store.example/sct/eservice/indexreact.html#/ErrorPage"))
				&& !webView
				.getUrl()
				.equals(AppConstants.resolveServerUrl("http://store.example/sct/eservice/indexreact.html#/worldwide"));
	}

}
