/*
 * Shows a list of social media entries beside a web view and loads an entry's address when it is
 * tapped. initPageData reads the address array, builds one row per name through buildMediaItems,
 * records usage statistics and opens the first address. A row's position indexes both the name
 * array and the address array, so the two resource arrays must line up. onResume and onPause set
 * and clear a page token with AppFlags, and the hardware back key, registered in initPageData,
 * reaches onPerform.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.TopBar;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.SocietyIcons;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交媒体页面：右侧列表切换不同的媒体链接，并在WebView中加载
 */
public class SocietyMediaFragment extends BaseFragment implements ActionCallback
{
	private TopBar topBar;
	private LinearLayout backLayout;
	private View rootView;
	private BaseWebview webView;
	private Context activity;
	private OperationLogManager statistics;
	private LinearLayout mediaItemsLayout;
	/**
	 * Holds the same addresses as mediaUrls, kept as a list so onPerform can test membership with
	 * contains.
	 */
	private String[] mediaUrls;
	private ArrayList<String> mediaUrlList;
	/**
	 * Written only while buildMediaItems runs, so afterwards it holds the last row's index; the
	 * click handler reads the position from the row tag instead.
	 */
	private int selectedIndex;
	
	@Override
	public void setActivity(SCTFragmentActivity activity)
	{
		super.setActivity(activity);
		this.activity = activity;
	}

	@Override
	public View createContentView(LayoutInflater inflater)
	{
		rootView = inflater.inflate(R.layout.society_fragment, null);
		return rootView;
	}
	
	@Override
    public void onResume() {
		super.onResume();
		((MainActivity) activity).getTitleText().setText(getResources2().getString(R.string.common_nomarl_choose9));
    	webView.resumeTimers();
    	// Paired with reportPageLeave in onPause, so the token exists only while the page is in
    	// the foreground.
    	reportPageEnter();
    }

	@Override
    public void onPause() {
        super.onPause();
        reportPageLeave();
    }
    
    @Override
    public void onDestroy2() {
        super.onDestroy2();
    	webView.pauseTimers();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
        if (webView != null) {
            webView.stopLoading();
            webView.clearFocus();
            webView.clearHistory();
		}
        ((MainActivity) getActivity()).updateMenuState(0);
    }
	
	private void reportPageEnter() {
		Resources res = getActivity().getResources();
		String title = res.getString(R.string.pagetitle_nomarl_choose9);
		if (title!=null) {
			// The token is the page title, a dash and the detail_page text; reportPageLeave builds
			// the same string, so clearToken removes exactly what setToken added.
			AppFlags.setToken(title + "-" + getResources2().getString(R.string.detail_page));
		}
	}
	
	private void reportPageLeave() {
		Resources res = getActivity().getResources();
		String title = res.getString(R.string.pagetitle_nomarl_choose9);
		if (title!=null) {
			AppFlags.clearToken(title + "-" + getResources2().getString(R.string.detail_page));
		}
	}

	@Override
	public void initViews()
	{
		topBar = (TopBar) rootView.findViewById(R.id.society_topbar);
		mediaItemsLayout = (LinearLayout) rootView.findViewById(R.id.ll_society_media_items);
		webView = (BaseWebview) rootView.findViewById(R.id.society_webview);
		topBar.setLeftViewType(TopBar.ViewType.eImageView);
		topBar.setLeftViewBackground(R.drawable.topbar_back_style);
		topBar.setCenterText(getActivity().getResources().getString(R.string.society), R.color.white,
				R.dimen.defualt_textsize_1);
		backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
		TextView backShowTv = (TextView) rootView.findViewById(R.id.common_back_show_tv);
		// A stack size of 2 picks menu_common_nomarl; any other size picks common_back_text.
		backShowTv.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
	}

	@Override
	public void initPageData()
	{
		((MainActivity) getActivity()).registerBackHandler("SocietyMediaFragent", this);
		// mediaUrls[0] is loaded below, so this array must not be empty.
		mediaUrls = getActivity().getResources().getStringArray(R.array.society_media_items_urls);
		mediaUrlList = new ArrayList<String>(15);
		for (String url : mediaUrls) {
			mediaUrlList.add(url);
		}
		// The rows are built before the first load, and the first row starts highlighted to match
		// mediaUrls[0].
		buildMediaItems();
		webView.setActivity(getActivity());
		statistics = OperationLogManager.getInstance(getActivity()
				.getApplicationContext());
		int moduleId = 11000;
		int isSubFuc = 2;
		int isEBGrootFuc = 0;
		statistics.saveAction("", "", moduleId, isSubFuc, isEBGrootFuc);
		// With the values above, the string is "11000_2_0", the same three numbers passed to
		// saveAction.
		StringBuffer sb = new StringBuffer().append(moduleId).append('_').append(isSubFuc).append('_').append(isEBGrootFuc);
		AppFlags.configure(getActivity(), sb.toString());
		//目的是：代表首个子项的链接
		webView.loadUrl(mediaUrls[0]);
		//发送行为统计
		OperationLogManager.getInstance(application).saveOperationLog(1, 
				"", 16, 0, "", "", "", "", 1, 1);
	}
	
	@Override
	public void initListeners(){
		backLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getStackManager().back();
			}
		});
	}

	private void buildMediaItems()
	{
		final List<TextView> nameViews = new ArrayList<TextView>(5);
		// The row count comes from this name array, while icons and addresses are looked up by the
		// same index. ICONS_DRAEWABLE, ICONS_DRAEWABLE2 and the address array therefore need at
		// least as many entries.
		String[] items = getResources2().getStringArray(R.array.society_media_items);
		final int itemCount = items.length;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < itemCount; i++)
		{
			selectedIndex = i;
			View v = inflater.inflate(R.layout.society_right_item, null);
			// The row index is stored as the tag so the click handler can recover the row's
			// position.
			v.setTag(selectedIndex);
			ImageView iconView = (ImageView) v.findViewById(R.id.society_icon);
			TextView nameView = (TextView)v.findViewById(R.id.society_name);
			View line = (View) v.findViewById(R.id.right_line);
			nameView.setText(items[selectedIndex]);
			// A dealerType of 0 takes icons from ICONS_DRAEWABLE; any other value takes them from
			// ICONS_DRAEWABLE2.
			if(SCTApplication.dealerType == 0){
				iconView.setBackgroundResource(SocietyIcons.ICONS_DRAEWABLE[selectedIndex]);
			}else{
				iconView.setBackgroundResource(SocietyIcons.ICONS_DRAEWABLE2[selectedIndex]);
			}
			line.setVisibility(View.VISIBLE);
			// The last row hides its divider line. Because this branch is tested first, a list
			// with a single row gets no red highlight.
			if(i == (itemCount-1)){
				line.setVisibility(View.GONE);
			}else if(i == 0){
				//第一个默认选中
				nameView.setTextColor(Color.parseColor("#bc272d"));
			}
			v.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (NetworkUtils.isNetworkConnected(getActivity())) {
						// 判断网络，只有联网的时候才重置网页缓存模式
						webView.resetCacheMode();
					} 
					// Stopping and clearing history before the new load means back navigation does
					// not return into the previously selected entry.
					webView.stopLoading();
					webView.clearHistory();
					int position = Integer.parseInt(v.getTag().toString());
					int count = nameViews.size();
					// For example, tapping row 2 of 4 paints row 2 "#bc272d" and rows 0, 1 and 3
					// "#666666". All rows are built before any click, so nameViews is complete by
					// then.
					for(int i =0;i<count;i++){
						//默认全放灰色，然后当前点击的项放红色
						if(i==position){
							nameViews.get(i).setTextColor(Color.parseColor("#bc272d"));
						}else{
							nameViews.get(i).setTextColor(Color.parseColor("#666666"));
						}
					}
					webView.loadUrl(mediaUrls[position]);
				}
			});
			mediaItemsLayout.addView(v);
			// Names are added in the same order as the rows, so a list index equals the row tag.
			nameViews.add(nameView);
		}
	}

	@Override
	public void onPerform()
	{
		// Web history is used only when the original URL is not one of the entries' own addresses,
		// an earlier page exists and the network is connected. For example, on a page reached
		// through a link inside an entry, back returns to that entry; on an entry's own address,
		// back pops the fragment stack.
		if (webView != null && !mediaUrlList.contains(webView.getOriginalUrl())
				&& webView.canGoBack() && NetworkUtils.isNetworkConnected(getActivity())) {
			LogUtils2.logInfo("xh--geturl="+webView.getUrl());
			LogUtils2.logInfo("xh--getorigiurl="+webView.getOriginalUrl());
			webView.goBackSkippingError();
		} else {
			getStackManager().back();
		}
	}
}
