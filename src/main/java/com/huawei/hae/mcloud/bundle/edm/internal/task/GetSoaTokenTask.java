/*
 * Fetches a token string synchronously. A GET returns a body, which Utils.string2Map parses, and
 * the value under "token" is looked for at the top level or in any nested map. A non-200 status,
 * an empty body or no non-empty token throws BaseException, and the last case carries the raw body
 * as its message.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.task;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.common.TaskSync;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.Map;

public class GetSoaTokenTask implements TaskSync<String> {

	private static final String KEY_SOA_TOKEN = "token";

	@Override
	public String performRequest(Request request) throws BaseException {
		NetworkResponse networkResponse = Network.get(request.url(), request.headers(), null);

		if (networkResponse.code != 200 || TextUtils.isEmpty((CharSequence) networkResponse.result)) {
			MLog.p("EDM", "GetSoaTokenTask:" + networkResponse.code + " | " + networkResponse.exception);
			throw new BaseException(networkResponse.code, networkResponse.exception);
		}

		String soaToken = parseSoaToken((String) networkResponse.result);
		if (TextUtils.isEmpty(soaToken)) {
			throw new BaseException(networkResponse.code, (String) networkResponse.result);
		}

		return soaToken;
	}

	@SuppressWarnings("unchecked")
	private String parseSoaToken(String str) {
		Map<String, Object> tempMap = Utils.string2Map(str);
		return getValueFromMap(tempMap, KEY_SOA_TOKEN);
	}

	/** Looks the key up in the map, then searches nested maps until a value is found. */
	@SuppressWarnings("unchecked")
	private String getValueFromMap(Map<String, Object> parseMap, String key) {
		// Depth-first search. For example, {"data":{"token":"abc"}} has no token at the top level,
		// so the search recurses into data and returns abc. A null or empty map yields "".
		String value = null;
		if (parseMap != null && !parseMap.isEmpty()) {
			if (parseMap.containsKey(key)) {
				Object ob = parseMap.get(key);
				// A top-level hit returns at once, even if the value is empty, and a null value
				// becomes "". Nested maps are not searched in that case.
				return ob != null ? ob.toString() : "";
			} else {
				for (Object ob : parseMap.values()) {
					if (ob != null && ob instanceof Map<?, ?>) {
						value = getValueFromMap((Map<String, Object>) ob, key);
						// Stops at the first nested map, in the map's iteration order, that yields
						// a non-empty value. Empty results keep the loop going.
						if (!TextUtils.isEmpty(value))
							break;
					}
				}
			}
		}

		return value != null ? value.toString() : "";
	}
}
