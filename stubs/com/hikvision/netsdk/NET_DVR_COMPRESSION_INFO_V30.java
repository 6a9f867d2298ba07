/* Stand-in for the Hikvision device network SDK (native, talks to a DVR on the LAN; not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_INFO_V30 {
}
