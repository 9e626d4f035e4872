/*
 * Shows the details of one inquiry order and lets the user leave it by going back through the
 * fragment stack. initPageData reads the order id from the fragment params and posts it to
 * "inquiry/getInquiry" through HttpsClient, which reports back to this fragment as its
 * JsonCallback. callBack hands the raw JSON to ShopDetailAction through the PresenterLauncher; the
 * resulting OrderBean fills the text fields and the product list. callError shows the no-data
 * layout instead, and tapping that layout sends the request again. The lifecycle order matters:
 * setActivity sets context, createContentView sets rootView, and initViews must run before
 * initPageData because it creates dataRequester.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.OrderDetailAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.shop.ShopDetailAction;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderBean;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.ShopAskListView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 询价单详情
 */
public class ShopAskDetailFragment extends BaseFragment implements View.OnClickListener,
        JsonCallback,ActionCallback {
   
    /**
     * 上下文
     */
    private Context context;
    /**
     * 根视图
     */
    private View rootView;
    /** 订单id **/
    private String orderId;
    /** 询价单状态 **/
    private String orderCode;
    /**
     * 详情主视图
     */
    private LinearLayout detailLayout;
    /**
     * 空数据布局
     */
    private FrameLayout noDataLayout;
    /** 合作商名称 **/
    private TextView partnerCompanyNameText;
    /** 合作商地址 **/
    private TextView partnerAddressText;
    /** 合作商电话 **/
    private TextView partnerPhoneText;
    /** 客户名称 **/
    private TextView customNameText;
    /** 客户邮箱 **/
    private TextView customMailText;
    /** 客户电话 **/
    private TextView customPhoneText;
    /** 客户公司 **/
    private TextView customCompanyText;
    /** 产品编号 **/
    private TextView productNumberText;
    /** 提交时间 **/
    private TextView processTimeText;
    /**
     * 商品清单listview
     */
    private ShopAskListView productListView;
    /**
     * 详情适配器
     */
    private OrderDetailAdapter productAdapter;
    /**
     * 后退按钮
     */
    private LinearLayout backLayout;
    /**
     * 询价单详情请求
     */
    private HttpsClient inquiryModel;

    /** 加载布局 **/
    private MyLoadingView loadingView;
    /** 加载时，隐藏内部控件 **/
    private LinearLayout detailContentLayout;
    /** 顶部视图 **/
    private View detailTopView;
    /**
     * Runs ShopDetailAction off the JSON response in callBack; created in initViews from context,
     * so it is null until initViews has run.
     */
    private PresenterLauncher dataRequester;
    /** 是否从新品信息页进入，决定返回时的回退层数 */
    private boolean isFromNewlyProductInfo = false;
    
    /**
     * @see com.huawei.hwebgappstore.common.BaseFragment#setActivity(com.huawei.unistart.fragment_jar.SCTFragmentActivity)
     */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        // Kept as the fragment's own Context because initListeners later casts it to MainActivity,
        // so this fragment only works inside that activity.
        this.context = activity;
    }

    /**
     * @see com.huawei.hwebgappstore.common.BaseFragment#initViews()
     */
    @Override
    public void initViews() {
        // Every lookup reads rootView, so createContentView must have inflated the layout before
        // this method is called.
        backLayout = (LinearLayout)rootView.findViewById(R.id.common_back_layout);
        // 客户公司
        customCompanyText = (TextView)rootView.findViewById(R.id.shop_ask_custom_company);
        // 合作商公司名称
        partnerCompanyNameText = (TextView)rootView
            .findViewById(R.id.shop_ask_partner_company_name);
        // 合作商公司地址
        partnerAddressText = (TextView)rootView.findViewById(R.id.shop_ask_partner_address);
        // 合作商公司电话
        partnerPhoneText = (TextView)rootView.findViewById(R.id.shop_ask_partner_phone);
        // 产品编号
        productNumberText = (TextView)rootView.findViewById(R.id.shop_ask_product_number);
        // 客户名称
        customNameText = (TextView)rootView.findViewById(R.id.shop_ask_custom_name);
        // 客户邮箱
        customMailText = (TextView)rootView.findViewById(R.id.shop_ask_custom_mail);
        // 提交时间
        processTimeText = (TextView)rootView.findViewById(R.id.shop_ask_custom_process_time);
        // 客户电话
        customPhoneText = (TextView)rootView.findViewById(R.id.shop_ask_custom_phone);
        // 商品清单
        productListView = (ShopAskListView)rootView.findViewById(R.id.shop_ask_product_list);
        // 无数据布局
        noDataLayout = (FrameLayout)rootView.findViewById(R.id.shop_ask_no_data_layout);
        // 主布局
        detailLayout = (LinearLayout)rootView.findViewById(R.id.shop_ask_detail_layout);
        detailContentLayout = (LinearLayout)rootView.findViewById(R.id.shop_ask_detail_linear_layout);
        loadingView = (MyLoadingView)rootView.findViewById(R.id.shop_ask_detail_loading_layout);
        detailTopView=rootView.findViewById(R.id.shop_ask_detail_top);
        // Depends on context from setActivity; if the activity has not been set yet, the launcher
        // gets a null context.
        dataRequester = new PresenterLauncher(context);
        
    }
    
    /**
     * 设置加载布局的状态，并控制内容控件的显示状态
     * @param isShow true 显示内容并隐藏加载布局，false 显示加载布局
     */
    private void setLoadingVisible(boolean isShow) {
        // The two states are exclusive: only one of the content block and the loading view is
        // visible at a time, and the shimmer animation runs only while the loading view is shown.
        if (isShow) {
            detailContentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        } else {
            detailContentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
        }
    }
    

    /** @see com.huawei.hwebgappstore.common.BaseFragment#initPageData() */
    @Override
    public void initPageData() {
        // Arguments must be read first so orderId is set before the request body is built; without
        // them the request is sent with no order id.
        readArguments();
        requestOrderDetail();
        // Records a fixed page-visit action in the operation log and then hands the same three
        // numbers, joined as "26003_3_0", to AppFlags.
        OperationLogManager.getInstance(getActivity().getApplicationContext())
            .saveAction("", "", 26003,
                3, 0);
        StringBuffer sb = new StringBuffer();
        sb.append(26003).append('_')
            .append(3).append('_')
            .append(0);
        AppFlags.configure(getActivity(), sb.toString());
    }


    /**
     * 向服务器请求订单的详细信息
     */
    private void requestOrderDetail() {
        // Shows the loading view before every request, including the retries started from the
        // no-data layout.
        setLoadingVisible(false);
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject json = new JSONObject();
        try {
            // The language field carries the application's dealer type as text, and type is always
            // the constant "1".
            json.put("language", String.valueOf(SCTApplication.dealerType));
            json.put("type", "1");
            // A null orderId is stored under that key without throwing, so the request is still
            // sent when the params held no id.
            json.put("orderid", orderId);
            map.put(
                "requestParamaters",
                json.toString());
            // A fresh client is built for each request with this fragment as its callback, so the
            // response lands in callBack or callError.
            inquiryModel = new HttpsClient("inquiry/getInquiry",
            		this, context,0, false);
            //设置formParams
            inquiryModel.post(map);
        } catch (Exception e) {
            // Any failure while building or posting the request only logs here; the loading view
            // stays visible because no callback arrives.
            LogUtils2.logError("mwx-->ShopAskDetailFragment-->initOrderDetail");
        }

    }

    /**
     * 更新数据加载时的ui布局
     * @param data 业务数据
     * @param isError 是否异常
     */
    private void updateNoDataState(List<?> data, boolean isError) {
        // A null list counts as zero items, so the activity receives count 0 and decides how to
        // show the no-data layout.
        int count = 0;
        if (data != null) {
            count = data.size();
        }
        ((BaseFragmentActivity) getActivity()).onViewStateChanged(noDataLayout, count, isError);
    }
    /**
     * 读取参数
     */
    private void readArguments() {
        // Each key is read only if present, so missing params leave orderId null and
        // isFromNewlyProductInfo false.
        Bundle bundle = getParams();
        if (bundle != null) {
            if (bundle.containsKey("orderId")) {
                orderId = bundle.getString("orderId");
            }
            if(bundle.containsKey("isFromNewlyProductInfo")){
                isFromNewlyProductInfo = bundle.getBoolean("isFromNewlyProductInfo");
            }
        }
        TextView  backText = (TextView)rootView.findViewById(R.id.common_back_show_tv);
        // The label depends on stack depth: with 3 entries, or 4 when opened from the new-product
        // info page, the back text shows the menu label; any other depth shows the normal back
        // text.
        if(getStackManager().getStackSize()==(isFromNewlyProductInfo?4:3)){
            backText.setText(R.string.menu_common_nomarl);
        }else{
            backText.setText(R.string.common_back_text);
        }
    }
    


    @Override
    public void initListeners() {
        // 设置侦听器
        ((MainActivity)context).registerActionCallback("ShopAskDetailFragment", this);
        // The back layout and the two detail views share onClick, which tells them apart by view
        // id.
        backLayout.setOnClickListener(this);
        // Tapping the no-data layout repeats the whole request, which first shows the loading view
        // again.
        noDataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestOrderDetail();
            }
        });
        // Taps on the detail body and the top bar are routed to onClick only to clear focus.
        detailLayout.setOnClickListener(this);
        detailTopView.setOnClickListener(this);
    }

    /**
     * 创建并返回视图
     */
    @Override
    public View createContentView(LayoutInflater inflater) {
        // 初始化视图
        rootView = inflater.inflate(R.layout.shop_ask_detail_layout, null);
        // Stored in rootView because initViews and readArguments look up their views from it
        // later.
        return rootView;
    }

    /** @see com.huawei.hwebgappstore.common.lifecycle.JsonCallback#callBack(org.json.JSONObject, int) */
    @Override
    public void callBack(JSONObject object, int flag) {
        // Loading ends as soon as any response arrives, before the action has parsed it.
        setLoadingVisible(true);
        ShopDetailAction action = new ShopDetailAction();
        Map<String, Object> map = new HashMap<String, Object>(15);
        map.put("jsonData", object);
        // The response is passed to the action under the key "jsonData"; the action's result is
        // delivered to onResult.
        dataRequester.execute(action, new ObjectCallback() {
            
            @Override
            public void onResult(Object resultData) {
                // A null result leaves the views empty and does not update the no-data state.
                if(resultData != null){
                    OrderBean orderBean = (OrderBean)resultData;
                    // 填充数据
                    fillOrderInfo(orderBean);
                    // The order's product list decides the item count reported to the activity, so
                    // an order with no products is reported as count 0.
                    updateNoDataState(orderBean.getOrderProductList(),
                        true);
                }
            }
        }, map);
    }
    /**
     * 填充订单详情数据
     * 
     * @param orderBean 业务对象
     */
    private void fillOrderInfo(OrderBean orderBean) {
        // 绑定合作商数据
        partnerCompanyNameText.setText(orderBean.getFranchiserName());
        partnerAddressText.setText(orderBean.getFranchiserAddress());
        partnerPhoneText.setText(orderBean.getFranchiserTel());
        productNumberText.setText(orderBean.getOrderid());
        customNameText.setText(orderBean.getUname());
        customMailText.setText(orderBean.getUemail());
        processTimeText.setText(orderBean.getCreatedated());
        customPhoneText.setText(orderBean.getUtelephone());
        customCompanyText.setText(orderBean.getUconame());

        // 绑定产品列表数据
        orderCode = orderBean.getOrderstatus();
        // The order status is passed to the adapter together with the product list, so each row
        // can be built for that status.
        productAdapter = new OrderDetailAdapter(context,
            orderBean.getOrderProductList(), orderCode);
        productListView.setAdapter(productAdapter);
        // The list is resized after the adapter is set because its height is computed from the
        // adapter's rows.
        measureListHeight(productListView);
    }

    /**
     * 计算listview的高度
     * 
     * @param listView listview对象
     */
    public void measureListHeight(ListView listView) {
        // 注意判断adapter是否为null
        ListAdapter adapter = listView.getAdapter();
        // With no adapter the list keeps its current layout height.
        if (adapter != null) {

            int totalheight = 0;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Every row is built and measured, so the list gets the full height of all its
                // rows instead of scrolling on its own.
                View listItem = adapter.getView(i, null, listView);
                // Measuring with 0, 0 gives unspecified specs, so each row reports its natural
                // size.
                listItem.measure(0, 0);
                totalheight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 2 × 2
            // = 154; an empty adapter gives 0.
            params.height = totalheight
                + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));

            listView.setLayoutParams(params);
        }
    }

    /** @see com.huawei.hwebgappstore.common.lifecycle.JsonCallback#callError(java.lang.Throwable, int) */
    @Override
    public void callError(Throwable error, int flag) {
        // The flag starts true and is turned off for a timeout, a network error or a null error;
        // only other errors reach the activity with isError true.
        boolean errorFlag = true;
        if (error instanceof TimeoutError) {
            errorFlag = false;
        }
        if (error instanceof NetworkError) {
            errorFlag = false;
        }
        if (error == null) {
            errorFlag = false;
        }
        // This call stops the shimmer and hides the loading view; the next line then hides the
        // content again, so only the no-data layout is left to show.
        setLoadingVisible(true);
        detailContentLayout.setVisibility(View.GONE);
        updateNoDataState(null, errorFlag);

    }

    /** @see android.view.View.OnClickListener#onClick(android.view.View) */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
            // From the new-product info page the stack is popped once here, before the two
            // unconditional pops below; otherwise message 6 is sent to the main activity's handler
            // after 500 ms in place of that extra pop.
            if(isFromNewlyProductInfo){
                getStackManager().back();
            }else{   
                ((MainActivity) getActivity()).getMessageHandler().sendEmptyMessageDelayed(
                    6, 500L);
            }
                getStackManager().back();
            getStackManager().back();
            break;
            case R.id.shop_ask_detail_top:
            case R.id.shop_ask_detail_layout:
            // Clears focus from the detail layout when the top bar or the body is tapped.
            detailLayout.clearFocus();
            break;
            default:
            break;
        }
    }
    
  @Override
  public void onResume() {
      super.onResume();
      // Both onResume and onPause set the same page-title string as the AppFlags token.
      AppFlags.setToken(getActivity().getResources().getString(R.string.pagetitle_my_shopcart_inquiry_detail));
  }
  @Override
  public void onPause() {
      super.onPause();
     AppFlags.setToken(getActivity().getResources().getString(R.string.pagetitle_my_shopcart_inquiry_detail));
  }

/**
 * Called through the callback registered under "ShopAskDetailFragment"; it goes back through the
 * stack the same way as a tap on the back layout.
 */
@Override
public void onPerform() {
    if(isFromNewlyProductInfo){
        getStackManager().back();
    }else{
        ((MainActivity) getActivity())
        .getMessageHandler()
        .sendEmptyMessageDelayed(
            6,
            500L);
    }
    // These two pops run on both branches, so the stack always loses at least two entries.
    getStackManager().back();
    getStackManager().back();
}
}
