/*
 * Shows one purchase order's details: it posts the order's poId, parses the JSON reply into base,
 * finance and per-batch data, and fills a header, a fulfillment tab and a finance tab. initViews
 * binds the widgets first, then initListeners reads the arguments and starts the request; callBack
 * and callError end the loading state and decide whether the retry image shows. Each batch in the
 * reply becomes an inflated row with a collapsible track view and a list of shipment gathers, each
 * list backed by its own BatchGatherAdapter. The Reseller partner level hides the finance tab and
 * uses a shorter two-step track. Short-flag and track dialogs are built on click and shown later
 * through the onRefresh and onTrackLoaded callbacks.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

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
import com.huawei.hwebgappstore.common.HttpCallbacks.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.BatchGatherAdapter;
import com.huawei.hwebgappstorepad.control.adapter.BatchGatherAdapter.TrackDialogListener;
import com.huawei.hwebgappstorepad.control.common.callback.RefreshListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.ordervisibility.ListItemCheckListener;
import com.huawei.hwebgappstorepad.control.core.ordervisibility.OrderShortPanel;
import com.huawei.hwebgappstorepad.control.core.ordervisibility.OrderTrackView2;
import com.huawei.hwebgappstorepad.control.core.ordervisibility.OrderTrackView2.TrackLoadListener;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.entity.BatchOrGatherEntity;
import com.huawei.hwebgappstorepad.model.entity.OrderDetailBaseInfo;
import com.huawei.hwebgappstorepad.model.entity.OrderDetailFinanceInfo;
import com.huawei.hwebgappstorepad.model.entity.OrderItem;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackData;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.OrderTrackView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面类
 * 
 */
public class OrderDetailFragment2 extends BaseFragment implements
		View.OnClickListener, JsonCallback, TrackDialogListener, RefreshListener,
		TrackLoadListener {

	// ---------- 视图属性 ----------//
	/** 根视图 **/
	private View rootView;

	/** 组合类型Fragment **/
	private BaseFragment parentFragment;

	/** Activity上下文 **/
	private Context context;

	/** 返回视图 **/
	private View backLayout;

	/** TopBar标题 **/
	private TextView orderStatusTv;

	/** PO名称 **/
	private TextView poNameTv;

	/** PO号 **/
	private TextView poNumberTv;

	/** 签约日期 **/
	private TextView signDateTv;

	/** 报价号 **/
	private TextView quoteNoTv;

	/** 完成率 **/
	private TextView completedShipmentTv;

	/** 产品线 **/
	private TextView productLineNameTv;

	/** 客户名 **/
	private TextView customerNameTv;

	/** 履约状态Panel **/
	private RelativeLayout fulfillmentStatusLayout;

	/** 履约状态Icon **/
	private ImageView fulfillmentStatusIcon;

	/** 履约状态文字 **/
	private TextView fulfillmentStatusTv;

	/** 履约状态下划线 **/
	private View fulfillmentStatusLine;

	/** 履约状态详情Layout **/
	private LinearLayout fulfillmentDetailLayout;

	/** 财务状态Panel **/
	private RelativeLayout financeStatusLayout;

	/** 财务状态Icon **/
	private ImageView financeStatusIcon;

	/** 财务状态文字 **/
	private TextView financeStatusTv;

	/** 财务状态下划线 **/
	private View financeStatusLine;

	/** 财务状态详情Layout **/
	private LinearLayout financeDetailLayout;

	/** 回款状态TextView **/
	private TextView paymentStatusStateTv;

	/** 订单金额Tv **/
	private TextView paymentAmountTv;

	/** 应收追账Tv **/
	private TextView paymentPayablesTv;

	/** 已回款Tv **/
	private TextView paymentActualPaidTv;

	/** 未回款Tv **/
	private TextView paymentUnpaidTv;

	/** 发票状态Tv **/
	private TextView invoiceStateTv;

	/** 订单金额Tv **/
	private TextView invoiceAmountTv;

	/** 待开票Tv **/
	private TextView invoicePendingTv;

	/** 已开票Tv **/
	private TextView invoiceActualBilledTv;

	/** 未开票Tv **/
	private TextView invoiceUnbilledTv;

	/** 网络异常时的页面 **/
	private ImageView defaultBgImage;

	/** 订单履约详情对象集合 **/
	private ArrayList<OrderTrackData> orderTrackDataList;

	/** 跟踪视图集合 **/
	private ArrayList<ArrayList<OrderTrackItemEntity>> trackItemGroups;

	/** 订单Item对象 **/
	private OrderItem orderItem;

	/** 状态图标映射关系 **/
	private Map<String, Integer> statusIconMap;

	/** 订单履约适配器 **/
	private BatchGatherAdapter shipmentAdapter;

	/** 加载成功时展示详情数据视图 **/
	private LinearLayout hasDataLayout;

	/** 取消焦点View */
	private View cancelLayout;

	/**
	 * Shimmer placeholder shown in place of hasDataLayout while the detail request is in flight;
	 * setLoading swaps the two.
	 */
	private MyLoadingView loadingView;

	// ---------- 数据对象 ----------//
	/** 获取到的基础信息 **/
	private OrderDetailBaseInfo baseInfo = new OrderDetailBaseInfo();

	/** 获取到的财务信息 **/
	private OrderDetailFinanceInfo financeInfo = new OrderDetailFinanceInfo();

	/** 集合订单信息包含的Batch批次集合对象 **/
	private ArrayList<BatchOrGatherEntity> batchEntities = null;

	/** TrackItem对象集合 **/
	private ArrayList<OrderTrackItemEntity> trackItems = null;

	/**
	 * Step labels for the batch track, loaded from resources in initListeners; entry i is paired
	 * with batchTrackDateKeys[i], so this array must not be longer than that key array.
	 */
	private String[] batchTrackNames = null;

	/**
	 * Step labels for each shipment gather, paired by index with batchGatherDateKeys in
	 * buildGatherTrackItems.
	 */
	private String[] batchGatherNames = null;

	/**
	 * Prefix text for each estimated time, paired by index with gatherEstimateKeys; the matching
	 * JSON value and the dchar string are appended after it.
	 */
	private String[] estimateTimeNames = null;

	/** 批次信息日期 **/
	private String[] batchTrackDateKeys = { "publishDate", "submitDate",
			"acceptDate", "signDate" };

	/**
	 * JSON keys read from each subList entry, one per step of a gather's track.
	 */
	private String[] batchGatherDateKeys = { "omDownloadDate", "apd",
			"asdDate", "podSingDate" };

	/**
	 * JSON keys of estimated times, used only for gather steps before the last one, so with four
	 * gather names these three keys cover steps 0 to 2.
	 */
	private String[] gatherEstimateKeys = { "epd", "stockUpTime",
			"shipmentTime" };

	/**
	 * Sent in the request body and passed on to the short-flag panel; stays empty when the
	 * argument is absent.
	 */
	private String account = "";

	/** PO Id */
	private String poId = "";

	/**
	 * Compared with Reseller in several places: it picks the icon map, the track labels and dates,
	 * and whether the finance tab and fulfillment underline show.
	 */
	private String partnerLevel = "";

	/**
	 * Used as the top bar title; it is taken from the order item's customer name, so it stays
	 * empty when no orderItem argument is given.
	 */
	private String orderNumber = "";

	/**
	 * Set by parseBatchList when batchList is empty and by callError; renderBatches then draws one
	 * order-level track instead of batch rows.
	 */
	private boolean noBatches = false;

	/** 网络异常flag */
	private boolean networkBad = false;

	/**
	 * Built by a short-flag click but shown only in onRefresh; each click replaces the dialog held
	 * here.
	 */
	private AlertDialog batchDetailDialog = null;

	/**
	 * Built in showTrackDialog and shown in onTrackLoaded, so onTrackLoaded relies on
	 * showTrackDialog having run first.
	 */
	private AlertDialog visibilityDialog = null;

	/**
	 * Keeps the activity as the context for every inflation, resource and toast call; initViews
	 * later casts it to MainActivity, so the host must be one.
	 */
	@Override
	public void setActivity(SCTFragmentActivity activity) {
		super.setActivity(activity);
		this.context = activity;
	}

	/**
	 * Loading hides the data layout and runs the shimmer; ending it shows the data and stops the
	 * shimmer. callBack and callError end loading.
	 */
	private void setLoading(boolean loading) {
		hasDataLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
		// The shimmer is started and stopped together with the visibility change, so it runs only
		// while the placeholder is on screen.
		if (loading) {
			loadingView.getShimmerFrameLayout().startShimmerAnimation();
		} else {
			loadingView.getShimmerFrameLayout().stopShimmerAnimation();
		}
	}

	/**
	 * 初始化控件属性
	 */
	@Override
	public void initViews() {
		// Every lookup goes through rootView, so this must run after createContentView. The back
		// label depends on the MainActivity task stack: a size of exactly two selects
		// menu_common_nomarl, any other size common_back_text.
		backLayout = rootView.findViewById(R.id.common_back_layout);

		((TextView) rootView.findViewById(R.id.common_back_show_tv))
				.setText(((MainActivity) context).getTaskStack()
						.getStackSize() == 2 ? R.string.menu_common_nomarl
						: R.string.common_back_text);

		// 初始化Panel顶部控件信息
		orderStatusTv = (TextView) rootView
				.findViewById(R.id.order_detail_status_tv);
		poNameTv = (TextView) rootView.findViewById(R.id.po_name_tv);
		poNumberTv = (TextView) rootView
				.findViewById(R.id.po_number_content_tv);
		signDateTv = (TextView) rootView
				.findViewById(R.id.sign_date_content_tv);
		quoteNoTv = (TextView) rootView.findViewById(R.id.quote_no_content_tv);
		completedShipmentTv = (TextView) rootView
				.findViewById(R.id.completed_shipment_content_tv);
		productLineNameTv = (TextView) rootView
				.findViewById(R.id.product_line_name_content_tv);
		customerNameTv = (TextView) rootView
				.findViewById(R.id.customer_name_content_tv);

		// 履约状态的控件初始化
		fulfillmentStatusLayout = (RelativeLayout) rootView
				.findViewById(R.id.fulfillment_status_rl);
		fulfillmentStatusIcon = (ImageView) rootView
				.findViewById(R.id.fulfillment_status_iv);
		fulfillmentStatusTv = (TextView) rootView
				.findViewById(R.id.fulfillment_status_tv);
		fulfillmentStatusLine = rootView.findViewById(R.id.fulfillment_status_line);
		fulfillmentDetailLayout = (LinearLayout) rootView
				.findViewById(R.id.detail_fulfillment_status_fram);
		// 初始化履约状态不可用
		fulfillmentStatusLayout.setEnabled(false);

		// 财务状态的控件初始化
		financeStatusLayout = (RelativeLayout) rootView
				.findViewById(R.id.finance_status_rl);
		financeStatusIcon = (ImageView) rootView
				.findViewById(R.id.finance_status_iv);
		financeStatusTv = (TextView) rootView
				.findViewById(R.id.finance_status_tv);
		financeStatusLine = rootView.findViewById(R.id.finance_status_line);
		financeDetailLayout = (LinearLayout) rootView
				.findViewById(R.id.detail_finance_status_fram);
		// 初始化财务状态不可用
		financeStatusLayout.setEnabled(false);

		// 回款状态中的控件初始化
		paymentStatusStateTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_state_tv);
		// The payment and invoice fields are searched for inside financeDetailLayout rather than
		// the whole root view.
		paymentAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_amount_content_tv);
		paymentPayablesTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_payables_amount_content_tv);
		paymentActualPaidTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_actual_paid_amount_content_tv);
		paymentUnpaidTv = (TextView) financeDetailLayout
				.findViewById(R.id.payment_status_unpaid_amount_content_tv);
		invoiceStateTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_state_tv);
		invoiceAmountTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_amount_content_tv);
		invoicePendingTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_pending_billing_amount_content_tv);
		invoiceActualBilledTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_actual_billed_amount_content_tv);
		invoiceUnbilledTv = (TextView) financeDetailLayout
				.findViewById(R.id.invoice_info_unbilled_amount_content_tv);

		// Retry image shown when the device is offline or a request fails with a timeout or
		// network error; clicking it reissues the request.
		defaultBgImage = (ImageView) rootView.findViewById(R.id.default_bg);

		cancelLayout = rootView.findViewById(R.id.ll_cancel);

		// hasDataLayout and loadingView are always shown one at a time by setLoading.
		hasDataLayout = (LinearLayout) rootView
				.findViewById(R.id.order_detail_has_data_layout);

		loadingView = (MyLoadingView) rootView
				.findViewById(R.id.order_detail_fragment_loading_fl);
	}

	@Override
	public void initPageData() {
		// The back area, both tabs and the retry image all route to onClick below, which
		// dispatches on view id.
		backLayout.setOnClickListener(this);
		fulfillmentStatusLayout.setOnClickListener(this);
		financeStatusLayout.setOnClickListener(this);
		defaultBgImage.setOnClickListener(this);
		// Tapping cancelLayout only clears its own focus and reaches no other handler.
		cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelLayout.clearFocus();
			}
		});
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		// Inflated with no parent; rootView is the source for every later findViewById.
		this.rootView = inflater.inflate(R.layout.m_order_detail_fragment,
				null);
		return this.rootView;
	}

	@Override
	public void initListeners() {
		// 读取页面传入参数
		readArguments(getParams());

		// The request goes out after poId is taken from orderItem, so an orderItem poId replaces
		// the poId argument.
		// The response handlers read statusIconMap and the name arrays set below, so they rely on
		// the response arriving after this method returns.
		if (null != this.orderItem) {
			// The customer name from the order item doubles as the title text set in showBaseInfo.
			poId = orderItem.getPoId();
			orderNumber = orderItem.getCustomerName();
		}
		this.requestOrderDetail();

		/** 订单状态图标映射关系 **/
		if ("Reseller".equals(partnerLevel)) {
			// The Reseller level maps batch status codes to agent icons; every other level,
			// including an empty one, maps them to order icons.
			statusIconMap = CommonHelper.getInstance(
					this.context.getApplicationContext()).agentStatusIcons();
		} else {
			statusIconMap = CommonHelper.getInstance(
					this.context.getApplicationContext()).orderStatusIcons();
		}

		// batch_track_name feeds both buildBatchTrackItems and, for non-Reseller orders,
		// buildTrackItems.
		batchTrackNames = this.getResources2().getStringArray(
				R.array.batch_track_name);
		batchGatherNames = this.getResources2().getStringArray(
				R.array.batch_gather_name);
		estimateTimeNames = this.getResources2().getStringArray(
				R.array.estimate_time);

		// Opens the fulfillment tab by default; networkBad is still false at this point, so the
		// retry image is handled by the check just below.
		showFulfillmentStatus();
		// dealerType 0 picks the wlwt_ch selector and any other value the wlwt_en one; the same
		// dealerType is also sent as the language parameter.
		int drawable=SCTApplication.dealerType==0?R.drawable.wlwt_ch_selector:R.drawable.wlwt_en_selector;
		defaultBgImage.setBackgroundResource(drawable);
		// The image stays hidden unless the connectivity check below sets networkBad.
		defaultBgImage.setVisibility(View.GONE);
		if (!NetworkUtils.isNetworkConnected(context)) {
			networkBad = true;
		}

		if (networkBad) {
			defaultBgImage.setVisibility(View.VISIBLE);
		}
		// 经销商不展示回款详结状态
		if ("Reseller".equals(partnerLevel)) {
			financeStatusLayout.setVisibility(View.GONE);
			// showFulfillmentStatus also skips this underline for Reseller, so it stays hidden
			// after later tab clicks.
			fulfillmentStatusLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Enters the loading state and hides the retry image before posting, so a retry from the image
	 * click looks the same as the first load. The reply arrives in callBack or callError with
	 * requestType 0.
	 */
	private void requestOrderDetail() {
		setLoading(true);
		defaultBgImage.setVisibility(View.GONE);
		// The body is a single form field, requestParamaters, whose value is the JSON object built
		// below as a string.
		Map<String, String> params = new HashMap<String, String>(15);
		HttpsClient httpsClient = null;
		/** 查询订单详情 **/
		final int requestType = 0;
		// The fragment itself is the JsonCallback; requestType 0 is the only case callBack
		// handles.
		httpsClient = new HttpsClient("orderInfo/findOrderDetail", this,
				this.context, requestType, false);
		JSONObject paramaters = new JSONObject();
		// A put failure is only logged; the request still goes out with whatever fields were added
		// before it.
		try {
			paramaters.put("account", this.account);
			paramaters.put("language", SCTApplication.dealerType);
			paramaters.put("poId", this.poId);
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
		params.put("requestParamaters", paramaters.toString());
		httpsClient.post(params);
	}

	/**
	 * 读取页面传入的参数
	 * 
	 * @param args
	 */
	private void readArguments(Bundle args) {
		// Each key is optional; a missing key leaves the field's default, an empty string or a
		// null orderItem, and a null bundle changes nothing.
		if (args != null) {
			if (args.containsKey("orderItem")) {
				this.orderItem = (OrderItem) args.getSerializable("orderItem");
			}

			if (args.containsKey("account")) {
				this.account = args.getString("account");
			}

			if (args.containsKey("partnerLevel")) {
				this.partnerLevel = args.getString("partnerLevel");
			}

			if (args.containsKey("poId")) {
				this.poId = args.getString("poId");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_layout:
			// Pops this page off the stack manager.
			getStackManager().back();
			break;
		case R.id.fulfillment_status_rl:
			showFulfillmentStatus();
			break;
		case R.id.finance_status_rl:
			showFinanceStatus();
			break;
		case R.id.default_bg:
			// Reissues the whole detail request, which hides this image again and shows the
			// shimmer.
			requestOrderDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * 展示履约状态详情，并隐藏财务状态详情
	 */
	private void showFulfillmentStatus() {

		// 设置履约状态被点击的可用
		fulfillmentStatusIcon.setImageResource(R.drawable.tab_lxzt_choose);
		fulfillmentStatusTv.setTextColor(this.context.getResources().getColor(
				R.color.myspace_text_color));
		// The red underline appears only for non-Reseller levels, where the finance tab is shown
		// as well.
		if (!"Reseller".equals(partnerLevel)){
			fulfillmentStatusLine.setVisibility(View.VISIBLE);
			fulfillmentStatusLine.setBackgroundColor(this.context.getResources().getColor(
					R.color.myspace_select_red));
		}
		
		fulfillmentDetailLayout.setVisibility(View.VISIBLE);

		// 设置财务状态的详情隐藏
		financeStatusIcon.setImageResource(R.drawable.tab_cwzt);
		financeStatusTv.setTextColor(this.context.getResources().getColor(
				R.color.more_tint_gray));
		financeStatusLine.setVisibility(View.GONE);
		financeDetailLayout.setVisibility(View.GONE);
		// The retry image belongs to the fulfillment tab: it reappears on returning here while
		// networkBad is set, and showFinanceStatus hides it.
		if(networkBad){
			defaultBgImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 展示财务状态详情，并隐藏履约状态详情
	 */
	private void showFinanceStatus() {
		// 设置财务状态详情可用
		financeStatusIcon.setImageResource(R.drawable.tab_cwzt_choose);
		financeStatusTv.setTextColor(this.context.getResources().getColor(
				R.color.myspace_text_color));
		financeStatusLine.setVisibility(View.VISIBLE);
		financeStatusLine.setBackgroundColor(this.context.getResources().getColor(
				R.color.myspace_select_red));
		financeDetailLayout.setVisibility(View.VISIBLE);

		// 设置履约状态隐藏
		fulfillmentStatusIcon.setImageResource(R.drawable.tab_lxzt);
		fulfillmentStatusTv.setTextColor(this.context.getResources().getColor(
				R.color.more_tint_gray));
		fulfillmentStatusLine.setVisibility(View.GONE);
		fulfillmentDetailLayout.setVisibility(View.GONE);
		// Hidden even when networkBad is set, so the finance tab never shows the retry image.
		defaultBgImage.setVisibility(View.GONE);
	}

	@Override
	public void callBack(JSONObject jsonObjectResult, int requestType) {
		// Any reply clears networkBad before parsing, so a later switch back to the fulfillment
		// tab does not bring the retry image back.
		networkBad = false;
		switch (requestType) {
		case 0:
			// Loading ends before parsing, so the data layout becomes visible even when the status
			// code is not 200 and nothing gets filled in.
			this.setLoading(false);
			handleOrderDetail(jsonObjectResult);
			break;
		default:
		}
	}

	private void handleOrderDetail(JSONObject jsonObjectResult) {

		try {
			// Only a statusCode equal to the string 200 fills the page; any other code, or none,
			// leaves it untouched.
			if (jsonObjectResult.has("statusCode")) {
				if ("200".equals(jsonObjectResult
						.getString("statusCode"))) {
					/* 解析出订单详情基本信息 */
					parseBaseInfo(jsonObjectResult);
					// Base info is parsed before the batches because renderBatches builds track
					// items from baseInfo dates and hands baseInfo to each adapter. A
					// JSONException from parseBaseInfo skips everything after it, including
					// finance and batches.
					showBaseInfo();

					/* 解析出订单详情财务信息 */
					parseFinanceInfo(jsonObjectResult);
					showFinanceInfo();

					/* 解析批次集合信息 */
					parseBatchList(jsonObjectResult);
					/* 设置面板数据 */
					renderBatches(batchEntities, trackItemGroups,
							orderTrackDataList);
				}
			}

		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
	}

	/**
	 * 解析订单信息的批次集合对象
	 * 
	 * @param jsonObject
	 */
	private void parseBatchList(JSONObject jsonObject) {
		// If batchList is missing, getJSONArray throws before the three lists are replaced and the
		// error is only logged. Otherwise the lists are recreated and filled in step, so index i
		// of each refers to the same batch.
		JSONArray jsonArray = null;
		try {
			jsonArray = jsonObject.getJSONArray("batchList");
			batchEntities = new ArrayList<BatchOrGatherEntity>(15);
			trackItemGroups = new ArrayList<ArrayList<OrderTrackItemEntity>>(15);
			orderTrackDataList = new ArrayList<OrderTrackData>(15);

			int len = jsonArray.length();
			noBatches = false;
			/** 判断批次列表是否为0 **/
			if (len == 0) {
				// This flag is set to true only when the list is empty.
				noBatches = true;
			}
			for (int i = 0; i < len; i++) {
				trackItems = new ArrayList<OrderTrackItemEntity>(15);
				/* 设置批次集合信息 */
				BatchOrGatherEntity batchEntity = new BatchOrGatherEntity();
				JSONObject batchJson = jsonArray.getJSONObject(i);

				/* 设置批次状态 */
				batchEntity.setBatchNo(batchJson.optString("batchNo"));
				batchEntity.setBatchNo4Show(batchJson.optString("batchNo4Show"));
				batchEntity.setBatchStatus(batchJson.optString("batchStatus"));
				batchEntity.setBatchStatusName(batchJson.optString("batchStatusName"));
				// The short flag is true only for the exact string Y; any other value, or a
				// missing key, gives false.
				batchEntity.setShortFlag("Y".equals(batchJson.optString("shortFlag"))?true:false);
				// Every batch starts collapsed; renderBatches expands the first one.
				batchEntity.setShowAll(false);

				/** 设置订单履约对象 **/
				OrderTrackData orderTrackData = parseBatchGroup(batchJson);
				// The gathers are added before buildBatchTrackItems runs, because that method
				// reads the short flag from this list.
				this.orderTrackDataList.add(orderTrackData);

				batchEntities.add(batchEntity);
				/** 设置当前批次的状态信息及日期 **/
				trackItems = buildBatchTrackItems(batchTrackNames,
						batchTrackDateKeys, batchJson, this.orderTrackDataList);
				// One track group per batch keeps trackItemGroups the same size as batchEntities,
				// which renderBatches relies on when it indexes both by i.
				trackItemGroups.add(trackItems);
			}

		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
	}

	/**
	 * 解析每个批次下，送货批次集合对象
	 * 
	 * @param batchJson
	 */
	private OrderTrackData parseBatchGroup(JSONObject batchJson) {
		// A batch without subList, or one whose subList fails partway, still yields an
		// OrderTrackData holding the gathers read before the failure.
		ArrayList<BatchOrGatherEntity> batchList = new ArrayList<BatchOrGatherEntity>(
				15);
		ArrayList<ArrayList<OrderTrackItemEntity>> trackGroups = new ArrayList<ArrayList<OrderTrackItemEntity>>(
				15);
		OrderTrackData trackData = new OrderTrackData();

		if (batchJson.has("subList")) {
			try {
				JSONArray jsonArray = batchJson.getJSONArray("subList");
				int len = jsonArray.length();

				for (int i = 0; i < len; i++) {
					BatchOrGatherEntity batchEntity = new BatchOrGatherEntity();
					// For a gather, batchNo is read from its shipmentBatchGather key and its short
					// flag from whetherDelivery being Y.
					JSONObject shipmentBatchGather = jsonArray.getJSONObject(i);

					/* 设置集合Item实体类属性值 */
					batchEntity.setBatchNo(shipmentBatchGather
							.optString("shipmentBatchGather"));
					batchEntity.setShipmentBatch(shipmentBatchGather
							.optString("shipmentBatch"));
					batchEntity.setShipToAddress(shipmentBatchGather
							.optString("shipToAddress"));
					batchEntity.setShortFlag("Y".equals(shipmentBatchGather
							.optString("whetherDelivery"))?true:false);
					batchEntity.setShowAll(false);

					batchList.add(batchEntity);
					/* 循环设置集合信息的日期 */
					trackItems = buildGatherTrackItems(batchGatherNames,
							batchGatherDateKeys, gatherEstimateKeys,
							estimateTimeNames, shipmentBatchGather,
							batchEntity);
					trackGroups.add(trackItems);
				}
			} catch (JSONException e) {
				LogUtils2.logError(e.getMessage());
			}
		}
		trackData.setBatchList(batchList);
		trackData.setTrackGroups(trackGroups);
		return trackData;
	}

	/**
	 * 封装订单处于履约状态及对应的日期信息
	 * 
	 * @param gatherNames
	 *            状态名称
	 * @param gatherDateKeys
	 *            日期字符json字符串键值
	 * @param gatherEstimateKeys
	 *            预计时间json字符串键值
	 * @param estimateTimeNames
	 *            预计时间字符文字
	 * @param gatherJson
	 * @param batchEntity
	 * @return
	 */
	private ArrayList<OrderTrackItemEntity> buildGatherTrackItems(
			String[] gatherNames, String[] gatherDateKeys,
			String[] gatherEstimateKeys, String[] estimateTimeNames,
			JSONObject gatherJson, BatchOrGatherEntity batchEntity) {
		ArrayList<OrderTrackItemEntity> trackItems = new ArrayList<OrderTrackItemEntity>(15);

		try {
			// One item is built per gather name, reading gatherDateKeys at the same index, so
			// gatherNames must not be longer than that key array.
			int size = gatherNames.length;
			// 未取到日期时沿用上一次的值
			String date = "";

			/* 遍历集合数组拼装Item实体类属性值 */
			for (int i = 0; i < size; i++) {
				// Worked case: if the first key holds value A and the second key is absent, the
				// second item repeats A and its state flag is set too, because date is not reset
				// between steps.
				OrderTrackItemEntity gatherTrackItemEntity = new OrderTrackItemEntity();

				if (gatherJson.has(gatherDateKeys[i])) {
					// 获取集合的状态日期信息
					date = gatherJson.getString(gatherDateKeys[i]);
				}
				/* 转化存放至Item实体类 */
				gatherTrackItemEntity
						.setTrackStateIV(!StringUtils2.isEmptyOrNullLiteral(date));
				gatherTrackItemEntity.setTrackStateTV(gatherNames[i]);
				/* 集合预计时间格式："4月15日14:30前备妥"前面字符 */
				String estimateDate = "";
				// The estimate is skipped for the last step; with four gather names, steps 0 to 2
				// use the three estimate keys and step 3 gets an empty estimate.
				if (i < gatherNames.length - 1 && gatherJson.has(gatherEstimateKeys[i])) {
					estimateDate = estimateTimeNames[i]
							+ gatherJson.getString(gatherEstimateKeys[i])
							+ this.getResources2().getString(R.string.dchar);
				}
				gatherTrackItemEntity.setTrackEstimateTV(estimateDate);
				gatherTrackItemEntity.setTrackDateTV(date);
				/*设置icon显示*/
				if(i==2){
					// Only the third step can show its track text, and only when the gather's
					// whetherDelivery flag is set and that step has a date; other steps keep the
					// entity's default.
					if(batchEntity.isShortFlag() && !StringUtils2.isEmptyOrNullLiteral(date)){
						gatherTrackItemEntity.setShowTrackTV(true);
					}
				}
				trackItems.add(gatherTrackItemEntity);
			}
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
		return trackItems;
	}

	/**
	 * 封装订单所处批次级别的状态及对应日期
	 * 
	 * @param batchNames
	 *            批次名称
	 * @param batchDateKeys
	 *            日期字符json字符串键值
	 * @param batchJson
	 * @param trackDataList
	 * @return
	 */
	public ArrayList<OrderTrackItemEntity> buildBatchTrackItems(
			String[] batchNames, String[] batchDateKeys, JSONObject batchJson,
			ArrayList<OrderTrackData> trackDataList) {
		// Returns one item per batch name, with its date read from batchDateKeys at the same index
		// and carried over when a key is missing.
		ArrayList<OrderTrackItemEntity> trackItems = new ArrayList<OrderTrackItemEntity>(15);
		try {
			/* 循环遍历对应字符及拼装数据 */
			int size = batchNames.length;
			// 未取到日期时沿用上一次的值
			String date = "";
			// shortFlag comes from the first gather of the first OrderTrackData in trackDataList,
			// not from batchJson; parseBatchList passes the list it is building, so every batch
			// reads that same gather. It stays false when the list or that first batch list is
			// empty.
			boolean shortFlag = false;
			for (int i = 0; i < size; i++) {
				OrderTrackItemEntity trackItemEntity = new OrderTrackItemEntity();
				if (batchJson.has(batchDateKeys[i])) {
					date = batchJson.getString(batchDateKeys[i]);
				}
				/* 转化存放至Item实体类 */
				trackItemEntity
						.setTrackStateIV(!StringUtils2.isEmptyOrNullLiteral(date));
				trackItemEntity.setTrackStateTV(batchNames[i]);
				trackItemEntity.setTrackDateTV(date);
				
				// Checked on every step, but the source does not change inside the loop, so each
				// item gets the same value.
				if (!ListUtils.isEmpty(trackDataList)
						&& !trackDataList.get(0).getBatchList().isEmpty()) {
					shortFlag = trackDataList.get(0)
							.getBatchList().get(0).isShortFlag();
				}
				trackItemEntity.setShowTrackTV(shortFlag);
				trackItems.add(trackItemEntity);
			}
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
		return trackItems;
	}

	/**
	 * 初始化展示批次信息及每个批次下集合信息
	 * 
	 * @param batchEntities
	 *            批次集合
	 * @param trackItemGroups
	 *            跟踪层
	 * @param orderTrackDataList
	 */
	private void renderBatches(ArrayList<BatchOrGatherEntity> batchEntities,
			ArrayList<ArrayList<OrderTrackItemEntity>> trackItemGroups,
			ArrayList<OrderTrackData> orderTrackDataList) {

		// 设置履约状态被点击的可用
		fulfillmentStatusLayout.setEnabled(true);
		// 设置财务状态的详情展示
		financeStatusLayout.setEnabled(true);

		// Both tabs get weight 1 so they share their row equally; toggleBatch repeats this after
		// each expand or collapse.
		setEqualWeight(fulfillmentStatusLayout, financeStatusLayout);

		// The loop count comes from trackItemGroups, which parseBatchList keeps the same size as
		// batchEntities and orderTrackDataList.
		int batchGroupSize = trackItemGroups.size();

		if (!this.noBatches) {
			/* 遍历批次集合内容 */
			for (int i = 0; i < batchGroupSize; i++) {
				BatchOrGatherEntity batchEntity = batchEntities.get(i);

				/* 加载批次item视图 */
				View batchItemView = LayoutInflater.from(this.context).inflate(
						R.layout.order_detail_batch_item, null);

				LinearLayout batchsLayout = (LinearLayout) batchItemView
						.findViewById(R.id.batch_ll);
				/* 批次号中文字符 */
				TextView batchNoTv = (TextView) batchItemView
						.findViewById(R.id.batch_no_tv);
				/** 选中了查看原因图标 **/
				ImageView shortFlagTv = (ImageView) batchItemView
						.findViewById(R.id.shortflag_tv);
				/* 批次状态中文字符 */
				TextView batchStatusTv = (TextView) batchItemView
						.findViewById(R.id.batch_status_content_tv);
				/* 批次及集合三角形图标 */
				ImageView arrowheadview = (ImageView) batchItemView
						.findViewById(R.id.batch_arrowhead_iv);
				OrderTrackView orderTrackView = (OrderTrackView) batchItemView
						.findViewById(R.id.batch_track_otv);
				/* 订单履约详情 */
				ListView shipmentLv = (ListView) batchItemView
						.findViewById(R.id.shipment_batch_gather_lv);
				/* 批次状态图标 */
				ImageView batchIv = (ImageView) batchItemView
						.findViewById(R.id.batch_iv);

				/** 定义批次左侧layout **/
				RelativeLayout batchRl = (RelativeLayout) batchItemView
						.findViewById(R.id.batch_rl);

				/** 定义批次回执layout **/
				RelativeLayout batchStatusRl = (RelativeLayout) batchItemView
						.findViewById(R.id.batch_status_rl);

				if (batchEntity != null) {

					/* 设置批次号、短装标识及批次状态 */
					batchNoTv.setText(batchEntity.getBatchNo4Show());
					// batchNo4Show is the label shown here, while the short-flag panel is given
					// batchNo.
					shortFlagTv.setVisibility(batchEntity.isShortFlag()?View.VISIBLE:View.GONE);
					batchStatusTv.setText(batchEntity.getBatchStatusName());

					// ----------按语言选择短装图标
					int batchIcon = SCTApplication.dealerType == 1 ? R.drawable.back_order_selector_en
							: R.drawable.back_order_selector;
					// 短装时设置短装图标
					if (batchEntity.isShortFlag()) {
						// dealerType 1 picks the English selector and any other value the default
						// one; the background is set only for short batches, the only ones whose
						// icon is visible.
						shortFlagTv.setBackgroundResource(batchIcon);
					}

				}

				// The track on each batch row comes from baseInfo dates through buildTrackItems,
				// so every row shows the same steps and dates.
				trackItems = this.buildTrackItems(partnerLevel,
						batchTrackNames);

				orderTrackView.setList(trackItems);
				// Rows start with the down arrow; toggleBatch switches it to up on expand.
				arrowheadview.setBackgroundResource(R.drawable.arrow_gray_down);
				this.fulfillmentDetailLayout.addView(batchItemView);

				/* 采用外部监听事件实现只展开一层节点的功能 */
				batchsLayout.setOnClickListener(new BatchItemClickListener(
						batchEntity, orderTrackView, shipmentLv, arrowheadview,batchRl,batchStatusRl));

				/* 设置订单履约详情 */

				OrderTrackData orderTrackData = orderTrackDataList.get(i);
				// Each batch gets its own adapter; the field keeps only the last one, while each
				// ListView and ListItemCheckListener hold their own reference.
				this.shipmentAdapter = new BatchGatherAdapter(this.context,
						orderTrackData, this.baseInfo);
				this.shipmentAdapter.setTrackDialogListener(this);
				shipmentLv.setAdapter(shipmentAdapter);
				// Called after setAdapter, since setListViewHeight measures rows through the
				// list's adapter and returns early without one.
				setListViewHeight(shipmentLv);
				shipmentLv.setOnItemClickListener(new ListItemCheckListener(
						orderTrackData, shipmentLv, this.shipmentAdapter));
				
				//短装图标点击事件
				shortFlagTv.setOnClickListener(new ShortFlagClickListener(batchEntity));

				/* 设置批次状态图标 */
				setBatchIcon(batchIv, batchEntities, i);

				/* 默认展开第一层节点 */
				if (0 == i) {
					// showAll is still false here, so the toggle opens the first batch.
					toggleBatch(batchEntity, orderTrackView, shipmentLv,
							arrowheadview);
				}
			}
		} else {
			// With no batches a single order-level track view is added straight to the fulfillment
			// panel, with a 50 px top padding.
			OrderTrackView orderTrackView = new OrderTrackView(this.context,
					null);
			trackItems = this.buildTrackItems(partnerLevel,
					batchTrackNames);

			orderTrackView.setList(trackItems);
			this.fulfillmentDetailLayout.addView(orderTrackView);
			this.fulfillmentDetailLayout.setPadding(0, 50, 0, 0);
		}
	}

	/**
	 * Reseller gets two steps, the reseller notice labels with publish and submit dates; other
	 * levels get four, batchNames with publish, submit, accept and sign dates. The loop length
	 * follows the date array, so the label array must have at least that many entries.
	 */
	private ArrayList<OrderTrackItemEntity> buildTrackItems(
			String partnerLevel, String[] batchNames) {
		ArrayList<OrderTrackItemEntity> trackItems = new ArrayList<OrderTrackItemEntity>(15);
		String[] batchNames1 = batchNames;
		String[] orderTime = this.getResources2().getStringArray(
				R.array.order_detail_reseller_notice);
		String[] batchTrackTime = new String[] { baseInfo.getPublishDate(),
				baseInfo.getSubmitDate() };
		String[] batchTrackTime1 = new String[] { baseInfo.getPublishDate(),
				baseInfo.getSubmitDate(), baseInfo.getAcceptDate(),
				baseInfo.getSignDate() };

		if ("Reseller".equals(partnerLevel)) {
			batchNames1 = orderTime;
			batchTrackTime1 = batchTrackTime;
		}

		for (int i = 0, length = batchTrackTime1.length; i < length; i++) {
			OrderTrackItemEntity trackItemEntity = new OrderTrackItemEntity();

			// 批次或集合状态名称
			trackItemEntity.setTrackStateTV(batchNames1[i]);

			// 批次或集合的日期
			trackItemEntity.setTrackDateTV(batchTrackTime1[i]);

			trackItems.add(trackItemEntity);
		}
		return trackItems;
	}

	/**
	 * 设置批次状态图标
	 * 
	 * @param batchIv
	 *            批次状态图标对象
	 * @param batchEntities
	 *            批次集合
	 * @param position
	 *            位置
	 */
	private void setBatchIcon(ImageView batchIv,
			ArrayList<BatchOrGatherEntity> batchEntities, int position) {
		// A status without an icon mapping yields 0, which falls back to order_default.
		BatchOrGatherEntity batchEntity = batchEntities.get(position);
		if (batchEntity != null) {
			int statusIcon = getStatusIconRes(batchEntity);

			/* 非空设置批次状态图标，否则设置默认图标 */
			if (0 != statusIcon) {
				batchIv.setBackgroundResource(statusIcon);
			} else {
				batchIv.setImageResource(R.drawable.order_default);
			}
		}
	}

	/**
	 * A null or unmapped status returns 0; statusIconMap is set in initListeners before any reply
	 * can be handled.
	 */
	private int getStatusIconRes(BatchOrGatherEntity batchEntity) {
		/* 判断是否有相匹配的资源 */
		int batchIconResource = 0;

		String batchStatus = batchEntity.getBatchStatus();
		if (null != batchStatus && statusIconMap.containsKey(batchStatus)) {
			batchIconResource = statusIconMap.get(batchStatus);
		}
		return batchIconResource;
	}

	/**
	 * 展开或关闭批次下集合数据
	 * 
	 * @param batchEntity
	 *            批次集合
	 * @param orderTrackView
	 *            跟踪视图
	 * @param shipmentLv
	 *            批次/集合视图
	 * @param arrowheadview
	 *            三角形
	 */
	private void toggleBatch(BatchOrGatherEntity batchEntity,
			OrderTrackView orderTrackView, ListView shipmentLv,
			ImageView arrowheadview) {
		// showAll keeps the expanded state on the entity, so the row's click listener and the
		// first-row expand in renderBatches share it.
		if (batchEntity.isShowAll()) {
			orderTrackView.setVisibility(View.GONE);
			shipmentLv.setVisibility(View.GONE);
			batchEntity.setShowAll(false);
			arrowheadview.setBackgroundResource(R.drawable.arrow_gray_down);
		} else {
			orderTrackView.setVisibility(View.VISIBLE);
			shipmentLv.setVisibility(View.VISIBLE);
			batchEntity.setShowAll(true);
			arrowheadview.setBackgroundResource(R.drawable.arrow_gray_up);
		}
		// The tab weights are reset after each change of visibility.
		setEqualWeight(fulfillmentStatusLayout, financeStatusLayout);
	}

	/**
	 * 设置列表展示最大高度
	 * 
	 * @param listView
	 */
	private void setListViewHeight(ListView listView) {
		// Without an adapter the height is left unchanged.
		ListAdapter tmpListAdapter = listView.getAdapter();
		if (null == tmpListAdapter) {
			return;
		}
		int totalHeight = 0;
		int listSize = tmpListAdapter.getCount();
		for (int i = 0; i < listSize; i++) {
			View listItem = tmpListAdapter.getView(i, null, listView);
			if (null != listItem) {
				// measure(0, 0) passes unspecified specs for width and height, so each row reports
				// its own desired height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px; an empty
		// adapter gives a height of 0.
		params.height = totalHeight + (listView.getDividerHeight())
				* Math.max(0, tmpListAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 展示Ha详结财务信息
	 */
	private void showFinanceInfo() {

		// When currency was parsed from a reply without it, optString gave an empty string, so the
		// prefix is a single space. The order amount fills both the payment and the invoice amount
		// fields.
		String currency = financeInfo.getCurrency() + " ";

		/* TextView显示处理 */
		paymentStatusStateTv.setText(financeInfo.getPaymentStatusName());
		paymentAmountTv.setText(currency + financeInfo.getAmount());
		paymentPayablesTv.setText(currency + financeInfo.getPayablesAmount());
		paymentActualPaidTv
				.setText(currency + financeInfo.getActualPaidAmount());
		paymentUnpaidTv.setText(currency + financeInfo.getUnpaidAmount());

		invoiceStateTv.setText(financeInfo.getInvoiceStatusName());
		invoiceAmountTv.setText(currency + financeInfo.getAmount());
		invoicePendingTv.setText(currency
				+ financeInfo.getPendingBillingAmount());
		invoiceActualBilledTv.setText(currency
				+ financeInfo.getActualBilledAmount());
		invoiceUnbilledTv
				.setText(currency + financeInfo.getUnBilledAmount());
	}

	/**
	 * 解析HA详结中的财务信息
	 * 
	 * @param jsonObject
	 */
	private void parseFinanceInfo(JSONObject jsonObject) {
		JSONObject jsonObjectFinanceInfo;

		try {
			// A missing financeInfo key leaves the earlier values in place; a value that is not an
			// object throws here and is only logged.
			if (jsonObject.has("financeInfo")) {
				jsonObjectFinanceInfo = jsonObject.getJSONObject("financeInfo");

				if (null != jsonObjectFinanceInfo) {

					// Each field uses optString, so a missing key stores an empty string rather
					// than failing.
					financeInfo.setCurrency(jsonObjectFinanceInfo
							.optString("currency"));

					financeInfo
							.setInvoiceStatusName(jsonObjectFinanceInfo
									.optString("invoiceStatusName"));
					financeInfo
							.setPaymentStatusName(jsonObjectFinanceInfo
									.optString("paymentStatusName"));

					financeInfo.setAmount(jsonObjectFinanceInfo
							.optString("amount"));
					financeInfo
							.setPayablesAmount(jsonObjectFinanceInfo
									.optString("payablesAmount"));
					financeInfo
							.setActualPaidAmount(jsonObjectFinanceInfo
									.optString("actualPaidAmount"));
					financeInfo.setUnpaidAmount(jsonObjectFinanceInfo
							.optString("unpaidAmount"));
					financeInfo
							.setPendingBillingAmount(jsonObjectFinanceInfo
									.optString("pendingBillingAmount"));

					financeInfo
							.setActualBilledAmount(jsonObjectFinanceInfo
									.optString("actualBilledAmount"));
					financeInfo.setUnBilledAmount(jsonObjectFinanceInfo
							.optString("unBilledAmount"));
				}
			}
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}

	}

	/**
	 * 展示HA详结基本信息
	 */
	private void showBaseInfo() {

		/* TextView显示处理 */
		orderStatusTv.setText(this.orderNumber);
		// Every field from here on comes from baseInfo, while the title set just above uses
		// orderNumber from the arguments.
		poNameTv.setText(baseInfo.getPoName());
		poNumberTv.setText(baseInfo.getPoNumber());
		signDateTv.setText(baseInfo.getSignDate());
		quoteNoTv.setText(baseInfo.getQuoteNo());
		completedShipmentTv.setText(baseInfo.getCompletedShipment());
		productLineNameTv.setText(baseInfo.getProductLineName());
		customerNameTv.setText(baseInfo.getCustomerName());
	}

	/**
	 * 解析HA详结基本信息
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void parseBaseInfo(JSONObject jsonObject) throws JSONException {
		JSONObject jsonObjectBaseInfo;

		String batchesCount;
		String completedShipment;

		// Unlike parseFinanceInfo, a JSONException here is thrown on to handleOrderDetail, which
		// then skips finance and batches.
		if (jsonObject.has("baseInfo")) {
			jsonObjectBaseInfo = jsonObject.getJSONObject("baseInfo");

			if (null != jsonObjectBaseInfo) {
				baseInfo.setAcceptDate(jsonObjectBaseInfo
						.optString("acceptDate"));
				baseInfo.setPoName(jsonObjectBaseInfo.optString("poName"));
				baseInfo.setPoNumber(jsonObjectBaseInfo.optString("poNumber"));
				baseInfo.setQuoteNo(jsonObjectBaseInfo.optString("quoteNo"));
				baseInfo.setSignDate(jsonObjectBaseInfo.optString("signDate"));

				completedShipment = jsonObjectBaseInfo
						.optString("completedShipment");
				baseInfo.setCompletedShipment(completedShipment);

				baseInfo.setProductLineName(jsonObjectBaseInfo
						.optString("productLineName"));
				baseInfo.setCustomerName(jsonObjectBaseInfo
						.optString("customerName"));

				// batchesCount arrives as a string and is converted by parseBatchCount.
				batchesCount = jsonObjectBaseInfo.optString("batchesCount");

				baseInfo.setBatchesCount(parseBatchCount(batchesCount));
				baseInfo.setPublishDate(jsonObjectBaseInfo
						.optString("publishDate"));
				baseInfo.setSubmitDate(jsonObjectBaseInfo
						.optString("submitDate"));
			}
		}
	}

	/**
	 * Example: 12 gives 12; a value isEmptyOrNullLiteral accepts gives 0; abc fails to parse, is
	 * logged and gives 0.
	 */
	private int parseBatchCount(String batchesCount) {
		try {
			if (!StringUtils2.isEmptyOrNullLiteral(batchesCount)) {
				return Integer.parseInt(batchesCount);
			} else {
				return 0;
			}
		} catch (NumberFormatException e) {
			LogUtils2.logError(e.getMessage());
			return 0;
		}
	}

	/**
	 * Holds one batch row's views so a click toggles only that row; the row's two inner layouts
	 * are then reset to equal weights, which needs their parent to be a LinearLayout.
	 */
	private final class BatchItemClickListener implements View.OnClickListener {
		private BatchOrGatherEntity batchEntity;
		private OrderTrackView orderTrackView;
		private ListView shipmentLv;
		private ImageView arrowheadview;
		private RelativeLayout batchLayout;
		private RelativeLayout batchStatusLayout;

		private BatchItemClickListener(BatchOrGatherEntity batchEntity,
				OrderTrackView orderTrackView, ListView shipmentLv,
				ImageView arrowheadview,RelativeLayout batchLayout,RelativeLayout batchStatusLayout) {
			super();
			this.batchEntity = batchEntity;
			this.orderTrackView = orderTrackView;
			this.shipmentLv = shipmentLv;
			this.arrowheadview = arrowheadview;
			this.batchLayout = batchLayout;
			this.batchStatusLayout = batchStatusLayout;
		}

		@Override
		public void onClick(View v) {
			toggleBatch(batchEntity, orderTrackView, shipmentLv, arrowheadview);
			setEqualWeight(batchLayout, batchStatusLayout);
		}
	}

	/**
	 * Opens the short-flag panel for the batch it was created with.
	 */
	private final class ShortFlagClickListener implements View.OnClickListener {
		private BatchOrGatherEntity batchEntity;

		private ShortFlagClickListener(BatchOrGatherEntity batchEntity) {
			super();
			this.batchEntity = batchEntity;
		}

		@Override
		public void onClick(View v) {
			// Without a connection only a toast is shown and no panel is built.
			if(!NetworkUtils.isNetworkConnected(context)){
				ToastUtils.showToast(context, R.string.setting_network_bad, true);
				return;
			}
			OrderShortPanel orderBackView=new OrderShortPanel(context);
			// The fragment is the panel's listener; the dialog built here is shown only from
			// onRefresh.
			orderBackView.setListener(OrderDetailFragment2.this);
			Bundle args = new Bundle();
			args.putString("account", account);
			args.putString("poNumber", baseInfo.getPoNumber());
			// The panel receives the raw batchNo, not batchNo4Show.
			args.putString("batchNo", batchEntity.getBatchNo());
			orderBackView.readArguments(args);
			View panelView=orderBackView.createView();
			AlertDialog.Builder builder= new AlertDialog.Builder(context);
			// create() only builds the dialog; it is stored in batchDetailDialog, replacing any
			// earlier one.
			batchDetailDialog = builder.setView(panelView).create();
		}
	}
	
	

	/**
	 * Reached through TrackDialogListener, which each BatchGatherAdapter is given in
	 * renderBatches. Like the short-flag panel, it builds the dialog and leaves showing it to
	 * onTrackLoaded.
	 */
	@Override
	public void showTrackDialog(String poNumber, String batchNo,
			String shipmentNo) {
		if(!NetworkUtils.isNetworkConnected(context)){
			ToastUtils.showToast(context, R.string.setting_network_bad, true);
			return;
		}
		OrderTrackView2 orderTrackView=new OrderTrackView2(context, parentFragment);
		orderTrackView.setTrackListener(this);
		orderTrackView.setOrderInfo(poNumber, batchNo, shipmentNo);
		View view=orderTrackView.createView();
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		visibilityDialog=builder.setView(view).create();
	}

	/**
	 * Null, timeout and network errors set networkBad and bring back the retry image through
	 * showFulfillmentStatus; any other error clears it.
	 */
	@Override
	public void callError(Throwable error, int requestType) {
		this.setLoading(false);
		networkBad = (null == error
				|| error instanceof TimeoutError || error instanceof NetworkError) ? true
				: false;
		noBatches = true;
		showFulfillmentStatus();
	}

	@Override
	public void onRefresh() {
		// Shows the last short-flag dialog, if one has been built.
		if(batchDetailDialog != null){
			batchDetailDialog.show();
		}
	}

	@Override
	public void onTrackLoaded() {
		
		// visibilityDialog must already have been created by showTrackDialog.
		visibilityDialog.show();
	}
	
	/**
	 * Both views must sit in a LinearLayout, or the casts throw ClassCastException; setting the
	 * params again requests a new layout with weights of 1.
	 */
	private void setEqualWeight(View v1,View v2){
		LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams) v1.getLayoutParams();
		LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams) v2.getLayoutParams();
		layoutParams1.weight = 1;
		layoutParams2.weight = 1;
		v1.setLayoutParams(layoutParams1);
		v2.setLayoutParams(layoutParams2);
	}
}
