/*
 * Checks and reshapes barcode text before printing, keyed by integer type codes 20 to 28; any
 * other code is handled like 20. barcodeFormatCheck routes to one validate method, and each
 * returns 0 when the text passes, 1 for a bad length or check digit, 2 for bad characters at an
 * allowed length, and 3 for bad characters at a bad length. barcodeContentFormat routes to a
 * format method that pads, trims or cuts the text toward the accepted length. The EAN/UPC paths
 * call getCheckNumber, which delegates check-digit arithmetic to the ZXing reader classes. Every
 * method is static, and no state is kept between calls.
 */
package com.melbebex.www.jcapi.image;

import com.melbebex.www.jcapi.zxing.FormatException;
import com.melbebex.www.jcapi.zxing.oned.UPCEANReader;
import com.melbebex.www.jcapi.zxing.oned.UPCEReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BarcodeUtils {

    /**
     * Returns the check digit for data digits without their check digit, or -1 when the length is
     * not 7, 11 or 12 or ZXing rejects the text. Callers compare the result's string form against
     * one character. Because "-1" is two characters, a failed computation always counts as a
     * mismatch. Example: "9638507" gives 4, since 9·3+6+3·3+8+5·3+0+7·3 = 86 and 90−86 = 4.
     */
    public static int getCheckNumber(int type, String content) {
        int checkNumber = -1;
        int contentLength = content.length();
        try {
            // These are the data lengths of EAN-8 or UPC-E (7), EAN-12 (11) and 13-digit UPC-A
            // (12), all without the check digit.
            if (contentLength==7 || contentLength==11 || contentLength==12) {

                // UPC-E text is expanded to UPC-A first, because the standard checksum is defined
                // over the expanded form.
                if (type==22) {
                    checkNumber = UPCEANReader.getStandardUPCEANChecksum(UPCEReader.convertUPCEtoUPCA(content));
                } else {
                    checkNumber = UPCEANReader.getStandardUPCEANChecksum(content);
                }
            }
        } catch (FormatException e) {
            // The exception is only printed, so the -1 set above is returned and callers see a
            // mismatch rather than an error.
            e.printStackTrace();
        }
        return checkNumber;
    }

    /**
     * Returns the 0–3 status code from the validator that matches the type. An unrecognised type
     * is checked as ASCII, so it never throws for an unknown code.
     */
    public static int barcodeFormatCheck(int type, String content) {
        int verifyResult;
        if (type==20) {//ASCII
            verifyResult = validateAscii(content);
        } else if (type==21) {//Ean12
            verifyResult = validateEan12(content);
        } else if (type==22) {//UpcE
            verifyResult = validateUpcE(content);
        } else if (type==23) {//UpcA
            verifyResult = validateUpcA(content);
        } else if (type==24) {//Ean8
            verifyResult = validateEan8(content);
        } else if (type==25) {//Code93

            verifyResult = validateCode93(content);
        } else if (type==26) {//Code39
            verifyResult = validateCode39(content);
        } else if (type==27) {//Codabar
            verifyResult = validateCodabar(content);
        } else if (type==28) {//EvenNumeric
            verifyResult = validateEvenNumeric(content);
        } else {
            // Fallback for type codes outside 20–28.
            verifyResult = validateAscii(content);
        }
        return verifyResult;
    }

    /**
     * Returns the reshaped content for the type. Code93, Code39, ASCII and any unknown type all
     * share formatText, which only enforces the 0–80 length window.
     */
    public static String barcodeContentFormat(int type, String content) {
        String formattedContent;
        if (type==21) {//Ean12
            formattedContent = formatEan12(content);
        } else if (type==22) {//UpcE
            formattedContent = formatUpcE(content);
        } else if (type==23) {//UpcA
            formattedContent = formatUpcA(content);
        } else if (type==24) {//Ean8
            formattedContent = formatEan8(content);
        } else if (type==27) {//Codabar
            formattedContent = formatCodabar(content);
        } else if (type==28) {//EvenNumeric
            formattedContent = formatEvenNumeric(content);
        } else if (type==25) {//Code93
            formattedContent = formatText(content);
        } else if (type==26) {//Code39
            formattedContent = formatText(content);
        } else if (type==20) {//ASCII
            formattedContent = formatText(content);
        } else {
            formattedContent = formatText(content);
        }
        return formattedContent;
    }

    /**
     * A 12-digit UPC-A is accepted without a check digit. A 13-digit one must end in the digit
     * computed from its first 12. Example: "4006381333931" returns 0 and "4006381333930" returns
     * 1. Lengths other than 12 or 13 return 1 if all characters are digits and 3 otherwise. The
     * empty string returns 3, since "[0-9]+" needs at least one digit.
     */
    private static int validateUpcA(String code) {
        int valid = 0;//0-合法 1-应包括12个ASCII字符或者13个ASCII字符 2-数字编码只允许为数字编码 3-应包含 ASCII
        int codeLength = code.length();
        if (codeLength ==12) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (!isNum) {
                valid = 2;
            }
        } else if (codeLength==13) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (isNum) {
                String checkCode = code.substring(12, 13);
                if (!checkCode.equals(String.valueOf(getCheckNumber(23, code.substring(0, 12))))) {
                    valid = 1;
                }
            } else {
                valid = 2;
            }

        } else {
            // Any length other than 12 or 13 lands here, so status 2 never occurs for these
            // lengths.
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (!isNum) {
                valid = 3;
            } else {
                valid = 1;
            }
        }
        return valid;
    }

    /**
     * Brings UPC-A text to 12 or 13 characters. Twelve characters are returned as they are.
     * Thirteen are kept only when the last character is the correct check digit; otherwise the
     * check digit is cut off. Longer text is cut to its first 12 characters. Characters are not
     * checked for digits here, which is the validator's job.
     */
    private static String formatUpcA(String code) {
        int codeLength = code.length();
        if (codeLength ==12) {
            //do nothing
        } else if (codeLength==13) {
            String checkCode = code.substring(12, 13);

            if (!checkCode.equals(String.valueOf(getCheckNumber(23, code.substring(0, 12))))) {
                code = code.substring(0, 12);
            }

        } else {

            if (codeLength>13) {
                code = code.substring(0, 12);
            } else {
                // Shorter text is padded with zeros on the right. Example: "12345" has a diff of 7
                // and becomes "123450000000".
                int diff = 12 - codeLength;
                StringBuilder sb =new StringBuilder();
                for (int i=0; i<diff; i++) {
                    sb.append("0");
                }

                code = code+sb.toString();

            }

        }
        return code;
    }

    /**
     * Same scheme as UPC-A with lengths 7 and 8. Example: "96385074" returns 0 because the check
     * digit computed from "9638507" is 4, while "96385075" returns 1.
     */
    private static int validateEan8(String code) {
        int valid = 0;//0-合法 1-应包括7个ASCII字符或者8个ASCII字符 2-数字编码只允许为数字编码 3-应包含 ASCII
        int codeLength = code.length();
        if (codeLength ==7) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (!isNum) {
                valid = 2;
            }
        } else if (codeLength==8) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (isNum) {
                String checkCode = code.substring(7, 8);
                if (!checkCode.equals(String.valueOf(getCheckNumber(24, code.substring(0, 7))))) {
                    valid = 1;
                }
            } else {
                valid = 2;
            }

        } else {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (!isNum) {
                valid = 3;
            } else {
                valid = 1;
            }
        }
        return valid;
    }

    /**
     * Seven characters are kept, eight only with a correct check digit. Longer text is cut to 7,
     * and shorter text is right-padded with zeros to 7, so "123" becomes "1230000".
     */
    private static String formatEan8(String code) {
        int codeLength = code.length();
        if (codeLength ==7) {
            //do nothing
        } else if (codeLength==8) {
            String checkCode = code.substring(7, 8);

            if (!checkCode.equals(String.valueOf(getCheckNumber(24, code.substring(0, 7))))) {
                code = code.substring(0, 7);
            }

        } else {

            if (codeLength>8) {
                code = code.substring(0, 7);
            } else {
                int diff = 7 - codeLength;
                StringBuilder sb =new StringBuilder();
                for (int i=0; i<diff; i++) {
                    sb.append("0");
                }

                code = code+sb.toString();

            }

        }
        return code;
    }

    /**
     * Lengths 11 and 12 follow the UPC-A scheme shifted by one. Example: "036000291452" returns 0
     * because "03600029145" yields check digit 2.
     */
    private static int validateEan12(String code) {
        int valid = 0;//0-合法 1-应包括11个ASCII字符或者12个ASCII字符 2-数字编码只允许为数字编码 3-应包含 ASCII
        int codeLength = code.length();
        if (codeLength ==11) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (!isNum) {
                valid = 2;
            }
        } else if (codeLength==12) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (isNum) {
                String checkCode = code.substring(11, 12);
                if (!checkCode.equals(String.valueOf(getCheckNumber(21, code.substring(0, 11))))) {
                    valid = 1;
                }
            } else {
                valid = 2;
            }

        } else {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (!isNum) {
                valid = 3;
            } else {
                valid = 1;
            }
        }
        return valid;
    }

    /**
     * The check uses type 24, which computes the same result as 21 because getCheckNumber treats
     * only 22 specially.
     */
    private static String formatEan12(String code) {
        int codeLength = code.length();
        if (codeLength ==11) {
            //do nothing
        } else if (codeLength==12) {
            String checkCode = code.substring(11, 12);

            if (!checkCode.equals(String.valueOf(getCheckNumber(24, code.substring(0, 11))))) {
                code = code.substring(0, 11);
            }

        } else {

            if (codeLength>12) {
                code = code.substring(0, 11);
            } else {
                // Unlike the UPC-A and EAN-8 formatters, padding goes on the left. Example:
                // "12345" becomes "00000012345".
                int diff = 11 - codeLength;
                StringBuilder sb =new StringBuilder();
                for (int i=0; i<diff; i++) {
                    sb.append("0");
                }

                code = sb.toString() + code;

            }

        }
        return code;
    }

    /**
     * Besides the 7/8 length rule and the check digit, the first digit must be 0 or 1. Otherwise
     * the code is status 1 even when every character is a digit. For 8 digits the check digit is
     * computed only after the expansion to UPC-A in getCheckNumber.
     */
    private static int validateUpcE(String code) {
        int valid = 0;//0-合法 1-应包括7个ASCII字符或者8个ASCII字符 2-数字编码只允许为数字编码 3-应包含 ASCII
        int codeLength = code.length();
        if (codeLength ==7) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (isNum) {
                char firstElem = code.charAt(0);
                if (firstElem == '1' || firstElem == '0') {
                    valid = 0;
                } else {
                    valid = 1;
                }
            } else {
                valid = 2;
            }
        } else if (codeLength==8) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (isNum) {
                String checkCode = code.substring(7, 8);
                if (!checkCode.equals(String.valueOf(getCheckNumber(22, code.substring(0, 7))))) {
                    valid = 1;
                } else {
                    char firstElem = code.charAt(0);
                    if (firstElem == '1' || firstElem == '0') {
                        valid = 0;
                    } else {
                        valid = 1;
                    }
                }
            } else {
                valid = 2;
            }
        } else {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (!isNum) {
                valid = 3;
            } else {
                valid = 1;
            }

        }
        return valid;
    }

    private static String formatUpcE(String code) {
        // Treating empty input as starting with '0' avoids charAt throwing on an empty string.
        char firstElem = code.isEmpty() ? '0' : code.charAt(0);
        if (!(firstElem == '1' || firstElem == '0')) {
            code = "" + code;
        }
        int codeLength = code.length();
        if (codeLength ==7) {
            //do nothing
        } else if (codeLength==8) {
            String checkCode = code.substring(7, 8);

            if (!checkCode.equals(String.valueOf(getCheckNumber(22, code.substring(0, 7))))) {
                code = code.substring(0, 7);
            }

        } else {

            if (codeLength>8) {
                code = code.substring(0, 7);
            } else {
                // Short UPC-E text is left-padded with zeros. Example: "123" becomes "0000123",
                // which also gives it a leading 0.
                int diff = 7 - codeLength;
                StringBuilder sb =new StringBuilder();
                for (int i=0; i<diff; i++) {
                    sb.append("0");
                }

                code = sb.toString() + code;

            }

        }
        return code;
    }

    /**
     * Accepts a nonzero even number of digits up to 80. Example: "1234" returns 0, "123" returns 1
     * and "12a4" returns 2. Empty input returns 3, because the pattern needs at least one digit.
     */
    private static int validateEvenNumeric(String code) {
        int valid = 0;
        int codeLength = code.length();
        if (codeLength == 0 || codeLength%2!=0 || codeLength>80) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (isNum) {
                valid = 1;
            } else {
                valid = 3;
            }
        } else {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isNum = matcher.matches();
            if (isNum) {
                valid = 0;
            } else {
                valid = 2;
            }
        }
        return valid;
    }

    private static String formatEvenNumeric(String code) {
        int codeLength = code.length();
        if (codeLength == 0) {
            code = "";
        } else if (codeLength%2!=0 && codeLength<80) {
            code = "" + code;
        } else if (codeLength>80) {
            // Only text longer than 80 characters is changed here: it is cut to its first 80.
            // Exactly 80 characters are left as they are.
            code = code.substring(0, 80);
        }
        return code;
    }

    private static int validateCode93(String code) {
        int codeLength = code.length();
        int valid = 0;
        if (codeLength==0||codeLength>80) {
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(code);
            boolean isLegel = matcher.matches();
           if (isLegel) {
               valid = 1;
           } else {
               valid = 3;
           }
        } else {
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(code);
            boolean isLegel = matcher.matches();
            if (isLegel) {
                valid = 0;
            } else {
                valid = 2;
            }
        }
        return valid;
    }

    /**
     * Keeps at most the first 80 UTF-16 chars. Shorter text, including the empty string, is
     * returned unchanged.
     */
    private static String formatText(String code) {
        int codeLength = code.length();
        if (codeLength == 0) {
            code = "";
        } else if (codeLength>80) {
            code = code.substring(0, 80);
        }
        return code;
    }

    private static int validateCode39(String code) {
        int codeLength = code.length();
        int valid = 0;
        if (codeLength==0||codeLength>80) {
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(code);
            boolean isLegel = matcher.matches();
            if (isLegel) {
                valid = 1;
            } else {
                valid = 3;
            }
        } else {
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(code);
            boolean isLegel = matcher.matches();
            if (isLegel) {
                valid = 0;
            } else {
                valid = 2;
            }
        }
        return valid;
    }

    /**
     * Codabar text must be 2 to 80 characters, drawn only from digits and $ + - / . :. Letters
     * fail even though the pattern is case-insensitive, since the class holds no letters. The
     * pattern's * matches the empty string, so empty input returns 1 rather than 3.
     */
    private static int validateCodabar(String code) {
        int codeLength = code.length();
        int valid = 0;
        if (codeLength<2||codeLength>80) {
            Pattern pattern = Pattern.compile("[0-9$+\\-/.:]*", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isLegel = matcher.matches();
            if (isLegel) {
                valid = 1;
            } else {
                valid = 3;
            }
        } else {
            Pattern pattern = Pattern.compile("[0-9$+\\-/.:]*", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(code);
            boolean isLegel = matcher.matches();
            if (isLegel) {
                valid = 0;
            } else {
                valid = 2;
            }
        }
        return valid;
    }

    /**
     * A single character gets a "0" appended, so "7" becomes "70" and meets the 2-character
     * minimum of validateCodabar. Text over 80 characters is cut to 80.
     */
    private static String formatCodabar(String content) {
        int codeLength = content.length();
        if (codeLength==0) {
            content = "";
        } else if (codeLength==1) {
            content =  content + "0";
        } else if (codeLength>80) {
            content = content.substring(0, 80);
        }
        return content;
    }

    /**
     * Any char with a code above 127 counts as non-ASCII. Lengths 1 to 80 give 0 or 2, and other
     * lengths give 1 or 3. Example: "é" (233) returns 2. An empty string skips the loop and
     * returns 1.
     */
    private static int validateAscii(String content) {

        int valid;
        boolean containsNonAscii = false;

        int codeLength = content.length();
        if (codeLength<1||codeLength>80) {
            for (int i=0; i<codeLength; i++) {
                int c = content.charAt(i);
                if (c>127) {
                    containsNonAscii = true;
                    break;
                }
            }
            if (!containsNonAscii) {
                valid = 1;
            } else {
                valid = 3;
            }
        } else {
            for (int i=0; i<codeLength; i++) {
                int c = content.charAt(i);
                if (c>127) {
                    containsNonAscii = true;
                    break;
                }
            }
            if (containsNonAscii) {
                valid = 2;
            } else {
                valid = 0;
            }
        }
        return valid;
    }


}
