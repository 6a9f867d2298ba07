/*
 * Loads a URL or a drawable resource into an ImageView with Glide, optionally passing the bitmap
 * through one of the two nested transformations. CircleTransform cuts the centre square and paints
 * it as a circle; RoundTransform paints the whole bitmap with rounded corners. Each
 * transformation's getId feeds Glide's cache key, so it must change whenever the output would.
 */
package com.garvevel.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.garvevel.bianligou.R;

/**
 * Glide 图片加载：普通图、圆角图、圆形图
 */
public class GlideImageLoader2 {

    /**
     * 普通网络图片，加载中和加载失败都显示 icon_zhan
     */
    public static void getLoadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .error(R.mipmap.icon_zhan).placeholder(R.mipmap.icon_zhan)
                .into(imageView);
    }

    /**
     * 圆角网络图片（先居中裁剪再切圆角）
     */
    public static void getLoadRoundImg(Context context, String url, ImageView imageView) {
        // CenterCrop runs first so the corners are rounded on the cropped bitmap that fills the
        // view; the other order would crop the rounded corners away.
        Glide.with(context).load(url)
                .error(R.mipmap.icon_zhan).placeholder(R.mipmap.icon_zhan)
                .transform(new CenterCrop(context), new RoundTransform(context, 5))
                .into(imageView);
    }

    /**
     * 圆形网络图片（头像、品牌logo），失败时显示默认头像
     */
    public static void getLoadCircleImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .error(R.mipmap.icon_default_photo).placeholder(R.mipmap.icon_default_photo)
                .transform(new CircleTransform(context))
                .into(imageView);
    }

    /**
     * 圆形本地图片
     */
    public static void getLoadCircleImg(Context context, int resId, ImageView imageView) {
        // Resource loads set no placeholder or error image.
        Glide.with(context).load(resId)
                .transform(new CircleTransform(context))
                .into(imageView);
    }

    /**
     * 圆形本地图片（资源id）
     */
    public static void getLoadCircleImgLocal(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId)
                .transform(new CircleTransform(context))
                .into(imageView);
    }

    /**
     * 圆形裁剪：取中间的正方形，画成圆
     */
    static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The square side is the shorter edge: a 300×200 bitmap gives size 200, x 50 and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

            // Reuses a pooled bitmap of that size when there is one, otherwise allocates a new
            // one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // A circle centred at half the side with that radius touches all four edges, so only
            // the square's inscribed disc is painted.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so loads of the same source with this
            // transformation share cached results.
            return "com.garvevel.ui.glide.CircleTransform";
        }
    }

    /**
     * 圆角裁剪，radius 单位为 dp
     */
    static class RoundTransform extends BitmapTransformation {

        private float radius;

        RoundTransform(Context context, int dp) {
            super(context);
            // Converts dp to pixels: 5 dp at density 3.0 gives a 15 px radius.
            radius = context.getResources().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the input size; outWidth and outHeight are not used, so the size
            // comes from whatever ran before, such as CenterCrop.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The pixel radius is part of the id, e.g. "…RoundTransform15.0", so different radii
            // or densities do not share cached results.
            return "com.garvevel.ui.glide.RoundTransform" + radius;
        }
    }
}
