/*
 * Drives the dealer search form: it binds the form's views and refills them from the last search
 * saved in SharedPreferences and from the opening Bundle. When the user searches, it packs the
 * chosen conditions into a Bundle and hands it to a SaveStateCallback. Choice lists come from a
 * ConditionLists taken from the SCTApplication cache or, failing that, fetched by an HttpsClient
 * request whose reply arrives in callBack; a second request fetches product details when an entity
 * was passed in. The expected order is construction, optional restoreState, then createView, which
 * runs findViews, init and setListeners in turn. Each chosen condition is kept as a BaseDataBean
 * tag on its text view, and buildSearchCriteria reads that tag, not the shown text.
 */
package com.huawei.hwebgappstorepad.control.core.dealer;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionListener;
import com.huawei.hwebgappstorepad.control.common.callback.SaveStateCallback;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.BaseDataBean;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.ConditionLists;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstorepad.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商搜索页面输入界面
 */
public class DealerSearchPage implements JsonCallback, DaoExecuter.DaoExecuterCallBack, SearchDealerCore.LocationCallback
{
    /**
     * Obtained only at the end of init, so onSearchClick must not run before createView.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Root view given to createView; every findViews lookup, hide and show act on it.
     */
    private View pullRefreshLayout;
    private LinearLayout searchLayout;
    /**
     * Each options container is paired with the arrow declared after it; collapseOthers keeps them
     * in two parallel arrays, and a container that has child views counts as open.
     */
    private LinearLayout countryOptions;//自动下列显示选项父布局
    private ImageView countryArrow;//自动下列显示选项箭头
    private LinearLayout authLevelOptions;//自动下列显示选项父布局
    private ImageView authLevelArrow;//自动下列显示选项箭头
    private LinearLayout authProductOptions;
    private ImageView authProductArrow;
    private LinearLayout cspOptions;
    private ImageView cspArrow;
    private LinearLayout planOptions;
    private ImageView planArrow;

    private Button searchButton;

    private View productDetailLayout;
    private ImageView productImage;
    private TextView productTitleText;
    private TextView productContentText;

    private ImageView voiceIcon;
    private ImageView searchDelIcon;

    private EditText cityEdit;
    private ImageView editDelIcon;
    private ClearEditText partnerNameEdit;

    private TextView countryText;
    private TextView authLevelText;
    private TextView authProductText;
    private TextView cspText;
    private TextView planText;

    private LinearLayout countryLayout;
    private LinearLayout saleLayout;
    private LinearLayout serviceLayout;
    private TextView dealerTypeText;
    private LinearLayout zsNoLayout;
    private LinearLayout authLevelLayout;
    private LinearLayout authProductLayout;
    private LinearLayout cspLayout;
    private LinearLayout planLayout;
    private ClearEditText addressEdit;
    private ClearEditText zsNoEdit;
    private View lastLineServiceView;

    /**
     * Filled from the "speekResult" argument by readArguments or applySpeechResult; only
     * applySpeechResult copies it into the partner name field.
     */
    private String speechResult;
    /**
     * Parses both server replies and is the object the location-to-city lookup runs on.
     */
    private SearchDealerCore searchDealerCore;

    /**
     * Starts as "" and is set from the "provice" argument or setProvince; restoreSelections turns
     * a null value back into "" before matching.
     */
    private String province = "";
    /**
     * One instance made in the constructor and refilled by every submitSearch before it goes into
     * the result Bundle.
     */
    private UserLocationInfo locationInfo;
    private UserLocationInfo locationResult;
    /**
     * Replaced by each request method, so it refers only to the most recently started request.
     */
    private HttpsClient httpClient;

    /**
     * Set from the "entity" argument; when non-null it shows the product panel, adds height and
     * triggers requestProductInfo.
     */
    private DataInfo detailInfo;
    /**
     * Stays null until a request code 3 reply is parsed; once set, submitSearch forwards it as
     * "entity".
     */
    private DataInfo productInfo;
    private Activity activity;
    private DaoExecuter daoExecuter;
    // 参数
    private Bundle arguments;
    // 用户操作记录
    private OperationLogManager operationLogManager;
    /**
     * Choice values read from SharedPreferences by restoreSearchFields and kept here so
     * restoreSelections can apply them later, after the condition lists arrive asynchronously.
     */
    private String savedAuthLevel = "";
    private String savedAuthProduct = "";
    private String savedCsp = "";
    private String savedPlan = "";

    /**
     * Null until taken from the application cache or parsed from the reply; every condition click
     * handler checks it for null before opening a list.
     */
    private ConditionLists conditionLists;//从接口返回过来的条件
    /**
     * 经销商类型：0-销售经销商，1-服务经销商
     */
    private int dealerType = 0;

    /**
     * The only way a search leaves this page; if it is unset, submitSearch builds the Bundle and
     * nothing receives it.
     */
    private SaveStateCallback saveStateCallback;

    /**
     * Must be set before any click reaches the voice icon case, since that case calls it without a
     * null check.
     */
    private ActionListener actionListener;

    public void setSaveStateCallback(SaveStateCallback saveStateCallback)
    {
        this.saveStateCallback = saveStateCallback;
    }

    public void setActionListener(ActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    /**
     * Builds the non-view helpers only; views stay null until createView, so no view method may be
     * called before then.
     */
    public DealerSearchPage(SCTFragmentActivity activity, int dealerType)
    {
        this.activity = activity;
        this.dealerType = dealerType;
        operationLogManager = OperationLogManager.getInstance(this.activity.getApplicationContext());
        daoExecuter = DaoExecuter.getNewInstance();
        locationInfo = new UserLocationInfo();
        searchDealerCore = new SearchDealerCore(this.activity);
        searchDealerCore.setLocationCallback(this);
    }

    /**
     * Must run before createView so that readArguments, inside init, sees these arguments and the
     * layout uses this dealer type; a missing "curDealerType" falls back to 0.
     */
    public void restoreState(Bundle arguments)
    {
        //1 获取用户在跳转之前输入的值
        this.arguments = arguments;
        dealerType = arguments.getInt("curDealerType", 0);
    }

    /**
     * findViews must come first because init writes into the found views, and setListeners
     * attaches to them last.
     */
    public View createView(View rootView)
    {
        pullRefreshLayout = rootView;
        findViews();
        init();
        setListeners();
        return rootView;
    }

    /**
     * Looks up every view under the root once; later methods use these fields without null checks.
     */
    public void findViews()
    {
        //搜索的布局
        searchLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.layout_shopping_search);
        countryOptions = (LinearLayout) pullRefreshLayout.findViewById(R.id.ll_country);
        countryArrow = (ImageView) pullRefreshLayout.findViewById(R.id.iv_country);
        authLevelOptions = (LinearLayout) pullRefreshLayout.findViewById(R.id.ll_authentication_level);
        authLevelArrow = (ImageView) pullRefreshLayout.findViewById(R.id.iv_authentication_level);
        authProductOptions = (LinearLayout) pullRefreshLayout.findViewById(R.id.ll_auth_product);
        authProductArrow = (ImageView) pullRefreshLayout.findViewById(R.id.iv_auth_product);
        cspOptions = (LinearLayout) pullRefreshLayout.findViewById(R.id.ll_csp_level);
        cspArrow = (ImageView) pullRefreshLayout.findViewById(R.id.iv_csp_level);
        planOptions = (LinearLayout) pullRefreshLayout.findViewById(R.id.ll_plan);
        planArrow = (ImageView) pullRefreshLayout.findViewById(R.id.iv_plan);

        //查询按钮
        searchButton = (Button) pullRefreshLayout.findViewById(R.id.search_btn);

        //产品详情布局
        productDetailLayout = pullRefreshLayout.findViewById(R.id.layout_product_detail);
        productImage = (ImageView) pullRefreshLayout.findViewById(R.id.image_product_detail);
        productTitleText = (TextView) pullRefreshLayout.findViewById(R.id.tex_product_title);
        productContentText = (TextView) pullRefreshLayout.findViewById(R.id.tex_product_content);

        //图标
        voiceIcon = (ImageView) pullRefreshLayout.findViewById(R.id.search_image_voice);
        searchDelIcon = (ImageView) pullRefreshLayout.findViewById(R.id.search_image_del);
        cityEdit = (EditText) pullRefreshLayout.findViewById(R.id.edit_city);
        editDelIcon = (ImageView) pullRefreshLayout.findViewById(R.id.edit_image_del);

        //其他条件
        countryText = (TextView) pullRefreshLayout.findViewById(R.id.tex_country_silent);
        countryLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.layout_country);
        partnerNameEdit = (ClearEditText) pullRefreshLayout.findViewById(R.id.edit_partner_name);

        countryText = (TextView) pullRefreshLayout.findViewById(R.id.tex_country_silent);
        authLevelText = (TextView) pullRefreshLayout.findViewById(R.id.tex_authentication_level);
        authProductText = (TextView) pullRefreshLayout.findViewById(R.id.tex_auth_product);
        cspText = (TextView) pullRefreshLayout.findViewById(R.id.tex_csp_level);
        planText = (TextView) pullRefreshLayout.findViewById(R.id.tex_plan);
        countryLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.layout_country);
        saleLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.ll_sale);
        serviceLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.ll_service);
        dealerTypeText = (TextView) pullRefreshLayout.findViewById(R.id.tv_dealer_type);
        zsNoLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.ll_zs_no);
        authProductLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.layout_auth_product);
        lastLineServiceView = pullRefreshLayout.findViewById(R.id.v_last_line_service);
        planLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.layout_plan);

        authLevelLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.layout_authentication_level);
        cspLayout = (LinearLayout) pullRefreshLayout.findViewById(R.id.layout_csp_level);

        addressEdit = (ClearEditText) pullRefreshLayout.findViewById(R.id.edit_address);
        zsNoEdit = (ClearEditText) pullRefreshLayout.findViewById(R.id.edit_zs_no);

    }

    /**
     * restoreSearchFields runs before updateProductDetail because its readArguments call sets
     * detailInfo, which updateProductDetail checks.
     */
    public void init()
    {
        // 1、恢复上次查询条件
        restoreSearchFields();
        // 2、显示产品详情
        updateProductDetail();
        // 3、记录日志
        operationLogManager.saveAction(null, null, 12001, 5, 0);
        inputMethodManager = (InputMethodManager) pullRefreshLayout.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 恢复上次查询条件
     */
    public void restoreSearchFields()
    {
        // Sets province, detailInfo and speechResult from the arguments before any field below is
        // filled.
        readArguments();
        String name = SharedPreferenceUtils.getString4(activity, "Search_map_name");
        String address = SharedPreferenceUtils.getString4(activity, "Search_map_address");
        savedAuthLevel = SharedPreferenceUtils.getString4(activity, "Search_map_auth_level");
        savedAuthProduct = SharedPreferenceUtils.getString4(activity, "Search_map_auth_product");
        String zsNo = SharedPreferenceUtils.getString4(activity, "Search_map_zs_no");
        savedCsp = SharedPreferenceUtils.getString4(activity, "Search_map_csp");
        savedPlan = SharedPreferenceUtils.getString4(activity, "Search_map_plan");
        // Shows the raw province first; restoreSelections may replace it with the matching bean's
        // localized value and tag.
        countryText.setText(TextUtils.isEmpty(province) ? "" : province);
        partnerNameEdit.setText(TextUtils.isEmpty(name) ? "" : name);
        addressEdit.setText(address);
        zsNoEdit.setText(zsNo);
        //判断如果应用内存有缓存国家/省份列表则直接过去内存缓存
        if (SCTApplication.dealerType == 0 && SCTApplication.dealerBeanCH != null)
        {
            // SCTApplication.dealerType picks the cache: 0 uses the CH lists, 1 the EN lists; for
            // any other value, or an empty cache, the field keeps its current value.
            conditionLists = SCTApplication.dealerBeanCH;
        }
        else if (1 == SCTApplication.dealerType && SCTApplication.dealerBeanEN != null)
        {
            conditionLists = SCTApplication.dealerBeanEN;
        }

        try
        {
            // With lists in hand the choices are restored at once; otherwise a fetch starts, and
            // callBack restores them when the reply arrives.
            if (conditionLists != null)
            {
                restoreSelections();
            }
            else
            {
                requestBaseData();
            }
        }
        catch (Exception e)
        {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Runs from restoreSearchFields, from callBack code 2 and from setProvince, and sets the
     * select flag on every bean each time, so it can be repeated safely.
     */
    private void restoreSelections()
    {
        try
        {
            // Normalizes a null province so the contains and equalsIgnoreCase calls below get a
            // string.
            if (TextUtils.isEmpty(province))
            {
                // 如果省份传递过来为空，则保存空值
                province = "";
            }
            // Matches by substring or code: province "X Province" selects a bean whose CH or EN
            // value is "X". Every matching bean is flagged selected, but the last match in list
            // order supplies the text and tag. This list is the one the country click handler
            // opens.
            for (BaseDataBean bean : conditionLists.getAuthProducts())
            {
                if (province.contains(bean.getDataValueCH()) || province.contains(bean.getDataValueEN())
                        || province.equalsIgnoreCase(bean.getDataCode()))
                {
                    bean.setSelect(true);
                    countryText.setText(SCTApplication.dealerType == 0 ? bean.getDataValueCH() : bean.getDataValueEN());
                    countryText.setTag(R.id.data, bean);
                }
                else
                {
                    bean.setSelect(false);
                }
            }
            // Each pairing matches the list its layout's click handler opens; the saved string is
            // compared with the bean's data code.
            restoreOption(conditionLists.getCountries(), savedAuthLevel, authLevelText);
            restoreOption(conditionLists.getAuthLevels(), savedAuthProduct, authProductText);
            restoreOption(conditionLists.getCspLevels(), savedCsp, cspText);

            // Plan choices are matched by their CH or EN value rather than by code, because
            // buildSearchCriteria stores the plan's value under "Search_map_plan".
            for (BaseDataBean bean : conditionLists.getPrograms())
            {
                if (!TextUtils.isEmpty(savedPlan)
                        && (savedPlan.equalsIgnoreCase(bean.getDataValueCH()) || savedPlan.equalsIgnoreCase(bean
                                .getDataValueEN())))
                {
                    bean.setSelect(true);
                    planText.setText(SCTApplication.dealerType == 0 ? bean.getDataValueCH() : bean.getDataValueEN());
                    planText.setTag(R.id.data, bean);
                }
                else
                {
                    bean.setSelect(false);
                }
            }
        }
        catch (Exception e)
        {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * Flags at most the beans whose code equals saveValue, ignoring case; for example, saved "A1"
     * selects a bean with code "a1". An empty saveValue clears every flag and leaves the text view
     * unchanged. A null list is caught and logged.
     */
    private void restoreOption(List<BaseDataBean> list, String saveValue, TextView textView)
    {
        try
        {
            for (BaseDataBean bean : list)
            {
                if (!TextUtils.isEmpty(saveValue) && saveValue.equalsIgnoreCase(bean.getDataCode()))
                {
                    bean.setSelect(true);
                    textView.setText(SCTApplication.dealerType == 0 ? bean.getDataValueCH() : bean.getDataValueEN());
                    textView.setTag(R.id.data, bean);
                }
                else
                {
                    bean.setSelect(false);
                }
            }
        }
        catch (Exception e)
        {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * 处理语音识别后的结果
     */
    public void applySpeechResult(Bundle arguments)
    {
        // Does nothing unless the key is present; a value that StringUtils2.isEmptyOrNullLiteral
        // rejects leaves the current partner name in place.
        if (arguments == null || !arguments.containsKey("speekResult"))
        {
            return;
        }
        speechResult = arguments.getString("speekResult");
        if (!StringUtils2.isEmptyOrNullLiteral(speechResult))
        {
            partnerNameEdit.setText(speechResult);
        }
    }

    /**
     * Hides or shows only the root view; all state and stored choices stay as they are.
     */
    public void hide()
    {
        pullRefreshLayout.setVisibility(View.GONE);
    }

    public void show()
    {
        pullRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取参数
     */
    private void readArguments()
    {
        // Only keys that are present overwrite fields, so missing keys keep earlier values.
        Bundle arguments = this.arguments;
        if (arguments != null)
        {
            if (arguments.containsKey("entity"))
            {
                detailInfo = (DataInfo) arguments.getSerializable("entity");
            }
            if (arguments.containsKey("speekResult"))
            {
                speechResult = arguments.getString("speekResult");
            }
            // Read under the key spelled "provice", which is the key callers must use.
            if (arguments.containsKey("provice"))
            {
                province = arguments.getString("provice");
            }
        }
    }

    /**
     * 请求产品的详细信息
     */
    private void requestProductInfo()
    {
        // Request code 3 routes the reply to callBack's product case; the only caller runs this
        // when detailInfo is non-null, which the lines below need.
        httpClient = new HttpsClient("baseInfo/findDocInfoList", this, activity, 3, false);
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject requestParamaters = new JSONObject();
        JSONArray jsonArray;
        try
        {
            jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("docName", detailInfo.getDocName());
            json.put("docTypeId", detailInfo.getType());
            jsonArray.put(json);
            requestParamaters.put("requestDocList", jsonArray);
        }
        catch (JSONException e)
        {
            LogUtils2.logInfo(e.getMessage());
        }
        LogUtils2.logInfo("请求产品:" + requestParamaters.toString());
        params.put("requestParamaters", requestParamaters.toString());
        httpClient.post(params);
    }

    /**
     * 上传参数，请求基本国家城市数据
     */
    private void requestBaseData()
    {
        // Request code 2 routes the reply to callBack, which parses it, caches it in
        // SCTApplication and restores the selections.
        httpClient = new HttpsClient("public/baseData", this, activity, 2, false);
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject requestParamaters = new JSONObject();
        JSONArray jsonArray;
        try
        {
            // The language value is SCTApplication.dealerType, the same flag that chooses the CH
            // or EN cache.
            requestParamaters.put("language", SCTApplication.dealerType);
            requestParamaters.put("pageSize", "");
            requestParamaters.put("currentPage", "");
            requestParamaters.put("doPaging", "0");
            requestParamaters.put("appType", "2");
            requestParamaters.put("interfaceVersion", "3.0.0.001");
            jsonArray = new JSONArray();
            // Sends the five type strings "1001" through "1005"; the upper bound is exclusive.
            for (int i = 1001; i < 1006; i++)
            {
                jsonArray.put(String.valueOf(i));
            }
            requestParamaters.put("type", jsonArray);
        }
        catch (JSONException e)
        {
            LogUtils2.logInfo(e.toString());
        }
        LogUtils2.logInfo("请求国家/省份:" + requestParamaters.toString());
        params.put("requestParamaters", requestParamaters.toString());
        httpClient.post(params);
    }

    /**
     * Updates the type-dependent layout first, then shows product details from memory or starts a
     * fetch whose reply calls showProductInfo.
     */
    private void updateProductDetail()
    {
        //显示经销商类型界面
        updateDealerTypeLayout();
        //是否显示产品详情的布局
        if (detailInfo != null)
        {
            productDetailLayout.setVisibility(View.VISIBLE);
            if (productInfo == null)
            {
                requestProductInfo();
            }
            else
            {
                showProductInfo();
            }
        }
        else
        {
            productDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置经销商页面类型
     * 1、更改标题UI：销售经销商、服务经销商
     * 2、更改页面的高度
     * 3、初始化页面控件的可见状态
     */
    public void updateDealerTypeLayout()
    {
        LogUtils2.logError("curDealerType =" + dealerType);
        // The page type, 0 for sale and anything else for service, picks the section;
        // SCTApplication.dealerType then picks the language-only rows within it.
        if (dealerType == 0)
        {
            //销售经销商
            dealerTypeText.setText(activity.getResources().getString(R.string.dealer_type_sale));
            saleLayout.setVisibility(View.VISIBLE);
            serviceLayout.setVisibility(View.GONE);

            // Shown only for the Chinese setting, matching buildSearchCriteria, which reads this
            // field only when SCTApplication.dealerType is 0.
            zsNoLayout.setVisibility(SCTApplication.dealerType == 0 ? View.VISIBLE : View.GONE);

            //授权产品的条件仅限英文版本展示和查询，中文版本不展示
            authProductLayout.setVisibility(SCTApplication.dealerType != 0 ? View.VISIBLE : View.GONE);
        }
        else
        {
            //服务经销商
            dealerTypeText.setText(activity.getResources().getString(R.string.dealer_type_service));
            saleLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.VISIBLE);
            lastLineServiceView.setVisibility(SCTApplication.dealerType == 0 ? View.VISIBLE : View.GONE);

            // Plan is shown only for the Chinese setting, the same condition under which
            // buildSearchCriteria reads planText.
            planLayout.setVisibility(SCTApplication.dealerType != 0 ? View.GONE : View.VISIBLE);
        }
        ViewGroup.LayoutParams lp = searchLayout.getLayoutParams();
        // Worked example: a service page (1) under English (1) gives 372 dp; any sale page or the
        // Chinese setting gives 428. An entity adds 100, so the service page becomes 472.
        int height = dealerType == 0 || SCTApplication.dealerType == 0 ? 428 : 372;
        //显示产品详情时增加高度
        height = detailInfo == null ? height : height + 100;
        //初始化界面的高度
        lp.height = DensityUtil2.dpToPx(activity, height);
        searchLayout.setLayoutParams(lp);
    }

    /**
     * 显示产品详情
     */
    private void showProductInfo()
    {
        // Needs productInfo to be non-null; the two callers ensure it.
        String docTitle = productInfo.getDocTitle();
        String description = productInfo.getDescription();
        String imageUrl = productInfo.getImageUrl();
        // A title held as the literal text "null" is shown as empty, the same as a null.
        if (docTitle == null || "null".equals(docTitle))
        {
            productTitleText.setText("");
        }
        else
        {
            productTitleText.setText(productInfo.getDocTitle());
        }
        if (description == null || "null".equals(description))
        {
            productContentText.setText("");
        }
        else
        {
            productContentText.setText(productInfo.getDescription());
        }
        if (!StringUtils2.isEmptyOrNullLiteral(imageUrl))
        {
            // Casts the host to MainActivity, so this page needs one; with icon auto-download off,
            // the default icon is shown even when a URL exists.
            if (((MainActivity) activity).app.isAutoDownloadIcon())
            {
                ImageLoaderFactory.getDefault().load(activity, productImage, imageUrl, 1, null);
            }
            else
            {
                productImage.setImageResource(R.drawable.lv_icon_default);
            }
        }
        else
        {
            productImage.setImageResource(R.drawable.lv_icon_default);
        }
    }

    /**
     * 添加监听器
     */
    public void setListeners()
    {
        // The button and the five condition rows share one listener, which branches on view id.
        searchButton.setOnClickListener(clickListener);

        countryLayout.setOnClickListener(clickListener);
        authLevelLayout.setOnClickListener(clickListener);
        authProductLayout.setOnClickListener(clickListener);
        cspLayout.setOnClickListener(clickListener);
        planLayout.setOnClickListener(clickListener);

        //回车键触发搜索
        partnerNameEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Fires once per key release, not on the key press, so one Enter starts one
                // search; unlike the button, this path does not check the network.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    onSearchClick();
                }
                // Returning false lets the edit text handle the key normally as well.
                return false;
            }
        });
    }

    /**
     * 按钮及条件区域的点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The listener is a field initializer, so it already exists when setListeners runs
            // after construction.
            switch (view.getId())
            {
                case R.id.search_btn:
                    // With no network a toast is shown and the search is skipped entirely.
                    if (!NetworkUtils.isNetworkConnected(activity))
                    {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.setting_network_bad),
                                true);
                        return;
                    }
                    onSearchClick();
                    break;
                case R.id.search_image_voice:
                    actionListener.onAction();
                    break;
                // Clears the name and hides both icons.
                case R.id.search_image_del:
                    partnerNameEdit.setText("");
                    voiceIcon.setVisibility(View.GONE);
                    searchDelIcon.setVisibility(View.GONE);
                    break;
                case R.id.edit_image_del:
                    cityEdit.setText("");
                    break;
                case R.id.layout_country:
                    //隐藏软键盘
                    ((MainActivity) activity).hideSoftKeyboard();
                    // Each row opens only when the lists are loaded and the matching list is
                    // non-empty; otherwise the click does nothing beyond hiding the keyboard.
                    if (conditionLists != null && !ListUtils.isEmpty(conditionLists.getAuthProducts()))
                    {
                        toggleOptions(countryText, countryOptions, countryArrow, conditionLists.getAuthProducts());
                    }
                    break;
                case R.id.layout_authentication_level:
                    //隐藏软键盘
                    ((MainActivity) activity).hideSoftKeyboard();
                    if (conditionLists != null && !ListUtils.isEmpty(conditionLists.getCountries()))
                    {
                        toggleOptions(authLevelText, authLevelOptions, authLevelArrow, conditionLists.getCountries());
                    }
                    break;
                case R.id.layout_auth_product:
                    //隐藏软键盘
                    ((MainActivity) activity).hideSoftKeyboard();
                    if (conditionLists != null && !ListUtils.isEmpty(conditionLists.getAuthLevels()))
                    {
                        toggleOptions(authProductText, authProductOptions, authProductArrow,
                                conditionLists.getAuthLevels());
                    }
                    break;
                case R.id.layout_csp_level:
                    //隐藏软键盘
                    ((MainActivity) activity).hideSoftKeyboard();
                    if (conditionLists != null && !ListUtils.isEmpty(conditionLists.getCspLevels()))
                    {
                        toggleOptions(cspText, cspOptions, cspArrow, conditionLists.getCspLevels());
                    }
                    break;
                case R.id.layout_plan:
                    //隐藏软键盘
                    ((MainActivity) activity).hideSoftKeyboard();
                    if (conditionLists != null && !ListUtils.isEmpty(conditionLists.getPrograms()))
                    {
                        toggleOptions(planText, planOptions, planArrow, conditionLists.getPrograms());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Relies on inputMethodManager, set in init.
     */
    protected void onSearchClick()
    {
        inputMethodManager.hideSoftInputFromWindow(partnerNameEdit.getWindowToken(), 0);
        submitSearch();
    }

    /**
     * Works as a toggle: a container with children is closed; an empty one closes the others and
     * is filled with one row per option. Picking the row that is already chosen clears the choice.
     */
    private void toggleOptions(final TextView targetTextView, final LinearLayout container,
            final ImageView expandArrow, List<BaseDataBean> options)
    {
        // The empty-list toast is reachable only from other callers, since the click handlers
        // check for emptiness first.
        if (options == null || ListUtils.isEmpty(options))
        {
            ToastUtils.showToast(activity, R.string.haveno_data, true);
            return;
        }

        // Open means the container has child views; closing removes them and points the arrow
        // down.
        if (container.getChildCount() != 0)
        {
            container.removeAllViews();
            expandArrow.setImageResource(R.drawable.arrow_gray_down);
            return;
        }

        // Only one list is open at a time.
        collapseOthers(container);

        for (BaseDataBean baseDataBean : options)
        {

            // Each row is inflated with no parent, then added to the container below.
            TextView optionTextView = (TextView) ((TextView) activity.getLayoutInflater().inflate(
                    R.layout.activity_search_dealer_listview_item, null)).findViewById(R.id.tv_name);
            optionTextView.setText(SCTApplication.dealerType == 0 ? baseDataBean.getDataValueCH() : baseDataBean
                    .getDataValueEN());
            // The bean tag is how the row's click handler learns which option was chosen.
            optionTextView.setTag(R.id.data, baseDataBean);
            {
                optionTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        BaseDataBean optionTextViewTag = (BaseDataBean) view.getTag(R.id.data);
                        // Compares the chosen bean with the one already tagged on the target;
                        // equal means deselect, so the text and tag are cleared and the search
                        // drops that condition.
                        if (targetTextView.getTag(R.id.data) != null
                                && optionTextViewTag.equals(targetTextView.getTag(R.id.data)))
                        {
                            targetTextView.setText("");
                            targetTextView.setTag(R.id.data, null);
                        }
                        else
                        {
                            targetTextView.setText(SCTApplication.dealerType == 0 ? optionTextViewTag.getDataValueCH()
                                    : optionTextViewTag.getDataValueEN());
                            targetTextView.setTag(R.id.data, optionTextViewTag);
                        }

                        // Any pick closes the list and resets its arrow.
                        container.removeAllViews();
                        expandArrow.setImageResource(R.drawable.arrow_gray_down);
                    }
                });
            }
            container.addView(optionTextView);
        }
        expandArrow.setImageResource(R.drawable.arrow_gray_up);
    }

    /**
     * 折叠其他条件展开的选项
     */
    private void collapseOthers(LinearLayout currentOption)
    {

        // The arrays are parallel: index i pairs a container with its arrow, and the order must
        // match across both.
        final LinearLayout options[] = { countryOptions, authLevelOptions, authProductOptions, cspOptions, planOptions };
        final ImageView arrows[] = { countryArrow, authLevelArrow, authProductArrow, cspArrow, planArrow };
        for (int i = 0; i < options.length; i++)
        {
            // Uses reference comparison, so only the exact container passed in stays open.
            if (currentOption != options[i])
            {
                options[i].removeAllViews();
                arrows[i].setImageResource(R.drawable.arrow_gray_down);
            }
        }
    }

    /**
     * Order matters: the criteria are built, which also saves them to SharedPreferences, before
     * the callback receives the Bundle.
     */
    private void submitSearch()
    {
        final StringBuffer log = new StringBuffer().append(12001).append('_').append(5).append('_')
                .append(3000);
        // The flag string is assembled as 12001, 5 and 3000 joined by underscores, giving
        // "12001_5_3000".
        AppFlags.configure(activity, log.toString());
        String partnerName = partnerNameEdit.getText().toString().trim();
        String country = countryText.getText().toString();
        // Country comes from the shown text, not the tag, so a typed or located province is sent
        // as is.
        if (country.isEmpty())
        {
            locationInfo.setCountry("");
        }
        else
        {
            locationInfo.setCountry(country);
        }
        String city = "";
        if (city.isEmpty())
        {
            locationInfo.setCity("");
        }
        else
        {
            locationInfo.setCity("");
        }
        // The name was trimmed above, so a name of only spaces is sent as empty.
        if (partnerName.isEmpty())
        {
            locationInfo.setPartnerName("");
        }
        else
        {
            locationInfo.setPartnerName(partnerName);
        }
        operationLogManager.saveAction(locationInfo.getCountry(), locationInfo.getPartnerName(), 12001, 5, 3000);
        Bundle bundle = new Bundle();
        bundle.putSerializable("locationInfo", locationInfo);
        bundle.putString("city", locationInfo.getCity());
        // The entity is forwarded only after the product reply has arrived.
        if (productInfo != null)
        {
            bundle.putSerializable("entity", productInfo);
        }
        // Each call builds a new SearchCriteriaBean from the current views and tags.
        bundle.putSerializable("searchCriteriaBean", buildSearchCriteria());
        bundle.putInt("curDealerType", dealerType);
        LogUtils2.logError("getSearchCriteriaBean = " + buildSearchCriteria().toString());
        //执行Callback，执行跳转到结果界面
        if (saveStateCallback != null)
        {
            // Without a callback the search has no further effect beyond the log and the saved
            // preferences.
            saveStateCallback.onSaveState(bundle);
        }
    }

    /**
     * 获取用户输入的新条件并且保存
     * 
     * @return 返回搜索条件
     */
    private SearchCriteriaBean buildSearchCriteria()
    {
        // Reads the tags, not the text, so only choices picked from a list or restored by code
        // count. Each value is written to SharedPreferences under the key restoreSearchFields
        // reads.
        SearchCriteriaBean sBean = new SearchCriteriaBean();
        sBean.setDealerType(dealerType);
        // An exception partway through is logged, and the partly filled bean is still returned
        // with the earlier preferences already written.
        try
        {
            sBean.setAddress(addressEdit.getText().toString().trim());
            SharedPreferenceUtils.putString(activity, "Search_map_address", addressEdit.getText().toString()
                    .trim());
            // With no tag, the key is reset to "" so the next restore selects nothing for it.
            if ((BaseDataBean) countryText.getTag(R.id.data) != null)
            {
                sBean.setCountry((BaseDataBean) countryText.getTag(R.id.data));
                SharedPreferenceUtils.putString(activity, "Search_map_country",
                        ((BaseDataBean) countryText.getTag(R.id.data)).getDataCode());
            }
            else
            {
                SharedPreferenceUtils.putString(activity, "Search_map_country", "");
            }
            sBean.setPartnerName(partnerNameEdit.getText().toString().trim());
            SharedPreferenceUtils
                    .putString(activity, "Search_map_name", partnerNameEdit.getText().toString().trim());
            // Sale pages store auth level plus either the number field or auth product; service
            // pages store CSP and, for Chinese only, plan. This matches the rows
            // updateDealerTypeLayout shows.
            if (dealerType == 0)
            {
                //销售经销商
                if ((BaseDataBean) authLevelText.getTag(R.id.data) != null)
                {
                    sBean.setAuthLevel((BaseDataBean) authLevelText.getTag(R.id.data));
                    SharedPreferenceUtils.putString(activity, "Search_map_auth_level",
                            ((BaseDataBean) authLevelText.getTag(R.id.data)).getDataCode());
                }
                else
                {
                    SharedPreferenceUtils.putString(activity, "Search_map_auth_level", "");
                }

                if (SCTApplication.dealerType == 0)
                {
                    sBean.setZsNo(zsNoEdit.getText().toString().trim());
                    SharedPreferenceUtils.putString(activity, "Search_map_zs_no", zsNoEdit.getText().toString()
                            .trim());
                }
                else
                {
                    if ((BaseDataBean) authProductText.getTag(R.id.data) != null)
                    {
                        sBean.setAuthProduct((BaseDataBean) authProductText.getTag(R.id.data));
                        SharedPreferenceUtils.putString(activity, "Search_map_auth_product",
                                ((BaseDataBean) authProductText.getTag(R.id.data)).getDataCode());
                    }
                    else
                    {
                        SharedPreferenceUtils.putString(activity, "Search_map_auth_product", "");
                    }

                }
            }
            else
            {
                //服务经销商
                if ((BaseDataBean) cspText.getTag(R.id.data) != null)
                {
                    sBean.setCspLevel((BaseDataBean) cspText.getTag(R.id.data));
                    SharedPreferenceUtils.putString(activity, "Search_map_csp",
                            ((BaseDataBean) cspText.getTag(R.id.data)).getDataCode());
                }
                else
                {
                    SharedPreferenceUtils.putString(activity, "Search_map_csp", "");
                }
                if (SCTApplication.dealerType == 0)
                {
                    if ((BaseDataBean) planText.getTag(R.id.data) != null)
                    {
                        sBean.setProgram((BaseDataBean) planText.getTag(R.id.data));
                        // Stores the CH value, or the EN value when CH is empty, since
                        // restoreSelections matches plans by value.
                        SharedPreferenceUtils.putString(
                                activity,
                                "Search_map_plan",
                                !TextUtils.isEmpty(((BaseDataBean) planText.getTag(R.id.data)).getDataValueCH()) ? ((BaseDataBean) planText
                                        .getTag(R.id.data)).getDataValueCH()
                                        : ((BaseDataBean) planText.getTag(R.id.data)).getDataValueEN());
                    }
                    else
                    {
                        SharedPreferenceUtils.putString(activity, "Search_map_plan", "");
                    }

                }
            }
        }
        catch (Exception e)
        {
            LogUtils2.logInfo(e.getMessage());
        }
        return sBean;
    }

    //回调接口，获取定位信息判断用户所属地区，添加到地址信息中
    @Override
    public void onLocationFound(int requestCode, Location location)
    {
        // Any failure, such as a null location, is logged and no lookup starts.
        try
        {
            LatLng xy = new LatLng(location.getLatitude(), location.getLongitude());
            // Hands the coordinates and request code to daoExecuter with the method name
            // "locationTurnToCity"; onExecuterCallBack handles request code 0 as a
            // UserLocationInfo.
            daoExecuter.add(searchDealerCore, "locationTurnToCity", this, requestCode, xy);
        }
        catch (Exception e)
        {
            LogUtils2.logInfo(e.toString());
        }
    }

    //回调接口，获取解析出来的地区数据，显示在界面上
    @Override
    public void onExecuterCallBack(Object model, int requestCode)
    {
        // Only request code 0 is handled; other codes are ignored.
        switch (requestCode)
        {
            case 0:
                locationResult = (UserLocationInfo) model;
                if (locationResult != null)
                {
                    cityEdit.setText(locationResult.getCity());
                    String province = locationResult.getProvince();
                    String city = locationResult.getCountry();
                    // The country field changes only when a province is present: Chinese shows the
                    // province and English shows the country, held in the local named city.
                    if (province != null && !"".equals(province))
                    {
                        if (SCTApplication.dealerType == 0)
                        {
                            //中文
                            countryText.setText(province);

                        }
                        else
                        {
                            //英文
                            countryText.setText(city);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks without a model are ignored.
     */
    @Override
    public void onExecuterCallBack(int requestCode)
    {
    }

    @Override
    public void callBack(JSONObject result, int requestCode)
    {
        // Code 2 is the base data reply from requestBaseData and code 3 the product reply from
        // requestProductInfo.
        switch (requestCode)
        {
            case 2:
                conditionLists = searchDealerCore.parseJsonBaseData(result);
                // Caches the parsed lists application-wide so later pages skip the request.
                SCTApplication.setDealerBean(conditionLists);
                restoreSelections();
                break;
            case 3:
                LogUtils2.logInfo("查询经销商获取产品:" + result);
                productInfo = searchDealerCore.parseJsonProduct(result);
                showProductInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Errors are ignored, so a failed base data request with no cache leaves conditionLists null
     * and the condition rows closed.
     */
    @Override
    public void callError(Throwable throwable, int requestCode)
    {
    }

    /**
     * 清空搜索条件
     */
    public void clearSearchFields()
    {
        // Resets every stored search key, so the next restoreSearchFields starts empty.
        SharedPreferenceUtils.putString(activity, "Search_map_name", "");
        SharedPreferenceUtils.putString(activity, "Search_map_country", "");
        SharedPreferenceUtils.putString(activity, "Search_map_city", "");
        SharedPreferenceUtils.putString(activity, "Search_map_address", "");
        SharedPreferenceUtils.putString(activity, "Search_map_auth_level", "");
        SharedPreferenceUtils.putString(activity, "Search_map_zs_no", "");
        SharedPreferenceUtils.putString(activity, "Search_map_auth_product", "");
        SharedPreferenceUtils.putString(activity, "Search_map_csp", "");
        SharedPreferenceUtils.putString(activity, "Search_map_plan", "");

        // Only these three text views lose their text and tag on screen; the other fields keep
        // their current values.
        authLevelText.setText("");
        authLevelText.setTag(R.id.data, null);
        cspText.setText("");
        cspText.setTag(R.id.data, null);
        planText.setText("");
        planText.setTag(R.id.data, null);
    }

    /**
     * 设置省份并刷新已选条件
     */
    public void setProvince(String province)
    {
        // If the lists are not loaded yet, the new province is applied when callBack code 2 runs
        // restoreSelections.
        this.province = province;
        if (conditionLists != null)
        {
            restoreSelections();
        }
    }
}
