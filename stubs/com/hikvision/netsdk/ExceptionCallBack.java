/* Stand-in for the Hikvision device network SDK (native, talks to a DVR on the LAN; not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int type, int userId, int handle);
}
