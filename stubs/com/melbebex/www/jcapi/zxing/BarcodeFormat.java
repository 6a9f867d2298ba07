/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing;

/** Mapped by name onto com.google.zxing.BarcodeFormat. */
public enum BarcodeFormat {
    QR_CODE, CODE_128, UPC_A, UPC_E, EAN_13, EAN_8, CODE_39, CODE_93, CODABAR, ITF;

    com.google.zxing.BarcodeFormat toZxing() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }
}
