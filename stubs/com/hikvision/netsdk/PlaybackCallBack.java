/* Stand-in for the Hikvision device network SDK (native, talks to a DVR on the LAN; not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.netsdk;

public interface PlaybackCallBack {
    void fPlayDataCallBack(int playHandle, int dataType, byte[] buffer, int size);
}
