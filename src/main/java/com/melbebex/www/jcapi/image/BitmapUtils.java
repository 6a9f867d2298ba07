/*
 * Prepares Android bitmaps for dot printing: it converts them to gray, resizes them, picks an Otsu
 * threshold, and splits one pixel row into GrayPoint lists. The static threshold field is state
 * shared by all calls. setBoundAries is the only method that changes it, and getGrayPointInLine
 * reads it for every pixel. getThreshValue returns its result without storing it. The private
 * helpers feed the public methods: getHistogram and getOtsuThreshold serve getThreshValue, and
 * scaleBitmap serves flex.
 */
package com.melbebex.www.jcapi.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap 相关操作工具类
 */
public class BitmapUtils {

    /**
     * A pixel counts as dark only when its computed gray is strictly below this value; because it
     * is static, a change made through setBoundAries holds for every later call.
     */
    private static int threshold = 127;

    /**
     * 保存图片到sd卡
     * @param bitmap
     */
    public static void saveBitmap(Bitmap bitmap){
        FileOutputStream out = null;
        try {
            // The path is fixed, so each call overwrites the same file.
            File file = new File("/sdcard/123.jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // A write failure is only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 设置打印界限
     * 默认为127
     * 255为白色
     */
    public static void setBoundAries(int _threshold) {
        // There is no range check, and gray never exceeds 255, so 256 or more makes every pixel
        // dark and 0 makes none dark.
        threshold = _threshold;
    }

    /**
     * 根据彩色位图获取灰度位图
     * @param bitmap 待转换位图
     * @return 转换后灰度位图
     */
    public static Bitmap getGrayBitmap(Bitmap bitmap) {
        // The gray copy is drawn into a new bitmap of the same size, and the source is left
        // unchanged.
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //创建画布
        Canvas canvas = new Canvas(grayBitmap);
        //创建画笔
        Paint paint = new Paint();
        //创建颜色矩阵
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 makes the filter map each pixel's RGB to a weighted luminance, while alpha
        // passes through.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return grayBitmap;
    }

    /**
     * 将Bitmap转化成指定大小
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept; 400x200 resized to
        // 384x384 gives factors 0.96 and 1.92.
        float scale_width = ((float) width) / w;
        float scale_height = ((float) height) / h;
        matrix.postScale(scale_width, scale_height);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 获取指定位图一行灰度像素
     * 若灰度值小于阈值则视为打印点
     * 并只打印单行
     */
    public static List<List<GrayPoint>> getGrayPointInLine(Bitmap bitmap, int widthBitmap, int y) {
        List<GrayPoint> darkPoints = new ArrayList<>();
        List<GrayPoint> leftBandPoints = new ArrayList<>();
        List<GrayPoint> middleBandPoints = new ArrayList<>();
        List<GrayPoint> rightBandPoints = new ArrayList<>();
        List<GrayPoint> allPoints = new ArrayList<>();
        List<List<GrayPoint>> list = new ArrayList<>();

        // widthBitmap must not exceed the bitmap width, and y must be a valid row, or getPixel
        // throws.
        for (int x = 0; x < widthBitmap; x++) {
            int color = bitmap.getPixel(x, y);
            int red, green, blue;
            short gray;
            // Alpha is ignored, so a fully transparent black pixel gets gray 0 and counts as dark.
            blue = color & 0x000000FF;
            green = ((color & 0x0000FF00) >> 8);
            red = ((color & 0x00FF0000) >> 16);
            // 灰度转化公式
            gray = (short) (int) (blue * 0.11F + (red * 0.3F + green * 0.59F));
            GrayPoint p;
            if(gray<threshold){
                // A point stores the classification, 0 for dark and 255 otherwise, not the
                // measured gray.
                p = new GrayPoint(x,0);
                darkPoints.add(p);
                // The bands are 192 pixels wide. For example, x=200 falls in middleBandPoints and x=400 in rightBandPoints.
                if(x<192){
                    leftBandPoints.add(p);
                }else if(x<384){
                    middleBandPoints.add(p);
                }else{
                    rightBandPoints.add(p);
                }
            }else{
                p = new GrayPoint(x,255);
            }
            // allPoints gets exactly one entry per column, in x order.
            allPoints.add(p);
        }
        // Callers tell the lists apart only by index: 0 is dark, 1 is all, and 2 to 4 are the
        // left, middle and right bands.
        list.add(darkPoints);
        list.add(allPoints);
        list.add(leftBandPoints);
        list.add(middleBandPoints);
        list.add(rightBandPoints);
        return list;

    }

    // 点打印坐标类
    public static class GrayPoint {
        private int x;
        private int gray;

        GrayPoint(int x, int gray) {
            this.x = x;
            this.gray = gray;
        }

        public int getX() {
            return this.x;
        }

        public int getGray() {
            return this.gray;
        }

        @Override
        public boolean equals(Object obj){
            // Two points are equal when both x and gray match; anything else falls back to Object
            // identity.
            if(obj instanceof GrayPoint){
                GrayPoint p = (GrayPoint) obj;
                if(p.x==this.x&&p.gray==this.gray){
                    return true;
                }
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // The hash uses the same two fields as equals, so equal points hash alike.
            int hash = 17;
            hash = 31 * hash + this.x;
            hash = 31 * hash + this.gray;
            return hash;
        }
    }

    /**
     * 使用大津法取得图片最佳阀值
     * @param wide
     * @param height
     * @return
     */

    public static int getThreshValue(Bitmap bm,int wide,int height){
        int[] Pixels = new int[wide*height];
        // The stride is wide, so wide and height must not exceed the bitmap's size.
        bm.getPixels(Pixels,0,wide,0,0,wide,height);
        for (int i = 0;i<(wide*height);i++) {
            int clr = Pixels[i];
            int red = Color.red(clr);
            int green = Color.green(clr);
            int blue = Color.blue(clr);
            int alpha = Color.alpha(clr);
            //将处理后的rgb值保存到数组之中
            int result = (int) (red*0.3f+green*0.59f+blue*0.11f);
            // Gray is written into all three channels, so getHistogram can read the red channel
            // alone.
            Pixels[i] = Color.argb(alpha,result,result,result);
        }
        int[] histogram = getHistogram(wide,height,Pixels);
        int otsuThreshold = getOtsuThreshold(wide, height, histogram);
        return otsuThreshold;
    }



    private static int getOtsuThreshold(int width, int height, int[] histogram) {
        // The total pixel count turns each class size into a weight between 0 and 1.
        final double sum = width * height;
        double[] w = new double[256];
        // For each candidate t, levels below t form one class and levels t to 255 the other. w[t]
        // is the within-class variance, weighted by class size.
        for (int t = 0; t < w.length; t++) {
            double q1 = 0;
            double q2 = 0;
            double u1 = 0;
            double w1 = 0;
            double w2 = 0;
            double b1 = 0;
            double b2 = 0;
            double u2 = 0;
            double histogramValueForK = 0;
            double n = 0;
            for (int k = 0; k < t; k++) {
                histogramValueForK = histogram[k];

                q1 += histogramValueForK;
                u1 += histogram[k] * k;
            }
            w1 = q1 / sum;
            // The guards give an empty class a mean and variance of 0 instead of dividing by zero.
            u1 = q1 == 0 ? 0 : u1 / q1;
            for (int k = 0; k < t; k++) {
                n += histogram[k] * Math.pow(k - u1, 2);
            }
            b1 = q1 == 0 ? 0 : n / q1;
            n = 0;
            for (int k = t; k < histogram.length; k++) {
                histogramValueForK = histogram[k];
                q2 += histogramValueForK;
                u2 += histogram[k] * k;
            }
            w2 = q2 / sum;
            u2 = q2 == 0 ? 0 : u2 / q2;
            for (int k = t; k < histogram.length; k++) {
                n += histogram[k] * Math.pow(k - u2, 2);
            }
            b2 = q2 == 0 ? 0 : n / q2;
            w[t] = w1 * b1 + w2 * b2;
        }
        double theMin = w[0];
        int threshold = 0;
        // The strict comparison keeps the lowest t on ties. At t=0 the lower class is empty, so
        // w[0] is the variance of the whole image.
        for (int i = 1; i < w.length; i++) {
            if (theMin > w[i]) {
                theMin = w[i];
                threshold = i;
            }
        }
        return threshold;
    }

    private static int[] getHistogram(int width, int height, int[] Pixels) {
        int[] histogram = new int[256];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int currValueOfPixel = Pixels[y * width + x];
                // Only the red channel is counted, which equals gray because getThreshValue set
                // r=g=b.
                int c = (currValueOfPixel & 0x00ff0000) >> 16;
                histogram[c]++;
            }
        }
        return histogram;
    }
//动态仿射变换:
    /**
     * 伸缩矩阵:
     *每个像素点 x,y 分别乘以 x 轴和 y 轴的伸缩系数就得到变换后的点的坐标。
     *设 xyScale=new float[]{sx, sy},则有:
     *x1=xyScale[0]*x
     * y1=xyScale[1]*y
     *
     * @param bitmap 源图
     * @param dstWidth 目标宽度
     * @param dstHeight 目标高度
     * @return 处理后的图片
     */
    public static Bitmap flex(Bitmap bitmap, int dstWidth,int dstHeight) {
        // A 100-pixel-wide bitmap resized to 250 gives an x factor of 2.5.
        return scaleBitmap(bitmap, (float)dstWidth/bitmap.getWidth(),(float)dstHeight/bitmap.getHeight());
    }
    private static Bitmap scaleBitmap(Bitmap bitmap, float xScale, float yScale) {
        // 如果伸缩系数有一个不大于 0 则返回 null
        if (xScale <= 0 || yScale <= 0) {
            // A non-positive factor gives null, not a bitmap.
            return null;
        }
        // 计算缩放后的伸缩系数用于还原坐标点
        float px = 1 / xScale;
        float py = 1 / yScale;
        // 获取原图的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算出输出图片的大小
        int dstwidth = Math.round(width * xScale);
        int dstheight = Math.round(height * yScale);
        // 新建输入像素数组和输出像素数组
        int[] srcpiexs = new int[width * height];
        int[] dstpiexs = new int[dstwidth * dstheight];
        // 将原图像的像素存储到数组中
        bitmap.getPixels(srcpiexs, 0, width, 0, 0, width, height);
        for (int y = 0; y < dstheight; ++y) {
            for (int x = 0; x < dstwidth; ++x) {
                // 目标像素坐标
                int xDst = x;
                int yDst = y;
                // 还原后的像素坐标
                int xSrc = (int) (x * px);
                int ySrc = (int) (y * py);
                // 将原图像上的像素拷贝到新图像上
                dstpiexs[yDst * dstwidth + xDst] = srcpiexs[ySrc * width
                        + xSrc];
            }
        }
        // 新建一张新位图
        Bitmap result = Bitmap.createBitmap(dstwidth, dstheight,
                Bitmap.Config.ARGB_8888);
        // 设置上像素
        result.setPixels(dstpiexs, 0, dstwidth, 0, 0, dstwidth, dstheight);
        // 返回结果
        return result;
    }
}
