/*
 * Shows either the privacy policy or the terms of use in a WebView, chosen by the "selectUrl"
 * intent extra and, for the language, by the dealer type. initView must run before initData and
 * initListener, because both use the views it looks up. initData configures the WebView and loads
 * the page. Both the close text and the Back key finish the activity.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;

/**
 * 隐私及法律
 */
public class PrivateAndLawActivity extends BaseFragmentActivity {
	private TextView closeTextView;
	private WebView webView;

	/**
	 * Only inflates the layout; the views are looked up later in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_and_law);
	}

	@Override
	public void initView() {
		closeTextView = (TextView) this
				.findViewById(R.id.private_and_law_close_tv);
		webView = (WebView) this
				.findViewById(R.id.private_and_law_basewebview);
	}

	@Override
	public void initData() {
		// File access is turned off and the cache and history are cleared before anything loads,
		// so each opening starts with an empty cache and an empty back list.
		webView.getSettings().setAllowFileAccess(false);
		webView.clearCache(true);
		webView.clearHistory();

		webView.setWebViewClient(new PageLoadClient());
		Intent intent=getIntent();
		// Defaults to empty, so a missing extra matches neither branch below; then no page is
		// loaded and the WebView stays blank.
		String selectUrl="";
		if(null!=intent.getStringExtra("selectUrl")){
			selectUrl=intent.getStringExtra("selectUrl");
		}
		// 0 selects the Chinese pages, any other value the English ones
		if("Private".equalsIgnoreCase(selectUrl)){
			if (SCTApplication.dealerType==0) {
				webView.loadUrl("http://portal.example/res/privacy/privacyPolicy_zh.html");
			}else{
				webView.loadUrl("http://portal.example/res/privacy/privacyPolicy_en.html");
			}
		}else if ("Law".equalsIgnoreCase(selectUrl)) {
			if (SCTApplication.dealerType==0) {
				webView.loadUrl("http://portal.example/res/terms_of_use/termsOfUse_zh.html");
			}else{
				webView.loadUrl("http://portal.example/res/terms_of_use/termsOfUse_en.html");
			}
		}
	}

	/**
	 * Only delegates to the default behaviour, but installing any WebViewClient keeps link
	 * navigation inside this WebView instead of handing it to another app. Being static, it holds
	 * no reference to the activity.
	 */
	private static class PageLoadClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void initListener() {
		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivateAndLawActivity.this.finish();
			}
		});
	}

	/**
	 * @return true if the key was KeyEvent.KEYCODE_BACK and the page was closed
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back always closes the screen rather than stepping back through WebView history; any
		// other key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			PrivateAndLawActivity.this.finish();

			flag = true;
			break;
		}
		return flag;
	}

}
