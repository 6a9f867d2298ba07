/* Stand-in for the Hikvision SADP LAN device discovery SDK (native, not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.sadp;

public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO deviceInfo);
}
