/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.openapi.bean.resp;

/** One recording segment of the playback list; times are "yyyyMMddHHmmss", sorted by start time. */
public class CloudPartInfoFile implements Comparable<CloudPartInfoFile> {
    private int position;
    private String startTime;
    private String endTime;
    private boolean cloud;
    private String downloadPath;
    private String fileId;
    private String keyCheckSum;
    private String picUrl;

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public boolean isCloud() { return cloud; }
    public void setCloud(boolean cloud) { this.cloud = cloud; }
    public String getDownloadPath() { return downloadPath; }
    public void setDownloadPath(String downloadPath) { this.downloadPath = downloadPath; }
    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public String getKeyCheckSum() { return keyCheckSum; }
    public void setKeyCheckSum(String keyCheckSum) { this.keyCheckSum = keyCheckSum; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }

    @Override
    public int compareTo(CloudPartInfoFile other) {
        String a = startTime == null ? "" : startTime;
        String b = other.startTime == null ? "" : other.startTime;
        return a.compareTo(b);
    }
}
