/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing;

/** Mapped by name onto com.google.zxing.EncodeHintType. */
public enum EncodeHintType {
    CHARACTER_SET, ERROR_CORRECTION, MARGIN;

    com.google.zxing.EncodeHintType toZxing() {
        return com.google.zxing.EncodeHintType.valueOf(name());
    }
}
