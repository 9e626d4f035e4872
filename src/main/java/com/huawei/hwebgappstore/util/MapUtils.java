/*
 * Treats a null map and a map with no entries alike as empty.
 */
package com.huawei.hwebgappstore.util;

import java.util.Map;

/**
 * Map工具类
 *
 */
public class MapUtils {

    /**
     * 判断Map是否为空
     * 
     * @return 如果Map为空则返回true，否则返回false
     */
    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.size() == 0;
    }
}
