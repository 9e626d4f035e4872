/*
 * Base screen that wraps a fixed lifecycle around subclass hooks. onCreate registers the activity
 * with AppManager, applies the language chosen by LanguageUtil, then builds the layout. By default
 * that is a vertical root with a HeaderView above a content container; when isHeaderEnabled
 * returns false it is only the view returned by createContentView. onBeforeLayout, onLayoutReady
 * and onViewReady run around this step. onResume forces portrait unless landscape is allowed and
 * registers a receiver that finishes the activity on a kill broadcast, which onDestroy removes.
 */
package com.huawei.echannel.utils.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.echannel.utils.AppManager;
import com.huawei.echannel.utils.ReceiverUtil;
import com.huawei.echannel.utils.TouchTracker;
import com.huawei.echannel.utils.ThreadUtil;
import com.huawei.echannel.utils.language.LanguageUtil;
import com.huawei.echannel.utils.log.FileLogger;
import com.huawei.echannel.utils.widget.HeaderView;

public abstract class BasicActivity extends FragmentActivity {
	private KillActivityReceiver killReceiver;
	private HeaderView headerView;
	private LinearLayout contentLayout;
	private int orientationMode = 0;
	public Context activityContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FileLogger.logError("ACTIVITY_MANAGER", this.getClass().getName() + ".onCreate");

		// The language is applied before any view is created so that layouts and strings inflated
		// later use the updated locale.
		initContext();
		initLayout();
	}

	private void initContext() {
		activityContext = this;
		AppManager.getInstance().register(this);
		LanguageUtil.applyLanguage(this);
	}

	private void initLayout() {
		onBeforeLayout();

		// isHeaderEnabled is called during onCreate, so an override must not depend on fields the
		// subclass sets later in its own onCreate.
		if (isHeaderEnabled()) {
			wrapWithHeader();
		} else {
			View v = createContentView();

			if (v != null) {
				// With no header and a null view, nothing is set here, leaving the subclass to
				// call setContentView itself, for instance in onLayoutReady.
				super.setContentView(v);
			}
		}

		onLayoutReady();
		onViewReady();
	}

	protected View createContentView() {
		return null;
	}

	private void wrapWithHeader() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(layoutParams);

		headerView = new HeaderView(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		View view = createContentView();

		if (view != null) {
			contentLayout.addView(view, layoutParams);
		}

		contentLayout.setLayoutParams(layoutParams);

		// The header is added before the content container, so it sits on top in the vertical
		// layout.
		rootLayout.addView(headerView);
		rootLayout.addView(contentLayout);

		super.setContentView(rootLayout);
	}

	protected void onBeforeLayout() {
	}

	protected void onLayoutReady() {
	}

	protected void onViewReady() {
	}

	@Override
	public void setContentView(int layoutResID) {
		// With the header on, contentLayout exists only after initLayout has run, so this must be
		// called from onLayoutReady, onViewReady or later; earlier content is replaced and the
		// header is kept.
		if (isHeaderEnabled()) {
			View v = View.inflate(this, layoutResID, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			contentLayout.removeAllViews();
			contentLayout.addView(v, layoutParams);
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		FileLogger.logError("ACTIVITY_MANAGER", this.getClass().getName() + ".onPause");
	}

	@Override
	protected void onResume() {
		// Done before super.onResume so the screen comes up in portrait; a subclass returning true
		// from isLandscapeAllowed keeps whatever orientation it requested.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (!isLandscapeAllowed()) {
				// 不允许横屏时，在onResume时强制设置为竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		super.onResume();

		// Called on every resume, but the null check means only one receiver is registered; it
		// stays registered while paused and is released in onDestroy.
		registerKillReceiver();

		FileLogger.logError("ACTIVITY_MANAGER", this.getClass().getName() + ".onResume");

	}

	/**
	 * Override to allow a landscape usage of this Activity.
	 *
	 * @return true will allow landscape screen orientation
	 */
	protected boolean isLandscapeAllowed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().unregister(this);
		super.onDestroy();

		FileLogger.logError("ACTIVITY_MANAGER", this.getClass().getName() + ".onDestroy");
		unregisterKillReceiver();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch goes to TouchTracker before normal dispatch, and the result of normal
		// dispatch is returned unchanged.
		handleTouch(event);
		return super.dispatchTouchEvent(event);
	}

	protected void handleTouch(MotionEvent event) {
		TouchTracker.track(this, event);
	}

	private void registerKillReceiver() {
		if (killReceiver == null) {
			killReceiver = new KillActivityReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.huawei.echannel.action.killactivity");
			ReceiverUtil.registerReceiver(killReceiver, filter, ThreadUtil.getMainHandler());
		}
	}

	private void unregisterKillReceiver() {
		if (killReceiver != null) {
			ReceiverUtil.unregisterReceiver(killReceiver);
			killReceiver = null;
		}
	}

	protected boolean isHeaderEnabled() {
		return true;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		// headerView is null when the header is disabled, so the title then only reaches the
		// framework.
		if (headerView != null) {
			headerView.setTitleTxt(title);
		}
	}

	@Override
	public void setTitle(int resId) {
		super.setTitle(resId);

		if (headerView != null) {
			headerView.setTitleTxt(resId);
		}
	}

	private class KillActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 仅允许应用内发送时才有效
			if (Binder.getCallingUid() != android.os.Process.myUid()) {
				return;
			}

			String action = intent.getAction();

			if ("com.huawei.echannel.action.killactivity".equals(action)) {
				finish();
			}
		}
	}

}
