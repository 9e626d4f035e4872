/*
 * Fetches an EdmToken synchronously with a GET, letting the network layer parse the body into
 * EdmToken. A status other than 200, a missing result or an empty token field raises
 * BaseException. In the last case the message is the token's JSON. siteMap is not built here.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.task;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.common.TaskSync;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.EdmToken;
import com.huawei.hae.mcloud.bundle.log.MLog;

public class GetEdmTokenTask implements TaskSync<EdmToken> {

	@Override
	public EdmToken performRequest(Request request) throws BaseException {
		NetworkResponse response = Network.get(request.url(), request.headers(), null, EdmToken.class);

		if (response.code != 200 || response.result == null) {
			MLog.p("EDM", "GetEdmTokenTask:" + response.code + " | " + response.exception);
			throw new BaseException(response.code, response.exception);
		}

		EdmToken token = (EdmToken) response.result;

		if (TextUtils.isEmpty(token.token)) {
			throw new BaseException(response.code, token.toString());
		}

		return token;
	}

}
