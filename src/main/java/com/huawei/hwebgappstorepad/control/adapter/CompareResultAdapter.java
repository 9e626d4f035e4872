/*
 * Feeds a sticky list that compares several items side by side. Each map in rows is one compared
 * item (a column), keyed by the code of a left-hand title, and each visible title becomes one list
 * row. The constructor and removeRow call refreshVisibleTitles, which finds the titles whose
 * values differ between columns, drops groups left with no members and rebuilds diffFlags. getView
 * then draws group headers or value rows and colors differing values red. setGroupMode switches
 * between showing every title and only the differing ones, using the diff list from the last
 * refresh.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.StickyListView;
import com.huawei.hwebgappstore.view.SyncHorizontalScrollView;
import com.huawei.hwebgappstorepad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CompareResultAdapter extends BaseAdapter implements StickyListView.PinnedSectionCallback{

    /**
     * 布局填充器
     */
    private LayoutInflater inflater;

    /**
     * 列数
     */
    private int columnCount;

    /**
     * 当前显示的类别项,元素类型为：{@link com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle}
     */
    private List<CompareResultLeftTitle> visibleTitles;

    /**
     * 分组内容对应的行数据
     */
    private List<Map<String, String>> rows;

    /**
     * 列表显示模式，true为分组显示，false为精简显示
     */
    private boolean groupMode = true;

    /**
     * 所有滚动组件集合，主要用来同步各组件的横向滚动
     */
    private List<SyncHorizontalScrollView> scrollViews = new ArrayList<SyncHorizontalScrollView>(15);

    /**
     * 存放所有有差异的左侧类型，用于刷新时使用
     */
    private List<CompareResultLeftTitle> diffTitles;

    /**
     * 存放所有标题对应的差异标识，diffFlags.get(Code)为"1"时表示该行各项组件具有差异
     */
    private Map<String, String> diffFlags;

    /**
     * 存放所有左侧标题项
     */
    private List<CompareResultLeftTitle> allTitles;
    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 行高
     */
    private int rowMinHeight;

    /**
     * 单元格宽
     */
    private int titleWidth;

    /**
     * 构造方法
     *
     * @param context Context
     * @param allTitles 所有类别选项集合
     * @param rows 对应value对象
     */
    public CompareResultAdapter(Context context, List<CompareResultLeftTitle> allTitles, List<Map<String, String>> rows) {
        scrollViews = new ArrayList<SyncHorizontalScrollView>(15);
        diffFlags = new HashMap<String, String>(15);
        this.allTitles = new ArrayList<CompareResultLeftTitle>(15);
        this.diffTitles = new ArrayList<CompareResultLeftTitle>(15);
        this.visibleTitles = new ArrayList<CompareResultLeftTitle>(15);
        this.context = context;
        // From here allTitles and rows are the caller's own lists, kept by reference.
        // visibleTitles alone is a separate copy that later steps clear and refill.
        this.allTitles = allTitles;
        this.rows = rows;
        // Each map in rows is one compared column, so the column count is the list size. It must
        // change only together with rows, as removeRow and clearRows do.
        this.columnCount = rows.size();
        this.visibleTitles.addAll(allTitles);
        this.inflater = LayoutInflater.from(this.context);
        // Each value cell is 200 dp wide and at least 80 dp tall. Both sizes are converted to
        // pixels once here.
        this.titleWidth = DensityUtil2.dpToPx(this.context, 200);
        this.rowMinHeight = DensityUtil2.dpToPx(this.context, 80);
        // Runs the diff pass at once so diffTitles and diffFlags are ready before the first
        // getView. With fewer than two columns it just shows all titles.
        refreshVisibleTitles();
    }

    @Override
    public int getCount() {
        return this.visibleTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Type 0 rows are group headers that show only the title. Type 1 rows show the title plus
        // one cell per column. Because getViewTypeCount returns 2, the list hands back a
        // convertView of the same type, which keeps the holder casts below matching.
        String name = this.visibleTitles.get(position).getTitle();
        String code = this.visibleTitles.get(position).getCode();
        int type = getItemViewType(position);
        if (type == 0) {
            TitleHolder holder = null;
            if (view == null) {
                holder = new TitleHolder();
                view = inflater.inflate(R.layout.item_right_parent_content_result_compare, null);
                holder.titleView = (TextView) view.findViewById(R.id.tv_data);
                SyncHorizontalScrollView itemSrcrollview = (SyncHorizontalScrollView) view.findViewById(R.id.sv_item_parent);
                // Every header and row scroll view that is created is added to scrollViews.
                // Recycled views are not added again, so the list grows only when a new view is
                // inflated.
                this.scrollViews.add(itemSrcrollview);
                view.setTag(holder);
            } else {
                holder = (TitleHolder) view.getTag();
            }
            holder.titleView.setText(name);
        } else {
            RowHolder holder = null;
            if (view == null) {

                holder = new RowHolder();
                view = this.inflater.inflate(R.layout.item_right_child_content_result_compare, null);
                holder.container = (LinearLayout) view.findViewById(R.id.lin_content);
                SyncHorizontalScrollView scrollview = (SyncHorizontalScrollView) view
                        .findViewById(R.id.compare_resusl_item_sv);
                // Returning true consumes every touch, so a finger cannot scroll this row's cells
                // by itself.
                scrollview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 禁止通过手指滑动联动 右侧scrollview
                        return true;
                    }
                });
                holder.titleView = (TextView) view.findViewById(R.id.compare_result_title_tv);
                this.scrollViews.add(scrollview);
                holder.cells = new ArrayList<TextView>(15);
                // Exactly four cells are built per row, each followed by a 1 px divider. In the
                // divider params -1 is MATCH_PARENT height, and in the cell params -2 is
                // WRAP_CONTENT. So at most the first four columns are ever shown.
                for (int i = 0; i < 4; i++) {
                    TextView cell = new TextView(this.context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setMinHeight(this.rowMinHeight);
                    // getDimension returns pixels. Dividing by density gives a value in dp units,
                    // which setTextSize reads as scaled pixels.
                    cell.setTextSize(this.context.getResources().getDimension(R.dimen.defualt_textsize_10_pad)
                            / this.context.getResources().getDisplayMetrics().density);
                    cell.setTextColor(this.context.getResources().getColor(R.color.product_text_color));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(titleWidth, -2);
                    View splitView = new View(this.context);
                    splitView.setBackgroundResource(R.color.max_tint_gray);
                    LinearLayout.LayoutParams splitParam = new LinearLayout.LayoutParams(1, -1);
                    holder.container.addView(cell, params);
                    holder.container.addView(splitView, splitParam);
                    holder.cells.add(cell);
                }
                view.setTag(holder);
            } else {
                holder = (RowHolder) view.getTag();
            }
            holder.titleView.setText(name);
            List<TextView> cells = holder.cells;
            int cellsSize = cells.size();
            // The flag is looked up by the row's code. With fewer than two columns diffFlags is
            // empty, the lookup gives null, and every cell keeps the normal color.
            String diffFlag = this.diffFlags.get(code);
            for (int i = 0; i < cellsSize; i++) {
                TextView text = cells.get(i);
                if ("1".equals(diffFlag)) {
                    text.setTextColor(this.context.getResources().getColor(R.color.text_bg_red));
                } else {
                    text.setTextColor(this.context.getResources().getColor(R.color.product_text_color));
                }
                // Cells past columnCount are blanked; for example, with two columns, cells 2 and 3
                // show empty text. An empty value is shown as "-".
                if (i < this.columnCount) {
                    String txt = this.rows.get(i).get(code);
                    text.setText(txt.isEmpty() ? "-" : txt);
                } else {
                    text.setText("");
                }
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Group titles map to the header type 0, and all other titles map to the value-row type 1.
        return this.visibleTitles.get(position).isGroup() ? 0 : 1;
    }

    @Override
    public boolean isPinned(int position) {
        // Only the first list position is pinned, whatever its type.
        return position == 0;
    }

    /**
     * 删除行
     *
     * @param position  行索引
     */
    public void removeRow(int position) {
        // position indexes a column in rows, not a list row, and out-of-range values are ignored.
        // Example: with three columns, removeRow(1) leaves two, and the refresh recomputes the
        // differences between those two.
        if (position < 0 || position >= this.columnCount) {
            return;
        }
        this.rows.remove(position);
        this.columnCount--;
        // The refresh must run after columnCount is lowered, because collectDiffTitles loops up to
        // columnCount.
        refreshVisibleTitles();
        notifyDataSetChanged();
    }

    /**
     * 清空列表数据
     */
    public void clearRows() {
        // visibleTitles is left as it was. The titles stay on screen while every cell is blanked,
        // because columnCount is now 0.
        this.rows.clear();
        this.diffTitles.clear();
        this.diffFlags.clear();
        this.columnCount = 0;
        notifyDataSetChanged();
    }

    /**
     * 获取所有类别项数量
     *
     * @return int
     */
    public int getTitleCount() {
        return this.allTitles.size();
    }

    /**
     * 获取差异类别项数量
     *
     * @return int
     */
    public int getDiffCount() {
        return this.diffTitles.size();
    }

    /**
     * 刷新左侧分组标题集合对象
     */
    private void refreshVisibleTitles() {
        // 至少比较两个，只有一个时显示全部
        if (this.rows.size() < 2) {
            // With one column or none there is nothing to compare. groupMode is forced back to
            // true and diffFlags is emptied, while diffTitles keeps whatever the last refresh
            // stored.
            this.groupMode = true;
            this.visibleTitles.clear();
            this.visibleTitles.addAll(this.allTitles);
            this.diffFlags.clear();
            return;
        }
        // tempList receives every group title plus each non-group title whose values differ. The
        // loop below then removes groups that end up with no members.
        ArrayList<CompareResultLeftTitle> tempList = new ArrayList<CompareResultLeftTitle>(15);
        collectDiffTitles(tempList);
        List<CompareResultLeftTitle> allList = new ArrayList<CompareResultLeftTitle>(15);
        int count = tempList.size();
        // A title is copied only when the next one is not also a group. The last title is copied
        // only when it is not a group, so empty groups and a trailing group are dropped. Example:
        // [G1, G2, a, G3] gives [G2, a]. G1 is skipped because G2 follows, G2 is kept because a
        // follows, a is kept, and G3 is never added.
        for (int i = 0; i < count - 1; i++) {
            CompareResultLeftTitle title1 = tempList.get(i);
            CompareResultLeftTitle title2 = tempList.get(i + 1);

            if (title1.isGroup() && title2.isGroup()) {
                continue;
            }
            allList.add(title1);
            if (i == count - 2 && !title2.isGroup()) {
                allList.add(title2);
            }
        }
        // The loop does not run for a single entry, so a lone non-group title is added here. A
        // lone group, or an empty list, leaves allList empty.
        if (count == 1 && !tempList.get(0).isGroup()) {
            allList.add(tempList.get(0));
        }
        this.diffTitles.clear();
        this.diffTitles.addAll(allList);
        // Flags must be rebuilt after diffTitles changes, because getView colors cells only from
        // diffFlags.
        updateDiffFlags();
        this.visibleTitles.clear();
        // In group mode all titles stay visible, and differing values are still marked red through
        // diffFlags.
        this.visibleTitles.addAll(groupMode ? this.allTitles : this.diffTitles);
    }

    /**
     * 收集差异标题集合对象
     *
     * @param allList ArrayList
     */
    private void collectDiffTitles(ArrayList<CompareResultLeftTitle> allList) {
        // Group titles always pass. A non-group title passes when the value in any column from 1
        // on differs from column 0 under equals. Example: values "A", "A", "B" differ at column 2.
        // Callers need at least two columns, which refreshVisibleTitles checks first.
        for (CompareResultLeftTitle title : this.allTitles) {
            if (title.isGroup()) {
                allList.add(title);
            } else {
                String code = title.getCode();
                String textFirst = this.rows.get(0).get(code);
                boolean hasDiff = false;
                for (int i = 1; i < this.columnCount; i++) {
                    if (!textFirst.equals(this.rows.get(i).get(code))) {
                        hasDiff = true;
                        break;
                    }
                }
                if (hasDiff) {
                    allList.add(title);
                }
            }
        }
    }

    /**
     * 更新差异标识集合对象
     */
    private void updateDiffFlags() {
        // Keyed by code. The value is "1" when a non-group title with the same code is in
        // diffTitles, and "0" otherwise.
        this.diffFlags.clear();
        // Each non-group title is searched for in diffTitles by code, with one linear scan per
        // title.
        for (CompareResultLeftTitle title : this.allTitles) {
            if (title.isGroup()) {
                continue;
            }
            String text = title.getCode();
            boolean hasDiff = false;
            Iterator<CompareResultLeftTitle> iterator = this.diffTitles.iterator();
            while (iterator.hasNext()) {
                CompareResultLeftTitle temptitle = iterator.next();
                if (temptitle.isGroup()) {
                    continue;
                }
                if (text.equals(temptitle.getCode())) {
                    hasDiff = true;
                    break;
                }
            }
            this.diffFlags.put(text, hasDiff ? "1" : "0");
        }
    }

    /**
     * 设置列表显示模式，true为分组显示，false为精简显示
     *
     * @param groupMode boolean
     */
    public void setGroupMode(boolean groupMode) {
        // This only switches which list is shown; diffTitles is not recomputed, so it reflects the
        // last refresh.
        this.groupMode = groupMode;
        this.visibleTitles.clear();
        this.visibleTitles.addAll(groupMode ? this.allTitles : this.diffTitles);
        notifyDataSetChanged();
    }

    /**
     * 获取左侧分组标题集合对象
     *
     * @return List
     */
    public List<CompareResultLeftTitle> getAllTitles() {
        // Returns the list the adapter itself uses, so changes through it reach the adapter
        // directly.
        return this.allTitles;
    }

    /**
     * 获取所有标题对应的列数据集合对象
     *
     * @return List
     */
    public List<Map<String, String>> getRows() {
        // Returns the live rows list. Changing its size through this reference leaves columnCount
        // as it was, unlike removeRow and clearRows.
        return this.rows;
    }

    /**
     * Cached for each value row: the title view, the container holding the four cells and their
     * dividers, and the cells in column order.
     */
    private static class RowHolder {
        private LinearLayout container = null;
        private TextView titleView = null;
        private List<TextView> cells = null;
    }

    private static class TitleHolder {
        private TextView titleView = null;
    }
}
