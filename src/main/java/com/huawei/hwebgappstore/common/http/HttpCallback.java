package com.huawei.hwebgappstore.common.http;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;

/**
 * 网络请求结果回调，结果经callBack或callError送达
 */
public interface HttpCallback extends JsonCallback {
}
