/*
 * Looks up a certification value for one account. start2 reads the "account" parameter and posts
 * it as JSON to the distributor-info endpoint. Whichever of callBack or callError fires then
 * reports the certification string through the presenter callback.
 */
package com.huawei.hwebgappstorepad.model.core.order;

import android.content.Context;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorModel extends BasePresenter implements JsonCallback {
	private Context context;
	private String account;
	/**
	 * Starts empty and is replaced only by a status-200 response that carries a certification.
	 * Other responses and failures therefore report "" unless an earlier response on this instance
	 * set it.
	 */
	private String certification = "";

	public DistributorModel(Context context) {
		this.context = context;
	}

	@Override
	public void start2() {
		// Arguments must be read first because requestDistributor serializes the account field.
		readArguments();
		requestDistributor();
	}

	private void requestDistributor() {
		Map<String, String> paramMap = new HashMap<String, String>(15);
		String url = "orderInfo/findDistributorInfo";
		HttpsClient httpClient = new HttpsClient(url, this, context, 0, false);
		JSONObject json = new JSONObject();
		try {
			// In org.json a null value removes the key, so a missing account parameter sends an
			// empty object.
			json.put("account", account);
		} catch (JSONException e) {
			LogUtils2.logError(e.getMessage());
		}
		paramMap.put("requestParamaters", json.toString());
		httpClient.post(paramMap);
	}

	private void readArguments() {
		Map<String, Object> map = getParams();
		if (map.containsKey("account")) {
			account = (String) map.get("account");
		}
	}

	@Override
	public void callBack(JSONObject jsonObejct, int requestId) {
		parseCertification(jsonObejct);
		getCallback().onResult(certification);
	}

	private void parseCertification(JSONObject jsonObejct) {
		if (jsonObejct.has("statusCode")) {
			try {
				if ("200".equals(jsonObejct.getString("statusCode"))) {
					if (jsonObejct.has("certification")) {
						certification = jsonObejct.getString("certification");
					}
				}
			} catch (JSONException e) {
				LogUtils2.logError(e.getMessage());
			}
		}
	}

	@Override
	public void callError(Throwable throwable, int requestId) {
		getCallback().onResult(certification);
	}
}
