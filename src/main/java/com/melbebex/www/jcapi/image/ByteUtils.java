/*
 * Byte helpers for print data. They turn a coordinate into big-endian bytes of minimal length,
 * pack a run of 0/1 flags into 8-bit integers, split an int into four bytes and read a byte as
 * unsigned. packBits works through splitIntoChunks, then takeChunks, then padSubstring.
 */
package com.melbebex.www.jcapi.image;

import java.util.ArrayList;
import java.util.List;

/**
 * 字节数组工具类
 */
public class ByteUtils {

    /**
     * 根据打印坐标获取对应打印字节数组
     */
    public static byte[] getHexByOctal(int x) {
        // 获取位图坐标16进制表示
        String hexString = Integer.toHexString(x);
        // 若16进制为单字节规范位，两位一组
        if (hexString.length()%2!=0) {
            // An odd digit count gets a leading zero, so 300 gives "12c", then "012c", then bytes
            // 0x01 and 0x2C, and 0 gives one zero byte.
            hexString = "0" + hexString;
        }
        // 16进制2位一组转换成字节数组
        byte[] hexByte = new byte[hexString.length() / 2];
        for (int i = 0; i < hexByte.length; i++) {
            hexByte[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return hexByte;
    }

    public static List<Integer> packBits(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte singleByte:data) {
            // Each byte is appended in decimal, so the input must hold only 0 and 1, or the base-2
            // parse fails or the chunks shift.
            builder.append(singleByte);
        }
        String input = builder.toString();
        int chunkSize = 8;
        List<String> parts = splitIntoChunks(input, chunkSize);
        List<Integer> lastList = new ArrayList<>();

        for (int i = 0, partsSize = parts.size(); i < partsSize; i++) {
            // Ten flags 1011001110 give the chunks "10110011" = 179 and a padded "00000010" = 2,
            // and empty input gives an empty list.
            lastList.add(Integer.parseInt(parts.get(i), 2));
        }
        return lastList;
    }
    private static List<String> splitIntoChunks(String input, int desiredChunkSize){
        int length = input.length();
        int reminder = length % desiredChunkSize;
        int numberOfChunks = length / desiredChunkSize;

        // This rounds up, so a short final chunk still gets its own entry.
        if(reminder != 0) {
            numberOfChunks++;
        }

        return takeChunks(input, desiredChunkSize, numberOfChunks);
    }
    private static List<String> takeChunks(String input, int desiredChunkSize, int numberOfChunks){
        List<String> chunks = new ArrayList<>();

        for(int i=0; i<numberOfChunks; i++){
            int start = i * desiredChunkSize;
            int end = (i + 1) * desiredChunkSize;
            chunks.add( padSubstring(input, start, end, desiredChunkSize) );
        }

        return chunks;
    }
    private static String padSubstring(String input, int start, int end, int desiredSize){
        // takeChunks never starts past the end, because the chunk count is a ceiling, so this null
        // branch is not reached from packBits.
        if(start > input.length()){
            return null;
        }else if(end <= input.length()){
            return input.substring(start, end);
        }else{
            StringBuilder builder = new StringBuilder( input.substring(start, input.length()) );
            int length = desiredSize - input.substring(start, input.length()).length();

            for(int i=0; i<length; i++){
                // Zeros go in front, so the leftover bits of a short last chunk become the
                // low-order bits.
                builder.insert(0, "0");
            }
            return builder.toString();
        }
    }

    /**
     * int到byte[] 由高位到低位
     * @param i 需要转换为byte数组的整行值。
     * @return byte数组
     */
    public static byte[] int2ByteArray(int i) {

        byte[] result = new byte[4];
        // Most significant byte first, so 300 gives 0, 0, 1, 44.
        result[0] = (byte)((i >> 24) & 0xFF);
        result[1] = (byte)((i >> 16) & 0xFF);
        result[2] = (byte)((i >> 8) & 0xFF);
        result[3] = (byte)(i & 0xFF);
        return result;
    }

    /**
     * byte 转无符号int
     * @param b 单字节
     * @return 整型
     */
    public static int byte2int(byte b) {
        // Masking drops the sign extension, so -1 becomes 255.
        return b&0xFF;
    }
}
