/*
 * Lists dealers matching search parameters passed to the fragment, ten per page, with
 * pull-to-refresh and load-more. setActivity builds the response parser, createContentView
 * inflates the layout, and initViews binds the views, the adapter and a dialog; initPageData reads
 * the filters and sends the first request. Every request goes through requestDealers, which picks
 * its endpoint by login state. Responses arrive in callBack, which replaces the shared dealers
 * list on page 1 and appends on later pages, while callError shows the offline or no-result state
 * and steps the page back. Tapping a row opens one reused dialog filled with that dealer's
 * details.
 */
package com.huawei.hwebgappstorepad.control.core.dealer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.dealer.adapter.DealerListAdapter;
import com.huawei.hwebgappstorepad.control.core.dealer.view.ClassicsFooter;
import com.huawei.hwebgappstorepad.control.core.dealer.view.ClassicsHeader;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商搜索页面
 */
public class DealerSearchFragment2 extends BaseFragment implements View.OnClickListener, JsonCallback, DealerListAdapter.OnItemClickListener, OnLoadmoreListener, OnRefreshListener {

    private View rootView;
    private View backLayout;
    private DealerListAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout noDataLayout;
    protected TextView noMoreText;
    private RelativeLayout noSearchLayout;
    private String countryCode;
    /**
     * Static, so the value is shared by all instances and outlives the fragment. Every successful
     * response that carries it overwrites it.
     */
    public static boolean showNoAuthTip = true;
    /**
     * The same list instance is handed to the adapter in initViews and refilled in callBack, so
     * the adapter and this fragment work on one list.
     */
    private List<DealerInfo> dealers = new ArrayList<>(15);
    /**
     * 1-based page sent with each request: refresh and the login listener reset it to 1, load-more
     * adds one, and a failed request above page 1 takes one back.
     */
    private int currentPage = 1;
    private String docName;
    /**
     * Given to the adapter; once the sync task reports any result, the list reloads from page 1,
     * and requestDealers checks the login state again to pick its endpoint.
     */
    protected View.OnClickListener loginClickListener;
    private TextView titleText;
    private SearchDealerCore searchCore;
    private String partner;
    private String partnerSource;
    private String partnerType;
    private String product;
    private int from;
    private Activity activity;
    /**
     * One dialog serves every dealer tap; showDealerDialog replaces its content each time.
     */
    private Dialog dialog;
    /**
     * Saved here because showDealerDialog inflates with it later, so createContentView must have
     * run before any row is tapped.
     */
    private LayoutInflater inflater;
    private FrameLayout popLayout;


    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.activity = activity;
        // callBack parses every response with searchCore, so setActivity has to run before the
        // first response arrives.
        searchCore = new SearchDealerCore(activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_deal_search_english_list, null);
        return rootView;
    }

    @Override
    public void initViews() {
        backLayout = rootView.findViewById(R.id.back_layout);
        popLayout = (FrameLayout) rootView.findViewById(R.id.pop_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dynamic_list);
        noMoreText = (TextView) rootView.findViewById(R.id.tv_no_more_comment);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_layout);
        noSearchLayout = (RelativeLayout) rootView.findViewById(R.id.search_nothing);
        titleText = (TextView) rootView.findViewById(R.id.tex_product_title);
        loginClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.startSyncTask(activity, new IntResultListener() {
                    @Override
                    public void onResult(int result) {
                        currentPage = 1;
                        requestDealers();
                    }
                });
            }
        };
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setBackgroundResource(R.color.line);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DealerListAdapter(activity, dealers);
        adapter.setLoginListener(loginClickListener);
        recyclerView.setAdapter(adapter);
        // Created once; requestWindowFeature must be called before the dialog gets content, which
        // only happens later in showDealerDialog.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public void initPageData() {
        // Lets load-more trigger even when the first page does not fill the screen, whenever
        // callBack has enabled load-more.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        // Without params no request is sent and the list stays empty.
        if (getParams() != null) {
            docName = getParams().getString("docName");
            countryCode = getParams().getString("countryCode");
            partner = getParams().getString("partner");
            partnerSource = getParams().getString("partnerSource");
            partnerType = getParams().getString("partnerType");
            product = getParams().getString("product");
            from = getParams().getInt("from");
            requestDealers();
        }
    }

    /**
     * noDataLayout is shown in both cases. true, used when offline with an empty list, hides the
     * search-nothing layout and reports noDataLayout to MainActivity, so activity must be a
     * MainActivity; false shows the search-nothing layout instead.
     */
    public void showNoData(boolean show) {
        noDataLayout.setVisibility(View.VISIBLE);
        if (show) {
            noSearchLayout.setVisibility(View.GONE);
            ((MainActivity) activity).onViewStateChanged(noDataLayout, 0, show);
        } else {
            noSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
    }

    /**
     * Stops both the load-more and refresh indicators, whichever one started the request; the null
     * check covers calls before initViews.
     */
    public void finishLoading() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                getStackManager().back();
                break;
            default:
                break;
        }
    }

    /**
     * The title shows the response's total count on every page. Example for page 1 with
     * showNoAuthTip true and five dealers returned: an empty DealerInfo is appended as a sixth row
     * and load-more is turned off; with showNoAuthTip false the five rows are shown and load-more
     * is turned on.
     */
    @Override
    public void callBack(JSONObject result, int when) {
        // A missing or null showNoAuthTip keeps the current value.
        showNoAuthTip = result.optBoolean("showNoAuthTip", showNoAuthTip);
        int paseDealersCount = searchCore.paseDealersCount(result);
        titleText.setText(String.format(activity.getString(R.string.dealer_english_lis_result_num), paseDealersCount));
        List<DealerInfo> dealerInfos = searchCore.paseJsonDealers(result);
        // Page 1 replaces the list, and load-more is only switched on or off here; an empty page 1
        // shows the search-nothing state through showNoData(false). Later pages only append.
        if (1 == currentPage) {
            if (ListUtils.isEmpty(dealerInfos)) {
                showNoData(false);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
            dealers.clear();
            if (showNoAuthTip) {
                // The extra row is added only when exactly five dealers come back.
                if (!ListUtils.isEmpty(dealerInfos) && 5 == dealerInfos.size()) {
                    dealerInfos.add(new DealerInfo());
                }
                refreshLayout.setEnableLoadmore(false);
            } else {
                refreshLayout.setEnableLoadmore(true);
            }
        }
        dealers.addAll(dealerInfos);
        adapter.setDealers(dealers);
        finishLoading();

    }

    /**
     * Empty states are only shown while the adapter has no rows, so a failed load-more keeps the
     * rows already shown. Example: load-more moves from page 2 to 3, the request fails,
     * currentPage returns to 2 and the next load-more asks for page 3 again.
     */
    @Override
    public void callError(Throwable error, int when) {
        if (adapter != null && adapter.getItemCount() == 0) {
            if (!NetworkUtils.isNetworkConnected(activity))
                showNoData(true);
            else {
                showNoData(false);
            }
        }
        if (currentPage > 1) {
            currentPage--;
        }
        finishLoading();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request and is rolled back in callError on failure.
        currentPage++;
        requestDealers();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets to page 1 so callBack clears the list before adding the new rows.
        currentPage = 1;
        requestDealers();
    }

    /**
     * 根据国家，省份获取经销商信息列表
     */
    private void requestDealers() {
        // Each call builds a new HttpsClient with this fragment as its JSON callback and posts the
        // form as one JSON string under requestParamaters. Example: a logged-out user loading page
        // 2 posts to findPartnerList4En with currentPage 2 and pageSize 10.
        String url;
        boolean isNotLogin = AppInstallChecker.isNotLogin();
        if (isNotLogin) {
            url = "partnerInfo/findPartnerList4En";
        } else {
            url = "partnerInfo/findPartnerList4EnLogin";

        }
        httpsUtils = new HttpsClient(url, this, activity, 2, true);
        Map<String, String> entity = new HashMap<>(15);
        JSONObject inforForm = new JSONObject();

        // A JSONException is only logged; the request is still sent with the fields put before the
        // failure.
        try {
            inforForm.put("language", SCTApplication.dealerType);
            inforForm.put("pageSize", "10");
            inforForm.put("currentPage", currentPage);
            inforForm.put("name", partner);
            inforForm.put("docName", docName);
            // Location fields go out empty, so of the place fields only country carries a value.
            inforForm.put("latitude", "");
            inforForm.put("longitude", "");
            inforForm.put("type", 0);
            inforForm.put("country", countryCode);
            inforForm.put("city", "");
            inforForm.put("address", "");
            inforForm.put("partnerSource", partnerSource);
            inforForm.put("partnerType", partnerType);
            inforForm.put("productCategoryNo", product);
        } catch (JSONException e) {
            LogUtils2.logInfo("getBaseData" + e.toString());
        }
        LogUtils2.logError("请求国家/省份:" + inforForm.toString());
        entity.put("requestParamaters", inforForm.toString());
        httpsUtils.post(entity);
    }

    @Override
    public void onItemClick(DealerInfo dealerInfo) {
        // Null rows are ignored.
        if (dealerInfo != null) {
            showDealerDialog(dealerInfo);
        }
    }

    private void showDealerDialog(final DealerInfo dealerInfo) {
        // A fresh content view is inflated on each tap, so no text carries over from the previous
        // dealer.
        View view = inflater.inflate(R.layout.view_search_dealer_english_info, null);
        TextView tex_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tex_adress = (TextView) view.findViewById(R.id.tex_adress);
        TextView tex_phone = (TextView) view.findViewById(R.id.tex_phone);
        TextView tex_email = (TextView) view.findViewById(R.id.tex_email);
        TextView tex_websit = (TextView) view.findViewById(R.id.tex_websit);
        TextView tex_partner_type = (TextView) view.findViewById(R.id.tex_partner_type);
        TextView tex_product = (TextView) view.findViewById(R.id.tex_product);
        TextView tex_regionalCertification = (TextView) view.findViewById(R.id.tex_regionalCertification);


        String name = dealerInfo.getName();
        String adress = dealerInfo.getAdress();
        // Each field shows blank when StringUtils2.isEmptyOrNullLiteral says so or the value is
        // the literal string null; the same test is repeated inline for the remaining fields.
        if (StringUtils2.isEmptyOrNullLiteral(name) || "null".equals(name)) {
            tex_name.setText("");
        } else {
            tex_name.setText(name);
        }
        if (StringUtils2.isEmptyOrNullLiteral(adress) || "null".equals(adress)) {
            tex_adress.setText("");
        } else {
            tex_adress.setText(adress);
        }
        tex_phone.setText(StringUtils2.isEmptyOrNullLiteral(dealerInfo.getTelPhone()) || "null".equals(dealerInfo.getTelPhone()) ? "" : dealerInfo.getTelPhone());
        tex_phone.setTextColor(activity.getResources().getColor(R.color.setting_user_bg));
        tex_email.setText(StringUtils2.isEmptyOrNullLiteral(dealerInfo.getEmail()) || "null".equals(dealerInfo.getEmail()) ? "" : dealerInfo.getEmail());
        tex_websit.setText(StringUtils2.isEmptyOrNullLiteral(dealerInfo.getWebSite()) || "null".equals(dealerInfo.getWebSite()) ? "" : dealerInfo.getWebSite());
        // Only a website that isValidUrl accepts is coloured, underlined and clickable.
        if (AppInstallChecker.isValidUrl(dealerInfo.getWebSite())) {
            tex_websit.setTextColor(activity.getResources().getColor(R.color.setting_user_bg));
            // setFlags replaces all paint flags with the underline flag rather than adding it.
            tex_websit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tex_websit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The stored address is passed through toWebUrl before parsing; any
                        // exception, such as no app able to open the link, ends in the
                        // not-supported toast.
                        Uri uri = Uri.parse(AppInstallChecker.toWebUrl(dealerInfo.getWebSite()));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        ((MainActivity) activity).startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.not_supported_website));
                    }
                }
            });
        } else {
            tex_websit.setTextColor(activity.getResources().getColor(R.color.home_menu_text_unselect));
            // Clears every paint flag, the underline included.
            tex_websit.getPaint().setFlags(0);
            tex_websit.setOnClickListener(null);
        }

        tex_partner_type.setText(StringUtils2.isEmptyOrNullLiteral(dealerInfo.getCertificationProgramName()) || "null".equals(dealerInfo.getCertificationProgramName()) ? "" : dealerInfo.getCertificationProgramName());
        tex_product.setText(StringUtils2.isEmptyOrNullLiteral(dealerInfo.getLicensedProducts()) || "null".equals(dealerInfo.getLicensedProducts()) ? "" : dealerInfo.getLicensedProducts());
        tex_regionalCertification.setText(StringUtils2.isEmptyOrNullLiteral(dealerInfo.getRegionalCertification()) || "null".equals(dealerInfo.getRegionalCertification()) ? "" : dealerInfo.getRegionalCertification());

        // Width is the screen width minus 288dp and height a fixed 464dp. Example at density 2 on
        // a 2560px-wide screen: 2560 - 576 = 1984px wide and 928px high.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                DensityUtil2.getScreenWidth(activity) - DensityUtil2.dp2px(activity, 288.0F),
                DensityUtil2.dp2px(activity, 464.0F));
        dialog.setContentView(view, lp);
        dialog.show();

    }


}
