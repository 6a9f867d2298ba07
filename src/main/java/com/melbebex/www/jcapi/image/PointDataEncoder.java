package com.melbebex.www.jcapi.image;

import java.util.List;

/**
 * 点打印数据工具类
 */
public class PointDataEncoder {

    /**
     * 获取点阵打印指令打印坐标,每个坐标点占两个字节
     * @param pointList 指定行灰度值坐标点
     * @return 位图点阵坐标字节数组
     */
    public static byte[] getPointByCoordinates(List<BitmapUtils.GrayPoint> pointList) {
        // 最多处理576个打印点
        int max = Math.min(pointList.size(), 576);
        // 坐标字节数组大小为2*点数
        byte[] coordinates = new byte[max * 2];

        // The array is sized by the capped point count, so it holds exactly the first 576 points
        // at most. Each x takes two bytes, high byte first. For example, 300 gives
        // 0x01,0x2C and 200 gives 0x00,0xC8.
        for (int i = 0; i < max; i++) {
            BitmapUtils.GrayPoint point = pointList.get(i);
            int x = point.getX();
            byte[] hex = ByteUtils.getHexByOctal(x);
            // 横坐标大于255
            if (x > 255) {
                coordinates[2 * i] = hex[0];
                coordinates[2 * i + 1] = hex[1];
            } else {
                coordinates[2 * i] = 0;
                coordinates[2 * i + 1] = hex[0];
            }
        }
        return coordinates;
    }

    /**
     * 获取点阵打印机打印坐标处元数据
     * @param pointList 指定行灰度值坐标点
     * @return 有打印点为1，无打印点为0
     */
    public static byte[] getPointByData(List<BitmapUtils.GrayPoint> pointList) {
        // 元数据字节数组长度为点数，上限576
        int max = Math.min(pointList.size(), 576);
        byte[] pointData = new byte[max];
        for (int i = 0; i < max; i++) {
            // Gray 0 is the dark-point marker set by getGrayPointInLine, so only those points
            // become 1.
            pointData[i] = (byte) (pointList.get(i).getGray() == 0 ? 1 : 0);
        }
        return pointData;
    }

}
