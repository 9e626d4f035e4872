/*
 * Shares web pages to WeChat and turns the returned result into ShareCallback calls. register()
 * registers the app and starts a local receiver for the "action_wx_share_response" action;
 * shareWebpage builds and sends the request. A later local broadcast carrying a Response under
 * "result" is mapped to onSuccess, onCancel or onFailure on the current listener. unregister
 * undoes what register set up.
 */
package com.huawei.hwebgappstorepad.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享管理。
 */
public class WXShareManager {
	private final Context context;
	private final IWXAPI wxApi;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Created by register and removed by unregister; it stays null until register runs.
	 */
	private ShareResponseReceiver receiver;
	private ShareCallback listener;
	private boolean sceneTimeline = false; // 是否分享到朋友圈。
	/**
	 * The app ID is given here and again in register.
	 */
	public WXShareManager(Context context) {
		wxApi= WXAPIFactory.createWXAPI (context,"YOUR_WECHAT_APP_ID");
		this.context = context;
	}

	public WXShareManager register() {
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		receiver = new ShareResponseReceiver();
		IntentFilter intentFilter = new IntentFilter("action_wx_share_response");
		localBroadcastManager.registerReceiver(receiver, intentFilter);
		return this;
	}

	/**
	 * Any exception is logged by its message instead of thrown, for example one raised when this
	 * runs before register while the broadcast manager is still null.
	 */
	public void unregister() {
		try {
			wxApi.unregisterApp();
			localBroadcastManager.unregisterReceiver(receiver);
		} catch (Exception e) {
			LogUtils2.logInfo(e.getMessage());
		}
	}

	// 分享网页
	public WXShareManager shareWebpage(String title, String description,
			String urlStr, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = urlStr;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = description;
		// The thumbnail is always scaled to 200 by 200 pixels with filtering. createScaledBitmap
		// can return the source itself when it already has that size, so only a new copy is
		// recycled, and only after setThumbImage has used it; the caller's bitmap is left alone.
		Bitmap bmp = Bitmap.createScaledBitmap(thumb, 200, 200, true);
		msg.setThumbImage(bmp);
		if (bmp != thumb) {
			bmp.recycle();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction ID is "webpage" followed by the current time in milliseconds.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// sceneTimeline is read at send time, so setSceneTimeline must be called before
		// shareWebpage to take effect.
		req.scene = sceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);

		return this;
	}

	public IWXAPI getWxApi() {
		return wxApi;
	}

	/**
	 * The listener is read when the response broadcast arrives, not when the share is sent.
	 */
	public void setListener(ShareCallback listener) {
		this.listener = listener;
	}

	private String buildTransaction(final String type) {
		// A null type gives the millisecond count alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void setSceneTimeline(boolean sceneTimeline) {
		this.sceneTimeline = sceneTimeline;
	}

	private class ShareResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Response response = intent.getParcelableExtra("result");
			// Without a listener, the response is ignored.
			if (listener != null) {
				if (response.getErrCode() == BaseResp.ErrCode.ERR_OK) {
					listener.onSuccess();
				} else {
					if (response.getErrCode() == BaseResp.ErrCode.ERR_USER_CANCEL) {
						listener.onCancel();
					} else {
						String errorMessage;
						// ERR_COMM and any code not listed share the default message.
						switch (response.getErrCode()) {
							case BaseResp.ErrCode.ERR_AUTH_DENIED:
								errorMessage = "发送被拒绝";
								break;
							case BaseResp.ErrCode.ERR_UNSUPPORT:
								errorMessage = "不支持错误";
								break;
							case BaseResp.ErrCode.ERR_COMM:
							default:
								errorMessage = "发送返回";
								break;
						}
						listener.onFailure(errorMessage);
					}
				}
			}
		}
	}
}
