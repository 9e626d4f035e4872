/*
 * Holds the fields shared by every analytics event and turns them into a JSON object with short
 * keys. Subclasses call buildJson, add their own keys and then serialize the result. Session id
 * and user id are read from the SessionInfo singleton when the JSON is built. Of the fields set
 * here, category, eventType and startTime are kept but not written.
 */
package com.huawei.it.hwa.data;

import com.huawei.it.hwa.core.SessionInfo;
import com.huawei.it.hwa.util.LogUtils2;

import org.json.JSONObject;

public class BaseEvent {
    public String eventId; //事件ID
    public String dataType; //数据类型
    public String category; //事件类别
    public String eventType;//自定义事件类型
    public String les; //语种
    public long startTime;//开始时间
    public String pfVersion; //平台版本号
    public String pfName; //平台名称
    public String pfPackageName; //平台包名
    public String appName; //应用名称
    public String appVersion; //应用版本号
    public String appPackageName;//应用包名
    public String sdkExt; //预留字段
    //自定义事件
    public String bizType; //业务类型
    public String eventObject; //事件主题

    public BaseEvent() {

    }

    public String toJsonString() {
        return buildJson().toString();
    }

    /**
     * Any exception while putting values is printed and logged. The partly filled object is still
     * returned, so callers never get null.
     */
    protected JSONObject buildJson() {
        JSONObject eventJson = new JSONObject();

        try {
            eventJson.put("ssid", SessionInfo.getInstance().getSsid());
            eventJson.put("uid", SessionInfo.getInstance().getUid());
            eventJson.put("e_id", eventId);
            // "t" is the time of building, not startTime, so building the same event twice gives
            // different values.
            eventJson.put("t", System.currentTimeMillis());
            eventJson.put("d_t", dataType);
            eventJson.put("obj", eventObject);
            eventJson.put("les", les);
            eventJson.put("biz", bizType);
            eventJson.put("pf_vn", pfVersion);
            eventJson.put("pf_n", pfName);
            eventJson.put("pf_pn", pfPackageName);
            eventJson.put("app_n", appName);
            eventJson.put("app_vn", appVersion);
            eventJson.put("app_pn", appPackageName);
            eventJson.put("sdk_ext", sdkExt);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.log("EventJson数据拼装失败！");
        }

        return eventJson;
    }

}
