/* Stand-in for the EZVIZ stream module (native, not served by any registry): the interfaces the in-tree com.oblatix.hcnetsdk client plugs into, written from its calls. */
package com.oblatix.stream;

/**
 * Stream conversion (native in the real module). No converter exists here: create() answers 0 (no handle)
 * and the other calls answer -1 (failure), so the client's "convert failed" path runs.
 */
public class SystemTransform {
    public interface OutputDataCB {
        void onOutputData(byte[] data, int size, int type, int endFlag);
    }

    public static byte[] getHeaderForRecording(byte[] header, int type) {
        return header;
    }

    public static long create(byte[] header, int length, int type, OutputDataCB cb) {
        return 0L;
    }

    public static int setEncryptKey(long handle, int type, byte[] key, int bits) {
        return -1;
    }

    public static int start(long handle) {
        return -1;
    }

    public static int stop(long handle) {
        return -1;
    }

    public static int release(long handle) {
        return -1;
    }

    public static int inputData(long handle, int type, byte[] data, int size) {
        return -1;
    }
}
