/*
 * Builds and drives a filter drawer: an expandable list of filter groups with reset and confirm
 * buttons. The first createView inflates the layout, clears every selection and binds the adapter.
 * Confirm snapshots the current groups into a backup and reports the selected IDs to the listener.
 * Later createView calls rebuild the groups from that snapshot, so the drawer reopens showing the
 * last confirmed choices. Reset clears selections in place without touching the backup, and
 * setConfirmListener must be called before confirm is pressed.
 */
package com.huawei.hwebgappstorepad.control.core.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.FilterExpandableAdapter;
import com.huawei.hwebgappstorepad.model.filter.FilterChildInfo;
import com.huawei.hwebgappstorepad.model.filter.FilterGroup;
import com.huawei.hwebgappstorepad.model.filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class CommonFilterDrawer implements View.OnClickListener {

	private ExpandableListView expandListView;
	private Button confirmButton;
	private Button resetButton;
	private Context context;
	/**
	 * Replaced by the constructor with the caller's list, which copyGroups(false) later clears and
	 * refills in place.
	 */
	private List<FilterGroup> groups = new ArrayList<FilterGroup>(15);

	private FilterExpandableAdapter adapter;

	/**
	 * Snapshot taken on confirm; while it is empty createView builds a fresh view, otherwise it
	 * restores from it.
	 */
	private List<FilterGroup> backupGroups = new ArrayList<FilterGroup>(15);

	private View drawerView;

	private OnConfirmListener confirmListener;
	
	public void setConfirmListener(OnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * @param groups 筛选分组
	 */
	public CommonFilterDrawer(Context context, List<FilterGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * 初始化自定义View对应的绘制信息
	 */
	public View createView() {
		// Empty until the first confirm, so reopening before any confirm inflates a new view and
		// clears all selections again.
		if(ListUtils.isEmpty(backupGroups)) {
			// Passes false because the adapter is only created later, in bindAdapter, so there is
			// nothing to notify yet.
			resetSelection(false);
			drawerView = LayoutInflater.from(context).inflate(R.layout.common_filter_drawer_layout, null);
			findViews();
			bindAdapter();
			bindClickListeners();
		} else {// 回显用户选择
			// Discards unconfirmed changes by rebuilding groups from the snapshot, then points the
			// existing adapter at the rebuilt list.
			copyGroups(false);
			adapter.setGroups(groups);
		}
		return drawerView;
	}

	/**
	 * 寻找View
	 */
	private void findViews() {
		expandListView = (ExpandableListView) drawerView.findViewById(R.id.common_filter_drawer_expand_listview);
		// Removes the default expand arrow.
		expandListView.setGroupIndicator(null);

		resetButton = (Button) drawerView.findViewById(R.id.common_filter_btn_reset);
		confirmButton = (Button) drawerView.findViewById(R.id.common_filter_btn_confirm);
	}

	/**
	 * 绑定适配器
	 */
	private void bindAdapter() {
		adapter = new FilterExpandableAdapter(context, groups);
		expandListView.setAdapter(adapter);
		// 默认展开所有的子视图
		int groupCount = expandListView.getCount();
		for(int i=0; i<groupCount; i++) {
			expandListView.expandGroup(i);
		}
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {
		resetButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.common_filter_btn_reset:
			resetSelection(true);
			break;
		case R.id.common_filter_btn_confirm:// 点击确定按钮，回调选中的筛选项
			// Requires setConfirmListener to have been called; the list passed is built fresh on
			// each click.
			confirmListener.onConfirm(collectSelected());
			break;
		}
	}

	/**
	 * 重置所有筛选项的选中状态
	 * @param isReset 是否刷新列表
	 */
	private void resetSelection(boolean isReset) {
		int gsize = groups.size();
		for(int i=0; i<gsize; i++) {
			FilterGroup group = groups.get(i);
			List<FilterItem> items = group.getItems();
			int itemSize = items.size();
			for(int j=0; j<itemSize; j++) {
				FilterItem item = items.get(j);
				item.setChecked(false);// 选中属性
				item.setMultiSelectShown(false);// 多选不显示

				int childSize = item.getChildren().size();
				if(childSize > 0) {
					List<FilterChildInfo> children = item.getChildren();
					for(int k=0; k<childSize; k++) {
						FilterChildInfo info = children.get(k);
						info.setChecked(false);
					}
				}
			}
		}

		if(isReset) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据被选中的项，收集信息列表
	 * @return 被选中项的ID列表
	 */
	private List<String> collectSelected() {
		// Saves the current state first, so the next createView reopens with exactly what was
		// confirmed here.
		copyGroups(true);

		List<String> filterParams = new ArrayList<String>(15);
		int gsize = groups.size();
		for(int i=0; i<gsize; i++) {
			FilterGroup group = groups.get(i);
			List<FilterItem> items = group.getItems();
			int itemSize = items.size();
			for(int j=0; j<itemSize; j++) {
				// Items with children contribute only their checked children, not their own ID.
				// For example, item A selected with no children and item B with child b1 checked
				// and b2 not gives [A, b1].
				FilterItem info = items.get(j);
				// 不含二级筛选项，且该项被选中
				if(info.isSelected() && info.getChildren().size() == 0) {
					filterParams.add(info.getTypeID());
				}

				int olen = info.getChildren().size();
				if(olen > 0) {// 含有二级筛选项
					List<FilterChildInfo> optionInfo = info.getChildren();
					for(int k=0; k<olen; k++) {
						FilterChildInfo foi = optionInfo.get(k);
						if(foi.isChecked()) {
							filterParams.add(foi.getTypeID());
						}
					}
				}

			}
		}
		return filterParams;
	}
	
	/**
	 * 在当前分组与备份分组之间复制数据
	 * @param isSave true时将当前分组备份，否则从备份恢复当前分组
	 */
	public void copyGroups(boolean isSave) {
		// Clears only the destination list, so source and destination must be different lists.
		if(isSave) {
			backupGroups.clear();
		} else {
			groups.clear();
		}
		
		// Size comes from the source: groups when saving, backupGroups when restoring.
		int gsize = isSave ? groups.size() : backupGroups.size();
		// Builds new objects at all three levels, so toggling checks in groups afterwards leaves
		// the backup unchanged, and restored groups share no objects with the backup.
		for(int j=0; j<gsize; j++) {
			List<FilterItem> filterItems = new ArrayList<FilterItem>(15);
			FilterGroup group = (isSave ? groups.get(j) : backupGroups.get(j));
			
			int isize = group.getItems().size();
			for(int i=0; i<isize; i++) {
				List<FilterChildInfo> optionInfos = new ArrayList<FilterChildInfo>(15);
				FilterItem item = group.getItems().get(i);
				
				int osize = item.getChildren().size();
				for(int o=0; o<osize; o++) {
					FilterChildInfo option = item.getChildren().get(o);
					optionInfos.add(new FilterChildInfo(option.getTypeID(), option.getTypeName(), option.getLastUpdateDate(),
							option.getAttr1(), option.isChecked(), null, option.isMultiSelect()));
				}
				
				filterItems.add(new FilterItem(item.getTypeID(), item.getTypeName(), item.getLastUpdateDate(), item.getAttr1(), item.isSelected(),
						item.getAttr2(), optionInfos, item.isChecked(), item.isMultiSelectShown()));
			}

			if(isSave) {
				backupGroups.add(new FilterGroup(group.getTypeID(), group.getTypeName(), group.getLastUpdateDate(), group.getAttr1(), group.getAttr2(), filterItems));
			} else {
				groups.add(new FilterGroup(group.getTypeID(), group.getTypeName(), group.getLastUpdateDate(), group.getAttr1(), group.getAttr2(), filterItems));
			}
		}
	}
	
	/**
	 * 确定接口
	 */
	public interface OnConfirmListener {
		
		/**
		 * 回调该方法
		 * @param list 保存用户选择的信息列表
		 */
		void onConfirm(List<String> list);
		
	}
	
}
