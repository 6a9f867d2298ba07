/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing.qrcode;

import com.melbebex.www.jcapi.zxing.BarcodeFormat;
import com.melbebex.www.jcapi.zxing.EncodeHintType;
import com.melbebex.www.jcapi.zxing.Hints;
import com.melbebex.www.jcapi.zxing.WriterException;
import com.melbebex.www.jcapi.zxing.common.BitMatrix;

import java.util.Map;

public class QRCodeWriter {
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        try {
            return new BitMatrix(new com.google.zxing.qrcode.QRCodeWriter().encode(contents, Hints.format(format), width,
                    height, Hints.toZxing(hints)));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
