/*
 * Posts the current account value from SCTApplication's common data to userScoreInfo/encAccount
 * and hands the JSON reply to the presenter's callback. The constructor sets the flag passed to
 * HttpsClient as its encryption option, which is false by default.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserScoreInfoPresenter extends BasePresenter implements HttpCallbacks {
	
	private HttpsClient request = null;
	private CommonData commonData = null;
	private boolean encrypted=false;
	public UserScoreInfoPresenter(){
		this.encrypted=false;
	}
	
	public UserScoreInfoPresenter(boolean encrypted){
		this.encrypted=encrypted;
	}

	@Override
	public void start2() {
		commonData = SCTApplication.getCommonData();
		try {
           	
			Map<String, String> maplist = new HashMap<String, String>(15);
			
			maplist.put("account", commonData.getValueSTR2());
			
			// Request id 100 is passed here and matched in callBack; changing one without the
			// other stops results from reaching the callback.
			request = new HttpsClient("userScoreInfo/encAccount",
					UserScoreInfoPresenter.this, getContext(),
					100, encrypted);
 			request.post(maplist);
		} catch (Exception e) {
			// Any exception while building or posting the request is only logged, and the callback
			// is not invoked.
			LogUtils2.logError(e.getMessage());
		}

	}


 

	@Override
	public void callError(Throwable e, int requestId) {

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
