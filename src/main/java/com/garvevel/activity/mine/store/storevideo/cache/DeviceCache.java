/*
 * Keeps one shared holder for a Glide bitmap pool and a map from device serial to verify code. The
 * pool is built on first request and reused after that, and codes are stored and read under the
 * holder's lock.
 */
package com.garvevel.activity.mine.store.storevideo.cache;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import java.util.HashMap;
import java.util.Map;

public class DeviceCache {


    /**
     * Static, so one pool exists however many holders are made; its size is fixed by the context
     * passed on the first call.
     */
    private static LruBitmapPool bitmapPool;


    private Map<String, String> deviceVerifyCodes = new HashMap<>();

    private static DeviceCache instance;

    private DeviceCache() {

    }

    public static DeviceCache getInstance() {

        if (instance == null) {
            instance = new DeviceCache();
        }
        return instance;
    }


    public LruBitmapPool getBitmapPool(Context context) {
        if (bitmapPool == null) {
            MemorySizeCalculator calculator = new MemorySizeCalculator(context);
            int bitmapPoolSize = calculator.getBitmapPoolSize();
            bitmapPool = new LruBitmapPool(bitmapPoolSize);
        }

        return bitmapPool;
    }


    public synchronized void setDeviceSerialVerifyCode(String serial, String code) {
        deviceVerifyCodes.put(serial, code);
    }

    public synchronized String getDeviceSerialVerifyCode(String serial) {

        // Returns null both for a serial never stored and for one stored with a null code.
        return deviceVerifyCodes.containsKey(serial) ? deviceVerifyCodes.get(serial) : null;
    }
}
