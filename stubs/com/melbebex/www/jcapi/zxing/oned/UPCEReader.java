/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing.oned;

public class UPCEReader {
    /** Expands a UPC-E number to its UPC-A form. */
    public static String convertUPCEtoUPCA(String upce) {
        return com.google.zxing.oned.UPCEReader.convertUPCEtoUPCA(upce);
    }
}
