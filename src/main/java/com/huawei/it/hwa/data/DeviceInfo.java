/*
 * Collects device, app and session attributes through setters and writes them under fixed
 * snake_case keys. The JSON object is a field created once per instance. Each buildJson call
 * overwrites keys in that same object and returns it, so the result reflects the latest field
 * values. platform and ld2D start with preset values, and sdk_ext is always written as an empty
 * string.
 */
package com.huawei.it.hwa.data;

import com.huawei.it.hwa.util.LogUtils2;

import org.json.JSONObject;

public class DeviceInfo {
    public String appVersion; // 应用版本
    public String appPackageName; //应用包名
    public String appName; // 应用名称
    public String ssid; //会话id
    public String hwaVersion; // HWA SDK版本
    public String timeZone; // 时区
    public String uid; // 唯一id
    public String time; // 时间
    public String osVersion; // 系统版本
    public String osLang; // 系统语言
    public String platform = "Android"; // 平台类型
    public String deviceId; // 设备ID
    public String manufacturer; // 设备制造商
    public String resolution; // 设备分辨率
    public String networkType; // 网络类型
    /**
     * The pair "-1.0,-1.0" is what gets written as ld2D when setLd2D is never called.
     */
    public String ld2D = "-1.0,-1.0";// 2D经纬度
    public String meapIp; //MEAP IP
    public String deviceIp; //设备ip
    public String wifiName;//wifi名称
    public String carrier;//运营商
    public String les;//语种

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }


    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setHwaVersion(String version) {
        this.hwaVersion = version;
    }

    public void setTimeZone(String time_zone) {
        this.timeZone = time_zone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsLang(String osLang) {
        this.osLang = osLang;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setLd2D(String ld2D) {
        this.ld2D = ld2D;
    }

    /**
     * Sets meapIp, which is sent as "meap_ip".
     */
    public void setMeapIp(String meapIp) {
        this.meapIp = meapIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setLes(String les) {
        this.les = les;
    }

    /**
     * Android's JSONObject.toString returns null when a value cannot be encoded, and that case
     * gives an empty string here. buildJson runs twice, and both runs fill the same json field.
     */
    public String toJsonString() {
        return buildJson().toString() == null ? "" : buildJson().toString();
    }

    /**
     * Shared by all buildJson calls. A caller holding the returned object therefore sees later
     * builds as well.
     */
    private JSONObject json = new JSONObject();

    /**
     * JSONObject.put with a null value removes the key. A key written by an earlier build
     * disappears once its field is set back to null.
     */
    public JSONObject buildJson() {
        try {
            json.put("app_vn", appVersion);
            json.put("app_name", appName);
            json.put("app_package_name", appPackageName);
            json.put("ssid", ssid);
            json.put("hwa_version", hwaVersion);
            json.put("time_zone", timeZone);
            json.put("u_id", uid);
            json.put("time", time);
            json.put("os_version", osVersion);
            json.put("os_lang", osLang);
            json.put("platform", platform);
            json.put("deviceid", deviceId);
            json.put("manufacturer", manufacturer);
            json.put("resolution", resolution);
            json.put("network_type", networkType);
            json.put("ld2D", ld2D);
            json.put("meap_ip", meapIp);
            json.put("device_ip", deviceIp);
            json.put("wifi_name", wifiName);
            json.put("carrier", carrier);
            json.put("les", les);
            json.put("sdk_ext", "");
        } catch (Exception e) {
            // The failure is only logged; keys put before the exception stay in the object.
            LogUtils2.log("encode:" + e.toString());
        }
        return json;
    }
}
