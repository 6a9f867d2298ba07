/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing;

import com.melbebex.www.jcapi.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** Turns the façade's hints into ZXing's, by name (the error-correction value too). */
public final class Hints {
    private Hints() {
    }

    public static Map<com.google.zxing.EncodeHintType, Object> toZxing(Map<EncodeHintType, ?> hints) {
        if (hints == null) {
            return null;
        }
        Map<com.google.zxing.EncodeHintType, Object> result = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        for (Map.Entry<EncodeHintType, ?> entry : hints.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ErrorCorrectionLevel) {
                value = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(((ErrorCorrectionLevel) value).name());
            }
            result.put(entry.getKey().toZxing(), value);
        }
        return result;
    }

    public static com.google.zxing.BarcodeFormat format(BarcodeFormat format) {
        return format.toZxing();
    }
}
