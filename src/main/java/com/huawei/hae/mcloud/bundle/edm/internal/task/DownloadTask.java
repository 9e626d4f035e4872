/*
 * Runs a document download. It builds an encrypted download URL and HTTP parameters from the
 * request headers, hands them to Lark.download, and maps the outcome onto the callback. That
 * callback must be an EDMCallback, because every path casts it. Success reports the requested
 * docId and docVersion with the saved path and file name. Download failures, progress updates and
 * a BaseException raised while building the URL all go through Utils.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.task;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.common.Progress;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.common.Task;
import com.huawei.hae.mcloud.bundle.base.download.DownloadCallback;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;
import com.huawei.hae.mcloud.bundle.base.network.NetworkConstants;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmAESHelper;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmInfoManager;
import com.huawei.hae.mcloud.bundle.edm.internal.LogUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;

import java.util.HashMap;
import java.util.Map;

public class DownloadTask implements Task {

	@Override
	public void performRequest(final Request request, final Callback callback, Progress progress) {
		try {
			Lark.download(getDownloadUrl(request), getDownloadParams(request), new DownloadCallback() {

				// Callback when the download is complete
				@Override
				public void onSuccess(Object result) {
					DownloadInfo downloadInfo = (DownloadInfo) result;
					// docId and docVersion are read from the request headers rather than the
					// download result, so the EDMResult echoes what was asked for.
					Utils.success((EDMCallback) callback, new EDMResult(request.header("docId"),
							request.header("docVersion"), downloadInfo.getSavePath(),
							downloadInfo.getFileName()));
				}

				// Callback when an error occurs
				@Override
				public void onFailure(int errCode, String errDesc) {
					Utils.fail((EDMCallback) callback, errCode, errDesc);
				}

				// Callback when the progress is updated
				@Override
				public void onProgress(int percent) {
					Utils.progress((EDMCallback) callback, percent);
				}
			});
		} catch (BaseException e) {
			// Raised while building the URL, either during the secret key or host lookup or during
			// encryption. It is reported through the same failure path as network errors, using
			// the exception's code.
			LogUtils.w(e);
			Utils.fail((EDMCallback) callback, e.code, e.getMessage());
		}
	}

	private String getDownloadUrl(Request request) throws BaseException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("docId", request.header("docId"));
		String docVersion = request.header("docVersion");
		// docVersion is left out when empty. subType and thumbSize are put in even when their
		// headers are null.
		if (!StringUtils.isEmpty(docVersion)) {
			paramMap.put("docVersion", docVersion);
		}
		paramMap.put("subType", request.header("subType"));
		paramMap.put("thumbSize", request.header("thumbSize"));
		String docLib = request.header("docLib");

		// The parameter map is serialized, encrypted with the doc library's secret key and
		// appended as the last path segment. The server therefore gets the parameters only in
		// encrypted form.
		return getUrl(docLib, request) + "/"
				+ EdmAESHelper.encrypt(EdmInfoManager.getInstance().getEdmSecretKey(docLib), Utils.map2String(paramMap));
	}

	/** 根据父节点站点，构造本次请求的真正URL */
	private String getUrl(String docLib, Request request) throws BaseException {
		String url = request.url();
		String finalSite = request.header("finalSite");
		String isHttps = request.header("isHttps");
		if (!TextUtils.isEmpty(finalSite)) {
			String host = EdmInfoManager.getInstance().getEdmHost(docLib, finalSite, "true".equalsIgnoreCase(isHttps));
			if (!url.startsWith(host)) {
				url = host + url.substring(url.lastIndexOf("/"));
			}
		}
		return url;
	}

	/**
	 * @param request
	 *            headers include fileName and folderPath
	 */
	private Map<String, Object> getDownloadParams(Request request) {
		// The header map is sent to the server. fileName and path tell the downloader where to
		// save the file, and needCookie is set on every download.
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Hw-Imei-Number", AppUtils.getDeviceId());
		headerMap.put("version", "V1");
		headerMap.put("Cache-Control", NetworkConstants.CACHE_CONTROL_FORCE_NETWORK);
		headerMap.put("taskId", request.header("taskId"));
		headerMap.put("EDM-Token", request.header("EDM-Token"));
		map.put("header", headerMap);
		map.put("fileName", request.header("fileName"));
		map.put("path", request.header("folderPath"));
		map.put("needCookie", true);
		return map;
	}

}
