/*
 * Empty marker interface with no methods; implementing it adds no behaviour.
 */
package com.huawei.hwebgappstore.common.interfaces;

public interface Marker2 {
}
