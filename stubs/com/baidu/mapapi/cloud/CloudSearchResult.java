/* Stand-in for the Baidu Map SDK's cloud search (com.baidu.mapapi.cloud; not served): the answer to an area search. */
package com.baidu.mapapi.cloud;

public class CloudSearchResult extends BaseSearchResult {
}
