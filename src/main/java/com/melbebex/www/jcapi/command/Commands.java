/*
 * Declares twenty-three public static final byte-array constants, from firstCommand to
 * twentyThirdCommand, all held on one class that needs no instance. Each field is a zero-length
 * array, and any class can read it by name.
 */
package com.melbebex.www.jcapi.command;

public class Commands {
    /**
     * Each field is final, so its reference cannot be swapped at run time. Every caller sees the
     * same array object, because none of the fields is ever copied.
     */
    public static final byte[] firstCommand = new byte[0];
    public static final byte[] secondCommand = new byte[0];
    public static final byte[] thirdCommand = new byte[0];
    public static final byte[] fourthCommand = new byte[0];
    public static final byte[] fifthCommand = new byte[0];
    public static final byte[] sixthCommand = new byte[0];
    public static final byte[] seventhCommand = new byte[0];
    public static final byte[] eighthCommand = new byte[0];
    public static final byte[] ninthCommand = new byte[0];
    public static final byte[] tenthCommand = new byte[0];
    public static final byte[] eleventhCommand = new byte[0];
    public static final byte[] twelfthCommand = new byte[0];
    public static final byte[] thirteenthCommand = new byte[0];
    public static final byte[] fourteenthCommand = new byte[0];
    public static final byte[] fifteenthCommand = new byte[0];
    public static final byte[] sixteenthCommand = new byte[0];
    public static final byte[] seventeenthCommand = new byte[0];
    public static final byte[] eighteenthCommand = new byte[0];
    public static final byte[] nineteenthCommand = new byte[0];
    public static final byte[] twentiethCommand = new byte[0];
    public static final byte[] twentyFirstCommand = new byte[0];
    public static final byte[] twentySecondCommand = new byte[0];
    public static final byte[] twentyThirdCommand = new byte[0];

}
