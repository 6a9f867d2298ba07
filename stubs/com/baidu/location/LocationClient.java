/* Stand-in for the Baidu Location SDK (com.baidu.location; not served, native .so): there is no GPS or cell network here, so the
   position comes from a setting. start() reports one BDLocation to every registered listener on the main thread, read from the
   system properties
     baidu.location.lat, baidu.location.lng   the fix (both needed; locType 161, a network fix)
     baidu.location.city, baidu.location.addr, baidu.location.describe   city, street address, location description (optional)
   If lat/lng are not set (or not numbers) there is no fix: the report has locType 62 (TypeCriteriaException) and latitude /
   longitude 4.9E-324, as the real SDK reports without a fix. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = readLocation();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readLocation() {
        BDLocation location = new BDLocation();
        try {
            String lat = System.getProperty("baidu.location.lat");
            String lng = System.getProperty("baidu.location.lng");
            if (lat == null || lng == null) {
                return location;
            }
            location.latitude = Double.parseDouble(lat.trim());
            location.longitude = Double.parseDouble(lng.trim());
        } catch (NumberFormatException e) {
            return new BDLocation();
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        location.city = System.getProperty("baidu.location.city");
        location.addrStr = System.getProperty("baidu.location.addr");
        location.locationDescribe = System.getProperty("baidu.location.describe", "");
        return location;
    }
}
