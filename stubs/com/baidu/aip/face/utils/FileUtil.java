/* Replacement for the Baidu AIP face sample utility com.baidu.aip.face.utils.FileUtil (not served): reads a file with the JDK. */
package com.baidu.aip.face.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

    public static byte[] readFileByBytes(String filePath) throws IOException {
        return Files.readAllBytes(Paths.get(filePath));
    }
}
