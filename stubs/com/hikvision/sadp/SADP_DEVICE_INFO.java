/* Stand-in for the Hikvision SADP LAN device discovery SDK (native, not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.sadp;

public class SADP_DEVICE_INFO {
    public byte[] szSerialNO;
    public byte[] szIPv4Address;
    public byte[] szIPv6Address;
    public byte[] szDevDesc;
    public short wDigitalChannelNum;
    public int dwPort;
}
