/*
 * Reuses CatalogueView's list and result handling, but fetches the delivery-time catalogue through
 * DeliveryTimePresenter, using the account and dealer type captured at construction. The
 * constructor sets an AppFlags token that loadData clears, and each load logs how long it has been
 * since construction. Each result is reported as a success or a failure to an optional
 * DeliveryListener before the parent binds it.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.delivery.DeliveryTimePresenter;
import com.huawei.hwebgappstorepad.model.entity.CataloguesEntity;
import com.huawei.hwebgappstorepad.view.image.AppFlags;

import java.util.HashMap;
import java.util.Map;

/**
 * 货期查询目录界面
 */

@SuppressLint("ValidFragment")
public class DeliveryCatalogueView extends CatalogueView {
	private String account = "";
	private int dealerLanguage;
	private Context hostContext;
	private OperationLogManager trackingManager;
	private long startTime;
	private DeliveryListener listener;
	
	public DeliveryCatalogueView(Context context, CataloguesEntity entity) {
		super(context, entity);
		// Falls back to an empty account when no common data is available.
		account = SCTApplication.getCommonData() == null ? "": SCTApplication.getCommonData().getValueSTR2();
		dealerLanguage = SCTApplication.dealerType;
		hostContext = context;
		trackingManager = OperationLogManager.getInstance(context
				.getApplicationContext());
		// Never reset, so a retry logs the time since construction, not since the tap.
		startTime = System.currentTimeMillis();
		AppFlags.setToken(context.getResources().getString(
				R.string.pagetitle_storagesearch_type));
	}

	@Override
	public void onSimple() {
		LogUtils2.logError("货期onPostCatalogue");
	}

	/**
	 * Runs from the parent's createView, after this constructor has set account, dealerLanguage and
	 * hostContext, and after the parent has created the data loader.
	 */
	@Override
	public void loadData() {
		DeliveryTimePresenter delivery = new DeliveryTimePresenter();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("account", account);
		params.put("luangage", dealerLanguage);
		params.put("context", hostContext);
		getDataLoader().launch(delivery, new ObjectCallback() {

			@Override
			public void onResult(Object result) {
				LogUtils2.logInfo("货期查询,左边列表" + result);
				Map<String, Object> callBack = (Map<String, Object>) ((Map<String, Object>) result)
						.get("callBack");
				// Exactly one of onLoadFailed or onLoadSucceeded fires per result, and it fires
				// before the parent's onDataLoaded shows the list or the error state.
				if (callBack == null) {
					if (listener != null) {
						listener.onLoadFailed();
					}
				}
				if (callBack != null) {
					if (listener != null) {
						listener.onLoadSucceeded();
					}
				}
				onDataLoaded(result);
			}

		}, params);
		// Runs as soon as launch returns, not when the result arrives.
		AppFlags.clearToken(hostContext.getResources().getString(
				R.string.pagetitle_storagesearch_type));
		// Logs action code 18002 with the elapsed milliseconds; for example, a load started 250 ms
		// after construction logs 250.
		trackingManager.saveActionWithTime(null, null,
				18002, 1,
				0,
				(System.currentTimeMillis() - startTime));

	}

	
	/**
	 * Optional; with no listener, results are still bound but not reported.
	 */
	public void setListener(DeliveryListener listener) {
		this.listener = listener;
	}
	public interface DeliveryListener{
		public void onLoadSucceeded();
		public void onLoadFailed();
	}



}
