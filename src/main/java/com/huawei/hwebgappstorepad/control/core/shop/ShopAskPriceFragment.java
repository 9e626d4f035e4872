package com.huawei.hwebgappstorepad.control.core.shop;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BuyAskIndustryBean;
import com.huawei.hwebgappstore.model.industry.BuyAskIndustryLoader;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.util.https.HttpEncoder;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.DealerSearchHistoryAdapter;
import com.huawei.hwebgappstorepad.control.adapter.ShopAddressAdapter;
import com.huawei.hwebgappstorepad.control.adapter.ShopAskPriceProductAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.common.callback.DealerSelectListener;
import com.huawei.hwebgappstorepad.control.common.callback.TaskCallback;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment;
import com.huawei.hwebgappstorepad.control.core.detail.TermsOfUseFragment;
import com.huawei.hwebgappstorepad.control.core.dealer.DealerSearchFragment;
import com.huawei.hwebgappstorepad.control.core.dealer.SearchDealerListFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShopHistoryDao;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.AskPriceAction;
import com.huawei.hwebgappstorepad.model.core.shop.ShopContactAddressChecker;
import com.huawei.hwebgappstorepad.model.core.shop.ShopContactAddressDao;
import com.huawei.hwebgappstorepad.model.core.shop.ShopHistoryChecker;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstorepad.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderAskBean;
import com.huawei.hwebgappstorepad.view.MyListView;
import com.huawei.hwebgappstorepad.view.dialog.DialogManager;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.TextLimitWatcher;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as listener with the product adapter, the contact adapter, the
 * history adapter, the dealer search fragment and each HttpsClient it creates, so the overridden
 * callbacks further down are entered from those objects rather than from the page lifecycle.
 */
public class ShopAskPriceFragment extends BaseFragment implements
        View.OnClickListener, HttpCallbacks,
        ShopAskPriceProductAdapter.OnNumberClickListener,
        ShopAddressAdapter.OnShopAddressAdapterClickListener,
        DealerSearchHistoryAdapter.OnRecordClickListener, ActionCallback, DealerSelectListener {
    private View rootView;
    private RelativeLayout dealerView;
    private LinearLayout backLayout;
    private MyListView productListView;
    private TextView productCountView;
    private LinearLayout findPartnerLayout, selectPointLayout,
            searchHistoryLayout, selectedPartnerLayout;
    private TextView partnerNameView, partnerPhoneView, partnerAddressView;
    private MyListView searchRecordListView;
    private EditText nameEdit, phoneEdit, mailEdit, companyEdit;
    private Button sendButton;
    /**
     * History rows shown under the partner picker, built by loadSearchHistory from the newest
     * type-15 rows; loadSearchHistory appends to this list rather than replacing it.
     */
    private List<DealerInfo> dealerList;
    private ShopAskPriceProductAdapter productAdapter;
    /**
     * Products under inquiry. initViews creates an empty list and readArguments swaps in the list
     * from the arguments, so the adapter and the total count in initPageData have to be built
     * after readArguments has run.
     */
    private List<DataInfo> productList;
    private LocationClient locationClient = null;
    private LocationClientOption locationOption;
    /**
     * visible decides whether back in onPerform takes the give-up path; inquirySent is set once
     * the server returns an order id and from then on keeps onPerform from calling
     * setPendingFragmentSwitch(false).
     */
    private boolean visible = false,
             inquirySent = false;
    /**
     * Either 0 or 1, flipped by the subscribe icon and sent as the isAccepted string in the
     * inquiry JSON.
     */
    private int subscribeChecked = 0;
    private ImageView subscribeIcon;
    private TextView privacyTv, privacyTv1,privacyTv2;
    private Context context;
    /**
     * newShopping comes from the isNewShopping argument and makes leaving send message 6 to
     * MainActivity; addingContact chooses what saveNewContact does after its insert;
     * editingContact turns a save into a replacement of editingData and puts the contact adapter
     * into edit mode.
     */
    private boolean newShopping = false, addingContact = false, editingContact = false;
    /**
     * Default flag of the contact in the editor, using the same values as VALUE_NUM2: 0 means
     * default with the selected icon, 1 means not default.
     */
    private int contactDefault = 1;
    private LinearLayout privacyLayout;
    /**
     * contactDefaultEnabled locks the default toggle when the contact is or must become the
     * default; keyboardShown is written by keyboardListener and read by the editor's outside-tap
     * handler; industryChanged forces the sub-industry picker to be rebuilt; locateOnStart gates
     * each location start and is cleared by startLocationTimeout.
     */
    private boolean contactDefaultEnabled = true,
            keyboardShown = false, inquiryIdle = true, industryChanged = true,
            locateOnStart = false;
    private RelativeLayout myContactLayout;
    private LinearLayout userLayout, industryLayout, noContactLayout;
    private TextView industryText, industryText1;
    private ImageView defaultIcon, contactBackIcon,arrowIcon;
    private Button addContactButton;
    private RelativeLayout addContactLayout;
    private DialogManager contactPopup, contactEditPopup, industryPopup,
            industryStatPopup;
    private View contactPopupView, contactEditView;
    private TextView addressName, addressPhone, addressEmail, addressCompany;
    private ImageView editBackIcon;
    private TextView editTitle, editSaveTv, editIndustry,editIndustry1; 
    private EditText editName, editPhone, editEmail, editCompany;
    private ListView contactListView;
    private List<CommonData> shopAddressList;
    private ShopAddressAdapter addressAdapter;
    private TextView dialogTitle;
    private Button dialogCancel, dialogOk;
    /**
     * deleteData holds the contact waiting for confirmation in deleteDialog; editingData holds the
     * contact opened by onEdit, whose stored rows are found by phone and replaced on save.
     */
    private CommonData deleteData, editingData;
    private BuyAskIndustryBean selectedIndustry,selectedIndustry1;
    /**
     * Set by a row tap in either picker; hidePopup resets it to false as soon as it has copied the
     * selections into the editor labels.
     */
    private boolean industryPicked = false;
    private DealerSearchHistoryAdapter industryListAdapter;
    private DealerInfo selectedDealer;
    private HttpsClient inquiryRequest;
    private Dialog deleteDialog;
    private Handler queryHandler;
    /**
     * startTimer repeats every 1.5 s for the whole life of the page and is cancelled in
     * onDestroy2; locationTimer is a new one-shot timer created for each location attempt.
     */
    private Timer startTimer, locationTimer;
    private TimerTask startTimerTask, locationTimerTask;
    private CommonHelper shopDb;
    private boolean fromNewlyProductInfo = false; // 是否从最新产品列表跳入
    private SearchDealerListFragment dealerSearchFragment;

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        context = activity;
    }

    @Override
    public void initViews() {

        dealerView = (RelativeLayout) rootView
                .findViewById(R.id.shop_dealer_view);

        backLayout = (LinearLayout) rootView
                .findViewById(R.id.common_back_layout);

        TextView backText = (TextView) rootView
                .findViewById(R.id.common_back_show_tv);
        // With exactly two fragments on the stack the back label shows menu_common_nomarl; at any
        // other depth it shows common_back_text.
        backText.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl
                : R.string.common_back_text);

        productListView = (MyListView) rootView
                .findViewById(R.id.shop_ask_price_product_list_layout);

        productCountView = (TextView) rootView
                .findViewById(R.id.shop_ask_price_product_count);

        findPartnerLayout = (LinearLayout) rootView
                .findViewById(R.id.shop_ask_price_find_partner);

        selectPointLayout = (LinearLayout) rootView
                .findViewById(R.id.shop_ask_price_select_point);

        searchHistoryLayout = (LinearLayout) rootView
                .findViewById(R.id.shop_ask_price_search_history);

        selectedPartnerLayout = (LinearLayout) rootView
                .findViewById(R.id.shop_ask_price_selected_partner);

        partnerNameView = (TextView) rootView
                .findViewById(R.id.shop_ask_price_partner_name);

        partnerPhoneView = (TextView) rootView
                .findViewById(R.id.shop_ask_price_partner_phone);

        partnerAddressView = (TextView) rootView
                .findViewById(R.id.shop_ask_price_partner_address);

        searchRecordListView = (MyListView) rootView
                .findViewById(R.id.shop_ask_price_search_recode);

        nameEdit = (EditText) rootView
                .findViewById(R.id.shop_ask_price_edit_name);

        phoneEdit = (EditText) rootView
                .findViewById(R.id.shop_ask_price_edit_phone);

        mailEdit = (EditText) rootView
                .findViewById(R.id.shop_ask_price_edit_mail);

        companyEdit = (EditText) rootView
                .findViewById(R.id.shop_ask_price_edit_company);

        sendButton = (Button) rootView
                .findViewById(R.id.shop_ask_price_send_btn);

        subscribeIcon = (ImageView) rootView
                .findViewById(R.id.huawei_privice_iv_subscriber);

        privacyTv = (TextView) rootView.findViewById(R.id.huawei_privice_tv);

        privacyTv1 = (TextView) rootView.findViewById(R.id.huawei_privice_tv_1);
        privacyTv2 = (TextView) rootView.findViewById(R.id.huawei_privice_tv_2);

        privacyLayout = (LinearLayout) rootView
                .findViewById(R.id.huawei_privice_ll);

        myContactLayout = (RelativeLayout) rootView
                .findViewById(R.id.shop_ask_price_layout_new_mycontact_layout);

        userLayout = (LinearLayout) rootView
                .findViewById(R.id.shop_ask_price_layout_new_address_user_ll);

        industryLayout = (LinearLayout) rootView
                .findViewById(R.id.shop_ask_price_layout_new_address_industry_ll);

        industryText = (TextView) rootView
                .findViewById(R.id.shop_ask_price_layout_new_address_industry);
        
        industryText1 = (TextView) rootView
                .findViewById(R.id.shop_ask_price_layout_new_address_industry1);

        addressName = (TextView) rootView
                .findViewById(R.id.shop_ask_price_layout_new_address_name);

        addressPhone = (TextView) rootView
                .findViewById(R.id.shop_ask_price_layout_new_address_phone);

        addressEmail = (TextView) rootView
                .findViewById(R.id.shop_ask_price_layout_new_address_email);

        addressCompany = (TextView) rootView
                .findViewById(R.id.shop_ask_price_layout_new_address_company);

        // The contact list popup is inflated once here and reused for every opening; its size is
        // fixed at 512 by 496 dp converted to pixels.
        contactPopupView = View.inflate(context,
                R.layout.shop_ask_price_mycontact_popup_layout, null);

        contactPopup = new DialogManager.Builder(context).setContentView(
                contactPopupView)
                .setSize(DensityUtil2.dpToPx(context, 512.0F), DensityUtil2.dpToPx(context, 496.0F))
                .setCenter().build();

        contactPopup.getDialogView().setOnClickGrayAreaListener(
                new TaskCallback() {

                    @Override
                    public void onTask() {
                        // Outside taps are set to dismiss the list popup, and because hidePopup is
                        // not called on this path the shown flag and the home visibility are reset
                        // here instead.
                        contactPopup.getDialogView().setDismissOnGrayClick(true);
                        contactPopupShown = false;
                        MainActivity.setHomeVisible(true);
                    }

                });

        contactBackIcon = (ImageView) contactPopupView
                .findViewById(R.id.shop_ask_price_mycontact_back_iv);

        noContactLayout = (LinearLayout) contactPopupView
                .findViewById(R.id.shop_ask_price_mycontact_nocontact_layout);

        contactListView = (ListView) contactPopupView
                .findViewById(R.id.shop_ask_price_mycontact_listview);

        addContactButton = (Button) contactPopupView
                .findViewById(R.id.shop_ask_price_mycontact_addcontact_btn);

        addContactLayout = (RelativeLayout) contactPopupView
                .findViewById(R.id.shop_ask_price_mycontact_popup_addcontact_layout);

        contactEditView = View.inflate(context,
                R.layout.shop_ask_price_mycontact_edit_layout, null);

        contactEditPopup = new DialogManager.Builder(context).setContentView(
                contactEditView).setSize(DensityUtil2.dpToPx(context, 512.0F),
                DensityUtil2.dpToPx(context, 350.0F))
                .setCenter().build();

        contactEditPopup.getDialogView().setOnClickGrayAreaListener(
                new TaskCallback() {

                    @Override
                    public void onTask() {
                        // While keyboardShown is true an outside tap does not dismiss the editor;
                        // when the keyboard is down the tap dismisses it and resets the editor
                        // flag and the home visibility.
                        if (keyboardShown) {
                            contactEditPopup.getDialogView().setDismissOnGrayClick(
                                    false);
                        } else {
                            contactEditShown = false;
                            MainActivity.setHomeVisible(true);
                            contactEditPopup.getDialogView().setDismissOnGrayClick(true);
                        }

                    }

                });

        editBackIcon = (ImageView) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_back_iv);

        editTitle = (TextView) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_layout_title);

        editSaveTv = (TextView) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_save_tv);

        editName = (EditText) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_name);

        editPhone = (EditText) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_phone);

        editEmail = (EditText) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_email);

        editCompany = (EditText) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_company);

        defaultIcon = (ImageView) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_default_iv);

        editIndustry = (TextView) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_industry);
        
        editIndustry1= (TextView) contactEditView
                .findViewById(R.id.shop_ask_price_mycontact_edit_industry1);
        
        arrowIcon = (ImageView) contactEditView.findViewById(R.id.second_industry_arrow);

		// Both lists start empty so adapters and callbacks always have a list to work on;
		// productList is replaced later by readArguments.
		productList = new ArrayList<DataInfo>(15);
		
	    dealerList=new ArrayList<DealerInfo>(15);

    }

    @Override
    public void initPageData() {

        shopDb = CommonHelper.getInstance(context.getApplicationContext());

        shopAddressList = new ArrayList<CommonData>(15);

        startTimer = new Timer();

        // The task hops to the UI thread and restarts location only when the network is up and
        // locateOnStart is true. locateOnStart is cleared on every start and only set again by the
        // listener after a fix without a city, so a running attempt is never restarted and a
        // failed one is retried on the next tick.
        startTimerTask = new TimerTask() {

            @Override
            public void run() {
                ((MainActivity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (NetworkUtils.isNetworkConnected(context)
                                && locateOnStart && locationClient != null) {
                            locationClient.start();
                            startLocationTimeout();
                        }
                    }
                });
            }
        };

        // First tick after 2 s, then every 1.5 s until onDestroy2 cancels the timer.
        startTimer.schedule(startTimerTask, 2000L, 1500L);

        // Fills the inquiry name, phone and mail fields before the contact query below, which may
        // also fill the masked address block.
        loadUserInfo();

        loadContactAddresses();

        queryHandler = SCTApplication.getMainHandler();

        initDeleteDialog();

        // Set just before initLocation so that it starts the client at once; startLocationTimeout
        // clears it again in the same call.
        locateOnStart = true;

        // Must run before the adapter and the total below, because it swaps productList for the
        // passed list and seeds each temCount.
        readArguments();

        initLocation();

        // 刷新搜索历史记录
        refreshSearchHistory();

        productAdapter = new ShopAskPriceProductAdapter(context, productList);
        productAdapter.setOnNumberClickListener(this);
        productListView.setAdapter(productAdapter);

        visible = true;

        // The initial total sums the productCount strings, for example counts "2" and "3" give 5;
        // each must parse as an int or Integer.parseInt throws NumberFormatException.
        int totalCount = 0;
        for (int i = 0, size = productList.size(); i < size; i++) {
            totalCount += Integer.parseInt(productList.get(i).getProductCount());
        }
        productCountView.setText(String.valueOf(totalCount));

        // Hidden until a partner is chosen; validateAskPrice uses this visibility as its
        // partner-selected check.
        selectedPartnerLayout.setVisibility(View.GONE);

        // 咨询操作日志
        OperationLogManager.getInstance(
                getActivity().getApplicationContext()).saveAction("", "",
                26002, 3, 0);
        startTime = System.currentTimeMillis();
        
        // Builds the string 26002_3_0 from the same three values logged above and hands it to
        // AppFlags.configure.
        StringBuffer title = new StringBuffer()
        .append(26002).append('_')
        .append(3).append('_')
        .append(0);
        AppFlags.configure(getActivity(),title.toString());

    
    }

    /**
     * Queries this user's type-16 contact rows for the current dealer type, ordered by VALUE_STR6
     * descending, and shows in the address block the first row whose VALUE_NUM2 is 0. With no such
     * row the block keeps its current state. Unlike the other queries it passes messageHandler
     * rather than queryHandler.
     */
    private void loadContactAddresses() {
        List<String> selectionArgs = new ArrayList<String>(15);
        selectionArgs.add(String.valueOf(16));
        selectionArgs.add(String.valueOf(SCTApplication.dealerType));
        selectionArgs.add(getCurrentUserId());

        ShopContactAddressChecker<CommonData> checker = new ShopContactAddressChecker<CommonData>();

        Map<String, Object> params = new HashMap<String, Object>(15);

        params.put("CommonDataDao",
                new ShopContactAddressDao(DatabaseManager.getInstance(context)));
        params.put("tag", 7);
        params.put("context", context);
        params.put("where",
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = ? and VALUE_STR7 = ? order by VALUE_STR6 desc ");
        params.put("whereValues", selectionArgs);

        getUnitActionUtil().request(checker, messageHandler, new ObjectCallback() {

            @Override
            public void onResult(Object object) {
                List<CommonData> dealerInfosData = new ArrayList<CommonData>(15);
                if (object != null) {
                    dealerInfosData.addAll((List<CommonData>) object);
                    // 只取默认联系方式显示
                    List<CommonData> defaultDatas = new ArrayList<CommonData>(15);
                    int size = dealerInfosData.size();
                    for (int i = 0; i < size; i++) {
                        // VALUE_NUM2 of 0 marks the default contact; when several rows carry it,
                        // the first one in VALUE_STR6 descending order is shown.
                        if (dealerInfosData.get(i).getValueNum2() == 0) {
                            defaultDatas.add(dealerInfosData.get(i));
                        }
                    }
                    if (defaultDatas.size() != 0) {
                        fillAddressFields(defaultDatas.get(0));
                    }
                }
            }
        }, params);
    }

    /**
     * One dialog serves every delete confirmation: onDelete sets deleteData and the title, and the
     * OK and cancel buttons bound here are handled in onClick. Width is 368 dp with wrap-content
     * height, and touching outside cancels it.
     */
    private void initDeleteDialog() {
        deleteDialog = new Dialog(context);
        View view = View.inflate(context, R.layout.forum_delete_dialog_view,
                null);
        bindDialogViews(view);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DensityUtil2.dpToPx(context, 368.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(view, params);
        deleteDialog.setCanceledOnTouchOutside(true);
    }

    private void bindDialogViews(final View view) {
        dialogCancel = (Button) view.findViewById(R.id.dialog_cancel);
        dialogOk = (Button) view.findViewById(R.id.dialog_ok);
        dialogTitle = (TextView) view
                .findViewById(R.id.forum_delete_dialog_title);
    }

    /**
     * 刷新搜索历史记录数据
     */
    private void refreshSearchHistory() {
        loadSearchHistory();
    }

    /**
     * Loads at most three history rows (limit 0,3) of type 15 for this user and dealer type,
     * newest first, and copies partner id, name, phone and address from VALUE_STR1 to VALUE_STR4
     * into DealerInfo objects. The history section stays hidden when dealerList is empty;
     * otherwise it gets a fresh adapter with no row selected.
     */
    private void loadSearchHistory() {

        List<String> selectionArgs = new ArrayList<String>(15);
        selectionArgs.add(String.valueOf(15));
        selectionArgs.add(String.valueOf(SCTApplication.dealerType));
        selectionArgs.add(getCurrentUserId());
        ShopHistoryChecker<CommonData> checker = new ShopHistoryChecker<CommonData>();

        Map<String, Object> params = new HashMap<String, Object>(15);

        params.put("CommonDataDao", new AddToShopHistoryDao(
                DatabaseManager.getInstance(context)));
        params.put("tag", 7);
        params.put("context", context);
        params.put("where",
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = ? and VALUE_STR7 = ? order by VALUE_STR6 desc limit 0 ,3");
        params.put("whereValues", selectionArgs);

        getUnitActionUtil().request(checker, queryHandler, new ObjectCallback() {

            @Override
            public void onResult(Object object) {

                List<CommonData> dealerInfosData = new ArrayList<CommonData>(15);

                if (object != null) {

                    dealerInfosData.addAll((List<CommonData>) object);

                    for (int i = 0, size = dealerInfosData.size(); i < size; i++) {
                        CommonData data = dealerInfosData.get(i);
                        DealerInfo dealerInfo = new DealerInfo();
                        dealerInfo.setPartnerId(data.getValueSTR1());
                        dealerInfo.setName(data.getValueSTR2());
                        dealerInfo.setTelPhone(data.getValueSTR3());
                        dealerInfo.setAdress(data.getValueSTR4());

                        dealerList.add(dealerInfo);
                    }

                    if (dealerList.size() == 0) {
                        searchHistoryLayout.setVisibility(View.GONE);
                    } else {
                        searchHistoryLayout.setVisibility(View.VISIBLE);
                        industryListAdapter = new DealerSearchHistoryAdapter(
                                context, dealerList);
                        industryListAdapter.setOnRecordClickListener(ShopAskPriceFragment.this);
                        industryListAdapter.setSelectedPosition(-1);
                        industryListAdapter
                                .setOnItemClickListener(new PositionCallback() {

                                    // A row tap only moves the highlight; choosing the dealer
                                    // itself happens in onRecordClick.
                                    @Override
                                    public void onPositionSelected(int position) {
                                        industryListAdapter
                                                .setSelectedPosition(position);
                                    }
                                });
                        searchRecordListView.setAdapter(industryListAdapter);
                    }
                }

            }
        }, params);
    }

    /**
     * Configures GPS, address lookup and a 5000 ms scan span, registers locationListener, and
     * starts the client at once when locateOnStart is set; every start in this class is paired
     * with startLocationTimeout.
     */
    private void initLocation() {
        locationClient = new LocationClient(context);
        locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(5000);
        locationOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(locationListener);
        if (locateOnStart) {
            locationClient.start();
            startLocationTimeout();
        }
    }

    /**
     * Each delivered fix ends the current attempt: the timeout is cancelled and the client
     * stopped. A fix without a city sets locateOnStart again so the repeating start timer tries
     * once more on its next tick; a null location is ignored and left to the timeout.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {

                String city = location.getCity();
                if (StringUtils2.isEmptyOrNullLiteral(city)) {
                    locateOnStart = true;
                    locationTimer.cancel();
                    locationClient.stop();
                } else {

                    locationTimer.cancel();

                    StringBuilder builder = new StringBuilder(city);
                    int position = builder.indexOf(context.getResources()
                            .getString(R.string.shopping_city_1));
                    if (position > 0) {
                        builder.deleteCharAt(position);
                    }

                    locationClient.stop();
                }
            }

        }

    };

    /**
     * Clears locateOnStart so the repeating timer cannot restart an attempt already running, then
     * schedules a one-shot task 8 s later that cancels its own timer and stops the client on the
     * UI thread. locationTimer is replaced on every call, so the listener cancels only the most
     * recent timeout.
     */
    private void startLocationTimeout() {
        locateOnStart = false;
        final Timer timer = new Timer();
        locationTimer = timer;
        locationTimerTask = new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                ((MainActivity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (locationClient != null)
                            locationClient.stop();

                    }
                });
            }
        };

        locationTimer.schedule(locationTimerTask, 8000L);
    }

    @Override
    public void onPause() {
        // Switches to pan mode, stops location updates, and clears the title token set in
        // onResume.
        super.onPause();
        ((MainActivity) context).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((MainActivity) context).hideSoftKeyboard();

        // Only a running client is stopped; the client object is kept so the start timer can start
        // it again after the page returns.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        setTitleOnResume(getActivity().getResources().getString(
                        R.string.pagetitle_shopcart_detail));
    }

    /**
     * Logs the visit length from startTime, then cancels the repeating start timer and releases
     * the location client.
     */
    @Override
    public void onDestroy2() {
        super.onDestroy2();

        // 咨询操作日志
        OperationLogManager.getInstance(
                getActivity().getApplicationContext()).saveActionWithTime("", "",
                26002, 3, 0, System.currentTimeMillis()-startTime);

        // Without this cancel the 1.5 s task would keep posting to MainActivity after the page is
        // gone.
        if (startTimer != null) {
            startTimer.cancel();
        }

        // The listener is detached and the client released whether or not the client is running.
        if (locationClient != null && locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }

    }

    /**
     * Reads isNewShopping, the askPriceItem product list and the optional isNeedDeleteFromDb and
     * isFromNewlyProductInfo flags. Each product's temCount is seeded from its productCount string
     * so the editable quantities start at the stored counts; the optional flags keep their field
     * defaults when their keys are absent.
     */
    private void readArguments() {
        Bundle bundle = getParams();

        if (bundle != null) {
            newShopping = bundle.getBoolean("isNewShopping", false);
            productList = (List<DataInfo>) bundle.getSerializable("askPriceItem");
            for (int i = 0, size = productList.size(); i < size; i++) {
                productList.get(i).setTemCount(Integer.parseInt(productList.get(i).getProductCount()));
            }
            if (bundle.containsKey("isNeedDeleteFromDb")) {
                deleteFromDbOnSuccess = bundle.getBoolean("isNeedDeleteFromDb");
            }
            if (bundle.containsKey("isFromNewlyProductInfo")) {
                fromNewlyProductInfo = bundle
                        .getBoolean("isFromNewlyProductInfo");
            }
        }
    }

    /**
     * Every clickable view, including those inside the contact and editor popups, routes to
     * onClick. The fragment also registers itself with MainActivity under the key
     * ShopAskPriceFragment, and TextLimitWatcher is attached with 30 for names, 16 for phones, 100
     * for company and 30 for e-mail, the same on the page and in the editor.
     */
    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        findPartnerLayout.setOnClickListener(this);
        selectPointLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);
        dialogOk.setOnClickListener(this);
        dealerView.setOnClickListener(this);
        subscribeIcon.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        privacyTv1.setOnClickListener(this);
        privacyTv2.setOnClickListener(this);
        myContactLayout.setOnClickListener(this);
        contactBackIcon.setOnClickListener(this);
        addContactButton.setOnClickListener(this);
        editBackIcon.setOnClickListener(this);
        editSaveTv.setOnClickListener(this);
        defaultIcon.setOnClickListener(this);

        // keepViewAboveKeyboard gets each popup's root and layout from DialogManager, so both
        // popups must already have been built by initViews.
        shopDb.keepViewAboveKeyboard(contactPopup.getDialogRoot(),
                contactPopup.getDialogLayout());
        shopDb.keepViewAboveKeyboard(contactEditPopup.getDialogRoot(),
                contactEditPopup.getDialogLayout());
        editIndustry.setOnClickListener(this);
        editIndustry1.setOnClickListener(this);
        ((MainActivity) getActivity()).registerCallback("ShopAskPriceFragment",
                this);
        nameEdit.addTextChangedListener(new TextLimitWatcher(nameEdit,
                30, getActivity(), null));
        phoneEdit.addTextChangedListener(new TextLimitWatcher(phoneEdit,
                16, getActivity(), null));
        companyEdit.addTextChangedListener(new TextLimitWatcher(companyEdit,
                100, getActivity(), null));
        mailEdit.addTextChangedListener(new TextLimitWatcher(mailEdit,
                30, getActivity(), null));
        editName.addTextChangedListener(new TextLimitWatcher(editName,
                30, getActivity(), null));
        editPhone.addTextChangedListener(new TextLimitWatcher(editPhone,
                16, getActivity(), null));
        editCompany.addTextChangedListener(new TextLimitWatcher(editCompany,
                100, getActivity(), null));
        editEmail.addTextChangedListener(new TextLimitWatcher(editEmail,
                30, getActivity(), null));
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.shop_ask_price_layout_new, null);
        return rootView;
    }

    /**
     * The check is posted to the main handler so the frame is measured after layout has settled.
     * The keyboard counts as shown when the root view is taller than the visible frame's bottom: a
     * root height of 1600 px with a visible bottom of 1000 px gives a gap of 600 and sets
     * keyboardShown true, while a gap of 0 sets it false.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            queryHandler.post(new Runnable() {

                @Override
                public void run() {
                    Rect r = new Rect();
                    getActivity().getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(r);
                    int screenHeight = getActivity().getWindow().getDecorView()
                            .getRootView().getHeight();
                    int heightDifference = screenHeight - r.bottom;
                    if (heightDifference > 0) {
                        keyboardShown = true;
                    } else {
                        keyboardShown = false;
                    }
                }
            });
        }
    };

    private boolean contactPopupShown = false, contactEditShown = false,
            industryPopupShown = false,industry1PopupShown=false;
    private int sentCount = 0, savedCount = 0;

    /**
     * Type 0 is the contact list, 1 the editor, 2 and 3 the two industry pickers. The editor's
     * layout listener, added by showPopup for type 1 only, is removed here. Dismissal runs on the
     * UI thread with the keyboard hidden, while the shown flags are cleared at once on the calling
     * thread.
     */
    private void hidePopup(final DialogManager dialog, final int type) {
        if (1 == type) {
            // Before Jelly Bean only removeGlobalOnLayoutListener exists; newer releases provide
            // removeOnGlobalLayoutListener.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            	editName.getViewTreeObserver().removeGlobalOnLayoutListener(
            			keyboardListener);	
            }else{
            	editName.getViewTreeObserver().removeOnGlobalLayoutListener(
            			keyboardListener);            	
            }
            
        }
        ((MainActivity) context).runOnUiThread(new Runnable() {
            // 隐藏键盘，设置模式
            @Override
            public void run() {
                ((MainActivity) context).hideSoftKeyboard();
                ((MainActivity) context)
                        .getWindow()
                        .setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        switch (type) {
        case 0:
            contactPopupShown = false;
            break;
        case 1:
            contactEditShown = false;
            break;
        case 2:
        case 3:
        	industryPopupShown=false;
        	// Type 2 is the top-level industry picker and type 3 the sub-industry picker.
        	// selectedIndustry1 holds the top-level choice shown in editIndustry, and
        	// selectedIndustry holds the sub-industry shown in editIndustry1. Both labels are
        	// refreshed from those fields after a row tap, whichever type closed.
        	industry1PopupShown=false;
        	// Labels change only after a row tap; closing a picker through back or message 1
        	// without a tap leaves them as they were.
        	if (industryPicked) {
        		industryPicked = false;
        		editIndustry.setText(selectedIndustry1==null?"":selectedIndustry1.getIndustryName());
        		editIndustry1.setText(selectedIndustry==null?"":selectedIndustry.getIndustryName());
        	}
        	break;
        default:
            break;
        }
    }

    /**
     * Opening the editor while not editing re-enables the default toggle and sets the add title,
     * which onEdit overwrites afterwards. Soft input is set to hidden with pan before the dialog
     * shows. Types 0 and 1 clear every other flag, while types 2 and 3 set only their own flag, so
     * the editor flag survives while a picker opened from the editor is up.
     */
    private void showPopup(final DialogManager dialog, final int type) {
        if (1 == type && !editingContact) {
            contactDefaultEnabled = true;
        }
        if (1 == type) {
            // 新增
            editTitle.setText(getResources2().getString(R.string.shop_address_add_contact));
            editName.getViewTreeObserver().addOnGlobalLayoutListener(
                    keyboardListener);
        }

        ((MainActivity) context).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        dialog.show();
        switch (type) {
        case 0:
            contactPopupShown = true;
            contactEditShown = false;
            industryPopupShown=false;
            industry1PopupShown=false;
            break;
        case 1:
            contactEditShown = true;
            contactPopupShown = false;
            industryPopupShown=false;
            industry1PopupShown=false;
            break;
        case 2:
    		industryPopupShown = true;
    		break;
        case 3:
            industry1PopupShown=true;
            break;
        default:
            break;
        }
    }

    /**
     * Writes one contact row back with type 16 through the tag-5 request; callers use it to
     * persist a changed VALUE_NUM2 default flag. No handler is passed and the result is ignored.
     */
    private void saveContactAddress(CommonData data) {
        data.setType(16);
        ShopContactAddressChecker<CommonData> builder = new ShopContactAddressChecker<CommonData>();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao",
                new ShopContactAddressDao(DatabaseManager.getInstance(context)));
        params.put("tag", 5);
        params.put("context", context);
        params.put("commonData",data);
        getUnitActionUtil().request(builder, new ObjectCallback() {

			@Override
			public void onResult(final Object object) {

			}
			
		}, params);

    }

    /**
     * Reloads the contacts with showPopup true, so the list popup reappears once the query
     * returns, and hides the editor after a 500 ms wait on the UI thread.
     */
    private void closeContactEditor() {
        loadContacts(true);
        ((MainActivity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SystemClock.sleep(500L);
                hidePopup(contactEditPopup, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.huawei_privice_iv_subscriber:
            // subscribeChecked flips between 0 and 1 together with its icon; postAskPrice sends
            // the current value as isAccepted.
            if (subscribeChecked == 0) {
                subscribeChecked = 1;
                subscribeIcon
                        .setImageResource(R.drawable.purchase_diolog_selected);

            } else {
                subscribeChecked = 0;
                subscribeIcon
                        .setImageResource(R.drawable.purchase_diolog_unselected);

            }
            break;
        case R.id.common_back_layout:

            // Same give-up path as onPerform on a visible page: leave the page and, when it was
            // opened for a new shopping flow, send message 6 to MainActivity.
            dialogTitle
                    .setText(context.getResources().getString(
                            R.string.shopping_is_give_up_ask_price));
            visible = false;
            ((MainActivity) context).setPendingFragmentSwitch(false);
            getStackManager().back();
            if (newShopping) {
                ((MainActivity) context).getMessageHandler().sendEmptyMessage(6);
            }
            break;
        case R.id.dialog_ok:

            // The row leaves the in-memory list first, so the saveContacts callback sees the list
            // without it when choosing between the empty state and promoting the new first contact
            // to default.
            shopAddressList.remove(deleteData);
            loadContactsForSave(deleteData, false);
            addressAdapter.notifyDataSetChanged();
            deleteDialog.dismiss();
            break;
        case R.id.dialog_cancel:
            deleteDialog.dismiss();
            break;
        // The find-partner row and the dealer block both open the search with type 1; the
        // select-point row uses type 0.
        case R.id.shop_ask_price_find_partner:
            openFindPartner();
            break;
        case R.id.shop_ask_price_select_point:
            openSelectPoint();
            break;
        case R.id.shop_dealer_view:
            openFindPartner();
            break;
        case R.id.huawei_privice_tv_1:
            CommandQueryToolFragment privacyFragment = new CommandQueryToolFragment();
            ((MainActivity) getActivity()).showFragmentThrottled(
                    privacyFragment, "privacyFragment");
            break;

		 case R.id.huawei_privice_tv_2:
			TermsOfUseFragment termFragment = new TermsOfUseFragment();
		((MainActivity) getActivity()).showFragmentThrottled(
 		termFragment, "termsOfUseFragment");
			break;
        case R.id.shop_ask_price_send_btn:
            submitAskPrice();
            break;
        // Opens the contact list in normal mode; loadContacts shows the popup once its query
        // returns.
        case R.id.shop_ask_price_layout_new_mycontact_layout:
            editingContact = false;
            loadContacts(true);
            break;
        case R.id.shop_ask_price_mycontact_edit_back_iv:
            closeContactEditor();
            break;
        case R.id.shop_ask_price_mycontact_edit_save_tv:
            onContactSave();
            break;
        case R.id.shop_ask_price_mycontact_edit_industry:
            ((MainActivity) context).hideSoftKeyboard();
            checkIndustryUpdate();
            break;
        case R.id.shop_ask_price_mycontact_edit_industry1:
        	 ((MainActivity) context).hideSoftKeyboard();
        	 // The sub-industry picker opens only after a top-level industry that has children is
        	 // selected; otherwise the tap does nothing.
        	 if(selectedIndustry1==null || ListUtils.isEmpty(selectedIndustry1.getChildren())){
        		return; 
        	 }
        	 
        	 // The cached sub-industry popup is reused while the top-level choice is unchanged;
        	 // after a change it is rebuilt from the new parent's children and industryChanged is
        	 // cleared.
        	 if (industryPopup != null && !industryChanged) {
                 showPopup(industryPopup, 3);
        	 } else {
        		 industryChanged = false;
        		industryPopup = createIndustryPopup(
                         selectedIndustry1.getChildren(),3);
        		showPopup(industryPopup, 3);
        	 }
            break;
        case R.id.shop_ask_price_mycontact_edit_default_iv:
            // Taps are ignored while contactDefaultEnabled is false, which onAddContactClick and
            // onEdit set when the contact has to stay the default.
            if (contactDefaultEnabled) {
            	if(contactDefault == 1){
            		contactDefault=0;
            		 defaultIcon
             		.setImageResource(R.drawable.home_diolog_selected);
            		
            	}else{
            	 contactDefault=1;
            	  defaultIcon
                		.setImageResource(R.drawable.home_diolog_unseleced);	
            	}
            }

            break;
        case R.id.shop_ask_price_mycontact_back_iv:
            hidePopup(contactPopup, 0);
            editingContact = false;
            break;
        case R.id.shop_ask_price_mycontact_addcontact_btn:
            onAddContactClick();
            break;
        default:
            break;
        }
    }

    /**
     * When the list shows its empty state the new contact is the first one: addingContact is false
     * and the default flag is forced to 0 and locked. With existing contacts addingContact is true
     * and the default starts off, so after saving the flow returns to the list. The editor is
     * reset before opening so no earlier values remain.
     */
    private void onAddContactClick() {
        if (noContactLayout.getVisibility() == View.VISIBLE) {
            addingContact = false;
        } else {
            addingContact = true;
        }
        resetContactEditor();
        hidePopup(contactPopup, 0);
        showPopup(contactEditPopup, 1);
        if (!addingContact) {
        	contactDefaultEnabled = false;
        	contactDefault = 0;
            defaultIcon
                    .setImageResource(R.drawable.home_diolog_selected);

        }
    }

    /**
     * Finds this dealer type's type-16 rows that share the given contact's user id (VALUE_STR7)
     * and phone (VALUE_STR2), so contacts are matched by phone rather than by row identity. Both
     * the delete confirmation (showPopup false) and an edit save (showPopup true) go through this
     * query into saveContacts.
     */
    public void loadContactsForSave(CommonData data, final boolean showPopup) {
        List<String> selectionArgs = new ArrayList<String>(15);
        selectionArgs
                .add(String.valueOf(16));
        selectionArgs.add(String.valueOf(SCTApplication.dealerType));
        selectionArgs.add(data.getValueSTR7());
        selectionArgs.add(data.getValueSTR2());

        ShopContactAddressChecker<CommonData> checker = new ShopContactAddressChecker<CommonData>();

        Map<String, Object> params = new HashMap<String, Object>(15);

        params.put("CommonDataDao",
                new ShopContactAddressDao(DatabaseManager.getInstance(context)));
        params
                .put("tag", 7);
        params.put("context", context);
        params.put("where",
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = ? and VALUE_STR7 = ? and VALUE_STR2 = ? ");
        params.put("whereValues", selectionArgs);

        getUnitActionUtil().request(checker, queryHandler, new ObjectCallback() {

            @Override
            public void onResult(final Object object) {
                List<CommonData> dealerInfosData = new ArrayList<CommonData>(15);
                if (object != null) {
                    dealerInfosData.addAll((List<CommonData>) object);
                    if (dealerInfosData != null) {
                        saveContacts(dealerInfosData, showPopup);
                    }
                }

            }
        }, params);

    }

    /**
     * Sends the matched rows through the tag-4 request. With showPopup true it then posts message
     * 0, which inserts a new row from the editor fields, so an edit becomes these rows plus a
     * fresh insert. If the list is empty afterwards, the empty state is shown and the address
     * block cleared; if the first matched row was the default, the first remaining contact is made
     * default, saved and shown. Example: deleting default A from [A, B] leaves [B], and B gets
     * VALUE_NUM2 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void saveContacts(final List<CommonData> dealerInfosData,
            final boolean showPopup) {
        ShopContactAddressChecker<CommonData> builder = new ShopContactAddressChecker<CommonData>();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao",
                new ShopContactAddressDao(DatabaseManager.getInstance(context)));
        params.put("tag", 4);
        params.put("context", context);
        params.put("commonDatas",
                dealerInfosData);

        getUnitActionUtil().request(builder, queryHandler, new ObjectCallback() {

            @Override
            public void onResult(final Object object) {
                if (showPopup) {
                    messageHandler.sendEmptyMessage(0);
                }

                if (shopAddressList.size() == 0) {

                    noContactLayout.setVisibility(View.VISIBLE);

                    contactListView.setVisibility(View.GONE);

                    contactBackIcon.setVisibility(View.GONE);

                    clearAddressFields();

                } else {

                    if (dealerInfosData.get(0).getValueNum2() == 0) {
                        CommonData data = shopAddressList.get(0);
                        data.setValueNum2(0);
                        saveContactAddress(data);
                        fillAddressFields(data);
                    }

                }
            }

        }, params);

    }

    /**
     * Clears both the visible text and the raw values kept under R.id.data; validateAskPrice reads
     * those tags, so an empty block fails its contact check. Company keeps only text, no tag.
     */
    private void clearAddressFields() {
        addressName.setText("");
        addressName.setTag(R.id.data,"");
        addressPhone.setText("");
        addressPhone.setTag(R.id.data,"");
        addressEmail.setText("");
        addressEmail.setTag(R.id.data,"");
        addressCompany.setText("");
        industryText.setText("");
        industryText1.setText("");
        userLayout.setVisibility(View.GONE);
        industryLayout.setVisibility(View.GONE);
        addressCompany.setVisibility(View.GONE);
    }

    /**
     * Shows masked name, phone and e-mail while storing the unmasked values under R.id.data, which
     * postAskPrice sends. An empty field hides its view, and the industry row is hidden only when
     * both industry values are empty; for example VALUE_STR8 set with VALUE_STR9 empty shows just
     * the first label in a visible row.
     */
    private void fillAddressFields(CommonData dealerInfo) {

        userLayout.setVisibility(View.VISIBLE);
        industryLayout.setVisibility(View.VISIBLE);
		if (!StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR1())) {
			// The privacy block becomes visible once a contact with a name is shown.
			privacyLayout.setVisibility(View.VISIBLE);
			addressName.setVisibility(View.VISIBLE);
			addressName.setTag(R.id.data,dealerInfo.getValueSTR1());
			addressName.setText(AppInstallChecker.maskFirstChar(dealerInfo.getValueSTR1()));
		} else {
			addressName.setVisibility(View.GONE);
		}

		if (!StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR2())) {
			addressPhone.setVisibility(View.VISIBLE);
			addressPhone.setText(AppInstallChecker.maskPhoneNumber(dealerInfo.getValueSTR2()));
			addressPhone.setTag(R.id.data,dealerInfo.getValueSTR2());
		} else {
			addressPhone.setVisibility(View.GONE);
		}
        
        if (!StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR3())) {
			addressEmail.setVisibility(View.VISIBLE);
			addressEmail.setText(AppInstallChecker.maskEmail(dealerInfo.getValueSTR3()));
			addressEmail.setTag(R.id.data,dealerInfo.getValueSTR3());
		} else {
			addressEmail.setVisibility(View.GONE);
		}

        if (!StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR4())) {
            addressCompany.setVisibility(View.VISIBLE);
            addressCompany.setText(dealerInfo.getValueSTR4());
        } else {
            addressCompany.setVisibility(View.GONE);
        }
        boolean ifIndustryEmpty = StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR8());
        boolean ifIndustry1Empty= StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR9());
        
        industryText.setText(ifIndustryEmpty ? "" : dealerInfo.getValueSTR8());
        industryText
                .setVisibility(ifIndustryEmpty ? View.GONE : View.VISIBLE);
        
        industryText1.setText(ifIndustry1Empty? "" : dealerInfo.getValueSTR9());
        industryText1
                .setVisibility(ifIndustry1Empty ? View.GONE : View.VISIBLE);

        industryLayout
                .setVisibility(ifIndustryEmpty&&ifIndustry1Empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the editor to a blank add state: fields and labels cleared, sub-industry picker
     * disabled, both cached picker dialogs dropped so they are rebuilt with no row checked, both
     * selections cleared and the default flag off (1).
     */
    private void resetContactEditor() {
        editName.getText().clear();

        editPhone.getText().clear();

        editEmail.getText().clear();

        editCompany.getText().clear();

        editIndustry.setText("");
        
        editIndustry1.setText("");
        
        editIndustry1.setEnabled(false);
        arrowIcon.setImageResource(R.drawable.shop_ask_arrow_right_disable);

        industryPopup = null;
        industryStatPopup = null;

        selectedIndustry1=null;
        selectedIndustry=null;
        
        contactDefault = 1;
        defaultIcon
                .setImageResource(R.drawable.home_diolog_unseleced);
    }

    /**
     * Name, phone and e-mail are required first, then both industry labels, then the e-mail
     * format. An edit replaces the stored rows of editingData through loadContactsForSave; a new
     * contact is built from the trimmed fields, with the industry labels taken untrimmed, and
     * inserted. Choosing it as default first marks every listed contact non-default and writes
     * each one back.
     */
    private void onContactSave() {
        if (StringUtils2.isEmptyOrNullLiteral(editName.getText().toString()
                .trim())
                || StringUtils2.isEmptyOrNullLiteral(editPhone.getText()
                        .toString().trim())
                || StringUtils2.isEmptyOrNullLiteral(editEmail.getText()
                        .toString().trim())) {
            ToastUtils
                    .showToast(
                            context,
                            context.getResources().getString(
                                    R.string.shopping_text_not_null), true);
        } else if (!StringUtils2.isEmptyOrNullLiteral(editIndustry.getText()
                .toString().trim())&&!StringUtils2.isEmptyOrNullLiteral(editIndustry1.getText()
                        .toString().trim())) {
            if(!isValidEmail(editEmail.getText().toString().trim())){
            	ToastUtils
                .showToast(
                        context,
                        context.getResources().getString(
                                R.string.shopping_wrong_mail), true); 	
            }else if (editingContact) {
                loadContactsForSave(editingData, true);
                editingContact = false;
            } else {
                CommonData dealerInfo = new CommonData();
                dealerInfo
                        .setValueSTR1(editName.getText().toString().trim());
                dealerInfo.setValueSTR2(editPhone.getText().toString()
                        .trim());
                dealerInfo.setValueSTR3(editEmail.getText().toString()
                        .trim());
                dealerInfo.setValueSTR4(editCompany.getText().toString()
                        .trim());
                dealerInfo.setValueSTR8(editIndustry.getText()
                        .toString());
                dealerInfo.setValueSTR9(editIndustry1.getText()
                        .toString());
                if (contactDefault == 0) {
                    dealerInfo.setValueNum2(0);
                    for (int i = 0, size = shopAddressList.size(); i < size; i++) {
                        CommonData data = shopAddressList.get(i);
                        data.setValueNum2(1);
                        saveContactAddress(data);
                    }
                } else {
                    dealerInfo.setValueNum2(1);
                }
                saveNewContact(dealerInfo);
            }
        } else {
            // Reached when name, phone and e-mail are present but an industry label is empty; it
            // shows the same not-null message.
            ToastUtils
                    .showToast(
                            context,
                            context.getResources().getString(
                                    R.string.shopping_text_not_null),
                            true);
        }
    }

    /**
     * Same display as fillAddressFields, except that an empty name, phone or e-mail leaves the
     * previous view and tag untouched instead of hiding them, so a contact missing one of these
     * keeps the value shown before.
     */
    private void fillSelectedAddress(CommonData dealerInfo) {
        userLayout.setVisibility(View.VISIBLE);
        industryLayout.setVisibility(View.VISIBLE);
        if (!StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR1())) {
			addressName.setVisibility(View.VISIBLE);
			privacyLayout.setVisibility(View.VISIBLE);
			addressName.setText(AppInstallChecker.maskFirstChar(dealerInfo.getValueSTR1()));
			addressName.setTag(R.id.data,dealerInfo.getValueSTR1());
		}

		if (!StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR2())) {
			addressPhone.setVisibility(View.VISIBLE);
			addressPhone.setText(AppInstallChecker.maskPhoneNumber(dealerInfo.getValueSTR2()));
			addressPhone.setTag(R.id.data,dealerInfo.getValueSTR2());
		}

		if (!StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR3())) {
			addressEmail.setVisibility(View.VISIBLE);
			addressEmail.setText(AppInstallChecker.maskEmail(dealerInfo.getValueSTR3()));
			addressEmail.setTag(R.id.data,dealerInfo.getValueSTR3());
		}

		if (!StringUtils2.isEmptyOrNullLiteral(dealerInfo.getValueSTR4())) {
			addressCompany.setVisibility(View.VISIBLE);
			addressCompany.setText(dealerInfo.getValueSTR4());
		} else {
			addressCompany.setVisibility(View.GONE);
		}

		boolean ifIndustryEmpty = StringUtils2
				.isEmptyOrNullLiteral(dealerInfo.getValueSTR8());
		boolean ifIndustry1Empty = StringUtils2
				.isEmptyOrNullLiteral(dealerInfo.getValueSTR9());
        
        industryText.setText(ifIndustryEmpty ? "" : dealerInfo.getValueSTR8());
        industryText
                .setVisibility(ifIndustryEmpty ? View.GONE : View.VISIBLE);
        
        industryText1.setText(ifIndustry1Empty? "" : dealerInfo.getValueSTR9());
        industryText1
                .setVisibility(ifIndustry1Empty ? View.GONE : View.VISIBLE);

        industryLayout
                .setVisibility(ifIndustryEmpty&&ifIndustry1Empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a new type-16 row from the given fields, stamped with the current time in VALUE_STR6
     * (the column the queries sort by), the current user id and the dealer type, and inserts it
     * with the tag-1 request. Afterwards, with addingContact true the editor closes back to the
     * reloaded list and the address block changes only for a default contact; with it false, the
     * first-contact path, the editor is hidden and the contact shown at once.
     */
    private void saveNewContact(final CommonData data) {

        ShopContactAddressChecker<CommonData> builder = new ShopContactAddressChecker<CommonData>();

        Map<String, Object> params = new HashMap<String, Object>(15);

        params.put("CommonDataDao",
                new ShopContactAddressDao(DatabaseManager.getInstance(context)));

        params.put("tag", 1);

        CommonData dealerInfo = new CommonData();

        dealerInfo.setType(16);
        dealerInfo.setValueSTR1(data.getValueSTR1());
        dealerInfo.setValueSTR2(data.getValueSTR2());
        dealerInfo.setValueSTR3(data.getValueSTR3());
        dealerInfo.setValueSTR4(data.getValueSTR4());
        dealerInfo.setValueSTR6(DateUtils.format(System.currentTimeMillis(),
                DateUtils.FORMAT_DATE_TIME));
        dealerInfo.setValueSTR7(getCurrentUserId());
        dealerInfo.setValueSTR8(data.getValueSTR8());
        dealerInfo.setValueSTR9(data.getValueSTR9());
        dealerInfo.setValueNum1(SCTApplication.dealerType);
        dealerInfo.setValueNum2(data.getValueNum2());
        params.put("commonData",
                dealerInfo);

        params.put("context", context);
        getUnitActionUtil().request(builder, queryHandler, new ObjectCallback() {

            @Override
            public void onResult(final Object object) {
                if (addingContact) {
                    closeContactEditor();
                    if(data.getValueNum2()==0){
                    	fillSelectedAddress(data);
                    }
                } else {
                    hidePopup(contactEditPopup, 1);
                    fillSelectedAddress(data);
                }

            }

        }, params);
    }

    private void loadContacts(boolean showPopup) {

        queryContacts(showPopup);
    }

    /**
     * Loads all of this user's contacts newest first and shows the list popup first when asked.
     * Each row with VALUE_NUM2 0 is removed and reinserted at index 0, so with several defaults
     * the last one found ends up first: [A(1), B(0), C(0)] becomes [B, A, C] and then [C, B, A].
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void queryContacts(final boolean showPopup) {

        List<String> selectionArgs = new ArrayList<String>(15);
        selectionArgs
                .add(String.valueOf(16));
        selectionArgs.add(String.valueOf(SCTApplication.dealerType));
        selectionArgs.add(getCurrentUserId());

        ShopContactAddressChecker<CommonData> checker = new ShopContactAddressChecker<CommonData>();

        Map<String, Object> params = new HashMap<String, Object>(15);

        params.put("CommonDataDao",
                new ShopContactAddressDao(DatabaseManager.getInstance(context)));
        params.put("tag", 7);
        params.put("context", context);
        params.put("where",
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = ? and VALUE_STR7 = ? order by VALUE_STR6 desc ");
        params.put("whereValues", selectionArgs);

        getUnitActionUtil().request(checker, queryHandler, new ObjectCallback() {

            @Override
            public void onResult(final Object object) {
                if (showPopup) {
                    showPopup(contactPopup, 0);
                }
                List<CommonData> dealerInfosData = new ArrayList<CommonData>(15);
                if (object != null) {

                    dealerInfosData.addAll((List<CommonData>) object);

                    int size = dealerInfosData.size();

                    for (int i = 0; i < size; i++) {
                        if (dealerInfosData.get(i).getValueNum2() == 0) {
                            CommonData data = dealerInfosData.get(i);
                            dealerInfosData.remove(i);
                            dealerInfosData.add(0, data);
                        }
                    }

                    // Refilled in place because the contact adapter and the delete and default
                    // handlers all work on this same list object.
                    shopAddressList.clear();
                    shopAddressList.addAll(dealerInfosData);

                    if (shopAddressList.size() == 0) {
                        noContactLayout.setVisibility(View.VISIBLE);
                        contactListView.setVisibility(View.GONE);
                        contactBackIcon.setVisibility(View.GONE);
                    } else {
                        noContactLayout.setVisibility(View.GONE);
                        contactListView.setVisibility(View.VISIBLE);
                        contactBackIcon.setVisibility(View.VISIBLE);

                        addressAdapter = new ShopAddressAdapter(context,
                                shopAddressList);
                        addressAdapter
                                .setOnShopAddressAdapterClickListener(ShopAskPriceFragment.this);

                        contactListView.setAdapter(addressAdapter);
                    }
                }

                // Edit mode is applied after the adapter has been rebuilt above.
                if (editingContact)
                    addressAdapter.setEditMode(true);
            }

        }, params);

    }

    /**
     * Validation and posting happen in validateAskPrice; the two log entries are written on every
     * tap, whether or not the inquiry is actually sent. The second one records the stored privacy
     * version string.
     */
    private void submitAskPrice() {
        ((MainActivity) context).hideSoftKeyboard();
        validateAskPrice();
        OperationLogManager.getInstance(
                getActivity().getApplicationContext()).saveAction("", "",
                26002, 3, 3000);
        
        OperationLogManager.getInstance(getActivity()).saveOperationLog(
                3,
                SharedPreferenceUtils.getString4(getActivity(),
                        "sp_key_privacy_version"),
                        1, 0, "", "",
                        "", "",
                        1, 1);
    }

    /**
     * Checks in order: a partner has been chosen (partner block visible), the raw name, phone and
     * e-mail tags of the address block are non-empty, both industry labels are filled, and the
     * e-mail passes isValidEmail. The first failing check shows its toast and stops; only when all
     * pass is postAskPrice called.
     */
    private void validateAskPrice() {
    	
        
        if(selectedPartnerLayout.getVisibility()==View.GONE){
        	ToastUtils.showToast(
                    context,
                    context.getResources()
                            .getString(
                                    R.string.shopping_text_not_null), true);  
        }
        else if(StringUtils2.isEmptyOrNullLiteral(String.valueOf(addressName.getTag(R.id.data)).trim())
                || StringUtils2.isEmptyOrNullLiteral(String.valueOf(addressPhone
                        .getTag(R.id.data)).trim())
                || StringUtils2.isEmptyOrNullLiteral(String.valueOf(addressEmail
                        .getTag(R.id.data)).trim())){
            ToastUtils.showToast(
                    context,
                    context.getResources().getString(
                            R.string.shopping_text_not_null), true);
        }else if ((StringUtils2.isEmptyOrNullLiteral(
                industryText.getText().toString()))||(StringUtils2.isEmptyOrNullLiteral(
                        industryText1.getText().toString()))) {

            ToastUtils
            .showToast(
                    context,
                    "请先到我的联系方式中维护行业和子行业信息",
                    true);
            
        } else if(!isValidEmail(addressEmail.getTag(R.id.data).toString().trim())){
        	ToastUtils.showToast(
                    context,
                    context.getResources().getString(
                            R.string.shopping_wrong_mail), true);
        }else {

            postAskPrice();
        }

    }
    
    private boolean isValidEmail(String email){
		if (email==null||"".equals(email)) return false;
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); //复杂匹配 
		Matcher m = p.matcher(email);
		return m.matches(); 
	}

    private void postAskPrice() {

        if (NetworkUtils.isNetworkConnected(context)) {
            // The button stays disabled until callBack or callError re-enables it after a failed
            // reply, so it cannot start a second request meanwhile.
            sendButton.setEnabled(false);
            Map<String, String> paramsTemp = new HashMap<String, String>(15);
            JSONObject jsonData = new JSONObject();
            try {

                jsonData.put("language", String.valueOf(SCTApplication.dealerType));
                jsonData.put("deviceFlag", "00001");
                jsonData.put("type", "0");
                // userid is the current user's VALUE_STR2 with every lowercase wx turned into WX,
                // or empty when nobody is logged in.
                jsonData.put(
                        "userid",
                        SCTApplication.getCurrentUser() == null ? ""
                                : SCTApplication.getCurrentUser().getValueSTR2()
                                        .replace("wx", "WX"));
                // Contact values come from the R.id.data tags, so the server receives the unmasked
                // values while the screen shows masked ones.
                jsonData.put("uname", addressName.getTag(R.id.data).toString()
                        .trim());
                jsonData.put("utelephone", addressPhone.getTag(R.id.data).toString()
                        .trim());
                jsonData.put("uemail", addressEmail.getTag(R.id.data).toString()
                        .trim());
                jsonData.put("uconame", addressCompany.getText().toString()
                        .trim());
                jsonData.put("industry", industryText.getText().toString());
                jsonData.put("industry1", industryText1.getText().toString());
                jsonData.put("franchiser_id", selectedDealer.getPartnerId());
                jsonData.put("selectiveFlag", "Y");
                jsonData.put("franchiser_name", selectedDealer.getName());
                jsonData.put("franchiser_tel", selectedDealer.getTelPhone());
                jsonData.put("franchiser_email", selectedDealer.getEmail());
                jsonData.put("isAccepted", subscribeChecked + "");

                JSONArray array = new JSONArray();
                int size = productList.size();
                // Each product sends its temCount, the quantity edited on this page, rather than
                // the original productCount.
                for (int i = 0; i < size; i++) {
                    JSONObject object = new JSONObject();
                    DataInfo data = productList.get(i);
                    object.put("productid", data.getDocName());
                    object.put("productname", data.getDocTitle());
                    object.put("productimg", data.getImageUrl());
                    object.put("productnumber", data.getTemCount());
                    object.put("productseriesid", data.getSummary());
                    array.put(object);
                }
                jsonData.put("productorder", array);

                // The JSON text goes through ContentCipher.encrypt and then HttpEncoder.encode
                // with UTF-8, as the single requestParamaters value.
                paramsTemp.put("requestParamaters", HttpEncoder.encode(
                        ContentCipher.encrypt(context, jsonData.toString()),
                        "utf-8"));

                inquiryIdle = false;

                // Tag 0 routes the reply to the first case of callBack, and callError treats every
                // tag other than 1 and 2 as an inquiry failure.
                inquiryRequest = new HttpsClient(
                        "inquiry/sendInquiry",
                        ShopAskPriceFragment.this, context,
                        0, true);

                inquiryRequest.post(paramsTemp);

            } catch (JSONException e) {
                LogUtils2.logError("mwx-->ShopAskPriceFragment"
                        + "-->postAskPriceAction:" + e.toString());
            } catch (Exception e) {
                LogUtils2.logError("mwx-->ShopAskPriceFragment"
                        + "-->postAskPriceAction:" + e.toString());
            }
        } else {
            ToastUtils.showToast(context,
                    context.getString(R.string.setting_network_bad), true);
        }
    }

    private void openSelectPoint() {
        ((MainActivity) context).hideSoftKeyboard();
        openDealerSearch(0);

    }

    private void openFindPartner() {
        ((MainActivity) context).hideSoftKeyboard();
        openDealerSearch(1);

    }
    
    /**
     * Passes the first product, or an empty DataInfo when there are none, as entity, with
     * fragmentFrom set to ShopAskPriceFragment. Dealer type 1 opens DealerSearchFragment; any
     * other type opens SearchDealerListFragment, which has this fragment as callback so a choice
     * arrives in onDealerSelected.
     */
    private void openDealerSearch(int searchType){
        Bundle bundle = new Bundle();
        DataInfo data = new DataInfo();
        UserLocationInfo userLocation = new UserLocationInfo();
        bundle.putSerializable("entity",productList==null || ListUtils.isEmpty(productList)?data:productList.get(0));
        bundle.putString("fragmentFrom", "ShopAskPriceFragment");
        dealerSearchFragment = new SearchDealerListFragment(0,true,true);
        
        DealerSearchFragment page = new DealerSearchFragment(0);
        dealerSearchFragment.setLocationInfo(userLocation);
        dealerSearchFragment.setCallback(this);
        if(SCTApplication.dealerType==1){//英文
        	page.setParams(bundle);
            ((MainActivity)context).showFragmentThrottled(page,"SearchEnglishFragment");
        }
        else{
            dealerSearchFragment.setParams(bundle);
            ((MainActivity)context).showFragmentThrottled(dealerSearchFragment,"SearchDealersListFragment");
        }

    }

    /**
     * visible tracks whether the page is on screen; onPerform uses it to choose between the
     * give-up path and a plain back.
     */
    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    public void onRestart() {
        visible = true;
    }

    @Override
    public void onPerform() {
        // A back press while any dialog is open only closes a dialog, through messageHandler
        // message 1.
        if (contactPopupShown || contactEditShown||industryPopupShown||industry1PopupShown) {
            messageHandler.sendEmptyMessage(1);
            return;
        }
        // visible is true from initPageData or onRestart until onStop. Leaving from the visible
        // page also sends message 6 to MainActivity when this inquiry started a new shopping flow.
        if (visible) {
            dialogTitle
                    .setText(context.getResources().getString(
                            R.string.shopping_is_give_up_ask_price));
            visible = false;
            ((MainActivity) context).setPendingFragmentSwitch(false);
            getStackManager().back();
            if (newShopping) {
                ((MainActivity) context).getMessageHandler().sendEmptyMessage(6);
            }
        } else {
            // After a successful inquiry the pending-switch flag is left as it is.
            if (!inquirySent) {
                ((MainActivity) context).setPendingFragmentSwitch(false);
            }

            getStackManager().back();
        }

    }

    /**
     * Resize mode applies while the page is active; onPause switches back to pan.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context)
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTitle(getActivity().getResources().getString(
                R.string.pagetitle_shopcart_detail));
    }

    /**
     * Quantity callbacks from the product adapter recompute the total from temCount, clear list
     * focus and hide the keyboard.
     */
    @Override
    public void onDecrease(DataInfo dataInfo) {
        productCountView.setText(String.valueOf(getTotalCount()));
        productListView.clearFocus();
        ((MainActivity) context).hideSoftKeyboard();
    }

    @Override
    public void onIncrease(DataInfo dataInfo) {
        productCountView.setText(String.valueOf(getTotalCount()));
        productListView.clearFocus();
        ((MainActivity) context).hideSoftKeyboard();
    }

    @Override
    public void onCountChanged() {
        productCountView.setText(String.valueOf(getTotalCount()));
    }

    /**
     * Sums temCount over productList; for example temCounts 1, 4 and 2 give 7.
     */
    public int getTotalCount() {
        int totalCount = 0;
        for (int i = 0, size = productList.size(); i < size; i++) {
            totalCount += productList.get(i).getTemCount();
        }

        return totalCount;
    }

    /**
     * Dispatches HttpsClient replies by tag: 0 is the inquiry, 1 the industry lastUpdate check, 2
     * the full industry list.
     */
    @Override
    public void callBack(JSONObject result, int tag) {
        switch (tag) {
        case 0:

            inquiryIdle = true;

            // AskPriceAction turns the reply into an OrderAskBean; an empty order id counts as
            // failure and re-enables sending.
            AskPriceAction action = new AskPriceAction();

            Map<String, Object> params = new HashMap<String, Object>(15);

            params.put("jsonData", result);

            getUnitActionUtil().request(action, new ObjectCallback() {

                @Override
                public void onResult(Object object) {
                    OrderAskBean orderResult = (OrderAskBean) object;

                    if (StringUtils2.isEmptyOrNullLiteral(orderResult
                            .getOrderid())) {
                        sendButton.setEnabled(true);

                        ToastUtils
                                .showToast(
                                        context,
                                        context.getResources().getString(
                                                R.string.shopping_post_fail), true);

                    } else {
                        // On success the page opens the success fragment with the order, the
                        // dealer phone and the origin flag, stores the typed user info, trims and
                        // extends the partner history and, when deleteFromDbOnSuccess is set, runs
                        // the cart update for every product. The two history steps are each
                        // wrapped in try so a thrown exception is logged and the next step still
                        // runs.
                        inquirySent = true;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("askPriceSuccess", orderResult);
                        bundle.putString("phone",
                                selectedDealer.getTelPhone());
                        bundle.putBoolean("isFromNewlyProductInfo", fromNewlyProductInfo);
                        EnquirySuccessFragment mNextFragment = new EnquirySuccessFragment();
                        mNextFragment.setParams(bundle);
                        ((MainActivity) context).getTaskStack().showFragment(mNextFragment, "enquirySuccessFragment");

                        saveUserInfo();

                        try {
                            deleteOverHistory();
                        } catch (Exception e) {
                            LogUtils2.logError("deleteOverHistoryDatas = "+e.getMessage());
                            
                        }

                        try {
                            saveDealerHistory(selectedDealer);
                        } catch (Exception e) {
                            LogUtils2.logError("insertSearchHistoryToDb = "+e.getMessage());
                            
                        }

                        // sentCount is set to the number of products before any request starts and
                        // savedCount counts the finished ones; with three products the cart badge
                        // refreshes after the third callback, and with no products no refresh
                        // happens.
                        if (deleteFromDbOnSuccess) {
                        	int size = productList.size();
                            sentCount = size;
                            savedCount = 0;
                            for (int i = 0; i < size; i++) {
                                try {
                                    DataInfo dataInfo = productList
                                            .get(i);
                                    queryCartAndAdd(dataInfo);
                                } catch (Exception e) {
                                	LogUtils2.logError("deleteSelectedProducts = "+e.getMessage());
                                    return;
                               }
                            }
                        }
                    }

                }
            }, params);

            break;
        case 1:

            // The server's lastUpdate is compared with the value stored under industry_lastUpdate:
            // a new value is stored and the full list fetched with tag 2, an equal value reuses
            // the list read from file. A reply without lastUpdate does nothing.
            if (result != null && result.has("lastUpdate")) {
                String lastUpdate = result.optString("lastUpdate");
                if (!SharedPreferenceUtils.getString3(getActivity(),
                        "industry_lastUpdate", "").equals(lastUpdate)) {
                    SharedPreferenceUtils.putString(getActivity(),
                            "industry_lastUpdate", lastUpdate);
                    loadIndustryStats();
                } else {
                	 BuyAskIndustryLoader manager = new BuyAskIndustryLoader();
                     List<BuyAskIndustryBean> industries = manager
                             .loadIndustriesFromFile(getActivity());
                     showIndustryPopup(industries);
                }
            }

            break;
        case 2:
            if (result != null) {
                BuyAskIndustryLoader manager = new BuyAskIndustryLoader();
                List<BuyAskIndustryBean> list = manager.parseIndustries(result,
                        getActivity());
                // The top-level picker is dropped so showIndustryPopup builds it again from the
                // freshly parsed list.
                industryStatPopup = null;
                showIndustryPopup(list);
            }

            break;
        default:
            break;
        }
    }

    /**
     * Writes the page's name, phone and mail fields into the UserInfo preferences that
     * loadUserInfo reads for users without an account; commit writes synchronously.
     */
    private void saveUserInfo() {
        SharedPreferences sp = context.getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UserName", nameEdit.getText().toString().trim());
        editor.putString("UserPhone", phoneEdit.getText().toString().trim());
        editor.putString("UserMail", mailEdit.getText().toString().trim());
        editor.commit();
    }

    /**
     * Without a logged-in account the fields come from the UserInfo preferences, defaulting to
     * empty; otherwise they come from the shopUserNameLogin, shopUserPhoneLogin and shopEmailLogin
     * keys.
     */
    private void loadUserInfo() {
        if (StringUtils2.isEmptyOrNullLiteral(SCTApplication.getUserAccount())) {
            SharedPreferences sp = context.getSharedPreferences(
                    "UserInfo", Context.MODE_PRIVATE);
            nameEdit.setText(sp.getString("UserName", ""));

            phoneEdit.setText(sp.getString("UserPhone", ""));

            mailEdit.setText(sp.getString("UserMail", ""));
        } else {
            nameEdit.setText(SharedPreferenceUtils.getString4(context,
                    "shopUserNameLogin"));
            phoneEdit.setText(SharedPreferenceUtils.getString4(context,
                    "shopUserPhoneLogin"));
            mailEdit.setText(SharedPreferenceUtils.getString4(context,
                    "shopEmailLogin"));
        }
    }

    /**
     * Finds type-13 cart rows for this dealer type, the MainActivity user name and the product's
     * doc name, then passes them to insertCartItems. Each product starts one such query and one
     * follow-up request, counted by sentCount and savedCount.
     */
    private void queryCartAndAdd(final DataInfo dataInfo) {
        List<String> selectionArgs = new ArrayList<String>(15);
        selectionArgs.add(String.valueOf(13));
        selectionArgs.add(String.valueOf(SCTApplication.dealerType));
        selectionArgs.add(((MainActivity) context).getUserName());
        selectionArgs.add(dataInfo.getDocName());

        ShoppingCarChecker<CommonData> checker = new ShoppingCarChecker<CommonData>();

        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao",
                new AddToShoppingCarDao(DatabaseManager.getInstance(context)));

        params.put("tag", 7);
        params.put("context", context);
        params.put("where",
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? and VALUE_STR1 = ? and VALUE_STR4 = ? ");
        params.put("whereValues", selectionArgs);

        getUnitActionUtil().request(checker, queryHandler, new ObjectCallback() {

            @Override
            public void onResult(Object object) {
                List<CommonData> dealerInfosData = new ArrayList<CommonData>(15);
                if (object != null) {
                    dealerInfosData.addAll((List<CommonData>) object);
                    if (dealerInfosData != null) {
                        insertCartItems(dealerInfosData);
                    }
                }

            }
        }, params);
    }

    /**
     * Runs the tag-4 request on the found cart rows; every completion increments savedCount, and
     * the one that makes it equal to sentCount refreshes MainActivity's cart count.
     */
    private void insertCartItems(List<CommonData> oldDatas) {

        ShoppingCarChecker<CommonData> checker = new ShoppingCarChecker<CommonData>();

        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao",
                new AddToShoppingCarDao(DatabaseManager.getInstance(context)));

        params.put("tag", 4);
        params.put("context", context);
        params.put("commonDatas", oldDatas);

        getUnitActionUtil().request(checker, queryHandler, new ObjectCallback() {

            @Override
            public void onResult(Object object) {
                savedCount++;
                if (sentCount == savedCount) {
                    ((MainActivity) context).refreshShoppingCount(true);
                }
            }
        }, params);
    }

    /**
     * Industry failures (tags 1 and 2) fall back to the list stored in the file, with a network
     * toast only when that list is empty. Any other tag is the inquiry, so sending is re-enabled
     * and a failure toast shown.
     */
    @Override
    public void callError(Throwable e, int tag) {

        if (tag == 1 || tag == 2) {
            BuyAskIndustryLoader manager = new BuyAskIndustryLoader();
            List<BuyAskIndustryBean> industries = manager
                    .loadIndustriesFromFile(getActivity());
            if (ListUtils.isEmpty(industries)) {
                ToastUtils
                        .showToast(
                                context,
                                context.getResources().getString(
                                        R.string.setting_network_bad),
                                true);
            } else {
                showIndustryPopup(industries);
            }

        } else {
            inquiryIdle = true;
            sendButton.setEnabled(true);
            ToastUtils.showToast(context,
                    context.getResources()
                    .getString(R.string.shopping_post_fail), true);
        }
    }

    /**
     * A history row becomes the selected dealer and fills the partner block, which lets the
     * partner check in validateAskPrice pass.
     */
    @Override
    public void onRecordClick(DealerInfo dealerInfo) {
        this.selectedDealer = dealerInfo;
        selectedPartnerLayout.setVisibility(View.VISIBLE);
        partnerNameView.setText(dealerInfo.getName());
        partnerPhoneView.setText(dealerInfo.getTelPhone());
        partnerAddressView.setText(dealerInfo.getAdress());

    }

    /**
     * A dealer chosen in the search fragment clears any history highlight (position -1) and
     * becomes the selected dealer; a null dealer is ignored.
     */
    @Override
    public void onDealerSelected(DealerInfo dealerInfo, String tag) {
        if (dealerInfo != null) {
            if (industryListAdapter != null && industryListAdapter.getCount() > 0) {
				industryListAdapter.setSelectedPosition(-1);
			}
            this.selectedDealer = dealerInfo;
            selectedPartnerLayout.setVisibility(View.VISIBLE);
            partnerNameView.setText(dealerInfo.getName());
            partnerPhoneView.setText(dealerInfo.getTelPhone());
            partnerAddressView.setText(dealerInfo.getAdress());

        }
    }
    
    /**
     * Inserts a type-15 history row for the dealer just used, with id, name, phone, address and
     * website in VALUE_STR1 to VALUE_STR5, the current time in VALUE_STR6 for ordering, plus user
     * id and dealer type, and shows a toast when done.
     */
    private void saveDealerHistory(DealerInfo data) {

        ShopHistoryChecker<CommonData> checker = new ShopHistoryChecker<CommonData>();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao",
                new AddToShopHistoryDao(DatabaseManager
                        .getInstance(context)));

        params.put("tag", 1);

        CommonData commonData = new CommonData();
        commonData.setType(15);
        commonData.setValueSTR1(String.valueOf(data.getPartnerId()));
        commonData.setValueSTR2(data.getName());
        commonData.setValueSTR3(data.getTelPhone());
        commonData.setValueSTR4(data.getAdress());
        commonData.setValueSTR5(data.getWebSite());
        commonData.setValueSTR6(DateUtils.format(System.currentTimeMillis(),
                DateUtils.FORMAT_DATE_TIME));
        commonData.setValueSTR7(getCurrentUserId());
        commonData.setValueNum1(SCTApplication.dealerType);
        params.put("commonData", commonData);
        params.put("context", context);
        getUnitActionUtil().request(checker, new ObjectCallback() {

            @Override
            public void onResult(Object object) {

                ToastUtils.showToast(context,"加入历史记录成功",true);

            }
        }, params);

    }

    /**
     * Selects history rows beyond the newest three for the dealer type (limit 3,10: skip three,
     * take up to ten) and hands them to the tag-4 request. This query has no user condition,
     * unlike loadSearchHistory. Example: with five rows, the fourth and fifth newest are selected.
     */
    private void deleteOverHistory() {
        List<String> selectionArgs = new ArrayList<String>(15);
        selectionArgs.add(String.valueOf(15));
        selectionArgs.add(String.valueOf(SCTApplication.dealerType));
       
        ShopHistoryChecker<CommonData> checker = new ShopHistoryChecker<CommonData>();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao",
                new AddToShopHistoryDao(DatabaseManager
                        .getInstance(context)));

        params.put("tag", 7);
        params.put("context", context);

        params.put("where",
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = ? order by VALUE_STR6 desc limit 3,10");
        params.put("whereValues", selectionArgs);

        getUnitActionUtil().request(checker, queryHandler, new ObjectCallback() {

            @Override
            public void onResult(Object object) {
                List<CommonData> dealerInfosData = new ArrayList<CommonData>(15);
                if (object != null) {
                    dealerInfosData.addAll((List<CommonData>) object);
                    if (dealerInfosData != null) {
                        insertHistoryItems(dealerInfosData);
                    }
                }

            }
        }, params);
    }
    
    private void insertHistoryItems(List<CommonData> oldDatas) {

        ShopHistoryChecker<CommonData> checker = new ShopHistoryChecker<CommonData>();

        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao",
                new AddToShopHistoryDao(DatabaseManager
                        .getInstance(context)));

        params.put("tag", 4);
        params.put("context", context);
        params.put("commonDatas", oldDatas);

        getUnitActionUtil().request(checker, queryHandler, new ObjectCallback() {

            @Override
            public void onResult(Object object) {
            }
        }, params);
    }

    /**
     * Message 0 follows an edit save: it builds the contact from the editor fields and inserts it,
     * first clearing the default flag on every listed contact when the new one is default. Message
     * 1 closes one open industry picker or, when none is open, the contact list and the editor.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                CommonData data = new CommonData();
                data.setValueSTR1(editName.getText().toString().trim());
                data.setValueSTR2(editPhone.getText().toString().trim());
                data.setValueSTR3(editEmail.getText().toString().trim());
                data.setValueSTR4(editCompany.getText().toString().trim());
                data.setValueSTR8(editIndustry.getText().toString());
                data.setValueSTR9(editIndustry1.getText().toString());
                if(contactDefault==0){
                	data.setValueNum2(0);
          		   int size = shopAddressList.size();
          		   for (int i = 0; i < size; i++) {
          			   CommonData dataItem=shopAddressList.get(i); 
          			   dataItem.setValueNum2(1);  
          			   saveContactAddress(dataItem);
          		   }
          	   }else{
          		   data.setValueNum2(1);
          	   }
                
                saveNewContact(data);
                break;
            case 1:
                // Picker flags are checked first and only the picker is closed; the editor flag
                // stays set, so the next back closes the editor.
                if (industryPopupShown) {
                    hidePopup(industryStatPopup, 2);
                    break;
                } 
                if (industry1PopupShown) {
                    hidePopup(industryPopup, 3);
                    break;
                }
                if (contactPopupShown) {
                    hidePopup(contactPopup, 0);
                } 
                
                if (contactEditShown) {
                    closeContactEditor();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Registers the page title with AppFlags while the page is in front; a null title is ignored.
     */
    public void setTitle(String title) {
        if (title != null) {
            AppFlags.setToken(title);
        }
    }

    /**
     * Counterpart of setTitle that removes the token for the same title; a null title is skipped.
     */
    public void setTitleOnResume(String title) {
        if (null != title) {
            AppFlags.clearToken(title);
        }
    }

    private long startTime;
    /**
     * A default contact opens with the default toggle locked, any other with it free.
     * addingContact is set so the save callback returns to the list, and editingData keeps the
     * original so its stored rows can be found by phone. The sub-industry picker is disabled until
     * a top-level industry is picked again.
     */
    @Override
    public void onEdit(CommonData dealerInfo) {
        if(dealerInfo.getValueNum2()==0){
        	contactDefaultEnabled = false;
        }else{
        	contactDefaultEnabled = true;
        }
    	
        editingData = dealerInfo;
        editingContact = true;
        addingContact = true;
        fillContactEditor(dealerInfo);
        hidePopup(contactPopup, 0);
        showPopup(contactEditPopup, 1);
        editTitle.setText(getResources2().getString(R.string.shop_address_edit_contact));
        
        editIndustry1.setEnabled(false);
        arrowIcon.setImageResource(R.drawable.shop_ask_arrow_right_disable);
        
    }

    /**
     * Copies a stored contact into the editor; VALUE_NUM2 of 1 sets contactDefault 1 with the
     * unselected icon, any other value sets 0 with the selected icon.
     */
    private void fillContactEditor(CommonData data) {

        editName.setText(data.getValueSTR1());

        editPhone.setText(data.getValueSTR2());

        editEmail.setText(data.getValueSTR3());

        editCompany.setText(data.getValueSTR4());

        editIndustry.setText(StringUtils2
                .isEmptyOrNullLiteral(data.getValueSTR8()) ? "" : data
                .getValueSTR8());

        editIndustry1.setText(StringUtils2
                .isEmptyOrNullLiteral(data.getValueSTR9()) ? "" : data
                .getValueSTR9());
        editIndustry1.setEnabled(false);
        arrowIcon.setImageResource(R.drawable.shop_ask_arrow_right_disable);

        if (data.getValueNum2() == 1) {
            contactDefault = 1;
            defaultIcon
                    .setImageResource(R.drawable.home_diolog_unseleced);
        } else {
            contactDefault = 0;
            defaultIcon
                    .setImageResource(R.drawable.home_diolog_selected);
        }
    }

    /**
     * Only stores the contact and asks for confirmation; removal happens in the dialog_ok case of
     * onClick.
     */
    @Override
    public void onDelete(CommonData address) {
        deleteData = address;
        dialogTitle.setText(R.string.shop_address_sure_to_delete);
        deleteDialog.show();
    }

    /**
     * Marks every contact with a different phone as non-default and makes the chosen one default,
     * in memory only, since nothing is written to the database here. Contacts sharing the chosen
     * phone keep their flag.
     */
    @Override
    public void onSetDefault(CommonData address) {
        int size = shopAddressList.size();
        for (int i = 0; i < size; i++) {

            if (!shopAddressList.get(i).getValueSTR2()
                    .equals(address.getValueSTR2())) {
                shopAddressList.get(i).setValueNum2(1);
            }
        }

        if (address.getValueNum2() == 1) {
            address.setValueNum2(0);
        }
        addressAdapter.notifyDataSetChanged();

    }

    /**
     * Picking a contact closes the list and shows that contact in the address block.
     */
    @Override
    public void onItemClick(CommonData address) {
        hidePopup(contactPopup, 0);
        fillSelectedAddress(address);

    }

    private boolean deleteFromDbOnSuccess = true;

    /**
     * VALUE_STR2 of the current user, or an empty string when nobody is logged in, so queries made
     * while logged out match rows saved with an empty id.
     */
    private String getCurrentUserId() {
        return SCTApplication.getCurrentUser() == null ? "" : SCTApplication
                .getCurrentUser().getValueSTR2();
    }

	/**
	 * Starts the industry flow by asking for the server's lastUpdate with tag 1; callBack then
	 * decides whether to download the list or reuse the stored one. The request JSON only names
	 * the industry type and is URL-encoded as requestParamaters.
	 */
	private void checkIndustryUpdate(){
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			ToastUtils
					.showToast(
							getActivity(),
							getResources2().getString(
									R.string.setting_network_bad), true);
		} else {
			try {
				JSONObject jsonData = new JSONObject();
				jsonData.put("type", "industry");
				String params = URLEncoder.encode(jsonData.toString(),
						"UTF-8");
				Map<String, String> paramsTemp = new HashMap<String, String>(15);
				paramsTemp.put("requestParamaters", params);
				new HttpsClient("inquiry/findIndustryLastUpdate",
						ShopAskPriceFragment.this,getActivity(), 1).
						post(paramsTemp);

			} catch (Exception e) {
				LogUtils2.logError(e.getMessage());
			}
		}
	}
    
    /**
     * Fetches the full industry list with tag 2; callBack parses it and callError falls back to
     * the stored file.
     */
    private void loadIndustryStats() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils
                    .showToast(
                            getActivity(),
                            getResources2().getString(
                                    R.string.setting_network_bad), true);
        } else {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("type", "industry");
                String params = URLEncoder.encode(jsonData.toString(),
                        "UTF-8");
                Map<String, String> paramsTemp = new HashMap<String, String>(15);
                paramsTemp.put("requestParamaters", params);
                new HttpsClient(
                        "inquiry/findIndustryStatList",
                        ShopAskPriceFragment.this, getActivity(), 2).post(
                        paramsTemp);

            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }

    }

	/**
	 * Builds a picker dialog with one 48 dp row per industry. type 2 is the top level and 3 the
	 * sub-industry level.
	 */
	private DialogManager createIndustryPopup(List<BuyAskIndustryBean> industries,
            final int type) {
        View popupView = View.inflate(context,
                R.layout.shop_ask_choice_industry, null);
        LinearLayout industryListLayout = (LinearLayout) popupView
                .findViewById(R.id.shop_ask_industry_layout);

        ImageView industryBackIcon = (ImageView) popupView
                .findViewById(R.id.industry_back);

        final DialogManager dialog = new DialogManager.Builder(context)
                .setContentView(popupView)
                .setSize(DensityUtil2.dpToPx(context, 512.0F),
                        DensityUtil2.dpToPx(context, 512.0F)).setCenter().build();

        // An outside tap clears only this picker's shown flag and restores the home view; labels
        // stay unchanged because hidePopup is not called on this path.
        dialog.getDialogView().setOnClickGrayAreaListener(new TaskCallback() {

			@Override
            public void onTask() {
				MainActivity.setHomeVisible(true);
				if(2==type){
					industryPopupShown = false;
				}else{
					industry1PopupShown = false;
				}
            }

        });

        int size = industries.size();
        // The row whose name equals the current label starts checked, so reopening the picker
        // shows the last choice.
        String curIndustry = "";
        if(2==type){
        	curIndustry = StringUtils2.isEmptyOrNullLiteral(editIndustry.getText().toString()) ? ""
                    : editIndustry.getText().toString();
	    }else{
	    	curIndustry = StringUtils2.isEmptyOrNullLiteral(editIndustry1.getText().toString()) ? ""
                    : editIndustry1.getText().toString();
	    }
        for (int i = 0; i < size; i++) {

            BuyAskIndustryBean industry = industries.get(i);
            String industryName = industry.getIndustryName();
            View view = View.inflate(context,
                    R.layout.shop_ask_industry_pop_item, null);
            TextView popName = (TextView) view.findViewById(R.id.tex);
            ImageView popSelectedIcon = (ImageView) view
                    .findViewById(R.id.check_image);
            popName.setText(industryName);

            popSelectedIcon
                    .setVisibility(curIndustry.equals(industryName) ? View.VISIBLE
                            : View.GONE);

            // Each row carries its bean under R.id.data and a listener that knows the row index,
            // which the listener uses to find the row's check mark in industryListLayout.
            IndustryItemClickListener listener = new IndustryItemClickListener(type, i,
                    industryListLayout);

            view.setTag(R.id.data, industry);

            view.setOnClickListener(listener);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dpToPx(context, 48.0F));
            params.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params);

            industryListLayout.addView(view);
        }

        // Back closes the picker through hidePopup with its type, so a row tapped earlier still
        // updates the labels.
        industryBackIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePopup(dialog, type);
            }
        });

        return dialog;
    }

    /**
     * Acts only on a list of exactly two roots: dealer type 0 uses the first root's children, any
     * other type the second's, so type 1 uses industries.get(1); any other list size shows
     * nothing. The top-level picker is built once and reused until callBack tag 2 or
     * resetContactEditor clears it.
     */
    private void showIndustryPopup(List<BuyAskIndustryBean> industries) {
        List<BuyAskIndustryBean> secondIndustries = new ArrayList<BuyAskIndustryBean>(15);

        if (industries.size() == 2) {
            if (SCTApplication.dealerType == 0) {
                secondIndustries.addAll(industries.get(0).getChildren());
            } else {
                secondIndustries.addAll(industries.get(1).getChildren());
            }

            if (industryStatPopup == null) {
                industryStatPopup = createIndustryPopup(secondIndustries,2);
            }
            industryPopupShown = true;
            showPopup(industryStatPopup, 2);
        }
    }
    
    /**
     * Handles a row tap in either picker and always ends by setting industryPicked and closing the
     * picker, so hidePopup copies the selections into the editor labels.
     */
    private final class IndustryItemClickListener implements
    	View.OnClickListener {
		private int type;
		private int position ;
		private LinearLayout industryListLayout;
		private IndustryItemClickListener(final int type,int position, LinearLayout industryListLayout) {
		this.type = type;	
		this.position = position ;
		this.industryListLayout = industryListLayout;
		}
        @Override
        public void onClick(View v) {
            BuyAskIndustryBean listData = (BuyAskIndustryBean) v.getTag(R.id.data);
            ImageView popSelectedIcon = (ImageView) industryListLayout
                    .getChildAt(position).findViewById(
                            R.id.check_image);
            
            // Tapping the checked row clears the choice; in the top-level picker it also clears
            // the parent, disables the sub-industry picker and marks it for rebuild.
            if (popSelectedIcon.getVisibility() == View.VISIBLE) {
				selectedIndustry=null;
				popSelectedIcon.setVisibility(View.GONE);
				if(2==type){
					selectedIndustry1=null;
					industryChanged=true;
					editIndustry1.setEnabled(false);
			        arrowIcon.setImageResource(R.drawable.shop_ask_arrow_right_disable);
				}
			}else{
				 // A new top-level choice counts as changed only when its id differs from the
				 // previous parent, and a change drops the sub-industry. Example: parent A with
				 // sub x, then tapping B leaves editIndustry showing B and editIndustry1 empty,
				 // and the sub picker is rebuilt from B's children on its next opening.
				 if(2==type){
					 if(null!=selectedIndustry1){
						 industryChanged = !selectedIndustry1.getIndustryId().
	        		    	equals(listData.getIndustryId());
					 }
        		    	if(industryChanged){
        		    		selectedIndustry=null;
        		    	}
                	 
					 selectedIndustry1=listData;
					 editIndustry1.setEnabled(true);
					 arrowIcon.setImageResource(R.drawable.shop_ask_arrow_right);
		            }
		            else{
		            	selectedIndustry=listData;
		            }
		            // Afterwards only the tapped row shows the check mark, with the selected
		            // drawable.
		            int childCount = industryListLayout.getChildCount();
		            for (int i = 0; i < childCount; i++) {
		                ImageView checkedImage = (ImageView) industryListLayout
		                        .getChildAt(i).findViewById(R.id.check_image);
		                if (i == position) {
		                    checkedImage.setVisibility(View.VISIBLE);
		                    checkedImage
		                            .setImageResource(R.drawable.ask_buy_industry_selected);
		                } else {
		                    checkedImage.setVisibility(View.GONE);
		                }
		            }
			}
            
            industryPicked = true;
            hidePopup(2==type?industryStatPopup:industryPopup, type);
            
        }
    }
}
