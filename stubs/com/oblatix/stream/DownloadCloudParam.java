/* Stand-in for the EZVIZ stream module (native, not served by any registry): the interfaces the in-tree com.oblatix.hcnetsdk client plugs into, written from its calls. */
package com.oblatix.stream;

public class DownloadCloudParam {
}
