/*
 * Shows FilterItem groups three per row, and each row also holds a drop-down panel with a
 * CommonExpandGridView for the children of the group opened in that row. A click on a group cell
 * goes to its row's ExpandItemHandler, which first asks the ExpandCallback whether to stop. A
 * group with children is loaded into the row's grid, and then its panel expands or collapses, or
 * the whole view is rebuilt with that cell selected. A group without children is toggled as a
 * selection of its own, reported to ItemSelectListener, and the view is rebuilt. Every row shares
 * the groups list with its expanded and checked flags, as well as activeHandler.
 */
package com.huawei.hwebgappstorepad.control.core.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.filter.FilterChildInfo;
import com.huawei.hwebgappstorepad.model.filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class CommonExpandView extends LinearLayout {

    private Context context;

    private List<FilterItem> groups = new ArrayList<FilterItem>(15);

    /**
     * Receives group and child selections; nothing is reported while it is null.
     */
    private ItemSelectListener gridClickListener;

    /**
     * Handler of the row that was last clicked; a click in another row collapses this one's panel
     * before the new row takes over.
     */
    private ExpandItemHandler activeHandler;

    /**
     * Connects every row's grid to gridClickListener by forwarding the clicked child to
     * onChildSelected.
     */
    private CommonExpandGridView.ChildClickListener childListener = new CommonExpandGridView.ChildClickListener() {
        @Override
        public void onChildClick(FilterChildInfo childInfo) {
            if (gridClickListener != null) {
                gridClickListener.onChildSelected(childInfo);
            }
        }
    };

    public CommonExpandView(Context context) {
        super(context, null);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void setGridViewClickListener(ItemSelectListener gridClickListener) {
        this.gridClickListener = gridClickListener;
    }

    public void setGroups(List<FilterItem> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        // -1 means no cell is reopened after the rebuild.
        rebuild(-1);
    }

    /**
     * Rebuilds every row from the groups' flags. If selectIndex names a built cell, that cell is
     * clicked at the end so the new row's handler reopens it. Before building,
     * updateExpandState(false, -1) clears all expanded flags and recomputes each group's checked
     * flag from its children.
     */
    private void rebuild(int selectIndex) {
        this.removeAllViews();
        updateExpandState(false, -1);
        View activeView = null;

        // Rounds up to whole rows: 5 groups give 5 / 3 + 1 = 2 rows.
        int rowCount = (groups.size() / 3 + (groups.size() % 3 > 0 ? 1 : 0));
        LayoutParams lpRow = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 12f),
                LayoutParams.MATCH_PARENT);

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            View rowView = View.inflate(context, R.layout.gridview_above_rowview, null);
            View lineView = rowView.findViewById(R.id.bottom_line);
            LinearLayout rowContainer = (LinearLayout) rowView.findViewById(R.id.gridview_rowcontainer_ll);
            LinearLayout rowbtm = (LinearLayout) rowView.findViewById(R.id.gridview_rowbtm_ll);
            //设置下拉列表的宽度
            ViewGroup.LayoutParams boxParams = rowbtm.getLayoutParams();
            // The panel is half the screen width less 72dp, for example 800 - 144 = 656 pixels
            // when widthPixels is 1600 and dip2px gives 144.
            boxParams.width = context.getResources().getDisplayMetrics().widthPixels / 2 - DensityUtil.dip2px(context, 72f);
            boxParams.height = LayoutParams.WRAP_CONTENT;
            rowbtm.setLayoutParams(boxParams);
            final CommonExpandGridView gridView = (CommonExpandGridView) rowView.findViewById(R.id.gridview_child_gridview);
            if (childListener != null) {
                gridView.setChildClickListener(childListener);
            }
            // Gives the grid the panel it animates in rebuild(true).
            gridView.setParentView(rowbtm);

            LinearLayout.LayoutParams lpRowItem = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Group cells follow the grid's sizing rule but with 72dp in place of 96dp, and are
            // 2.4 times wider than tall. With widthPixels 1600 and dip2px giving 144 and 24, the
            // width is (800 - 144 - 48) / 3 = 202 and the height is 202 / 2.4 = 84.
            lpRowItem.width = (context.getResources().getDisplayMetrics().widthPixels / 2
                    - DensityUtil.dip2px(context, 72f) - DensityUtil.dip2px(context, 12f) * 2) / 3;
            lpRowItem.height = (int) (lpRowItem.width / 2.4f);
            // The callbacks below index groups with the cell id, which rebuild sets to the group's
            // position.
            final ExpandItemHandler handler = new ExpandItemHandler(rowbtm, new ExpandCallback() {
                @Override
                public boolean shouldInterruptAnimation(ExpandItemHandler handle, int viewId) {
                    // Another row's handler may still have its panel open, so that panel is
                    // collapsed before this handler becomes active.
                    if (activeHandler != null && !activeHandler.equals(handle)) {
                        activeHandler.collapseIfVisible();
                    }
                    activeHandler = handle;
                    boolean interrupt = false;
                    final FilterItem item = groups.get(viewId);
                    List<FilterChildInfo> children = item.getChildren();
                    int childCount = children.size();
                    // Returning false lets the handler go on to expand, collapse or rebuild, and
                    // the grid is filled first so the panel measures with these children.
                    if (childCount > 0) {
                        interrupt = false;
                        gridView.setItems(children);
                    }
                    else {
                        // A group with no children is toggled, any open panel is closed, and
                        // returning true keeps the handler from animating. rebuild(-1) runs only
                        // inside the listener's null check, after the listener has been told.
                        interrupt = true;
                        toggleGroup(viewId);
                        collapseActive();
                        if (gridClickListener != null) {
                            gridClickListener.onGroupSelected(item);
                            rebuild(-1);
                        }
                    }
                    return interrupt;
                }

                @Override
                public void onViewExpanded(View expandView, int viewId) {
                    Log.e("newTest", "onViewExpand position: " + viewId);
                    // Marks only this group as expanded before the cell is restyled from the
                    // flags.
                    updateExpandState(true, viewId);
                    //设置展开与为展开时候的高度
                    if (groups.get(viewId).isExpanded()) {
                        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.width = (context.getResources().getDisplayMetrics().widthPixels / 2
                                - DensityUtil.dip2px(context, 72f) - DensityUtil.dip2px(context, 12f) * 2) / 3;
                        params.height = (int) (params.width / 2.4f) + DensityUtil.dip2px(context, 13f);
                        expandView.setPadding(0, 0, 0, DensityUtil.dip2px(context, 13f));
                        expandView.setLayoutParams(params);
                    }
                    else {
                        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.width = (context.getResources().getDisplayMetrics().widthPixels / 2
                                - DensityUtil.dip2px(context, 72f) - DensityUtil.dip2px(context, 12f) * 2) / 3;
                        params.height = (int) (params.width / 2.4f);
                        expandView.setLayoutParams(params);
                    }
                    expandView.setBackgroundResource(groups.get(viewId).isExpanded() ? R.drawable.common_filter_lv2_expand
                            : groups.get(viewId).isSelected() ? R.drawable.common_filter_lv2_select : R.drawable.common_filter_lv2_gray);
                }

                @Override
                public void onViewCollapsed(View collapseView, int viewId) {
                    Log.e("newTest", "onViewCollapsed position: " + viewId);
                    // Clears every expanded flag and recomputes the groups' checked flags from
                    // their children before the cell is restyled.
                    updateExpandState(false, -1);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.width = (context.getResources().getDisplayMetrics().widthPixels / 2
                            - DensityUtil.dip2px(context, 72f) - DensityUtil.dip2px(context, 12f) * 2) / 3;
                    params.height = (int) (params.width / 2.4f);
                    collapseView.setLayoutParams(params);
                    collapseView.setPadding(0, 0, 0, 0);
                    collapseView.setBackgroundResource(groups.get(viewId).isExpanded()
                            ? R.drawable.common_filter_lv2_expand
                            : groups.get(viewId).isSelected() ? R.drawable.common_filter_lv2_select : R.drawable.common_filter_lv2_gray);
                    // Only a TextView that is the cell's first child gets its text colour updated
                    // here.
                    if (collapseView instanceof LinearLayout) {
                        LinearLayout drawItemView = (LinearLayout) collapseView;
                        if (drawItemView.getChildAt(0) instanceof TextView) {
                            TextView nameView = (TextView) drawItemView.getChildAt(0);
                            nameView.setTextColor(getResources().getColor(groups.get(viewId)
                                    .isSelected() ? R.color.common_filter_gv_color_1 : R.color.common_filter_tv_color_1));
                        }
                    }
                }
            });

            for (int columnIndex = 0; columnIndex < 3; columnIndex++) {
                View itemView = View.inflate(context, R.layout.gridview_above_itemview, null);
                LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.gridview_above_item_ll_view);
                TextView nameView = (TextView) itemView.findViewById(R.id.name_tv);
                int currentIndex = rowIndex * 3 + columnIndex;
                int groupCount = groups.size();
                // Cells past the end of the list are invisible but still added, so they keep their
                // column's space; they get no id and no click listener.
                if ((currentIndex) > groupCount - 1) { //无对应项的view不显示
                    itemView.setVisibility(View.INVISIBLE);
                }
                else {
                    FilterItem item = groups.get(currentIndex);
                    nameView.setText(item.getName());
                    nameView.setTextColor(getResources().getColor(item.isExpanded() ? R.color.common_filter_gv_color_0
                            : item.isSelected() ? R.color.common_filter_gv_color_1 : R.color.common_filter_tv_color_1));
                    ll.setBackgroundResource(item.isExpanded() ? R.drawable.common_filter_lv2_expand
                            : item.isSelected() ? R.drawable.common_filter_lv2_select : R.drawable.common_filter_lv2_gray);
                    // The id is the group's index, and the handler passes it back to the
                    // callbacks, which use it to index groups.
                    itemView.setId(currentIndex);
                    itemView.setTag(currentIndex);
                    itemView.setOnClickListener(handler);
                }
                rowContainer.addView(itemView, lpRowItem);
                if (columnIndex != 2) { //三列之间有一个分隔的view
                    View dView = new View(context);
                    dView.setBackgroundColor(getResources().getColor(R.color.white));
                    rowContainer.addView(dView, lpDivider);
                }
                // Remembers the cell to reopen. It is clicked only after every row is added, so
                // the click runs against the finished layout.
                if (-1 != selectIndex && selectIndex == rowIndex * 3 + columnIndex) {
                    activeView = itemView;
                }
            }
            // Only the last row shows its bottom line.
            if (rowIndex == rowCount - 1) {
                lineView.setVisibility(View.VISIBLE);
            }
            this.addView(rowView, lpRow);
        }
        if (activeView != null) {
            activeView.performClick();
        }
    }

    /**
     * Clears every group's expanded flag. When selected is true, only the group at position is
     * then marked expanded, so position must be a valid index. Otherwise each group with children
     * gets checked set to whether any child is checked; for example, children checked false, true
     * give true. Groups without children keep their own flag.
     */
    private void updateExpandState(boolean selected, int position) {
        int count = groups.size();
        for (int index = 0; index < count; index++) {
            groups.get(index).setExpanded(false);
        }
        if (!selected) {
            count = groups.size();
            boolean checked = false;
            for (int index = 0; index < count; index++) {
                FilterItem item = groups.get(index);
                List<FilterChildInfo> children = item.getChildren();
                int childCount = children.size();
                if (childCount > 0) {
                    checked = false;
                    for (int i = 0; i < childCount; i++) {
                        if (children.get(i).isChecked()) {
                            checked = true;
                            break;
                        }
                    }
                    item.setChecked(checked);
                }
            }
        }
        else {
            groups.get(position).setExpanded(true);
        }
    }

    /**
     * Other groups and all their children are unchecked only while the first group is unchecked;
     * otherwise they keep their state. The clicked group's checked flag is then set to the
     * opposite of what isSelected reports for it.
     */
    private void toggleGroup(int position) {
        if (!groups.get(0).isChecked()) {
            for (int index = 0, len = groups.size(); index < len; index++) {
                if (index != position) {
                    FilterItem group = groups.get(index);
                    group.setChecked(false);
                    int childCount = group.getChildren().size();
                    for (int i = 0; i < childCount; i++) {
                        group.getChildren().get(i).setChecked(false);
                    }
                }
            }
        }
        FilterItem group = groups.get(position);
        group.setChecked(!group.isSelected());
    }

    /**
     * Closes the last active row's panel if it is showing; before any group click there is no
     * active handler, and this does nothing.
     */
    public void collapseActive() {
        if (activeHandler != null) {
            activeHandler.collapseIfVisible();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles clicks on the three group cells of one row and animates that row's panel.
     * clickedView and currentId hold the last clicked cell for the callbacks, and lastId starts at
     * -1000 so the first click never counts as a repeat.
     */
    private final class ExpandItemHandler implements OnClickListener {
        private View expandView;

        private View clickedView;

        private int lastId = -1000;

        private int currentId = -1;

        private ExpandCallback callback;

        private ExpandItemHandler(View expand, ExpandCallback callback) {
            this.expandView = expand;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            boolean visible = false;
            int viewId = v.getId();
            clickedView = v;
            currentId = viewId;
            // When the callback returns true, the click was taken as a group selection: the panel
            // is left alone and lastId is not updated.
            if (callback != null && callback.shouldInterruptAnimation(this, viewId)) {
                Log.e("newTest", "shoudInteruptViewAnimtion-->called viewId: " + viewId);
            }
            else {
                // If the panel is open and the same cell is clicked, the panel closes. If it is
                // open and another cell is clicked, the whole view is rebuilt with that cell
                // selected, and its click then reaches the new row's handler. If the panel is
                // hidden, it expands.
                boolean clickSame = (lastId == viewId);
                visible = (expandView.getVisibility() == View.VISIBLE);
                if (visible) {
                    if (clickSame) {
                        collapse(expandView);
                    }
                    else {
                        rebuild(currentId);
                    }
                }
                else {
                    expand(expandView);
                }
                lastId = viewId;
            }
        }

        public void collapseIfVisible() {
            boolean visible = (expandView.getVisibility() == View.VISIBLE);
            if (visible) {
                collapse(expandView);
            }
        }

        /**
         * The callback restyles the clicked cell, then the panel shrinks from its current height
         * to 0. The panel is set to GONE only when the animation ends, so a visibility check
         * during the animation still sees it as visible.
         */
        public void collapse(final View collapseView) {
            if (callback != null) {
                callback.onViewCollapsed(clickedView, currentId);
            }
            ValueAnimator valueAnimator = createHeightAnimator(collapseView, collapseView.getHeight(), 0);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    collapseView.setVisibility(View.GONE);
                }
            });
            valueAnimator.start();
        }

        /**
         * Makes the panel visible and measures it with unspecified sizes to find its natural
         * height, then grows it from 0 to that height.
         */
        public void expand(final View expandView) {
            if (callback != null) {
                callback.onViewExpanded(clickedView, currentId);
            }
            expandView.setVisibility(View.VISIBLE);
            expandView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = expandView.getMeasuredHeight();
            ValueAnimator valueAnimator = createHeightAnimator(expandView, 0, height);
            valueAnimator.start();
        }

        /**
         * Returns the animator unstarted so collapse can add its end listener first; no duration
         * is set, so ValueAnimator's default applies.
         */
        public ValueAnimator createHeightAnimator(final View view, int start, int end) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = val;
                    view.setLayoutParams(layoutParams);
                }
            });
            return valueAnimator;
        }
    }

    /**
     * Called by ExpandItemHandler around a click: shouldInterruptAnimation decides whether the
     * handler animates at all, and the other two restyle the clicked cell when its row's panel
     * opens or closes.
     */
    public interface ExpandCallback {
        boolean shouldInterruptAnimation(ExpandItemHandler handle, int viewId);

        void onViewExpanded(View expandView, int viewId);

        void onViewCollapsed(View collapseView, int viewId);
    }

    /**
     * onGroupSelected fires for groups without children, and onChildSelected fires for cells in a
     * row's grid.
     */
    public interface ItemSelectListener {
        public void onGroupSelected(FilterItem parentItem);

        public void onChildSelected(FilterChildInfo selectedChild);
    }
}
