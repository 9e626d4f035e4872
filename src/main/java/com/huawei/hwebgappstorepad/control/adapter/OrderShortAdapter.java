/*
 * Lists short-item entries in one of two row layouts. When an entity's isShowAll is false, a
 * compact row shows material name, code and count. When it is true, a full row adds the
 * description, reissue ASD date, dispatch date and owed ASD date. A holder counts as full when its
 * description field is set, which only the full layout does. getView reuses a recycled row only
 * when its layout matches the entity's mode, and inflates a fresh row otherwise.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.OrderShortItemEntity;

import java.util.ArrayList;

public class OrderShortAdapter extends BaseAdapter
{
    private ArrayList<OrderShortItemEntity> entities;

    private LayoutInflater inflater;

    public OrderShortAdapter(Context context,
            ArrayList<OrderShortItemEntity> entities)
    {
        super();
        // Keeps a reference to the caller's list, so later changes to it show after
        // notifyDataSetChanged.
        this.entities = entities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return entities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent)
    {
        OrderShortItemEntity entity = entities
                .get(position);
        View view = null;
        if (entity != null)
        {
            boolean isShowAll = entity.isShowAll();
            OrderShortHolder holder = null;
            // Reuse test: a recycled compact row has a null description, so for an entity with
            // isShowAll true the comparison is true != false and a full row is inflated instead.
            // The tag of any recycled row is read as an OrderShortHolder.
            if (convertView == null
                    || isShowAll != (((OrderShortHolder) convertView
                            .getTag()).description != null))
            {
                if (!isShowAll)
                {
                    // Compact layout: description and the three date fields stay null in the
                    // holder, and the null description marks it as compact.
                    holder = new OrderShortHolder();
                    view = inflater.inflate(
                            R.layout.order_short_part_item,
                            null);

                    holder.materialName = (TextView) view
                            .findViewById(R.id.order_short_material_name_tv);
                    holder.materialCode = (TextView) view
                            .findViewById(
                                    R.id.order_short_owes_material_code_content_tv);
                    holder.owedCount = (TextView) view
                            .findViewById(
                                    R.id.order_short_owes_material_count_content_tv);
                }
                else
                {

                    // Full layout fills every holder field, so the non-null description marks the
                    // holder as full.
                    holder = new OrderShortHolder();
                    view = inflater.inflate(
                            R.layout.order_short_item, null);

                    holder.materialName = (TextView) view
                            .findViewById(R.id.order_short_material_name_tv);
                    holder.materialCode = (TextView) view
                            .findViewById(
                                    R.id.order_short_owes_material_code_content_tv);
                    holder.owedCount = (TextView) view
                            .findViewById(
                                    R.id.order_short_owes_material_count_content_tv);
                    holder.description = (TextView) view
                            .findViewById(
                                    R.id.order_short_owes_materiald_desc_content_tv);
                    holder.reissueAsdDate = (TextView) view
                            .findViewById(
                                    R.id.order_short_reissue_material_asd_date_content_tv);
                    holder.dispatchDate = (TextView) view
                            .findViewById(
                                    R.id.order_short_dispatch_material_date_content_tv);
                    holder.owedAsdDate = (TextView) view
                            .findViewById(
                                    R.id.order_short_owes_material_asd_date_content_tv);
                }
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (OrderShortHolder) view.getTag();
            }

            // Binding follows the same mode as the layout chosen above, so the compact branch
            // never touches the null fields.
            if (!isShowAll)
            {
                holder.materialName.setText(entity
                        .getMaterialName());
                holder.materialCode.setText(entity
                        .getOwesMaterialCode());
                holder.owedCount.setText(entity
                        .getOwesMaterialCount());
            }
            else
            {
                holder.materialName.setText(entity
                        .getMaterialName());
                holder.materialCode.setText(entity
                        .getOwesMaterialCode());
                holder.owedCount.setText(entity
                        .getOwesMaterialCount());
                holder.description.setText(entity
                        .getOwesMaterialDesc());
                holder.reissueAsdDate
                        .setText(entity
                                .getReissueMaterialAsdDate());
                holder.dispatchDate
                        .setText(entity
                                .getDispatchMaterialDate());
                holder.owedAsdDate.setText(entity
                        .getOwesMaterialAsdDate());
            }
        }

        return view;
    }

    /**
     * Caches a row's text views; getView uses a non-null description to tell a full row from a
     * compact one.
     */
    private static class OrderShortHolder
    {
        private TextView materialName;

        private TextView materialCode;

        private TextView owedCount;

        private TextView description;

        private TextView reissueAsdDate;

        private TextView dispatchDate;

        private TextView owedAsdDate;
    }

}
