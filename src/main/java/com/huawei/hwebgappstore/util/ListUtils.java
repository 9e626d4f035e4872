/*
 * Treats a null list and a list of size zero alike as empty.
 */
package com.huawei.hwebgappstore.util;

import java.util.List;

/**
 * 集合工具类
 *
 */
public class ListUtils {
    /**
     * 判断集合是否为空
     * 
     * @return 如果集合为null或为空则返回true
     */
    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }
}
