/* Replacement for the renamed ZXing copy of the label-printer SDK (not served under this name): a thin façade written from the callers in com.melbebex.www.jcapi.image, handing the work to the served com.google.zxing:core:3.3.3. */
package com.melbebex.www.jcapi.zxing.oned;

import com.melbebex.www.jcapi.zxing.FormatException;

public class UPCEANReader {
    /**
     * The UPC/EAN check digit of the given digits (without a check digit): counting from the
     * right, digits are weighted 3, 1, 3, 1, ...; the check digit brings the sum to a multiple of
     * 10. A character that is not a digit is a FormatException.
     */
    public static int getStandardUPCEANChecksum(CharSequence s) throws FormatException {
        int sum = 0;
        int weight = 3;
        for (int i = s.length() - 1; i >= 0; i--) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw new FormatException("not a digit: " + s.charAt(i));
            }
            sum += digit * weight;
            weight = 4 - weight;
        }
        return (10 - sum % 10) % 10;
    }
}
