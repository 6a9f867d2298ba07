/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing.common;

public class BitMatrix {
    private final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
