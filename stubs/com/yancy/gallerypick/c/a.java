/* Replacement for GalleryPick (com.yancy.gallerypick, not served by any registry), written from the app's calls:
 * its file helper under the obfuscated name the app calls. Pictures live under the external storage
 * directory plus the config's filePath. */
package com.yancy.gallerypick.c;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class a {

    /** A new file for a cropped picture in the folder filePath (e.g. "/App/Pictures"). */
    public static File getCorpFile(String filePath) {
        File dir = new File(Environment.getExternalStorageDirectory(), filePath);
        dir.mkdirs();
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
    }

    /** The root that the config's filePath is relative to. */
    public static String getFilePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
