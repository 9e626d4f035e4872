/*
 * An event that adds a duration, written under "d", to BaseEvent's JSON.
 */
package com.huawei.it.hwa.data;

import com.huawei.it.hwa.util.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class TimedEvent extends BaseEvent {
    /**
     * Starts at 0, so an event whose duration is never set reports 0.
     */
    public long duration = 0; //持续时间
    
    public TimedEvent(){
        super();
    }
    
    /**
     * The implicit super call runs first, then every BaseEvent field is copied from the given
     * event; duration stays 0.
     */
    public TimedEvent(BaseEvent event){
        eventId=event.eventId;
        dataType=event.dataType;
        category=event.category;
        eventType=event.eventType;
        les=event.les;
        startTime=event.startTime;
        pfVersion=event.pfVersion;
        pfName=event.pfName;
        pfPackageName=event.pfPackageName;
        appName=event.appName;
        appVersion=event.appVersion;
        appPackageName=event.appPackageName;
        sdkExt=event.sdkExt;
        bizType=event.bizType;
        eventObject=event.eventObject;

    }

    @Override
    public String toJsonString() {
        JSONObject json = buildJson();
        try {

            json.put("d", duration);

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils2.log("onEvent json转换失败");

            // If "d" cannot be added, the whole event serializes to an empty string.
            return "";
        }
        return json.toString();
    }

}
