package com.huawei.hae.mcloud.bundle.base.login;

import com.huawei.hae.mcloud.bundle.base.common.Callback;

/**
 * Result of Lark.login: onSuccess receives the signed-in User, onFailure the service's error code
 * and message.
 */
public interface LoginCallback extends Callback {
}
