/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.exception;

/** The error codes this stand-in raises itself (codes sent by the cloud are passed on as they come). */
public class ErrorCode {
    /** 网络异常: the cloud could not be reached or answered nothing readable. */
    public static final int ERROR_WEB_NET_EXCEPTION = 120006;
    /** 无法连接设备: a stream was asked of a device that cannot be reached. */
    public static final int ERROR_CAS_CONNECT_FAILED = 400034;
    /** 序列号为空 */
    public static final int ERROR_SERIAL_NO_EMPTY = 410026;
    /** 序列号格式不对 */
    public static final int ERROR_SERIAL_NO_INVALID = 410030;
}
