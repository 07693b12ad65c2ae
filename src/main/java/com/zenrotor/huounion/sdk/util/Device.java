/*
 * Plain holder for device details as public strings; all are null until a caller fills them, and
 * nothing is checked or converted here.
 */
package com.zenrotor.huounion.sdk.util;

public class Device {
    public String device_id;
    public String oa_id;
    public String imsi;
    public String screen;
    public String ip;
    public String os;
    public String brand;
    public String model;
    public String os_version;
    public String userua;
    public String net;
    public String longitude;
    public String latitude;
    public String mac;

}
