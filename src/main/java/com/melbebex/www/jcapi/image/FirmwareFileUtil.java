/*
 * Reads an entire file from a path into a byte array sized by the stream's available() count,
 * logging the resulting length. It returns null when the file does not exist or when an
 * IOException occurs. For a non-empty file, the loop keeps polling available() until it reports a
 * nonzero count.
 */
package com.melbebex.www.jcapi.image;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FirmwareFileUtil {

    /**
     * firmware file parsing
     */
    public static byte[] FileParsing(Context context, String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    int length = 0;
                    while (length == 0 && file.length() > 0) {
                        length = fileInputStream.available();
                    }
                    byte[] data = new byte[length];
                    fileInputStream.read(data);
                    Log.d("FirmwareFileParsingUtil", "文件长度: " + data.length );
                    return data;
                }
            }
        } catch (IOException e) {
            Log.d("FirmwareFileParsingUtil", "FileParsing: " + e.getMessage());
        }
        return null;
    }

}
