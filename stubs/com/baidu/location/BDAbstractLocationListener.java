/* Stand-in for the Baidu Location SDK (com.baidu.location; not served): receives LocationClient reports on the main thread. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
