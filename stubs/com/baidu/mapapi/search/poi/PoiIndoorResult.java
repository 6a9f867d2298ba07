/* Stand-in for the Baidu Map SDK search (not served): the answer to an indoor place search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
