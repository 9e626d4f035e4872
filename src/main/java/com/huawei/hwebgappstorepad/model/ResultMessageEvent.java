/*
 * Adds no fields or behaviour to MessageEvent. The two constructors forward their arguments
 * unchanged, so the subclass differs only by its type.
 */
package com.huawei.hwebgappstorepad.model;

import org.json.JSONObject;

/**
 * 只有结果标识的事件实体
 */
public class ResultMessageEvent extends MessageEvent {

    public ResultMessageEvent() {
        super();
    }

    public ResultMessageEvent(String className, int code, boolean result, JSONObject data) {
        super(className, code, result, data);
    }
}
