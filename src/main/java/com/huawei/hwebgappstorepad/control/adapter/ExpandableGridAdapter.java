/*
 * Shows groups of rows in which each row expands into a grid of items, with one row open at a time
 * across the whole list. Each child row is built as its own one-group, one-child ExpandedListView:
 * the group row comes from createGroupRowView, and the child is a GridView whose cells come from
 * getGridItemCount, getGridItem and getGridItemView. Subclasses supply these four methods, each
 * keyed by the outer group and child positions. The open row is remembered as
 * expandedGroupPosition, expandedChildPosition and expandedView. Clicks on inner rows update that
 * record, and getChildView reads it to reopen the matching row when rows are rebuilt.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;

/**
 * 可展开二级gridview
 * 
 */
public abstract class ExpandableGridAdapter extends BaseExpandableListAdapter
{
    /**
     * Used to inflate grid layouts and convert dip sizes to pixels.
     */
    private Context context;
    /**
     * The inner list currently open, kept so it can be collapsed when another row is opened.
     */
    private ExpandedListView expandedView;

    /**
     * Replaced on every outer getChildView call, so it refers only to the row built most recently.
     */
    private GroupAdapter groupAdapter;
    private GroupAdapter.GridItemAdapter gridAdapter;

    /**
     * Used to compute grid rows. Example: 9 items at 4 columns gives 3 rows.
     */
    private int columnCount = 4;

    /**
     * Together with expandedGroupPosition, this is the (group, child) pair of the open row; -1
     * means none is open.
     */
    private int expandedChildPosition = -1;
    private int expandedGroupPosition = -1;

    private AdapterView.OnItemClickListener itemClickListener;

    // 若该组处于展开状态则清除展开记录
    public void collapseGroupIfOpen(int oldExpandedGroupPosition)
    {
        // Only the stored record is cleared. A view that is still expanded is not collapsed here.
        if (oldExpandedGroupPosition == this.expandedGroupPosition)
        {
            this.expandedGroupPosition = -1;
            this.expandedChildPosition = -1;
            this.expandedView = null;
        }
    }

    public ExpandableGridAdapter(Context context, AdapterView.OnItemClickListener itemClickListener)
    {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent)
    {
        LogUtils2.logInfo("xh--groupPosition=" + groupPosition + ",childPositon=" + childPosition);

        // A new adapter and a new list are made on each call, and convertView is ignored. The open
        // state therefore lives only in the fields and is restored below.
        groupAdapter = new GroupAdapter(groupPosition, childPosition);
        final ExpandedListView listView = new ExpandedListView(this.context);
        listView.setAdapter(groupAdapter);
        // Removes the indicator(arrow) from group row
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            // Returning false lets ExpandableListView run its own expand or collapse on group 0.
            // This listener only updates the record: clicking the open row clears it, and clicking
            // another row collapses the old view before recording the new one.
            public boolean onGroupClick(ExpandableListView listview, View parent,
                int clickedGroupPosition, long id)
            {
                LogUtils2.logInfo("xh--firstLevelPosition" + groupPosition + "**" + childPosition);

                if (groupPosition == expandedGroupPosition && childPosition == expandedChildPosition)
                {
                    expandedGroupPosition = -1;
                    expandedChildPosition = -1;
                    expandedView = null;
                }
                else
                {
                    if (expandedView != null)
                    {
                        expandedView.collapseGroup(0);
                    }
                    expandedChildPosition = childPosition;
                    expandedGroupPosition = groupPosition;
                    expandedView = listView;
                }
                return false;
            }
        });

        // The row was rebuilt after being opened, so the new view replaces the stale reference and
        // is expanded again.
        if (expandedGroupPosition == groupPosition && expandedChildPosition == childPosition)
        {
            expandedView = listView; // To save reference to expanded list
            listView.expandGroup(0);
        }
        return listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    private final class GroupAdapter extends BaseExpandableListAdapter
    {
        private int groupPosition = 0;
        private int childPosition = 0;
        

        private GroupAdapter(int groupPosition, int childPosition)
        {
            super();
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }
       
        @Override
        public int getGroupCount()
        {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            // getChild ignores its arguments apart from the last one. With the inner group
            // position 0, this returns getGridItem(group, child, 0).
            return getChild(this.groupPosition, groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return getGridItem(this.groupPosition, this.childPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return 0;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup)
        {
            return createGroupRowView(this.groupPosition, this.childPosition, isExpanded, view, viewGroup);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, final ViewGroup viewGroup)
        {
            // Only a freshly inflated view is set up. A recycled view is returned as it is, along
            // with the grid adapter it already has.
            if (view == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.car_model_grid, null);

                GridView gridView = (GridView) view.findViewById(R.id.gridview);

                gridView.setGravity(Gravity.CENTER);

                int count = getGridItemCount(this.groupPosition, this.childPosition);
                int gridViewRow = 0;
                // This rounds up to whole rows. For example, 9 items at 4 columns gives 9 / 4 + 1
                // = 3, and 8 items gives exactly 2.
                if (count % columnCount == 0)
                {
                    gridViewRow = count / columnCount;
                }
                else
                {
                    gridViewRow = (count / columnCount) + 1;
                }

                gridAdapter = new GridItemAdapter();
                gridView.setAdapter(gridAdapter);

                // 动态设置gridview的高度
                if (gridViewRow > 0)
                {
                    setGridHeight(gridView, gridViewRow);
                }
                else
                {
                    // With no items, the grid is collapsed to zero height instead of being
                    // measured.
                    ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                    layoutParams.height = 0;
                    gridView.setLayoutParams(layoutParams);
                }
                if (itemClickListener != null)
                {
                    gridView.setOnItemClickListener(itemClickListener);
                }
            }
            return view;
        }
        
        /**
         * Sums the measured height of items 0, 4, 8 and so on, one item per row of four. It then
         * adds (rows + 1) × 22 dip converted to pixels and sets that as the grid's height. For
         * example, 9 items measure items 0, 4 and 8, and then add 4 × 22 dip.
         */
        private void setGridHeight(GridView gridView, int rows)
        {
            // 获取listview对应的Adapter
            ListAdapter listAdapter = gridView.getAdapter();

            if (listAdapter != null)
            {

                int count = listAdapter.getCount();
                int totalHeight = 0;

                for (int i = 0; i < count; i += 4)
                {
                    View listItem = listAdapter.getView(i, null, gridView);
                    // The zero measure specs are UNSPECIFIED, so each item reports its natural
                    // height.
                    listItem.measure(0, 0); // 测量子项的宽高
                    totalHeight += listItem.getMeasuredHeight(); // 统计每行子项的高度
                }

                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height =
                    DensityUtil2.dipToPx(context, (rows + 1) * 22) + totalHeight;
                // 获取到的是像素要转换为实际长度
                ViewGroup.LayoutParams paint = gridView.getLayoutParams();
                paint.width = ViewGroup.LayoutParams.FILL_PARENT;

                gridView.setLayoutParams(params);
            }
        }
 
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        /**
         * Reads groupPosition and childPosition from the enclosing GroupAdapter. Each grid
         * therefore shows the items of the outer row it was built for.
         */
        private class GridItemAdapter extends BaseAdapter
        {
            @Override
            public int getCount()
            {
                return getGridItemCount(groupPosition, childPosition);
            }

            @Override
            public Object getItem(int position)
            {
                return getGridItem(groupPosition, childPosition, position);
            }

            @Override
            public long getItemId(int position)
            {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return getGridItemView(groupPosition, childPosition, position, convertView, parent);
            }
        }
    }

    public abstract View createGroupRowView(int groupPosition, int childPosition, boolean isLastChild,
        View view, ViewGroup viewGroup);

    public abstract int getGridItemCount(int groupPosition, int childPosition);

    public abstract Object getGridItem(int groupPosition, int childPosition, int gridItemPosition);

    public abstract View getGridItemView(int groupPosition, int childPosition, int gridItemPosition,
        View convertView, ViewGroup parent);

    /**
     * View that expands to the full length of its items
     */
    private static final class ExpandedListView extends ExpandableListView
    {
        private ExpandedListView(Context context)
        {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // Measure with a large AT_MOST height so that all items are laid out
            int heightSpec =
                MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightSpec);
        }
    }
}
