/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing.qrcode.decoder;

/** Mapped by name onto com.google.zxing.qrcode.decoder.ErrorCorrectionLevel. */
public enum ErrorCorrectionLevel {
    L, M, Q, H
}
