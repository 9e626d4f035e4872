/*
 * Shows the success page after an enquiry order is placed: initPageData reads the order id, phone
 * and entry flag from the fragment params, fills the text views and stamps a start time that
 * onDestroy2 turns into a stay-duration log. The back layout and onPerform share the same back
 * logic, which pops one extra page when the page was reached from new-product info. The two
 * buttons log an action and then either return to the product info page or open the enquiry detail
 * page, the latter after a login check when the user is not logged in. setActivity must run before
 * initPageData and onDestroy2, because it sets the statistics field they use.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderAskBean;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

public class EnquirySuccessFragment extends BaseFragment implements View.OnClickListener, ActionCallback {
    /** 根布局. */
    private View rootView;

    /** 返回. */
    private LinearLayout backLayout;

    /** 询价订单号. */
    private TextView orderText;

    /** 联系电话. */
    private TextView phoneText;

    /** 继续购物. */
    private Button goOnShoppingButton;

    /** 询价详情. */
    private Button orderDetailButton;

    /** 订单号. */
    private String orderId;

    /** 是否从新品详情进入. */
    private boolean fromNewlyProductInfo = false;

    /** 操作日志统计. */
    private OperationLogManager statistics;

    /** activity. */
    private Context activity;

    /** 返回响应. */
    @Override
    public void onPerform() {
        // Coming from new-product info pops two pages; otherwise one page is popped and message 6
        // is sent to the main activity after 500 ms.
        if (fromNewlyProductInfo) {
            getStackManager().back();
        } else {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.getMessageHandler().sendEmptyMessageDelayed(6, 500);
        }
        getStackManager().back();
    }

    /**
     * Set in initPageData and read in onDestroy2 to log how long the page was open.
     */
    private long startTime;
    private View enquiryLayout;
    @Override
    public void setActivity(final SCTFragmentActivity activity) {
        super.setActivity(activity);
        statistics = OperationLogManager.getInstance(activity.getApplicationContext());
        // Kept as a Context for the callback registration and the login check, both of which cast
        // or pass it on.
        this.activity = activity;
    }

    @Override
    public void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        orderText = (TextView) rootView.findViewById(R.id.enquiry_success_order);
        phoneText = (TextView) rootView.findViewById(R.id.enquiry_success_phone);
        goOnShoppingButton = (Button) rootView.findViewById(R.id.enquiry_goon_shopping);
        orderDetailButton = (Button) rootView.findViewById(R.id.enquiry_order_detail);
        enquiryLayout = rootView.findViewById(R.id.enquiry_layout);

    }

    @Override
    public void initPageData() {
        // Filling the order info first sets fromNewlyProductInfo, which the back logic and the
        // detail page later read.
        fillOrderInfo();
        ((MainActivity)getActivity()).setShoppingCountAnimate(false);
        ((MainActivity)getActivity()).setShoppingPageVisible(true);
        ((MainActivity)getActivity()).setPendingFragmentSwitch(true);
        startTime = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        // Produces "26004_3_0", the same three numbers as the duration log in onDestroy2.
        sb.append(26004).append('_').append(3).append('_').append(0);
        AppFlags.configure(getActivity(), sb.toString());
    }
    /**
     * 填充订单号、联系电话及返回按钮文字.
     */
    private void fillOrderInfo() {
        Bundle bundle = getParams();
        if (null != bundle) {
            // When params exist they must hold an OrderAskBean under "askPriceSuccess", since its
            // order id is read without a check.
            OrderAskBean askPriceSuccess = (OrderAskBean) bundle.getSerializable("askPriceSuccess");
            final String phone = bundle.getString("phone");
            orderId = askPriceSuccess.getOrderid();
            orderText.setText(orderId);
            phoneText.setText(getActivity().getString(R.string.shopping_enquiry_phone, phone));
            // The flag stays false when the key is missing, which selects the single-pop back
            // path.
            if (bundle.containsKey("isFromNewlyProductInfo")) {
                fromNewlyProductInfo = bundle.getBoolean("isFromNewlyProductInfo");
            }
        }
        TextView main = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        // Uses the menu label when the stack holds 4 pages (from new-product info) or 3 (other
        // entries), and the back label otherwise.
        main.setText(getStackManager().getStackSize() == (fromNewlyProductInfo ? 4 : 3) ? R.string.menu_common_nomarl : R.string.common_back_text);
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        goOnShoppingButton.setOnClickListener(this);
        orderDetailButton.setOnClickListener(this);
        ((MainActivity)activity).registerCallback("EnquirySuccessFragment", this);
        enquiryLayout.setOnClickListener(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_enquiry_success, null);
        return rootView;
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        long currentTime = System.currentTimeMillis();
        // Logs the time since initPageData, for example 12000 ms if the page stayed open twelve
        // seconds.
        statistics.saveActionWithTime("", "", 26004, 3, 0, currentTime - startTime);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back_layout:
                // Same logic as onPerform, so the hardware back key and the on-screen back layout
                // behave alike.
                if (fromNewlyProductInfo) {
                    getStackManager().back();
                } else {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.getMessageHandler().sendEmptyMessageDelayed(6, 500);
                }
                getStackManager().back();
                break;
            case R.id.enquiry_goon_shopping://继续购物
                goOnShopping();
                break;
            case R.id.enquiry_order_detail://询价详情
            	if(AppInstallChecker.isNotLogin()){//用户未登录
            		// openOrderDetail runs whatever code the login check returns, so the detail
            		// page opens after the check finishes.
            		LoginManager.checkLogin(activity, new IntResultListener() {
                        @Override
                        public void onResult(int httpCode) {
                        	openOrderDetail();
                        }
                    });
        		}else{
        			openOrderDetail();
        		}
                break;
            case R.id.enquiry_layout:
                // Tapping the page background takes focus off whichever child held it.
                enquiryLayout.clearFocus();
                break;
            default:
                break;
        }
    }

    /**
     * 继续购物，进入商品信息页面.
     */
    private void goOnShopping() {
        // Logs the action and writes the matching "26004_3_15000" flag string before switching
        // pages.
        statistics.saveAction("", "", 26004, 3, 15000);
        StringBuffer sb = new StringBuffer();
        sb.append(26004).append('_').append(3).append('_').append(15000);
        AppFlags.configure(getActivity(), sb.toString());
        // With only the base page the product page is shown on top; otherwise the stack switches
        // to it.
        if (getStackManager().getStackSize() == 1) {
            getStackManager().showFragment(new ProductInfoFragment(), "ProductInfoFragment");
        } else {
            getStackManager().switchFragment(new ProductInfoFragment(), "ProductInfoFragment");
        }
        MainActivity main = (MainActivity) getActivity();
        // The title text is set here, since switching to the product page does not set it in this
        // code.
        main.getTitleTextView().setText(getActivity().getString(R.string.shopping_product_info));
    }

    /**
     * 打开询价详情页面.
     */
    private void openOrderDetail() {
        // Same logging pattern as goOnShopping, with 16000 in place of 15000.
        statistics.saveAction("", "", 26004, 3, 16000);
        StringBuffer sb = new StringBuffer();
        sb.append(26004).append('_').append(3).append('_').append(16000);
        AppFlags.configure(getActivity(), sb.toString());
        Bundle args = new Bundle();
        // The detail page gets the order id and the entry flag, so its own back handling can tell
        // where the user came from.
        args.putString("orderId", orderId);
        args.putBoolean("isFromNewlyProductInfo", fromNewlyProductInfo);
        ShopAskDetailFragment fragment = new ShopAskDetailFragment();
        fragment.setParams(args);
        // Focus and cursor are taken off the order number before the detail page is pushed on top.
        orderText.clearFocus();
        orderText.setCursorVisible(false);
        ((MainActivity) getActivity()).pushFragment(fragment, "shopAskDetailFragment_" + 1);
    }

}
