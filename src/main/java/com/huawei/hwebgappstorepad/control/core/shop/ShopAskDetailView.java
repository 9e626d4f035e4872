/*
 * Builds a pane for one inquiry and fetches its detail from the server. getView inflates and binds
 * the views, then requestOrderDetail posts the order id with language and type. callBack hands the
 * JSON to ShopDetailAction through PresenterLauncher; the resulting OrderBean fills the fields,
 * or, when it has no order id, goes to callError. callError shows a no-data panel whose tap
 * repeats the request. getView must run before any request, because the request and both callbacks
 * use the view fields it sets.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.OrderDetailAdapter;
import com.huawei.hwebgappstorepad.model.core.shop.ShopDetailAction;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderBean;
import com.huawei.hwebgappstorepad.view.ShopAskListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail of one inquiry, shown beside the inquiry list: partner, customer and the product
 * list, loaded with inquiry/getInquiry when the view is created.
 */
public class ShopAskDetailView implements JsonCallback {

    /**
     * Used to inflate the layout, create the HTTP client and presenter launcher, and build the
     * product adapter.
     */
    private final Context context;

    /**
     * Fixed for the life of the view; every request sends it as "orderid".
     */
    private final String orderId;

    private View rootView;

    /**
     * Visible only after a successful answer; hidden while loading and on error.
     */
    private LinearLayout detailContentLayout;

    /**
     * Shown only by callError; tapping it retries the request.
     */
    private FrameLayout noDataLayout;

    private TextView partnerCompanyNameText;

    private TextView partnerAddressText;

    private TextView partnerPhoneText;

    private TextView productNumberText;

    private TextView customNameText;

    private TextView customMailText;

    private TextView processTimeText;

    private TextView customPhoneText;

    private TextView customCompanyText;

    /**
     * Gets a new OrderDetailAdapter each time an answer is filled in.
     */
    private ShopAskListView productListView;

    public ShopAskDetailView(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
    }

    /**
     * Inflates the detail and starts loading it; the fields fill in when the answer arrives.
     */
    public View getView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.shop_ask_detail_layout, null);
        // The list fragment has its own back button; the pane has nothing to go back to.
        rootView.findViewById(R.id.common_back_layout).setVisibility(View.GONE);
        detailContentLayout = (LinearLayout) rootView.findViewById(R.id.shop_ask_detail_linear_layout);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.shop_ask_no_data_layout);
        customCompanyText = (TextView) rootView.findViewById(R.id.shop_ask_custom_company);
        partnerCompanyNameText = (TextView) rootView.findViewById(R.id.shop_ask_partner_company_name);
        partnerAddressText = (TextView) rootView.findViewById(R.id.shop_ask_partner_address);
        partnerPhoneText = (TextView) rootView.findViewById(R.id.shop_ask_partner_phone);
        productNumberText = (TextView) rootView.findViewById(R.id.shop_ask_product_number);
        customNameText = (TextView) rootView.findViewById(R.id.shop_ask_custom_name);
        customMailText = (TextView) rootView.findViewById(R.id.shop_ask_custom_mail);
        processTimeText = (TextView) rootView.findViewById(R.id.shop_ask_custom_process_time);
        customPhoneText = (TextView) rootView.findViewById(R.id.shop_ask_custom_phone);
        productListView = (ShopAskListView) rootView.findViewById(R.id.shop_ask_product_list);
        // The no-data panel doubles as a retry button, so a failed load can be repeated without
        // rebuilding the pane.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrderDetail();
            }
        });
        // The first load starts as soon as the view is built; the fields stay empty until the
        // answer arrives.
        requestOrderDetail();
        return rootView;
    }

    private void requestOrderDetail() {
        // Hides both the content and the error panel while a request is in flight, so a retry
        // clears the old error.
        showContent(false);
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject json = new JSONObject();
        try {
            // The dealer type goes as a string, e.g. "0" when the app is in Chinese and "1" in
            // English.
            json.put("language", String.valueOf(SCTApplication.dealerType));
            json.put("type", "1");
            json.put("orderid", orderId);
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        // The whole JSON object travels as one form field under this key, spelled as the server
        // reads it.
        map.put("requestParamaters", json.toString());
        // The answer comes back to this object's callBack or callError.
        new HttpsClient("inquiry/getInquiry", this, context, 0, false).post(map);
    }

    private void showContent(boolean loaded) {
        detailContentLayout.setVisibility(loaded ? View.VISIBLE : View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void callBack(JSONObject json, int key) {
        Map<String, Object> params = new HashMap<String, Object>(15);
        // ShopDetailAction receives the raw response under the key "jsonData".
        params.put("jsonData", json);
        new PresenterLauncher(context).launch(new ShopDetailAction(), new ObjectCallback() {
            @Override
            public void onResult(Object data) {
                OrderBean orderBean = (OrderBean) data;
                // An answer without an order id counts as not found and shows the retry panel, as
                // a failed request does.
                if (orderBean.getOrderid() == null) {
                    callError(null, 0);
                    return;
                }
                // The content is made visible before its fields are filled.
                showContent(true);
                fillOrderInfo(orderBean);
            }
        }, params);
    }

    @Override
    public void callError(Throwable e, int errNum) {
        detailContentLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void fillOrderInfo(OrderBean orderBean) {
        partnerCompanyNameText.setText(orderBean.getFranchiserName());
        partnerAddressText.setText(orderBean.getFranchiserAddress());
        partnerPhoneText.setText(orderBean.getFranchiserTel());
        productNumberText.setText(orderBean.getOrderid());
        customNameText.setText(orderBean.getUname());
        customMailText.setText(orderBean.getUemail());
        processTimeText.setText(orderBean.getCreatedated());
        customPhoneText.setText(orderBean.getUtelephone());
        customCompanyText.setText(orderBean.getUconame());
        // The adapter gets the product list together with the inquiry's overall status.
        productListView.setAdapter(new OrderDetailAdapter(context, orderBean.getOrderProductList(),
                orderBean.getOrderstatus()));
    }
}
