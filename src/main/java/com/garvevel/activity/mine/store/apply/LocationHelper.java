/*
 * Wraps one shared Baidu LocationClient to take a single position fix and pass it to whichever
 * LocationCallback was set last. The client is built on the first start() and reused by later
 * calls. The listener stops it on every result, so each start() gives at most one callback. Only
 * GPS and network fixes count as success; any other type, or a null location, goes to locFailure.
 * onExit() stops the client, unregisters the listener and drops both client and callback, so the
 * next start() builds a new client and the caller must set a callback again.
 */
package com.garvevel.activity.mine.store.apply;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garvevel.MyApplication;

/**
 * 百度定位的单例封装：start() 定位一次，结果交给 LocationCallback；页面退出时调用 onExit() 停止并释放
 */
public class LocationHelper {

    /**
     * Created on first use in getInstance and kept afterwards; the synchronized getter keeps two
     * threads from each creating a helper.
     */
    private static LocationHelper instance;

    private LocationClient locationClient;
    private LocationCallback mLocation;

    /**
     * Held as one field so that the same object registered in start() can be unregistered in
     * onExit().
     */
    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 只定位一次，收到结果就停止
            if (locationClient != null) {
                locationClient.stop();
            }
            if (mLocation == null) {
                return;
            }
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                mLocation.locSuccess(location);
            } else {
                // -1 is used when there is no location, since getLocType cannot be read from null.
                mLocation.locFailure(location == null ? -1 : location.getLocType(), "定位失败");
            }
        }
    };

    private LocationHelper() {
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback. Results that arrive while it is null, before this is set or
     * after onExit, are dropped by the listener's null check.
     */
    public void setmLocation(LocationCallback mLocation) {
        this.mLocation = mLocation;
    }

    public void start() {
        if (locationClient == null) {
            // Built from the application object, so the client does not hold a reference to any
            // Activity.
            locationClient = new LocationClient(MyApplication.getInstance());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");//百度地图坐标
            option.setScanSpan(0);//只定位一次
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setOpenGps(true);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(listener);
        }
        locationClient.start();
    }

    public void onExit() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(listener);
            locationClient = null;
        }
        mLocation = null;
    }

    public interface LocationCallback {
        void locSuccess(BDLocation location);

        void locFailure(int code, String msg);
    }
}
