package com.garvevel.activity.mine.bean;

/**
 * 门店摄像头
 * A camera row of Device/GetDeviceList (type 1), parsed with fastjson, so the setters are
 * needed. device_info is the EZ device serial.
 */
public class Camera {

    private String device_info;
    private String device_name;

    public String getDevice_info() {
        return device_info;
    }

    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
