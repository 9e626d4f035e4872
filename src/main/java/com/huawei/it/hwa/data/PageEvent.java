/*
 * A page view event that reuses BaseEvent's JSON and adds the page id and page name under "p_id"
 * and "pn".
 */
package com.huawei.it.hwa.data;

import com.huawei.it.hwa.util.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：页面事件实体类
 *
 */

public class PageEvent extends BaseEvent {
    public String pageId; //页面id
    public String pageName; //页面名称

    public PageEvent(){

    }
    /**
     * Copies each BaseEvent field from the given event so it can be sent as a page event. pageId
     * and pageName stay null until they are assigned.
     */
    public PageEvent(BaseEvent event){
        super();
        eventId=event.eventId;
        dataType=event.dataType;
        category=event.category;
        eventType=event.eventType;
        les=event.les;
        startTime=event.startTime;
        bizType=event.bizType;
        pfVersion=event.pfVersion;
        pfName=event.pfName;
        pfPackageName=event.pfPackageName;
        appName=event.appName;
        appVersion=event.appVersion;
        appPackageName=event.appPackageName;
        sdkExt=event.sdkExt;
        eventObject=event.eventObject;
    }


    @Override
    public String toJsonString() {

        JSONObject json = buildJson();
        try {
            json.put("p_id", pageId);
            json.put("pn", pageName);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils2.log("onEvent json转换失败");

            // If a page key cannot be added, an empty string is returned rather than the base JSON
            // alone.
            return "";
        }

        return json.toString();
    }

}
