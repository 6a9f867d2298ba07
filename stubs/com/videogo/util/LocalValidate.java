/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.util;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;

/** Checks a device serial before any cloud call: not empty, letters and digits only. */
public class LocalValidate {
    public void localValidatSerialNo(String serialNo) throws BaseException {
        if (serialNo == null || serialNo.trim().length() == 0) {
            throw new BaseException("serial no is empty", ErrorCode.ERROR_SERIAL_NO_EMPTY);
        }
        if (!serialNo.matches("[A-Za-z0-9]+")) {
            throw new BaseException("serial no is invalid", ErrorCode.ERROR_SERIAL_NO_INVALID);
        }
    }
}
