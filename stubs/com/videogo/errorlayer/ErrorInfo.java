/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.errorlayer;

/** Error code and text carried by BaseException.getObject() and by the player's failure messages. */
public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
