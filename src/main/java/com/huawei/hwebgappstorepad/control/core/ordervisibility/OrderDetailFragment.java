/*
 * Shows the details of one purchase order. The constructor reads the argument bundle, inflates the
 * layout, binds the views, posts a findOrderDetail request, and then sets up the tab state and
 * listeners. The JSON reply arrives in callBack. There, parseResponse fills the shared baseInfo
 * and financeInfo objects and the batch lists before any view is filled, so parsing must come
 * before filling. Two tabs switch between a fulfillment panel and a finance panel, and each batch
 * row expands to show its track view and a list of shipment entries. If the request fails, a
 * background image appears and tapping it retries the request; shortage and track clicks build
 * dialogs that onRefresh and onTrackLoaded show later.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.BatchGatherAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.RefreshListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.entity.BatchOrGatherEntity;
import com.huawei.hwebgappstorepad.model.entity.OrderDetailBaseInfo;
import com.huawei.hwebgappstorepad.model.entity.OrderDetailFinanceInfo;
import com.huawei.hwebgappstorepad.model.entity.OrderItem;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackData;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstorepad.view.OrderTrackView;
import com.huawei.hwebgappstorepad.view.refresh.LoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单详细界面
 * 
 */

public class OrderDetailFragment extends View implements View.OnClickListener,
		HttpCallbacks.JsonCallback, BatchGatherAdapter.TrackDialogListener, RefreshListener,
		OrderTrackView2.TrackLoadListener {
	/**
	 * Used for inflating, resources, toasts and dialogs; findViews casts it to MainActivity, so
	 * the caller must pass that activity.
	 */
	private Context context;
	/**
	 * Passed on to each OrderTrackView2 that showTrackDialog creates.
	 */
	private BaseFragment requestHelper;
	/**
	 * Inflated with no parent. getView returns it, and every findViewById call in the class goes
	 * through it.
	 */
	private View rootView;
	private View backLayout;
	private TextView statusTv;
	private TextView poNameTv;
	private TextView poNumberTv;
	private TextView signDateTv;
	private TextView quoteNoTv;
	private TextView completedShipmentTv;
	private TextView productLineNameTv;
	private TextView customerNameTv;

	private TextView paymentAmountTv;
	private TextView payablesAmountTv;
	private TextView actualPaidAmountTv;
	private TextView unpaidAmountTv;

	private TextView invoiceAmountTv;
	private TextView pendingBillingAmountTv;
	private TextView actualBilledAmountTv;
	private TextView unbilledAmountTv;

	private ImageView fulfillmentStatusIv;
	private TextView fulfillmentStatusTv;
	private LinearLayout fulfillmentDetailLayout;
	private RelativeLayout fulfillmentStatusLayout;
	private ImageView financeStatusIv;
	private TextView financeStatusTv;
	private LinearLayout financeDetailLayout;
	private RelativeLayout financeStatusLayout;
	private View financeStatusLine;
	private View fulfillmentStatusLine;
	private TextView paymentStateTv;
	private TextView invoiceStateTv;

	/**
	 * Created up front and filled in place by parseBaseInfo, so fillBaseInfo, buildOrderTrackItems
	 * and each BatchGatherAdapter read the same object.
	 */
	private OrderDetailBaseInfo baseInfo = new OrderDetailBaseInfo();
	/**
	 * Filled in place by parseFinanceInfo and read by fillFinanceInfo.
	 */
	private OrderDetailFinanceInfo financeInfo = new OrderDetailFinanceInfo();

	private BatchGatherAdapter adapter;
	private ImageView defaultBgIv;

	/**
	 * Index i of items, ortdList and list all describe the same batch; parseBatches adds exactly
	 * one element to each list per batch.
	 */
	private ArrayList<OrderTrackData> items;
	private ArrayList<ArrayList<OrderTrackItemEntity>> ortdList;
	private OrderItem orderItem;

	private ArrayList<BatchOrGatherEntity> list = null;
	/**
	 * Shared scratch list that parseShipmentTrackData, parseBatches and fillFulfillmentInfo each
	 * overwrite; it holds no state between calls.
	 */
	private ArrayList<OrderTrackItemEntity> trackList = null;
	/**
	 * The three name arrays are loaded from string resources in initData, before any reply is
	 * parsed.
	 */
	private String[] trackNames = null;
	private String[] gatherNames = null;
	private String[] estimateNames = null;

	/**
	 * JSON keys read from each batch object; the date under key i becomes the date of track node
	 * i, labelled trackNames[i].
	 */
	private String[] batchDateNames = { "publishDate", "submitDate",
			"acceptDate", "signDate" };
	/**
	 * JSON keys read from each shipment entry; the date under key i goes with gatherNames[i].
	 */
	private String[] gatherDateNames = { "omDownloadDate", "apd", "asdDate",
			"podSingDate" };
	/**
	 * Three estimate keys. Key i goes with estimateNames[i] and is only read for nodes before the
	 * last one.
	 */
	private String[] estimateDateNames = { "epd", "stockUpTime", "shipmentTime" };

	/**
	 * account, poId and partnerLevel stay empty strings when the bundle lacks their keys.
	 */
	private String account = "";
	private String poId = "";

	private String partnerLevel = "";

	private String orderStatusName = "";
	private View cancelLayout;

	/**
	 * Despite its name, this is true when the reply has no batches or a request failed;
	 * fillFulfillmentInfo then shows a single order-level track instead of batch rows.
	 */
	private boolean isExistsBatches = false;
	/**
	 * Controls whether defaultBgIv, the tap-to-retry background, is shown on the fulfillment tab.
	 */
	private boolean isNetworkBad = false;

	/**
	 * Maps a batch status code to a drawable id; initData picks the set according to partnerLevel.
	 */
	private Map<String, Integer> statusIcons;
	private LoadingListener listener;

	/**
	 * Built by the shortage listener and shown only from onRefresh.
	 */
	private AlertDialog batchDialog = null;
	/**
	 * Built by showTrackDialog and shown only from onTrackLoaded.
	 */
	private AlertDialog trackDialog = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param fragment
	 * @param args
	 */

	public OrderDetailFragment(Context context, BaseFragment fragment,
			Bundle args) {
		// Order matters: the views must be bound before loadData, because requestOrderDetail hides
		// defaultBgIv. Because loadData runs before initData, the request sends the poId from the
		// bundle's "poId" key, and orderItem's poId is copied into the field only afterwards.
		super(context);
		requestHelper = fragment;
		readArguments(context, args);
		createRootView();
		findViews();
		loadData();
		initData();
		setListeners();
	}

	private void readArguments(Context context, Bundle args) {
		this.context = context;
		parseBundle(args);
	}

	/**
	 * 加载订单信息
	 */

	private void loadData() {
		requestOrderDetail();
	}

	/**
	 * 生成根视图
	 * 
	 * @return
	 */

	private View createRootView() {
		// Inflating with a null root means the root element's own layout_ attributes get no parent
		// to apply to; the caller attaches the view through getView.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.order_detail_fragment, null);
		return rootView;
	}

	/**
	 * 寻找控件
	 */

	private void findViews() {
		backLayout = rootView.findViewById(R.id.common_back_layout);
		TextView backTv = (TextView) rootView
				.findViewById(R.id.common_back_show_tv);
		// The context must be a MainActivity, or this cast fails. A stack of two fragments gets a different
		// back label.
		int stackSize = ((MainActivity) context).getTaskStack().getStackSize();
		// A stack size of exactly 2 selects the menu label; any other size shows the normal back
		// text.
		int text = stackSize == 2 ? R.string.menu_common_nomarl : R.string.common_back_text;
		backTv.setText(text);

		// 基本信息
		statusTv = (TextView) rootView.findViewById(R.id.order_detail_status_tv);
		poNameTv = (TextView) rootView.findViewById(R.id.po_name_tv);
		poNumberTv = (TextView) rootView.findViewById(R.id.po_number_content_tv);
		signDateTv = (TextView) rootView.findViewById(R.id.sign_date_content_tv);
		quoteNoTv = (TextView) rootView.findViewById(R.id.quote_no_content_tv);
		completedShipmentTv = (TextView) rootView
				.findViewById(R.id.completed_shipment_content_tv);
		productLineNameTv = (TextView) rootView
				.findViewById(R.id.product_line_name_content_tv);
		customerNameTv = (TextView) rootView
				.findViewById(R.id.customer_name_content_tv);

		// 执行信息
		fulfillmentStatusLayout = (RelativeLayout) rootView.findViewById(R.id.fulfillment_status_rl);
		fulfillmentStatusIv = (ImageView) rootView.findViewById(R.id.fulfillment_status_iv);
		fulfillmentStatusTv = (TextView) rootView.findViewById(R.id.fulfillment_status_tv);
		fulfillmentStatusLine = rootView.findViewById(R.id.fulfillment_status_line);
		fulfillmentDetailLayout = (LinearLayout) rootView.findViewById(R.id.detail_fulfillment_status_fram);
		// Both tabs stay disabled until fillFulfillmentInfo enables them, so tab clicks do nothing
		// until a successful reply has been parsed. callError does not enable them.
		fulfillmentStatusLayout.setEnabled(false);

		// 财务信息
		financeStatusLayout = (RelativeLayout) rootView
				.findViewById(R.id.finance_status_rl);
		financeStatusIv = (ImageView) rootView
				.findViewById(R.id.finance_status_iv);
		financeStatusTv = (TextView) rootView.findViewById(R.id.finance_status_tv);
		financeStatusLine = rootView.findViewById(R.id.finance_status_line);
		financeDetailLayout = (LinearLayout) rootView
				.findViewById(R.id.detail_finance_status_fram);
		financeStatusLayout.setEnabled(false);

		// The payment and invoice views are looked up inside the finance panel, not the whole
		// root.
		paymentStateTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_state_tv);
		paymentAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_amount_content_tv);
		payablesAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_payables_amount_content_tv);
		actualPaidAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_actual_paid_amount_content_tv);
		unpaidAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_unpaid_amount_content_tv);

		invoiceStateTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_state_tv);
		invoiceAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_amount_content_tv);
		pendingBillingAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_pending_billing_amount_content_tv);
		actualBilledAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_actual_billed_amount_content_tv);
		unbilledAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_unbilled_amount_content_tv);
		defaultBgIv = (ImageView) rootView.findViewById(R.id.default_bg);

		cancelLayout = rootView.findViewById(R.id.ll_cancel);
	}

	/**
	 * 初始化变量
	 */

	private void initData() {
		// orderItem, when present, supplies the status name shown by fillBaseInfo; without it
		// statusTv shows an empty string.
		if (orderItem != null) {
			poId = orderItem.getPoId();
			orderStatusName = orderItem.getPoStatusName();
		}

		// Only the exact value "Reseller" picks the agent icon set; any other level, including
		// empty, uses the order icons.
		if ("Reseller".equals(partnerLevel)) {
			statusIcons = CommonHelper.getInstance(
					context.getApplicationContext()).agentStatusIcons();
		} else {
			statusIcons = CommonHelper.getInstance(
					context.getApplicationContext()).orderStatusIcons();
		}
		trackNames = getResources().getStringArray(R.array.batch_track_name);
		gatherNames = getResources().getStringArray(R.array.batch_gather_name);
		estimateNames = getResources().getStringArray(R.array.estimate_time);
		// The screen opens on the fulfillment tab; at this point the network check has not yet
		// run, so the retry image is still hidden.
		showFulfillmentInfo();
		// A dealerType of 0 selects one background selector, and any other value selects the
		// other.
		int type = SCTApplication.dealerType == 0 ? R.drawable.wlwt_ch_selector
				: R.drawable.wlwt_en_selector;

		defaultBgIv.setBackgroundResource(type);
		defaultBgIv.setVisibility(View.GONE);

		// The connectivity check only ever sets the flag here; callBack and callError are what
		// clear or reset it.
		if (!NetworkUtils.isNetworkConnected(context)) {
			isNetworkBad = true;
		}
		if (isNetworkBad) {
			defaultBgIv.setVisibility(View.VISIBLE);
		}
		// Resellers never see the finance tab. showFulfillmentInfo also keeps the fulfillment
		// underline hidden for them, so the two calls agree.
		if ("Reseller".equals(partnerLevel)) {
			financeStatusLayout.setVisibility(View.GONE);
			fulfillmentStatusLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置监听
	 */

	private void setListeners() {
		backLayout.setOnClickListener(this);
		fulfillmentStatusLayout.setOnClickListener(this);
		financeStatusLayout.setOnClickListener(this);
		defaultBgIv.setOnClickListener(this);
		// Tapping the cancel area only clears its focus.
		cancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelLayout.clearFocus();
			}
		});
	}

	/**
	 * 读取外部参数
	 * 
	 * @param args
	 */

	private void parseBundle(Bundle args) {
		// A key that is missing leaves its field at the default; orderItem stays null.
		if (args != null) {
			if (args.containsKey("orderItem")) {
				orderItem = (OrderItem) args.getSerializable("orderItem");
			}
			if (args.containsKey("account")) {
				account = args.getString("account");
			}
			if (args.containsKey("partnerLevel")) {
				partnerLevel = args.getString("partnerLevel");
			}
			if (args.containsKey("poId")) {
				poId = args.getString("poId");
			}
		}
	}

	/**
	 * 向服务器请求订单信息
	 * 
	 */

	private void requestOrderDetail() {
		// Hidden before every request, including retries started by tapping the image, so it
		// reappears only if the new attempt fails.
		defaultBgIv.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>(15);
		HttpsClient client = new HttpsClient("orderInfo/findOrderDetail",
				this, context, 0, false);
		JSONObject jsonObject = new JSONObject();
		try {
			// The body is one JSON string under "requestParamaters". The language sent is the
			// numeric dealerType.
			jsonObject.put("account", account);
			jsonObject.put("language", SCTApplication.dealerType);
			jsonObject.put("poId", poId);
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
		params.put("requestParamaters", jsonObject.toString());
		client.post(params);
	}

	/**
	 * 设置外部接口
	 * 
	 * @param listener
	 */

	public void setOnDetailFragmentVis(LoadingListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fulfillment_status_rl:
			showFulfillmentInfo();
			break;

		case R.id.finance_status_rl:
			showFinanceInfo();
			break;
		// Tapping the retry background reissues the same request.
		case R.id.default_bg:
			requestOrderDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * 订单信息-执行信息
	 */

	private void showFulfillmentInfo() {
		// Highlights the fulfillment tab and greys out the finance tab; the finance underline and
		// panel are hidden.
		fulfillmentStatusIv.setImageResource(R.drawable.tab_lxzt_choose);
		fulfillmentStatusTv.setTextColor(context.getResources().getColor(
				R.color.myspace_text_color));
		
		if(!"Reseller".equals(partnerLevel)){
			fulfillmentStatusLine.setVisibility(View.VISIBLE);
		    fulfillmentStatusLine.setBackgroundColor(context.getResources()
				.getColor(R.color.myspace_select_red));
		}
		
		fulfillmentDetailLayout.setVisibility(View.VISIBLE);

		financeStatusIv.setImageResource(R.drawable.tab_cwzt);
		financeStatusTv.setTextColor(context.getResources().getColor(
				R.color.more_tint_gray));
		financeStatusLine.setVisibility(View.GONE);
		financeDetailLayout.setVisibility(View.GONE);

		// The retry image shows only on this tab, and only while isNetworkBad is set;
		// showFinanceInfo always hides it.
		if (isNetworkBad) {
			defaultBgIv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 订单信息-财务信息
	 */

	private void showFinanceInfo() {
		financeStatusIv.setImageResource(R.drawable.tab_cwzt_choose);
		financeStatusTv.setTextColor(context.getResources().getColor(
				R.color.myspace_text_color));
		financeStatusLine.setVisibility(View.VISIBLE);
		financeStatusLine.setBackgroundColor(context.getResources().getColor(
				R.color.myspace_select_red));
		financeDetailLayout.setVisibility(View.VISIBLE);

		fulfillmentStatusIv.setImageResource(R.drawable.tab_lxzt);
		fulfillmentStatusTv.setTextColor(context.getResources().getColor(
				R.color.more_tint_gray));
		fulfillmentStatusLine.setVisibility(View.GONE);
		fulfillmentDetailLayout.setVisibility(View.GONE);

		defaultBgIv.setVisibility(View.GONE);
	}


	/**
	 * 回调方法
	 * 
	 * @param object
	 * @param resultCode
	 */

	@Override
	public void callBack(JSONObject object, int resultCode) {
		// Any reply clears the flag, but the retry image keeps its current visibility until a tab
		// switch or a new request changes it.
		isNetworkBad = false;
		if (listener != null)
			listener.hideLoading();
		// Only result code 0 is parsed; any other code just hides loading and leaves the screen
		// unchanged.
		switch (resultCode) {
		case 0:
			parseResponse(object);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理服务器返回的数据
	 * 
	 * @param responseObject
	 */

	private void parseResponse(JSONObject responseObject) {
		String key = "statusCode";
		// statusCode is compared with the string "200"; a missing key or any other value leaves
		// the screen untouched.
		if (responseObject.has(key)) {
			try {
				String value = responseObject.getString(key);
				// Base info is parsed first because buildOrderTrackItems reads its dates and each
				// BatchGatherAdapter receives it. A JSONException from parseBaseInfo skips every
				// later step.
				if ("200".equals(value)) {
					// 解析基础信息块
					parseBaseInfo(responseObject);
					// 填充信息
					fillBaseInfo();
					// 解析金融信息块
					parseFinanceInfo(responseObject);
					// 填充信息
					fillFinanceInfo();
					// 批次和批次明细
					parseBatches(responseObject);
					// 填充执行信息区域
					fillFulfillmentInfo(list, ortdList, items);
				}
			} catch (JSONException e) {
				LogUtils2.logError(e.getMessage());
			}
		}
	}

	/**
	 * 获取批次信息和批次追踪信息
	 * 
	 * @param responseObject
	 */

	private void parseBatches(JSONObject responseObject) {
		try {
			// New lists are made on every reply, so the view building reads only this reply's
			// batches.
			list = new ArrayList<BatchOrGatherEntity>(15);
			ortdList = new ArrayList<ArrayList<OrderTrackItemEntity>>(15);
			items = new ArrayList<OrderTrackData>(15);
			JSONArray jsonArray = responseObject.optJSONArray("batchList");

			// A missing or non-array batchList counts as zero batches.
			int size = jsonArray == null ? 0 : jsonArray.length();
			isExistsBatches = false;
			if (size == 0) {
				// With no batches the flag becomes true, which sends fillFulfillmentInfo into its
				// single-track branch.
				isExistsBatches = true;
			}
			for (int i = 0; i < size; i++) {
				trackList = new ArrayList<OrderTrackItemEntity>(15);
				BatchOrGatherEntity batchItem = new BatchOrGatherEntity();
				String oNo, omNo, bsTemp, shBatch;
				// An entry that is not an object throws and ends the loop; batches already added
				// stay aligned across all three lists.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// 批次号
				oNo = jsonObject.optString("batchNo");
				// batchNo is the value later sent with the shortage dialog, while batchNo4Show is
				// the text shown on the row.
				batchItem.setBatchNo(oNo);

				// 批次号，它会显示在批次的显示框
				omNo = jsonObject.optString("batchNo4Show");
				batchItem.setBatchNo4Show(omNo);

				// 批次状态
				bsTemp = jsonObject.optString("batchStatus");
				batchItem.setBatchStatus(bsTemp);

				// 批次状态名称
				bsTemp = jsonObject.optString("batchStatusName");
				batchItem.setBatchStatusName(bsTemp);

				// 短缺标识
				shBatch = jsonObject.optString("shortFlag");
				// Only the exact string "Y" marks a shortage; "y", empty or a missing value mean
				// no shortage.
				batchItem.setShortFlag("Y".equals(shBatch));
				// Each batch starts collapsed, so the first toggle in fillFulfillmentInfo opens
				// it.
				batchItem.setShowAll(false);

				// Added before buildBatchTrackItems runs, so items.get(0) already exists on the
				// first pass.
				items.add(parseShipmentTrackData(jsonObject));
				list.add(batchItem);
				// 批次追踪信息
				trackList = buildBatchTrackItems(trackNames, batchDateNames, jsonObject,
						items);
				ortdList.add(trackList);
			}
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
	}

	/**
	 * 获取shipment批次号追踪信息
	 * 
	 * @param object
	 * @return
	 */

	private OrderTrackData parseShipmentTrackData(JSONObject object) {
		// These locals shadow the fields of the same names; only trackList is written back to the
		// shared field.
		ArrayList<BatchOrGatherEntity> list = new ArrayList<BatchOrGatherEntity>(
				15);
		ArrayList<ArrayList<OrderTrackItemEntity>> ortdList = new ArrayList<ArrayList<OrderTrackItemEntity>>(
				15);
		OrderTrackData items = new OrderTrackData();
		// Without a subList the returned data has empty batch and track-group lists.
		if (object.has("subList")) {
			try {
				JSONArray jsonArray = object.getJSONArray("subList");
				int size = jsonArray.length();
				for (int j = 0; j < size; j++) {
					BatchOrGatherEntity batchItem = new BatchOrGatherEntity();
					String oNo, shBatch;
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					oNo = jsonObject.optString("shipmentBatchGather");
					batchItem.setBatchNo(oNo);

					String sdNo = jsonObject.optString("shipmentBatch");
					batchItem.setShipmentBatch(sdNo);

					String shToAddr = jsonObject.optString("shipToAddress");
					batchItem.setShipToAddress(shToAddr);

					shBatch = jsonObject.optString("whetherDelivery");
					// whetherDelivery equal to "Y" sets the entry's shortage flag, which drives
					// the third-node marker in buildGatherTrackItems.
					batchItem.setShortFlag("Y".equals(shBatch));
					batchItem.setShowAll(false);

					list.add(batchItem);
					// Builds one track group per shipment entry, in the same order as the entries
					// in list.
					trackList = buildGatherTrackItems(gatherNames, gatherDateNames,
							estimateDateNames, estimateNames, jsonObject,
							batchItem);
					ortdList.add(trackList);
				}
			} catch (JSONException e) {
				LogUtils2.logError(e.getMessage());
			}
		}
		items.setBatchList(list);
		items.setTrackGroups(ortdList);
		return items;
	}

	/**
	 * 获取批量追踪的item数据集合
	 * 
	 * @param trackArray
	 * @param gatherArray
	 * @param estimateArray
	 * @param estimateNames
	 * @param jsonObject
	 * @param batchItem
	 * @return
	 */

	private ArrayList<OrderTrackItemEntity> buildGatherTrackItems(String[] trackArray,
			String[] gatherArray, String[] estimateArray,
			String[] estimateNames, JSONObject jsonObject,
			BatchOrGatherEntity batchItem) {
		ArrayList<OrderTrackItemEntity> list = new ArrayList<OrderTrackItemEntity>(
				15);
		try {
			int size = trackArray.length;
			String s = "";
			// One node per name. For example, with four names, nodes 0, 1 and 2 get estimates from
			// epd, stockUpTime and shipmentTime, and node 3 gets an empty estimate.
			for (int i = 0; i < size; i++) {
				OrderTrackItemEntity item = new OrderTrackItemEntity();
				// 缺少日期时沿用上一个节点的日期
				if (jsonObject.has(gatherArray[i])) {
					s = jsonObject.getString(gatherArray[i]);
				}
				// The state icon is on when the date, possibly carried over from an earlier node,
				// is neither empty nor the null literal.
				item.setTrackStateIV(!StringUtils2
						.isEmptyOrNullLiteral(s));
				item.setTrackStateTV(trackArray[i]);
				String estimate = "";
				int length = trackArray.length - 1;
				if (i < length && jsonObject.has(estimateArray[i])) {
					// The estimate text is the label, then the raw JSON value, then the dchar
					// string resource.
					estimate = estimateNames[i]
							+ jsonObject.getString(estimateArray[i])
							+ getResources()
									.getString(R.string.dchar);
				}
				item.setTrackEstimateTV(estimate);

				item.setTrackDateTV(s);

				// Only the third node (index 2) can get the marker, and only for shortage entries
				// that have a date.
				if (i == 2 && batchItem.isShortFlag()
						&& !StringUtils2.isEmptyOrNullLiteral(s)) {
					item.setShowTrackTV(true);
				}
				list.add(item);
			}
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
		return list;
	}

	/**
	 * 获取批量追踪的item数据集合
	 * 
	 * @param trackArray
	 * @param trackDate
	 * @param trackJson
	 * @param items
	 * @return
	 */

	public ArrayList<OrderTrackItemEntity> buildBatchTrackItems(String[] trackArray,
			String[] trackDate, JSONObject trackJson, ArrayList<OrderTrackData> items) {
		ArrayList<OrderTrackItemEntity> tracks = new ArrayList<OrderTrackItemEntity>(
				15);
		try {
			int size = trackArray.length;
			// The date is kept across iterations, so a node whose key is missing shows the
			// previous node's date and the same icon state.
			String dataStr = "";
			boolean show = false;
			for (int i = 0; i < size; i++) {
				OrderTrackItemEntity item = new OrderTrackItemEntity();
				if (trackJson.has(trackDate[i])) {
					dataStr = trackJson.getString(trackDate[i]);
				}
				item.setTrackStateIV(!StringUtils2
						.isEmptyOrNullLiteral(dataStr));
				item.setTrackStateTV(trackArray[i]);
				item.setTrackDateTV(dataStr);
				// The flag comes from the first shipment entry of the first batch in items, the
				// same list for every batch. For example, if that entry has whetherDelivery "Y",
				// every node of every batch gets the marker; if the first batch has no entries, it
				// stays false.
				if (!ListUtils.isEmpty(items) && !items.get(0).getBatchList().isEmpty()) {
					show = items.get(0).getBatchList().get(0).isShortFlag();
				}
				item.setShowTrackTV(show);
				tracks.add(item);
			}

		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
		return tracks;
	}

	/**
	 * 将批次信息填充到界面
	 * 
	 * @param list
	 *            批次列表
	 * @param ortdList
	 *            批次追踪状态描述列表容器
	 * @param items
	 *            gather明细追踪状态列表
	 */

	@SuppressLint("InflateParams")
	private void fillFulfillmentInfo(ArrayList<BatchOrGatherEntity> list,
			ArrayList<ArrayList<OrderTrackItemEntity>> ortdList,
			ArrayList<OrderTrackData> items) {
		// Enabling the tabs here is what makes them respond to clicks after a parsed reply.
		fulfillmentStatusLayout.setEnabled(true);
		financeStatusLayout.setEnabled(true);
		equalizeWeights(fulfillmentStatusLayout, financeStatusLayout);
		// Only the size of ortdList is used; list and items are read at the same index i.
		int count = ortdList.size();
		if (!isExistsBatches) {
			for (int i = 0; i < count; i++) {
				BatchOrGatherEntity batchItem = list.get(i);
				View view = LayoutInflater
						.from(context)
						.inflate(R.layout.order_detail_batch_item, null);
				LinearLayout batchLayout = (LinearLayout) view
						.findViewById(R.id.batch_ll);

				// batch_no
				TextView batchNoTv = (TextView) view
						.findViewById(R.id.batch_no_tv);
				ImageView shortFlagIv = (ImageView) view
						.findViewById(R.id.shortflag_tv);
				TextView batchStatusTv = (TextView) view
						.findViewById(R.id.batch_status_content_tv);
				ImageView arrowheadIv = (ImageView) view
						.findViewById(R.id.batch_arrowhead_iv);

				OrderTrackView batchView = (OrderTrackView) view
						.findViewById(R.id.batch_track_otv);
				ListView list_batch = (ListView) view
						.findViewById(R.id.shipment_batch_gather_lv);
				ImageView batchIv = (ImageView) view
						.findViewById(R.id.batch_iv);
				RelativeLayout batchRl = (RelativeLayout) view
						.findViewById(R.id.batch_rl);
				RelativeLayout batchStatusRl = (RelativeLayout) view
						.findViewById(R.id.batch_status_rl);

				if (batchItem != null) {
					batchNoTv.setText(batchItem.getBatchNo4Show());
					shortFlagIv.setVisibility(batchItem.isShortFlag() ? View.VISIBLE
							: View.GONE);

					batchStatusTv.setText(batchItem.getBatchStatusName());
					// This test uses dealerType == 1, while initData tests for 0; the drawable is
					// applied only when the batch is short.
					int idType = SCTApplication.dealerType == 1 ? R.drawable.back_order_selector_en
							: R.drawable.back_order_selector;
					if (batchItem.isShortFlag()) {
						shortFlagIv.setBackgroundResource(idType);
					}

				}
				// The rows come from the order-level baseInfo dates, not from ortdList, so every
				// batch row shows the same track.
				trackList = buildOrderTrackItems(partnerLevel, trackNames);
				batchView.setList(trackList);
				arrowheadIv
						.setBackgroundResource(R.drawable.arrow_gray_down);
				// Views are appended, so each parsed reply adds rows after any already in the
				// panel.
				fulfillmentDetailLayout.addView(view);
				// The batch status row is passed as the last argument, which the listener stores
				// as lists.
				batchLayout.setOnClickListener(new TrackToggleClickListener(
						batchItem, batchView, list_batch, arrowheadIv,
						batchRl, batchStatusRl));

				// 构造详细的gather批次
				OrderTrackData trackData = items.get(i);
				// The adapter field keeps only the last batch's adapter; each list holds its own
				// adapter.
				adapter = new BatchGatherAdapter(context, trackData,
						baseInfo);
				adapter.setTrackDialogListener(this);
				list_batch.setAdapter(adapter);
				// Called after setAdapter because the height is measured through the adapter; this
				// lets the whole list show inside the enclosing layout.
				setListViewHeight(list_batch);
				list_batch.setOnItemClickListener(new ListItemCheckListener(
						trackData, list_batch, adapter));
				// 短缺批次的详情对话框
				shortFlagIv.setOnClickListener(new BatchDialogClickListener(
						batchItem));
				setStatusIcon(batchIv, list, i);
				// Only the first batch opens: its showAll is false, so toggling turns it to true
				// and shows its track and list.
				if (i == 0) {
					toggleBatch(batchItem, batchView, list_batch, arrowheadIv);
				} 
			}
		} else {
			// The single-track branch is used both for replies with no batches and after a failed
			// request.
			Context context = this.context;
			OrderTrackView batchView = new OrderTrackView(context, null);
			trackList = buildOrderTrackItems(partnerLevel, trackNames);
			batchView.setList(trackList);
			fulfillmentDetailLayout.addView(batchView);
			// A fixed 50 px top padding puts space above the lone track view.
			fulfillmentDetailLayout.setPadding(0, 50, 0, 0);
		}

	}

	/**
	 * 获取订单追踪状态列表
	 * 
	 * 
	 * @param partnerLevel
	 * @param trackNames
	 * @return
	 */

	private ArrayList<OrderTrackItemEntity> buildOrderTrackItems(String partnerLevel,
			String[] trackNames) {
		ArrayList<OrderTrackItemEntity> list = new ArrayList<OrderTrackItemEntity>(
				15);
		String[] resellerNames = getResources().getStringArray(
				R.array.order_detail_reseller_notice);
		String[] trackDate = { this.baseInfo.getPublishDate(),
				this.baseInfo.getSubmitDate() };
		String[] trackDatas = { this.baseInfo.getPublishDate(),
				this.baseInfo.getSubmitDate(), this.baseInfo.getAcceptDate(),
				this.baseInfo.getSignDate() };
		// For resellers, the two dates (publish, submit) are labelled from the reseller array; for
		// all others, the four dates are labelled from trackNames.
		if ("Reseller".equals(partnerLevel)) {
			trackNames = resellerNames;
		} else {
			trackDate = trackDatas;
		}
		// The number of dates sets the node count, so the chosen name array needs at least that
		// many entries.
		int count = trackDate.length;
		for (int i = 0; i < count; i++) {
			OrderTrackItemEntity item = new OrderTrackItemEntity();
			item.setTrackStateTV(trackNames[i]);
			item.setTrackDateTV(trackDate[i]);
			list.add(item);
		}
		return list;
	}

	/**
	 * 设置状态图标
	 * 
	 * @param statusIv
	 * @param list
	 * @param i
	 */

	private void setStatusIcon(ImageView statusIv,
			ArrayList<BatchOrGatherEntity> list, int i) {
		BatchOrGatherEntity poItem = list.get(i);
		if (poItem != null) {
			int status = getStatusIcon(poItem);
			// Zero means no icon is mapped: a found icon is set as the background, while the
			// fallback is set as the image.
			if (status != 0) {
				statusIv.setBackgroundResource(status);
			} else {
				statusIv.setImageResource(R.drawable.order_default);
			}
		}
	}

	/**
	 * 获取订单状态图标
	 * 
	 * @param poItem
	 * @return
	 */

	private int getStatusIcon(BatchOrGatherEntity poItem) {
		int result;
		String status = poItem.getBatchStatus();
		// A null or unknown status code gives 0.
		if (status != null && statusIcons.containsKey(status)) {
			result = statusIcons.get(status);
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * batch列表折叠方法
	 * 
	 * @param batchItem
	 * @param batchView
	 * @param list_batch
	 * @param arrowheadIv
	 */

	private void toggleBatch(BatchOrGatherEntity batchItem,
			OrderTrackView batchView, ListView list_batch, ImageView arrowheadIv) {
		// Flips showAll and the visibility of the track view and the list together, and points the
		// arrow up when open and down when closed.
		if (batchItem.isShowAll()) {
			batchView.setVisibility(View.GONE);
			list_batch.setVisibility(View.GONE);
			batchItem.setShowAll(false);

			arrowheadIv.setBackgroundResource(R.drawable.arrow_gray_down);
		} else {
			batchView.setVisibility(View.VISIBLE);
			list_batch.setVisibility(View.VISIBLE);
			batchItem.setShowAll(true);
			arrowheadIv.setBackgroundResource(R.drawable.arrow_gray_up);
		}
		// The tab weights are set again after each toggle so both tabs keep equal width.
		equalizeWeights(fulfillmentStatusLayout, financeStatusLayout);
	}

	/**
	 * update listview's height: measure every item through the adapter so
	 * that the whole list is shown
	 * 
	 * @param list
	 */

	private void setListViewHeight(ListView list) {
		ListAdapter listadp = list.getAdapter();
		if (listadp != null) {
			int count = listadp.getCount();
			int totalHeight = 0;

			View item = null;
			for (int i = 0; i < count; i++) {
				item = listadp.getView(i, null, list);
				if (item != null) {
					// measure(0, 0) measures each row with no size limit, so it reports the row's
					// natural height.
					item.measure(0, 0);
					totalHeight += item.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = list.getLayoutParams();
			int itemCount = listadp.getCount() - 1;
			// For example, three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
			params.height = totalHeight + (list.getDividerHeight() * itemCount);
			list.setLayoutParams(params);
		}
	}

	/**
	 * 填充金融信息
	 */

	private void fillFinanceInfo() {
		// 获取货币
		String currencyPrefix = financeInfo.getCurrency() + " ";
		// 付款信息
		paymentStateTv.setText(financeInfo.getPaymentStatusName());
		// The prefix is the currency plus one space, so currency "USD" and amount "100" display as
		// "USD 100"; an empty currency leaves a leading space.
		paymentAmountTv.setText(currencyPrefix + financeInfo.getAmount());
		payablesAmountTv.setText(currencyPrefix + financeInfo.getPayablesAmount());
		actualPaidAmountTv.setText(currencyPrefix + financeInfo.getActualPaidAmount());
		unpaidAmountTv.setText(currencyPrefix + financeInfo.getUnpaidAmount());
		// 开票信息
		invoiceStateTv.setText(financeInfo.getInvoiceStatusName());
		// The invoice total shows the same amount field as the payment total.
		invoiceAmountTv.setText(currencyPrefix + financeInfo.getAmount());
		pendingBillingAmountTv.setText(currencyPrefix
				+ financeInfo.getPendingBillingAmount());
		actualBilledAmountTv.setText(currencyPrefix
				+ financeInfo.getActualBilledAmount());
		unbilledAmountTv.setText(currencyPrefix + financeInfo.getUnBilledAmount());
	}

	/**
	 * 提取jsonobject中的金融信息
	 * 
	 * @param responseObject
	 */

	private void parseFinanceInfo(JSONObject responseObject) {

		String fName = "financeInfo";
		if (responseObject.has(fName)) {
			try {
				// A financeInfo value that is not an object throws and is logged, and financeInfo
				// keeps its earlier values.
				JSONObject jsonObj = responseObject.getJSONObject(fName);
				if (jsonObj != null) {
					String currency = jsonObj.optString("currency");
					financeInfo.setCurrency(currency);

					String statusName = jsonObj
							.optString("invoiceStatusName");
					financeInfo.setInvoiceStatusName(statusName);

					statusName = jsonObj.optString("paymentStatusName");
					financeInfo.setPaymentStatusName(statusName);

					String amount = jsonObj.optString("amount");
					financeInfo.setAmount(amount);

					amount = jsonObj.optString("payablesAmount");
					financeInfo.setPayablesAmount(amount);

					amount = jsonObj.optString("actualPaidAmount");
					financeInfo.setActualPaidAmount(amount);

					amount = jsonObj.optString("unpaidAmount");
					financeInfo.setUnpaidAmount(amount);

					amount = jsonObj.optString("pendingBillingAmount");
					financeInfo.setPendingBillingAmount(amount);

					amount = jsonObj.optString("actualBilledAmount");
					financeInfo.setActualBilledAmount(amount);

					amount = jsonObj.optString("unBilledAmount");
					financeInfo.setUnBilledAmount(amount);
				}
			} catch (JSONException e) {
				LogUtils2.logError(e.getMessage());
			}
		}
	}

	/**
	 * 填充订单的基本信息到界面上
	 */

	private void fillBaseInfo() {
		statusTv.setText(orderStatusName);
		poNameTv.setText(baseInfo.getPoName());
		poNumberTv.setText(baseInfo.getPoNumber());
		signDateTv.setText(baseInfo.getSignDate());
		quoteNoTv.setText(baseInfo.getQuoteNo());
		completedShipmentTv.setText(baseInfo.getCompletedShipment());
		productLineNameTv.setText(baseInfo.getProductLineName());
		customerNameTv.setText(baseInfo.getCustomerName());
	}

	/**
	 * 解析订单基础信息
	 * 
	 * @param responseObject
	 * @throws JSONException
	 */

	private void parseBaseInfo(JSONObject responseObject) throws JSONException {
		String fName = "baseInfo";
		if (responseObject.has(fName)) {
			// A JSONException here is not caught and propagates to parseResponse.
			JSONObject jsonObj = responseObject.getJSONObject(fName);
			if (jsonObj != null) {
				// optString gives an empty string for a missing key, so absent fields clear
				// earlier values.
				String oNo = jsonObj.optString("acceptDate");
				baseInfo.setAcceptDate(oNo);

				oNo = jsonObj.optString("poName");
				baseInfo.setPoName(oNo);

				oNo = jsonObj.optString("poNumber");
				baseInfo.setPoNumber(oNo);

				oNo = jsonObj.optString("quoteNo");
				baseInfo.setQuoteNo(oNo);

				oNo = jsonObj.optString("signDate");
				baseInfo.setSignDate(oNo);

				oNo = jsonObj.optString("completedShipment");
				baseInfo.setCompletedShipment(oNo);

				oNo = jsonObj.optString("productLineName");
				baseInfo.setProductLineName(oNo);

				oNo = jsonObj.optString("customerName");
				baseInfo.setCustomerName(oNo);

				oNo = jsonObj.optString("batchesCount");
				// The count is parsed to an int, with 0 on failure.
				baseInfo.setBatchesCount(getBatchCounts(oNo));
				oNo = jsonObj.optString("publishDate");
				baseInfo.setPublishDate(oNo);

				oNo = jsonObj.optString("submitDate");
				baseInfo.setSubmitDate(oNo);
			}
		}
	}

	/**
	 * 解析批次数量
	 * 
	 * @param counts
	 * @return
	 */

	private int getBatchCounts(String counts) {
		int count = 0;
		try {
			if (!StringUtils2
					.isEmptyOrNullLiteral(counts)) {
				// For example, "3" gives 3, while an empty value or the null literal gives 0
				// without parsing; "3a" throws, is logged, and also gives 0.
				count = Integer.parseInt(counts);
			}
		} catch (NumberFormatException e) {
			LogUtils2.logError(e.getMessage());
		}
		return count;
	}

	/**
	 * 使用回调接口处理异常，当网络服务器出现故障时默认界面显示的刷新按钮显示
	 * 
	 * @param error
	 * @param resultCode
	 * 
	 */

	@Override
	public void callError(Throwable error, int resultCode) {
		boolean isNetError = false;
		// A null error, a timeout or a network error counts as a network fault and brings up the
		// retry image; any other error clears the flag.
		if (error == null || error instanceof TimeoutError
				|| error instanceof NetworkError) {
			isNetError = true;
		}
		isNetworkBad = isNetError;
		if (listener != null)
			listener.hideLoading();
		// Forces the single-track layout for any later fillFulfillmentInfo call;
		// showFulfillmentInfo then shows the retry image if needed.
		isExistsBatches = true;
		showFulfillmentInfo();
	}

	/**
	 * 创建物流追踪对话框
	 */
	@Override
	public void showTrackDialog(String poId, String poNumber, String batchNo) {
		// The dialog is built here but not shown; this object is registered as the track listener,
		// and onTrackLoaded shows the dialog.
		if (NetworkUtils.isNetworkConnected(context)) {
			OrderTrackView2 ot = new OrderTrackView2(context, requestHelper);
			ot.setTrackListener(this);
			ot.setOrderInfo(poId, poNumber, batchNo);
			View view = ot.createView();
			trackDialog = new AlertDialog.Builder(context).setView(view)
					.create();
		} else {
			ToastUtils.showToast(context, R.string.setting_network_bad, true);
		}
	}

	/**
	 * 展示batchDialog
	 */
	@Override
	public void onRefresh() {
		// Shows the shortage dialog last built by BatchDialogClickListener; nothing happens if
		// none was built.
		if (batchDialog != null)
			batchDialog.show();
	}

	/**
	 * 展示trackDialog
	 */
	@Override
	public void onTrackLoaded() {
		// Expects showTrackDialog to have built trackDialog first.
		trackDialog.show();
	}

	/**
	 * 根视图的返回接口
	 * 
	 * @return
	 */

	public View getView() {
		// Returns the inflated layout, not this view itself; callers place this returned view on
		// screen.
		return rootView;
	}

	/**
	 * 将两个视图的权重均设为1
	 * 
	 * @param firstLayout
	 * @param secondLayout
	 */
	private void equalizeWeights(View firstLayout, View secondLayout) {
		// Both views must be children of a LinearLayout, or these casts fail.
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) firstLayout
				.getLayoutParams();
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) secondLayout
				.getLayoutParams();
		lp1.weight = 1.0f;
		lp2.weight = 1.0f;
		firstLayout.setLayoutParams(lp1);
		secondLayout.setLayoutParams(lp2);
	}

	/**
	 * 短缺标识按钮的监听器
	 * 
	 */

	private final class BatchDialogClickListener implements OnClickListener {
		private BatchOrGatherEntity batchItem;

		private BatchDialogClickListener(BatchOrGatherEntity item) {
			batchItem = item;
		}

		@Override
		public void onClick(View v) {
			boolean isNetAvailable = NetworkUtils
					.isNetworkConnected(context);
			if (isNetAvailable) {
				// The panel's listener is this object, so its refresh callback reaches onRefresh,
				// which shows batchDialog.
				OrderShortPanel panel = new OrderShortPanel(context,OrderDetailFragment.this);
				panel.setListener(OrderDetailFragment.this);
				Bundle args = new Bundle();
				args.putString("account", account);
				args.putString("poNumber", baseInfo.getPoNumber());
				// Sends the internal batchNo, not the display value batchNo4Show.
				args.putString("batchNo", batchItem.getBatchNo());
				panel.readArguments(args);
				View view = panel.createView();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				batchDialog = builder.setView(view).create();
			} else {
				ToastUtils.showToast(context, R.string.setting_network_bad, true);
			}
		}
	}

	/**
	 * 展开收缩按钮的监听器
	 */

	private final class TrackToggleClickListener implements OnClickListener {
		private BatchOrGatherEntity batchItem;
		private OrderTrackView batchView;
		private ListView list_batch;
		private ImageView arrowheadIv;
		/**
		 * Holds the batch status row passed in from fillFulfillmentInfo.
		 */
		private RelativeLayout lists;
		private RelativeLayout batchRl;

		private TrackToggleClickListener(BatchOrGatherEntity batchItem,
				OrderTrackView batchView, ListView list_batch,
				ImageView arrowheadIv, RelativeLayout batchRl,
				RelativeLayout lists) {
			this.batchItem = batchItem;
			this.batchView = batchView;
			this.list_batch = list_batch;
			this.arrowheadIv = arrowheadIv;
			this.lists = lists;
			this.batchRl = batchRl;
		}

		@Override
		public void onClick(View v) {
			toggleBatch(batchItem, batchView, list_batch, arrowheadIv);
			// After toggling, the batch number and status rows are also given equal weights.
			equalizeWeights(batchRl, lists);
		}
	}


}
