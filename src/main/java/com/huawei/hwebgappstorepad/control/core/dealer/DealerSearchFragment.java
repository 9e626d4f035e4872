/*
 * Builds a dealer search form: the user picks a country, a partner type and a product from lists
 * that one base-data request supplies, may type a partner name, and then opens
 * DealerSearchFragment2 with those choices in a Bundle. The lists live in baseData. They come from
 * SCTApplication's cached bean when dealerType is 1, or else from requestBaseData, whose flag
 * tells callBack which picker, if any, to open once the response arrives. Both pickers share one
 * Dialog. showOptionDialog fills it with a filterable list for country (index 0) or product (index
 * 2), showPartnerDialog fills it with five tabbed lists (index 1), and onItemClick stores the
 * choice, updates the matching row and dismisses it. A separate product summary is fetched with
 * flag 3 when an "entity" parameter is passed and fromType is not 2.
 */
package com.huawei.hwebgappstorepad.control.core.dealer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.dealer.adapter.ConditionAdapter;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.BaseDataBean;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.ConditionLists;
import com.huawei.hwebgappstorepad.control.core.dealer.view.PartnerTypeView;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.IndicatorHelper;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.colortext.TextColorChanger;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.slidebar.ScaleAndColorBar;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索经销商
 */
public class DealerSearchFragment extends BaseFragment implements View.OnClickListener, JsonCallback, ConditionAdapter.OnItemClickListener, IndicatorHelper.OnIndicatorPageChangeListener {
    /**
     * var
     */
    private Activity activity;
    /**
     * Created in setActivity; callBack uses it to turn each server response into baseData or
     * productInfo.
     */
    private SearchDealerCore searchCore;// 网络请求
    private LayoutInflater inflater;// 加载器
    /**
     * Order matters: position i here must match the adapter that getPageView picks for position i
     * and the title given to that adapter in showPartnerDialog. The array length (5) also sets the
     * ViewPager's offscreen page limit.
     */
    private String[] tabTitles = new String[]{"Tier-1", "Tier-2", "Solution partner","Service Partner","HALP"};
    /**
     * Null until the cached bean is copied in or a base-data response is parsed. Every picker
     * reads its options from here, and each base-data response replaces it and stores it through
     * SCTApplication.setDealerBean.
     */
    private ConditionLists baseData;//基础数据
    /**
     * Set only by the constructor. A value of 2 stops initPageData and loadProductDetail from
     * reading the "entity" document, so the product summary stays hidden. The value is also passed
     * on as "from" to the result list.
     */
    private int fromType;
    /**
     * View
     */
    private View rootView;
    private View backLayout;//返回
    private ClearEditText partnerNameEdit;
    private LinearLayout countryLayout;
    private LinearLayout partnerTypeLayout;
    private LinearLayout productLayout;
    private TextView countryText;
    private ImageView countryClearIcon;
    private ImageView partnerClearIcon;
    private ImageView productClearIcon;
    private TextView partnerTypeText;
    private TextView productText;
    private Button resetButton;
    private Button searchButton;
    private View productDetailLayout;
    private ImageView productImage;
    private TextView productTitle;
    private TextView productContent;
    /**
     * One dialog serves every picker; each call to showOptionDialog or showPartnerDialog replaces
     * its content view before showing it.
     */
    private Dialog dialog;
    /**
     * Document passed in as the "entity" parameter. When non-null, it is the key that
     * requestProductInfo sends to fetch the product summary.
     */
    private DataInfo docInfo;
    /**
     * 条件
     */
    private DataInfo productInfo;// 产品
    private BaseDataBean selectedCountry;// 国家
    /**
     * Null until a partner type is first chosen or cleared. It holds "" after clearing or reset,
     * and otherwise the tab title of the chosen partner type, such as "Tier-2".
     */
    private String partnerSource;//partner来源
    private BaseDataBean selectedPartnerType;// 合作伙伴类型
    private BaseDataBean selectedProduct;// 产品


    /**
     * Tab的Adapter区域
     */
    private ViewPager viewPager;
    /**
     * Reassigned every time getPageView builds or reuses a page, so it refers to the page built
     * most recently.
     */
    private PartnerTypeView partnerTypeView;
    private ConditionAdapter tier1Adapter;
    private ConditionAdapter tier2Adapter;
    private ConditionAdapter solutionPartnerAdapter;
    private ConditionAdapter servicePartnerAdapter;
    private ConditionAdapter halpAdapter;
/**
 * fromType is fixed for the fragment's life; see the field for what the value 2 changes.
 */
public  DealerSearchFragment(int fromType){
    this.fromType=fromType;
}
    /**
     * Keeps the activity and builds searchCore. initViews uses the activity to create the dialog
     * and the request methods use it too, so this must run before them.
     */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.activity = activity;
        this.searchCore = new SearchDealerCore(activity);
    }

    /**
     * The inflated root is kept because initViews looks up every form view inside it, so this must
     * run before initViews.
     */
    @Override
    public View createContentView(LayoutInflater inflater) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_deal_search_english, null);
        return rootView;
    }

    @Override
    public void initViews() {
        //返回
        backLayout = rootView.findViewById(R.id.back_layout);
        //国家
        countryLayout = (LinearLayout) rootView.findViewById(R.id.ll_country);
        //合作伙伴类型
        partnerTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_partner_type);
        //产品
        productLayout = (LinearLayout) rootView.findViewById(R.id.ll_product);
        //国家
        countryText = (TextView) rootView.findViewById(R.id.tex_country_silent);
        //清除国家按钮
        countryClearIcon = (ImageView) rootView.findViewById(R.id.iv_country);
        //清除Partner按钮
        partnerClearIcon = (ImageView) rootView.findViewById(R.id.iv_partner);
        //清除产品按钮
        productClearIcon = (ImageView) rootView.findViewById(R.id.iv_product);
        //合作伙伴类型
        partnerTypeText = (TextView) rootView.findViewById(R.id.tv_partner_type);
        //产品
        productText = (TextView) rootView.findViewById(R.id.tv_product);
        //合作伙伴名称
        partnerNameEdit = (ClearEditText) rootView.findViewById(R.id.edit_partner_name);
        //重置
        resetButton = (Button) rootView.findViewById(R.id.reset_btn);
        //搜索
        searchButton = (Button) rootView.findViewById(R.id.search_btn);
        //产品介绍
        productDetailLayout = rootView.findViewById(R.id.layout_product_detail);
        //产品图片
        productImage = (ImageView) rootView.findViewById(R.id.image_product_detail);
        //产品名称
        productTitle = (TextView) rootView.findViewById(R.id.tex_product_title);
        //产品内容
        productContent = (TextView) rootView.findViewById(R.id.tex_product_content);
        //下拉框弹出
        dialog = new Dialog(activity);
        // Android requires window features to be requested before any content is set, and the
        // pickers call setContentView later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside closes a picker without calling onItemClick, so the current selection
        // stays unchanged.
        dialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public void initPageData() {
        // The document is taken only when parameters exist, contain "entity", and fromType is not
        // 2; otherwise docInfo stays null.
        if (getParams() != null && getParams().containsKey("entity") && 2 != fromType) {
            docInfo = (DataInfo) getParams().get("entity");
        }
        // 请求基础数据
        if (SCTApplication.dealerType == 1 && SCTApplication.secondaryDealerBean != null) {
            // The cached bean is reused only when dealerType is 1 and a bean is cached; any other
            // case fetches fresh data.
            baseData = SCTApplication.secondaryDealerBean;
        } else {
            // Flag 1 makes callBack only store the data; no picker opens, because the user has not
            // asked for one yet.
            requestBaseData(1);
        }
        // 产品简介
        loadProductDetail();
    }
    /**
     * 产品介绍
     */
    private void loadProductDetail() {
        // Uses the same condition as initPageData, so the summary is shown only where a document
        // was accepted; in every other case the summary layout is hidden.
        if (getParams() != null && getParams().containsKey("entity")&&2!=fromType) {
            docInfo = (DataInfo) getParams().getSerializable("entity");
            if (docInfo != null) {
                if (productInfo == null) {
                    // The summary appears later, when callBack receives the flag-3 response and
                    // calls showProductDetail.
                    requestProductInfo();
                } else {
                    showProductDetail();// 更新产品介绍
                }
            }
        } else {
            // Hidden when fromType is 2 or no "entity" parameter was passed.
            productDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 产品内容
     */
    private void showProductDetail() {
        productDetailLayout.setVisibility(View.VISIBLE);
        String docTitle = productInfo.getDocTitle();
        String docContent = productInfo.getDescription();
        String imgUrl = productInfo.getImageUrl();

        // A title that StringUtils2 treats as empty, or the literal text "null" from the server,
        // is shown as blank.
        if (StringUtils2.isEmptyOrNullLiteral(docTitle) || "null".equals(docTitle)) {
            productTitle.setText("");
        } else {
            productTitle.setText(productInfo.getDocTitle());
        }

        // Only null or the literal "null" is blanked here; an empty description is set as it is,
        // which looks the same.
        if (docContent == null || "null".equals(docContent)) {
            productContent.setText("");
        } else {
            productContent.setText(productInfo.getDescription());
        }

        if (!StringUtils2.isEmptyOrNullLiteral(imgUrl)) {

            // The image is downloaded only when the app's auto-download setting is on; otherwise
            // the default icon is used. The cast assumes the host activity is MainActivity.
            if (((MainActivity) activity).app.isAutoDownloadIcon()) {
                ImageLoaderFactory.getDefault().display(activity, productImage, imgUrl, 1, null);
            } else {
                productImage.setImageResource(R.drawable.lv_icon_default);
            }
        } else {
            productImage.setImageResource(R.drawable.lv_icon_default);
        }
    }

    @Override
    public void initListeners() {
        // Clicks are wired here and not in initPageData, so the views can only be tapped from
        // this point on.
        backLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        partnerTypeLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        countryClearIcon.setOnClickListener(this);
        partnerClearIcon.setOnClickListener(this);
        productClearIcon.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void callBack(JSONObject json, int flag) {
        // The flag echoes the value given to HttpsClient: 1 comes from page setup, 2 from the
        // country row, 5 from the partner-type row, 6 from the product row, and 3 from the product
        // summary request.
        switch (flag) {
            case 1:
            case 2:
            case 6:
                // Flags 1, 2 and 6 parse the same base-data response; they differ only in which
                // picker, if any, is opened afterwards.
                baseData = searchCore.parseJsonEnBaseData(json);
                SCTApplication.setDealerBean(baseData);
                // 国家选择
                if (flag == 2 && baseData != null && !ListUtils.isEmpty(baseData.getAuthProducts())) {
                    showOptionDialog(baseData.getAuthProducts(), 0);
                }
                // 产品选择
                if (flag == 6 && baseData != null && !ListUtils.isEmpty(baseData.getAuthLevels())) {
                    showOptionDialog(baseData.getAuthLevels(), 2);
                }
                break;
            case 3:// 产品详情
                // The summary is shown as soon as the parsed product info is stored.
                productInfo = searchCore.parseJsonProduct(json);
                // 更新内容
                showProductDetail();
                break;
            case 5:// Partner
                // Flag 5 comes from a partner-type tap; after storing the data, the tabbed picker
                // opens.
                baseData = searchCore.parseJsonEnBaseData(json);
                SCTApplication.setDealerBean(baseData);
                // The picker opens when at least one of the five tab lists has items; tabs whose
                // lists are empty still appear.
                if (baseData != null && (!ListUtils.isEmpty(baseData.getRegions()) || !ListUtils.isEmpty(baseData.getStatuses())
                        || !ListUtils.isEmpty(baseData.getPartnerTypes()) || !ListUtils.isEmpty(baseData.getCategories())
                        || !ListUtils.isEmpty(baseData.getSpecializations()))) {
                    showPartnerDialog();
                }
                break;

        }
    }


    /**
     * A failed request changes nothing. Because baseData then still has no options, the next tap
     * on a row sends the request again.
     */
    @Override
    public void callError(Throwable ex, int flag) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                // Goes back through the fragment stack manager.
                getStackManager().back();
                break;
            case R.id.ll_country://国家、地区
                // Loaded data is reused without a new request; only an empty or missing country
                // list triggers a fetch.
                if (baseData != null && !ListUtils.isEmpty(baseData.getAuthProducts())) {
                    showOptionDialog(baseData.getAuthProducts(), 0);
                } else {
                    // 判断网络
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        ToastUtils.showToast(activity, R.string.setting_network_bad, true);
                    } else {
                        // 请求基础数据
                        requestBaseData(2);
                        // Uses the same request to retry the product summary if an earlier attempt
                        // did not fill productInfo.
                        if (docInfo != null && productInfo == null) {
                            // 请求文档详情
                            requestProductInfo();
                        }
                    }
                }
                break;
            case R.id.iv_country://清除Country
                // Clearing only the country makes the search button refuse to submit until a
                // country is chosen again.
                selectedCountry = null;
                countryText.setText(activity.getResources().getString(R.string.search_english_dealer_country_hint));
                countryText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
                countryClearIcon.setVisibility(View.GONE);
                break;
            case R.id.ll_partner_type:// 点击合作伙伴类型
                // Same test as in callBack's flag 5 case: any non-empty tab list is enough to open
                // the picker.
                if (baseData != null && (!ListUtils.isEmpty(baseData.getRegions()) || !ListUtils.isEmpty(baseData.getStatuses())
                        || !ListUtils.isEmpty(baseData.getPartnerTypes()) || !ListUtils.isEmpty(baseData.getCategories())
                        || !ListUtils.isEmpty(baseData.getSpecializations()))) {
                    showPartnerDialog();
                } else {
                    // 判断网络
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        ToastUtils.showToast(activity, R.string.setting_network_bad, true);
                    } else {
                        // 请求基础数据
                        requestBaseData(5);
                        if (docInfo != null && productInfo == null) {
                            // 请求文档详情
                            requestProductInfo();
                        }
                    }
                }
                break;

            case R.id.iv_partner:// 清除Partner Type
                selectedPartnerType = null;
                // Set to "" rather than null, so a later search sends an empty partnerSource.
                partnerSource = "";
                partnerTypeText.setText(activity.getResources().getString(R.string.search_english_dealer_partner_type_hint));
                partnerTypeText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
                partnerClearIcon.setVisibility(View.GONE);
                break;
            case R.id.ll_product:// 点击产品
                // The product row reads authLevels, not authProducts.
                if (baseData != null && !ListUtils.isEmpty(baseData.getAuthLevels())) {
                    showOptionDialog(baseData.getAuthLevels(), 2);
                } else {
                    // 判断网络
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        ToastUtils.showToast(activity, R.string.setting_network_bad, true);
                    } else {
                        // 请求基础数据
                        requestBaseData(6);
                        if (docInfo != null && productInfo == null) {
                            // 请求文档详情
                            requestProductInfo();
                        }
                    }
                }
                break;
            case R.id.iv_product:// 清除产品
                selectedProduct = null;
                productText.setText(activity.getResources().getString(R.string.search_english_dealer_product_hint));
                productText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
                productClearIcon.setVisibility(View.GONE);
                break;

            case R.id.reset_btn:// 重置
                resetSearch();
                break;

            case R.id.search_btn:// 开始搜索
                // Country is the only required condition; partner name, partner type and product
                // may be left empty.
                if (selectedCountry == null) {
                    ToastUtils.showToast(activity, getResources2().getString(R.string.buy_ask_select_country_first), true);
                } else {
                    // 判断网络
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        ToastUtils.showToast(activity, getResources2().getString(R.string.setting_network_bad), true);
                    } else {
                        // Runs only after both the country check and the network check pass.
                        submitSearch();
                    }
                }
                break;

        }
    }

    /**
     * 清除所有的条件
     */
    private void resetSearch() {
        /** 清除之前的条件 **/
        // 国家
        selectedCountry = null;
        // 合作伙伴类型
        selectedPartnerType = null;
        // 产品
        selectedProduct = null;
        // Partner 来源
        partnerSource = "";

        partnerNameEdit.setText("");
        countryText.setText(activity.getResources().getString(R.string.search_english_dealer_country_hint));
        countryText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
        countryClearIcon.setVisibility(View.GONE);
        partnerClearIcon.setVisibility(View.GONE);
        productClearIcon.setVisibility(View.GONE);

        partnerTypeText.setText(activity.getResources().getString(R.string.search_english_dealer_partner_type_hint));
        partnerTypeText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
        productText.setText(activity.getResources().getString(R.string.search_english_dealer_product_hint));
        productText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
    }

    @Override
    public void onItemClick(BaseDataBean baseDataBean, int index, String title) {
        // The dialog is dismissed before the choice is applied, whichever picker it came from.
        dialog.dismiss();
        // The index is the value the adapter was built with: 0 country, 1 partner type, 2 product.
        switch (index) {
            case 0://国家
                selectedCountry = baseDataBean;
                countryText.setText(baseDataBean.getDataValueEN());
                countryText.setTextColor(activity.getResources().getColor(R.color.top_gray));
                // The clear icon is shown only when the chosen value has display text; a blank
                // value leaves nothing to clear.
                if (!StringUtils2.isEmptyOrNullLiteral(baseDataBean.getDataValueEN())) {
                    countryClearIcon.setVisibility(View.VISIBLE);
                } else {
                    countryClearIcon.setVisibility(View.GONE);
                }
                break;
            case 1://partner types
                // The title is the tab name given to the adapter; a choice from the third tab, for
                // example, sets partnerSource to "Solution partner".
                partnerSource = title;
                selectedPartnerType = baseDataBean;
                partnerTypeText.setText(baseDataBean.getDataValueEN());
                partnerTypeText.setTextColor(activity.getResources().getColor(R.color.top_gray));
                if (!StringUtils2.isEmptyOrNullLiteral(baseDataBean.getDataValueEN())) {
                    partnerClearIcon.setVisibility(View.VISIBLE);
                } else {
                    partnerClearIcon.setVisibility(View.GONE);
                }
                break;
            case 2://产品
                selectedProduct = baseDataBean;
                productText.setText(baseDataBean.getDataValueEN());
                productText.setTextColor(activity.getResources().getColor(R.color.top_gray));
                if (!StringUtils2.isEmptyOrNullLiteral(baseDataBean.getDataValueEN())) {
                    productClearIcon.setVisibility(View.VISIBLE);
                } else {
                    productClearIcon.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onPageChanged(int preItem, int currentItem) {

    }

    /************* 网络请求  *****************/
    /**
     * 基础数据(国家条件数据)
     */
    private void requestBaseData(int flag) {
        // The network is checked again here because initPageData calls this method without
        // checking first.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity, R.string.setting_network_bad, true);
        } else {
            // The flag is passed to HttpsClient so that callBack can tell which tap, or page
            // setup, started this request; the new client replaces the one held in httpsUtils.
            httpsUtils = new HttpsClient("public/findBaseData4Partner", this, activity, flag, true);
            Map<String, String> paramMap = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            try {
                // dealerType is sent as the language value.
                jsonObject.put("language", SCTApplication.dealerType);
                jsonObject.put("appType", "0");
                // Seven type codes are sent as strings in one array, asking for every option list
                // in a single response.
                JSONArray typeArray = new JSONArray();
                typeArray.put(String.valueOf(1001));
                typeArray.put(String.valueOf(1002));
                typeArray.put(String.valueOf(1003));
                typeArray.put(String.valueOf(1005));
                typeArray.put(String.valueOf(1006));
                typeArray.put(String.valueOf(1007));
                typeArray.put(String.valueOf(1008));
                jsonObject.put("type", typeArray);
            } catch (JSONException e) {
                LogUtils2.logInfo("getBaseData" + e.toString());
            }

            LogUtils2.logError("请求国家/省份:" + jsonObject.toString());
            // 请求参数
            paramMap.put("requestParamaters", jsonObject.toString());
            httpsUtils.post(paramMap);
        }
    }

    /**
     * 产品简介
     */
    private void requestProductInfo() {
        LogUtils2.logError("请求产品:baseInfo/findDocInfoList");
        // Flag 3 routes the response to the product summary case in callBack.
        httpsUtils = new HttpsClient("baseInfo/findDocInfoList", this, activity, 3, false);
        Map<String, String> paramMap = new HashMap<String, String>(15);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray requestDocList = new JSONArray();
            JSONObject eachDocInfo = new JSONObject();
            // docInfo must be non-null; every caller checks this before calling.
            eachDocInfo.put("docName", docInfo.getDocName());
            eachDocInfo.put("docTypeId", docInfo.getType());
            requestDocList.put(eachDocInfo);
            jsonObject.put("requestDocList", requestDocList);
        } catch (JSONException e) {
            LogUtils2.logInfo("httpGetProductDeatil" + e.getMessage());
        }

// 请求参数
        LogUtils2.logError("请求产品:" + jsonObject.toString());
        paramMap.put("requestParamaters", jsonObject.toString());
        httpsUtils.post(paramMap);
    }

    /***************************  选择条件 ********************************/
    /**
     * 国家/产品选择弹框
     *
     * @param options     条件选项
     * @param optionIndex 索引
     */
    private void showOptionDialog(final List<BaseDataBean> options, final int optionIndex) {
        // A fresh layout is inflated on each call, so the search text and list start from the full
        // option list every time.
        View contentView = inflater.inflate(R.layout.view_search_dealer_english_country, null);
        // 搜索框端
        ClearEditText conditionSearchText = (ClearEditText) contentView.findViewById(R.id.edit_partner_name);
        // 国家/产品选择列表
        RecyclerView conditionView = (RecyclerView) contentView.findViewById(R.id.rv_country);
        //搜索框一段
        LinearLayout searchLayout = (LinearLayout) contentView.findViewById(R.id.ll_search);
        //Title文本
        TextView titleText = (TextView) contentView.findViewById(R.id.deal_title_tv);
        //"筛选条件"下面的分割线
        View line = contentView.findViewById(R.id.line);
        //搜索框右边分割线
        View vline = contentView.findViewById(R.id.v_line);
        // Index 0, the country picker, shows the title, the divider and an editable search box.
        // Any other index keeps the search row visible but disabled, with the product hint.
        if (optionIndex == 0) {
            titleText.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            vline.setVisibility(View.VISIBLE);
            titleText.setText(R.string.search_english_dealer_country_condition);
            conditionSearchText.setHint(R.string.search_english_dealer_country_hint);
            conditionSearchText.setEnabled(true);
            conditionSearchText.setFocusable(true);
        } else {
            titleText.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            vline.setVisibility(View.VISIBLE);
            conditionSearchText.setHint(R.string.search_english_dealer_product_hint);
            conditionSearchText.setEnabled(false);
            conditionSearchText.setFocusable(false);
        }


        // 适配器
        final ConditionAdapter countryAdapter = new ConditionAdapter(activity, options, optionIndex);
        countryAdapter.setOnItemClickListener(this);
        //Recycler的优化设置
        conditionView.setHasFixedSize(true);
        //适配器
        conditionView.setAdapter(countryAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        //优化设置
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        conditionView.setLayoutManager(manager);
        conditionSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering always works on authProducts, the country list; only the country
                // picker (index 0) has an editable search box.
                if (!TextUtils.isEmpty(s)) {
                    //数据赛选
                    List<BaseDataBean> filterCountries = filterOptions(s, baseData.getAuthProducts());
                    //更新数据
                    countryAdapter.setItems(filterCountries);
                } else {
                    // Clearing the text restores the full country list.
                    countryAdapter.setItems(baseData.getAuthProducts());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //弹出
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil2.getScreenWidth(activity) - DensityUtil2.dp2px(activity, 288), DensityUtil2.dp2px(activity, 464));
        dialog.setContentView(contentView, layoutParams);
        dialog.show();
    }

    /**
     * 合作伙伴筛选弹框
     */
    private void showPartnerDialog() {
        // View
        View contentView = inflater.inflate(R.layout.view_search_dealer_english_partner, null);
        // Kept in a field; the indicator helper below binds it to the tab strip.
        viewPager = (ViewPager) contentView.findViewById(R.id.tab_viewPager);
        // 标题栏
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) contentView.findViewById(R.id.tab_indicator);
        // 数据适配器(Tier-1、Tier-2、Solution partner、Service Partner、Halp)
        tier1Adapter = new ConditionAdapter(activity, baseData.getRegions(), 1, "Tier-1");
        tier2Adapter = new ConditionAdapter(activity, baseData.getStatuses(), 1, "Tier-2");
        solutionPartnerAdapter = new ConditionAdapter(activity, baseData.getPartnerTypes(), 1, "Solution partner");
        servicePartnerAdapter = new ConditionAdapter(activity, baseData.getCategories(), 1, "Service Partner");
        halpAdapter = new ConditionAdapter(activity, baseData.getSpecializations(), 1, "HALP");

        //回调
        tier1Adapter.setOnItemClickListener(this);
        tier2Adapter.setOnItemClickListener(this);
        solutionPartnerAdapter.setOnItemClickListener(this);
        servicePartnerAdapter.setOnItemClickListener(this);
        halpAdapter.setOnItemClickListener(this);

        //渐变
        TextColorChanger selectChanger = new TextColorChanger().setColorRange(getResources2().getColor(R.color.setting_user_bg), getResources2().getColor(R.color.top_gray));
        indicatorView.setOnTransitionListener(selectChanger);//文本颜色变化
        //自定义滑动条
        ScaleAndColorBar bar = new ScaleAndColorBar(activity, getResources2().getColor(R.color.setting_user_bg), DensityUtil2.dp2px(activity, 2));
        // The sliding bar under the selected tab is given a fixed width of 24dp.
        bar.setCustomerWidth(DensityUtil2.dp2px(activity, 24));
        indicatorView.setScrollBar(bar);//滑动条

        // A limit equal to the tab count (5) keeps every partner page alive while the user swipes.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        IndicatorHelper indicatorHelper = new IndicatorHelper(indicatorView, viewPager);
        indicatorHelper.setOnIndicatorPageChangeListener(this);
        // Tabs and pages are produced by TabAdapter.
        indicatorHelper.setAdapter(new TabAdapter());
        // 对话框
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil2.getScreenWidth(activity) - DensityUtil2.dp2px(activity, 288), DensityUtil2.dp2px(activity, 464));
        dialog.setContentView(contentView, layoutParams);
        dialog.show();
    }

    /**
     * 数据筛选
     *
     * @param s     字符
     * @param items 数据
     * @return 筛选之后的数据
     */
    private List<BaseDataBean> filterOptions(CharSequence s, List<BaseDataBean> items) {
        // Keeps, in their original order, the items whose English value contains the typed text,
        // ignoring case. For example, typing "KEN" keeps an item named "Kenya" because "kenya"
        // contains "ken". No matches returns an empty list.
        List<BaseDataBean> filterList = new ArrayList<BaseDataBean>(15);
        for (BaseDataBean baseDataBean : items) {
            String dataValue = baseDataBean.getDataValueEN().toLowerCase();//再转换成小写
            if (dataValue.contains(s.toString().toLowerCase()))
                filterList.add(baseDataBean);
        }
        return filterList;
    }

    /**
     * Supplies the five partner tabs and their pages from tabTitles and the adapters that
     * showPartnerDialog builds.
     */
    private class TabAdapter extends IndicatorPagerAdapter {

        @Override
        public int getCount() {
            // The tab count comes from tabTitles, so the array and the adapter chain in
            // getPageView must stay the same length.
            return tabTitles.length;
        }

        @Override
        public View getTabView(int position, View view, ViewGroup container) {
            // A recycled tab view is reused, and only its label is changed.
            if (view == null) {
                view = inflater.inflate(R.layout.dealer_tab_item, container, false);
            }
            //文本
            TextView homeViewTabName = (TextView) view.findViewById(R.id.dealer_item_name);
            homeViewTabName.setText(tabTitles[position]);
            return view;
        }

        @Override
        public View getPageView(int position, View view, ViewGroup container) {
            if (view == null) {
                // A new page is made only when none is recycled; either way the page gets the
                // adapter for its position.
                partnerTypeView = new PartnerTypeView(activity);
            } else {
                partnerTypeView = (PartnerTypeView) view;
            }
            // Positions 0 to 4 map to the adapters in tabTitles order; a null adapter leaves the
            // page without a new adapter.
            if (position == 0 && tier1Adapter != null) {
                partnerTypeView.setAdapter(tier1Adapter);
            } else if (position == 1 && tier2Adapter != null) {
                partnerTypeView.setAdapter(tier2Adapter);
            } else if (position == 2 && solutionPartnerAdapter != null) {
                partnerTypeView.setAdapter(solutionPartnerAdapter);
            } else if (position == 3 && servicePartnerAdapter != null) {
                partnerTypeView.setAdapter(servicePartnerAdapter);
            } else if (position == 4 && halpAdapter != null) {
                partnerTypeView.setAdapter(halpAdapter);
            }
            return partnerTypeView;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }

    /**
     * 参数传递
     */
    private void submitSearch() {
        // Builds the bundle for DealerSearchFragment2; keys for unselected optional conditions are
        // left out, except "partner" and "partnerSource", which are always present.
        Bundle bundle = new Bundle();

        // docName is included only after the product summary has loaded.
        if (productInfo != null) {
            bundle.putString("docName", productInfo.getDocName());
        }
        //国家
        if (selectedCountry != null) {
            // countryCode carries the country's English display value, not its data code.
            bundle.putString("countryCode", selectedCountry.getDataValueEN());
        }
        //partner名
        bundle.putString("partner", partnerNameEdit.getText().toString().trim()); // partner名
        //partner的类型
        bundle.putString("partnerSource", partnerSource); // Partner来源
        //分组
        if (null != selectedPartnerType) {
            bundle.putString("partnerType", selectedPartnerType.getDataValueEN()); // Partner类型
        }
        //产品
        if (selectedProduct != null) {
            // Product is the one condition sent by its data code instead of its English value.
            bundle.putString("product", selectedProduct.getDataCode());
        }
        //区分来源
        bundle.putInt("from",fromType);
        DealerSearchFragment2 listFragment = new DealerSearchFragment2();
        listFragment.setParams(bundle);
        ((MainActivity) activity).showFragmentThrottled(listFragment, "SearchEnglishListFragment");
    }

}
