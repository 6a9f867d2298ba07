/* Stand-in for the Hikvision device network SDK (native, talks to a DVR on the LAN; not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    public byte byAlarmInPortNum;
    public byte byAlarmOutPortNum;
    public byte byDiskNum;
    public byte byDVRType;
    public byte byChanNum;
    public byte byStartChan;
    public byte byAudioChanNum;
    public byte byIPChanNum;
    public byte byZeroChanNum;
    public byte byStartDChan;
    public byte byStartDTalkChan;
    public byte byHighDChanNum;
}
