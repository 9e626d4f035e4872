/*
 * Backs the order inquiry list: each row shows an order's id, franchiser name, creation time and a
 * localized process status, and one selected row is highlighted. A tap reports the row position to
 * the PositionCallback set with setPositionListener, then the order id to the
 * OnShopAskItemClickListener. A long press reports the position to the inherited dataListener.
 * setSelectedPosition, setData and addData change the adapter's state and then redraw through
 * notifyDataSetChanged. setData and addData modify the list passed to the constructor in place.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.CommonAdapters.BaseListAdapter;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderBean;

import java.util.Collection;
import java.util.List;

/**
 * 询单列表数据适配器
 */

public class ShopAskAdapter extends BaseListAdapter {

    private Context context;
    private List<OrderBean> items;
    private OnShopAskItemClickListener itemTextClickListener;
    private PositionCallback clickListener;

    /**
     * Row to highlight when bound; starts at the first row, and a value outside 0 to count-1
     * highlights no row.
     */
    private int selectedPosition = 0;

    public ShopAskAdapter(Context context, List<OrderBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ShopAskViewHolder holder = null;

        if (convertView == null) {
            holder = new ShopAskViewHolder();
            convertView = View.inflate(context, R.layout.shop_ask_list_item, null);
            holder.divider = convertView.findViewById(R.id.shop_ask_list_divider);
            holder.number = (TextView) convertView.findViewById(R.id.shop_ask_list_item_number);
            holder.name = (TextView) convertView.findViewById(R.id.shop_ask_list_item_name);
            holder.status = (TextView) convertView.findViewById(R.id.shop_ask_list_item_status);
            holder.subTime = (TextView) convertView.findViewById(R.id.shop_ask_list_item_sub_time);
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.shop_list_item_parent_layout);
            convertView.setTag(holder);
        } else {
            holder = (ShopAskViewHolder) convertView.getTag();
        }
        // The selected row shows its divider and the common color; every other row hides the
        // divider and gets white, so a recycled view never keeps an old highlight.
        if (selectedPosition == position) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.common_color));
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        final OrderBean order = items.get(position);
        holder.number.setText(order.getOrderid());
        holder.name.setText(order.getFranchiserName());
        holder.subTime.setText(order.getCreatedated());
        // Trimmed before the empty or null-literal check, so surrounding spaces do not reach the
        // parse.
        String statusStr = order.getOrderstatus().trim();
        // An empty or null-literal status counts as 0; for example, " 1 " trims to "1" and shows
        // the second process string.
        int status = !StringUtils2.isEmptyOrNullLiteral(statusStr) ? Integer.parseInt(statusStr) : 0;
        String statusValue = "";
        switch (status) {
            case 0:
                statusValue = context.getResources().getString(R.string.shopping_order_process_1);
                break;
            case 1:
                statusValue = context.getResources().getString(R.string.shopping_order_process_2);
                break;
            case 2:
                statusValue = context.getResources().getString(R.string.shopping_order_process_3);
                break;
            // Unknown codes such as 5 show the same string as code 0.
            default:
                statusValue = context.getResources().getString(R.string.shopping_order_process_1);
                break;
        }
        holder.status.setText(statusValue);

        // The listener captures this bind's position and order, so it is replaced on each bind;
        // the position callback runs before the order-id listener.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onPositionSelected(position);
                }
                if (null != itemTextClickListener) {
                    itemTextClickListener.onItemClick(order.getOrderid());
                }
            }
        });

        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // dataListener is inherited from BaseListAdapter and is separate from the
                // clickListener set in this class.
                if (dataListener != null) {
                    dataListener.onPositionSelected(position);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        return convertView;
    }

    @Override
    public void updateItem(int position, Object item) {

    }

    @Override
    public void setData(List<?> list) {
        if (null != list) {
            items.clear();
            items.addAll((Collection<? extends OrderBean>) list);
            notifyDataSetChanged();
        } else {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the highlight and redraws all rows; neither click listener is called.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<?> list) {
        // Appends to the end; a null list leaves the data unchanged and skips the redraw.
        if (null != list) {
            items.addAll((Collection<? extends OrderBean>) list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int findPosition(List<?> tList, int position) {
        return 0;
    }

    public void setOnShopAskListItemClickListener(OnShopAskItemClickListener listener) {
        this.itemTextClickListener = listener;
    }

    @Override
    public void setPositionListener(PositionCallback clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnShopAskItemClickListener {
        void onItemClick(String orderId);
    }

    private static class ShopAskViewHolder {
        private View divider;
        private TextView number;
        private TextView name;
        private TextView status;
        private TextView subTime;
        private LinearLayout parentLayout;
    }
}
