/*
 * Fragment page that shows a password recovery page inside an embedded web view, with a back area
 * that pops the page stack. initViews, initListeners and initPageData all read views found through
 * rootView, so createContentView must run before them. On stop it resets the main activity's page
 * state to 0.
 */
package com.huawei.hwebgappstorepad.control.core.login;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;

/**
 * 忘记密码页面<br/>
 */
public class ForgetPwdPage extends BaseFragment {

	/**
	 * 忘记密码webview
	 */
	private BaseWebview webView;

	/**
	 * 返回
	 */
	private View backLayout;

	/**
	 * 当前view
	 */
	private View rootView;
	
	@SuppressLint("InflateParams")
	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.forgetpwd_activity, null);
		return rootView;
	}

	@Override
	public void initViews() {
		webView = (BaseWebview) rootView.findViewById(R.id.webview_forget_pwd);

		backLayout = rootView.findViewById(R.id.common_back_layout);
		
		TextView backContent = (TextView) rootView.findViewById(R.id.common_back_show_tv);
		// With exactly two pages on the stack the label shows menu_common_nomarl; at any other
		// depth it shows common_back_text.
		backContent.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
	}

	@Override
	public void initListeners() {
		// The back action is bound only here, so the back area does nothing until initListeners
		// runs.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getStackManager().back();
			}
		});

	}

	@Override
	public void initPageData() {
		String url = "https://account.example/uniportal/modifyInfo.do?actionFlag=toGetPassword";
		// Loads a fixed address; the web view must already have been found by initViews.
		webView.loadUrl(url);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Casts the host to MainActivity, so this page must be hosted by that activity.
		MainActivity padMainActivity = (MainActivity)getActivity();
		padMainActivity.setPageState(0);
	}

}
