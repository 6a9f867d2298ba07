/* Stand-in for the Baidu Map SDK's cloud search (com.baidu.mapapi.cloud; not served): the listener the in-tree cloud client answers. */
package com.baidu.mapapi.cloud;

public interface CloudListener {

    void onGetSearchResult(CloudSearchResult result, int error);

    void onGetDetailSearchResult(DetailSearchResult result, int error);

    void onGetCloudRgcResult(CloudRgcResult result, int error);
}
