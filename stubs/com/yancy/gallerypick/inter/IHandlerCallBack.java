/* Replacement for GalleryPick (com.yancy.gallerypick, not served by any registry), written from the app's calls:
 * what a pick reports back, on the main thread. */
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
