/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.util;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int errorCode) {
        Toast.makeText(context, getErrorTip(context, resId, errorCode), Toast.LENGTH_SHORT).show();
    }

    /** The text of resId followed by the error code, e.g. "播放失败(400034)". */
    public static String getErrorTip(Context context, int resId, int errorCode) {
        String text = context.getString(resId);
        return errorCode != 0 ? text + "(" + errorCode + ")" : text;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static String OSD2Time(Calendar calendar) {
        if (calendar == null) return null;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    /** Parses "yyyyMMddHHmmss"; null when the text does not parse. */
    public static Calendar convert14Calender(String time) {
        if (time == null) return null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Size of a play view of the given height/width ratio that fits the given area. */
    public static RelativeLayout.LayoutParams getPlayViewLp(float ratio, int orientation, int screenWidth, int defaultHeight,
                                                             int areaWidth, int areaHeight) {
        int width = areaWidth;
        int height = (int) (width * ratio);
        if (areaHeight > 0 && height > areaHeight) {
            height = areaHeight;
            width = (int) (height / ratio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }
}
