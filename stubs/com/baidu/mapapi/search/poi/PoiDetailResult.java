/* Stand-in for the Baidu Map SDK search (not served): the answer to a place detail search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
