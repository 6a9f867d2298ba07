/* Stand-in for the Baidu Map SDK's cloud search (com.baidu.mapapi.cloud; not served): the answer to a cloud reverse geocode. */
package com.baidu.mapapi.cloud;

public class CloudRgcResult extends BaseSearchResult {
}
