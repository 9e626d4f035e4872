/*
 * Backs an expandable filter list in which each FilterGroup is one header with exactly one child
 * row: a CommonFilterGrid holding all of that group's FilterItems. Expand and collapse events are
 * written into the group's expanded flag, which getGroupView reads to choose the arrow icon.
 * Expanding a group also collapses its items and resets each item's all-checked flag from its
 * children. setGroups swaps in new data and refreshes the list.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.filter.CommonFilterGrid;
import com.huawei.hwebgappstorepad.model.filter.FilterChildInfo;
import com.huawei.hwebgappstorepad.model.filter.FilterGroup;
import com.huawei.hwebgappstorepad.model.filter.FilterItem;

import java.util.List;

/**
 * 筛选Adapter
 */

public class FilterExpandableAdapter extends BaseExpandableListAdapter {

    private List<FilterGroup> groups;
    private Context context;

    public void setGroups(List<FilterGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public FilterExpandableAdapter(Context context, List<FilterGroup> groups) {
        super();
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // With null groups the list has no headers, so the methods that index groups are not
        // reached for any position.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 默认为一个
        return 1;
    }

    /**
     * No group or child object is exposed; the views read groups by position instead.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Every id is 0, so ids are reported as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // The state is stored on the model because getGroupView picks the arrow from it, not from
        // its isExpanded argument.
        groups.get(groupPosition).setExpanded(false);
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        groups.get(groupPosition).setExpanded(true);
        int itemsCount = groups.get(groupPosition).getItems().size();
        // Every item is collapsed. An item with children gets allChecked true if at least one
        // child is checked and false otherwise, while an item with no children keeps its flag.
        // Example: children checked false, true, false give true, stopping at the second child.
        for (int i = 0; i < itemsCount; i++) {
            FilterItem item = groups.get(groupPosition).getItems().get(i);
            item.setExpanded(false);
            int childCount = item.getChildren().size();
            if (childCount > 0) {
                boolean checked = false;
                for (int j = 0; j < childCount; j++) {
                    // Each child is cast to FilterChildInfo, so every child must be of that type.
                    if (((FilterChildInfo) item.getChildren().get(j)).isChecked()) {
                        checked = true;
                        break;
                    }
                }
                item.setAllChecked(checked);
            }
        }
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The grid row is never treated as a selectable item by the list itself.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.common_filter_lv0_layout, null);
            holder = new GroupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.common_filter_lv0_tv);
            holder.arrow = (ImageView) convertView.findViewById(R.id.common_filter_lv0_filter_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        FilterGroup group = groups.get(groupPosition);
        holder.title.setText(group.getName());
        // The arrow icon follows the expanded flag stored on the group model.
        holder.arrow.setImageResource(
                groups.get(groupPosition).isExpanded() ? R.drawable.common_expand_click_bottom : R.drawable.common_expand_click);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.common_filter_expand_child_layout, null);
            holder = new ChildHolder();
            holder.grid = (CommonFilterGrid) convertView.findViewById(R.id.common_filter_grid);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Data is set on every bind because a recycled child view may have shown another group's
        // items.
        holder.grid.setDatas(groups.get(groupPosition).getItems());
        return convertView;
    }

    private static class GroupHolder {
        private TextView title;
        private ImageView arrow;
    }

    private static class ChildHolder {
        private CommonFilterGrid grid;
    }
}
