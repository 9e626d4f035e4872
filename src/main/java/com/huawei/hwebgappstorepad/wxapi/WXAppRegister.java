/*
 * A broadcast receiver that, on each broadcast it receives, registers the app ID with WeChat
 * through a newly created API instance.
 */
package com.huawei.hwebgappstorepad.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信通知广播接收器。
 */
public class WXAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将应用的Appid注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context,null);
        // The API is created with a null app ID, so the ID is supplied only here, at registration.
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
