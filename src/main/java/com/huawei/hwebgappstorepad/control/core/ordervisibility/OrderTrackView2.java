/*
 * Builds an order tracking detail view from a layout. The host fragment's unit action util carries
 * an OrderTrackModel request, and its result fills the header fields and the vertical track view.
 * A dialog is also prepared that lists the contact phone numbers, split on "/", and opens the
 * dialer for the tapped number. setOrderInfo and setTrackListener must be called before
 * createView, because loadTrack builds the request from the order fields and a successful result
 * calls the listener.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.PhoneListAdapter;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.order.OrderTrackModel;
import com.huawei.hwebgappstorepad.model.entity.BaseInfoTrack;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstorepad.view.OrderTrackViewVertical;
import com.huawei.hwebgappstorepad.view.image.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
@SuppressLint({ "ValidFragment", "InflateParams" })
public class OrderTrackView2 implements View.OnClickListener
{
    private Context context;

    private OrderTrackModel trackRequest;

    private String orderNum;

    private String orderId;

    private String batchNo;

    private BaseFragment trackService;

    /**
     * 履约动态图
     */
    private OrderTrackViewVertical trackView;

    /**
     * 联系电话对话框
     */
    private Dialog phoneDialog;

    /**
     * 联系电话
     */
    private List<String> phoneNumbers;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 订单号
     */
    private TextView orderNumView;

    /**
     * 销售订单号
     */
    private TextView batchNoView;

    /**
     * 出货批次
     */
    private TextView shipmentBatchView;

    /**
     * 联系人
     */
    private TextView linkmanView;

    /**
     * 联系电话
     */
    private TextView phoneView;

    private ListView phoneListView;

    private View contentView;

    // Called only after a successful result has filled the views and the phone dialog.
    public interface TrackLoadListener
    {
        void onTrackLoaded();
    }


    public OrderTrackView2(Context context, BaseFragment trackService)
    {
        this.context = context;
        this.trackService = trackService;
    }

    private TrackLoadListener trackListener;

    public void setTrackListener(TrackLoadListener listener)
    {
        trackListener = listener;
    }

    // Must be called before createView, which builds the request from these three values.
    public void setOrderInfo(String batchNo, String orderNum, String orderId)
    {
        this.batchNo = batchNo;
        this.orderNum = orderNum;
        this.orderId = orderId;
    }

    // bindViews runs before loadTrack because the result callback writes into the bound views and
    // the dialog.
    public View createView()
    {
        contentView = LayoutInflater.from(context).inflate(R.layout.order_track_fragment, null);
        bindViews();
        loadTrack();
        bindListeners();
        return contentView;
    }

    public void bindViews()
    {
        titleView = (TextView)contentView.findViewById(R.id.ordertrack_item_title_tv);
        orderNumView = (TextView)contentView.findViewById(R.id.ordertrack_item_ordernum_content_tv);
        batchNoView = (TextView)contentView.findViewById(R.id.ordertrack_item_batch_no_content_tv);
        shipmentBatchView = (TextView)contentView.findViewById(R.id.ordertrack_item_shipment_batch_gather_content_tv);
        linkmanView = (TextView)contentView.findViewById(R.id.ordertrack_item_linkman_content_tv);
        phoneView = (TextView)contentView.findViewById(R.id.ordertrack_item_phone_content_tv);
        trackView = (OrderTrackViewVertical)contentView.findViewById(R.id.trackView_otv);

        // The cast requires context to be a MainActivity, or it throws ClassCastException.
        phoneDialog = new Dialog((MainActivity)context);

    }

    // A null result shows a network-error toast and nothing else, and the listener is not called.
    // Otherwise the map's "baseInfoTrack" entry fills the header and its "track" entry fills the
    // track view.
    public void loadTrack()
    {
        trackRequest = new OrderTrackModel(context, batchNo, orderNum, orderId);

        trackService.getUnitActionUtil().request(trackRequest, new ObjectCallback()
        {
            @Override
            public void onResult(Object result)
            {
                if (result == null)
                {
                    ToastUtils.showToast(context, context.getString(R.string.networe_error), true);
                }
                else
                {
                    Map map = (Map)result;
                    BaseInfoTrack baseInfo = (BaseInfoTrack)map.get("baseInfoTrack");
                    ArrayList<OrderTrackItemEntity> list = (ArrayList<OrderTrackItemEntity>)map.get("track");

                    showTrackInfo(baseInfo, list);
                    showPhoneDialog(baseInfo);
                    // The listener is called without a null check, so it must be set before a
                    // successful result arrives.
                    trackListener.onTrackLoaded();
                }
            }
        }, new HashMap(15));
    }

    /**
     * 展示履约明细
     * 
     * @param baseInfo
     * @param list
     */
    private void showTrackInfo(BaseInfoTrack baseInfo, ArrayList<OrderTrackItemEntity> list)
    {
        titleView.setText(baseInfo.getPoName());
        orderNumView.setText(baseInfo.getPoNumber());
        batchNoView.setText(baseInfo.getBatchNo());
        // The shipment batch field shows the batchNo from setOrderInfo, not a value from baseInfo.
        shipmentBatchView.setText(batchNo);
        linkmanView.setText(baseInfo.getLinkMan());
        phoneView.setText(baseInfo.getLinkPhone());
        trackView.setList(list);
    }

    // Rebuilds the phone list and the dialog content on each call; the dialog is configured here
    // but not shown.
    private void showPhoneDialog(BaseInfoTrack baseInfo)
    {
        phoneNumbers = new ArrayList(15);
        splitPhones(baseInfo.getLinkPhone());
        LayoutInflater inflater = LayoutInflater.from(context);
        View phoneDialogLayout = inflater.inflate(R.layout.phone_dialog_view, null);
        phoneListView = (ListView)phoneDialogLayout.findViewById(R.id.phone_listview);
        phoneListView.setAdapter(new PhoneListAdapter(context, (ArrayList<String>)phoneNumbers));
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneDialog.setContentView(phoneDialogLayout);
        phoneDialog.setCanceledOnTouchOutside(true);
        phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent;
                String callNO = phoneNumbers.get(position);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNO));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 拆分联系电话
     * 
     * @param phones
     */
    private void splitPhones(String phones)
    {
        // For example "123/456" gives ["123", "456"], and "123/" gives ["123"] because split drops
        // trailing empty strings. A null input throws NullPointerException.
        String[] values = phones.split("/");
        for (String item : values)
        {
            phoneNumbers.add(item);
        }
    }

    // Taps on the phone field are routed to onClick.
    public void bindListeners()
    {
        phoneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
        }
    }
}
