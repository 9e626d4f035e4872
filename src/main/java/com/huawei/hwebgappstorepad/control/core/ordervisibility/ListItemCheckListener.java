/*
 * Toggles whether a batch row shows its full details when tapped, then resizes the list to fit all
 * rows and refreshes the adapter. The tap position indexes straight into the order model's batch
 * list, so the list rows must stay in the same order as that list. The new height is the sum of
 * every row's natural height plus the dividers between rows.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.hwebgappstorepad.control.adapter.BatchGatherAdapter;
import com.huawei.hwebgappstorepad.model.entity.BatchOrGatherEntity;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackData;

public class ListItemCheckListener implements AdapterView.OnItemClickListener
{
    private ListView listView;

    private BatchGatherAdapter adapter;

    private OrderTrackData orderModel;

    public ListItemCheckListener(OrderTrackData orderModel, ListView listView, BatchGatherAdapter adapter)
    {
        this.orderModel = orderModel;
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 订单履约明细

        /**
         * 批次展开与关闭
         */
        BatchOrGatherEntity batchtotal = orderModel.getBatchList().get(position);
        // Only a non-null batch entry triggers the toggle, the resize and the refresh; a null
        // entry leaves the list untouched.
        if (null != batchtotal)
        {
            if (batchtotal.isShowAll())
            {
                batchtotal.setShowAll(false);
            }
            else
            {
                batchtotal.setShowAll(true);
            }
            // The height is rebuilt from fresh views made by the adapter after the flag flips, and
            // only then is the adapter told to redraw.
            updateListHeight(listView);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void updateListHeight(ListView listView)
    {
        ListAdapter listadp = listView.getAdapter();
        if (listadp != null)
        {
            int totalHeight = 0;
            for (int i = 0, len = listadp.getCount(); i < len; i++)
            {
                View listItem = listadp.getView(i, null, listView);
                if (listItem != null)
                {
                    // Both measure specs are 0, which is MeasureSpec.UNSPECIFIED with no size, so
                    // each row reports its own natural height.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one; for example 3 rows of 100 px
            // with 2 px dividers give 300 + 2 * 2 = 304.
            params.height = totalHeight + (listView.getDividerHeight() * (listadp.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }
}
