/*
 * Top-level RecyclerView list of ProductAndSolutionLv entries, where a click leaves only the
 * clicked row checked through its isChecked flag. A checked row gets the checked text colour, a
 * visible marker and a whitesmoke background; the others get the unchecked colour, no marker and
 * white. A click rewrites the flags in the shared list and rebinds the rows. It then tells every
 * registered OnItemSelectedListener the clicked position.
 */
package com.huawei.hwebgappstorepad.control.core.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.history.holder.Level0Holder;
import com.huawei.hwebgappstorepad.model.core.product_solution.ProductAndSolutionLv;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品解决方案，多级列表的一级适配器
 */
public class ProductSolutionLv0Adapter extends RecyclerView.Adapter<Level0Holder> {
    private Context context;
    private List<ProductAndSolutionLv> items;
    /**
     * Several listeners can be added and none can be removed; they are called in the order they
     * were registered.
     */
    private List<OnItemSelectedListener> itemSelectedListeners;

    private View inflatedView;

    public ProductSolutionLv0Adapter(Context context, List<ProductAndSolutionLv> items) {
        this.context = context;
        this.items = items;
        this.itemSelectedListeners = new ArrayList<OnItemSelectedListener>(15);
    }

    public void addOnItemSelectedListener(OnItemSelectedListener listener) {
        // Duplicates are not filtered, so adding the same listener twice makes it run twice per
        // click.
        itemSelectedListeners.add(listener);
    }

    @Override
    public Level0Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.product_and_solution_lv0_layout, parent, false);
        return new Level0Holder(inflatedView);
    }

    @Override
    public void onBindViewHolder(Level0Holder holder, int position) {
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
                //将所有列表项都置为未选中
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setIsChecked("N");
                    notifyItemChanged(i);
                }

                //将被点击的列表项置为选中状态，并通知相关监听器，该选中的列表项，已经被选中
                items.get(position).setIsChecked("Y");
                notifyItemChanged(position);
                // Listeners run after the flags change, so they already see the new selection in
                // the list.
                for (OnItemSelectedListener listener : itemSelectedListeners) {
                    listener.onItemSelected2(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemSelectedListener {
        void onItemSelected2(int position);
    }
}
