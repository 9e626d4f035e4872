/*
 * Feeds ProductAndSolutionLv entries to a GridView and shows each typeName in a checked or an
 * unchecked colour. getView reuses convertView, keeping an ItemHolder in its plain tag. It also
 * stores each entry under R.id.data on the item layout so click handlers can recover it.
 */
package com.huawei.hwebgappstorepad.control.core.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.history.holder.ItemHolder;
import com.huawei.hwebgappstorepad.model.core.product_solution.ProductAndSolutionLv;

import java.util.List;

/**
 * 产品解决方案，通用的GridView适配器
 */
public class ProductSolutionGridAdapter extends BaseAdapter {
    private Context context;
    private List<ProductAndSolutionLv> items;

    public ProductSolutionGridAdapter(Context context, List<ProductAndSolutionLv> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new row is inflated only when there is no view to recycle; recycled views already
        // carry their ItemHolder as the plain tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_product_solution_gridview_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ProductAndSolutionLv lv = items.get(position);

        holder.getNameView().setText(lv.getTypeName());

        // Only the exact string "Y" counts as checked; any other value, null included, gets the
        // unchecked colour.
        if ("Y".equals(lv.getIsChecked())) {
            holder.getNameView().setTextColor(context.getResources().getColor(R.color.production_and_solution_title_checked));
        } else {
            holder.getNameView().setTextColor(context.getResources().getColor(R.color.home_menu_text_select));
        }

        holder.getItemLayout().setTag(R.id.data, lv);

        return convertView;
    }
}
