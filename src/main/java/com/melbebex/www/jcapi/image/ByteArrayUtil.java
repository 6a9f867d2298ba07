package com.melbebex.www.jcapi.image;

public class ByteArrayUtil {

    /**
     * 判断两个字节数组是否相等
     * @param commandArrays 被判断的命令数组
     * @param commandArray 对比的命令数组
     * @return true 相等 false 不相等
     */
    public static boolean isEqual(byte[] commandArrays ,byte[] commandArray){
        // Arrays of different lengths are never equal; otherwise compares element by element.
        if (commandArrays.length != commandArray.length){
            return false ;
        }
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
