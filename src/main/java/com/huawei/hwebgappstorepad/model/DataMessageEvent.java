/*
 * Adds no fields or behaviour to MessageEvent. Both constructors only forward to the superclass,
 * so the class type is the only thing that sets it apart.
 */
package com.huawei.hwebgappstorepad.model;

import org.json.JSONObject;

/**
 * 既有结果标识，又有信息的事件实体
 */
public class DataMessageEvent extends MessageEvent {

    public DataMessageEvent() {
        super();
    }

    public DataMessageEvent(String className, int code, boolean result, JSONObject data) {
        super(className, code, result, data);
    }
}
