/*
 * Fetches logistics tracking for one shipment. The constructor fixes the order and shipment
 * identifiers and the account, and start2 posts them. callBack turns a status-200 response into a
 * map with "baseInfoTrack" (header fields) and "track" (one entry per logistics event) for the
 * presenter callback. A response with any other status shows a network-error toast and reports
 * nothing, while callError reports null.
 */
package com.huawei.hwebgappstorepad.model.core.order;

import android.content.Context;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.entity.BaseInfoTrack;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrackModel extends BasePresenter implements JsonCallback {
	private Context context;
	private String shipmentBatchGather;
	private String poNumber;
	private String shipmentBatch;
	private String account;

	public OrderTrackModel(Context context, String shipmentBatchGather, String poNumber, String shipmentBatch) {
		this.context = context;
		this.shipmentBatchGather = shipmentBatchGather;
		this.poNumber = poNumber;
		this.shipmentBatch = shipmentBatch;
		// Falls back to "" when the application's common data is not available, so the request
		// still carries an account key.
		this.account = SCTApplication.getCommonData() == null ? "" : SCTApplication.getCommonData().getValueSTR2();
	}

	@Override
	public void start2() {

		requestTrack();
	}

	private void requestTrack() {
		Map<String, String> paramMap = new HashMap<String, String>(15);
		String url = "orderInfo/orderLogisticsDetail";
		HttpsClient httpClient = new HttpsClient(url, this, context, 0);
		JSONObject json = new JSONObject();
		try {
			json.put("account", account);
			// The "language" value sent here is SCTApplication.dealerType, not a field of this
			// model.
			json.put("language", SCTApplication.dealerType);
			json.put("shipmentBatchGather", shipmentBatchGather);
			json.put("poNumber", poNumber);
			json.put("shipmentBatch", shipmentBatch);
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
		paramMap.put("requestParamaters", json.toString());
		httpClient.post(paramMap);
	}

	@Override
	public void callBack(JSONObject jsonObejct, int requestId) {
		switch (requestId) {
		case 0:
			try {
				// A response without "statusCode" produces neither a result nor a toast. A
				// JSONException thrown by parseTrack also ends here with only a log entry, so the
				// callback is not invoked.
				if (jsonObejct.has("statusCode")) {
					if ("200".equals(jsonObejct.getString("statusCode"))) {
						Map<String, Object> map = parseTrack(jsonObejct);
						getCallback().onResult(map);
					} else {
						ToastUtils.showToast(context, R.string.networe_error, true);
					}
				}
			} catch (JSONException e) {
				LogUtils2.logError(e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each header field is copied only when present. "track" is null when the response has no
	 * "list" key but an empty list when "list" is an empty array, so callers must handle both.
	 */
	private Map<String, Object> parseTrack(JSONObject jsonObejct) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>(15);
		BaseInfoTrack baseInfoTrack;
		ArrayList<OrderTrackItemEntity> orderTrackItemEntities = null;
		OrderTrackItemEntity orderTrackItemEntity;
		baseInfoTrack = new BaseInfoTrack();
		if (jsonObejct.has("poName")) {
			baseInfoTrack.setPoName(jsonObejct.getString("poName"));
		}
		if (jsonObejct.has("poNumber")) {
			baseInfoTrack.setPoNumber(jsonObejct.getString("poNumber"));
		}
		if (jsonObejct.has("shipmentBatch")) {
			baseInfoTrack.setShipmentBatch(jsonObejct.getString("shipmentBatch"));
		}
		if (jsonObejct.has("batchNo")) {
			baseInfoTrack.setBatchNo(jsonObejct.getString("batchNo"));
		}
		if (jsonObejct.has("logisticsCompany")) {
			baseInfoTrack.setLogisticsCompany(jsonObejct.getString("logisticsCompany"));
		}
		if (jsonObejct.has("billNo")) {
			baseInfoTrack.setBillNo(jsonObejct.getString("billNo"));
		}
		if (jsonObejct.has("eta")) {
			baseInfoTrack.setEta(jsonObejct.getString("eta"));
		}
		if (jsonObejct.has("linkMan")) {
			baseInfoTrack.setLinkMan(jsonObejct.getString("linkMan"));
		}
		if (jsonObejct.has("linkPhone")) {
			baseInfoTrack.setLinkPhone(jsonObejct.getString("linkPhone"));
		}
		if (jsonObejct.has("list")) {
			JSONArray jsonArray = jsonObejct.getJSONArray("list");
			orderTrackItemEntities = new ArrayList<OrderTrackItemEntity>(15);
			final int initLength = jsonArray.length();
			for (int i = 0; i < initLength; i++) {
				JSONObject jSONObject = jsonArray.getJSONObject(i);
				orderTrackItemEntity = new OrderTrackItemEntity();

				if (jSONObject.has("eventDate")) {
					String eventDate = jSONObject.getString("eventDate");
					orderTrackItemEntity.setTrackDateTV(eventDate);
					// The state flag is true only for a non-empty eventDate; items without an
					// eventDate key keep the entity's default.
					if (StringUtils2.isEmpty(eventDate)) {
						orderTrackItemEntity.setTrackStateIV(false);
					} else {
						orderTrackItemEntity.setTrackStateIV(true);
					}
				}
				// optString yields "" for a missing key, so with eventLocationGID "A" and no
				// eventDescRiption the text is just "A". The two values are joined with no
				// separator.
				if (jSONObject.has("eventLocationGID") || jSONObject.has("eventDescRiption")) {
					orderTrackItemEntity.setTrackStateTV(jSONObject.optString("eventLocationGID")
							+ jSONObject.optString("eventDescRiption"));
				}

				orderTrackItemEntities.add(orderTrackItemEntity);
			}
		}
		map.put("baseInfoTrack", baseInfoTrack);
		map.put("track", orderTrackItemEntities);
		return map;
	}

	@Override
	public void callError(Throwable throwable, int requestId) {
		// null stands for failure; a success always passes a non-null map.
		getCallback().onResult(null);
	}
}
