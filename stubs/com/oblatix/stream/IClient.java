/* Stand-in for the EZVIZ stream module (native, not served by any registry): the interfaces the in-tree com.oblatix.hcnetsdk client plugs into, written from its calls. */
package com.oblatix.stream;

import com.hik.CASClient.ST_DEV_INFO;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;

/** A stream client (preview, playback, talk, stream conversion); every int result is 0 on success. */
public interface IClient {
    int startPreview();

    int stopPreview();

    int setCallback(EZStreamCallback callback);

    int startPlayback(String startTime, String stopTime, String password);

    int stopPlayback();

    int setPlaybackRate(int rate);

    int startVoiceTalk();

    String startVoiceTalkV2();

    int stopVoiceTalk();

    int inputVoiceTalkData(byte[] data, int size, int msTimeStamp);

    int startDownloadFromCloud(DownloadCloudParam param);

    int stopDownloadFromCloud();

    ST_DEV_INFO getDevInfo(boolean supportTalk);

    int updateParam(InitParam param);

    boolean startTransform(int outputStreamType, byte[] password, SystemTransform.OutputDataCB cb);

    void stopTransform();

    int getClientType();

    String getPlayInfo();

    void setDataCallback2Java(boolean accept);

    void setPlayPort(int port);

    void setPlaybackConvert(NET_DVR_COMPRESSION_INFO_V30 compression);

    void release();
}
