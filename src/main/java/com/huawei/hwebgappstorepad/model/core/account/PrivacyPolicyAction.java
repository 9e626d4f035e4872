/*
 * Fetches the newest privacy policy link. start2 posts the app type, dealer language, interface
 * version and system language as one JSON string to pricacy/findNewestPricacy, and callBack takes
 * newestPricacy.url out of the reply. On success the presenter callback receives a String, which
 * is empty when the link is missing. On failure it receives the Throwable itself, so listeners
 * have to check the type.
 */
package com.huawei.hwebgappstorepad.model.core.account;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LanguageUtil;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyAction extends BasePresenter
		implements JsonCallback
{
	private HttpsClient httpsRequest;

	@Override
	public void start2()
	{
		Map<String, String> params = new HashMap<String, String>(15);

		JSONObject jObject = new JSONObject();
		String cachedUrl = "";

		try
		{
			jObject.put("appType", "0");
			jObject.put("language", String.valueOf(SCTApplication.dealerType));
			jObject.put("interfaceVersion", "3.0.0.002");
			jObject.put("syslang", LanguageUtil.getSystemLanguage());// 追加了地区语言信息

			cachedUrl = "pricacy/findNewestPricacy";
		}
		catch (JSONException e)
		{
			LogUtils2.logError(e.toString());
		}

		params.put("requestParamaters", jObject.toString());

		httpsRequest = new HttpsClient(cachedUrl, this, getContext(), 0, true);

		httpsRequest.post(params);
	}

	@Override
	public void callBack(JSONObject ret, int requestCode)
	{
		String url = extractPrivacyUrl(ret);
		getCallback().onResult(url);
	}

	@Override
	public void callError(Throwable ex, int requestCode)
	{
		getCallback().onResult(ex);
	}

	/**
	 * A null reply, a missing newestPricacy or a non-object value all yield ""; optString also
	 * gives "" for a missing url.
	 */
	private String extractPrivacyUrl(JSONObject ret)
	{
		String result = "";
		try
		{
			if (null != ret && ret.has("newestPricacy"))
			{
				result = ret.getJSONObject("newestPricacy").optString("url");
			}
		}
		catch (JSONException e)
		{
			LogUtils2.logError(e.getMessage());
		}
		
		return result;
	}
}
