/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing;

public class FormatException extends Exception {
    public FormatException(String message) {
        super(message);
    }
}
