/* Stand-in for the Baidu Map SDK (map renderer; not served, native .so): a map label that was clicked (the stand-in draws none). */
package com.baidu.mapapi.map;

public class MapPoi {
}
