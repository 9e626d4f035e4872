/*
 * Uploads one FileBlock synchronously and reports its progress. performRequest resolves the target
 * URL, builds headers whose EDM-BIZ and EDM-CTL values are maps encrypted with the doc library's
 * secret key, and sends the file named by the fullPath header. The network layer calls onProgress
 * back during the send. A 2xx response body is decrypted with the same key and parsed as
 * UploadResult.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.common.TaskSync;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkProgress;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.internal.BlockManager;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmAESHelper;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmInfoManager;
import com.huawei.hae.mcloud.bundle.edm.internal.LogUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.UploadResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadTask implements TaskSync<UploadResult>, NetworkProgress {

	private EDMCallback mCallback;
	private FileBlock mFileBlock;

	public UploadTask(FileBlock fileBlock, EDMCallback callback) {
		mFileBlock = fileBlock;
		mCallback = callback;
	}

	@Override
	public UploadResult performRequest(Request request) throws BaseException {
		String docLib = request.header("docLib");
		NetworkResponse networkResponse = Network.upload(getUrl(docLib, request),
				getHeaders(docLib, request), getFile(request), this);
		// Integer division accepts any 2xx status, for example 201 / 100 = 2. Any other status
		// becomes a BaseException carrying the response's code and exception.
		if (networkResponse.code / 100 != 2) {
			throw new BaseException(networkResponse.code, networkResponse.exception);
		}

		try {
			return new Gson().fromJson(EdmAESHelper.decrypt(
					EdmInfoManager.getInstance().getEdmSecretKey(docLib), (String) networkResponse.result),
					UploadResult.class);
		} catch (JsonSyntaxException t) {
			LogUtils.w(t);
			throw new BaseException(networkResponse.code, t);
		}
	}

	@Override
	public void onProgress(long offset, long total) {
		if (mCallback != null)
			Utils.progress(mCallback, (int) (100 * (mFileBlock.offset + offset) / mFileBlock.fileSize));
	}

	private File getFile(Request request) {
		return new File(request.header("fullPath"));
	}

	/**
	 * Does the same host substitution as the download task: the last path segment is kept and
	 * prefixed with the finalSite host, unless the URL already starts with that host.
	 */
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
	
	private Map<String, String> getHeaders(String docLib, Request request) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Hw-Imei-Number", AppUtils.getDeviceId());
		map.put("version", "V1");
		map.put("EDM-Token", request.header("EDM-Token"));
		// The plain offset and length headers are added only when BlockManager.only returns false
		// for this block.
		if (!BlockManager.only(mFileBlock)) {
			map.put("offset", String.valueOf(mFileBlock.offset));
			map.put("length", String.valueOf(mFileBlock.length));
		}

		// EDM-BIZ carries the document details: type, file name, and docId and finalSite only when
		// they are non-empty.
		Map<String, Object> tmp = new HashMap<String, Object>();
		tmp.put("docType", request.header("docType"));
		tmp.put("docName", Utils.getFileName(request));
		String docId = request.header("docId");
		if (!TextUtils.isEmpty(docId)) {
			tmp.put("docId", docId);
		}
		String finalSite = request.header("finalSite");
		if (!TextUtils.isEmpty(finalSite)) {
			tmp.put("finalSite", finalSite);
		}
		map.put("EDM-BIZ", EdmAESHelper.encrypt(EdmInfoManager.getInstance().getEdmSecretKey(docLib),
				Utils.map2String(tmp)));

		// EDM-CTL describes the block itself: type, offset, length and CRC, plus cid when it is
		// non-empty.
		tmp = new HashMap<String, Object>();
		tmp.put("type", mFileBlock.type);
		tmp.put("offset", mFileBlock.offset);
		tmp.put("length", mFileBlock.length);
		tmp.put("crc", mFileBlock.crc32);
		if (!TextUtils.isEmpty(mFileBlock.cid)) {
			tmp.put("cid", mFileBlock.cid);
		}
		map.put("EDM-CTL", EdmAESHelper.encrypt(EdmInfoManager.getInstance().getEdmSecretKey(docLib),
				Utils.map2String(tmp)));
		map.put("tag", request.header("tag"));
		return map;
	}

}
