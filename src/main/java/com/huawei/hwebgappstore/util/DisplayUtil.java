/*
 * Inherits every static converter from DensityUtil2 and adds none; it cannot be instantiated.
 */
package com.huawei.hwebgappstore.util;

/**
 * 屏幕尺寸与dp换算；与DensityUtil2为同一工具，调用方沿用此名
 */
public final class DisplayUtil extends DensityUtil2 {

    private DisplayUtil() {
    }
}
