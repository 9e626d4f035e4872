/*
 * Runs the shopping cart screen. It inflates the cart layout, loads the user's cart rows from the
 * local database through a ShoppingCarChecker launched by PresenterLauncher, and mirrors them in
 * three index-aligned lists. Those lists drive the list adapter, the selection and quantity totals
 * and deletions. Asynchronous results reach the views only through messageHandler messages 1 to 4.
 * Recommended products are first read from a local cache, then requested over HTTPS by browsing
 * history, shown in two grids that share one adapter, and cached again. Quantity and selection
 * changes are kept in memory in cartDataList until addToCart hands that list back to the checker.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.ShoppingListAdapter;
import com.huawei.hwebgappstorepad.control.adapter.ShoppingRecommendAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.DataLoadListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;
import com.huawei.hwebgappstorepad.model.core.shop.ShopDataListAction;
import com.huawei.hwebgappstorepad.view.MyGridView;
import com.huawei.hwebgappstorepad.view.MyListView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车界面
 */
public class ShoppingCartView
		implements View.OnClickListener, AdapterView.OnItemClickListener, JsonCallback, ShoppingListAdapter.KeyboardListener, ShoppingListAdapter.ItemActionListener, IntResultListener, ProgressListener
{
	private View rootView;
	private MyListView productListView;
	private ImageView selectAllImage;
	private TextView productCountText, editButton, deleteText, dialogTitleText;
	private LinearLayout selectAllLayout, deleteLayout, productAllLayout, bottomLayout, noProductLayout,noDataNoneLayout,noDataProductLayout;
	private MyGridView productGridView, noProductGridView;
	private Button moreProductButton, dialogOkButton, dialogCancelButton, needPriceButton;
	private ShoppingListAdapter cartAdapter;
	private ShoppingRecommendAdapter recommendAdapter;
	private Context context;
	/**
	 * Rows shown by cartAdapter; index i here, in cartDataList and in commonDataList must always
	 * refer to the same product, because every edit and delete works on all three by position.
	 */
	private List<DataInfo> shoppingList;
	/**
	 * Database rows behind the cart, rebuilt on each load; valueNum1 holds the quantity and
	 * valueNum3 holds the selection (0 selected, 1 not), and both are edited in place before
	 * addToCart passes this list on.
	 */
	private List<CommonData> cartDataList;
	private Dialog deleteDialog;
	private TextView goShoppingText;
	private Handler workHandler;
	private ScrollView productScrollView, noProductScrollView;
	private PresenterLauncher dataRequester;
	private List<DataInfo> recommendList;
	private HttpsClient httpRequest;
	private DataLoadListener actionCallback;
	private LinearLayout productNoneLayout;
	private DataInfoDao dataInfoDao;
	private OperationLogManager dbHelper;
	/**
	 * Field-by-field copies of cartDataList taken at load time; deletions read valueSTR1 and
	 * valueSTR4 from these copies to find the database rows to remove.
	 */
	private List<CommonData> commonDataList;
	private TextView recommendText;
	/**
	 * Sent as the paging values of the browsing-history request; this class never changes them, so
	 * page 1 with 10 rows is always asked for.
	 */
	private int pageSize = 10, currentPage = 1;
	private View viewButton;
	/**
	 * 用于记录是否勾选“商品全选”选择框,起初没有勾选,为false
	 */
	private boolean allSelected = false;
	private int pendingPosition = -1;
	/**
	 * Set by both delete paths so that onCountCommitted drops exactly one following commit, whose
	 * position may predate the removal.
	 */
	private boolean ignoreNextChange = false;
	/**
	 * True while the delete bar replaces the select-all and totals bar; toggled by toggleEditMode
	 * and reset to false by setupAdapter.
	 */
	private boolean editMode = false;
	/**
	 * Set from showDeleteDialog's isDeleteSingle; when true, confirmDelete removes only the row at
	 * deletePosition, otherwise it removes every selected row.
	 */
	private boolean batchDelete = false;
	/**
	 * Row index for the single-row delete, or -1 when the dialog was opened for the selected rows.
	 */
	private int deletePosition = -1;

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created this object; callbacks from other threads use it to reach the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Cart loaded: build the list adapter, then fetch recommendations when online or
				// show the empty or offline view.
				case 1:
					setupAdapter();
					if (NetworkUtils.isNetworkConnected(context)) {
						requestBrowsingHistory();
					} else {
						showEmptyView();
					}
					break;
				// Scroll both scroll views back to the top, for example after a reload or a
				// delete.
				case 2:
					if (noProductScrollView != null) {
						noProductScrollView.scrollTo(0, 0);
					}
					if (productScrollView != null) {
						productScrollView.scrollTo(0, 0);
					}
					break;

				// Hand the current cart rows to the load listener; sent by onResult after its
				// reload.
				case 3:
					if (actionCallback != null) {
						actionCallback.onDataListLoaded(shoppingList);
					}
					break;
				// Reload the cart from the database; sent by onResult.
				case 4:
					loadCartData();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 商品全选 点击按钮,存放不同的选择状态
			case R.id.shopping_all_selected_ll:
				toggleSelectAll();
				break;

			// 配置价格
			case R.id.shopping_need_price:
				// The cart list is handed back to the checker before the click is reported, so the
				// edited quantities and selection flags are passed on first.
				addToCart(cartDataList);
				reportNeedPrice();
				break;

			case R.id.shopping_none_togo:// 去首页逛逛

				// The "go shopping" text on the empty cart only forwards to the listener's
				// onLoadStart.
				if (actionCallback != null) {
					actionCallback.onLoadStart();
				}
				break;

			case R.id.shopping_more_product:
				goToProductList();
				break;

			case R.id.shopping_del:
				//处理购物车界面删除按钮点击事件
				if (selectedCount() > 0) {
					// Both arguments after the count mark a delete of the selected rows rather
					// than a single row.
					showDeleteDialog(selectedItemCount(),false,-1);
				} else {
					ToastUtils.showToast(context, context.getResources().getString(R.string.shopping_hava_noting_delete),true);
				}
				break;

			case R.id.dialog_ok: //删除对话框的确定按钮事件
				// The OK button serves both delete paths; the flags set by showDeleteDialog choose
				// which one runs.
				confirmDelete();
				break;

			case R.id.dialog_cancel:
				deleteDialog.dismiss();
				break;

			case R.id.shopping_product_view:
				// Like the need-price button, this hands the cart to the checker first, then calls
				// the listener's onLoadError.
				addToCart(cartDataList);
				if (actionCallback != null) {
					actionCallback.onLoadError();
				}
				break;

			case R.id.shopping_product_edit:
				toggleEditMode();
				break;

			// The no-data layouts stay clickable after showEmptyView, so tapping one retries the
			// recommendation request, or redraws the empty view when still offline.
			case R.id.shopping_product_nodata_none_layout:
				if (NetworkUtils.isNetworkConnected(context)) {
					requestBrowsingHistory();
				} else {
					showEmptyView();
				}
				break;
			case R.id.shopping_product_nodata_product_layout:
				if (NetworkUtils.isNetworkConnected(context)) {
					requestBrowsingHistory();
				} else {
					showEmptyView();
				}
				break;

			default:
				break;
		}
	}

	//上报配置价格点击事件
	private void reportNeedPrice() {
		// The listener receives the live shoppingList, not a copy, so later edits here are visible
		// to it.
		if (actionCallback != null) {
			actionCallback.onDataListLoaded(shoppingList);
		}
		/**
		 *在购物车界面点击配置价格时，记录该按钮的点击事件。log_type=13000
		 */
		dbHelper.saveAction("", "", 26000, 2, 13000 );
		//埋点用于分析配置价格的点击
		StringBuffer  stringBuffer2 = new StringBuffer()
				.append(26000)
				.append('_')
				.append(2)
				.append('_')
				.append(13000);
		// The built tag string is "26000_2_13000", the same numbers given to saveAction just
		// above.
		AppFlags.configure(context,stringBuffer2.toString());
	}

	//处理去逛逛的点击事件
	private void goToProductList() {
		// Forwards to onLoadEmpty before logging; the tag sent to AppFlags is "26000_2_15000".
		if (actionCallback != null) {
			actionCallback.onLoadEmpty();
		}
		/**
		 *在购物车界面点击逛逛时，记录该按钮的点击事件，log_type=15000
		 */
		dbHelper.saveAction("", "", 26000, 2, 15000);
		//埋点用于分析去逛逛的点击量
		StringBuffer  stringBuffer2 = new StringBuffer()
				.append(26000)
				.append('_')
				.append(2)
				.append('_')
				.append(15000);
		AppFlags.configure(context,stringBuffer2.toString());
	}

	/**
	 * Swaps the bottom bar between the delete bar and the select-all and totals bar and relabels
	 * the edit button; the list data is untouched.
	 */
	private void toggleEditMode() {
		if (editMode) {
			deleteLayout.setVisibility(View.GONE);
			productAllLayout.setVisibility(View.VISIBLE);
			editButton.setText(context.getResources().getString(R.string.collect_topbar_right_edit));
			editMode = false;
		} else {
			deleteLayout.setVisibility(View.VISIBLE);
			productAllLayout.setVisibility(View.GONE);
			editButton.setText(context.getResources().getString(R.string.complete));
			editMode = true;
		}
	}

	/**
	 * Told when the cart starts loading, loads, is empty or fails.
	 */
	public void setLoadListener(DataLoadListener listener) {
		// Writes the same field as setDataLoadListener, so whichever is called last wins.
		actionCallback = listener;
	}

	/**
	 * 构造方法
	 */
	public ShoppingCartView(Context context) {
		// The context must be a MainActivity, because many methods here cast it to read the user
		// name, hide the keyboard and update the cart badge.
		dbHelper = OperationLogManager.getInstance(context.getApplicationContext());
		this.context = context;
		dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(context));

	}

	/**
	 * 加载视图
	 */
	public View createView() {
		// The order matters: bindViews must come first because initData already shows
		// recommendations in the grids, and bindListeners needs the dialog buttons that bindViews
		// creates.
		rootView = LayoutInflater.from(context).inflate(R.layout.shopping_view_layout, null);
		bindViews();
		initData();
		bindListeners();
		return rootView;
	}

	/**
	 * 加载视图组件
	 */
	public void bindViews() {
		// Every view used later is looked up once here; the delete dialog is also built at the end
		// so its buttons exist before bindListeners.
		productListView = (MyListView) rootView.findViewById(R.id.shopping_listview);
		selectAllImage = (ImageView) rootView.findViewById(R.id.shopping_all_imageview);
		productCountText = (TextView) rootView.findViewById(R.id.shopping_all_count_product);
		editButton = (TextView) rootView.findViewById(R.id.shopping_product_edit);
		selectAllLayout = (LinearLayout) rootView.findViewById(R.id.shopping_all_selected_ll);
		moreProductButton = (Button) rootView.findViewById(R.id.shopping_more_product);
		needPriceButton = (Button) rootView.findViewById(R.id.shopping_need_price);
		deleteLayout = (LinearLayout) rootView.findViewById(R.id.shopping_del_layout);
		deleteText = (TextView) rootView.findViewById(R.id.shopping_del);
		productAllLayout = (LinearLayout) rootView.findViewById(R.id.shopping_product_all_layout);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.shopping_bottom_layout);
		productGridView = (MyGridView) rootView.findViewById(R.id.shop_product_layout);
		noProductGridView = (MyGridView) rootView.findViewById(R.id.shop_product_none_layout);
		noProductScrollView = (ScrollView) rootView.findViewById(R.id.shopping_product_none_scroll);
		productScrollView = (ScrollView) rootView.findViewById(R.id.shopping_product_scrollview);
		productNoneLayout = (LinearLayout) rootView.findViewById(R.id.shopping_product_none_layout);
		noProductLayout = (LinearLayout) rootView.findViewById(R.id.shopping_view_none_product);
		goShoppingText = (TextView) rootView.findViewById(R.id.shopping_none_togo);
		noDataNoneLayout = (LinearLayout) rootView.findViewById(R.id.shopping_product_nodata_none_layout);
		noDataProductLayout = (LinearLayout) rootView.findViewById(R.id.shopping_product_nodata_product_layout);

		recommendText = (TextView) rootView.findViewById(R.id.shopping_product_recommend_tv);

		viewButton = rootView.findViewById(R.id.shopping_product_view);
		initDeleteDialog();
	}

	/**
	 * 数据初始化
	 */
	public void initData() {
		// workHandler must be set before loadCartData, since the checker is launched with it.
		workHandler = SCTApplication.getWorkHandler();// 处理后台任务
		dataRequester = new PresenterLauncher(context);
		shoppingList = new ArrayList<>(15);// 商品列表

		// The cart load is asynchronous and finishes through message 1, while the cached
		// recommendations on the next line are read at once.
		loadCartData();
		loadRecommendedProducts();
		/**
		 *进入购物车的打点
		 */
		StringBuffer  stringBuffer2 = new StringBuffer()
				.append(26000)
				.append('_')
				.append(2)
				.append('_')
				.append(0);
		// The tag sent to AppFlags is "26000_2_0".
		AppFlags.configure(context,stringBuffer2.toString());
	}

	private void loadRecommendedProducts() {
		// Reads the recommendation cache that saveRecommendedToDb writes under the same 9999 key
		// and current language, so the grids have content before any network reply.
		recommendList = dataInfoDao.getRecommendedProduct(9999, SCTApplication.language);
		showRecommended(recommendList);
	}

	/**
	 * 为组件添加点击事件
	 */
	public void bindListeners() {
		// One listener object serves every button, both grids and the dialog buttons; onClick and
		// onItemClick dispatch on view id.
		editButton.setOnClickListener(this);
		selectAllLayout.setOnClickListener(this);
		moreProductButton.setOnClickListener(this);
		needPriceButton.setOnClickListener(this);
		goShoppingText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		dialogOkButton.setOnClickListener(this);
		dialogCancelButton.setOnClickListener(this);
		productGridView.setOnItemClickListener(this);
		noProductGridView.setOnItemClickListener(this);
		viewButton.setOnClickListener(this);
		noDataNoneLayout.setOnClickListener(this);
		noDataProductLayout.setOnClickListener(this);
	}

	private void showEmptyView() {
		// Both branches set the same visibility and differ only in background: offline uses the
		// selector drawable, online uses the no-data image. A non-empty cart hides the
		// recommendation grid and title inside the product view; an empty cart swaps the layout in
		// the empty view.
		if (!NetworkUtils.isNetworkConnected(context)) {
			if (shoppingList.size() > 0) {
				productGridView.setVisibility(View.GONE);
				recommendText.setVisibility(View.GONE);
				noDataProductLayout.setVisibility(View.VISIBLE);
				noDataProductLayout.setBackgroundResource(R.drawable.wlwt_ch_selector);
			} else {
				productNoneLayout.setVisibility(View.GONE);
				noDataNoneLayout.setVisibility(View.VISIBLE);
				noDataNoneLayout.setBackgroundResource(R.drawable.wlwt_ch_selector);
			}
		} else {
			if (shoppingList.size() > 0) {
				productGridView.setVisibility(View.GONE);
				recommendText.setVisibility(View.GONE);
				noDataProductLayout.setVisibility(View.VISIBLE);
				noDataProductLayout.setBackgroundResource(R.drawable.default_nodata_image_white_china);
			} else {
				productNoneLayout.setVisibility(View.GONE);
				noDataNoneLayout.setVisibility(View.VISIBLE);
				noDataNoneLayout.setBackgroundResource(R.drawable.default_nodata_image_white_china);
			}
		}
	}

	private void showProductView() {
		// Undoes showEmptyView for whichever layout matches the current cart size.
		if (shoppingList.size() > 0) {
			productGridView.setVisibility(View.VISIBLE);
			recommendText.setVisibility(View.VISIBLE);
			noDataProductLayout.setVisibility(View.GONE);
		} else {
			productNoneLayout.setVisibility(View.VISIBLE);
			noDataNoneLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 保存购物车数据
	 *
	 * @param values 购物车数据
	 */
	private void addToCart(List<CommonData> values) {
		// Packs the DAO, tag 6, context and rows into a map for the checker; the callback ignores
		// the result, so nothing on screen changes after the save.
		ShoppingCarChecker addCartChecker = new ShoppingCarChecker<>(
		);// 创建一个数据检查对象
		Map<String, Object> getData = new HashMap<>(15);
		// 放值CommonDataDao,tag,context对象
		getData.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
		getData.put("tag", 6);
		getData.put("context", context);

		getData.put("commonDatas", values);
		dataRequester.launch(addCartChecker, workHandler, new ObjectCallback() {
			@Override
			public void onResult(Object result) {

			}
		}, getData);
	}

	/**
	 * 全部加入到购物车方法
	 */
	public void addAllToCart() {
		// Same as addToCart but always uses cartDataList; it is public so callers outside the view
		// can trigger the save.
		ShoppingCarChecker addCartChecker = new ShoppingCarChecker<>(
		);// 创建一个数据检查对象
		Map<String, Object> getData = new HashMap<>(15);
		// 放值CommonDataDao,tag,context对象
		getData.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
		getData.put("tag", 6);
		getData.put("context", context);

		getData.put("commonDatas", cartDataList);
		dataRequester.launch(addCartChecker, workHandler, new ObjectCallback() {
			@Override
			public void onResult(Object result) {
			}
		}, getData);
	}

	/**
	 * Counts rows whose selected flag is set, for example 2 for flags true, false, true; zero
	 * makes the delete button show a toast instead of the dialog.
	 */
	private int selectedCount() {
		int selected = 0;
		int size = shoppingList.size();
		for (int i = 0; i < size; i++) {
			selected += shoppingList.get(i).isSelected() ? 1 : 0;
		}
		return selected;
	}

	/**
	 * Gives the same count as selectedCount; its value becomes the number shown in the dialog
	 * title.
	 */
	private int selectedItemCount() {
		int selected = 0;
		int size = shoppingList.size();
		for (int i = 0; i < size; i++) {
			selected += shoppingList.get(i).isSelected() ? 1 : 0;
		}
		return selected;
	}

	/**
	 * 初始化点击删除按钮时弹出的对话框
	 */
	private void initDeleteDialog() {
		// The dialog is created once and reused; showDeleteDialog only changes its title and the
		// delete flags before showing it.
		deleteDialog = new Dialog(context);
		View dialogView = View.inflate(context, R.layout.shopping_delete_dialog, null);
		// 绑定提示框布局
		bindDeleteDialog(dialogView);
		// The width is fixed at 368 dp converted to pixels for the screen density, and the height
		// wraps the content.
		ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(DensityUtil2.dp2px(context, 368.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(dialogView, viewParams);
		deleteDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 绑定删除对话框的组件
	 *
	 * @param dialogView 对话框布局
	 */
	private void bindDeleteDialog(View dialogView) {
		dialogCancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);
		dialogOkButton = (Button) dialogView.findViewById(R.id.dialog_ok);
		dialogTitleText = (TextView) dialogView.findViewById(R.id.forum_delete_dialog_title);
	}

	@SuppressWarnings("unchecked")
	private void confirmDelete() {
		// Focus is cleared before rows are removed, so a quantity field being edited does not keep
		// focus on a row that is about to go.
		productListView.clearFocus();
		// batchDelete true means a long-press on one row; false means the delete button for all
		// selected rows.
		if (batchDelete) {
			deleteItem(deletePosition);
		} else {
			deleteSelectedItems();
		}
		/**
		 * 弹出提示对话框，点击对话框的确认后，处理删除逻辑。log_type=14000
		 */
		dbHelper.saveAction("", "", 26000, 2, 14000);
		//埋点用于分析删除按钮的点击量
		StringBuffer  stringBuffer2 = new StringBuffer()
				.append(26000)
				.append('_')
				.append(2)
				.append('_')
				.append(14000);
		AppFlags.configure(context,stringBuffer2.toString());
		// Dismissed only after the delete and the logging have run.
		deleteDialog.dismiss();
	}

	/**
	 * 删除指定项
	 *
	 * @param deletePosition 要删除的位置
	 */
	private void deleteItem(int deletePosition) {
		// The database delete uses the commonDataList copy at this position, so it must run before
		// the three lists drop the same index.
		List<CommonData> deletelist = new ArrayList<>(15);
		deletelist.add(commonDataList.get(deletePosition));
		deleteFromDb(deletelist);
		shoppingList.remove(deletePosition);
		cartDataList.remove(deletePosition);
		commonDataList.remove(deletePosition);
		// Set before notifying the adapter so the commit that may follow the refresh is dropped.
		ignoreNextChange = true;
		cartAdapter.notifyDataSetChanged();
		productCountText.setText(context.getString(R.string.shopping_allhas, sumSelectedQuantity()));
		// 通知
		((MainActivity) context).setShoppingCountAnimate(true);
		((MainActivity) context).setShoppingCount(sumAllQuantity());
		// Posts a scroll to top, then updateEmptyState switches to the empty layout if this was
		// the last row.
		messageHandler.sendEmptyMessage(2);
		updateEmptyState();
	}

	/**
	 * 确认删除：
	 */
	private void deleteSelectedItems() {
		// 对话框点击确定后逻辑处理
		@SuppressWarnings("unchecked")
		List<DataInfo> tempShopList = new ArrayList<>(15);
		// The three lists are copied, cleared and refilled with only the unselected rows, in the
		// same order, which keeps indexes aligned. For example, with three rows and only the
		// middle one selected, rows 0 and 2 stay and row 1's copy is deleted.
		tempShopList.addAll(shoppingList);
		List<CommonData> tempProductList = new ArrayList<>(15);
		tempProductList.addAll(cartDataList);
		List<CommonData> tempCommonList = new ArrayList<>(15);
		tempCommonList.addAll(commonDataList);
		List<CommonData> temShopList = new ArrayList<>(15);
		cartDataList.clear();
		shoppingList.clear();
		commonDataList.clear();
		ignoreNextChange = true;
		int shopListSize = tempShopList.size();
		// 未选中的商品保留，选中的商品待删除
		for (int j = 0; j < shopListSize; j++) {
			// 这个产品没有被选中
			if (!tempShopList.get(j).isSelected()) {
				shoppingList.add(tempShopList.get(j));
				cartDataList.add(tempProductList.get(j));
				commonDataList.add(tempCommonList.get(j));
			} else {

				temShopList.add(tempCommonList.get(j));

			}
		}
		// One database pass for all the removed rows, after the in-memory lists have been rebuilt.
		deleteFromDb(temShopList);
		// 更新选中的商品数量
		productCountText.setText(context.getString(R.string.shopping_allhas, sumSelectedQuantity()));

		// 更新界面
		cartAdapter.notifyDataSetChanged();
		// 通知
		((MainActivity) context).setShoppingCountAnimate(true);
		((MainActivity) context).setShoppingCount(sumAllQuantity());
		messageHandler.sendEmptyMessage(2);
		updateEmptyState();
	}

	/**
	 * Each row is matched by TYPE 13, the current language, and that row's valueSTR1 and
	 * valueSTR4; all matches are deleted. An exception ends the loop and is only logged, so rows
	 * handled before it stay deleted.
	 */
	private void deleteFromDb(List<CommonData> list) {
		try {
			AddToShoppingCarDao commonDataDao = new AddToShoppingCarDao(DatabaseManager.getInstance(context));
			for (CommonData data : list) {
				List<CommonData> deleteList = commonDataDao.findListByWhere(
						"select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? and VALUE_STR1 = ? and VALUE_STR4 = ? ",
						new String[]{String.valueOf(13), String.valueOf(SCTApplication.language), data.getValueSTR1(), data.getValueSTR4()});
				commonDataDao.deleteAll(deleteList);
			}
		} catch (Exception te) {
			LogUtils2.logError("te = "+ te.getMessage());
		}
	}

	/**
	 * The new state comes from the allSelected flag, not from the rows: all rows are set to the
	 * opposite of the flag, and the flag is then flipped.
	 */
	private void toggleSelectAll() {
		/**
		 * 商品全选/全不选状态时更新的为：产品选中状态
		 */
		int size = shoppingList.size();
		for (int i = 0; i < size; i++) {
			// Each row changes in both lists: the display flag and valueNum3, which is 1 for
			// unselected and 0 for selected.
			if (allSelected) {
				shoppingList.get(i).setIsSelected(false);// 产品选中状态更新
				cartDataList.get(i).setValueNum3(1);
			} else {
				shoppingList.get(i).setIsSelected(true);// 产品选中状态更新
				cartDataList.get(i).setValueNum3(0);
			}
		}

		// 点击全选后图标变化：选择框
		if (allSelected) {
			// The checkbox icon follows the new flag; the total below then counts only selected
			// quantities.
			selectAllImage.setBackgroundResource(R.drawable.shop_pop_no_check);
			allSelected = false;
		} else {
			selectAllImage.setBackgroundResource(R.drawable.shop_pop_check);
			allSelected = true;
		}
		cartAdapter.notifyDataSetChanged();
		/**
		 * 同步选中的产品数量
		 */
		productCountText.setText(context.getString(R.string.shopping_allhas, sumSelectedQuantity()));
	}

	/**
	 * The three query values fill TYPE, VALUE_NUM2 and VALUE_STR1 in that order, and rows come
	 * back sorted by VALUE_STR5 descending.
	 */
	private void loadCartData() {
		List<String> whereValues = new ArrayList<>(15);
		whereValues.add(String.valueOf(13));
		whereValues.add(String.valueOf(SCTApplication.language));
		// The user name comes from MainActivity, so only that user's rows are loaded.
		whereValues.add(((MainActivity) context).getUserName());

		ShoppingCarChecker checker = new ShoppingCarChecker<>(
		);// 创建一个数据检查对象
		Map<String, Object> getData = new HashMap<>(15);
		// 放值CommonDataDao,tag,context对象
		getData.put("CommonDataDao",
		new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
		getData.put("tag", 7);
		getData.put("context", context);
		getData.put("where",
				"select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? and VALUE_STR1 = ? order by VALUE_STR5 desc ");
		getData.put("whereValues", whereValues);
		// The checker runs with tag 7 and the query in the map; its result is expected to be a
		// list of CommonData.
		dataRequester.launch(checker, workHandler, new ObjectCallback() {
			@Override
			public void onResult(Object result) {
				// Both lists are replaced on every load, so older references to them no longer see
				// changes.
				cartDataList = new ArrayList<>(15);// 产品结构信息集
				commonDataList = new ArrayList<>(15);
				// On a null result the lists stay empty, shoppingList keeps its old rows and
				// message 1 is not sent, so the screen is not rebuilt.
				if (result != null) {
					cartDataList.addAll((List<CommonData>) result);
					copyCartData();
					fillShoppingList(cartDataList);
					messageHandler.sendEmptyMessage(1);
				}
			}
		}, getData);
	}

	/**
	 * Each row is copied field by field into a new CommonData, so later edits to cartDataList
	 * leave these delete keys unchanged.
	 */
	private void copyCartData() {
		int size = cartDataList.size();
		for (int i = 0; i < size; i++)
		{
			CommonData temp = new CommonData();
			temp.setId(cartDataList.get(i).getId());
			temp.setType(cartDataList.get(i).getType());
			temp.setValueNum1(cartDataList.get(i).getValueNum1());
			temp.setValueNum2(cartDataList.get(i).getValueNum2());
			temp.setValueNum3(cartDataList.get(i).getValueNum3());
			temp.setValueNum4(cartDataList.get(i).getValueNum4());
			temp.setValueNum5(cartDataList.get(i).getValueNum5());
			temp.setValueNum6(cartDataList.get(i).getValueNum6());
			temp.setValueNum7(cartDataList.get(i).getValueNum7());
			temp.setValueNum8(cartDataList.get(i).getValueNum8());
			temp.setValueNum9(cartDataList.get(i).getValueNum9());
			temp.setValueSTR1(cartDataList.get(i).getValueSTR1());
			temp.setValueSTR2(cartDataList.get(i).getValueSTR2());
			temp.setValueSTR3(cartDataList.get(i).getValueSTR3());
			temp.setValueSTR4(cartDataList.get(i).getValueSTR4());
			temp.setValueSTR5(cartDataList.get(i).getValueSTR5());
			temp.setValueSTR6(cartDataList.get(i).getValueSTR6());
			temp.setValueSTR7(cartDataList.get(i).getValueSTR7());
			temp.setValueSTR8(cartDataList.get(i).getValueSTR8());
			temp.setValueSTR9(cartDataList.get(i).getValueSTR9());
			commonDataList.add(temp);
		}
	}

	/**
	 * Builds display rows in the same order as the database rows: valueSTR4 as name, valueSTR3 as
	 * title, valueNum1 as quantity text, valueSTR6 as image and valueSTR7 as summary.
	 */
	private void fillShoppingList(List<CommonData> result) {
		shoppingList.clear();
		DataInfo tempinfo;
		int size = result.size();
		for (int i = 0; i < size; i++) {
			tempinfo = new DataInfo();

			tempinfo.setDocName(result.get(i).getValueSTR4());
			tempinfo.setDocTitle(result.get(i).getValueSTR3());
			tempinfo.setProductCount(String.valueOf(result.get(i).getValueNum1()));// 产品数量
			tempinfo.setImageUrl(result.get(i).getValueSTR6());
			tempinfo.setSummary(result.get(i).getValueSTR7());
			// valueNum3 为 0 表示已选中
			if (result.get(i).getValueNum3() == 0) {
				tempinfo.setIsSelected(true);
			} else {
				tempinfo.setIsSelected(false);
			}

			shoppingList.add(tempinfo);
		}
	}

	/**
	 * 初始化购物车列表
	 */
	private void setupAdapter() {// 适配器
		// Runs on each message 1 and creates a new adapter over the live shoppingList, so later
		// list edits only need notifyDataSetChanged.
		messageHandler.sendEmptyMessage(2);
		Log.e("list", "list size ->" + shoppingList.size());
		cartAdapter = new ShoppingListAdapter(context, shoppingList);
		// 设置适配器
		cartAdapter.setOnProductCountLayoutKeyBordListener(this);
		cartAdapter.setItemActionListener(this);
		productListView.setAdapter(cartAdapter);
		// An empty cart counts as all selected, so the checkbox icon starts checked for it.
		if (isAllSelected()) {
			selectAllImage.setBackgroundResource(R.drawable.shop_pop_check);
			allSelected = true;
		} else {
			selectAllImage.setBackgroundResource(R.drawable.shop_pop_no_check);
			allSelected = false;
		}
		productCountText.setText(context.getString(R.string.shopping_allhas, sumSelectedQuantity()));
		// The more-products button is hidden while MainActivity reports its shopping page showing,
		// and shown otherwise.
		if (((MainActivity) context).isShoppingPageShowing()) {
			moreProductButton.setVisibility(View.GONE);
		} else {
			moreProductButton.setVisibility(View.VISIBLE);
		}
		// Every load ends out of edit mode, with the totals bar shown.
		editMode = false;
		deleteLayout.setVisibility(View.GONE);
		productAllLayout.setVisibility(View.VISIBLE);
		editButton.setText(context.getResources().getString(R.string.collect_topbar_right_edit));
		updateEmptyState();
	}

	/**
	 * An empty cart shows the empty layout and its scroll view and hides the product scroll view,
	 * bottom bar and edit button; otherwise the reverse.
	 */
	private void updateEmptyState() {
		if (shoppingList.size() == 0) {
			noProductLayout.setVisibility(View.VISIBLE);
			noProductScrollView.setVisibility(View.VISIBLE);
			productScrollView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.INVISIBLE);
		} else {
			noProductLayout.setVisibility(View.INVISIBLE);
			noProductScrollView.setVisibility(View.GONE);
			productScrollView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds the quantity of each selected row; for counts "2", "3", "1" with only the first and
	 * last selected the result is 3. A quantity that is not a number makes parseInt throw.
	 */
	private int sumSelectedQuantity() {
		int sum = 0;
		int size = shoppingList.size();
		for (int i = 0; i < size; i++) {
			sum += shoppingList.get(i).isSelected() ? Integer.parseInt(shoppingList.get(i).getProductCount()) : 0;// 转换字符串为整数
		}
		return sum;
	}

	/**
	 * 是否全部商品都被选中
	 *
	 * @return 全部选中时为 true
	 */
	private boolean isAllSelected() {
		// Stops at the first unselected row; for flags true, true, false the count is 2, not 3, so
		// it returns false. An empty list gives 0 == 0 and returns true.
		boolean result = false;
		int selectedCount = 0;
		int size = shoppingList.size();
		for (int i = 0; i < size; i++) {
			if (shoppingList.get(i).isSelected()) {
				selectedCount++;
			} else {
				break;
			}
		}
		if (selectedCount == size) {
			result = true;
		}
		return result;
	}

	/**
	 * Adds every quantity whatever its selection; the result feeds the MainActivity cart badge.
	 */
	private int sumAllQuantity() {
		int sum = 0;
		int size = shoppingList.size();
		for (int k = 0; k < size; k++) {
			sum += Integer.parseInt(shoppingList.get(k).getProductCount());// 转换字符串为整数
		}
		return sum;
	}


	/**
	 * 点击删除出现对话框
	 *
	 * @param nums 要删除的数量
	 * @param isDeleteSingle 是否只删除单个商品
	 * @param position 单个删除时的位置
	 */
	private void showDeleteDialog(int nums,boolean isDeleteSingle,int position) {
		// nums only fills the title text; the next two assignments decide what confirmDelete
		// removes.
		dialogTitleText.setText(context.getString(R.string.shopping_delete, nums));
		// Long-press passes true with a position, and the delete button passes false with -1.
		batchDelete = isDeleteSingle;
		deletePosition = position;
		deleteDialog.show();
	}

	/**
	 * The request body is one JSON string under "requestParamaters" with the keys sent as written;
	 * the reply comes back to callBack or callError because this object is passed as the callback.
	 */
	private void requestBrowsingHistory() {
		Map<String, String> requestParams = new HashMap<>(15);
		JSONObject paramsJson = new JSONObject();
		try {
			paramsJson.put("language", String.valueOf(SCTApplication.language));
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("curentPage", currentPage);
			paramsJson.put("w3Account", getW3Account());
			requestParams.put("requestParamaters", paramsJson.toString());
			// A new client is made per request; the 0 passed here returns as appRequesttag in the
			// callbacks.
			httpRequest = new HttpsClient("inquiry/productsByBrowsingHistory", this, context, 0, false);
			httpRequest.post(requestParams);
		} catch (JSONException e) {
			LogUtils2.logError( e.getMessage());
		}
	}

	/**
	 * 获取账号，未登录时使用本地保存的随机标识
	 *
	 * @return 账号
	 */
	private String getW3Account() {
		// A logged-in user is sent as the valueSTR2 of the app's common data; otherwise a random
		// UUID is used and kept in shared preferences, so later requests reuse the same value.
		String w3ID = null;
		if (SCTApplication.getCommonData()!= null) {
			w3ID = SCTApplication.getCommonData().getValueSTR2();// 获取用户名
		} else {
			w3ID = SharedPreferenceUtils.getString3(context, "uuid_key_name", "");// 读取本地保存的标识
			if (StringUtils2.isEmptyOrNullLiteral(w3ID)) // 是空的
			{
				// A new identifier is made only when none is stored or the stored one is empty or
				// a null literal.
				w3ID = UUID.randomUUID().toString();
				SharedPreferenceUtils.putString(context, "uuid_key_name", w3ID);
			}
		}
		return w3ID;
	}

	/**
	 * 切换单个商品的选中状态
	 */
	@Override
	public void onItemSelected(int count) {
		// The position comes from the adapter. The row's flag and valueNum3 are flipped together,
		// then the total and the select-all icon are recomputed from all rows.
		if (shoppingList.get(count).isSelected()) {
			shoppingList.get(count).setIsSelected(false);
			cartDataList.get(count).setValueNum3(1);
		} else {
			shoppingList.get(count).setIsSelected(true);
			cartDataList.get(count).setValueNum3(0);
		}
		cartAdapter.notifyDataSetChanged();
		productCountText.setText(context.getString(R.string.shopping_allhas,
				sumSelectedQuantity()));
		if (isAllSelected()) {
			selectAllImage
					.setBackgroundResource(R.drawable.shop_pop_check);
			allSelected = true;
		} else {
			selectAllImage
					.setBackgroundResource(R.drawable.shop_pop_no_check);
			allSelected = false;
		}
	}

	@Override
	public void onCountDecreased(int count) {
		// Lowering is allowed only above 1, so a quantity never drops below 1 this way; a press at
		// 1 does nothing.
		if (Integer.parseInt(shoppingList
				.get(count).getProductCount()) > 1) {
			((MainActivity) context).hideSoftKeyboard();
			// cartDataList is set first, while the quantity string still holds the old value, and
			// the string is then lowered from that same old value. For example "3" becomes 2 in
			// both lists; in the other order the database row would end up one lower.
			cartDataList
					.get(count)
					.setValueNum1(
							Integer.parseInt(shoppingList
									.get(count)
									.getProductCount()) - 1);

			shoppingList
					.get(count)
					.setProductCount(
							String.valueOf(Integer
									.parseInt(shoppingList
											.get(count)
											.getProductCount()) - 1));
			cartAdapter.notifyDataSetChanged();
			productCountText.setText(context.getString(
					R.string.shopping_allhas,
					sumSelectedQuantity()));
			((MainActivity) context)
					.setShoppingCountAnimate(true);
			((MainActivity) context)
					.setShoppingCount(sumAllQuantity());
		}
	}

	@Override
	public void onCountIncreased(int count) {
		((MainActivity) context).hideSoftKeyboard();
		// Same order as onCountDecreased, for example "3" becomes 4 in both lists; there is no
		// upper limit here.
		cartDataList
				.get(count)
				.setValueNum1(
						Integer.parseInt(shoppingList
								.get(count)
								.getProductCount()) + 1);

		shoppingList
				.get(count)
				.setProductCount(
						String.valueOf(Integer.parseInt(shoppingList
								.get(count)
								.getProductCount()) + 1));
		((MainActivity) context)
				.setShoppingCountAnimate(true);
		((MainActivity) context)
				.setShoppingCount(sumAllQuantity());
		cartAdapter.notifyDataSetChanged();
		productCountText.setText(context.getString(
				R.string.shopping_allhas,
				sumSelectedQuantity()));
	}

	@Override
	public void onCountCommitted(int count, String CountTmp) {
		// Commits with an empty cart are ignored, since the index would fail.
		if (shoppingList.size() == 0) {
			return;
		}
		// The flag from a delete swallows this one commit and is cleared, so the next commit is
		// applied.
		if (ignoreNextChange) {
			ignoreNextChange = false;
		} else {
			if (CountTmp != null) {
				shoppingList.get(count)
						.setProductCount(
								String.valueOf(CountTmp));
				cartDataList
						.get(count)
						.setValueNum1(
								Integer.parseInt(CountTmp));
				((MainActivity) context)
						.setShoppingCountAnimate(true);
				((MainActivity) context)
						.setShoppingCount(sumAllQuantity());
				productCountText.setText(context.getString(
						R.string.shopping_allhas,
						sumSelectedQuantity()));
			} else {
				pendingPosition = count;
			}

		}
	}

	@Override
	public void onItemLongClicked(int count) {
		// Opens the single-row delete for the long-pressed position, with 1 in the title.
		showDeleteDialog(1, true, count);
	}

	@Override
	public void callBack(JSONObject jsonData, int appRequesttag) {
		// The reply is parsed by ShopDataListAction through dataRequester; the result is expected
		// to be a list of DataInfo.
		Log.e("jsondata", jsonData.toString());
		ShopDataListAction shopDataListAction = new ShopDataListAction();
		Map<String, Object> dataMap = new HashMap<String, Object>(15);
		dataMap.put("jsonData", jsonData);
		dataRequester.launch(shopDataListAction, new ObjectCallback() {

			@Override
			public void onResult(Object object) {
				// The field is replaced, so the grid item clicks index the new list.
				recommendList = (List<DataInfo>) object;
				showRecommended(recommendList);
				saveRecommendedToDb(recommendList);
				Log.e("jsondata", "size ->" + recommendList.size());
			}
		}, dataMap);
	}

	private void showRecommended(List<DataInfo> recommendList) {
		// An empty result shows the empty or offline layout; in both cases the grids get a new
		// adapter.
		if (recommendList.size() == 0) {
			showEmptyView();
		} else {
			showProductView();
		}
		// Both grids use one adapter over the same list, so a position from either grid indexes
		// recommendList.
		recommendAdapter = new ShoppingRecommendAdapter(context, recommendList);
		noProductGridView.setAdapter(recommendAdapter);
		productGridView.setAdapter(recommendAdapter);
	}

	private void saveRecommendedToDb(final List<DataInfo> recommendList) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The old cache for key 9999 and the current language is deleted before the new
				// rows are inserted, so loadRecommendedProducts reads only the latest reply.
				dataInfoDao.delRecommendedProduct(9999, SCTApplication.language);
				dataInfoDao.insertList(recommendList);
			}
		});
	}

	@Override
	public void callError(Throwable error, int appRequesttag) {
		// Any request failure shows the empty or offline layout; the cached recommendations stay
		// in the grid adapters.
		showEmptyView();
	}

	public void setDataLoadListener(DataLoadListener loadlistener) {
		this.actionCallback = loadlistener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (actionCallback != null) {
			// Sends the clicked recommended product to the listener; the position indexes
			// recommendList, which both grids share.
			actionCallback.onDataLoaded(recommendList.get(position));
		}
	}

	@Override
	public void onProgress2(int expectedTotal, int finishedCount) {
		if (actionCallback != null) {
			// Every progress report sends the live cart rows to the listener, whatever the counts
			// are.
			actionCallback.onDataListLoaded(shoppingList);
		}
	}

	@Override
	public void onResult(int taskIndex) {
		// After a 2-second wait it asks messageHandler to reload the cart, then after 2 more
		// seconds to pass the rows to the listener.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(2000);
				messageHandler.sendEmptyMessage(4);
				SystemClock.sleep(2000);
				messageHandler.sendEmptyMessage(3);
			}
		});
	}

	@Override
	public void onKeyboardShown() {
		if (productScrollView != null) {
			// Scrolls the product area back to the top and keeps the horizontal position.
			productScrollView.smoothScrollTo(productScrollView.getScrollX(), 0);
		}
	}

	@Override
	public void onKeyboardHidden() {
		// Re-measures the layout and redraws the list once the keyboard is gone.
		rootView.requestLayout();
		if (cartAdapter != null) {
			cartAdapter.notifyDataSetChanged();
			sumSelectedQuantity();
		}
	}

}
