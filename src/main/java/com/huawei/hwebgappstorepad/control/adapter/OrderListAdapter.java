/*
 * Shows purchase orders, each with a status icon, collect star, title, number, sign date, status
 * name and an optional exception note, and lets the user collect or un-collect an order over the
 * network. Tapping the star area posts the target collect state under a fresh request id, which
 * pendingItems maps to the order. callBack looks the order up again by that id, since the list may
 * have changed while the request was pending. On a "200" reply a newly collected order is marked
 * and a score dispatch follows, while an un-collected one is either removed (listType 0, with the
 * selection shifted to match) or just unmarked. Tapping a row's delete area reports its position
 * through itemListener, which must be set before rows are tapped.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;
import com.huawei.hwebgappstorepad.model.entity.OrderItem;
import com.huawei.hwebgappstorepad.view.widget.PadToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter implements
        JsonCallback
{
    private Context context;

    private ArrayList<OrderItem> items;

    private int listType; // 列表类型，为0时取消收藏会移除该项

    private String account; // 用户名

    private int selectedPosition; // 选中项index

    private LayoutInflater inflater;

    private int clickedPosition = -1; // 单击点index

    private PositionCallback itemListener; // 选择事件回调

    /**
     * Maps a poStatus string to a drawable id; the map is chosen once in the constructor by
     * account type.
     */
    private Map<String, Integer> stateIcons = null;

    private EmptyListListener onEmptyListener;

    /**
     * When false, the selected row is drawn like the others and resetSelection does not report the
     * new selection.
     */
    private boolean collectEnabled = true;

    private Map<Integer, OrderItem> pendingItems = new HashMap<Integer, OrderItem>(); // 请求id对应的订单

    /**
     * Incremented for each collect request, so every pending request in this adapter gets its own
     * id.
     */
    private int nextRequestId = 0;

    /**
     * Passed to ScoreDispatcher; the result it receives is ignored.
     */
    private ObjectCallback collectCallback = new ObjectCallback()
    {

        @Override
        public void onResult(Object data)
        {

        }
    };

    /**
     * Loaded once and shared by every row's collect icon.
     */
    private Animation clickAnimation;

    public OrderListAdapter(Context context,
            ArrayList<OrderItem> items, int listType,
            String accType, String account)
    {
        this.context = context;

        // A null list is replaced by an empty one. A given list is used directly, so the caller
        // sees every change the adapter makes to it.
        if (items == null)
        {
            this.items = new ArrayList<OrderItem>(
                    15);
        }
        else
        {
            this.items = items;
        }

        inflater = LayoutInflater.from(context);
        this.listType = listType;
        this.account = account;

        // Calling equals on the literal is null-safe: any other accType, null included, gets the
        // order status icons.
        if ("Reseller".equals(accType))
        {
            stateIcons = CommonHelper.getInstance(
                    context.getApplicationContext())
                    .agentStatusIcons();
        }
        else
        {
            stateIcons = CommonHelper.getInstance(
                    context.getApplicationContext())
                    .orderStatusIcons();
        }

        clickAnimation = AnimationUtils.loadAnimation(
                context, R.anim.order_collect_anim_click);
    }

    public void setEmptyListListener(
            EmptyListListener onEmptyListener)
    {
        this.onEmptyListener = onEmptyListener;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void setCollectEnabled(boolean collectEnabled)
    {
        this.collectEnabled = collectEnabled;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent)
    {
        View view = null;
        OrderItemHolder orderItemHolder = null;
        // Holder pattern: new rows cache their child views in the tag, and recycled rows read them
        // back.
        if (convertView == null)
        {
            orderItemHolder = new OrderItemHolder();
            view = inflater.inflate(
                    R.layout.orderlist_fragment_items, null);
            orderItemHolder.stateIcon = (ImageView) view
                    .findViewById(R.id.orderlist_item_state_iv);
            orderItemHolder.collectIcon = (ImageView) view
                    .findViewById(R.id.orderlist_item_collect_iv);
            orderItemHolder.collectLayout = (LinearLayout) view
                    .findViewById(R.id.orderlist_item_collect_ll);
            orderItemHolder.titleText = (TextView) view
                    .findViewById(R.id.orderlist_item_title_tv);
            orderItemHolder.orderNumberText = (TextView) view
                    .findViewById(R.id.orderlist_item_ordernum_content_tv);
            orderItemHolder.timeText = (TextView) view
                    .findViewById(R.id.orderlist_item_time_content_tv);
            orderItemHolder.stateText = (TextView) view
                    .findViewById(R.id.orderlist_item_state_content_tv);
            orderItemHolder.exceptionLabel = (TextView) view
                    .findViewById(R.id.orderlist_item_exception_tv);
            orderItemHolder.exceptionText = (TextView) view
                    .findViewById(R.id.orderlist_item_exception_content_tv);
            orderItemHolder.deleteLayout = (RelativeLayout) view
                    .findViewById(R.id.collect_delete);
            orderItemHolder.pressImage = view
                    .findViewById(R.id.item_press_image);
            view.setTag(orderItemHolder);
        }
        else
        {
            view = convertView;
            orderItemHolder = (OrderItemHolder) view
                    .getTag();
        }

        final ImageView stateIcon = orderItemHolder.stateIcon;
        final ImageView collectIcon = orderItemHolder.collectIcon;
        LinearLayout collectLayout = orderItemHolder.collectLayout;
        TextView titleText = orderItemHolder.titleText;
        TextView orderNumberText = orderItemHolder.orderNumberText;
        TextView timeText = orderItemHolder.timeText;
        TextView stateText = orderItemHolder.stateText;
        TextView exceptionLabel = orderItemHolder.exceptionLabel;
        TextView exceptionText = orderItemHolder.exceptionText;
        final OrderItem item = items.get(position);

        // A null item skips all binding, so a recycled row keeps whatever it showed before.
        if (item != null)
        {
            // Only 1 counts as collected; any other value shows the empty star.
            if (1 == item.getIsCollect())
            {
                collectIcon
                        .setImageResource(R.drawable.shop_collected_icon);
            }
            else
            {
                collectIcon
                        .setImageResource(R.drawable.shop_no_collect_icon);
            }

            int stateId = getStateIconRes(item);

            // 0 means the status had no mapped icon, so the default order icon is used.
            if (stateId != 0)
            {
                stateIcon.setImageResource(stateId);
            }
            else
            {
                stateIcon.setImageResource(R.drawable.order_default);
            }

            titleText.setText(item.getPoName());
            orderNumberText.setText(item.getPoNumber());
            timeText.setText(item.getSignDate());
            stateText.setText(item.getPoStatusName());

            // 采购订单异常描述
            String exceptionDesc = item
                    .getExceptionDesc();

            // The exception label and text are shown together or hidden together.
            if (StringUtils2
                    .isEmptyOrNullLiteral(exceptionDesc))
            {
                exceptionLabel
                        .setVisibility(View.GONE);
                exceptionText
                        .setVisibility(View.GONE);
            }
            else
            {
                exceptionLabel.setVisibility(View.VISIBLE);
                exceptionText.setVisibility(View.VISIBLE);
                exceptionText.setText(exceptionDesc);
            }
        }

        // Listeners are set on every bind so they capture this call's item and position, not those
        // from the row's previous use.
        collectLayout.setClickable(true);
        collectLayout
                .setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        collectIcon
                                .startAnimation(clickAnimation);
                        // Only the animation starts here; the star image changes after callBack
                        // confirms the new state.
                        collectOrder(item, position);
                    }
                });
        orderItemHolder.deleteLayout
                .setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Reports the tapped position; what happens next is up to the listener.
                        itemListener
                                .onPositionSelected(position);
                    }
                });
        // Highlights the delete area and press marker of the selected row only while collecting is
        // enabled. Every other row is set back to white, which recycled rows need.
        if (selectedPosition == position
                && collectEnabled)
        {
            orderItemHolder.deleteLayout.setBackgroundColor(context
                    .getResources().getColor(
                            R.color.common_color));
            orderItemHolder.pressImage.setBackgroundColor(context
                    .getResources()
                    .getColor(R.color.text_result_red));
        }
        else
        {
            orderItemHolder.deleteLayout
                    .setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.white));
            orderItemHolder.pressImage
                    .setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.white));
        }
        return view;
    }

    @Override
    public void callBack(JSONObject jsonObject, int index)
    {
        try
        {
            // index is the request id handed to HttpsClient in collectOrder.
            clickedPosition = items.indexOf(pendingItems.remove(index));
            // The pending entry was removed above before anything can throw, so a reply missing
            // statusCode, which is only logged below, still releases its id. An unknown id gives
            // null, and indexOf then returns -1 unless the list holds a null entry.
            String resultCode = jsonObject
                    .getString("statusCode");
            // The order may no longer be in the list when the reply arrives.
            if (clickedPosition < 0)
            {
                return;
            }
            OrderItem orderItem = items
                    .get(clickedPosition);

            // Any other status code leaves the order and the list as they were.
            if ("200".equals(resultCode))
            {
                // Collecting succeeded for an order that was not collected, so it is marked and
                // redrawn.
                if (orderItem.getIsCollect() == 0)
                {
                    orderItem.setIsCollect(1);

                    notifyDataSetChanged();

                    // 增加用户积分
                    ScoreDispatcher
                            .dispatch(
                                    context,
                                    collectCallback,
                                    30);
                }
                else
                {
                    // Un-collecting succeeded. In list type 0 the order leaves the list; otherwise
                    // it stays and only loses its star.
                    if (listType == 0)
                    {
                        items.remove(clickedPosition);

                        // Keeps the same order selected after the removal. For example, with row 3
                        // selected and row 1 removed, that order is now at index 2, so the
                        // selection moves to 2.
                        if (clickedPosition < selectedPosition)
                        {
                            setSelectedPosition(selectedPosition - 1);
                        }
                        else if (clickedPosition == selectedPosition)
                        {
                            // Removing the selected order moves the selection to the first
                            // remaining row and reports it. If no rows remain, the selection is
                            // left as is and onEmptyListener is told below.
                            if (items.size() != 0)
                            {
                                resetSelection();
                            }
                        }
                        else
                        {
                            // A removal after the selected row does not shift it, so only a redraw
                            // is needed.
                            notifyDataSetChanged();
                        }

                        ToastUtils.showToast(context,
                                R.string.un_enshrine, true);

                        // onEmptyListener is optional and is called only when this removal empties
                        // the list.
                        if (items.size() == 0)
                        {
                            if (onEmptyListener != null)
                            {
                                onEmptyListener
                                        .onEmpty();
                            }
                        }
                    }
                    else
                    {
                        // The row stays in place and is redrawn with the empty star.
                        orderItem.setIsCollect(0);

                        notifyDataSetChanged();

                        ToastUtils.showToast(context,
                                R.string.un_enshrine, true);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            LogUtils2.logError(e.toString());
        }
    }

    /**
     * Selects the first row and, while collecting is enabled, reports position 0 through
     * itemListener so whoever shows the selection follows it.
     */
    private void resetSelection()
    {
        setSelectedPosition(0);

        if (collectEnabled)
        {
            itemListener.onPositionSelected(0);
        }
    }

    @Override
    public void callError(Throwable throwable, int index)
    {
        // Drops the pending entry so the failed request no longer holds its order; the row's state
        // is left unchanged.
        pendingItems.remove(index);

    }

    /**
     * Returns 0 when the order has no status or its status has no entry in stateIcons.
     */
    private int getStateIconRes(OrderItem item)
    {
        int stateId = 0;

        String stauts = item.getPoStatus();
        if (stauts != null
                && stateIcons.containsKey(stauts))
        {
            stateId = stateIcons.get(stauts);
        }

        return stateId;
    }

    private void collectOrder(final OrderItem item, int index)
    {
        if (!NetworkUtils.isNetworkConnected(context))
        {
            PadToast
                    .showToast(
                            context,
                            context.getString(R.string.setting_network_bad),
                            true);
        }

        final String poNumber = item.getPoNumber();
        String poId = item.getPoId();
        String poName = item.getPoName();
        String signDate = item.getSignDate();
        int isCollect = -1;

        // isCollect is the state requested from the server: an order at 0 asks for 1, and any
        // other value asks for 0, so a collected order (1) sends 0.
        if (item.getIsCollect() == 0)
        {
            isCollect = 1;
        }

        else
        {
            isCollect = 0;
        }

        Map<String, String> params = new HashMap<String, String>(
                15);
        // Passes a request id so callBack can find the order again.
        int requestId = nextRequestId++;
        // Registered before posting so the reply can find the order by its id.
        pendingItems.put(requestId, item);
        // The adapter is the JsonCallback, and requestId comes back as the index argument of
        // callBack or callError.
        HttpsClient httpsClient = new HttpsClient(
                "orderInfo/collectOrder", this, context,
                requestId);
        JSONObject json = new JSONObject();
        try
        {
            json.put("account", account);
            json.put("poNumber", poNumber);
            json.put("poId", poId);
            json.put("poName", poName);
            json.put("signDate", signDate);
            json.put("isCollect", isCollect);
        }
        catch (JSONException e)
        {
            // A JSONException is only logged; the request is still posted with the fields set so
            // far.
            LogUtils2.logError(e.getMessage());
        }
        params.put("requestParamaters", json.toString()); // 请求参数合并到一个参数
        httpsClient.post(params);
    }

    /**
     * Replaces the rows with datas. The selection returns to 0 only when the new list has 10 or
     * fewer orders, so a list of 25 orders keeps the current selectedPosition. A null datas clears
     * the list.
     */
    public void setItems(List<OrderItem> datas)
    {
        if (datas != null && items != null)
        {
            items.clear();
            items.addAll(datas);

            if (datas.size() <= 10)
            {
                // 重置状态
                selectedPosition = 0;
            }

            notifyDataSetChanged();
        }
        else
        {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void addItems(List<OrderItem> datas)
    {
        // A null or empty datas is ignored and triggers no redraw.
        if (datas != null && items != null
                && datas.size() > 0)
        {
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void setItemListener(
            PositionCallback itemListener)
    {
        this.itemListener = itemListener;
    }

    /**
     * Only stores the position and redraws; unlike resetSelection, it does not notify
     * itemListener.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it are not drawn until the adapter is
     * notified.
     */
    public ArrayList<OrderItem> getItems()
    {
        return items;
    }

    /**
     * Called from callBack when removing an un-collected order leaves the list empty.
     */
    public interface EmptyListListener
    {
        void onEmpty();
    }

    private static class OrderItemHolder
    {
        private ImageView stateIcon;

        private ImageView collectIcon;

        private LinearLayout collectLayout;

        private TextView titleText;

        private TextView orderNumberText;

        private TextView timeText;

        private TextView stateText;

        private TextView exceptionLabel;

        private TextView exceptionText;

        private RelativeLayout deleteLayout;

        private View pressImage;
    }
}
