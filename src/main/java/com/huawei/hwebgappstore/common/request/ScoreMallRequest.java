/*
 * Presenter that fetches score-mall data: start2 copies string parameters from getParams into
 * fields, sendRequest packs them into one JSON string and posts it to public/showScoreMall, and
 * the JsonCallback methods answer through getCallback().onResult. Each result map has two keys:
 * callBack holds the parsed banner and goods lists on success, and callError holds a flag on
 * failure. Request code 10 links the post to both callbacks; other codes get no answer.
 */
package com.huawei.hwebgappstore.common.request;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.entity.ScoreMallBanner;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
import com.huawei.hwebgappstore.model.industry.HttpsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreMallRequest extends BasePresenter implements JsonCallback {

	/**
	 * Defaults are empty strings; a key missing from the params keeps the value from an earlier
	 * start2 on this instance, or the empty default if there was none.
	 */
	private String resourceType = "";
	private String source = "";
	private String device = "";
	private String language = "";
	private String userId = "";
	private String typeId = "";
	private String exchange = "";
	private String pageSize = "";
	private String currentPage = "";
    private CommonData commonData = null;

	/**
	 * Passed to HttpsClient together with request code 10.
	 */
	private boolean cacheEnabled = false;

	public ScoreMallRequest() {
	}

	public ScoreMallRequest(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	@Override
	public void start2() {
		Map<String, Object> params = getParams();

		// Each value is cast to String, so a non-String value under one of these keys throws
		// ClassCastException.
		if (params.containsKey("resourcetype")) {
			resourceType = (String) params.get("resourcetype");
		}
        if (params.containsKey("source")) {
			source = (String) params.get("source");
		}
        if (params.containsKey("device")) {
			device = (String) params.get("device");
		}
        if (params.containsKey("language")) {
			language = (String) params.get("language");
		}
        if (params.containsKey("userId")) {
			userId = (String) params.get("userId");
		}
        if (params.containsKey("typeId")) {
			typeId = (String) params.get("typeId");
		}
        if (params.containsKey("exchange")) {
			exchange = (String) params.get("exchange");
		}
        if (params.containsKey("pageSize")) {
			pageSize = (String) params.get("pageSize");
		}
        if (params.containsKey("currentPage")) {
			currentPage = (String) params.get("currentPage");
		}

		sendRequest();
	}

	private void sendRequest() {
		// All nine fields travel as one JSON string under the form key requestParamaters, not as
		// separate form fields.
		Map<String, String> request = new HashMap<String, String>(15);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("resourcetype", resourceType);
			jsonObject.put("source", source);
			jsonObject.put("device", device);
			jsonObject.put("language", language);
			jsonObject.put("userId", userId);
			jsonObject.put("typeId", typeId);
			jsonObject.put("exchange", exchange);
			jsonObject.put("pageSize", pageSize);
            jsonObject.put("currentPage",currentPage);
			request.put("requestParamaters", jsonObject.toString());
		} catch (JSONException e) {
			e.getMessage();
		}
		// The 10 here matches the case 10 that callBack and callError switch on.
		model = new HttpsClient("public/showScoreMall", this, getContext(),
				10, cacheEnabled);
		model.post(request);
	}

	@Override
	public void callBack(JSONObject response, int requestCode) {
		Map<String, Object> result = new HashMap<String, Object>(15);
		// Only code 10 reaches the callback; on success callError is null and callBack holds the
		// map from parseResult.
		switch (requestCode) {
		case 10:
			result.put("callBack", parseResult(response));
			result.put("callError", null);
			getCallback().onResult(result);
			break;
		}
	}

	@Override
	public void callError(Throwable error, int requestCode) {
		// Only a non-null error that is neither a TimeoutError nor a NetworkError sets the flag: a
		// Volley TimeoutError or NoConnectionError gives false, a ParseError gives true, and a
		// null error gives false.
		boolean isOtherError = false;
		if (error != null && !(error instanceof TimeoutError)
				&& !(error instanceof NetworkError)) {
			isOtherError = true;
		}
		Map<String, Object> result = new HashMap<String, Object>(15);
		result.put("callBack", null);
		result.put("callError", isOtherError);
		switch (requestCode) {
		case 10:
			getCallback().onResult(result);
			break;
		}
	}

	/**
	 * Returns a map with resourceList (banners) and goodsList (ScoreMallList items); only the
	 * first element of each top-level array is read, and its subList supplies the items. A missing
	 * key or an empty array leaves that list empty. A JSONException thrown before both lists are
	 * stored, for example when resourceList is not an array, returns a map with neither key.
	 */
	private Map<String, Object> parseResult(JSONObject response) {
		Map<String, Object> data = new HashMap<String, Object>(15);
		List<ScoreMallBanner> banner = new ArrayList<ScoreMallBanner>(15);
		List<ScoreMallList> goodsList = new ArrayList<ScoreMallList>(15);
		try {
			if (response.has("resourceList")) {
				JSONArray resourceArray = response.getJSONArray("resourceList");
				if (resourceArray.length() > 0) {
					JSONObject resourceObject = resourceArray.getJSONObject(0);
					if (resourceObject.has("subList")) {
						JSONArray subArray = resourceObject
								.getJSONArray("subList");
						for (int loop = 0, maxLoop = subArray.length(); loop < maxLoop; loop++) {
							JSONObject subListObject = subArray
									.getJSONObject(loop);
							banner.add(parseResource(subListObject));
						}
					}
				}
			}
			if (response.has("goodsList")) {
				JSONArray goodsArray = response.getJSONArray("goodsList");
				if (goodsArray.length() > 0) {
					// totalSize from this first element is copied as text onto every goods item,
					// so 37 becomes "37"; if it is absent, each item gets "".
					JSONObject totalObject = goodsArray.getJSONObject(0);
					String totalsize = "";
					if (totalObject.has("totalSize")) {
						totalsize = String.valueOf(totalObject
								.getInt("totalSize"));

					}
					if (totalObject.has("subList")) {
						JSONArray subArray = totalObject
								.getJSONArray("subList");
						for (int loop = 0, maxLoop = subArray.length(); loop < maxLoop; loop++) {
							JSONObject goodsObject = subArray
									.getJSONObject(loop);
							ScoreMallList scoremall = parseGoodsItem(goodsObject);
							scoremall.setTotalSize(totalsize);
							goodsList.add(scoremall);
						}
					}

				}
			}
			data.put("resourceList", banner);
			data.put("goodsList", goodsList);

		} catch (JSONException e) {
			e.getMessage();
		}
		return data;
	}

	/**
	 * Copies only the fields that are present; a JSONException keeps the fields already set and
	 * returns the partly filled banner.
	 */
	private ScoreMallBanner parseResource(JSONObject jsObject) {
		ScoreMallBanner banner = new ScoreMallBanner();
		try {
			if (jsObject.has("resourceName")) {
				banner.setResourceName(jsObject.getString("resourceName"));
			}
			if (jsObject.has("resourceUrl")) {
				banner.setResourceUrl(jsObject.getString("resourceUrl"));
			}
			if (jsObject.has("lastUpdateDate")) {
				banner.setLastUpdateDate(jsObject
						.getString("lastUpdateDate"));
			}
		} catch (JSONException e) {
			e.getMessage();
		}

		return banner;
	}

	/**
	 * Follows the same pattern as parseResource for goods items; an absent field is never set on
	 * the returned object.
	 */
	public ScoreMallList parseGoodsItem(JSONObject jsObject) {
		ScoreMallList scoremall = new ScoreMallList();
		try {
			if (jsObject.has("itemName")) {
				scoremall.setItemName(jsObject.getString("itemName"));
			}
			if (jsObject.has("itemCode")) {
				scoremall.setItemCode(jsObject.getString("itemCode"));
			}
			if (jsObject.has("integral")) {
				scoremall.setIntegral(jsObject.getString("integral"));
			}
			if (jsObject.has("imageUrl")) {
				scoremall.setImageUrl(jsObject.getString("imageUrl"));
			}
			if (jsObject.has("ownerTag")) {
				scoremall.setOwnerTag(jsObject.getString("ownerTag"));
			}
			if (jsObject.has("isUsedTag")) {
				scoremall.setIsUsedTag(jsObject.getString("isUsedTag"));
			}
		} catch (JSONException e) {
			e.getMessage();
		}
		return scoremall;

	}

}
