/*
 * Shows the products under one selected catalogue entry in a grid and lets the user add them to
 * the shopping cart. The entry arrives in the fragment's params. If the caller also passes a ready
 * product list, it is shown after a fixed pause. Otherwise the list is posted to the
 * productCompare/findProductList service, and callBack parses the reply through DataInfoAction
 * before showProducts builds the adapter. A failed request is retried once and then replaced by a
 * tappable error background. Adding a product stores a CommonData row through ShoppingCarChecker
 * and briefly shows a success banner, timed by uiHandler messages.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.ShopProductListAdapter;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.DataInfoAction;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：请选择商品列表
 */
public class ProductListFragment extends BaseFragment
        implements OnClickListener, HttpCallbacks, ShopProductListAdapter.AddShoppingCarListener {
    
    /**
     * Set by createContentView; initViews looks every view up in it, so the content view must
     * exist before initViews runs.
     */
    private View rootView;
    
    private GridView productGrid;
    private FrameLayout noDataLayout;
    private LinearLayout backLayout;
    /**
     * The adapter's own copy of the shown products, made in showProducts after each item's count
     * is preset to "1".
     */
    private List<DataInfo> productList;
    private Handler handler;

    /**
     * Catalogue entry from the "entity" param; its docName becomes summary and the request's
     * docName, and its title, name and image fill the placeholder cell when the service returns
     * nothing.
     */
    private DataInfo product;
    
    private HttpsClient request;
    private Context context;
    /**
     * The entry's docName, stamped as summary on every shown item and saved as STR7 of each cart
     * row.
     */
    private String summary;
    /**
     * Only decides whether showNetworkError adds a toast; the error background is shown either
     * way.
     */
    private boolean networkError = false;
    private LinearLayout addSuccessView;
    private OperationLogManager reportManager;
    /**
     * Start mark set in setActivity; onDestroy2 subtracts it from the current time to get the time
     * spent on this page.
     */
    private long startTime;
    /**
     * 请求次数，失败且不足2次时重新请求
     */
    private int retryCount = 0;
    
    /**
     * Products handed in through the "requestDatas" param; when non-empty they are shown instead
     * of making a request.
     */
    private List<DataInfo> requestDatas;
    
    private LinearLayout listLayout;

    private MyLoadingView loadingView;

    @Override
    public void setActivity(SCTFragmentActivity sctFragmentActivity) {
        super.setActivity(sctFragmentActivity);
        context = sctFragmentActivity;
        reportManager = OperationLogManager.getInstance(context.getApplicationContext());
        startTime = System.currentTimeMillis() - startTime;
    }
    
    @Override
    public void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        TextView backText = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        // With exactly two fragments on the stack the back label uses R.string.menu_common_nomarl;
        // any other depth shows the common back text.
        if (getStackManager().getStackSize() == 2) {
            backText.setText(R.string.menu_common_nomarl);
        } else {
            backText.setText(R.string.common_back_text);
        }
        productGrid = (GridView) rootView.findViewById(R.id.shop_product_layout);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.shop_product_no_data_bg);
        addSuccessView = (LinearLayout) rootView.findViewById(R.id.shop_product_list_add_success_view);
        listLayout = (LinearLayout) rootView.findViewById(R.id.shop_product_list_linear_layout);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.shop_product_list_loading_layout);
    }
    
    /**
     * true shows the grid container and stops the shimmer, false hides the grid and starts it, so
     * the animation runs only while the placeholder is visible.
     */
    private void setLoadingState(boolean isShowList) {
        if (isShowList) {
            listLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        } else {
            listLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
        }
    }

    @Override
    public void initPageData() {
        // Starts empty; readArguments may replace it with the caller's list.
        requestDatas = new ArrayList<DataInfo>(15);
        
        handler = SCTApplication.getMainHandler();
        readArguments();
        // A request is made only when an entry was passed and no list came with it; with neither,
        // nothing loads.
        if (product != null) {
            if (requestDatas.size() == 0) {
                requestProducts();
            }
        }
        // A pre-supplied list keeps the shimmer up while a TaskExecutor thread waits 3000 ms, then
        // message 0 makes uiHandler do the view work.
        if (requestDatas.size() > 0) {
            setLoadingState(false);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(3000);
                    uiHandler.sendEmptyMessage(0);
                }
            });
        }
        
    }

    private void readArguments() {
        Bundle bundle = getParams();
        if (bundle != null) {
            // When params exist they must hold "entity", because its docName is read on the next
            // line.
            product = (DataInfo) bundle.getSerializable("entity");
            summary = product.getDocName();
            if (bundle.containsKey("isNetWorkError")) {
                networkError = bundle.getBoolean("isNetWorkError");
            }
            if (bundle.containsKey("requestDatas")) {
                // The deserialized list replaces the empty one, so initPageData then skips the
                // request.
                requestDatas = (List<DataInfo>) bundle.getSerializable("requestDatas"); 
            }
        }
    }
    
    /**
     * 显示产品列表
     */
    private void showProducts(List<DataInfo> productList) {
        // Every item's count is reset to "1" before display; onAddShoppingCar later parses this
        // string as the quantity.
        int size = productList.size();
        for (int i = 0; i < size; i++) {
            DataInfo dataInfo = productList.get(i);
            dataInfo.setProductCount(String.valueOf(1));
        }
        // The list is copied and a new adapter is built on each call rather than updating the old
        // one.
        this.productList = new ArrayList<DataInfo>(15);
        this.productList.addAll(productList);
        productAdapter = new ShopProductListAdapter(this.context, this.productList);
        productAdapter.setOnAddShoppingCarListener(this);
        productGrid.setAdapter(productAdapter);
        
    }
    
    /**
     * 请求所有产品摘要
     */
    private void requestProducts() {
        // The shimmer stays up until callBack or the final callError hides it.
        setLoadingState(false);
        Map<String, String> params = new HashMap<String, String>(15);
        // 请求参数的json
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("language", String.valueOf(SCTApplication.dealerType));
            jsonParams.put("docName", this.product.getDocName());
            jsonParams.put("isAllProduct", "Y");// 是否要获取所有产品
            params.put("requestParamaters", jsonParams.toString());
            request = new HttpsClient(String.valueOf("productCompare/findProductList"), this,
                    this.getActivity(), 0, false);
            request.post(params);
            // Counted only after the post is sent, so a JSONException does not use up a try;
            // callError compares this count against 2.
            retryCount++;
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
    }
    
    /**
     * 当网络异常时或者非人为导致的请求异常，处理方法
     */
    private void showNetworkError() {
        // dealerType 0 picks one error background and any other value the other. The background
        // becomes a tap target that calls requestProducts again; callError has reset retryCount by
        // then, so a tap gets one automatic retry.
        if (networkError) {
            ToastUtils.showToast(context, getResources2().getString(R.string.setting_network_bad), true);
        }
        noDataLayout.setVisibility(View.VISIBLE);
        if (SCTApplication.dealerType == 0) {
            noDataLayout.setBackgroundResource(R.drawable.wlwt_ch_selector);
        } else {
            noDataLayout.setBackgroundResource(R.drawable.wlwt_en_selector);
        }
        noDataLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                requestProducts();
            }
        });
    }
    
    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
    }
    
    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.shop_product_list_layout, null);
        return rootView;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                // 返回事件
                getStackManager().back();
                break;
            default:
                break;
        }
    }
    
    
    private void setMainTabsVisible() {
        (((MainActivity) getActivity())).setShoppingCountAnimate(true);
        (((MainActivity) getActivity())).setBottomTabsVisible(true);
    }

    
    private ShopProductListAdapter productAdapter;

    /**
     * what 0 stamps summary on the pre-supplied list and shows it; what 1 hides the add-success
     * banner. Both are sent by background runnables after a sleep.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setLoadingState(true);
                    int size = requestDatas.size();
                    for (int i = 0; i < size; i++) {
                        requestDatas.get(i).setSummary(summary);
                    }
                    showProducts(requestDatas);
                    break;
                case 1:
                    addSuccessView.setVisibility(View.GONE);
                default:
                    break;
            }
        };
    };

    /**
     * 描述：添加商品到购物车<br>
     */
    
    @Override
    public void onAddShoppingCar(DataInfo dataInfo, final boolean isReplacePrevious) {
        // Builds a type-13 CommonData for the product and the current user: STR1 user name, STR2
        // doc id, STR3 title, STR4 name, STR5 save time, STR6 image, STR7 summary, Num1 quantity,
        // Num2 dealerType. It is handed with an AddToShoppingCarDao and tag 1 to
        // ShoppingCarChecker.
        ShoppingCarChecker shoppingCarAction = new ShoppingCarChecker();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
        params.put("tag", 1);
        // 保存在数据库中关于该商品的一些信息
        CommonData commonData = new CommonData();
        commonData.setType(13);
        commonData.setValueSTR1(((MainActivity) context).getUserName());
        commonData.setValueSTR2(String.valueOf(dataInfo.getDocId()));
        String docTitle = dataInfo.getDocTitle();
        commonData.setValueSTR3(String.valueOf(docTitle));
        String docName = dataInfo.getDocName();
        commonData.setValueSTR4(String.valueOf(docName));
        commonData.setValueSTR5(DateUtils.format(System.currentTimeMillis(), DateUtils.FORMAT_DATE_TIME));
        String imageUrl = dataInfo.getImageUrl();
        commonData.setValueSTR6(imageUrl);// 放置在购物车的图片地址
        commonData.setValueSTR7(summary);
        // The quantity is the adapter-held count string, preset to "1"; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        commonData.setValueNum1(Integer.parseInt(dataInfo.getProductCount()));
        commonData.setValueNum2(SCTApplication.dealerType);// 产品语言
        commonData.setValueNum3(0);
        params.put("commonData", commonData);
        
        params.put("context", context);// 设置上下文
        super.getUnitActionUtil().execute(shoppingCarAction, handler, new ObjectCallback() {
            
            @Override
            public void onResult(Object result) {
                // When replacing an earlier entry, the tab animation and banner are skipped;
                // setCanShowPopup(true) runs in both cases.
                if (!isReplacePrevious) {
                    setMainTabsVisible();
                    addSuccessView.setVisibility(View.VISIBLE);
                    // The banner stays visible for 1500 ms, then message 1 hides it.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        
                        @Override
                        public void run() {
                            SystemClock.sleep(1500);
                            uiHandler.sendEmptyMessage(1);
                        }
                    });
                }
                ((MainActivity) context).setCanShowPopup(true);
            }
        }, params);
    }
    
    @Override
    public void callBack(JSONObject jsonData, int requestType) {
        
        // The shimmer is hidden before parsing, so the grid container is visible when the result
        // arrives.
        setLoadingState(true);
        
        DataInfoAction productListParseAction = new DataInfoAction();
        Map<String, Object> actionParams = new HashMap<String, Object>(15);
        actionParams.put("jsonData", jsonData);
        getUnitActionUtil().execute(productListParseAction, new ObjectCallback() {
            
            @Override
            public void onResult(Object result) {
                List<DataInfo> productFaultList = (List<DataInfo>) result;
                int productFaultListSize = productFaultList.size();
                // An empty result still shows one cell, built from the selected entry itself.
                if (productFaultListSize == 0) {
                    // 如果加载不到产品信息则把关注的目录信息放置到界面
                    DataInfo dataInfo = new DataInfo();
                    dataInfo.setDocTitle(product.getDocTitle());
                    dataInfo.setDocName(product.getDocName());
                    dataInfo.setImageUrl(product.getImageUrl());
                    productFaultList.add(dataInfo);
                }
                for (int i = 0; i < productFaultList.size(); i++) {
                    productFaultList.get(i).setSummary(summary);
                }
                showProducts(productFaultList);
            }
        }, actionParams);
    }
    
    @Override
    public void callError(Throwable e, int errorTag) {
        // Worked case: the first request sets retryCount to 1 and its error re-requests (count 2).
        // A second error shows the error view and resets the count to 0, so each cycle sends at
        // most two requests.
        if (retryCount < 2) {
            requestProducts();
        } else {
            setLoadingState(true);
            showNetworkError();
            retryCount = 0;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onResume passes this title to AppFlags.setToken and onPause passes the same string to
        // clearToken, so the two calls pair up.
        String title = getActivity().getResources().getString(R.string.pagetitle_shopcart_product_list);
        setPageTitle(title);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        String title = getActivity().getResources().getString(R.string.pagetitle_shopcart_product_list);
        setHeaderTitle(title);
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        
        // The last argument is the elapsed milliseconds since setActivity; for example, a start
        // mark of 10,000 and a destroy time of 70,000 report 60,000.
        reportManager.saveActionWithTime("", "", 26001,
                2, 0, System.currentTimeMillis()
                        - startTime);
    }
    
    /**
     * 功能描述:设置标题<br>
     * 参数:title - 标题<br>
     */
    public void setPageTitle(String title) {
        // A null title is ignored rather than passed to AppFlags.
        if (title != null) {
            AppFlags.setToken(title);
        }
    }
    
    public void setHeaderTitle(String title) {
        if (title != null) {
            AppFlags.clearToken(title);
        }
        
    }
    
}
