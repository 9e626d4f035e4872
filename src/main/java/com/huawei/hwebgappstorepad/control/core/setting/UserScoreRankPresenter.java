/*
 * Requests the current account's score rank from userScoreInfo/findUserScoreRank and passes the
 * JSON reply, or null on a network error, to the presenter's callback.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.util.https.HttpEncoder;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserScoreRankPresenter extends BasePresenter implements HttpCallbacks {
	
	private HttpsClient request = null;
	private CommonData commonData = null;

	@Override
	public void start2() {
		commonData = SCTApplication.getCommonData();
		requestScoreRank();
	}

	private void requestScoreRank() {
		
		try {
           	
			Map<String, String> maplist = new HashMap<String, String>(15);
			
			JSONObject params = new JSONObject();
			params.put("account", commonData.getValueSTR2());
			// The account is wrapped as JSON, encrypted by ContentCipher and then URL-encoded as
			// UTF-8, all under the single requestParamaters field, while HttpsClient below gets
			// false as its encryption flag.
			maplist.put(
					"requestParamaters", HttpEncoder.encode(ContentCipher.encrypt(getContext(), params.toString()), "utf-8"));
			
			request = new HttpsClient("userScoreInfo/findUserScoreRank",
					UserScoreRankPresenter.this, getContext(),
					100, false);
 			request.post(maplist);
		} catch (Exception e) {
			LogUtils2.logError(e.getMessage());
		}
	
		
	}


 

	@Override
	public void callError(Throwable e, int requestId) {
		// Callers must accept a null result, which here stands for a failed request; an exception
		// thrown before posting leads to neither callback.
		getCallback().onResult(null);

	}

	@Override
	public void callBack(JSONObject responseObj, int requestId) {
		switch (requestId) {
		case 100:
			getCallback().onResult(responseObj);
			break;

		default:
			break;
		}
	}
}
