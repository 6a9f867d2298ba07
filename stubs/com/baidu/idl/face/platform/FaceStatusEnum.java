/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform; not served, native .so): the outcome of a capture. */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
