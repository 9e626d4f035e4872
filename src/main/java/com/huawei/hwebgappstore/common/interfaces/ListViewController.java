/*
 * Contract for a controller that binds a CommomXListView inside an Activity and supplies its
 * adapter and item-click listener. It also drives showing, refreshing, paging in and resetting the
 * list's data.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.app.Activity;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.common.CommonAdapters.BaseListAdapter;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.view.CommomXListView;

import java.util.List;

public interface ListViewController {
	void refresh();
	
	void init(CommomXListView list, Activity activity);
	
	void showData(List<DataInfo> data);
	
	void loadMore();
	
	AdapterView.OnItemClickListener getItemClickListener();
	
	BaseListAdapter getAdapter();
	
	void reset();
}
