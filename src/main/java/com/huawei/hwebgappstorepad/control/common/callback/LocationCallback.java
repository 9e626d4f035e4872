/*
 * Delivers a location object with its latitude, longitude and a boolean flag; the dealer search
 * stores the coordinates.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import com.huawei.hwebgappstorepad.model.entity.dealer.UserLocationInfo;

/**
 * 定位结果回调
 */
public interface LocationCallback {
    void onLocation(UserLocationInfo location, double latitude, double longitude, boolean isSilent);
}
