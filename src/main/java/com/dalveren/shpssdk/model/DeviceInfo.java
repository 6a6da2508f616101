/*
 * A plain holder of device identifiers and network details, all kept as strings with no logic.
 */
package com.dalveren.shpssdk.model;

/**
 * 设备信息数据模型。
 */
public class DeviceInfo {
    public String oaid;
    public String androidId;
    public String imei;
    public String macAddress;
    public String ipAddress;
    public String networkType;
    public String carrier;
}
