/* Stand-in for the Hikvision SADP LAN device discovery SDK (native, not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.sadp;

import com.hikvision.netsdk.HCNetSDK;

/** Discovery reports the one recorder on this network (the one HCNetSDK's stand-in logs in to) when it starts. */
public class Sadp {
    private static Sadp instance;
    private boolean started;

    public static synchronized Sadp getInstance() {
        if (instance == null) instance = new Sadp();
        return instance;
    }

    public boolean SADP_Start_V30(DeviceFindCallBack callBack) {
        started = true;
        if (callBack != null) {
            SADP_DEVICE_INFO info = new SADP_DEVICE_INFO();
            info.szSerialNO = text("DS-7104N-F10420260101CCRRN80000001", 48);
            info.szIPv4Address = text(HCNetSDK.RECORDER_IP, 16);
            info.szIPv6Address = text("::", 46);
            info.szDevDesc = text("DS-7104N", 24);
            info.wDigitalChannelNum = (short) HCNetSDK.CHANNELS;
            info.dwPort = HCNetSDK.RECORDER_PORT;
            callBack.fDeviceFindCallBack(info);
        }
        return true;
    }

    public boolean SADP_Stop() {
        boolean was = started;
        started = false;
        return was;
    }

    public boolean SADP_Clearup() {
        started = false;
        return true;
    }

    /** A NUL-padded byte field of the given size. */
    private static byte[] text(String s, int size) {
        byte[] out = new byte[size];
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, out, 0, Math.min(b.length, size - 1));
        return out;
    }
}
