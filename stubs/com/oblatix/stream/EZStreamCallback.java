/* Stand-in for the EZVIZ stream module (native, not served by any registry): the interfaces the in-tree com.oblatix.hcnetsdk client plugs into, written from its calls. */
package com.oblatix.stream;

public interface EZStreamCallback {
    /** type 1 header, 2 stream data, 3 audio, 100 end of playback */
    void onDataCallBack(int type, byte[] data, int length);

    void onMessageCallBack(int message, int errorCode);
}
