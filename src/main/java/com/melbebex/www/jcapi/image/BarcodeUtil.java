/*
 * Renders QR codes and one-dimensional barcodes as Android bitmaps by painting each set module of
 * a BitMatrix as an opaque black pixel on a zero-filled, and so transparent, ARGB_8888 canvas. The
 * QR path encodes with no margin, stretches the result to the requested square through
 * BitmapUtils.flex when the matrix comes back narrower, and can centre a logo scaled to a fifth of
 * the code's width. The barcode path maps an integer code type (20 to 28, with any other value
 * treated as Code 128) to a symbology. It rounds the requested width up to a whole multiple of the
 * symbol's module count, then scales back down, and can add human-readable text from formatContent
 * above or below the bars through addText. The two standard-width methods report the native size
 * for the same contents and types. Every method is static, and no state is shared between calls.
 */
package com.melbebex.www.jcapi.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.melbebex.www.jcapi.zxing.BarcodeFormat;
import com.melbebex.www.jcapi.zxing.EncodeHintType;
import com.melbebex.www.jcapi.zxing.MultiFormatWriter;
import com.melbebex.www.jcapi.zxing.WriterException;
import com.melbebex.www.jcapi.zxing.common.BitMatrix;
import com.melbebex.www.jcapi.zxing.oned.CodaBarWriter;
import com.melbebex.www.jcapi.zxing.oned.Code128Writer;
import com.melbebex.www.jcapi.zxing.oned.Code39Writer;
import com.melbebex.www.jcapi.zxing.oned.Code93Writer;
import com.melbebex.www.jcapi.zxing.oned.EAN13Writer;
import com.melbebex.www.jcapi.zxing.oned.EAN8Writer;
import com.melbebex.www.jcapi.zxing.oned.ITFWriter;
import com.melbebex.www.jcapi.zxing.oned.UPCEWriter;
import com.melbebex.www.jcapi.zxing.qrcode.QRCodeWriter;
import com.melbebex.www.jcapi.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 条码生成类
 *
 */
public class BarcodeUtil {


    /**
     * create qr code bitmap
     *
     * @param contents content nust be utf-8
     * @param size    qr scan area
     * @param mBitmap if need it
     * @return bitmap
     */
    public static Bitmap createQrCode(String contents, int size, Bitmap mBitmap) {
        // Stays null, and is returned as null, when contents is null or empty or when the writer
        // throws WriterException.
        Bitmap qrCodeBitmap = null;
        try {
            if (contents != null && !"".equals(contents)) {
                // The hints are a UTF-8 character set, the lowest error-correction level (L, which
                // leaves the most room for data) and a margin of 0, so the matrix carries no quiet
                // zone of its own.
                Map<EncodeHintType, Object> hints = new HashMap<>(3);
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
                hints.put(EncodeHintType.MARGIN, 0);

                BitMatrix bitMatrix = new QRCodeWriter().encode(contents,
                        BarcodeFormat.QR_CODE, size, size, hints);
                // The loops below and the bitmap use the matrix's actual dimensions, not the
                // requested size, because the writer decides the final module layout.
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                // A new int array is zero-filled, so every pixel left unset stays transparent.
                // Only the dark modules are written, in row-major order: with width 25, module (3,
                // 2) lands at index 2*25+3 = 53.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        }
                    }
                }

                qrCodeBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                // The stride equals the width, so each row of the array maps onto exactly one
                // bitmap row.
                qrCodeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                // When the matrix is narrower than the requested size, it is stretched to size by
                // size first, so that the logo is sized against the final image. Both branches add
                // the logo in the same way and differ only in this resize.
                if (size > width) {
                    qrCodeBitmap = BitmapUtils.flex(qrCodeBitmap, size, size);
                    if (mBitmap != null) {
                        qrCodeBitmap = overlayLogo(qrCodeBitmap, mBitmap);
                    }
                } else {
                    if (mBitmap != null) {
                        qrCodeBitmap = overlayLogo(qrCodeBitmap, mBitmap);
                    }
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrCodeBitmap;
    }

    /**
     * 二维码标准图像的尺寸
     * @param contents 二维码内容
     * @return width
     */
    public static int getQrCodeStandardWidth(String contents){
        // Returns 0 for null or empty contents or when encoding throws WriterException.
        int width = 0 ;
        try {
            if (contents != null && !TextUtils.isEmpty(contents)) {
                Map<EncodeHintType, Object> hints = new HashMap<>(3);
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // Level H is used here, whereas createQrCode encodes at level L.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 0);
                // A fixed 200-pixel square is requested, and the value returned is the width of
                // the matrix the writer actually produces for that request.
                int size = 200 ;
                BitMatrix bitMatrix = new QRCodeWriter().encode(contents,
                        BarcodeFormat.QR_CODE, size, size, hints);
                width = bitMatrix.getWidth();
                return width ;
            }
        }
            catch(WriterException e){
                e.printStackTrace();
            } return width ;
    }

    /**
     * draw a logo scaled to a fifth of the width in the middle of the qr code
     *
     * @param msrc qr code bitmap
     * @param logo logo bitmap
     * @return overlayed bitmap
     */
    private static Bitmap overlayLogo(Bitmap msrc, Bitmap logo) {
        // Returns null for a null source, for a source with zero width or height, or when drawing
        // throws. The source itself is returned unchanged when the logo is null or has zero width
        // or height.
        Bitmap qrCodeBitmap = null;
        if (msrc != null) {
            if (logo == null) {
                qrCodeBitmap = msrc;
                return qrCodeBitmap;
            }
            int srcWidth = msrc.getWidth();
            int srcHeight = msrc.getHeight();
            int logoWidth = logo.getWidth();
            int logoHeight = logo.getHeight();
            float sc = 0;
            if (srcWidth != 0 && srcHeight != 0) {
                if (logoWidth != 0 && logoHeight != 0) {
                    // The scale factor makes the logo one fifth of the QR width. For example, a
                    // 300-pixel code and a 120-pixel logo give 300/5/120 = 0.5, so the logo is
                    // drawn 60 pixels wide. The same factor applies to the height, which keeps the
                    // logo's aspect ratio.
                    sc = srcWidth * 1.0f / 5 / logoWidth;
                } else {
                    qrCodeBitmap = msrc;
                    return qrCodeBitmap;
                }
            } else {
                return qrCodeBitmap;
            }
            // Drawing happens on a fresh bitmap, so the bitmap passed in is left unmodified.
            qrCodeBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(qrCodeBitmap);
                // The QR code is drawn before the scale is applied, so only the logo is affected
                // by the scaling.
                canvas.drawBitmap(msrc, 0, 0, null);
                // The canvas is scaled about the image centre. The logo is then drawn centred in
                // unscaled coordinates, at (srcWidth - logoWidth)/2, so its centre stays at the
                // image centre after scaling and it ends up centred at its reduced size.
                canvas.scale(sc, sc, srcWidth / 2, srcHeight / 2);
                canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
                        (srcHeight - logoHeight) / 2, null);
            } catch (Exception e) {
                e.getStackTrace();
                qrCodeBitmap = null;
            }
        }
        return qrCodeBitmap;
    }

    /**
     * create barcode
     *
     * @param contents content
     * @param codeType code type
     * @param width　   width
     * @param height　  height
     * @return Bitmap
     */
    public static Bitmap createBarcodeCode(String contents, int codeType, int width, int height, double contentTextSize, int textPosition) {
        // Returns null for null or empty contents or when encoding throws WriterException.
        Bitmap barcodeBitmap = null;
        try {
            if (contents != null && !"".equals(contents)) {
                BitMatrix bitMatrix = null;

                Map<EncodeHintType, Object> hints = new HashMap<>(3);
                hints.put(EncodeHintType.CHARACTER_SET, "uft-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 0); // 空白区域

                boolean isLongExtension = false; // 尺寸是否被拉伸
                // Code types map as follows: 20 is Code 128, 21 is UPC-A, 22 is UPC-E, 23 is
                // EAN-13, 24 is EAN-8, 25 is Code 39, 26 is Code 93, 27 is Codabar and 28 is ITF.
                // Any other value falls to the default branch, which is Code 128.
                switch (codeType) {
                    case 20:{
                        // The writer's encode returns one boolean per module, so the array length
                        // is the symbol's native width in modules.
                        int standardWidth = new Code128Writer().encode(contents).length;
                        // A requested width that is larger than the module count but not an exact
                        // multiple of it is rounded up to the next multiple, so that every module
                        // gets the same whole number of pixels. For example, 95 modules and a
                        // width of 300 give (300/95 + 1)*95 = 4*95 = 380. The bitmap is later
                        // scaled back to 300. Widths at or below the module count, and exact
                        // multiples, are passed to the writer unchanged.
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODE_128, newWidth, height, hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODE_128, width, height, hints);
                        }
                        break;
                    }
                    case 21: {
                        // The UPC-A size is measured with the EAN-13 writer on the contents
                        // prefixed with "0", since a UPC-A symbol has the layout of an EAN-13 code
                        // whose first digit is 0. The UPC-A encode below still receives the
                        // unprefixed contents.
                        String content = "0" + contents;
                        int standardWidth = new EAN13Writer().encode(content).length;
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.UPC_A, newWidth, height,
                                    hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.UPC_A, width, height,
                                    hints);
                        }
                        break;
                    }
                    case 22: {
                        // The UPC-E native width comes from its own writer, and the same round-up
                        // rule applies.
                        int standardWidth = new UPCEWriter()
                                .encode(contents).length;
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.UPC_E, newWidth, height,
                                    hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.UPC_E, width, height,
                                    hints);
                        }
                        break;
                    }
                    case 23: {
                        // The remaining branches repeat the same measure-then-round-up pattern,
                        // each using its own writer and BarcodeFormat.
                        int standardWidth = new EAN13Writer().encode(contents).length;
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.EAN_13, newWidth, height,
                                    hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.EAN_13, width, height,
                                    hints);
                        }
                        break;
                    }
                    case 24: {
                        int standardWidth = new EAN8Writer().encode(contents).length;
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.EAN_8, newWidth, height,
                                    hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.EAN_8, width, height,
                                    hints);
                        }
                        break;
                    }
                    case 25:{
                        int standardWidth = new Code39Writer().encode(contents).length;
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODE_39, newWidth, height,
                                    hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODE_39, width, height,
                                    hints);
                        }
                        break;
                    }
                    case 26 : {
                        int standardWidth = new Code93Writer().encode(contents).length;
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODE_93, newWidth, height,
                                    hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODE_93, width, height,
                                    hints);
                        }
                        break;
                    }
                    case 27 : {
                        int standardWidth = new CodaBarWriter().encode(contents).length;
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODABAR, newWidth, height,
                                    hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODABAR, width, height,
                                    hints);
                        }
                        break;
                    }
                    case 28 : {
                        int standardWidth = new ITFWriter().encode(contents).length;
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.ITF, newWidth, height,
                                    hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.ITF, width, height,
                                    hints);
                        }
                        break;
                    }
                    default: {
                        // Unknown code types get exactly the same Code 128 handling as type 20.
                        int standardWidth = new Code128Writer().encode(contents).length;
                        if (width > standardWidth && width % standardWidth != 0) {
                            int newWidth = (width / standardWidth + 1) * standardWidth;
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODE_128, newWidth, height, hints);
                            isLongExtension = true ;
                        } else {
                            bitMatrix = new MultiFormatWriter().encode(contents,
                                    BarcodeFormat.CODE_128, width, height, hints);
                        }
                        break;
                    }
                }

                int newWidth = 0;
                if (bitMatrix != null){
                    // newWidth now holds the width the matrix was actually rendered at: the
                    // rounded-up width when isLongExtension is set, and otherwise whatever the
                    // writer returned for the requested width.
                    newWidth = bitMatrix.getWidth();
                }

                // The pixel buffer has the requested height, and the loop reads that many matrix
                // rows.
                int[] pixels = new int[newWidth * height];

                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < newWidth; x++) {
                        if (bitMatrix == null){
                            return null ;
                        }
                        if (bitMatrix.get(x, y)) {
                            // Only dark modules are written as opaque black, and the zero-filled
                            // entries stay transparent.
                            pixels[y * newWidth + x] = 0xff000000;
                        }
                    }
                }
                barcodeBitmap = Bitmap.createBitmap(newWidth, height, Bitmap.Config.ARGB_8888);
                barcodeBitmap.setPixels(pixels, 0, newWidth, 0, 0, newWidth, height);
                if (isLongExtension) {
                    Matrix matrix = new Matrix();
                    // Only the x axis is scaled, by width/newWidth, so the rounded-up image
                    // returns to the requested width. For example, 300/380 ≈ 0.789. The final true
                    // argument enables bitmap filtering during the resize.
                    matrix.postScale(((float) width / (float) newWidth), 1);
                    barcodeBitmap = Bitmap.createBitmap(barcodeBitmap, 0, 0, newWidth, height, matrix, true);
                    // The caption is built from the original contents and their length, and may
                    // gain a check digit or start and stop characters.
                    String content =formatContent(contents, codeType, contents.length()) ;
                    // A text size of 0 or less returns the bars without a caption.
                    if (contentTextSize > 0){
                        barcodeBitmap = addText(barcodeBitmap,content , codeType,contentTextSize, textPosition);
                    }
                    return barcodeBitmap ;
                } else {
                    // This branch runs when no rescale was needed; the caption handling is
                    // identical to the stretched branch.
                    String content = formatContent(contents, codeType, contents.length()) ;
                    if (contentTextSize > 0){
                        barcodeBitmap = addText(barcodeBitmap,content , codeType,contentTextSize, textPosition);
                    }
                    return barcodeBitmap ;
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // This return is reached only on WriterException or on null or empty contents, and in both
        // cases the value is null.
        return barcodeBitmap;

    }

    /**
     * 格式化内容
     * @param textStr 条码内容
     * @param barCodeType 条码类型
     * @param len 内容长度
     * @return 显示的文字
     */
    private static String formatContent(String textStr, int barCodeType, int len) {
        // Returns the text unchanged for any type or length not matched below.
        String finalText = textStr;
        // A check digit from CheckNumberUtil is appended only when the digits arrive without one:
        // 11 for UPC-A, 7 for UPC-E, 12 for EAN-13 and 7 for EAN-8. For example, a 12-digit EAN-13
        // input becomes a 13-character caption.
        if (barCodeType == 21 && len == 11) {
            finalText = textStr + CheckNumberUtil.getCheckNumber(barCodeType, textStr);
        } else if (barCodeType == 22 && len == 7) {
            finalText = textStr + CheckNumberUtil.getCheckNumber(barCodeType, textStr);
        } else if (barCodeType == 23 && len == 12) {
            finalText = textStr + CheckNumberUtil.getCheckNumber(barCodeType, textStr);
        } else if (barCodeType == 24 && len == 7) {
            finalText = textStr + CheckNumberUtil.getCheckNumber(barCodeType, textStr);
        } else if (barCodeType == 25){
            // Code 39 captions show the asterisk start and stop characters around the data.
            finalText = "*" + finalText +"*" ;
        } else if (barCodeType == 27){
            // Codabar captions show "A" as the start and stop characters.
            finalText = "A" + finalText +"A" ;
        }
        return finalText;
    }


    /**
     * 条形码标准图像的尺寸
     * @param contents 条形码内容
     * @param codeType 条形码类型
     * @return width
     */
    public static int getBarCodeStandardWidth(String contents ,int codeType){
        // Returns 0 for null or empty contents. Otherwise it returns the module count for the same
        // type mapping as createBarcodeCode. Passing a multiple of this value as the width lets
        // createBarcodeCode skip its rescale step.
        int width = 0 ;
        if (contents != null && !TextUtils.isEmpty(contents)) {
            switch (codeType) {
                case 20:{
                    width = new Code128Writer().encode(contents).length;
                    break;
                }
                case 21: {
                    // The "0" prefix matches the way createBarcodeCode measures UPC-A.
                    String content = "0" + contents;
                    width = new EAN13Writer().encode(content).length;
                    break;
                }
                case 22: {
                    width = new UPCEWriter()
                            .encode(contents).length;
                    break;
                }
                case 23: {
                    width = new EAN13Writer().encode(contents).length;
                    break;
                }
                case 24: {
                    width = new EAN8Writer().encode(contents).length;
                    break;
                }
                case 25:{
                    width = new Code39Writer().encode(contents).length;
                    break;
                }
                case 26 : {
                    width = new Code93Writer().encode(contents).length;
                    break;
                }
                case 27 : {
                    width = new CodaBarWriter().encode(contents).length;
                    break;
                }
                case 28 : {
                    width = new ITFWriter().encode(contents).length;
                    break;
                }
                default: {
                     width = new Code128Writer().encode(contents).length;
                    break;
                }
            }
        }
        return width  ;
    }

    /**
     * 添加条码文字
     *
     * @param bitmap 条码图像
     * @param text 文字
     * @param codeType 条码类型
     * @param contentTextSize 文字大小
     * @param textPosition 0 文字在下方, 1 文字在上方
     * @return 带文字的图像
     */
    private static Bitmap addText(Bitmap bitmap, String text, int codeType,double contentTextSize, int textPosition) {

        // Returns null when the text is empty or the bitmap is null.
        Bitmap result = null;
        if (!TextUtils.isEmpty(text) && bitmap != null) {

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // Anti-aliasing and dithering are turned off, so the glyph pixels are drawn without
            // blended edge shades.
            paint.setAntiAlias(false);
            paint.setDither(false);
            paint.setHinting(Paint.HINTING_ON);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize((float)contentTextSize);
            // 测量字符宽
            int textWidth = (int) paint.measureText(text);
            int bitmapWidth = bitmap.getWidth();

            Paint.FontMetrics fm = paint.getFontMetrics();
            // 文字的	高度
            float textHeight = (int) (fm.bottom - fm.top);
            // 取基准线坐标 (文字高度/2 +　文字高度/2　-　文字高度的下边沿)
            float offsetY = (int) ((fm.bottom - fm.top) / 2.0) + (fm.bottom - fm.top) / 2 - fm.bottom;

            // Text wider than the bars shrinks the font by the width ratio: bars 200 wide and text
            // 250 wide at size 20 give size 16. The canvas then takes the wider of the remeasured
            // text and the bars.
            if (textWidth > bitmapWidth) {

                float textSize = (float) bitmapWidth / textWidth * (float) contentTextSize;
                paint.setTextSize(textSize);
                textWidth = Math.max((int) paint.measureText(text), bitmapWidth);

                // The font metrics are read again because the text size has changed; this time the
                // height and offset are kept as floats, without truncation.
                fm = paint.getFontMetrics();
                // 文字的高度
                textHeight = fm.bottom - fm.top;
                // 取基准线坐标
                offsetY = textHeight / 2 + (fm.bottom - fm.top) / 2 - fm.bottom;

                // The baseline sits below the bars, so the text fills the extra textHeight rows
                // added to the canvas.
                float startY = bitmap.getHeight() + offsetY;
                // The canvas is as wide as the wider of the text and the bars, and as tall as the
                // bars plus one line of text.
                result = Bitmap.createBitmap(textWidth, (int) (bitmap.getHeight() + textHeight), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(result);
                if (textPosition == 0){
                    // The bars are centred horizontally, since the canvas may be wider than the
                    // bars.
                    canvas.drawBitmap(bitmap, (float) (textWidth - bitmapWidth) / 2, 0, null);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The text is centre-aligned, so its x position is the canvas midpoint.
                    canvas.drawText(text, (textWidth) / 2, startY, paint);
                } else if (textPosition == 1){
                    // When the text is above the bars, its baseline sits at y = textHeight and the
                    // bars start at that same y. The paint keeps its default left alignment here,
                    // so the text starts at x = 0.
                    canvas.drawText(text, 0, textHeight, paint);
                    canvas.drawBitmap(bitmap, (float) (textWidth - bitmapWidth) / 2, textHeight, null);
                }

                canvas.save();
                canvas.restore();
            } else {
                // Here the text fits within the bars, so the canvas keeps the bar width and only
                // grows in height. Any textPosition other than 0 or 1 draws nothing onto it.
                float startY = bitmap.getHeight() + offsetY;
                result = Bitmap.createBitmap(bitmapWidth, (int) (bitmap.getHeight() + textHeight), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(result);
                if (textPosition == 0){
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, (float) (bitmapWidth) / 2, startY, paint);
                } else if (textPosition == 1){
                    paint.setTextAlign(Paint.Align.CENTER);
                    // When the text is above the bars, the canvas-wide case centres the text at
                    // the midpoint, with its baseline at textHeight directly above the bars.
                    canvas.drawText(text, (float) bitmapWidth / 2, textHeight, paint);
                    canvas.drawBitmap(bitmap, 0, textHeight, null);
                }
                canvas.save();
                canvas.restore();
            }
        }
        return result;
    }
}
