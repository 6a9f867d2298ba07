/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.EZConstants;

import java.util.ArrayList;
import java.util.List;

/** A device (camera or recorder) as the cloud reports it. Intent extra "com.videogo.EXTRA_DEVICE_INFO". */
public class EZDeviceInfo implements Parcelable {
    private String deviceSerial;
    private String deviceName;
    private String deviceCover;
    /** 1 online, 2 offline */
    private int status;
    /** 1 = the stream is encrypted with the device's verify code */
    private int isEncrypt;
    private boolean supportPTZ;
    private boolean supportZoom;
    private EZConstants.EZTalkbackCapability supportTalk = EZConstants.EZTalkbackCapability.EZTalkbackNoSupport;
    private List<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();

    public EZDeviceInfo() {
    }

    public String getDeviceSerial() { return deviceSerial; }
    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getDeviceCover() { return deviceCover; }
    public void setDeviceCover(String deviceCover) { this.deviceCover = deviceCover; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getIsEncrypt() { return isEncrypt; }
    public void setIsEncrypt(int isEncrypt) { this.isEncrypt = isEncrypt; }
    public boolean isSupportPTZ() { return supportPTZ; }
    public void setSupportPTZ(boolean supportPTZ) { this.supportPTZ = supportPTZ; }
    public boolean isSupportZoom() { return supportZoom; }
    public void setSupportZoom(boolean supportZoom) { this.supportZoom = supportZoom; }
    public EZConstants.EZTalkbackCapability isSupportTalk() { return supportTalk; }
    public void setSupportTalk(EZConstants.EZTalkbackCapability supportTalk) { this.supportTalk = supportTalk; }
    public List<EZCameraInfo> getCameraInfoList() { return cameraInfoList; }
    public void setCameraInfoList(List<EZCameraInfo> cameraInfoList) { this.cameraInfoList = cameraInfoList; }
    public int getCameraNum() { return cameraInfoList == null ? 0 : cameraInfoList.size(); }

    protected EZDeviceInfo(Parcel in) {
        deviceSerial = in.readString();
        deviceName = in.readString();
        deviceCover = in.readString();
        status = in.readInt();
        isEncrypt = in.readInt();
        supportPTZ = in.readInt() == 1;
        supportZoom = in.readInt() == 1;
        supportTalk = EZConstants.EZTalkbackCapability.values()[in.readInt()];
        cameraInfoList = in.createTypedArrayList(EZCameraInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeString(deviceCover);
        dest.writeInt(status);
        dest.writeInt(isEncrypt);
        dest.writeInt(supportPTZ ? 1 : 0);
        dest.writeInt(supportZoom ? 1 : 0);
        dest.writeInt(supportTalk.ordinal());
        dest.writeTypedList(cameraInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            return new EZDeviceInfo(in);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
