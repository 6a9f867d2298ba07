/* Stand-in for the Baidu Map SDK (map renderer; not served, native .so): an icon for the location layer (the app passes none). */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
