/*
 * Second RecyclerView list of ProductAndSolutionLv entries with single selection, styled like
 * ProductSolutionLv0Adapter: checked rows get the checked colour, a marker and whitesmoke, the
 * others white with no marker. Clicking a row unchecks the rows that were checked and checks the
 * clicked one. It then passes that row's position to one optional OnItemSelectedListener.
 * Selection lives in each entry's isChecked field, so the list passed in is modified.
 */
package com.huawei.hwebgappstorepad.control.core.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.history.holder.Level1Holder;
import com.huawei.hwebgappstorepad.model.core.product_solution.ProductAndSolutionLv;

import java.util.List;

/**
 * 产品解决方案，多级列表的二级适配器
 */
public class ProductSolutionLv1Adapter extends RecyclerView.Adapter<Level1Holder> {
    private Context context;
    private List<ProductAndSolutionLv> items;
    /**
     * Only one listener is kept; setting a new one replaces the old, and null turns the callback
     * off.
     */
    private OnItemSelectedListener itemSelectedListener;

    private View inflatedView;

    public ProductSolutionLv1Adapter(Context context, List<ProductAndSolutionLv> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public Level1Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.product_and_solution_lv1_layout, parent, false);
        return new Level1Holder(inflatedView);
    }

    @Override
    public void onBindViewHolder(Level1Holder holder, int position) {
        ProductAndSolutionLv lv = items.get(position);

        holder.getTitle().setText(lv.getTypeName());
        if ("Y".equals(lv.getIsChecked())) {
            holder.getTitle().setTextColor(context.getResources().getColor(R.color.production_and_solution_title_checked));
            holder.getMarker().setVisibility(View.VISIBLE);
            holder.getRoot().setBackgroundColor(context.getResources().getColor(R.color.whitesmoke));
        } else {
            holder.getTitle().setTextColor(context.getResources().getColor(R.color.home_menu_text_select));
            holder.getMarker().setVisibility(View.GONE);
            holder.getRoot().setBackgroundColor(Color.WHITE);
        }

        holder.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike ProductSolutionLv0Adapter, only rows currently "Y" are reset and
                // notified, so with one row checked a click rebinds just the old and the new row.
                for (int i = 0; i < items.size(); i++) {
                    if ("Y".equals(items.get(i).getIsChecked())) {
                        items.get(i).setIsChecked("N");
                        notifyItemChanged(i);
                    }
                }

                // If the clicked row was already checked, it is reset above and set again here, so
                // it ends checked and is notified twice.
                items.get(position).setIsChecked("Y");
                notifyItemChanged(position);

                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
