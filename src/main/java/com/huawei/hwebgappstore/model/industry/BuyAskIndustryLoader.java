/*
 * Posts form parameters to a remote service path and reports the outcome to a JsonCallback under a
 * numeric request id, while a shimmer loading popup is shown and then dismissed. A call to post
 * chooses a base gateway path, adds headers and sends through Network; its success and failure
 * callbacks lead to handleResponseBody or onRequestError. The Volley listener methods onResponse
 * and onErrorResponse follow the same logic for responses that arrive through Volley. Separately,
 * industry JSON is parsed into a tree of up to three levels, serialized to a private file, and
 * read back later.
 */
package com.huawei.hwebgappstore.model.industry;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkConstants;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.entity.BuyAskIndustryBean;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.WhitelistObjectInputStream;
import com.huawei.hwebgappstore.util.R;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyAskIndustryLoader implements Response.ErrorListener, Response.Listener<String> {

	private Context context;
	private View loadingView;
	private Map<String, String> params;
	private BasePopupWindow loadingPopup;
	/**
	 * Controls every show and dismiss of the loading popup in this class; it starts as true.
	 */
	private boolean showLoading = true;
	/**
	 * Incremented once for each post call, including calls that stop at the connectivity check.
	 */
	int rqeuestCount = 0;
	private String apiPath;
	private int requestId;
	private boolean finished = false;
	private String logTag = "";
	private SCTParentApplication app;

	/**
	 * On success it receives callBack(null, requestId); on failure it receives callError(error,
	 * requestId), where error may be null.
	 */
	private com.huawei.hwebgappstore.common.lifecycle.JsonCallback callback;
	private ShimmerFrameLayout shimmerView;

	public BuyAskIndustryLoader() {

	}

	/**
	 * The popup is built with a cast of context to Activity, so any context that is not an
	 * Activity throws ClassCastException here.
	 */
	public BuyAskIndustryLoader(String apiPath,
			com.huawei.hwebgappstore.common.lifecycle.JsonCallback callback,
			Context context, int code) {
		this.apiPath = apiPath;
		// For example, apiPath "partnerInfo/submitPurchaseIntentPost" gives the tag
		// "SCTAPPpartnerInfo/submitPurchaseIntentPost".
		logTag = "SCTAPP" + apiPath;
		this.callback = callback;
		this.context = context;
		this.requestId = code;

		loadingView = LayoutInflater.from(context).inflate(
				R.layout.progressbar_layout, null);

		shimmerView = (ShimmerFrameLayout) loadingView
				.findViewById(R.id.show_load_data_shimmer_view);
		// The popup is a fixed 88dp square, converted to pixels for the current screen density.
		loadingPopup = new BasePopupWindow((Activity) context, loadingView,
				false, DensityUtil2.dip2px(context, 88f),
				DensityUtil2.dip2px(context, 88f));
		if (context instanceof SCTParentApplication) {
			app = (SCTParentApplication) context;
		} else if (context instanceof Activity) {
			app = (SCTParentApplication) ((Activity) context).getApplication();
		} else {
			app = (SCTParentApplication) ((Service) context).getApplication();
		}

	}

	/**
	 * Chooses a hint string from the throwable type: TimeoutError gives the socket time-out text,
	 * and every other type, NoConnectionError included, gives the bad-network text.
	 */
	public void handleError(Throwable throwable, int returnCode,
			String returnMsg) {
		String hints = context.getString(R.string.setting_network_bad);
		if (throwable instanceof TimeoutError) {
			hints = context.getString(R.string.sorket_time_out);
		} else if (throwable instanceof NoConnectionError) {
			hints = context.getString(R.string.setting_network_bad);
		}
	}

	public void post(Map<String, String> params) {

		rqeuestCount++;
		this.params = params;

		// When offline, the callback gets a null error and no popup or request is started.
		if (!NetworkUtils.isNetworkConnected(context)) {
			callback.callError(null, requestId);
			return;
		}

		if (showLoading == true) {
			startLoading();
		}

		String url = "";
		String run_server_url = "https://gateway.example/mcloud/umag/ProxyForText/ebgapp_service/";
		// Paths listed in AppConstants.apiPaths go to the free proxy base instead of the default
		// base, and they are later sent with needCookie "false".
		boolean isSpecialUrl = isSpecialUrl(apiPath);
		if (isSpecialUrl) {
			run_server_url = "https://gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/";
		}

		// An absolute apiPath is used unchanged. Any other path is added to the base, so a path
		// not in the special list becomes the default base followed by that path.
		if (apiPath.startsWith("http")) {
			url = apiPath;
		} else {
			url = run_server_url + apiPath;
		}
		LogUtils2.logInfo("HttpsUtils-----all url>>>" + url + ">>>>>requests>>>>"
				+ params);

		Map<String, String> headers = new HashMap<String, String>();
		// String concatenation turns the boolean into the header text "true" or "false".
		headers.put("needCookie", !isSpecialUrl + "");
		headers.put("systemHeaderConstants", SCTParentApplication.channelCode);
		LogUtils2.logInfo("HttpsUtils-----all headers>>>" + headers);
		try {
			// Network reports back through this StringCallback, which sends bodies to
			// handleResponseBody and failure codes to onRequestError.
			Network.post(url, headers, params, new StringCallback() {
				@Override
				public void onSuccess(Map<String, String> headers, String response) {
					handleSuccess(headers, response);
				}

				public void handleSuccess(Map<String, String> headers, String response) {
					handleResponseBody(response);
				}

				@Override
				public void onFailure(int returnCode, String info) {
					onRequestError(returnCode, info);
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while the request is being handed to Network land here, and
			// they are reported as a null error.
			callback.callError(null, requestId);

		}
	}

	/**
	 * Linear exact-match scan; the first equal entry ends the loop.
	 */
	private boolean isSpecialUrl(String apiPath) {
		boolean isSpecialUrl = false;
		for (int i = 0; i < AppConstants.apiPaths.length; i++) {
			if (AppConstants.apiPaths[i].equals(apiPath)) {
				isSpecialUrl = true;
				break;
			}
		}
		return isSpecialUrl;
	}

	// Restarts the shimmer animation and shows the loading popup
	private void startLoading() {
		try {
			if (shimmerView != null) {
				if (shimmerView.isAnimationStarted()) {
					shimmerView.stopShimmerAnimation();
				}
				shimmerView.startShimmerAnimation();

			}

			loadingPopup.showPopup();

		} catch (Exception e) {
			LogUtils2.logError(e.getMessage());

		}
	}

	/**
	 * If callback is null, nothing happens, and that includes not dismissing the popup.
	 */
	private void onRequestError(int returnCode, String info) {
		if (callback != null) {
			if (showLoading == true) {
				if (shimmerView != null) {
					shimmerView.stopShimmerAnimation();
				}
				loadingPopup.dismissPopup();
			}

			LogUtils2.logInfo("HttpsUtils----- onErrorResponse---->>>> error:"
					+ info + "--->>>>code:" + requestId);

			// CODE_NETWORK_ERROR maps to NetworkError. Every other code is reported as an Exception
			// whose message is "500".
			if (NetworkConstants.CODE_NETWORK_ERROR == returnCode) {
				callback.callError(new NetworkError(), requestId);
			} else {
				callback.callError(new Exception("" + 500), requestId);
			}
		}

	}

	/**
	 * The body counts as a success when it contains the substring "success" anywhere, so a body
	 * such as {"result":"success"} triggers callBack with null data. Any other body is reported as
	 * an Exception with the message "500".
	 */
	private void handleResponseBody(String content) {
		if (callback != null) {

			if (showLoading == true) {
				try {
					if (shimmerView != null) {
						shimmerView.stopShimmerAnimation();
					}
					loadingPopup.dismissPopup();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// Only this one path has its body decrypted before the test. An exception from
				// decryption reaches the catch and is reported as a 500 error.
				if ("partnerInfo/submitPurchaseIntentPost".equals(apiPath)) {
					content = ContentCipher.decrypt(context, content);
					LogUtils2.logError("BuyHttpsUtils----- decrypt done");
				}
				if (content.contains("success")) {
					callback.callBack(null, requestId);
					return;
				}

				callback.callError(new Exception("" + 500), requestId);
			} catch (Exception e) {
				callback.callError(new Exception("" + 500), requestId);

				LogUtils2.logError(e.getMessage());
				e.printStackTrace();
			}
		}

	}

	/**
	 * Responses that come through Volley are handled by handleResponse, which uses the same rules
	 * as handleResponseBody.
	 */
	@Override
	public void onResponse(String response) {
		handleResponse(response);
	}

	/**
	 * Unlike onRequestError, the Volley error itself is passed to callError, not wrapped, and this
	 * method does not check callback for null.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (showLoading == true) {
			if (shimmerView != null) {
				shimmerView.stopShimmerAnimation();
			}
			loadingPopup.dismissPopup();
		}

		callback.callError(error, requestId);

		handleError(error, 0, "time out");
		LogUtils2.logInfo("post failure:time out");
	}

	/**
	 * Same dismiss, decrypt and substring-success steps as handleResponseBody, applied to a Volley
	 * string response.
	 */
	public void handleResponse(String resp) {

		if (callback != null) {

			if (showLoading == true) {
				try {
					if (shimmerView != null) {
						shimmerView.stopShimmerAnimation();
					}
					loadingPopup.dismissPopup();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			try {
				if ("partnerInfo/submitPurchaseIntentPost".equals(apiPath)) {
					resp = ContentCipher.decrypt(context, resp);
					LogUtils2.logError("BuyHttpsUtils----- decrypt done");
				}

				if (resp.contains("success")) {
					callback.callBack(null, requestId);
					return;
				}

				callback.callError(new Exception("" + 500), requestId);
			} catch (Exception e) {
				callback.callError(new Exception("" + 500), requestId);

				LogUtils2.logError(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds at most two entries, the CN tree first and then the EN tree. An entry can be null when
	 * parseIndustry fails. Every call overwrites the cached file with this list.
	 */
	public List<BuyAskIndustryBean> parseIndustries(JSONObject o, Context context) {
		List<BuyAskIndustryBean> industries = new ArrayList<BuyAskIndustryBean>(
				15);

		if (o.has("industryListCN")) {
			industries.add(parseIndustry(o, "industryListCN"));
		}

		if (o.has("industryListEN")) {
			industries.add(parseIndustry(o, "industryListEN"));
		}

		saveIndustriesToFile(context, industries);

		return industries;
	}

	/**
	 * Builds a tree from the object under the lang key: top level, then subList entries as the
	 * second level, then their subList entries as the third level with null children. Missing id
	 * or name fields become empty strings through optString.
	 */
	private BuyAskIndustryBean parseIndustry(JSONObject o, String lang) {

		try {
			JSONObject jsonIndustry = o.getJSONObject(lang);
			String firstLevelId = jsonIndustry.optString("industryID");
			String firstLevelName = jsonIndustry.optString("industryname");

			List<BuyAskIndustryBean> children = new ArrayList<BuyAskIndustryBean>(
					15);
			if (jsonIndustry.has("subList")) {
				JSONArray subList = jsonIndustry.getJSONArray("subList");
				for (int j = 0; j < subList.length(); j++) {
					JSONObject jsonSubIndustry = subList.getJSONObject(j);
					String secondLevelId = jsonSubIndustry
							.optString("industryID");
					String secondLevelName = jsonSubIndustry
							.optString("industryname");

					List<BuyAskIndustryBean> subChildren = new ArrayList<BuyAskIndustryBean>(
							15);
					if (jsonSubIndustry.has("subList")) {
						JSONArray thirdLevelList = jsonSubIndustry
								.getJSONArray("subList");
						for (int k = 0; k < thirdLevelList.length(); k++) {
							JSONObject jsonThirdIndustry = thirdLevelList
									.getJSONObject(k);
							String thirdLevelId = jsonThirdIndustry
									.optString("industryID");
							String thirdLevelName = jsonThirdIndustry
									.optString("industryname");
							subChildren.add(new BuyAskIndustryBean(
									thirdLevelId, thirdLevelName, null));
						}
					}

					children.add(new BuyAskIndustryBean(secondLevelId,
							secondLevelName, subChildren));
				}
				// The top-level bean is returned only when the object has a subList. Without one,
				// or after a JSONException, the method returns null.
				return new BuyAskIndustryBean(firstLevelId, firstLevelName,
						children);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes the whole list as one serialized object to a fixed file in the app files directory,
	 * replacing earlier content. IO errors are logged and not rethrown.
	 */
	public void saveIndustriesToFile(Context context,
			List<BuyAskIndustryBean> industries) {

		String localCataFilePath = context.getFilesDir().getAbsolutePath()
				+ "/local_ask_buy_industry";
		File cataFile = new File(localCataFilePath);

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(cataFile));
			oos.writeObject(industries);
			oos.flush();
			Log.i("industry_cache", "save catalog to local");
		} catch (IOException e) {
			LogUtils2.logError(e.getMessage());
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					LogUtils2.logError(e.getMessage());
				}
			}
		}

	}

	/**
	 * Reverses saveIndustriesToFile by reading the same fixed file. It returns null when the file
	 * is absent or when any step of the read or cast fails.
	 */
	public List<BuyAskIndustryBean> loadIndustriesFromFile(Context context) {

		String localCataFilePath = context.getFilesDir().getAbsolutePath()
				+ "/local_ask_buy_industry";
		File localCataFile = new File(localCataFilePath);
		if (localCataFile.isFile()) {
			WhitelistObjectInputStream ois = null;
			FileInputStream fis = null;
			List<BuyAskIndustryBean> industries = null;
			try {
				fis = new FileInputStream(localCataFile);
				ois = new WhitelistObjectInputStream(fis);

				// The cast to List<BuyAskIndustryBean> is unchecked, so wrong element types appear
				// only when the elements are used later.
				industries = (List<BuyAskIndustryBean>) ois.readObject();
				return industries;

			} catch (Exception e) {
				e.getMessage();
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e1) {
						LogUtils2.logError(e1.getMessage());
					}
				}
				return null;
			} finally {
				// The input stream is closed directly only when the object stream was never
				// created.
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.getMessage();
					}
				} else if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.getMessage();
					}
				}
			}

		}
		return null;
	}

}
