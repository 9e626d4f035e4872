/*
 * Lists delivery entries as rows showing a DataInfo title and a delivery-time line, made by
 * filling the orderdelivery_time format string with the entry's docId. setData replaces the rows
 * and addData appends to them, each refreshing the list. findPosition passes its arguments
 * unchanged to setDataByMode inherited from CountSwitchAdapter.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstorepad.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressLint("DefaultLocale")
public class DeliveryListAdapter extends CountSwitchAdapter
{
    private List<DataInfo> dataList;

    private Context context;

    public DeliveryListAdapter(Context context)
    {
        super();
        this.context = context;
        // Created once here with room for 15 entries; afterwards it is only cleared or appended
        // to.
        dataList = new ArrayList<DataInfo>(
                15);
    }

    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they refer to different entries after setData replaces the
        // rows.
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView,
            ViewGroup parent)
    {
        View view = null;
        DeliveryItemHolder deliveryItemHolder = null;
        // Holder pattern: a fresh row stores its two TextViews in the tag, and a recycled row
        // reads them back instead of searching the layout again.
        if (convertView == null)
        {
            deliveryItemHolder = new DeliveryItemHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.orderdelivery_list_item, null);
            deliveryItemHolder.productSeries = (TextView) view
                    .findViewById(R.id.order_productSeries);
            deliveryItemHolder.sla = (TextView) view
                    .findViewById(R.id.order_sla);
            view.setTag(deliveryItemHolder);
        }
        else
        {
            view = convertView;
            deliveryItemHolder = (DeliveryItemHolder) view.getTag();
        }
        DataInfo type = dataList.get(position);
        // The format string receives the docId as its single argument.
        String docSla = String.format(context
                .getString(R.string.orderdelivery_time),
                type.getDocId());

        deliveryItemHolder.sla.setText(docSla);
        deliveryItemHolder.productSeries.setText(type
                .getDocTitle());

        return view;
    }

    /**
     * Does nothing; rows change only through setData and addData.
     */
    @Override
    public void updateItem(int position, Object object)
    {

    }

    @Override
    public void setData(List<?> list)
    {
        // A null list is ignored and leaves the current rows in place, while an empty list clears
        // all rows.
        if (list == null
                || dataList == null)
        {
            return;
        }

        dataList.clear();
        // The cast is unchecked, so an element that is not a DataInfo fails only when getView
        // reads it.
        dataList.addAll((Collection<? extends DataInfo>) list);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<?> list)
    {
        if (list == null
                || dataList == null)
        {
            return;
        }

        dataList.addAll((Collection<? extends DataInfo>) list);
        notifyDataSetChanged();
    }

    @Override
    public int findPosition(List<?> objList, int id)
    {
        return setDataByMode(objList, id);
    }

    private static class DeliveryItemHolder
    {
        private TextView sla;

        private TextView productSeries;
    }

}
