/*
 * Plain holder of SDK settings; version, report mode and log level carry defaults.
 */
package com.huawei.it.hwa.data;

public class SdkConfig {
    public String appKey;
    public String appName;
    public String sdkId;
    public String sdkVersion = "18.12.11.1";
    public int reportMode = 0;
    public int logLevel = 0;
}
