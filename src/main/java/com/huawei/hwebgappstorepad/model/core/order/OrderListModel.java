/*
 * Fetches one page of orders. start2 copies filter and paging values from the presenter parameters
 * into fields, and requestOrders posts them as one JSON string under "requestParamaters". callBack
 * or callError then turns the response into a map for the presenter callback. That map holds
 * "callBack", the parsed OrderItem list or null on error, and "callError", null on success or a
 * Boolean on error. Only request ids 0 and 2 produce a result; other ids are ignored.
 */
package com.huawei.hwebgappstorepad.model.core.order;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.model.entity.OrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListModel extends BasePresenter implements JsonCallback {
	private Context context;
	private int postCode;
	private String account;
	private int language;
	private int pageSize;
	private int currentPage;
	private int scope;
	private String key;
	private List<Integer> poStatus;
	private String submitDateFlag;
	private ArrayList<OrderItem> orderItems;
	/**
	 * Passed straight to HttpsClient and set only through the constructor.
	 */
	private boolean useCache = true;

	public OrderListModel(Context context, boolean useCache) {
		this.context = context;
		this.useCache = useCache;
	}

	@Override
	public void start2() {
		readArguments();
		requestOrders();
	}

	private void readArguments() {
		Map<String, Object> map = getParams();
		// Each key is optional. An absent key keeps the field's previous value, or the Java
		// default (0 or null) on first use. The casts assume Integer, String and List<Integer>
		// values and throw ClassCastException otherwise.
		if (map != null) {
			if (map.containsKey("postCode")) {
				postCode = (Integer) map.get("postCode");
			}
			if (map.containsKey("account")) {
				account = (String) map.get("account");
			}
			if (map.containsKey("language")) {
				language = (Integer) map.get("language");
			}
			if (map.containsKey("pageSize")) {
				pageSize = (Integer) map.get("pageSize");
			}
			// The key spelling "curentPage" must match what callers put in the parameters.
			if (map.containsKey("curentPage")) {
				currentPage = (Integer) map.get("curentPage");
			}
			if (map.containsKey("scope")) {
				scope = (Integer) map.get("scope");
			}
			if (map.containsKey("submitDateFlag")) {
				submitDateFlag = (String) map.get("submitDateFlag");
			}
			if (map.containsKey("poStatus")) {
				poStatus = (List<Integer>) map.get("poStatus");
			}
			if (map.containsKey("key")) {
				key = (String) map.get("key");
			}
		}
	}

	private void requestOrders() {
		int page = currentPage;
		Map<String, String> paramMap = new HashMap<String, String>(15);
		String url = "orderInfo/findOrderList";
		HttpsClient httpClient = new HttpsClient(url, this, context, postCode, useCache);
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so unset string fields such as
			// account, submitDateFlag or key are left out of the request.
			json.put("account", account);
			json.put("language", language);
			json.put("pageSize", pageSize);
			// The request body uses the same "curentPage" spelling.
			json.put("curentPage", page);
			json.put("scope", scope);
			json.put("submitDateFlag", submitDateFlag);
			JSONArray jsonArray = new JSONArray();
			// "poStatus" is always sent; it is an empty array when ListUtils reports the filter
			// list empty.
			if (!ListUtils.isEmpty(poStatus)) {
				int size = poStatus.size();
				for (int i = 0; i < size; i++) {
					jsonArray.put(poStatus.get(i).intValue());
				}
			}
			json.put("poStatus", jsonArray);
			json.put("key", key);
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
		paramMap.put("requestParamaters", json.toString());
		httpClient.post(paramMap);
	}

	@Override
	public void callBack(JSONObject jsonObject, int requestId) {
		Map<String, Object> revertMap = new HashMap<String, Object>(15);
		switch (requestId) {
		case 0:
			// Only id 0 keeps the parsed list in orderItems; id 2 returns its list without storing
			// it.
			orderItems = parseOrderItems(jsonObject);
			revertMap.put("callBack", orderItems);
			revertMap.put("callError", null);
			getCallback().onResult(revertMap);
			break;
		case 2:
			List<OrderItem> datainfoItem = parseOrderItems(jsonObject);
			revertMap.put("callBack", datainfoItem);
			revertMap.put("callError", null);
			getCallback().onResult(revertMap);
			break;
		default:
			break;
		}
	}

	@Override
	public void callError(Throwable throwable, int requestId) {
		boolean format = false;
		// format is true only for a non-null error that is neither a timeout nor a network
		// failure, so timeouts, network failures and a null throwable all report false.
		if ((throwable != null) && !(throwable instanceof TimeoutError) && !(throwable instanceof NetworkError)) {
			format = true;
		}
		Map<String, Object> revertMap = new HashMap<String, Object>(15);
		revertMap.put("callBack", null);
		revertMap.put("callError", format);
		switch (requestId) {
		case 0:
			getCallback().onResult(revertMap);
			break;
		case 2:
			getCallback().onResult(revertMap);
			break;
		}
	}

	/**
	 * Fields missing from an entry stay unset on its OrderItem. If the "list" key is absent the
	 * result is empty, and a JSONException partway through the array returns the items parsed
	 * before it.
	 */
	private ArrayList<OrderItem> parseOrderItems(JSONObject jsonObject) {
		ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>(15);
		if (jsonObject.has("list")) {
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				final int jsonLength = jsonArray.length();
				for (int i = 0; i < jsonLength; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					OrderItem orderItem = new OrderItem();
					if (jsonItem.has("poStatus")) {
						orderItem.setPoStatus(jsonItem.getString("poStatus"));
					}
					if (jsonItem.has("poName")) {
						orderItem.setPoName(jsonItem.getString("poName"));
					}
					if (jsonItem.has("poNumber")) {
						orderItem.setPoNumber(jsonItem.getString("poNumber"));
					}
					if (jsonItem.has("signDate")) {
						orderItem.setSignDate(jsonItem.getString("signDate"));
					}
					if (jsonItem.has("poId")) {
						orderItem.setPoId(jsonItem.getString("poId"));
					}
					if (jsonItem.has("isCollect")) {
						String isCollect = jsonItem.getString("isCollect");
						// An empty isCollect string leaves the item's collect flag unset instead
						// of being passed to parseInt.
						if (!StringUtils2.isEmpty(isCollect)) {

							orderItem.setIsCollect(Integer.parseInt(isCollect));
						}
					}
					if (jsonItem.has("poStatusName")) {
						orderItem.setPoStatusName(jsonItem.getString("poStatusName"));
					}
					if (jsonItem.has("exceptionDesc")) {
						orderItem.setExceptionDesc(jsonItem.getString("exceptionDesc"));
					}
					if (jsonItem.has("customerName")) {
						orderItem.setCustomerName(jsonItem.getString("customerName"));
					}
					orderItems.add(orderItem);
				}
			} catch (JSONException e) {
				LogUtils2.logInfo(e.getMessage());
			}
		}
		return orderItems;
	}
}
