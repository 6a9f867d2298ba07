/* Stand-in for the Hikvision SADP LAN device discovery SDK (native, not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.sadp;

/** Discovery starts and stops, but no device is on this network, so the callback is never called. */
public class Sadp {
    private static Sadp instance;

    public static synchronized Sadp getInstance() {
        if (instance == null) instance = new Sadp();
        return instance;
    }

    public boolean SADP_Start_V30(DeviceFindCallBack callBack) {
        return true;
    }

    public boolean SADP_Stop() {
        return true;
    }

    public boolean SADP_Clearup() {
        return true;
    }
}
