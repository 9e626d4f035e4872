/*
 * Single-method contract: one server JSON reply in, a typed entity list out.
 */
package com.huawei.hwebgappstore.common.interfaces;

import org.json.JSONObject;

import java.util.List;

/**
 * 把服务端返回的JSON解析为实体列表
 */
public interface ResultParser<T> {
    List<T> parse(JSONObject json);
}
