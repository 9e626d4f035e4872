/*
 * Lays out FilterChildInfo entries as a grid three cells wide, built from nested LinearLayouts
 * with white spacer views between columns and between rows. setItems copies the list and calls
 * rebuild, which removes every child view and inflates them again from the items' checked flags.
 * Clicking a filled cell reports the child to the ChildClickListener, flips its checked state
 * through toggleItem and rebuilds. rebuild(true) also animates the height of the view passed to
 * setParentView, so that call has to come first.
 */
package com.huawei.hwebgappstorepad.control.core.filter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.filter.FilterChildInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonExpandGridView extends LinearLayout {
    private Context context;

    private List<FilterChildInfo> items = new ArrayList<FilterChildInfo>(15);

    private int dividerWidth;

    private int dividerHeight;

    private int itemWidth;

    private int itemHeight;

    private int rowCount; //行数

    private ChildClickListener childClickListener;

    /**
     * The panel whose height rebuild(true) animates; it stays null until setParentView is called.
     */
    private LinearLayout parentView;

    public void setChildClickListener(
            ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public CommonExpandGridView(Context context) {
        super(context);
        init(context);
    }

    public CommonExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        dividerWidth = DensityUtil.dip2px(context, 12f);
        dividerHeight = DensityUtil.dip2px(context, 12f);
        View itemView = View.inflate(this.context, R.layout.gridview_child_layoutview, null);
        TextView tv = (TextView) itemView.findViewById(R.id.gridview_child_name_tv);
        tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Cell width is a third of what is left of half the screen after 96dp and two 12dp gaps.
        // With widthPixels 1600 and dip2px giving 192 and 24, that is (800 - 192 - 48) / 3 = 186,
        // and the height is 186 / 3 = 62.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels / 2
                - DensityUtil.dip2px(context, 96f) - DensityUtil.dip2px(context, 12f) * 2) / 3;
        itemHeight = itemWidth / 3;
    }

    public void setItems(List<FilterChildInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        rebuild(false);
    }

    public void rebuild(boolean animate) {
        this.removeAllViews();
        // Rounds up to whole rows of three: 7 items give 7 / 3 + 1 = 3 rows, 6 give 2, and an
        // empty list gives 0 rows, so no views are added.
        rowCount = (this.items.size() / 3 + ((this.items.size() % 3 > 0) ? 1 : 0));
        // 分隔行
        LinearLayout.LayoutParams lpParent = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(dividerWidth,
                LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lpRowDivider = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dividerHeight);
        lpRowDivider.setMargins(DensityUtil.dip2px(context, 12f), 0, DensityUtil.dip2px(context, 12f), 0);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            LinearLayout rowLayout = new LinearLayout(this.context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);
            // One params object gives every cell in the row the same fixed item size, whatever the
            // length of its text.
            LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpRow.width = itemWidth;
            lpRow.height = itemHeight;
            for (int innerIndex = 0; innerIndex < 3; innerIndex++) {
                int currentIndex = rowIndex * 3 + innerIndex;
                // Cells past the end of the list are still inflated, as blank white cells with no
                // click listener, so the last row keeps three columns and stays aligned.
                boolean isInrange = (currentIndex < items.size() ? true : false);
                View itemView = View.inflate(this.context, R.layout.gridview_child_layoutview, null);
                LinearLayout ll = (LinearLayout) itemView
                        .findViewById(R.id.groupview_child_ll);
                final TextView tv = (TextView) itemView
                        .findViewById(R.id.gridview_child_name_tv);
                if (isInrange) {
                    final FilterChildInfo child = items.get(currentIndex);
                    final int position = currentIndex;
                    tv.setText(child.getTypeName());
                    tv.setTextColor(getResources().getColor(child.isChecked() ? R.color.common_filter_gv_color_0 : R.color.common_filter_tv_color_1));
                    ll.setBackgroundResource(child.isChecked() ? R.drawable.common_filter_lv3_select : R.drawable.common_filter_lv3_gray);
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is called before toggleItem, so it sees the child's
                            // checked state from before this click; with no listener set, the
                            // click changes nothing.
                            if (childClickListener != null) {
                                childClickListener.onChildClick(child);
                                toggleItem(position);
                                rebuild(false);
                            }
                        }
                    });
                }
                else {
                    tv.setText("");
                    ll.setBackgroundColor(getResources().getColor(R.color.white));
                }
                rowLayout.addView(itemView, lpRow);
                if (innerIndex != 2) { //最后一列右边无分隔view
                    View dividerView = new View(this.context);
                    dividerView.setBackgroundColor(getResources().getColor(R.color.white));
                    rowLayout.addView(dividerView, lpDivider);
                }
            }
            this.addView(rowLayout, lpParent);
            if (rowIndex != rowCount - 1) { //最后一行无分隔的view
                View dividerView = new View(this.context);
                dividerView.setBackgroundColor(getResources().getColor(R.color.white));
                this.addView(dividerView, lpRowDivider);
            }
            // This sits inside the row loop, so it starts one animation per row. The target height
            // counts item rows and the divider rows between them. setParentView must have been called first.
            if (animate) {
                // With 3 rows, itemHeight 62 and dividerHeight 24, the target is 3 * 62 + 2 * 24 =
                // 234 pixels, animated from this view's current height.
                animateHeight(parentView, getHeight(), (rowCount * itemHeight + (rowCount - 1) * dividerHeight));
            }
        }
    }

    /**
     * The selection mode comes from the first item only. Unless that item reports multi-select,
     * every other item is unchecked before the clicked one is flipped, so clicking the only
     * checked item leaves none checked. A click can only reach this method while the list has
     * items, so index 0 exists.
     */
    private void toggleItem(int position) {
        if (!items.get(0).isMultiSelect()) {
            for (int index = 0, len = items.size(); index < len; index++) {
                if (index != position) {
                    items.get(index).setChecked(false);
                }
            }
        }
        FilterChildInfo child = items.get(position);
        child.setChecked(!child.isChecked());
    }

    /**
     * Drives the view's layout height from start to end over 200 ms, writing into its existing
     * layout params on each frame, so the view must already have params.
     */
    public void animateHeight(final View view, int start, int end) {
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
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    public void setParentView(LinearLayout parentView) {
        this.parentView = parentView;
    }

    /**
     * Receives the clicked child before its checked state changes; the grid then toggles the child
     * and redraws itself.
     */
    public interface ChildClickListener {
        public void onChildClick(FilterChildInfo childInfo);
    }
}
