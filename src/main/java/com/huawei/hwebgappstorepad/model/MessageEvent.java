/*
 * Base event that carries the sending class's name, an int code, a success flag and a JSON
 * payload. The fields are protected and have getters only, so outside subclasses they can be set
 * only through the four-argument constructor. ResultMessageEvent and DataMessageEvent extend it
 * without adding state.
 */
package com.huawei.hwebgappstorepad.model;

import org.json.JSONObject;

/**
 * 事件封装实体
 */
public class MessageEvent {

    protected String className;

    protected int code;

    //请求是否成功
    protected boolean result;

    protected JSONObject data;

    /**
     * Leaves className and data null, code 0 and result false. Callers of the getters must cope
     * with those defaults.
     */
    public MessageEvent() {}

    public MessageEvent(String className, int code, boolean result, JSONObject data) {
        this.className = className;
        this.code = code;
        this.result = result;
        this.data = data;
    }

    public String getClassName() {
        return className;
    }

    public int getCode() {
        return code;
    }

    public boolean isResult() {
        return result;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "className='" + className + '\'' +
                ", code=" + code +
                ", result=" + result +
                ", data=" + data +
                '}';
    }
}
