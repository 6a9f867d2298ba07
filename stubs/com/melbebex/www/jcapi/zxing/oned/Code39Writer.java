/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing.oned;

public class Code39Writer {
    /** The symbol's modules, one entry a module (true = bar). */
    public boolean[] encode(String contents) {
        return new com.google.zxing.oned.Code39Writer().encode(contents);
    }
}
