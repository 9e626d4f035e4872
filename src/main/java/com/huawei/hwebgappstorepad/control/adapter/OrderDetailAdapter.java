/*
 * Binds a list of ordered products to rows, filling the product name, count and money from each
 * item and turning two numeric codes into localized strings. getView reuses each row's view holder
 * through the view tag. It then parses the item's product status into the conclusion text and the
 * adapter-wide process code into the status text. A code that fails to parse falls back to 0, so
 * the conclusion is left empty and the status shows the first process string.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderProductItem;

import java.util.List;

/**
 * Describe:订单详情页面的Adapter
 */
public class OrderDetailAdapter extends BaseAdapter {

    private Context context;
    private List<OrderProductItem> products;
    /**
     * Order-level process code shared by every row; it is parsed again on each getView call.
     */
    private String processCode;

    public OrderDetailAdapter(Context context, List<OrderProductItem> products, String processCode) {
        this.context = context;
        this.products = products;
        this.processCode = processCode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        OrderDetailViewHolder holder = null;
        // Inflate the layout and look up its children only for a new row; a recycled row carries
        // its holder in the tag set below.
        if (convertView == null) {
            holder = new OrderDetailViewHolder();
            convertView = View.inflate(context, R.layout.shop_detail_single_item, null);
            holder.productName = (TextView) convertView.findViewById(R.id.shop_detail_product_name);
            holder.productCount = (TextView) convertView.findViewById(R.id.shop_detail_product_count);
            holder.productStatus = (TextView) convertView.findViewById(R.id.shop_detail_product_status);
            holder.conclusion = (TextView) convertView.findViewById(R.id.shop_detail_product_conclusion);
            holder.totalMoney = (TextView) convertView.findViewById(R.id.shop_detail_product_total_money);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailViewHolder) convertView.getTag();
        }
        OrderProductItem item = products.get(position);
        holder.productName.setText(item.getProductname());
        holder.productCount.setText(item.getProductnumber());
        holder.totalMoney.setText(item.getProductmoney());

        String status = "";
        // Starts at 0, so a product status that fails to parse falls to the default case and
        // leaves the conclusion blank.
        int code = 0;
        try {
            code = Integer.parseInt(item.getProductstatus());
        } catch (Exception e) {
            LogUtils2.logError("exception " + e.toString());
        }
        // Only codes 2, 3 and 4 map to status strings 1, 2 and 3; for example, "3" shows
        // shopping_order_status_2, and any other value shows an empty string.
        switch (code) {
            case 2:
                status = context.getResources().getString(R.string.shopping_order_status_1);
                break;
            case 3:
                status = context.getResources().getString(R.string.shopping_order_status_2);
                break;
            case 4:
                status = context.getResources().getString(R.string.shopping_order_status_3);
                break;
            default:
                break;
        }
        holder.conclusion.setText(status);
        String process = "";
        try {
            code = Integer.parseInt(processCode);
        } catch (Exception e) {
            LogUtils2.logError("exception " + e.toString());
            // Reset here so that a bad or null process code picks the first process string instead
            // of reusing the product status code parsed above.
            code = 0;
        }
        // Codes 0, 1 and 2 map to process strings 1, 2 and 3; any other number leaves the status
        // text empty.
        switch (code) {
            case 0:
                process = context.getResources().getString(R.string.shopping_order_process_1);
                break;
            case 1:
                process = context.getResources().getString(R.string.shopping_order_process_2);
                break;
            case 2:
                process = context.getResources().getString(R.string.shopping_order_process_3);
                break;
            default:
                break;
        }
        holder.productStatus.setText(process);
        return convertView;
    }

    /**
     * Holds the child views of one row so that recycled rows skip the findViewById lookups.
     */
    private static class OrderDetailViewHolder {
        private TextView productName;
        private TextView productCount;
        private TextView productStatus;
        private TextView conclusion;
        private TextView totalMoney;
    }
}
