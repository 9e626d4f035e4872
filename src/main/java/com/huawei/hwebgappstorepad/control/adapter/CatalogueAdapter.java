/*
 * Shows a two-level expandable catalogue whose groups come from the "first" entry of the
 * constructor's map and whose children come from the "second" entry, a map from each group to its
 * child list. Group rows show the group title and an arrow that follows the group's expanded flag.
 * onGroupExpanded and onGroupCollapsed write that flag onto the Catalogue objects themselves.
 * Child rows are highlighted when they match the stored selected group and child. Clicking a
 * child's layout or text reports the position to the CatalogueChildListener, then stores it as the
 * selection and redraws, so setChildClickListener must be called before any child can be clicked.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstorepad.R;

import java.util.List;
import java.util.Map;

public class CatalogueAdapter extends BaseExpandableListAdapter
{
    /**
     * Group order here fixes each group's position, and every entry is also the key for its
     * children in childrenMap.
     */
    private List<Catalogue> groups;

    private LayoutInflater inflater;

    private Map<Catalogue, List<Catalogue>> childrenMap;

    /**
     * selectedGroup and selectedChild both start at 0, so child 0 of group 0 is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedGroup;

    private int selectedChild;

    private CatalogueChildListener childClickListener;

    /**
     * When false, getGroupView returns an empty View in place of the title row.
     */
    private boolean groupEnabled = true;

    private Context context;

    /**
     * These casts check only the List and Map types, not their element types, so a wrong element
     * type surfaces later when rows read titles.
     */
    public CatalogueAdapter(Map<String, Object> catalogueMap,
            Context context)
    {
        super();

        groups = (List<Catalogue>) catalogueMap
                .get("first");
        childrenMap = (Map<Catalogue, List<Catalogue>>) catalogueMap
                .get("second");

        inflater = LayoutInflater.from(context);
        this.context = context;

    }

    public void setChildClickListener(
            CatalogueChildListener catalogueChildListener)
    {
        this.childClickListener = catalogueChildListener;
    }

    // 设置点中的item的位置参数
    public void setSelectedPosition(int group, int child)
    {
        this.selectedGroup = group;
        this.selectedChild = child;
        notifyDataSetChanged();
    }

    // 设置父类的元素
    @Override
    public View getGroupView(int groupPosition,
            boolean isExpanded, View convertView,
            ViewGroup parent)
    {
        View view = null;
        if (groupEnabled)
        {

            final Catalogue group = groups.get(groupPosition);
            // A new row is inflated on every call and convertView is not reused, so nothing from
            // an earlier group carries over.
            view = inflater.inflate(
                    R.layout.order_dialog_list_title_item, null);

            ImageView imageView = (ImageView) view
                    .findViewById(R.id.dialog_list_title_item_img);
            TextView textView = (TextView) view
                    .findViewById(R.id.dialog_list_title_item_tx);
            textView.setText(group.getTitle());

            // isExpanded reflects the last onGroupExpanded or onGroupCollapsed call for this
            // group, so the arrow points down only for open groups.
            if (group.isExpanded())
            {
                imageView.setImageResource(R.drawable.aroow_down);
            }
            else
            {
                imageView
                        .setImageResource(R.drawable.arrow_right);
            }
        }
        else
        {
            view = new View(context);
        }
        return view;
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Expects childrenMap to hold a list for every group; the lookup relies on Catalogue's
        // equals and hashCode.
        return childrenMap.get(groups.get(groupPosition))
                .size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition,
            int childPosition)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition,
            final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)
    {
        View childView = inflater.inflate(
                R.layout.order_dialog_type_item, null);

        TextView textView = (TextView) childView
                .findViewById(R.id.dialog_type_item_text);
        View view = childView
                .findViewById(R.id.dialog_type_item_img);
        View layoutview = childView
                .findViewById(R.id.dialog_type_item_layout);
        // When either position is past the data, the text keeps the layout's default, but the row
        // is still built and clickable.
        if (this.groups.size() > groupPosition
                && this.childrenMap.get(this.groups
                        .get(groupPosition)).size() > childPosition)
        {

            textView.setText(this.childrenMap.get(
                    this.groups.get(groupPosition)).get(
                    childPosition).getTitle());

        }

        // 设置选中的item的背景颜色
        if (childPosition == selectedChild
                && groupPosition == selectedGroup)
        {
            // A selected child colours its marker view and the whole row. Unselected rows only
            // reset the marker to white, which is enough because each row is freshly inflated.
            view.setBackgroundColor(context.getResources()
                    .getColor(
                            R.color.myspace_progressbar_second_color));
            childView.setBackgroundColor(context
                    .getResources().getColor(
                            R.color.common_color));
        }
        else
        {
            view.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));
        }

        // 设置listItem的单击事件
        layoutview.setOnClickListener(new View.OnClickListener()
        {

            // The listener is called first, then setSelectedPosition stores the same group and
            // child and triggers the redraw with the new highlight.
            @Override
            public void onClick(View v)
            {
                CatalogueAdapter.this.childClickListener
                        .onClick(groupPosition,
                                childPosition);
                // 单击列表的时候，更新Adapter，并设置选择的item的位置
                CatalogueAdapter.this.setSelectedPosition(
                        groupPosition, childPosition);

            }
        });

        // 设置listItem的单击事件
        textView.setOnClickListener(new View.OnClickListener()
        {

            // Same handler as the row layout, so a tap on the text behaves like a tap anywhere on
            // the row.
            @Override
            public void onClick(View v)
            {
                CatalogueAdapter.this.childClickListener
                        .onClick(groupPosition,
                                childPosition);
                // 单击列表的时候，更新Adapter，并设置选择的item的位置
                CatalogueAdapter.this.setSelectedPosition(
                        groupPosition, childPosition);

            }
        });

        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition,
            int childPosition)
    {
        // Children report as not selectable; clicks are handled by the listeners set in
        // getChildView.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
        Catalogue group = groups.get(groupPosition);
        // Keeps the group's own expanded flag in step with the list so getGroupView draws the
        // matching arrow.
        group.setExpanded(false);

        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        Catalogue group = groups.get(groupPosition);
        // Marks the group open so its arrow is drawn pointing down.
        group.setExpanded(true);

        super.onGroupExpanded(groupPosition);
    }

    // 点击子项时回调其所在的组和子项位置
    public interface CatalogueChildListener
    {
        void onClick(int groupPosition,
                int childPosition);
    }

}
