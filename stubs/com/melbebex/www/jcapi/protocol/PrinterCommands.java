/*
 * Stand-in for the missing protocol constants of the vendored Bluetooth label-printer SDK (a
 * device protocol; not served by any registry). The printer's real byte values are NOT known:
 * every value below is a made-up placeholder. They are shaped like the frames that
 * BluetoothPrinter builds itself (55 55, command, length, value, XOR of command..value, AA AA)
 * but use command codes that BluetoothPrinter never uses (0x70-0x74 for what the app sends,
 * 0xB0-0xBE for what the printer answers), so every constant is distinct and none can be found
 * inside another packet. A real printer will not understand them; the printer stand-in
 * com.melbebex.www.jcapi.stub.FakeLabelPrinter speaks them.
 */
package com.melbebex.www.jcapi.protocol;

public class PrinterCommands {

    // ---- sent by the app ----
    public static final byte[] HANDSHAKE = frame(0x70, 0x01);
    public static final byte[] PAGE_COUNT_HEADER = frame(0x71, 0x01);
    public static final byte[] PRINT_STATUS_QUERY = frame(0x72, 0x01);
    public static final byte[] PHOTOELECTRIC_QUERY = frame(0x73, 0x01);
    public static final byte[] CANCEL_JOB = frame(0x74, 0x01);

    // ---- answered by the printer ----
    public static final byte[] HANDSHAKE_RESPONSE = frame(0xB0, 0x01);
    public static final byte[] PAGE_COUNT_READY = frame(0xB1, 0x01);
    public static final byte[] PAGE_COUNT_BUSY = frame(0xB1, 0x00);
    public static final byte[] PAGE_LENGTH_ACK = frame(0xB2, 0x01);
    public static final byte[] JOB_END_ACK = frame(0xB3, 0x01);
    public static final byte[] PRINT_STATUS_OK = frame(0xB4, 0x01);
    public static final byte[] PRINT_STATUS_FAIL = frame(0xB4, 0x00);
    public static final byte[] DENSITY_ACK = frame(0xB5, 0x01);
    public static final byte[] SPEED_ACK = frame(0xB6, 0x01);
    public static final byte[] LABEL_TYPE_ACK = frame(0xB7, 0x01);
    public static final byte[] LANGUAGE_ACK = frame(0xB8, 0x01);
    public static final byte[] AUTO_SHUTDOWN_ACK = frame(0xB9, 0x01);
    public static final byte[] RESET_ACK = frame(0xBA, 0x01);
    public static final byte[] PHOTOELECTRIC_END = frame(0xBB, 0x01);
    public static final byte[] PAGE_END_ACK = frame(0xBC, 0x01);
    public static final byte[] PAGE_END_BUSY = frame(0xBC, 0x00);
    public static final byte[] FIRMWARE_COMPLETE = frame(0xBD, 0x01);
    public static final byte[] CANCEL_JOB_ACK = frame(0xBE, 0x01);

    private static byte[] frame(int command, int value) {
        return new byte[]{
                0x55, 0x55, (byte) command, 0x01, (byte) value, (byte) (command ^ 0x01 ^ value), (byte) 0xAA, (byte) 0xAA
        };
    }
}
