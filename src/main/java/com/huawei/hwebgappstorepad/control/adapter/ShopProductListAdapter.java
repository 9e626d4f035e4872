/*
 * Shows DataInfo products as rows with an image, a title, an add-to-cart button and an ask-price
 * button, and the context must be a MainActivity because every click and image decision casts to
 * it. The add button reads the latest cart record for the product through a ShoppingCarChecker,
 * derives the next count and hands it to the registered AddShoppingCarListener. The ask button
 * stores the row's item in selectedItem and posts message 1 to handler, which waits on a
 * TaskExecutor thread and then opens a ShopAskPriceFragment on the UI thread. Both buttons act
 * only while MainActivity.canShowPopup() is true and clear it on click, and the ask-price path
 * sets it back to true once the fragment is shown.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.shop.ShopAskPriceFragment;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.ToastUtils;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 商品列表数据适配器
 * 
 */
public class ShopProductListAdapter extends BaseAdapter implements IntResultListener {

	private List<DataInfo> dataList;

	private Context context;

	/**
	 * Item the next ask-price page is built from; it holds a placeholder until an ask button is
	 * clicked, and afterwards it refers to a DataInfo that is also in dataList.
	 */
	private DataInfo selectedItem = new DataInfo();

	private PresenterLauncher dataService;

	private Handler workHandler;

	private AddShoppingCarListener addShoppingCarListener;

	private OperationLogManager dbHelper;

	// 加入购物车成功回调
	public interface AddShoppingCarListener {
		public void onAddShoppingCar(DataInfo dataInfo, boolean isMax);
	}

	// 弹出框
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message code becomes the product count; both senders in this class send 1, so
			// the page opens with a count of "1".
			final int what = msg.what;
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(300);
					List<DataInfo> resultList = new ArrayList<DataInfo>(15);
					// Because selectedItem is the list's own element after a click, these setters
					// also change the row's data in dataList.
					selectedItem.setProductCount(String.valueOf(what));
					selectedItem.setSummary(selectedItem.getDocName());
					resultList.add(selectedItem);
					final Bundle bundle = new Bundle();
					bundle.putBoolean("isNeedDeleteFromDb", false);
					bundle.putSerializable("askPriceItem", (Serializable) resultList);
					((MainActivity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShopAskPriceFragment itemAskPrice = new ShopAskPriceFragment();
							itemAskPrice.setParams(bundle);
							// An ask-price page already on top is backed out first, so a repeat
							// request shows a new page instead of stacking a second one.
							if (((MainActivity) context).getCurrentFragment() instanceof ShopAskPriceFragment) {
								((MainActivity) context).getFragmentStack().back();
							}
							((MainActivity) context).showFragmentThrottled(itemAskPrice,//
									"shopAskPriceFragment");
							((MainActivity) context).setCanShowPopup(true);
						}
					});
				}
			});
		};
	};

	/**
	 * 是否已达到购物车数量上限
	 */
	private boolean limitReached = false;

	/**
	 * 构造器
	 * @param context
	 *            context
	 * @param inputDataList
	 *            inputDataList
	 */
	public ShopProductListAdapter(Context context, List<DataInfo> inputDataList) {
		this.context = context;
		this.dataList = inputDataList;
		this.dataService = new PresenterLauncher(context);
		this.workHandler = SCTApplication.getMainHandler();
		this.dbHelper = OperationLogManager.getInstance(context.getApplicationContext());

	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new view is inflated and its children cached in a ViewHolder only
		// when none is passed in.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shop_product_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.shop_product_image);
			holder.name = (TextView) convertView.findViewById(R.id.shop_product_name);
			holder.addButton = (Button) convertView.findViewById(R.id.shop_product_add);
			holder.askButton = (Button) convertView.findViewById(R.id.shop_product_ask);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every bind and capture this final item, so a recycled row
		// always acts on its current position.
		final DataInfo item = dataList.get(position);
		if (item != null) {
			final String imgUrl = item.getImageUrl();
			final String productName = item.getDocTitle();
			// The default icon is used when the URL is empty or a null literal, or when automatic
			// icon download is off; a loader exception is only logged.
			if (StringUtils2.isEmptyOrNullLiteral(imgUrl)) {
				holder.image.setImageResource(R.drawable.lv_icon_default);
			} else {
				if (((MainActivity) context).app.isAutoDownloadIcon()) {
					try {
						ImageLoaderFactory.getDefault().display(context, holder.image, imgUrl, 1,
								null);
					} catch (Exception e) {
						LogUtils2.logError("ShopProductListAdapter displayImage fail :" + e.getMessage());
					}
				} else {
					holder.image.setImageResource(R.drawable.lv_icon_default);
				}
			}
			holder.name.setText(productName);
		}
		// 添加到购物车
		holder.addButton.setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onClick(View v, int position) {
				// Clearing the popup flag first stops a second tap from starting another add
				// before this one is handled.
				if (((MainActivity) context).canShowPopup()) {
					((MainActivity) context).setCanShowPopup(false);
					addToShoppingCar(item);
					// The same three codes are joined with underscores for AppFlags, e.g. 26001,
					// 2, 12000 gives "26001_2_12000".
					dbHelper.saveAction("", "", 26001, 2, 12000);
					StringBuffer sb = new StringBuffer();
					sb.append(26001).append('_').append(2).append('_')
							.append(12000);
					AppFlags.configure(context, sb.toString());
				}
			}
		});
		// 长按事件屏蔽
		holder.askButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// 询价
		holder.askButton.setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onClick(View v, int pos) {
				if (((MainActivity) context).canShowPopup()) {
					dbHelper.saveAction("", "", 26001, 2, 13000);
					StringBuffer sb = new StringBuffer();
					sb.append(26001).append('_').append(2).append('_')
							.append(13000);
					AppFlags.configure(context, sb.toString());
					((MainActivity) context).setCanShowPopup(false);
					// The item must be stored before the message is sent, because the handler
					// reads selectedItem later on another thread.
					selectedItem = item;
					handler.obtainMessage(1).sendToTarget();
				}
			}
		});
		return convertView;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void addToShoppingCar(final DataInfo dataInfo) {
		// The four values fill the query's placeholders in order: TYPE, VALUE_NUM2, VALUE_STR1
		// (user name) and VALUE_STR4 (product document name).
		List<String> whereValues = new ArrayList<String>(15);
		whereValues.add(String.valueOf(13));
		whereValues.add(String.valueOf(SCTApplication.dealerType));
		whereValues.add(((MainActivity) context).getUserName());
		whereValues.add(dataInfo.getDocName());
		ShoppingCarChecker<List<CommonData>> checker = new ShoppingCarChecker();
		Map<String, Object> taskPara = new HashMap<String, Object>(15);
		taskPara.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
		taskPara.put("tag", 7);
		taskPara.put("context", context);
		taskPara//
				.put(
						"where",
						"select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? and VALUE_STR1 = ? and VALUE_STR4 = ? order by VALUE_STR5 desc "
								+ " limit 0,5");
		taskPara.put("whereValues", whereValues);
		dataService.launch(checker, workHandler, new ObjectCallback() {
			@Override
			public void onResult(Object resultMap) {
				List<CommonData> results = new ArrayList<CommonData>(15);
				limitReached = false;
				if (null != resultMap) {
					results.addAll((List<CommonData>) resultMap);
					if (results.size() > 0) {
						// The next count is the stored count plus one, capped at 9999; e.g. 41
						// gives "42", while 9999 or more shows a toast, sets "9999" and reports
						// limitReached as true.
						if (results.get(0).getValueNum1() >= 9999) {
							ToastUtils.showToast(context, context.getString(R.string.shopping_top_limit), true);
							dataInfo.setProductCount(String.valueOf(9999));
							limitReached = true;
						} else {
							dataInfo.setProductCount(String.valueOf(results.get(0).getValueNum1() + 1));
							limitReached = false;
						}
					}
				}
				// Called even when the result is null or empty; then the count is unchanged and
				// limitReached is false.
				if (addShoppingCarListener != null) {
					addShoppingCarListener.onAddShoppingCar(dataInfo, limitReached);
				}
			}
		}, taskPara);
	}

	/**
	 * 处理添加到购物车成功
	 * @param addShoppingCarListener
	 *            addShoppingCarListener
	 */
	public void setOnAddShoppingCarListener(AddShoppingCarListener addShoppingCarListener) {
		this.addShoppingCarListener = addShoppingCarListener;
	}

	// 延迟后再次打开询价页面
	@Override
	public void onResult(int result) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The result value is ignored; after a one-second wait the ask-price page is
				// opened again for whatever selectedItem currently holds.
				SystemClock.sleep(1000);
				handler.obtainMessage(1).sendToTarget();
			}
		});
	}

	/**
	 * 内部类
	 */
	private static class ViewHolder {
		private ImageView image;
		private TextView name;
		private Button askButton;
		private Button addButton;
	}

}
