/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.openapi.bean;

/** Answer of probeDeviceInfo (the app only checks that no exception is thrown). */
public class EZProbeDeviceInfo {
    private String deviceSerial;
    private String model;

    public String getDeviceSerial() { return deviceSerial; }
    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
}
