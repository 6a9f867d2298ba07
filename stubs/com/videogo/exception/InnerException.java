/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.exception;

/** Local failure (e.g. saving a captured picture). */
public class InnerException extends BaseException {
    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
