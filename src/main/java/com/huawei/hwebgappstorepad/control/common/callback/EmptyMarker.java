package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 标记接口，不声明方法
 */
public interface EmptyMarker {
}
