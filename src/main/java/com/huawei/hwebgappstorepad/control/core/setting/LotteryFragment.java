/*
 * Hosts a lottery web page and offers a share popup for it. The page address depends on
 * SCTApplication.dealerType and on a usertype value taken from the fragment's params. initPageData
 * clears the web view's cache and history, loads the page and builds the DataInfo that the
 * ShareHelper is created with, so share() works only after it. The header back button and
 * onPerform, which MainActivity routes here under the key LotteryFragment, both go through
 * handleBack: away from the index page it reloads the index, and on the index it closes the
 * fragment with back code 100.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.ShareHelper;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

public class LotteryFragment extends BaseFragment implements View.OnClickListener,ActionCallback{
 
	private View rootView;
    private Context context;
    private BaseWebview webView;
	private LinearLayout backLayout;
	private LinearLayout shareLayout;
	private String normalUrl;
	private String alternateUrl;
    //分享dialog
    private ShareHelper shareDialog;
    private DataInfo shareInfo;
    private String encodedType = "";

	@Override
	public void setActivity(SCTFragmentActivity activity) {
		context=activity;
		super.setActivity(activity);
	}
	@Override
	public void initViews() {
		backLayout=(LinearLayout) rootView.findViewById(R.id.l_back_lottery_fragment);
		// The back label depends on stack depth: exactly two entries shows one string, and any
		// other depth shows the other.
		if (getStackManager().getStackSize() == 2) {
			((TextView) rootView.findViewById(R.id.common_back_show_tv)).setText(R.string.menu_common_nomarl);
		}else {
			((TextView) rootView.findViewById(R.id.common_back_show_tv)).setText(R.string.common_back_text);
		}
		webView = (BaseWebview) rootView.findViewById(R.id.bwv_lottery_lottery_fragment);
		shareLayout=(LinearLayout) rootView.findViewById(R.id.ll_share_lottery_fragment);
        webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// 按1334的基准高度计算初始缩放比例
				int scale = webView.getHeight() * 100 / 1334;
				webView.setInitialScale(scale);
				// The listener removes itself after the first pass, so the scale is set once, when
				// the laid-out height is first known; returning true lets that draw go ahead.
				webView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}
	@Override
	public void initPageData() {
		final String NORMAL_URL = AppConstants.lotteryIndexUrlNew;
        final String EN_URL = AppConstants.lotteryIndexUrlEnNew ;
        webView.clearCache(true);
        webView.clearHistory();
		Bundle bundle = getParams();
		if(bundle != null){
			// Without params the empty default stays, giving a query of ?usertype= with no value.
			encodedType = bundle.getString("encodedType");
		}
        // dealerType 0 selects lotteryIndexUrlNew and any other value selects
        // lotteryIndexUrlEnNew; with encodedType abc the request becomes that base plus
        // ?usertype=abc.
        webView.loadUrl(SCTApplication.dealerType!=0?(EN_URL + "?usertype=" + encodedType):(NORMAL_URL + "?usertype=" + encodedType));
        shareInfo = new DataInfo();
        shareInfo.setType(-1);
        shareInfo.setLaguage(SCTApplication.dealerType);
        shareInfo.setDocName(context.getResources().getString(R.string.setting_score_docname));
        shareInfo.setDocTitle(context.getResources().getString(R.string.setting_score_doctitle));
        // The shared link is the bare base URL chosen by the same dealerType test, without the
        // usertype query.
        shareInfo.setDocPath(SCTApplication.dealerType == 0 ? NORMAL_URL : EN_URL);
        // Must follow the shareInfo setup above, since ShareHelper is constructed with that
        // object.
        initShareDialog();
	}
	
	@Override
	public void initListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		shareLayout.setOnClickListener(this);
		((MainActivity) getActivity()).registerCallback("LotteryFragment",this);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.lottery_fragment,null);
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
    	if (null != webView) {
			webView.pauseTimers();
			// After this, webView is null. onStop, onResume and handleBack dereference it
			// without a check, so they must run before this point.
			webView = null;
		}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
		// Stopping the load and clearing history here means a fragment shown again after onStop
		// keeps no earlier pages to go back to.
		webView.stopLoading();
		webView.clearFocus();
		webView.clearHistory();
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_share_lottery_fragment:
			share();
			break;
		}
	}
    private void initShareDialog() {
        shareDialog = new ShareHelper(context, shareInfo, true);
        shareDialog.initShareComponents();
    }
	public void share() {
		shareDialog.setDocId(context.getResources().getString(R.string.setting_score_docname));
        shareDialog.setShareType(SCTApplication.dealerType);
        shareDialog.setShareFrom(-1);
        shareDialog.showPopup(rootView);
	}
	@Override
	public void onPerform() {
		handleBack();
	}
	
	/**
	 * 处理返回事件
	 */
	private void handleBack() {
		normalUrl = AppConstants.lotteryIndexUrlNew;
		alternateUrl = AppConstants.lotteryIndexUrlEnNew;
		// Either base URL counts as the index whatever dealerType is, and it is matched as a
		// prefix so that addresses carrying ?usertype= still match.
		if(webView.getUrl().startsWith(normalUrl) || webView.getUrl().startsWith(alternateUrl)) {
			Bundle voucherBundle = new Bundle();
			setBackBundle(voucherBundle);
            setBackCode(100);
            getStackManager().back();
		}else {
			// Off the index page, back does not step through web history; it reloads the index
			// with the same URL built in initPageData.
			webView.loadUrl(SCTApplication.dealerType!=0?(alternateUrl + "?usertype=" + encodedType):(normalUrl + "?usertype=" + encodedType));
		}
	}
}
