/*
 * Two helpers for EZ camera work: picking one channel from an EZDeviceInfo by index with bounds
 * checks, and writing a captured Bitmap to a JPEG file with I/O failures turned into
 * InnerException.
 */
package com.garvevel.utils;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 萤石摄像头工具类
 */
public class CameraUtils {

    /**
     * 取设备下第 cameraIndex 个通道（从 0 开始），没有时返回 null
     */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameraInfoList = deviceInfo.getCameraInfoList();
        // A null list, a negative index or an index at or past the size all give null; on a
        // two-channel device index 1 returns the second entry and index 2 returns null.
        if (cameraInfoList != null && cameraIndex >= 0 && cameraInfoList.size() > cameraIndex) {
            return cameraInfoList.get(cameraIndex);
        }
        return null;
    }

    /**
     * 把抓图保存为 JPEG 文件（目录不存在时创建），写入失败抛出 InnerException
     */
    public static void saveCapturePictrue(String filePath, Bitmap bitmap) throws InnerException {
        FileOutputStream out = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // If the directory cannot be created, opening the stream below fails and ends in
                // the InnerException.
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // Every IOException, including FileNotFoundException from the FileOutputStream
            // constructor, is rethrown as InnerException with code -1 and the original message.
            throw new InnerException("保存图片失败：" + e.getMessage(), -1);
        } finally {
            if (out != null) {
                try {
                    // close runs in finally, so the stream is released on both success and
                    // failure; a failing close is only printed and does not replace the outcome.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
