/*
 * Shows a RecyclerView of ProductAndSolutionLv entries in two kinds of row: subtitle rows, and
 * rows with a title plus a GridView of the entry's children. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder colours titles by
 * isChecked and wires up clicks. Every click goes through markSelection, which rewrites the flags
 * of all top-level entries and their direct children. notifyDataSetChanged then rebinds every row,
 * so titles and grids show the new state. Row clicks report the position to
 * OnParentItemClickListener, and grid cell clicks report the child entry to
 * OnChildItemClickListener.
 */
package com.huawei.hwebgappstorepad.control.core.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.history.holder.Level1GridHolder;
import com.huawei.hwebgappstorepad.control.core.history.holder.SubtitleHolder;
import com.huawei.hwebgappstorepad.model.core.product_solution.ProductAndSolutionLv;

import java.util.List;

public class ProductSolutionTreeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ProductAndSolutionLv> items;

    /**
     * Both listeners are optional; a null listener is skipped when a click happens.
     */
    private OnParentItemClickListener parentClickListener;
    private OnChildItemClickListener childClickListener;

    public ProductSolutionTreeAdapter(Context context, List<ProductAndSolutionLv> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnParentItemClickListener(OnParentItemClickListener listener) {
        this.parentClickListener = listener;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        this.childClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 1 gives a SubtitleHolder, and any other value gives
        // a Level1GridHolder.
        if (viewType == 1) {    //Parent title
            return new SubtitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_and_solution_lv2_parent_layout, parent, false));
        }

        return new Level1GridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_and_solution_lv2_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ProductAndSolutionLv lv = items.get(position);

        // Branching on the holder class follows the choice already made in onCreateViewHolder.
        if (holder instanceof SubtitleHolder) { //父标题
            ((SubtitleHolder) holder).getNameView().setText(lv.getTypeName());
            if ("Y".equals(lv.getIsChecked())) {
                ((SubtitleHolder) holder).getNameView().setTextColor(context.getResources().getColor(R.color.production_and_solution_title_checked));
            } else {
                ((SubtitleHolder) holder).getNameView().setTextColor(context.getResources().getColor(R.color.home_menu_text_select));
            }
            ((SubtitleHolder) holder).getNameView().setTag(R.id.data, lv);
            ((SubtitleHolder) holder).getNameView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every top-level and child flag first leaves only this row checked;
                    // notifyDataSetChanged is needed because children shown in other rows' grids
                    // may have changed too.
                    markSelection(items, null);//清空所有选中
                    items.get(position).setIsChecked("Y");
                    notifyDataSetChanged();

                    if (parentClickListener != null) {
                        parentClickListener.onParentItemClick(position);
                    }
                }
            });

        } else {    //GrideView父项目
            ((Level1GridHolder) holder).getTitle().setText(lv.getTypeName());
            if ("Y".equals(lv.getIsChecked())) {
                ((Level1GridHolder) holder).getTitle().setTextColor(context.getResources().getColor(R.color.production_and_solution_title_checked));
            } else {
                ((Level1GridHolder) holder).getTitle().setTextColor(context.getResources().getColor(R.color.home_menu_text_select));
            }
            ((Level1GridHolder) holder).getTitle().setTag(R.id.data, lv);
            ((Level1GridHolder) holder).getTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markSelection(items, null);//所有列表置成未选中
                    items.get(position).setIsChecked("Y");  //将本次点击的项选中
                    notifyDataSetChanged();

                    if (parentClickListener != null) {
                        parentClickListener.onParentItemClick(position);
                    }
                }
            });

            // A new ProductSolutionGridAdapter is built on every bind from the entry's child list;
            // when ListUtils.isEmpty reports that list empty, the grid's adapter is set to null so
            // a recycled holder stops showing the previous row's cells.
            if (!ListUtils.isEmpty(lv.getChildLists())) {
                ProductSolutionGridAdapter gridAdapter = new ProductSolutionGridAdapter(context, lv.getChildLists());
                ((Level1GridHolder) holder).getGridView().setAdapter(gridAdapter);

                ((Level1GridHolder) holder).getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Here position is the grid cell index, which shadows the row position;
                        // the clicked entry is read from the R.id.data tag that
                        // ProductSolutionGridAdapter sets on its item layout.
                        ProductAndSolutionLv clickedLv = (ProductAndSolutionLv) view.getTag(R.id.data);
                        // With a child passed in, every top-level entry becomes "N", and every
                        // child whose typeId matches becomes "Y", under whichever parent it sits.
                        markSelection(items, clickedLv);    //标记选中项的选中状态
                        notifyDataSetChanged(); //更新所有项目视图

                        if (childClickListener != null) {
                            childClickListener.onChildItemClick(clickedLv);
                        }
                    }
                });
            } else {
                ((Level1GridHolder) holder).getGridView().setAdapter(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a docName that StringUtils2.isEmptyOrNullLiteral accepts together with
        // isHasBrief "1" gives 1, a subtitle row; a non-empty docName, or any other isHasBrief,
        // gives 2, a grid row.
        if (StringUtils2.isEmptyOrNullLiteral(items.get(position).getDocName())
                && "1".equals(items.get(position).getIsHasBrief())) {
            return 1;
        }

        return 2;
    }

    /**
     * 将选中的列表项，置为选中状态，未选中的列表项设置为未选中状态
     */
    private void markSelection(List<ProductAndSolutionLv> items, ProductAndSolutionLv select) {
        // Only two levels are touched, so children of children keep their flags. With select null
        // every entry at both levels becomes "N"; otherwise children are matched by calling equals
        // on select's typeId.
        for (ProductAndSolutionLv lv1 : items) {
            lv1.setIsChecked("N");
            if (!ListUtils.isEmpty(lv1.getChildLists())) {
                for (ProductAndSolutionLv lv2 : lv1.getChildLists()) {
                    if (select != null && select.getTypeId().equals(lv2.getTypeId())) {
                        lv2.setIsChecked("Y");
                    } else {
                        lv2.setIsChecked("N");
                    }
                }
            }
        }
    }

    public interface OnParentItemClickListener {
        void onParentItemClick(int position);
    }

    public interface OnChildItemClickListener {
        void onChildItemClick(ProductAndSolutionLv lv);
    }
}
