package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 标记接口，与 common.interfaces.Marker2 为同一接口
 */
public interface Marker2 extends com.huawei.hwebgappstore.common.interfaces.Marker2 {
}
