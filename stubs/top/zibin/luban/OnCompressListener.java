/* Replacement for Luban (top.zibin.luban, not served by any registry): the callbacks of one compression,
 * written from the app's calls. All three are called on the main thread. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
