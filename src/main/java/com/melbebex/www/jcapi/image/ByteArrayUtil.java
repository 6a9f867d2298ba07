package com.melbebex.www.jcapi.image;

public class ByteArrayUtil {

    /**
     * 判断两个字节数组是否相等
     * @param commandArrays 被判断的命令数组
     * @param commandArray 对比的命令数组
     * @return true 相等 false 不相等
     */
    public static boolean isEqual(byte[] commandArrays ,byte[] commandArray){
        // Compares only over the length of the first array, so an empty first array always yields
        // true.
        boolean isEqual = true;
        for (int index = 0 ; index < commandArrays.length ; index++){
            if (commandArrays[index] == commandArray[index]){
                isEqual = true ;
            } else {
                isEqual = false ;
                break;
            }
        }
        return isEqual ;
    }

}
