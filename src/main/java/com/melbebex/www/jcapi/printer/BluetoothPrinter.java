/*
 * Drives a Bluetooth label printer over an RFCOMM socket: it connects and handshakes, reads and
 * writes printer settings, draws label pages on an Android Canvas and streams them to the printer
 * as compressed line packets. Every packet starts with 55 55, ends with AA AA and carries an XOR
 * checksum. Most exchanges write a packet, poll available() for up to 500 ms, read once into a
 * 20-byte buffer and search that buffer with containsSequence. A job runs startJob, then
 * startPage, draw calls and endPage, then commitJob and finally endJob. Page geometry, cached
 * settings, deviceType and the row-merging state are static, so all instances share them.
 */
package com.melbebex.www.jcapi.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.melbebex.www.jcapi.image.BarcodeUtil;
import com.melbebex.www.jcapi.image.BarcodeUtils;
import com.melbebex.www.jcapi.image.BitmapUtils;
import com.melbebex.www.jcapi.image.BitmapUtils.GrayPoint;
import com.melbebex.www.jcapi.image.ByteArrayUtil;
import com.melbebex.www.jcapi.image.ByteUtils;
import com.melbebex.www.jcapi.image.FirmwareFileUtil;
import com.melbebex.www.jcapi.image.PointDataEncoder;
import com.melbebex.www.jcapi.image.ThreadPoolUtil;
import com.melbebex.www.jcapi.protocol.PrinterCommands;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 用于实现标签打印机的操作功能。
 */
class BluetoothPrinter {

    /** 上下文 **/
    private final Context context;
    /** 打印机状态回调 **/
    private final PrinterManager.PrinterCallback listener;

    /**
     * The socket and its two streams are set together by the open methods. isConnection and
     * cancelJob require all three to be non-null before they talk to the printer. close and
     * closeSocket close the socket but keep these references.
     */
    private BluetoothSocket socket = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    /**
     * sendUpdateFirmwareRequest sets this to true when it starts, and stopUpdateFirmwareRequest
     * clears it. The update loop tests it before each step, so a stop takes effect only after the
     * write in progress finishes.
     */
    private boolean firmwareUpdating;

    private static double pageWidth;
    private static double pageHeight;
    /**
     * Origins subtracted from every x or y before conversion to dots. The Alt pair applies when
     * labelType is 2 and the other pair otherwise. startJob sets all four to 0, and printPreview
     * multiplies them by 8.
     */
    private static double leftOffset;
    private static double leftOffsetAlt;
    private static double topOffset;
    private static double topOffsetAlt;
    /**
     * Size of the bitmaps actually sent. commitJob sets it from the page size and swaps width and
     * height for 90 and 270 degree jobs, because endPage has rotated those pages. printPages
     * passes it to bitmapToPackets and sends scaledHeight as the page length.
     */
    private static double scaledHeight;
    private static double scaledWidth;
    /**
     * One-based number of the 200-row segment whose acknowledgement is awaited. Each page send
     * resets it to 1 and raises it after every acknowledged segment. buildPageCommand turns it
     * into the last row of that segment.
     */
    private static int segmentIndex = 1;
    /**
     * Link state shared by every instance, updated by isConnection, handshake, the open methods
     * and close. queryStatus and sendUpdateFirmwareRequest store the result of isConnection in a
     * local variable of the same name instead.
     */
    private static boolean connected = false;
    /**
     * Model reported by the printer, read by getDeviceType during the handshake; it stays at 1
     * when no reply matches. Value 2 caps density at 3, limits the cross side to 12 mm, uses the
     * 6-point limit in buildLinePacket and lets cancelJob send its command. Any value other than 1
     * sends only the first page, with a copies packet and a progress thread.
     */
    private static int deviceType = 1;

    /**
     * Settings cached from the last successful query, -1 until one succeeds. parseStatus leaves a
     * field unchanged when no reply matches, so a getter may return an older value.
     */
    private static int printDensity = -1;
    private static int printSpeed = -1;
    private static int labelType = -1;
    private static int languageType = -1;
    private static int autoShutdownTime = -1;
    /**
     * Each version is built as major + minor / 100 from two reply bytes, so bytes worth 2 and 5
     * read as 2.05. The value -1.0 means the version was never read.
     */
    private static double softWareVersion = -1.0;
    private static double hardWareVersion = -1.0;
    /**
     * Serial number made of five reply bytes joined with "-"; it stays empty until getDeviceSn
     * succeeds.
     */
    private static String deviceSn = "";
    private static int electricity = -1;

    /**
     * Bitmap that the draw methods paint into through canvas. startPage creates it; endPage moves
     * it into pages and sets it to null, so calling endPage again without a new startPage adds
     * nothing.
     */
    private static Bitmap currentPage;// 当前页面的Bitmap对象
    /**
     * startJob creates this canvas with no target, and startPage binds it to currentPage. Only
     * drawText checks it for null, so startJob and startPage must both run before any other draw
     * call.
     */
    private static Canvas canvas;// 当前页面的canvas对象
    /**
     * Finished pages of the current job; startJob replaces the list. startPage clears it, so only
     * pages ended since the last startPage are sent.
     */
    private static List<Bitmap> pages;// 页面列表

    /**
     * Number of copies committed, used to track progress. commitJob adds its copies argument
     * before any check, and startJob resets it only for deviceType 2. printLoop ends when the
     * printer reports this many printed.
     */
    private int pageCount;

    /**
     * True from startJob until the first commitJob, which then runs the connection check and the
     * print-status query. Later commits of the same job skip both.
     */
    private boolean jobStarted;
    /**
     * Outcome of the setup in startJob; while it is false, commitJob sends nothing and returns
     * false.
     */
    private static boolean ready;
    /**
     * Result of the latest commitJob; endJob reports success only when this is also true.
     */
    private boolean jobResult = false;

    /**
     * Progress listener stored by the two-argument commitJob. The one-argument version keeps
     * whatever was stored before, and every use checks for null.
     */
    private PrinterManager.PrintJobListener callback = null;
    /**
     * cancelJob raises this when a PrintThread exists, and printLoop polls it at the top of each
     * round. printPages lowers it before each threaded send.
     */
    private boolean cancelled = false;

    // 打印线程对象
    BluetoothPrinter.PrintThread printThread = null;

    /**
     * Row-merging state kept across calls to bitmapLineToBytes. grayPointLines holds the full
     * point data of the row that opened the current run, lineIndex that row's number, currentLine
     * its black points (null when no run is open), and lineRepeat the run length. Runs close at
     * every 200-row segment end, so lineRepeat stays between 1 and 200.
     */
    private static List<List<GrayPoint>> grayPointLines;
    private static int lineIndex; // 行索引
    private static List<GrayPoint> currentLine = null; // 记录当前的打印数据
    private static int lineRepeat = 1; // 记录当前行重复的次数
    /**
     * Page orientation in degrees, set by startJob. startPage and printPreview handle only 0, 90,
     * 180 and 270, while endPage rotates by any non-zero value.
     */
    private static int rotation = 0;


    /**
     * Stores the context and the status listener; no Bluetooth work happens until an open method
     * is called.
     */
    BluetoothPrinter(Context context, PrinterManager.PrinterCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 判断蓝牙打印机的连接状态
     *
     * @return true/false 是否连接成功/连接失败
     */
    protected boolean isConnection() {
        // Live check: the socket and streams must exist, the printer must answer a handshake
        // within two attempts, and the adapter must still be enabled. Every setter, every getter,
        // getPrinterAdvancedParameters and the first commit of a job call this first, so each of
        // them costs one extra round trip.
        if (socket != null && outputStream != null && inputStream != null) {
            try {
                // Cleared first, so a failed exchange or an IOException leaves the shared flag
                // false.
                connected = false;
                // 发送握手包
                byte[] message = new byte[20];
                byte[] response = sendCommandRetry(2, message, PrinterCommands.HANDSHAKE);
                if (containsSequence(response, PrinterCommands.HANDSHAKE_RESPONSE)) {
                    connected = true;
                } else {
                    // A battery report received instead of the handshake answer also proves the
                    // link, and parseElectricity notifies the listener as a side effect.
                    if (parseElectricity(response)) {
                        connected = true;
                    }
                }
            } catch (IOException e) {
                connected = false;
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // If the adapter is switched off, the result is false even when the printer replied.
            return bluetoothAdapter.isEnabled() && connected;
        } else {
            return false;
        }
    }

    /**
     * 电量回调, 如果有电量包回调, 则返回true
     * @param resp 查询返回
     * @return 是否包含电量包
     */
    private boolean parseElectricity(byte[] resp) {
        // Searches the reply for the battery packet of each level from 0 to 4 and reports the
        // first one found through electricityChange. For level 3 the packet is 55 55 4A 01 03 48
        // AA AA. The static electricity field is not touched here; only parseStatus sets it.
        if (containsSequence(resp, buildStatusReply(9,0))) {
            this.listener.electricityChange(0);
        } else if (containsSequence(resp, buildStatusReply(9,1))) {
            this.listener.electricityChange(1);
        } else if (containsSequence(resp, buildStatusReply(9,2))) {
            this.listener.electricityChange(2);
        } else if (containsSequence(resp, buildStatusReply(9,3))) {
            this.listener.electricityChange(3);
        } else if (containsSequence(resp, buildStatusReply(9,4))) {
            this.listener.electricityChange(4);
        } else {
            return false;
        }
        return true;
    }

    /** Lets Looper.loop on this thread return once the messages already queued are handled. */
    private static void quitCurrentLooper() {
        // quitSafely exists from API 18. Older releases fall back to quit, which also drops
        // pending messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Looper.myLooper().quitSafely();
        } else {
            Looper.myLooper().quit();
        }
    }

    /** The SPP UUID. */
    private static UUID sppUuid() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /**
     * 连接蓝牙打印机
     *
     * @param device 蓝牙设备
     * @return true/false 成功/失败
     */
    protected boolean openPrinter(BluetoothDevice device) {
        // Only devices whose bond state is not BOND_NONE are tried. For any other device nothing
        // happens and the shared connected flag is returned, which may still be true from an
        // earlier link. An old socket is closed first, connect blocks the calling thread, and
        // handshake decides the result and fires onConnectSuccess or onConnectFail.
        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
            try {
                if (socket != null) {
                    socket.close();
                }
                socket = device.createRfcommSocketToServiceRecord(BluetoothPrinter.sppUuid());
                socket.connect();
                if (socket.isConnected()) {
                    this.outputStream = socket.getOutputStream();
                    this.inputStream = socket.getInputStream();

                    // 握手
                    handshake();
                } else {
                    this.listener.onConnectFail();
                    return false;
                }
            } catch (Exception e) {
                this.listener.onConnectFail();
                connected = false;
                e.printStackTrace();
            }
        }
        // Holds whatever handshake or the catch block set.
        return connected;
    }

    /**
     * 通过蓝牙地址连接打印机
     *
     * @param address 打印机Address
     * @return true/false 成功/失败
     */
    protected boolean openPrinterByAddress(String address) {
        // Same steps as openPrinter after resolving the address. A malformed address makes
        // getRemoteDevice throw before the try block is reached.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
            try {
                if (socket != null) {
                    socket.close();
                }
                socket = device.createRfcommSocketToServiceRecord(BluetoothPrinter.sppUuid());
                socket.connect();
                if (socket.isConnected()) {
                    this.outputStream = socket.getOutputStream();
                    this.inputStream = socket.getInputStream();

                    // 握手
                    handshake();
                } else {
                    this.listener.onConnectFail();
                    return false;
                }
            } catch (Exception e) {
                this.listener.onConnectFail();
                connected = false;
                e.printStackTrace();
            }
        }
        return connected;
    }

    /**
     * 使用单线程池通过蓝牙地址连接打印机
     *
     * @param address 打印机Address
     */
    protected void openPrinterByAddressAsync(String address) {
        // Runs the connect and handshake of openPrinterByAddress on a single-thread pool and
        // reports only through the listener. The bond check runs on the caller's thread, so an
        // unbonded device produces no callback at all.
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
            ThreadPoolExecutor threadPool = ThreadPoolUtil.getSingleThreadPool();
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        socket = device.createRfcommSocketToServiceRecord(BluetoothPrinter.sppUuid());
                        socket.connect();
                        if (!socket.isConnected()) {
                            listener.onConnectFail();
                        }
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        // 握手
                        Looper.prepare();
                        handshake();
                        // The Looper prepared before handshake lets its callbacks run on this pool
                        // thread. Quitting before loop makes Looper.loop process the messages
                        // already queued and then return, which frees the thread.
                        quitCurrentLooper();
                        Looper.loop();
                    } catch (Exception e) {
                        Looper.prepare();
                        listener.onConnectFail();
                        quitCurrentLooper();
                        Looper.loop();
                        e.printStackTrace();
                    }
                }
            });
            // shutdown lets the submitted task finish and only refuses new submissions.
            threadPool.shutdown();
        }
    }

    /**
     * 关闭打印机
     */
    protected void close() {
        // Closes the socket and reports disConnect. A null socket only clears the flag, with no
        // callback.
        try {
            if (socket == null) {
                connected = false;
            } else {
                this.socket.close();
                this.listener.disConnect();
                connected = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开连接失败时关闭端口(无回调)
     */
    private void closeSocket() {
        // Closing variant for failed opens: it fires no disConnect callback, and when a socket
        // exists the caller sets connected itself.
        try {
            if (socket == null) {
                connected = false;
            } else {
                this.socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取打印机残留数据
     * 如果输入流存在残留数据, 则读出并抛弃, 返回新的缓冲区
     *
     * @return result
     * @throws IOException exception
     */
    private byte[] readResponse(byte[] result) throws IOException {
        // Drains unsolicited bytes, such as battery reports, before a command is written, so they
        // are not taken for its answer. When bytes are pending, one read goes into the given
        // buffer and a fresh zeroed 20-byte buffer is returned; otherwise the same buffer comes
        // back. Bytes beyond that one read stay queued.
        if (this.inputStream.available() > 0) {
            inputStream.read(result);
            result = new byte[20];
        }
        return result;
    }

    /**
     * 打开端口时用于校验打印机状态是否可用
     */
    private void handshake() {
        // Confirms a new link. On the handshake answer it sets connected, fires onConnectSuccess,
        // records any battery report and reads the model through getDeviceType, which runs its own
        // isConnection handshake before query 7. Any other answer, or an IOException, closes the
        // socket quietly and fires onConnectFail. deviceType is read here because startJob and
        // packet building branch on it.
        try {
            // 发送握手包
            byte[] message = new byte[20];
            byte[] response = sendCommand(message, PrinterCommands.HANDSHAKE);
            if (containsSequence(response, PrinterCommands.HANDSHAKE_RESPONSE)) {
                connected = true;
                this.listener.onConnectSuccess();
                // 解析电量包
                parseElectricity(response);
                // 获取设备型号
                getDeviceType();
            } else {
                closeSocket();
                this.listener.onConnectFail();
                connected = false;
            }
        } catch (IOException e) {
            // 断开连接
            closeSocket();
            this.listener.onConnectFail();
            connected = false;
        }
    }

    /**
     * 用于设置标签机的打印浓度
     *
     * @param level 打印浓度
     * @return true/false 成功/失败
     */
    protected boolean setPrintDensity(int level) {
        // The command is 55 55 21 01 level checksum AA AA, with checksum = 0x21 ^ 0x01 ^ level;
        // level 3 gives 0x23. On deviceType 2 any level above 3, even out of range, becomes 3, so
        // 5 sends the level-3 packet. Levels outside 1 to 5 then return false without any I/O.
        // Success requires DENSITY_ACK in the reply.
        byte[] command = null;
        if (deviceType == 2 && level > 3) {
            level = 3;
        }
        Log.d("JCPrinter", "测试打印自检页后无法打印-设置打印浓度档位: " + level);
        // 设置为1档
        if (level == 1) {
            command = new byte[]{
                    0x55, 0x55, 0x21, 0x01, 0x01, 0x21, (byte) 0xAA, (byte) 0xAA
            };
        }// 设置为2档
        else if (level == 2) {
            command = new byte[]{
                    0x55, 0x55, 0x21, 0x01, 0x02, 0x22, (byte) 0xAA, (byte) 0xAA
            };
        }// 设置为3档
        else if (level == 3) {
            command = new byte[]{
                    0x55, 0x55, 0x21, 0x01, 0x03, 0x23, (byte) 0xAA, (byte) 0xAA
            };
        }// 设置为4档
        else if (level == 4) {
            command = new byte[]{
                    0x55, 0x55, 0x21, 0x01, 0x04, 0x24, (byte) 0xAA, (byte) 0xAA
            };
        }// 设置为5档
        else if (level == 5) {
            command = new byte[]{
                    0x55, 0x55, 0x21, 0x01, 0x05, 0x25, (byte) 0xAA, (byte) 0xAA
            };
        } else {
            return false;
        }

        try {
            if (isConnection()) {
                byte[] message = new byte[20];
                byte[] response = sendCommand(message, command);
                parseElectricity(response);// 解析电量包
                // containsSequence searches the whole 20-byte buffer, so the acknowledgement may
                // follow a battery packet in the same read.
                if (containsSequence(response, PrinterCommands.DENSITY_ACK)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用于设置标签机的打印速度
     *
     * @param level 打印速度
     * @return true/false 成功/失败
     */
    protected boolean setPrintSpeed(int level) {
        // Same framing with code 0x22 and levels 1 to 5; level 4 gives checksum 0x22 ^ 0x01 ^ 0x04
        // = 0x27. Success requires SPEED_ACK.
        byte[] command = null;
        // 设置为1档
        if (level == 1) {
            command = new byte[]{
                    0x55, 0x55, 0x22, 0x01, 0x01, 0x22, (byte) 0xAA, (byte) 0xAA
            };
        }// 设置为2档
        else if (level == 2) {
            command = new byte[]{
                    0x55, 0x55, 0x22, 0x01, 0x02, 0x21, (byte) 0xAA, (byte) 0xAA
            };
        }// 设置为3档
        else if (level == 3) {
            command = new byte[]{
                    0x55, 0x55, 0x22, 0x01, 0x03, 0x20, (byte) 0xAA, (byte) 0xAA
            };
        }// 设置为4档
        else if (level == 4) {
            command = new byte[]{
                    0x55, 0x55, 0x22, 0x01, 0x04, 0x27, (byte) 0xAA, (byte) 0xAA
            };
        }// 设置为5档
        else if (level == 5) {
            command = new byte[]{
                    0x55, 0x55, 0x22, 0x01, 0x05, 0x26, (byte) 0xAA, (byte) 0xAA
            };
        } else {
            return false;
        }
        try {
            if (isConnection()) {
                byte[] message = new byte[20];
                byte[] response = sendCommand(message, command);
                parseElectricity(response);// 解析电量包
                if (containsSequence(response, PrinterCommands.SPEED_ACK)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用于设置标签机的标签类型
     *
     * @param type 标签类型
     * @return true/false 成功/失败
     */
    protected boolean setLabelType(int type) {
        // Code 0x23 with types 1 to 3 and checksum 0x23 ^ 0x01 ^ type, so type 2 gives 0x20.
        // startJob depends on this acknowledgement for every deviceType other than 2.
        byte[] command = null;
        if (type == 1) {
            command = new byte[]{
                    0x55, 0x55, 0x23, 0x01, 0x01, 0x23, (byte) 0xAA, (byte) 0xAA
            };
        } else if (type == 2) {
            command = new byte[]{
                    0x55, 0x55, 0x23, 0x01, 0x02, 0x20, (byte) 0xAA, (byte) 0xAA
            };
        } else if (type == 3) {
            command = new byte[]{
                    0x55, 0x55, 0x23, 0x01, 0x03, 0x21, (byte) 0xAA, (byte) 0xAA
            };
        } else {
            return false;
        }
        try {
            if (isConnection()) {
                byte[] message = new byte[20];
                byte[] response = sendCommand(message, command);
                parseElectricity(response);// 解析电量包
                if (containsSequence(response, PrinterCommands.LABEL_TYPE_ACK)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用于设置标签机的打印语言
     *
     * @param language 语言
     * @return true/false 成功/失败
     */
    protected boolean setPrintLanguage(int language) {
        // Code 0x26 with languages 1 or 2; language 2 gives checksum 0x26 ^ 0x01 ^ 0x02 = 0x25.
        byte[] command = null;
        if (language == 1) {
            command = new byte[]{
                    0x55, 0x55, 0x26, 0x01, 0x01, 0x26, (byte) 0xAA, (byte) 0xAA
            };
        } else if (language == 2) {
            command = new byte[]{
                    0x55, 0x55, 0x26, 0x01, 0x02, 0x25, (byte) 0xAA, (byte) 0xAA
            };
        } else {
            return false;
        }
        try {
            if (isConnection()) {
                byte[] message = new byte[20];
                byte[] response = sendCommand(message, command);
                parseElectricity(response);// 解析电量包
                if (containsSequence(response, PrinterCommands.LANGUAGE_ACK)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用于设置标签机的自动关机时间
     *
     * @param time 时间档位
     * @return true/false 成功/失败
     */
    protected boolean setPrinterAutoShutdownTime(int time) {
        // Code 0x27 with levels 1 to 4; level 3 gives checksum 0x27 ^ 0x01 ^ 0x03 = 0x25.
        byte[] command = null;
        if (time == 1) {
            command = new byte[]{
                    0x55, 0x55, 0x27, 0x01, 0x01, 0x27, (byte) 0xAA, (byte) 0xAA
            };
        } else if (time == 2) {
            command = new byte[]{
                    0x55, 0x55, 0x27, 0x01, 0x02, 0x24, (byte) 0xAA, (byte) 0xAA
            };
        } else if (time == 3) {
            command = new byte[]{
                    0x55, 0x55, 0x27, 0x01, 0x03, 0x25, (byte) 0xAA, (byte) 0xAA
            };
        } else if (time == 4) {
            command = new byte[]{
                    0x55, 0x55, 0x27, 0x01, 0x04, 0x22, (byte) 0xAA, (byte) 0xAA
            };
        } else {
            return false;
        }
        try {
            if (isConnection()) {
                byte[] message = new byte[20];
                byte[] response = sendCommand(message, command);
                parseElectricity(response);// 解析电量包
                if (containsSequence(response, PrinterCommands.AUTO_SHUTDOWN_ACK)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用于重置标签机
     *
     * @return true/false 成功/失败
     */
    protected boolean setPrinterReset() {
        // Fixed packet with code 0x28 and value 1, so the checksum is 0x28 ^ 0x01 ^ 0x01 = 0x28.
        // Success requires RESET_ACK.
        byte[] command = null;
        // 重置
        command = new byte[]{
                0x55, 0x55, 0x28, 0x01, 0x01, 0x28, (byte) 0xAA, (byte) 0xAA
        };
        try {
            if (isConnection()) {
                byte[] message = new byte[20];
                byte[] response = sendCommand(message, command);
                parseElectricity(response);// 解析电量包
                if (containsSequence(response, PrinterCommands.RESET_ACK)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用于获取标签机的打印浓度
     *
     * @return 打印浓度
     */
    protected int getPrintDensity() {
        // Each getter runs queryStatus with its own index and then returns the cached static
        // field, so a disconnected printer or an unmatched reply yields the earlier value or -1.
        // The indexes are 0 density, 1 speed, 2 label type, 5 language, 6 shutdown time, 7 model,
        // 8 software version, 9 battery, 10 serial and 11 hardware version.
        queryStatus(0);
        return printDensity;
    }

    /**
     * 用于获取标签机的打印速度
     *
     * @return 打印速度
     */
    protected int getPrintSpeed() {
        queryStatus(1);
        return printSpeed;
    }

    /**
     * 用于获取标签机的标签类型
     *
     * @return 标签类型
     */
    protected int getLabelType() {
        queryStatus(2);
        return labelType;
    }

    /**
     * 用于获取标签机的打印语言
     *
     * @return 打印语言
     */
    protected int getLanguageType() {
        queryStatus(5);
        return languageType;
    }

    /**
     * 用于获取标签机的自动关机时间
     *
     * @return 自动关机时间
     */
    protected int getAutoShutDownTime() {
        queryStatus(6);
        return autoShutdownTime;
    }

    /**
     * 用于获取标签机的设备型号
     *
     * @return 设备型号
     */
    protected int getDeviceType() {
        // handshake also calls this, so every connect refreshes deviceType.
        queryStatus(7);
        return deviceType;
    }

    /**
     * 用于获取标签机的软件版本
     *
     * @return 软件版本
     */
    protected double getSoftWareVersion() {
        queryStatus(8);
        return softWareVersion;
    }

    /**
     * 用于获取标签机的电池电量
     *
     * @return 电池电量
     */
    protected int getElectricity() {
        queryStatus(9);
        return electricity;
    }

    /**
     * 用于获取标签机的设备序列号
     *
     * @return 设备序列号
     */
    protected String getDeviceSn() {
        queryStatus(10);
        return deviceSn;
    }

    /**
     * 用于获取标签机的硬件版本
     *
     * @return 硬件版本
     */
    protected double getHardWareVersion() {
        queryStatus(11);
        return hardWareVersion;
    }

    /**
     * After the isConnection check, sends buildQueryCommand(index); index 7 sends 55 55 40 01 08
     * 49 AA AA. Battery packets in the reply go to the listener, except for index 9, whose reply
     * parseStatus stores in electricity. Indexes 8, 10 and 11 are decoded here at fixed offsets,
     * so those replies must start at the first byte of the buffer; parseStatus finds the others
     * anywhere in it. An IOException is only logged.
     */
    private void queryStatus(int index) {
        boolean connected = this.isConnection();
        try {
            if (connected) {
                byte[] message = new byte[20];
                byte[] response = sendCommand(message, buildQueryCommand(index));
                if (index != 9) {
                    parseElectricity(response);// 解析电量包
                }
                // Accepted software-version layout: 55 55 49, a length byte, major, minor, a
                // checksum equal to the XOR of bytes 2 to 5, then AA AA. Any other reply leaves
                // softWareVersion unchanged.
                if (index == 8) {
                    // 获取软件版本
                    if ((response[0] == (byte) 0x55) && (response[1] == (byte) 0x55) && response[2] == (byte) 0x49 &&
                            (response[7] == (byte) 0xAA) && (response[8] == (byte) 0xAA) && (response[6] == (byte) (response[2] ^ response[3] ^ response[4] ^ response[5]))) {
                        int major = ByteUtils.byte2int(response[4]);
                        int minor = ByteUtils.byte2int(response[5]);
                        softWareVersion = major + (minor / 100.00);
                    }
                } else if (index == 10) {
                    // 获取序列号
                    if ((response[0] == (byte) 0x55) && (response[1] == (byte) 0x55) && response[2] == (byte) 0x4B &&
                            (response[10] == (byte) 0xAA) && (response[11] == (byte) 0xAA) && (response[9] == (byte) (response[2] ^ response[3] ^ response[4] ^ response[5] ^ response[6] ^ response[7] ^ response[8]))) {
                        // Accepted serial layout: 55 55 4B, a length byte, five value bytes, a
                        // checksum equal to the XOR of bytes 2 to 8, then AA AA at bytes 10 and
                        // 11. Each value byte goes through ByteUtils.byte2int before joining.
                        deviceSn = ByteUtils.byte2int(response[4]) + "-" + ByteUtils.byte2int(response[5]) + "-" + ByteUtils.byte2int(response[6]) + "-" + ByteUtils.byte2int(response[7]) + "-" + ByteUtils.byte2int(response[8]);
                    }
                } else if (index == 11) {
                    // 获取硬件版本
                    if ((response[0] == (byte) 0x55) && (response[1] == (byte) 0x55) && response[2] == (byte) 0x4C &&
                            (response[7] == (byte) 0xAA) && (response[8] == (byte) 0xAA) && (response[6] == (byte) (response[2] ^ response[3] ^ response[4] ^ response[5]))) {
                        // Same layout as the software version, with code 0x4C.
                        int major = ByteUtils.byte2int(response[4]);
                        int minor = ByteUtils.byte2int(response[5]);
                        hardWareVersion = major + (minor / 100.00);
                    }
                } else {
                    parseStatus(index, response);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析标签机的状态
     *
     * @param index    状态索引
     * @param response 返回数据包
     */
    private void parseStatus(int index, byte[] response) {
        // Replies are compared with buildStatusReply(index, value), whose code is 0x41 + index.
        // The first match wins, and nothing changes when none matches.
        if (index == 0) {
            // 打印浓度
            if (containsSequence(response, buildStatusReply(index, 1))) {
                printDensity = 1;
            } else if (containsSequence(response, buildStatusReply(index, 2))) {
                printDensity = 2;
            } else if (containsSequence(response, buildStatusReply(index, 3))) {
                printDensity = 3;
            } else if (containsSequence(response, buildStatusReply(index, 4))) {
                printDensity = 4;
            } else if (containsSequence(response, buildStatusReply(index, 5))) {
                printDensity = 5;
            }
        } else if (index == 1) {
            // 打印速度
            if (containsSequence(response, buildStatusReply(index, 1))) {
                printSpeed = 1;
            } else if (containsSequence(response, buildStatusReply(index, 2))) {
                printSpeed = 2;
            } else if (containsSequence(response, buildStatusReply(index, 3))) {
                printSpeed = 3;
            }
        } else if (index == 2) {
            // 标签类型
            if (containsSequence(response, buildStatusReply(index, 1))) {
                labelType = 1;
            } else if (containsSequence(response, buildStatusReply(index, 2))) {
                labelType = 2;
            } else if (containsSequence(response, buildStatusReply(index, 3))) {
                labelType = 3;
            }
        } else if (index == 5) {
            // 打印语言
            if (containsSequence(response, buildStatusReply(index, 1))) {
                languageType = 1;
            } else if (containsSequence(response, buildStatusReply(index, 2))) {
                languageType = 2;
            }
        } else if (index == 6) {
            // 自动关机时间
            if (containsSequence(response, buildStatusReply(index, 1))) {
                autoShutdownTime = 1;
            } else if (containsSequence(response, buildStatusReply(index, 2))) {
                autoShutdownTime = 2;
            } else if (containsSequence(response, buildStatusReply(index, 3))) {
                autoShutdownTime = 3;
            } else if (containsSequence(response, buildStatusReply(index, 4))) {
                autoShutdownTime = 4;
            }
        } else if (index == 7) {
            // 设备型号
            if (containsSequence(response, buildStatusReply(index, 1))) {
                // A change here alters every later branch on deviceType, including startJob,
                // printPages and buildLinePacket.
                deviceType = 1;
            } else if (containsSequence(response, buildStatusReply(index, 2))) {
                deviceType = 2;
            } else if (containsSequence(response, buildStatusReply(index, 3))) {
                deviceType = 3;
            }
        } else if (index == 9) {
            // 电池电量
            if (containsSequence(response, buildStatusReply(index, 0))) {
                // Only index 9 replies reach this branch; it stores the level without calling the
                // listener.
                electricity = 0;
            } else if (containsSequence(response, buildStatusReply(index, 1))) {
                electricity = 1;
            } else if (containsSequence(response, buildStatusReply(index, 2))) {
                electricity = 2;
            } else if (containsSequence(response, buildStatusReply(index, 3))) {
                electricity = 3;
            } else if (containsSequence(response, buildStatusReply(index, 4))) {
                electricity = 4;
            }
        }
    }

    /**
     * 获取高级参数
     *
     * @param index 类型索引
     * @return 参数对象
     */
    protected PrinterParameters getPrinterAdvancedParameters(int index) {
        // Sends buildAdvancedQuery(index) and fills a fresh PrinterParameters. When not connected,
        // on an IOException or on an abnormal reply, the defaults come back: zeros, closingState 1
        // and powerLevel 4. Abnormal packets 55 55 DB 01 n, with n from 1 to 8, are reported as
        // codes 0 to 7. Only indexes 0 and 1 are decoded, at fixed offsets that assume the reply
        // starts the buffer.
        PrinterParameters printerParameters = new PrinterParameters();
        if (this.isConnection()) {
            try {
                byte[] message = new byte[20];
                byte[] response = sendCommand(message, buildAdvancedQuery(index));
                parseElectricity(response);// 解析电量包
                if (containsSequence(response, buildAbnormalReply(0))) {
                    this.listener.onAbnormalResponse(0);
                } else if (containsSequence(response, buildAbnormalReply(1))) {
                    this.listener.onAbnormalResponse(1);
                } else if (containsSequence(response, buildAbnormalReply(2))) {
                    this.listener.onAbnormalResponse(2);
                } else if (containsSequence(response, buildAbnormalReply(3))) {
                    this.listener.onAbnormalResponse(3);
                } else if (containsSequence(response, buildAbnormalReply(4))) {
                    this.listener.onAbnormalResponse(4);
                } else if (containsSequence(response, buildAbnormalReply(5))) {
                    this.listener.onAbnormalResponse(5);
                } else if (containsSequence(response, buildAbnormalReply(6))) {
                    this.listener.onAbnormalResponse(6);
                } else if (containsSequence(response, buildAbnormalReply(7))) {
                    this.listener.onAbnormalResponse(7);
                } else {
                    if (index == 0) {
                        // Each voltage is a big-endian pair divided by 100; a pair worth 1 and 164
                        // gives (1 * 256 + 164) / 100 = 4.20.
                        double batteryVoltage = (ByteUtils.byte2int(response[4]) * 256 + ByteUtils.byte2int(response[5])) / 100.00;
                        double reflectionVoltage = (ByteUtils.byte2int(response[6]) * 256 + ByteUtils.byte2int(response[7])) / 100.00;
                        double penetrationVoltage = (ByteUtils.byte2int(response[8]) * 256 + ByteUtils.byte2int(response[9])) / 100.00;
                        // Temperatures are sent with an offset of 50, so a byte worth 75 means 25.
                        int ambientTemperature = ByteUtils.byte2int(response[10]) - 50;
                        int movementTemperature = ByteUtils.byte2int(response[11]) - 50;
                        int closingState = ByteUtils.byte2int(response[12]);
                        int powerLevel = ByteUtils.byte2int(response[13]);
                        printerParameters.batteryVoltage = batteryVoltage;
                        printerParameters.reflectionVoltage = reflectionVoltage;
                        printerParameters.penetrationVoltage = penetrationVoltage;
                        printerParameters.ambientTemperature = ambientTemperature;
                        printerParameters.movementTemperature = movementTemperature;
                        printerParameters.closingState = closingState;
                        printerParameters.powerLevel = powerLevel;
                    } else if (index == 1) {
                        // Three big-endian 32-bit counters sit at bytes 4 to 7, 8 to 11 and 12 to
                        // 15. The third is summed in two steps but weights its bytes the same way.
                        int printQuantity = ByteUtils.byte2int(response[4]) * 256 * 256 * 256 + ByteUtils.byte2int(response[5]) * 256 * 256 + ByteUtils.byte2int(response[6]) * 256 + ByteUtils.byte2int(response[7]);
                        int paperDistance = ByteUtils.byte2int(response[8]) * 256 * 256 * 256 + ByteUtils.byte2int(response[9]) * 256 * 256 + ByteUtils.byte2int(response[10]) * 256 + ByteUtils.byte2int(response[11]);
                        int printDistanceHigh = (ByteUtils.byte2int(response[12]) * 256 * 256 * 256) + (ByteUtils.byte2int(response[13]) * 256 * 256) + ByteUtils.byte2int(response[14]) * 256;
                        int printDistance = ByteUtils.byte2int(response[15]) + printDistanceHigh;
                        printerParameters.printQuantity = printQuantity;
                        printerParameters.paperDistance = paperDistance;
                        printerParameters.printDistance = printDistance;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return printerParameters;
    }

    /**
     * 构建高级参数查询包
     */
    private static byte[] buildAdvancedQuery(int index) {
        // Layout is 55 55 DC 01 selector checksum AA AA, with selector 1 for index 0 and 2 for
        // index 1. Index 1 gives checksum 0xDC ^ 0x01 ^ 0x02 = 0xDF. Any other index leaves the
        // selector at 0.
        byte[] command = new byte[8];
        // 55 55 DC 01 0X ?? AA AA
        command[0] = 0x55;
        command[1] = 0x55;
        command[2] = (byte) 0xDC;
        command[3] = 0x01;
        if (index == 0) {
            command[4] = 0x01;
        } else if (index == 1) {
            command[4] = 0x02;
        }
        command[5] = (byte) (command[2] ^ command[3] ^ command[4]);
        command[6] = (byte) 0xAA;
        command[7] = (byte) 0xAA;
        return command;
    }

    /**
     * 构建状态应答包，用于比对查询结果
     */
    private static byte[] buildStatusReply(int index, int value) {
        // Builds the reply the printer is expected to send, for comparison.
        // For (9, 3) the result is 55 55 4A 01 03, checksum 0x4A ^ 0x01 ^ 0x03 = 0x48, AA AA.
        byte[] command = new byte[8];
        command[0] = 0x55;
        command[1] = 0x55;
        // Indexes 8, 10 and 11 have no case and leave the code byte at 0. An unlisted value leaves
        // byte 4 at 0, so (0, 9) builds the same packet as a value-0 reply.
        switch (index) {
            case 0:
                command[2] = 0x41;
                if (value == 1) {
                    command[4] = 0x01;
                } else if (value == 2) {
                    command[4] = 0x02;
                } else if (value == 3) {
                    command[4] = 0x03;
                } else if (value == 4) {
                    command[4] = 0x04;
                } else if (value == 5) {
                    command[4] = 0x05;
                }
                break;
            case 1:
                command[2] = 0x42;
                if (value == 1) {
                    command[4] = 0x01;
                } else if (value == 2) {
                    command[4] = 0x02;
                } else if (value == 3) {
                    command[4] = 0x03;
                }
                break;
            case 2:
                command[2] = 0x43;
                if (value == 1) {
                    command[4] = 0x01;
                } else if (value == 2) {
                    command[4] = 0x02;
                } else if (value == 3) {
                    command[4] = 0x03;
                }
                break;
            case 3:
                command[2] = 0x44;
                if (value == 1) {
                    command[4] = 0x01;
                } else if (value == 2) {
                    command[4] = 0x02;
                }
                break;
            case 4:
                command[2] = 0x45;
                if (value == 1) {
                    command[4] = 0x01;
                } else if (value == 2) {
                    command[4] = 0x02;
                }
                break;
            case 5:
                command[2] = 0x46;
                if (value == 1) {
                    command[4] = 0x01;
                } else if (value == 2) {
                    command[4] = 0x02;
                }
                break;
            case 6:
                command[2] = 0x47;
                if (value == 1) {
                    command[4] = 0x01;
                } else if (value == 2) {
                    command[4] = 0x02;
                } else if (value == 3) {
                    command[4] = 0x03;
                } else if (value == 4) {
                    command[4] = 0x04;
                }
                break;
            case 7:
                command[2] = 0x48;
                if (value == 1) {
                    command[4] = 0x01;
                } else if (value == 2) {
                    command[4] = 0x02;
                } else if (value == 3) {
                    command[4] = 0x03;
                }
                break;
            case 9:
                command[2] = 0x4A;
                if (value == 0) {
                    command[4] = 0x0;
                } else if (value == 1) {
                    command[4] = 0x1;
                } else if (value == 2) {
                    command[4] = 0x2;
                } else if (value == 3) {
                    command[4] = 0x3;
                } else if (value == 4) {
                    command[4] = 0x4;
                }
                break;
        }
        // The length byte and the checksum are filled after the switch, so every case shares them.
        command[3] = 0x01;
        command[5] = (byte) (command[2] ^ command[3] ^ command[4]);
        command[6] = (byte) 0xAA;
        command[7] = (byte) 0xAA;
        return command;
    }

    /**
     * 读取光电数据，直到收到结束包
     *
     * @return 原始字节列表
     */
    private List<Byte> readPhotoelectricBytes() {
        // Writes the photoelectric query once, then polls with no pause and no time limit,
        // appending every chunk read, until a single chunk contains PHOTOELECTRIC_END. The end
        // packet stays in the returned list. An IOException returns whatever was collected so far.
        List<Byte> result = new ArrayList<>();
        try {
            outputStream.write(PrinterCommands.PHOTOELECTRIC_QUERY);
            while (true) {
                if (inputStream.available() > 0) {
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    int size = buffer.length;
                    for (int k = 0; k < size; k++) {
                        result.add(buffer[k]);
                    }
                    if (containsSequence(buffer, PrinterCommands.PHOTOELECTRIC_END)) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the parsed photoelectric data
     *
     * @return four lists of values
     */
    protected List<List<Integer>> generatePhotoelectricData() {
        // Scans the raw bytes for 15-byte records: 55 55 60 08, eight data bytes, a checksum equal
        // to the XOR of bytes 2 to 11, then AA AA. Each valid record adds one big-endian 16-bit
        // value to each of the four lists, so the lists always have equal length. Any other byte
        // is dropped one at a time until a record lines up again. An empty read gives four empty
        // lists.
        List<List<Integer>> result = new ArrayList<>();
        List<Byte> bytes = readPhotoelectricBytes();
        List<Integer> data1 = new ArrayList<>();
        List<Integer> data2 = new ArrayList<>();
        List<Integer> data3 = new ArrayList<>();
        List<Integer> data4 = new ArrayList<>();
        int size = bytes.size();
        if (size != 0) {
            int index = 0;
            // index stays 0 and only size shrinks. Each pass removes at least one byte from the
            // front, so the loop ends when size reaches 0 and a candidate record always starts at
            // position 0. When fewer than 15 bytes remain, they are dropped one by one.
            while (index < size) {
                // 55 55 60 08 NNNN NNNN NNNN NNNN ?? AA AA
                if (bytes.get(0).byteValue() == 0x55 && 15 <= size) {
                    byte tag1 = bytes.get(2);
                    byte tag2 = bytes.get(3);
                    byte tag3 = bytes.get(4);
                    byte tag4 = bytes.get(5);
                    byte tag5 = bytes.get(6);
                    byte tag6 = bytes.get(7);
                    byte tag7 = bytes.get(8);
                    byte tag8 = bytes.get(9);
                    byte tag9 = bytes.get(10);
                    byte tag10 = bytes.get(11);
                    // The XOR of sign-extended bytes is itself a sign-extended byte value, so
                    // comparing it with the stored byte needs no cast.
                    boolean hasValid = bytes.get(1).byteValue() == 0x55 && tag1 == 0x60 && tag2 == 0x08 && bytes.get(12).byteValue() == (tag1 ^ tag2 ^ tag3 ^ tag4 ^ tag5 ^ tag6 ^ tag7 ^ tag8 ^ tag9 ^ tag10) && bytes.get(13).byteValue() == (byte) 0xAA && bytes.get(14).byteValue() == (byte) 0xAA;
                    if (hasValid) {
                        data1.add(ByteUtils.byte2int(tag3) * 256 + ByteUtils.byte2int(tag4));
                        data2.add(ByteUtils.byte2int(tag5) * 256 + ByteUtils.byte2int(tag6));
                        data3.add(ByteUtils.byte2int(tag7) * 256 + ByteUtils.byte2int(tag8));
                        data4.add(ByteUtils.byte2int(tag9) * 256 + ByteUtils.byte2int(tag10));
                        for (int i = 0; i < 15; i++) {
                            bytes.remove(0);
                        }
                        size = size - 15;
                    } else {
                        bytes.remove(0);
                        size = size - 1;
                    }
                } else {
                    bytes.remove(0);
                    size = size - 1;
                }
            }
        }
        result.add(data1);
        result.add(data2);
        result.add(data3);
        result.add(data4);
        return result;
    }

    /**
     * 发送命令，最多尝试reSend次
     *
     * @param reSend  次数
     * @param message 接收缓冲区
     * @param command 发送的命令
     * @return 返回结果
     * @throws IOException exception
     */
    private byte[] sendCommandRetry(int reSend, byte[] message, byte[] command) throws IOException {
        // Makes up to reSend attempts. Each one drains leftovers, writes the command and waits up
        // to 10 × 50 ms for input. When input arrives, one read fills the buffer and the loop
        // stops; otherwise the command is written again. A reply that arrives after the 500 ms
        // window is discarded as leftover at the next attempt. With no reply the zeroed buffer
        // comes back, so the caller's containsSequence check fails.
        byte[] response = message;
        for (int count = 0; count < reSend; count++) {
            response = readResponse(response);

            this.outputStream.write(command);

            // 有数据才继续读，没数据直接重发
            boolean requestSuccess = false;
            for (int checkCount = 0; checkCount < 10; checkCount++) {
                if (this.inputStream.available() > 0) {
                    requestSuccess = true;
                    break;
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (requestSuccess) {
                // 读取数据
                this.inputStream.read(response);
                break;
            }
        }
        return response;
    }

    /**
     * Send a command, retrying up to 5 times
     *
     * @param message receive buffer
     * @param command command to send
     * @return return result
     * @throws IOException exception
     */
    private byte[] sendCommand(byte[] message, byte[] command) throws IOException {
        // Same as sendCommandRetry with five attempts, so a silent printer costs about 2.5 s
        // before the zeroed buffer is returned.
        byte[] response = message;
        for (int count = 0; count < 5; count++) {
            response = readResponse(response);

            this.outputStream.write(command);

            // Only if there is data, keep reading, if there is no data, resend
            boolean requestSuccess = false;
            for (int checkCount = 0; checkCount < 10; checkCount++) {
                if (this.inputStream.available() > 0) {
                    requestSuccess = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (requestSuccess) {
                // 读取数据
                this.inputStream.read(response);
                break;
            }
        }
        return response;
    }

    /**
     * For deviceType 1, each page is converted once and sent copies times with
     * sendPrintDataSimple; the first failure stops all remaining copies and pages. Other models
     * send only the first page, let the printer repeat it through the copies packet, and on
     * acceptance start a PrintThread to follow progress. In that case the return value means
     * accepted, not printed. An IOException gives false.
     */
    private Boolean printPages(int copies) {
        boolean ready = false;
        try {
            if (deviceType == 1) {
                int size = pages.size();
                Boolean isError = false;
                for (int i = 0; i < size; i++) {
                    List<List<List<Byte>>> lineDates = bitmapToPackets(
                            pages.get(i), (int) scaledWidth, (int) scaledHeight);
                    for (int count = 0; count < copies; count++) {
                        // Each copy repeats the whole exchange with the same packets;
                        // sendPrintDataSimple resets segmentIndex, so segment numbering restarts
                        // for every copy.
                        ready = sendPrintDataSimple((int) scaledHeight, lineDates);
                        if (!ready) {
                            isError = true;
                            break;
                        }
                    }
                    // 如果错误，不再打下一页
                    if (isError) {
                        break;
                    }
                }
            } else {
                // Clears any earlier cancel, so the loop of the new PrintThread starts
                // uncancelled.
                cancelled = false;
                if (0 < pages.size() && !cancelled) {
                    List<List<List<Byte>>> lineDates = bitmapToPackets(
                            pages.get(0), (int) scaledWidth, (int) scaledHeight);
                    // copies reaches the printer inside the copies packet of sendPrintData, so the
                    // page data travels only once.
                    ready = sendPrintData((int) scaledHeight, lineDates, copies);
                    if (ready) {
                        // 创建打印线程对象
                        this.printThread = new BluetoothPrinter.PrintThread(ready);
                        // 启动打印线程
                        this.printThread.start();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ready = false;
        }
        return ready;
    }

    /**
     * Runs on PrintThread. Each round waits up to about 2 s, in 20 ms steps, for input, reads up
     * to 20 bytes, reports battery and abnormal packets, and passes any progress count to the
     * callback. It returns true when the count equals pageCount, and false on cancel, timeout or
     * an abnormal packet. An IOException propagates to PrintThread.
     */
    private Boolean printLoop(Boolean ready) throws IOException {
        while (true) {
            if (cancelled) {
                ready = false;
                break;
            }
            int available = 0;
            int intervals = 0;
            // 如果可读数据为0，进行延时等待
            while (available == 0) {
                // 获取可读数据的长度
                available = this.inputStream.available();
                // intervals grows before each test, so at most 101 checks and 100 sleeps happen.
                intervals++;
                // 尝试获取返回数据100次,每次20 毫秒，共2秒
                if (intervals > 100) {
                    break;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 如果等待2秒后依然没有读取到返回数据，返回false
            if (available == 0) {
                // The timeout is reported only when callback is set.
                if (callback != null) {
                    callback.pageNumberReceivingTimeout();
                }
                ready = false;
                break;
            }
            byte[] response = new byte[20];
            this.inputStream.read(response);
            parseElectricity(response);// 解析电量包
            if (containsSequence(response, buildAbnormalReply(0))) {
                this.listener.onAbnormalResponse(0);
                ready = false;
                break;
            } else if (containsSequence(response, buildAbnormalReply(1))) {
                this.listener.onAbnormalResponse(1);
                ready = false;
                break;
            } else if (containsSequence(response, buildAbnormalReply(2))) {
                this.listener.onAbnormalResponse(2);
                ready = false;
                break;
            } else if (containsSequence(response, buildAbnormalReply(3))) {
                this.listener.onAbnormalResponse(3);
                ready = false;
                break;
            } else if (containsSequence(response, buildAbnormalReply(4))) {
                this.listener.onAbnormalResponse(4);
                ready = false;
                break;
            } else if (containsSequence(response, buildAbnormalReply(5))) {
                this.listener.onAbnormalResponse(5);
                ready = false;
                break;
            } else if (containsSequence(response, buildAbnormalReply(6))) {
                this.listener.onAbnormalResponse(6);
                ready = false;
                break;
            } else if (containsSequence(response, buildAbnormalReply(7))) {
                this.listener.onAbnormalResponse(7);
                ready = false;
                break;
            }
            // A read without a progress packet yields -1, which is not reported.
            int printCount = parsePrintProgress(response);
            if (callback != null) {
                if (printCount != -1) {
                    callback.printProgress(printCount);
                }
                // Progress below pageCount keeps the loop running; with pageCount 3, the counts 1,
                // 2 and 3 are all reported and 3 ends the loop.
                if (printCount == pageCount) {
                    break;
                }
            } else {
                if (printCount == pageCount) {
                    break;
                }
            }
        }
        return ready;
    }

    /**
     * 解析打印进度，取最后一个进度包
     *
     * @param mes Callback return
     * @return 已打印页数，没有进度包时为-1
     */
    private int parsePrintProgress(byte[] mes) {
        // Scans every offset for the 9-byte progress packet 55 55 E0 02 high low checksum AA AA,
        // where the checksum is the XOR of bytes 2 to 5. It keeps the last match, so the newest
        // count wins when several arrive in one read. Count 3 is sent as high 0, low 3 and
        // checksum 0xE1. No match gives -1.
        int result = -1;
        int length = mes.length;
        if (length != 0) {
            for (int index = 0; index < length; index++) {
                // 55 55 E0 02 NN NN ?? AA AA
                if ((mes[index] == (byte) 0x55) && (index + 9 <= length)
                        && (mes[index + 1] == (byte) 0x55)
                        && (mes[index + 2] == (byte) 0xE0)
                        && (mes[index + 3] == (byte) 0x02)
                        && (mes[index + 6] == (byte) (mes[index + 2]
                        ^ mes[index + 3] ^ mes[index + 4] ^ mes[index + 5]))
                        && (mes[index + 7] == (byte) 0xAA)
                        && (mes[index + 8] == (byte) 0xAA)) {
                    result = ByteUtils.byte2int(mes[index + 4]) * 256 + ByteUtils.byte2int(mes[index + 5]);
                }
            }
        }
        return result;
    }

    /**
     * 发送页面数据（带份数）
     *
     * @param height    纸张高度
     * @param lineDates 处理后的纸张内容
     * @param count     打印份数
     * @return false/ture
     * @throws IOException exception
     */
    private Boolean sendPrintData(int height, List<List<List<Byte>>> lineDates, int count)
            throws IOException {
        // Sends one page for models other than 1 in four acknowledged steps: the page-count header
        // until PAGE_COUNT_READY, the page length, the copies count, then the rows in 200-row
        // segments. A BUSY reply waits 500 ms and retries. Any other header reply goes to
        // reportError and ends the attempt. Each step gets five tries, and a failed step returns
        // false before later steps are sent.
        segmentIndex = 1;
        boolean isReady = false;
        byte[] message = new byte[20];
        for (int i = 0; i < 5; i++) {
            message = readResponse(message);
            this.outputStream.write(PrinterCommands.PAGE_COUNT_HEADER);
            int available = 0;
            for (int j = 0; j < 10; j++) {
                if (this.inputStream.available() > 0) {
                    available = 1;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Has data to read, continue reading, otherwise retry
            if (available == 1) {
                inputStream.read(message);
                // Readiness is searched for anywhere in the read, so a battery packet in front of
                // it does not matter.
                isReady = containsSequence(message, PrinterCommands.PAGE_COUNT_READY);
                if (isReady) {
                    break;
                } else {
                    // A busy printer gets a 500 ms pause, and the header is written again within
                    // the same five attempts.
                    if (containsSequence(message, PrinterCommands.PAGE_COUNT_BUSY)) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        reportError(message);
                        break;
                    }
                }
            }
        }

        if (isReady) {
            // Page length packet 55 55 13 02 HH LL ?? AA AA, checksum = 0x13 ^ 0x02 ^ HH ^ LL
            byte heightHigh = (byte) (height / 256);
            byte heightLow = (byte) (height % 256);
            // 0x11 is 0x13 ^ 0x02 folded into the checksum. Height 480 gives high 1, low 0xE0 and
            // checksum 0x01 ^ 0x11 ^ 0xE0 = 0xF0.
            byte checksum = (byte) (heightHigh ^ 0x11 ^ heightLow);
            byte[] data = new byte[]{
                    0x55, 0x55, 0x13, 0x02, heightHigh, heightLow, checksum, (byte) 0xAA, (byte) 0xAA
            };
            byte[] response = new byte[20];
            message = new byte[20];
            isReady = false;
            for (int i = 0; i < 5; i++) {
                try {
                    message = readResponse(message);
                    this.outputStream.write(data);
                    int available = 0;
                    for (int j = 0; j < 10; j++) {
                        if (this.inputStream.available() > 0) {
                            available = 1;
                            break;
                        }
                        Thread.sleep(50);
                    }
                    // Has data to read, continue reading, otherwise retry
                    if (available == 1) {
                        inputStream.read(message);
                        isReady = containsSequence(message, PrinterCommands.PAGE_LENGTH_ACK);
                        if (isReady) {
                            break;
                        }
                        // A reply other than the acknowledgement waits 500 ms before the packet is
                        // written again; no reply at all writes it again at once.
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // 发送打印份数
            if (isReady) {
                isReady = false;
                for (int i = 0; i < 5; i++) {
                    response = readResponse(response);

                    // Copies travel as a 16-bit big-endian count. The expected answer is the fixed
                    // packet from buildCopiesCommand(count, 1).
                    this.outputStream.write(buildCopiesCommand(count, 0));

                    int available = 0;
                    for (int checkCount = 0; checkCount < 10; checkCount++) {
                        if (this.inputStream.available() > 0) {
                            available = 1;
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // 有数据才继续读，没数据直接重发
                    if (available == 1) {
                        // 读取数据
                        inputStream.read(response);
                        // The expected answer is the fixed packet built with type 1, not an echo
                        // of the count.
                        isReady = containsSequence(response, buildCopiesCommand(count, 1));
                        if (isReady) {
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            if (isReady) {
                // 每200行为一段发送
                if (height > 0) {
                    // The segment count is height / 200 rounded up: 480 rows give 3 segments of
                    // 200, 200 and 80 rows, and 400 rows give 2. bitmapToPackets used the same
                    // formula on the same height, so lineDates holds exactly this many groups.
                    int packets;
                    if ((height % 200) == 0) {
                        packets = height / 200;
                    } else {
                        packets = (height / 200) + 1;
                    }

                    if (packets == 1) {
                        writePackets(lineDates.get(0));
                        // When the height is a multiple of 200, the last segment ends on a segment
                        // boundary, so its segment acknowledgement is awaited before the page-end
                        // exchange. Otherwise only the page-end exchange follows.
                        if ((height % 200) == 0) {
                            return waitForAck(3) && waitForAck(1);
                        } else {
                            return waitForAck(1);
                        }
                    } else {
                        // Every segment except the last is written and then acknowledged before
                        // the next one goes out.
                        for (int i = 0; i < packets - 1; i++) {
                            writePackets(lineDates.get(i));
                            if (waitForAck(3)) {
                                // Moves the expected acknowledgement to the last row of the next
                                // segment, for example from row 199 to row 399.
                                segmentIndex++;
                            } else {
                                return false;
                            }
                        }
                        // The last segment may be shorter than 200 rows and gets no segment
                        // acknowledgement unless it is exactly 200 rows.
                        writePackets(lineDates.get(packets - 1));
                        if ((height % 200) == 0) {
                            return waitForAck(3) && waitForAck(1);
                        } else {
                            return waitForAck(1);
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 发送页面数据
     *
     * @param height    纸张高度
     * @param lineDates 处理后的纸张内容
     * @return false/ture
     * @throws IOException exception
     */
    private Boolean sendPrintDataSimple(int height, List<List<List<Byte>>> lineDates)
            throws IOException {
        // Variant for deviceType 1 that sends one copy per call. It runs the header, page-length
        // and segment steps of sendPrintData, without the copies step and without draining
        // leftovers before the header. Abnormal replies to the header are reported and end the
        // attempt; unknown ones wait 500 ms and retry. printStart fires once: after the first
        // segment is acknowledged or, for a single segment, once it is written.
        segmentIndex = 1;
        boolean requestSuccess = false;
        byte[] message = new byte[20];
        for (int i = 0; i < 5; i++) {
            this.outputStream.write(PrinterCommands.PAGE_COUNT_HEADER);

            int available = 0;
            for (int j = 0; j < 10; j++) {
                if (this.inputStream.available() > 0) {
                    available = 1;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // 有数据才继续读，没数据直接重发
            if (available == 1) {
                inputStream.read(message);

                requestSuccess = containsSequence(message, PrinterCommands.PAGE_COUNT_READY);
                if (requestSuccess) {
                    break;
                } else {
                    if (containsSequence(message, PrinterCommands.PAGE_COUNT_BUSY)) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (containsSequence(message,
                                buildAbnormalReply(0))) {
                            this.listener.onAbnormalResponse(0);
                            break;
                        } else if (containsSequence(message,
                                buildAbnormalReply(1))) {
                            this.listener.onAbnormalResponse(1);
                            break;
                        } else if (containsSequence(message,
                                buildAbnormalReply(2))) {
                            this.listener.onAbnormalResponse(2);
                            break;
                        } else if (containsSequence(message,
                                buildAbnormalReply(3))) {
                            this.listener.onAbnormalResponse(3);
                            break;
                        } else if (containsSequence(message,
                                buildAbnormalReply(4))) {
                            this.listener.onAbnormalResponse(4);
                            break;
                        } else if (containsSequence(message,
                                buildAbnormalReply(5))) {
                            this.listener.onAbnormalResponse(5);
                            break;
                        } else if (containsSequence(message,
                                buildAbnormalReply(6))) {
                            this.listener.onAbnormalResponse(6);
                            break;
                        } else if (containsSequence(message,
                                buildAbnormalReply(7))) {
                            this.listener.onAbnormalResponse(7);
                            break;
                        } else {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        if (requestSuccess) {
            // Page length packet 55 55 13 02 HH LL ?? AA AA, checksum = 0x13 ^ 0x02 ^ HH ^ LL
            byte heightHigh = (byte) (height / 256);
            byte heightLow = (byte) (height % 256);
            byte checksum = (byte) (heightHigh ^ 0x11 ^ heightLow);
            byte[] data = new byte[]{
                    0x55, 0x55, 0x13, 0x02, heightHigh, heightLow, checksum, (byte) 0xAA, (byte) 0xAA
            };
            message = new byte[20];
            for (int i = 0; i < 5; i++) {
                try {
                    message = readResponse(message);

                    this.outputStream.write(data);

                    int available = 0;
                    for (int j = 0; j < 10; j++) {
                        if (this.inputStream.available() > 0) {
                            available = 1;
                            break;
                        }
                        Thread.sleep(50);
                    }

                    // 有数据才继续读，没数据直接重发
                    if (available == 1) {
                        inputStream.read(message);
                        requestSuccess = containsSequence(message, PrinterCommands.PAGE_LENGTH_ACK);
                        if (requestSuccess) {
                            break;
                        }
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            if (requestSuccess) {
                // 每200行为一段发送
                if (height > 0) {
                    int packets;
                    if ((height % 200) == 0) {
                        packets = height / 200;
                    } else {
                        packets = (height / 200) + 1;
                    }

                    if (packets == 1) {
                        writePackets(lineDates.get(0));
                        if ((height % 200) == 0) {
                            boolean isReady = waitForAck(3);
                            if (isReady) {
                                if (callback != null) {
                                    callback.printStart();
                                }
                                return waitForAck(1);
                            } else {
                                if (callback != null) {
                                    callback.printStart();
                                }
                                return waitForAck(1);
                            }
                        } else {
                            if (callback != null) {
                                callback.printStart();
                            }
                            return waitForAck(1);
                        }
                    } else {
                        for (int i = 0; i < packets - 1; i++) {
                            writePackets(lineDates.get(i));
                            if (waitForAck(3)) {
                                // printStart fires only after the first segment has been accepted.
                                if (i == 0) {
                                    if (callback != null) {
                                        callback.printStart();
                                    }
                                }
                                segmentIndex++;
                            } else {
                                return false;
                            }
                        }
                        writePackets(lineDates.get(packets - 1));
                        if ((height % 200) == 0) {
                            if (waitForAck(3)) {
                                return waitForAck(1);
                            } else {
                                return waitForAck(1);
                            }
                        } else {
                            return waitForAck(1);
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Writes data to the print buffer
     *
     * @param dates packets
     * @throws IOException exception
     */
    private void writePackets(List<List<Byte>> dates) throws IOException {
        // Writes each line packet as its own array, with a 1 ms pause between packets. An
        // interruption during a pause stops the remaining packets of the segment without raising
        // an error.
        try {
            int size = dates.size();
            for (int i = 0; i < size; i++) {
                int len = dates.get(i).size();
                byte[] bytes = new byte[len];
                for (int j = 0; j < len; j++) {
                    bytes[j] = dates.get(i).get(j);
                }
                this.outputStream.write(bytes);
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the first abnormal packet found as onAbnormalResponse(code); that packet is 55 55 DB
     * 01 code+1 checksum AA AA. Code 2 matches 55 55 DB 01 03 D9 AA AA. A reply that holds none of
     * these produces no callback.
     */
    private void reportError(byte[] result) {
        if (containsSequence(result, buildAbnormalReply(0))) {
            this.listener.onAbnormalResponse(0);
        } else if (containsSequence(result, buildAbnormalReply(1))) {
            this.listener.onAbnormalResponse(1);
        } else if (containsSequence(result, buildAbnormalReply(2))) {
            this.listener.onAbnormalResponse(2);
        } else if (containsSequence(result, buildAbnormalReply(3))) {
            this.listener.onAbnormalResponse(3);
        } else if (containsSequence(result, buildAbnormalReply(4))) {
            this.listener.onAbnormalResponse(4);
        } else if (containsSequence(result, buildAbnormalReply(5))) {
            this.listener.onAbnormalResponse(5);
        } else if (containsSequence(result, buildAbnormalReply(6))) {
            this.listener.onAbnormalResponse(6);
        } else if (containsSequence(result, buildAbnormalReply(7))) {
            this.listener.onAbnormalResponse(7);
        }
    }

    /**
     * 等待打印机应答
     *
     * @param type 应答类型
     * @return true/false 是否成功/失败
     * @throws IOException exception
     */
    private boolean waitForAck(int type) throws IOException {
        // Waits for the printer to acknowledge a phase. Type 1 is page end, type 2 and the default
        // case are job end, and type 3 is the current 200-row segment. Each type retries five
        // times with 50 ms polling. Type 3 first listens without writing, and writes a resend
        // request only when the answer is missing, negative or unknown.
        List<Byte> data = new ArrayList<>();
        byte[] cmd;
        byte[] result;
        boolean requestSuccess;
        switch (type) {
            case 1:
                // 55 55 E3 01 01 E3 AA AA
                data.clear();
                data.add((byte) 0x55);
                data.add((byte) 0x55);
                data.add((byte) 0xE3);
                data.add((byte) 0x01);
                data.add((byte) 0x01);
                data.add((byte) 0xE3);
                data.add((byte) 0xAA);
                data.add((byte) 0xAA);
                // Writes the page-end packet byte by byte without draining first. PAGE_END_BUSY or
                // an unknown reply waits 500 ms; an abnormal packet is reported and ends the wait
                // with false; no reply writes the packet again at once.
                for (int i = 0; i < 5; i++) {
                    try {
                        result = new byte[20];
                        for (Byte value : data) {
                            // write(int) sends the low 8 bits of the unboxed Byte, so 0xAA goes
                            // out intact even though it is negative as a Java byte.
                            this.outputStream.write(value);
                        }
                        int available = 0;
                        for (int j = 0; j < 10; j++) {
                            if (this.inputStream.available() > 0) {
                                available = 1;
                                break;
                            }
                            Thread.sleep(50);
                        }
                        // 有数据才继续读，没数据直接重发
                        if (available == 1) {
                            inputStream.read(result);
                            // Page end is searched for anywhere in the read and is checked before
                            // BUSY, so a read holding both counts as success.
                            if (containsSequence(result, PrinterCommands.PAGE_END_ACK)) {
                                return true;
                            }
                            if (containsSequence(result, PrinterCommands.PAGE_END_BUSY)) {
                                Thread.sleep(500);
                            } else if (containsSequence(result, buildAbnormalReply(0))) {
                                this.listener.onAbnormalResponse(0);
                                return false;
                            } else if (containsSequence(result, buildAbnormalReply(1))) {
                                this.listener.onAbnormalResponse(1);
                                return false;
                            } else if (containsSequence(result, buildAbnormalReply(2))) {
                                this.listener.onAbnormalResponse(2);
                                return false;
                            } else if (containsSequence(result, buildAbnormalReply(3))) {
                                this.listener.onAbnormalResponse(3);
                                return false;
                            } else if (containsSequence(result, buildAbnormalReply(4))) {
                                this.listener.onAbnormalResponse(4);
                                return false;
                            } else if (containsSequence(result, buildAbnormalReply(5))) {
                                this.listener.onAbnormalResponse(5);
                                return false;
                            } else if (containsSequence(result, buildAbnormalReply(6))) {
                                this.listener.onAbnormalResponse(6);
                                return false;
                            } else if (containsSequence(result, buildAbnormalReply(7))) {
                                this.listener.onAbnormalResponse(7);
                                return false;
                            } else {
                                Thread.sleep(500);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            case 2:
                // 55 55 F3 01 01 F3 AA AA
                data.clear();
                data.add((byte) 0x55);
                data.add((byte) 0x55);
                data.add((byte) 0xF3);
                data.add((byte) 0x01);
                data.add((byte) 0x01);
                data.add((byte) 0xF3);
                data.add((byte) 0xAA);
                data.add((byte) 0xAA);
                requestSuccess = false;
                for (int i = 0; i < 5; i++) {
                    // Leftovers are drained first, so an old packet is not read as the job-end
                    // answer.
                    result = readResponse(new byte[20]);
                    cmd = new byte[8];
                    int size = data.size();
                    for (int j = 0; j < size; j++) {
                        cmd[j] = data.get(j);
                    }
                    this.outputStream.write(cmd);
                    int available = 0;
                    for (int j = 0; j < 10; j++) {
                        if (this.inputStream.available() > 0) {
                            available = 1;
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // 有数据才继续读，没数据直接重发
                    if (available == 1) {
                        inputStream.read(result);
                        // JOB_END_ACK is searched for anywhere in the read.
                        requestSuccess = containsSequence(result, PrinterCommands.JOB_END_ACK);
                        if (requestSuccess) {
                            break;
                        } else {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return requestSuccess;
            case 3:
                // 等待当前段的确认，未确认时请求重发确认
                try {
                    int available = 0;
                    for (int j = 0; j < 10; j++) {
                        if (this.inputStream.available() > 0) {
                            available = 1;
                            break;
                        }
                        Thread.sleep(50);
                    }
                    if (available == 1) {
                        result = new byte[20];
                        inputStream.read(result);
                        // buildPageCommand with type 0 gives the "done" answer for the segment's
                        // last row, type 1 the "not done" answer, and type 3 the request to answer
                        // again.
                        if (containsSequence(result, buildPageCommand(segmentIndex, 0))) {
                            return true;
                        }
                        if (containsSequence(result, buildPageCommand(segmentIndex, 1))) {
                            // On a "not done" answer, each of up to five rounds waits 500 ms and
                            // asks again. "Done" gives true, "not done" keeps going, and anything
                            // else is reported and gives false; a round with no reply simply moves
                            // on.
                            for (int i = 0; i < 5; i++) {
                                Thread.sleep(500);
                                data.clear();
                                cmd = buildPageCommand(segmentIndex, 3);
                                this.outputStream.write(cmd);
                                result = new byte[20];
                                int timeout = 0;
                                for (int j = 0; j < 10; j++) {
                                    if (this.inputStream.available() > 0) {
                                        timeout = 1;
                                        break;
                                    }
                                    Thread.sleep(50);
                                }
                                if (timeout == 1) {
                                    inputStream.read(result);
                                    if (containsSequence(result, buildPageCommand(segmentIndex, 0))) {
                                        return true;
                                    }
                                    if (!containsSequence(result, buildPageCommand(segmentIndex, 1))) {
                                        reportError(result);
                                        return false;
                                    }
                                }
                            }
                            return false;
                        }
                        if (containsSequence(result, buildAbnormalReply(0))) {
                            this.listener.onAbnormalResponse(0);
                            return false;
                        } else if (containsSequence(result, buildAbnormalReply(1))) {
                            this.listener.onAbnormalResponse(1);
                            return false;
                        } else if (containsSequence(result, buildAbnormalReply(2))) {
                            this.listener.onAbnormalResponse(2);
                            return false;
                        } else if (containsSequence(result, buildAbnormalReply(3))) {
                            this.listener.onAbnormalResponse(3);
                            return false;
                        } else if (containsSequence(result, buildAbnormalReply(4))) {
                            this.listener.onAbnormalResponse(4);
                            return false;
                        } else if (containsSequence(result, buildAbnormalReply(5))) {
                            this.listener.onAbnormalResponse(5);
                            return false;
                        } else if (containsSequence(result, buildAbnormalReply(6))) {
                            this.listener.onAbnormalResponse(6);
                            return false;
                        } else if (containsSequence(result, buildAbnormalReply(7))) {
                            this.listener.onAbnormalResponse(7);
                            return false;
                        }
                        // 未知应答，尝试再次确认
                        int timeout = 0;
                        // An unknown first answer leads to up to five requests. "Done" gives true,
                        // abnormal packets are reported, "not done" waits 500 ms, and any other
                        // answer gives false at once.
                        for (int i = 0; i < 5; i++) {
                            timeout = 0;
                            data.clear();
                            this.outputStream.write(buildPageCommand(segmentIndex, 3));
                            result = new byte[20];
                            for (int j = 0; j < 10; j++) {
                                if (this.inputStream.available() > 0) {
                                    timeout = 1;
                                    break;
                                }
                                Thread.sleep(50);
                            }
                            if (timeout == 1) {
                                inputStream.read(result);
                                if (containsSequence(result, buildPageCommand(segmentIndex, 0))) {
                                    return true;
                                }
                                if (containsSequence(result, buildAbnormalReply(0))) {
                                    this.listener.onAbnormalResponse(0);
                                    return false;
                                } else if (containsSequence(result, buildAbnormalReply(1))) {
                                    this.listener.onAbnormalResponse(1);
                                    return false;
                                } else if (containsSequence(result, buildAbnormalReply(2))) {
                                    this.listener.onAbnormalResponse(2);
                                    return false;
                                } else if (containsSequence(result, buildAbnormalReply(3))) {
                                    this.listener.onAbnormalResponse(3);
                                    return false;
                                } else if (containsSequence(result, buildAbnormalReply(4))) {
                                    this.listener.onAbnormalResponse(4);
                                    return false;
                                } else if (containsSequence(result, buildAbnormalReply(5))) {
                                    this.listener.onAbnormalResponse(5);
                                    return false;
                                } else if (containsSequence(result, buildAbnormalReply(6))) {
                                    this.listener.onAbnormalResponse(6);
                                    return false;
                                } else if (containsSequence(result, buildAbnormalReply(7))) {
                                    this.listener.onAbnormalResponse(7);
                                    return false;
                                }
                                if (!containsSequence(result, buildPageCommand(segmentIndex, 1))) {
                                    return false;
                                }
                                Thread.sleep(500);
                            }
                        }
                        return false;
                    }
                    // 没有收到应答，请求重发确认
                    for (int i = 0; i < 5; i++) {
                        // Reached when no answer came within the first 500 ms: up to five requests
                        // are written one after another, each followed by a 500 ms poll.
                        available = 0;
                        data.clear();
                        this.outputStream.write(buildPageCommand(segmentIndex, 3));
                        result = new byte[20];
                        for (int j = 0; j < 10; j++) {
                            if (this.inputStream.available() > 0) {
                                available = 1;
                                break;
                            }
                            Thread.sleep(50);
                        }
                        if (available == 1) {
                            inputStream.read(result);
                            if (containsSequence(result, buildPageCommand(segmentIndex, 0))) {
                                return true;
                            }
                            if (!containsSequence(result, buildPageCommand(segmentIndex, 1))) {
                                reportError(result);
                                return false;
                            }
                        }
                    }
                    return false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return false;
            // Same exchange as type 2, but the packet is written byte by byte and success needs
            // ByteArrayUtil.isEqual against the reply buffer instead of a match inside it.
            default:
                // 55 55 F3 01 01 F3 AA AA，逐字节发送
                data.clear();
                data.add((byte) 0x55);
                data.add((byte) 0x55);
                data.add((byte) 0xF3);
                data.add((byte) 0x01);
                data.add((byte) 0x01);
                data.add((byte) 0xF3);
                data.add((byte) 0xAA);
                data.add((byte) 0xAA);
                requestSuccess = false;
                for (int i = 0; i < 5; i++) {
                    result = readResponse(new byte[20]);
                    int size = data.size();
                    for (int count = 0; count < size; count++) {
                        this.outputStream.write(data.get(count));
                    }
                    int available = 0;
                    for (int j = 0; j < 10; j++) {
                        if (this.inputStream.available() > 0) {
                            available = 1;
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // 有数据才继续读，没数据直接重发
                    if (available == 1) {
                        inputStream.read(result);
                        requestSuccess = ByteArrayUtil.isEqual(PrinterCommands.JOB_END_ACK, result);
                        if (requestSuccess) {
                            break;
                        } else {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return requestSuccess;
        }
    }

    /**
     * Quickly determine if the data packet contains the sub packet
     *
     * @param sorce target
     * @param sub   source
     * @return Matching result
     */
    private boolean containsSequence(byte[] sorce, byte[] sub) {
        // Plain substring search: true when sub occurs contiguously in sorce, false when either
        // array is empty. With sorce 00 55 55 41 and sub 55 55 41, the match is found at position
        // 1. Callers pass 20-byte reply buffers, so an expected packet that runs past the end of
        // the buffer cannot match.
        int slen = sorce.length;
        int clen = sub.length;
        if (slen == 0 || clen == 0) {
            return false;
        }
        for (int i = 0; i < slen; i++) {
            // If the target packet is smaller than the subpackage, skip
            if ((sorce[i] == sub[0]) && (i + clen <= slen)) {
                int j = 1;
                while (j < clen) {
                    // If the target packet is not equal to the subpackage, the current loop is
                    // broken.
                    if (sorce[i + j] != sub[j]) {
                        break;
                    }
                    j++;
                }
                if (j == clen) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The bit image is processed into data packets, one group per 200 lines
     *
     * @param bitmap Image to be processed
     * @param width  Image width
     * @param length Image length
     * @return The packet groups
     */
    protected List<List<List<Byte>>> bitmapToPackets(Bitmap bitmap, int width, int length) {
        // Groups the page's line packets by 200-row segment, with the segment count being length /
        // 200 rounded up; 450 rows give rows 0-199, 200-399 and 400-449. Rows must arrive in order
        // from 0, because bitmapLineToBytes keeps run state between calls and flushes it at each
        // segment's last row, so no merged run crosses a segment. A length of 0 or less returns an
        // empty list.
        List<List<List<Byte>>> datas = new ArrayList<>();
        if (length > 0) {
            int segmentCount;
            if (length % 200 == 0) {
                segmentCount = length / 200;
            } else {
                segmentCount = length / 200 + 1;
            }
            if (segmentCount == 1) {
                List<List<Byte>> segmentPackets = new ArrayList<>();
                // 循环处理每行像素
                for (int index = 0; index < length; index++) {
                    // 该行的像素处理
                    List<List<Byte>> linePackets = bitmapLineToBytes(bitmap, index, width, length);
                    int pointGroupSize = linePackets.size();
                    for (int i = 0; i < pointGroupSize;i++) {
                        segmentPackets.add(linePackets.get(i));
                    }
                }
                datas.add(segmentPackets);
            } else {
                for (int i = 0; i < segmentCount - 1; i++) {
                    List<List<Byte>> segmentPackets = new ArrayList<>();
                    // Full segments cover rows i * 200 through i * 200 + 199.
                    for (int index = i * 200; index <= i * 200 + 199; index++) {
                        List<List<Byte>> linePackets = bitmapLineToBytes(bitmap, index, width, length);
                        int pointGroupSize = linePackets.size();
                        for (int ii = 0; ii < pointGroupSize;ii++) {
                            segmentPackets.add(linePackets.get(ii));
                        }
                    }
                    datas.add(segmentPackets);
                }
                List<List<Byte>> segmentPackets = new ArrayList<>();
                // The last segment runs to length - 1, which closes the final run even when the
                // segment is shorter than 200 rows.
                for (int index = (segmentCount - 1) * 200; index < length; index++) {
                    List<List<Byte>> linePackets = bitmapLineToBytes(bitmap, index, width, length);
                    int pointGroupSize = linePackets.size();
                    for (int i = 0; i < pointGroupSize;i++) {
                        segmentPackets.add(linePackets.get(i));
                    }
                }
                datas.add(segmentPackets);
            }
        }
        return datas;
    }

    /**
     * 处理当前行，相同的连续行合并为一个数据包
     *
     * @param bitmap 当前打印图片
     * @param index  行索引
     * @param width  图片宽
     * @param length 图片高
     * @return 数据包组合
     */
    private static List<List<Byte>> bitmapLineToBytes(Bitmap bitmap, int index, int width, int length) {
        // 坐标源
        List<List<GrayPoint>> grayPoints = BitmapUtils.getGrayPointInLine(bitmap, width, index);
        // 当前行的黑色坐标集合
        List<GrayPoint> currentLineDatas = grayPoints.get(0);
        // Merges consecutive identical rows into one packet with a repeat count; identical means
        // the same number of black points plus containsAll. Returns zero, one or two packets.
        // Example: rows 0 to 2 are identical and row 3, the last row, differs. Rows 0 to 2 return
        // nothing, and row 3 returns the packet for row 0 repeated 3 times plus its own packet.
        List<List<Byte>> result = new ArrayList<>();
        // A null currentLine means no run is open, so this row opens one.
        if (currentLine == null) {
            grayPointLines = new ArrayList<>();
            grayPointLines = grayPoints;
            currentLine = new ArrayList<>();
            currentLine = currentLineDatas;
            lineRepeat = 1;
            lineIndex = index;
        } else {
            // With equal sizes, containsAll compares the black-point lists through GrayPoint
            // equality.
            if (currentLineDatas.size() == currentLine.size() && currentLineDatas.containsAll(currentLine)) {
                lineRepeat++;
            } else {

                // The finished run is emitted before the new one is recorded, so packets stay in
                // row order.
                List<Byte> bytesList = buildLinePacket(lineIndex, grayPointLines, currentLine);
                grayPointLines = new ArrayList<>();
                grayPointLines = grayPoints;
                currentLine = new ArrayList<>();
                currentLine = currentLineDatas;
                lineRepeat = 1;
                lineIndex = index;
                result.add(bytesList);

                // A run opened on a segment's last row is flushed at once, so it cannot spill into
                // the next segment.
                if (index % 200 == 199 || index == length - 1) {
                    List<Byte> bytesList2 = buildLinePacket(lineIndex, grayPointLines, currentLine);
                    currentLine = null;
                    result.add(bytesList2);
                }
                return result;
            }
        }
        // Closing the run at segment ends and on the page's last row keeps every run inside one
        // segment. Setting currentLine to null makes the next row open a new run.
        if (index % 200 == 199 || index == length - 1) {
            List<Byte> bytesList = buildLinePacket(lineIndex, grayPointLines, currentLine);
            currentLine = null;
            result.add(bytesList);
        }
        return result;
    }

    /**
     * 把记录的行转化为byte发送包
     * @param lineIndex        起始行
     * @param grayPointsLines  坐标源
     * @param currentLineDatas 行的黑点坐标
     * @return 发送包
     */
    private static List<Byte> buildLinePacket(int lineIndex, List<List<GrayPoint>> grayPointsLines, List<GrayPoint> currentLineDatas) {
        // Builds one of three packets for the run starting at lineIndex: 0x84 for a row with no
        // black points, 0x83 with point coordinates when the row has fewer points than the limit,
        // and 0x85 with the packBits-compressed full row otherwise. The limit is 36 points, or 6
        // on deviceType 2. The band counts are the sizes of entries 2, 3 and 4 of the point data.
        List<Byte> bytesList = null;
        int leftBandCount = grayPointsLines.get(2).size();

        int middleBandCount = grayPointsLines.get(3).size();

        int rightBandCount = grayPointsLines.get(4).size();

        // The row number goes big-endian, so row 300 becomes high 1 and low 44.
        byte rowHigh = (byte) (lineIndex / 256);
        byte rowLow = (byte) (lineIndex % 256);

        int pointSizeLimit = 36;
        if (deviceType ==2) {
            pointSizeLimit = 6;
        }
        if (currentLineDatas.size() == 0) {
            // 空行
            byte repeatCount = (byte) lineRepeat;
            // Empty-row packet is 55 55 84 03 high low repeat checksum AA AA. Row 0 repeated 5
            // times gives checksum 0x84 ^ 0x03 ^ 0x05 = 0x82.
            bytesList = new ArrayList<>();

            bytesList.add((byte) 0x55);
            bytesList.add((byte) 0x55);
            bytesList.add((byte) 0x84);
            bytesList.add((byte) 0x03);
            bytesList.add(rowHigh);
            bytesList.add(rowLow);
            bytesList.add(repeatCount); // 重复次数
            byte checksum = (byte) (0x84 ^ 0x03 ^ rowHigh ^ rowLow ^ repeatCount);
            bytesList.add(checksum);
            bytesList.add((byte) 0xAA);
            bytesList.add((byte) 0xAA);

        } else if (currentLineDatas.size() < pointSizeLimit) {
            // 按坐标发送
            byte[] lineData = PointDataEncoder.getPointByCoordinates(currentLineDatas);
            byte repeatCount = (byte) lineRepeat;
            // The length byte counts the six header fields after it (row high and low, three band
            // counts and the repeat count) plus the data bytes.
            int len = 6 + lineData.length;
            bytesList = new ArrayList<>();

            bytesList.add((byte) 0x55);
            bytesList.add((byte) 0x55);
            bytesList.add((byte) 0x83);
            byte lenByte = (byte) len;
            bytesList.add(lenByte);
            bytesList.add(rowHigh);
            bytesList.add(rowLow);
            bytesList.add((byte) leftBandCount);
            bytesList.add((byte) middleBandCount);
            bytesList.add((byte) rightBandCount);
            bytesList.add(repeatCount); // 重复次数
            // The checksum is the XOR of every byte from the type code to the last data byte. It
            // is built in an int, but only its low 8 bits are sent, so the int-typed length and
            // band counts contribute the same bits as their byte forms.
            int checksum = (byte) (0x83 ^ len ^ rowHigh ^ rowLow ^ leftBandCount ^ middleBandCount ^ rightBandCount ^ repeatCount);
            for (int i = 0; i < lineData.length; i++) {
                bytesList.add(lineData[i]);
                checksum = (byte) (checksum ^ lineData[i]);
            }
            // 添加校验位和包尾
            bytesList.add((byte) checksum); // 校验位
            bytesList.add((byte) 0xAA);
            bytesList.add((byte) 0xAA);
        } else {
            // 按整行数据发送
            List<Integer> bytesIs = ByteUtils.packBits(PointDataEncoder.getPointByData(grayPointsLines.get(1)));
            byte repeatCount = (byte) lineRepeat;
            int len = 6 + bytesIs.size();
            bytesList = new ArrayList<>();

            bytesList.add((byte) 0x55);
            bytesList.add((byte) 0x55);
            bytesList.add((byte) 0x85);
            byte lenByte = (byte) len;
            bytesList.add(lenByte);
            bytesList.add(rowHigh);
            bytesList.add(rowLow);
            bytesList.add((byte) leftBandCount);
            bytesList.add((byte) middleBandCount);
            bytesList.add((byte) rightBandCount);
            bytesList.add(repeatCount); // 重复次数
            // Same checksum coverage as the coordinate packet, with the repeat count added in a
            // second step.
            byte checksum = (byte) (0x85 ^ len ^ rowHigh ^ rowLow ^ (byte) leftBandCount ^ (byte) middleBandCount ^ (byte) rightBandCount);
            checksum = (byte) (checksum ^ repeatCount);
            for (int i = 0; i < bytesIs.size(); i++) {
                // 取每个整数的最低字节
                bytesList.add(ByteUtils.int2ByteArray(bytesIs.get(i).intValue())[3]);
                checksum = (byte) (checksum ^ ByteUtils.int2ByteArray(bytesIs.get(i).intValue())[3]);
            }
            // 添加校验位和包尾
            bytesList.add(checksum); // 校验位
            bytesList.add((byte) 0xAA);
            bytesList.add((byte) 0xAA);
        }

        return bytesList;
    }

    /**
     * 构建打印份数包(type为0)或其应答包(其他type)
     */
    private static byte[] buildCopiesCommand(int copies, int type) {
        // Type 0 builds the 9-byte copies request 55 55 15 02 high low checksum AA AA; 3 copies
        // give checksum 0x15 ^ 0x02 ^ 0x03 = 0x14. Any other type builds the fixed acceptance 55
        // 55 16 01 01 16 AA AA, which does not depend on copies.
        byte[] command;
        if (type == 0) {
            command = new byte[9];
            command[0] = 0x55;
            command[1] = 0x55;
            command[2] = 0x15;
            command[3] = 0x02;
            byte copiesHigh = (byte) (copies / 256);
            byte copiesLow = (byte) (copies % 256);
            command[4] = copiesHigh;
            command[5] = copiesLow;
            command[6] = (byte) (command[2] ^ command[3] ^ command[4] ^ command[5]);
            command[7] = (byte) 0xAA;
            command[8] = (byte) 0xAA;
        } else {
            command = new byte[8];
            command[0] = 0x55;
            command[1] = 0x55;
            command[2] = 0x16;
            command[3] = 0x01;
            command[4] = 0x01;
            command[5] = (byte) (command[2] ^ command[3] ^ command[4]);
            command[6] = (byte) 0xAA;
            command[7] = (byte) 0xAA;
        }
        return command;
    }

    /**
     * 构建段确认相关的包
     *
     * @param segment 段序号
     * @param type    3为请求重发确认，1为未完成应答，其他为完成应答
     * @return 数据包
     */
    private byte[] buildPageCommand(int segment, int type) {
        // bottomLine is the last row of the segment; segment 2 gives 399, sent as high 1 and low
        // 0x8F. Type 3 uses code 0x86 with flag 1, type 1 uses code 0xD3 with flag 0, and other
        // types use code 0xD3 with flag 1; the checksum is the XOR of bytes 2 to 6. Segments are
        // awaited only when they end on a 200-row boundary, so there bottomLine always equals the
        // real last row.
        byte[] command = new byte[10];
        int bottomLine = (segment * 200) - 1;// 当前段的最后一行
        command[0] = 0x55;
        command[1] = 0x55;
        if (type == 3) {
            command[2] = (byte) 0x86;
            command[3] = 0x03;
        } else {
            command[2] = (byte) 0xD3;
            command[3] = 0x03;
        }
        byte bottomLineHigh = (byte) (bottomLine / 256);
        byte bottomLineLow = (byte) (bottomLine % 256);
        command[4] = bottomLineHigh;
        command[5] = bottomLineLow;
        if (type == 1) {
            command[6] = 0x00;
        } else {
            command[6] = 0x01;
        }
        command[7] = (byte) (command[2] ^ command[3] ^ command[4] ^ command[5] ^ command[6]);
        command[8] = (byte) 0xAA;
        command[9] = (byte) 0xAA;
        return command;
    }

    /**
     * 构建异常包，用于判断是否有异常报告
     */
    private byte[] buildAbnormalReply(int type) {
        // The code byte is type + 1 for types 0 to 7, and any other type leaves it at 0. The
        // checksum is 0xDB ^ 0x01 ^ code.
        byte[] command = new byte[8];
        command[0] = 0x55;
        command[1] = 0x55;
        command[2] = (byte) 0xDB;
        command[3] = 0x01;
        switch (type) {
            case 0:
                command[4] = (byte) 0x01;
                break;
            case 1:
                command[4] = (byte) 0x02;
                break;
            case 2:
                command[4] = (byte) 0x03;
                break;
            case 3:
                command[4] = (byte) 0x04;
                break;
            case 4:
                command[4] = (byte) 0x05;
                break;
            case 5:
                command[4] = (byte) 0x06;
                break;
            case 6:
                command[4] = (byte) 0x07;
                break;
            case 7:
                command[4] = (byte) 0x08;
                break;
        }
        command[5] = (byte) (command[2] ^ command[3] ^ command[4]);
        command[6] = (byte) 0xAA;
        command[7] = (byte) 0xAA;
        return command;
    }

    /**
     * 构建状态查询包
     */
    private static byte[] buildQueryCommand(int type) {
        // The selector byte is type + 1 for types 0 to 11, and any other type falls back to the
        // type-0 selector. Type 9 gives selector 0x0A and checksum 0x40 ^ 0x01 ^ 0x0A = 0x4B.
        byte[] command = new byte[8];
        command[0] = 0x55;
        command[1] = 0x55;
        command[2] = (byte) 0x40;
        command[3] = 0x01;
        switch (type) {
            case 0:
                command[4] = (byte) 0x01;
                break;
            case 1:
                command[4] = (byte) 0x02;
                break;
            case 2:
                command[4] = (byte) 0x03;
                break;
            case 3:
                command[4] = (byte) 0x04;
                break;
            case 4:
                command[4] = (byte) 0x05;
                break;
            case 5:
                command[4] = (byte) 0x06;
                break;
            case 6:
                command[4] = (byte) 0x07;
                break;
            case 7:
                command[4] = (byte) 0x08;
                break;
            // 软件版本
            case 8:
                command[4] = (byte) 0x09;
                break;
            // 电量
            case 9:
                command[4] = (byte) 0x0A;
                break;
            // 序列号
            case 10:
                command[4] = (byte) 0x0B;
                break;
            // 硬件版本
            case 11:
                command[4] = (byte) 0x0C;
                break;
            default:
                command[4] = (byte) 0x01;
                break;
        }
        command[5] = (byte) (command[2] ^ command[3] ^ command[4]);
        command[6] = (byte) 0xAA;
        command[7] = (byte) 0xAA;
        return command;
    }

    /**
     * Only lowers the flag. sendUpdateFirmwareRequest checks it before the version command and
     * before each block, and then returns 8.
     */
    protected void stopUpdateFirmwareRequest() {
        this.firmwareUpdating = false;
    }

    /**
     * 根据文件地址选择固件文件让打印机升级
     *
     * @param version  版本号, 格式为 "主版本.次版本"
     * @param filePath firmware path
     * @return 0 成功, 1 文件错误, 2 版本命令无效, 3/4 打印机拒绝, 5 等待应答超时,
     *         6 升级中断, 7 未连接或读写异常, 8 已停止升级
     ***/
    protected int sendUpdateFirmwareRequest(String version, String filePath) {
        // Loads the file, validates the version and sends the version command, expecting the exact
        // acceptance packet. It then waits up to 5 s for the first block request and answers each
        // request with the block it names until the end packet is confirmed. result starts at 2
        // and becomes 1 on FIRMWARE_COMPLETE or 0 on a failed parse or a missing final answer; the
        // values 1, 0 and 2 return 0, 6 and 8. A reject packet returns 3, any other reply 4.
        int result = 2;
        boolean connected = this.isConnection();
        if (connected) {
            this.firmwareUpdating = true;
            // A null result from FirmwareFileUtil returns 1 before anything is sent.
            byte[] file = FirmwareFileUtil.FileParsing(this.context, filePath);
            if (file == null) {
                // 文件错误
                return 1;
            }
            int length = file.length;
            try {
                byte[] message = new byte[20];
                byte[] response;
                // buildFirmwareVersionCommand returns null for a version without a '.' or with
                // non-numeric parts.
                if (buildFirmwareVersionCommand(version) == null) {
                    return 2;
                }
                if (this.firmwareUpdating) {
                    response = sendCommand(message, buildFirmwareVersionCommand(version));
                    if (ByteArrayUtil.isEqual(buildFirmwareCommand(0), response)) {
                        response = readResponse(response);
                        boolean received = false;
                        // Up to 100 polls of 50 ms each, about 5 s, wait for the printer's first
                        // block request.
                        for (int i = 0; i < 100; i++) {
                            if (this.inputStream.available() > 0) {
                                received = true;
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (received) {
                            // The first block request is read into the buffer that readResponse
                            // returned.
                            inputStream.read(response);
                            updateLoop:
                            while (this.firmwareUpdating) {
                                // The latest reply decides each step. If no reply arrives within
                                // 500 ms after a block, response still holds the previous request,
                                // so the same block is sent again on the next pass. If leftovers
                                // were drained, the fresh zeroed buffer fails to parse and the
                                // update ends with 6.
                                switch (parseFirmwareStatus(response, length)) {
                                    // A block request whose offset is below the file length is
                                    // answered with that block.
                                    case 0: {
                                        // 继续发送固件数据
                                        List<Byte> dataByteList = buildFirmwareChunk(response, 0, file);
                                        int size = dataByteList.size();
                                        byte[] buffer = new byte[size];
                                        for (int i = 0; i < size; i++) {
                                            buffer[i] = dataByteList.get(i);
                                        }
                                        this.outputStream.write(buffer);
                                        // 读取数据
                                        response = readResponse(response);
                                        int isSuccess = 0;
                                        for (int checkCount = 0; checkCount < 10; checkCount++) {
                                            if (this.inputStream.available() > 0) {
                                                isSuccess = 1;
                                                break;
                                            }
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (isSuccess == 1) {
                                            inputStream.read(response);
                                        }
                                        break;
                                    }
                                    // The end packet goes out once the requested offset reaches
                                    // the file length.
                                    case 1: {
                                        // 数据发送完毕，发送结束包
                                        List<Byte> dataByteList = buildFirmwareChunk(response, 1, file);
                                        int size = dataByteList.size();
                                        byte[] buffer = new byte[size];
                                        for (int i = 0; i < size; i++) {
                                            buffer[i] = dataByteList.get(i);
                                        }
                                        this.outputStream.write(buffer);
                                        // 读取数据
                                        response = readResponse(response);
                                        int isSuccess = 0;
                                        for (int checkCount = 0; checkCount < 10; checkCount++) {
                                            if (this.inputStream.available() > 0) {
                                                isSuccess = 1;
                                                break;
                                            }
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Any other final answer keeps the loop running and is
                                        // parsed as the next step; no answer at all ends the
                                        // update with result 0.
                                        if (isSuccess == 1) {
                                            inputStream.read(response);
                                            if (ByteArrayUtil.isEqual(PrinterCommands.FIRMWARE_COMPLETE, response)) {
                                                result = 1;
                                                break updateLoop;
                                            }
                                            break;
                                        }
                                        result = 0;
                                        break updateLoop;
                                    }
                                    default:
                                        result = 0;
                                        break updateLoop;
                                }
                            }
                            switch (result) {
                                case 1:
                                    return 0;
                                case 2:
                                    // 已停止升级
                                    return 8;
                                default:
                                    return 6;
                            }
                        }
                        // 等待应答超时
                        return 5;
                    }
                    if (ByteArrayUtil.isEqual(buildFirmwareCommand(1), response)) {
                        return 3;
                    }
                    reportError(response);
                    return 4;
                }
                // 用户已停止升级
                return 8;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 7;
    }

    /**
     * Parses "major.minor" into two bytes; "2.13" gives 55 55 F5 02 02 0D F8 AA AA. A missing dot
     * or a non-numeric part returns null. A null version becomes the string "null" and fails the
     * same way. Parts after the second are ignored, and values above 255 keep only their low 8
     * bits.
     */
    private byte[] buildFirmwareVersionCommand(String version) {
        byte[] command = new byte[9];
        command[0] = 0x55;
        command[1] = 0x55;
        command[2] = (byte) 0xF5;
        command[3] = 0x02;
        // split takes a regular expression, hence the escaped dot.
        String[] versions = String.valueOf(version).split("\\.");
        int left;
        int right;
        try {
            left = Integer.parseInt(versions[0]);
            right = Integer.parseInt(versions[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
        command[4] = (byte) left;
        command[5] = (byte) right;
        command[6] = (byte) (command[2] ^ command[3] ^ command[4] ^ command[5]);
        command[7] = (byte) 0xAA;
        command[8] = (byte) 0xAA;
        return command;
    }

    /**
     * 固件升级应答包
     */
    private byte[] buildFirmwareCommand(int type) {
        // Type 0 builds the acceptance 55 55 F6 01 01 F6 AA AA; any other type builds the
        // rejection 55 55 F6 01 00 F7 AA AA.
        byte[] data = new byte[8];
        data[0] = 0x55;
        data[1] = 0x55;
        data[2] = (byte) 0xF6;
        data[3] = 0x01;
        if(type == 0) {
            data[4] = 0x01;
        } else {
            data[4] = 0x00;
        }
        data[5] = (byte) (data[2] ^ data[3] ^ data[4]);
        data[6] = (byte) 0xAA;
        data[7] = (byte) 0xAA;
        return data;
    }

    /**
     * 查询状态，这里返回是否完全发送完毕
     * @param response response
     * @param fileLength fileLength
     * @return 0 继续发送， 1 发送完毕， -1 异常
     */
    private int parseFirmwareStatus(byte[] response, int fileLength) {
        // A block request is 55 55 9A high low, two more bytes, a checksum equal to the XOR of
        // bytes 2 to 6, then AA AA, all at the start of the buffer. Its block number times 200 is
        // the file offset; once that reaches the file length the answer is 1. For a 1000-byte
        // file, block 4 (offset 800) gives 0 and block 5 gives 1. Anything else is reported and
        // gives -1.
        int next = 0;
        boolean isBlockRequest = ((response [0] == (byte) 0x55) && (response [1] == (byte) 0x55)
                && (response [2] == (byte) 0x9A)
                && (response [8] == (byte) 0xAA) && (response [9] == (byte) 0xAA)
                && (response [7] == (byte) (response [2] ^ response [3] ^ response [4] ^ response [5] ^ response [6])));
        if (isBlockRequest) {
            // If the write index is not less than the file length, then finish sending
            int fileIndex = (ByteUtils.byte2int(response [3]) * 256 + ByteUtils.byte2int(response [4])) * 200;
            if (fileIndex >= fileLength) {
                next = 1;
            }
        } else {
            reportError(response);
            next = -1;
        }
        return next;
    }

    /**
     * 构建固件数据包或结束包
     * @param content 当前Response
     * @param operation 0 数据包, 其他 结束包
     * @param sourceFile 固件文件
     * @return list
     */
    private List<Byte> buildFirmwareChunk(byte[] content, int operation, byte[] sourceFile) {
        // 请求的包索引，每包200字节
        int fileIndex = ByteUtils.byte2int(content [3]) * 256 + ByteUtils.byte2int(content [4]);
        // The data packet is 55 55 9B high low length data checksum AA AA. The data is 200 bytes
        // from block × 200, or whatever remains; a 1050-byte file sends 200 bytes for block 4 and
        // bytes 1000 to 1049 for block 5. It is called only for offsets below the file length, so
        // the length is never zero or negative. The other operation builds the fixed end packet 55
        // 55 9C 00 00 01 01 9C AA AA.
        int dataLength = 0;
        int totalSize = sourceFile.length;
        int currentCheckSum;
        List<Byte> dataByteList = new ArrayList<>();
        dataByteList.add((byte) 0x55);
        dataByteList.add((byte) 0x55);
        if(operation == 0) {
            dataByteList.add((byte) 0x9B);
            dataByteList.add(content[3]);
            dataByteList.add(content[4]);
            // 判断是否超出范围
            if ((fileIndex + 1) * 200 < totalSize) {
                dataLength = 200;
                dataByteList.add((byte) dataLength); // 长度
            } else {
                dataLength = totalSize - fileIndex * 200;
                dataByteList.add((byte) (dataLength)); // 长度
            }
            // The checksum covers 0x9B, the two block bytes, the length byte and every data byte.
            // A length of 200 is stored as a negative Java byte but keeps the same 8 bits.
            currentCheckSum = content [3] ^ 0x9B;
            currentCheckSum = currentCheckSum ^ content [4] ^ dataByteList.get(5);
            // 最大值判断
            int blockEnd = fileIndex * 200 + 200;
            // Capping the copy loop at the file end keeps the last, shorter block inside the
            // array.
            if (blockEnd > totalSize) {
                blockEnd = totalSize;
            }
            // 处理校验码和数据内容
            for (int i = (fileIndex * 200); i < blockEnd; i++) {
                // 添加数据位
                dataByteList.add(sourceFile [i]);
                // 校验位处理
                currentCheckSum = currentCheckSum ^ sourceFile [i];
            }
            dataByteList.add((byte) currentCheckSum);
        } else {
            dataByteList.add((byte) 0x9C);
            dataByteList.add((byte) 0x00);
            dataByteList.add((byte) 0x00);
            dataByteList.add((byte) 0x01);
            dataByteList.add((byte) 0x01);
            dataByteList.add((byte) 0x9C);
        }
        dataByteList.add((byte) 0xAA);
        dataByteList.add((byte) 0xAA);
        return dataByteList;
    }

    /**
     * Draw text in the specified location
     * @param text         text
     * @param x            x axis
     * @param y            y axis
     * @param align        alignment
     * @param multiLine    multiline
     * @param font         font path
     * @param rotationDraw rotation
     */
    protected void drawText(String text, double x, double y, double width, double height, double fontSizePoint, double fontInterval, float fontScale, int fontStyle, int align, int rotationDraw, boolean multiLine, String font) {
        // Converts the position and box to dots, rounds width, height and font size up, and draws
        // unantialiased black text. fontStyle 1 to 7 combines bold, a -0.25 skew and underline.
        // align 1 centres, 2 uses the opposite edge, and anything else uses the normal edge.
        // Multi-line text wraps at the box width; single-line text is cut from the end until it
        // fits and is centred vertically. Rotation turns the layout about its own centre after
        // moving to the box origin.
        if (((canvas != null) && (height > 0) && (width > 0))) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double aWidth = roundUp(toDots(width));
            double aHeight = roundUp(toDots(height));
            double aFontSizePoint = roundUp(toDots(fontSizePoint));
            TextPaint paint = new TextPaint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);//填充
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setHinting(Paint.HINTING_ON);
            // A missing or empty font path falls back to Typeface.DEFAULT.
            if (fileExists(font)) {
                paint.setTypeface(Typeface.createFromFile(font));
            } else {
                paint.setTypeface(Typeface.DEFAULT);
            }
            switch (fontStyle) {
                case 1:
                    paint.setFakeBoldText(true);
                    break;
                case 2:
                    paint.setTextSkewX(-0.25f);
                    break;
                case 3:
                    paint.setUnderlineText(true);
                    break;
                case 4:
                    paint.setFakeBoldText(true);
                    paint.setTextSkewX(-0.25f);
                    break;
                case 5:
                    paint.setFakeBoldText(true);
                    paint.setUnderlineText(true);
                    break;
                case 6:
                    paint.setTextSkewX(-0.25f);
                    paint.setUnderlineText(true);
                    break;
                case 7:
                    paint.setFakeBoldText(true);
                    paint.setUnderlineText(true);
                    paint.setTextSkewX(-0.25f);
                    break;
                default:
                    break;
            }
            paint.setTextSize((float) aFontSizePoint);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setLetterSpacing exists from API 21 and takes ems, so fontInterval 0.1 adds a
                // tenth of the text size between letters. Older releases ignore the interval.
                paint.setLetterSpacing((float) fontInterval);
            }
            Layout.Alignment alignment;
            switch (align) {
                case 1:
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case 2:
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                default:
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
            }
            StaticLayout staticLayout;
            if (multiLine) {
                // fontScale is passed to StaticLayout as the line-spacing multiplier, with no
                // extra spacing added.
                staticLayout = new StaticLayout(text, paint, (int) aWidth, alignment, fontScale, 0, true);
                canvas.save();
                // 开始光栅化
                canvas.translate((float) ax, (float) ay);
                int degrees = degreeExchange(rotationDraw);
                if (degrees != 0) {
                    canvas.rotate(degrees, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);        // 中心旋转
                }
                staticLayout.draw(canvas);
                canvas.restore();

            } else {
                // fontMetrics bottom minus top gives the full line box, including the part below
                // the baseline.
                int textViewWidth = (int) paint.measureText(text);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                int textViewHeight = (int) (fontMetrics.bottom - fontMetrics.top);
                // aWidth is at least 1 here because width is positive and rounded up, and an empty
                // prefix measures 0, so the trimming loop always ends.
                int stop = text.length();
                // 截断超出宽度的文字
                while (textViewWidth > aWidth) {
                    stop--;
                    textViewWidth = (int) paint.measureText(text.substring(0, stop));
                }
                staticLayout = new StaticLayout(text.substring(0, stop), paint, (int) aWidth, alignment, fontScale, 0, true);
                canvas.save();
                // 开始光栅化，单行时垂直居中
                if (textViewHeight < aHeight) {
                    // With an 80-dot box and a 40-dot line box, the text is moved down by 20 dots.
                    canvas.translate((float) ax, (float) (ay + ((aHeight - textViewHeight) / 2.0)));
                } else {
                    canvas.translate((float) ax, (float) ay);
                }
                int degrees = degreeExchange(rotationDraw);
                if (degrees != 0) {
                    canvas.rotate(degrees, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);        // 中心旋转
                }
                staticLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Draw text in the specified location
     *
     * @param text          text
     * @param x             x axis
     * @param y             y axis
     * @param align         alignment
     * @param multiLine     multiline
     * @param typeface      font
     * @param rotationDraw  rotation
     */
    protected void drawText(String text, double x, double y, double width, double height, double fontSizePoint, double fontInterval, float fontScale, int fontStyle, int align, int rotationDraw, boolean multiLine, Typeface typeface) {
        // Same drawing as the font-path overload, but with a Typeface supplied by the caller; a
        // null Typeface clears the paint's typeface.
        if (((canvas != null) && (height > 0) && (width > 0))) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double aWidth = roundUp(toDots(width));
            double aHeight = roundUp(toDots(height));
            double aFontSizePoint = roundUp(toDots(fontSizePoint));
            TextPaint paint = new TextPaint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);//填充
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setHinting(Paint.HINTING_ON);
            paint.setTypeface(typeface);
            switch (fontStyle) {
                case 1:
                    paint.setFakeBoldText(true);
                    break;
                case 2:
                    paint.setTextSkewX(-0.25f);
                    break;
                case 3:
                    paint.setUnderlineText(true);
                    break;
                case 4:
                    paint.setFakeBoldText(true);
                    paint.setTextSkewX(-0.25f);
                    break;
                case 5:
                    paint.setFakeBoldText(true);
                    paint.setUnderlineText(true);
                    break;
                case 6:
                    paint.setTextSkewX(-0.25f);
                    paint.setUnderlineText(true);
                    break;
                case 7:
                    paint.setFakeBoldText(true);
                    paint.setUnderlineText(true);
                    paint.setTextSkewX(-0.25f);
                    break;
                default:
                    break;
            }
            paint.setTextSize((float) aFontSizePoint);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                paint.setLetterSpacing((float) fontInterval);
            }
            Layout.Alignment alignment;
            switch (align) {
                case 1:
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case 2:
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                default:
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
            }
            StaticLayout staticLayout;
            if (multiLine) {
                staticLayout = new StaticLayout(text, paint, (int) aWidth, alignment, fontScale, 0, true);
                canvas.save();
                // 开始光栅化
                canvas.translate((float) ax, (float) ay);
                int degrees = degreeExchange(rotationDraw);
                if (degrees != 0) {
                    canvas.rotate(degrees, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);        // 中心旋转
                }
                staticLayout.draw(canvas);
                canvas.restore();

            } else {
                int textViewWidth = (int) paint.measureText(text);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                int textViewHeight = (int) (fontMetrics.bottom - fontMetrics.top);
                int stop = text.length();
                // 截断超出宽度的文字
                while (textViewWidth > aWidth) {
                    stop--;
                    textViewWidth = (int) paint.measureText(text.substring(0, stop));
                }
                staticLayout = new StaticLayout(text.substring(0, stop), paint, (int) aWidth, alignment, fontScale, 0, true);
                canvas.save();
                // 开始光栅化，单行时垂直居中
                if (textViewHeight < aHeight) {
                    canvas.translate((float) ax, (float) (ay + ((aHeight - textViewHeight) / 2.0)));
                } else {
                    canvas.translate((float) ax, (float) ay);
                }
                int degrees = degreeExchange(rotationDraw);
                if (degrees != 0) {
                    canvas.rotate(degrees, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);        // 中心旋转
                }
                staticLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * 角度转化
     * @param i original degree
     * @return 0 90 180 270
     */
    private int degreeExchange(int i) {
        // Any angle other than 0, 90, 180 or 270 becomes 0, so 45 draws unrotated.
        if (i == 0) {
            return 0;
        }
        if (i == 90) {
            return 90;
        }
        if (i == 180) {
            return 180;
        }
        if (i == 270) {
            return 270;
        }
        else
            return 0;
    }

    /**
     * A null or empty path counts as missing without any file-system check.
     */
    private boolean fileExists(String path) {
        return !(TextUtils.isEmpty(path)) && (path != null) && new File(path).exists();
    }

    /**
     * 获取QRCODE的标准模版宽度
     * @param data data
     * @return Width
     */
    protected int getQrCodeStandardWidth(String data) {
        // Null or empty data gives -1 without calling BarcodeUtil.
        int result = -1;
        if (data != null && !TextUtils.isEmpty(data)) {
            result = BarcodeUtil.getQrCodeStandardWidth(data);
        }
        return result;
    }

    /**
     * Print the QR code on a predetermined spot according to its size and location
     * size/unit: mm to dot
     *
     * @param data          qrcode content
     * @param x             position
     * @param y             position
     * @param cellWidthDraw size of the code
     * @param angleDraw     rotation angle
     */
    protected void drawQrCode(String data, double x, double y, double cellWidthDraw, int angleDraw) {
        // Draws a square code cellWidthDraw × 8 dots wide, with its top-left corner at the
        // converted position. The bitmap is rotated instead of the canvas, so the rotated code
        // keeps the same corner. Empty data or a non-positive size draws nothing.
        if (cellWidthDraw > 0 && !(TextUtils.isEmpty(data))) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double dim = toDots(cellWidthDraw);

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);//填充
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            // 二维码
            int degrees = degreeExchange(angleDraw);
            // The rotation is applied inside createQrBitmap.
            Bitmap qrcode_bitmap = createQrBitmap(data, dim, degrees);
            if (qrcode_bitmap != null) {
                canvas.drawBitmap(qrcode_bitmap, (int) ax, (int) ay, paint);
            }
            canvas.save();
        }
    }

    /**
     * 获取Barcode的标准模版宽度
     * @param dataDraw data
     * @param typeDraw type
     * @return width
     */
    protected int getBarCodeStandardWidth(String dataDraw, int typeDraw) {
        // A barcodeFormatCheck result of 0 measures the data as given, 1 measures the formatted
        // content, and any other result gives -1.
        int result;
        switch (BarcodeUtils.barcodeFormatCheck(typeDraw, dataDraw)) {
            case 0:
                result = BarcodeUtil.getBarCodeStandardWidth(dataDraw, typeDraw);
                break;
            case 1:
                result = BarcodeUtil.getBarCodeStandardWidth(
                        BarcodeUtils.barcodeContentFormat(typeDraw, dataDraw), typeDraw);
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Print 1D barcode on a predetermined spot
     *
     * @param dataDraw source
     * @param typeDraw format
     * @param x        position
     * @param y        position
     * @param w        barcode width
     * @param h        barcode height
     * @param textSize text size
     * @param textPosition text display mode under barcode
     * @param angle    rotation
     */
    protected void drawBarCode(String dataDraw, int typeDraw, double x, double y, double w, double h, double textSize, int textPosition, int angle) {
        // The two branches differ only in using the raw data (check result 0) or the formatted
        // content (check result 1); any other check result draws nothing. The canvas is rotated
        // about the centre of the generated bitmap, using the requested width and the bitmap's
        // real height.
        if ((h > 0) && (w > 0)) {
            int code = BarcodeUtils.barcodeFormatCheck(typeDraw, dataDraw);
            if (code == 0) {
                // 格式符合传入格式
                double ax;
                double ay;
                if (labelType == 2) {
                    ax = toDots(x - leftOffsetAlt);
                    ay = toDots(y - topOffsetAlt);
                } else {
                    ax = toDots(x - leftOffset);
                    ay = toDots(y - topOffset);
                }
                double dw = toDots(w);
                double dh = toDots(h);
                // A code is drawn only when both its width and its height in dots are below the
                // page's longer side. On a 384 × 240 page, 300 × 80 is drawn and 400 × 80 is not.
                boolean procedural = (pageWidth >= pageHeight && dw < pageWidth && dh < pageWidth)
                        || (pageWidth < pageHeight && dw < pageHeight && dh < pageHeight);
                // 绘制条形码最大范围
                if (procedural) {
                    double textSizeDots = BluetoothPrinter.this.toDots(textSize);
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.FILL);//填充
                    paint.setAntiAlias(false);//清晰
                    paint.setDither(false);
                    // 条形码
                    int degrees = degreeExchange(angle);
                    // textPosition values other than 0 and 1 are passed as 0.
                    Bitmap code_bitmap = createBarcodeBitmap(dataDraw, typeDraw, dw, dh, textSizeDots, textPosition != 0
                            && textPosition != 1 ? 0 : textPosition);
                    if (code_bitmap != null) {
                        float height_dw = (float) (code_bitmap.getHeight());
                        canvas.save();
                        canvas.rotate(degrees, (float) (ax + dw / 2.0), (float) (ay + height_dw / 2.0f));
                        canvas.drawBitmap(code_bitmap, (float) ax, (float) ay, paint);
                        canvas.restore();
                    }
                    canvas.save();
                }

            } else if (code == 1) {
                // 内容需要转化格式
                String result = BarcodeUtils.barcodeContentFormat(typeDraw, dataDraw);
                double ax;
                double ay;
                if (labelType == 2) {
                    ax = toDots(x - leftOffsetAlt);
                    ay = toDots(y - topOffsetAlt);
                } else {
                    ax = toDots(x - leftOffset);
                    ay = toDots(y - topOffset);
                }
                double dw = toDots(w);
                double dh = toDots(h);
                boolean procedural = (pageWidth >= pageHeight && dw < pageWidth && dh < pageWidth)
                        || (pageWidth < pageHeight && dw < pageHeight && dh < pageHeight);
                // 绘制条形码最大范围
                if (procedural) {
                    double textSizeDots = BluetoothPrinter.this.toDots(textSize);
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.FILL);//填充
                    paint.setAntiAlias(false);//清晰
                    paint.setDither(false);
                    int degrees = degreeExchange(angle);
                    Bitmap code_bitmap = createBarcodeBitmap(result, typeDraw, dw, dh, textSizeDots, textPosition != 0
                            && textPosition != 1 ? 0 : textPosition);
                    if (code_bitmap != null) {
                        float height_dw = (float) (code_bitmap.getHeight());
                        canvas.save();
                        canvas.rotate(degrees, (float) (ax + dw / 2.0), (float) (ay + height_dw / 2.0f));
                        canvas.drawBitmap(code_bitmap, (float) ax, (float) ay, paint);
                        canvas.restore();
                    }
                    canvas.save();
                }
            }
        }
    }

    /**
     * Print a bitmap on a predetermined spot
     *
     * @param imgDraw bitmap
     * @param angle   angle
     * @param width   width
     * @param height  height
     * @param x       position
     * @param y       position
     */
    protected void drawBitmap(Bitmap imgDraw, double x, double y, double width, double height, int angle) {
        // Both sizes 0 draw the image at its own pixel size. Only a height scales the width to
        // keep the aspect ratio, only a width scales the height, and both stretch the image to the
        // box. A 200 × 100 image with height 10 gives 80 dots, scale 1.25 and width 160. Rotation
        // turns the canvas about the target box centre. A null image draws nothing.
        if (imgDraw != null) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double aWidth = toDots(width);
            double aHeight = toDots(height);
            // 保存画布
            canvas.save();
            int degrees = degreeExchange(angle);
            if (aWidth == 0 && aHeight == 0) {
                if (degrees != 0) {
                    // 中心旋转
                    canvas.rotate(degrees, (float) (imgDraw.getWidth() / 2 + ax),
                            (float) (imgDraw.getHeight() / 2 + ay));
                }
                // 按原尺寸绘制
                canvas.drawBitmap(imgDraw, (int) ax, (int) ay, null);
            } else if (aHeight != 0 && aWidth == 0) {
                // scale is the image height over the target height, so the width shrinks or grows
                // by the same factor.
                double imageHeight = imgDraw.getHeight();
                // 计算比例
                double scale = imageHeight / aHeight;
                // 计算宽度
                double fitWidth = imgDraw.getWidth() / scale;
                if (degrees != 0) {
                    // 中心旋转
                    canvas.rotate(degrees, (float) (fitWidth / 2.0 + ax), (float) (aHeight / 2.0 + ay));
                }
                imgDraw = BitmapUtils.resizeImage(imgDraw, (int) fitWidth, (int) aHeight);
                // 绘制图形
                canvas.drawBitmap(imgDraw, (int) ax, (int) ay, null);
            } else if (aHeight == 0 && aWidth != 0) {
                double imageWidth = imgDraw.getWidth();
                // 计算比例
                double scale = imageWidth / aWidth;
                // 计算高度
                double fitHeight = imgDraw.getHeight() / scale;

                if (degrees != 0) {
                    // 中心旋转
                    canvas.rotate(degrees, (float) (aWidth / 2.0 + ax), (float) (fitHeight / 2.0 + ay));
                }
                imgDraw = BitmapUtils.resizeImage(imgDraw, (int) aWidth, (int) fitHeight);
                // 绘制图形
                canvas.drawBitmap(imgDraw, (int) ax, (int) ay, null);
            } else {
                if (degrees != 0) {
                    // 中心旋转
                    canvas.rotate(degrees, (float) (aWidth / 2.0 + ax), (float) (aHeight / 2.0 + ay));
                }
                imgDraw = BitmapUtils.resizeImage(imgDraw, (int) aWidth, (int) aHeight);
                // 绘制图形
                canvas.drawBitmap(imgDraw, (int) ax, (int) ay, null);
            }
            // 恢复画布
            canvas.restore();
        }
    }

    /**
     * Create a barcode bitmap
     *
     * @param data source
     * @param type format
     * @param width width
     * @param height height
     * @param textSize text size
     * @param textPosition text display mode
     * @return Bitmap
     */
    private static Bitmap createBarcodeBitmap(String data, int type, double width, double height, double textSize, int textPosition) {
        // Width and height are truncated to whole dots before BarcodeUtil builds the image.
        return BarcodeUtil.createBarcodeCode(data, type, (int) width, (int) height, textSize, textPosition);
    }

    /**
     * Create a qr code
     *
     * @param data source
     * @param size size
     * @param degrees rotation
     * @return Bitmap
     */
    private static Bitmap createQrBitmap(String data, double size, int degrees) {
        // Rotation builds a new, filtered bitmap through a Matrix; a null code skips that step.
        Bitmap bitmap = BarcodeUtil.createQrCode(data, (int) size, null);
        // 根据参数设置图片的旋转角度
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            // 生成新的图片
            if (bitmap != null) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * 绘制线条
     */
    protected void drawLine(double x, double y, double xEnd, double yEnd, double lineWidth, int angle, boolean left) {
        // Draws a solid line whose width is lineWidth × 8 dots rounded up, so 0.3 gives 2.4 and
        // then 3. With left set, the line is drawn half its width lower, so the given y marks its
        // top edge. When rotated about the midpoint, each right angle adds its own translation of
        // half the width, or the whole width for 180.
        double ax;
        double ay;
        double axEnd;
        double ayEnd;
        if (labelType == 2) {
            ax = toDots(x - leftOffsetAlt);
            ay = toDots(y - topOffsetAlt);
            axEnd = toDots(xEnd - leftOffsetAlt);
            ayEnd = toDots(yEnd - topOffsetAlt);
        } else {
            ax = toDots(x - leftOffset);
            ay = toDots(y - topOffset);
            axEnd = toDots(xEnd - leftOffset);
            ayEnd = toDots(yEnd - topOffset);
        }

        double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
        cellWidth = roundUp(cellWidth);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);//填充
        paint.setAntiAlias(false);//清晰
        paint.setStrokeWidth((float) cellWidth);
        paint.setDither(false);
        canvas.save();
        int degrees = degreeExchange(angle);
        if (degrees != 0) {
            // 中心旋转
            canvas.rotate(degrees, (float) ((ax + axEnd) / 2.0), (float) ((ay + ayEnd) / 2.0));
            if (left && degrees == 90) {
                // 右移 上移
                canvas.translate((float) (cellWidth / 2.0), -(float) (cellWidth / 2.0));
            } else if (left && degrees == 180) {
                // 上移
                canvas.translate(0, -(float) (cellWidth));
            } else if (left && degrees == 270) {
                // 左移 上移
                canvas.translate(-(float) (cellWidth / 2.0), -(float) (cellWidth / 2.0));
            }
        }
        if (left) {
            // 位置修正
            canvas.drawLine((float) ax, (float) (ay + cellWidth / 2.0), (float) axEnd,
                    (float) (ayEnd + cellWidth / 2.0), paint);
        } else {
            canvas.drawLine((float) ax, (float) (ay), (float) axEnd, (float) ayEnd, paint);
        }
        canvas.restore();
    }

    /**
     * 画虚线
     *
     * @param x         x axis
     * @param y         y axis
     * @param xEnd      end x axis
     * @param yEnd      end y axis
     * @param dashLength dash length
     * @param gapLength gap length
     * @param lineWidth thickness
     * @param angle     rotation
     * @param left      offset by half the thickness
     */
    protected void drawLine(double x, double y, double xEnd, double yEnd, double dashLength, double gapLength, double lineWidth, int angle, boolean left) {
        // Same geometry as the solid drawLine, with a DashPathEffect built from the dash and gap
        // lengths in dots, starting at phase 0.
        double ax;
        double ay;
        double axEnd;
        double ayEnd;
        if (labelType == 2) {
            ax = toDots(x - leftOffsetAlt);
            ay = toDots(y - topOffsetAlt);
            axEnd = toDots(xEnd - leftOffsetAlt);
            ayEnd = toDots(yEnd - topOffsetAlt);
        } else {
            ax = toDots(x - leftOffset);
            ay = toDots(y - topOffset);
            axEnd = toDots(xEnd - leftOffset);
            ayEnd = toDots(yEnd - topOffset);
        }
        double dashOn = toDots(dashLength);
        double dashOff = toDots(gapLength);
        double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
        cellWidth = roundUp(cellWidth);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);//填充
        paint.setAntiAlias(false);//清晰
        paint.setStrokeWidth((float) cellWidth);
        paint.setDither(false);
        paint.setPathEffect(new DashPathEffect(new float[]{(float) dashOn, (float) dashOff}, 0));
        canvas.save();
        int degrees = degreeExchange(angle);
        if (degrees != 0) {
            // 中心旋转
            canvas.rotate(degrees, (float) ((ax + axEnd) / 2.0), (float) ((ay + ayEnd) / 2.0));
            if (left && degrees == 90) {
                // 右移 上移
                canvas.translate((float) (cellWidth / 2.0), -(float) (cellWidth / 2.0));
            } else if (left && degrees == 180) {
                // 上移
                canvas.translate(0, -(float) (cellWidth));
            } else if (left && degrees == 270) {
                // 左移 上移
                canvas.translate(-(float) (cellWidth / 2.0), -(float) (cellWidth / 2.0));
            }
        }
        if (left) {
            // 位置修正
            canvas.drawLine((float) ax, (float) (ay + cellWidth / 2.0), (float) axEnd,
                    (float) (ayEnd + cellWidth / 2.0), paint);
        } else {
            canvas.drawLine((float) ax, (float) (ay), (float) axEnd, (float) ayEnd, paint);
        }
        canvas.restore();
    }

    /**
     * 画矩形
     *
     * @param x         x axis
     * @param y         y axis
     * @param width     width
     * @param height    height
     * @param lineWidth thickness
     * @param angle     rotation
     * @param shapeType 1 填充, 其他 描边
     */
    protected void drawRectangle(double x, double y, double width, double height, double lineWidth, int angle, int shapeType) {
        // An outline uses STROKE and a fill uses FILL_AND_STROKE, with the stroke centred on the
        // edges, so an outline of width w extends w / 2 outside the box. Rotation is about the
        // centre of the rectangle.
        if ((height > 0) && (width > 0)) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double aWidth = toDots(width);
            double aHeight = toDots(height);
            double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
            // 算法修正
            cellWidth = roundUp(cellWidth);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // 非0/1的取值按0处理
            if (shapeType != 0 && shapeType != 1) {
                shapeType = 0;
            }
            if (shapeType == 0) {
                paint.setStyle(Paint.Style.STROKE);//描边
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充
            }
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setStrokeWidth((float) cellWidth);
            canvas.save();
            int degrees = degreeExchange(angle);
            if (degrees != 0) {
                // 中心旋转
                canvas.rotate(degrees, (float) (aWidth / 2.0 + ax), (float) (aHeight / 2.0 + ay));
            }
            canvas.drawRect((float) ax, (float) ay, (float) (ax + aWidth), (float) (ay + aHeight), paint);
            canvas.restore();
        }
    }

    /**
     * Dashed form of drawRectangle: same box, style rules and rotation, with a DashPathEffect
     * built from the dash and gap lengths in dots.
     */
    protected void drawRectangle(double x, double y, double width, double height, double dashLength, double gapLength, double lineWidth, int angle, int shapeType) {
        if ((height > 0) && (width > 0)) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double aWidth = toDots(width);
            double aHeight = toDots(height);
            double dashOn = toDots(dashLength);
            double dashOff = toDots(gapLength);
            double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
            // 算法修正
            cellWidth = roundUp(cellWidth);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // 非0/1的取值按0处理
            if (shapeType != 0 && shapeType != 1) {
                shapeType = 0;
            }
            if (shapeType == 0) {
                paint.setStyle(Paint.Style.STROKE);//描边
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充
            }
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setStrokeWidth((float) cellWidth);
            paint.setPathEffect(new DashPathEffect(new float[]{(float) dashOn, (float) dashOff}, 0));
            canvas.save();
            int degrees = degreeExchange(angle);
            if (degrees != 0) {
                // 中心旋转
                canvas.rotate(degrees, (float) (aWidth / 2.0 + ax), (float) (aHeight / 2.0 + ay));
            }
            canvas.drawRect((float) ax, (float) ay, (float) (ax + aWidth), (float) (ay + aHeight), paint);
            canvas.restore();
        }
    }

    /**
     *  画圆角矩形
     *
     * @param width width
     * @param height height
     * @param cornerRadius radius
     * @param lineWidth thickness
     * @param angle rotation
     * @param filling 0 描边, 其他 填充
     */
    protected void drawRoundRect(double x, double y, double width, double height, double cornerRadius, double lineWidth, int angle, int filling) {
        // The corner radius in dots applies to both axes. filling 0 draws an outline and any other
        // value fills. Rotation is about the centre of the rectangle.
        if ((height > 0) && (width > 0)) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double aWidth = toDots(width);
            double aHeight = toDots(height);
            double radius = toDots(cornerRadius);
            double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
            // 算法修正
            cellWidth = roundUp(cellWidth);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (filling == 0) {
                paint.setStyle(Paint.Style.STROKE);//描边
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充
            }
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setStrokeWidth((float) cellWidth);
            canvas.save();
            int degrees = degreeExchange(angle);
            if (degrees != 0) {
                // 中心旋转
                canvas.rotate(degrees, (float) (aWidth / 2.0 + ax), (float) (aHeight / 2.0 + ay));
            }
            RectF rect = new RectF((float) ax, (float) ay, (float) (ax + aWidth), (float) (ay + aHeight));
            canvas.drawRoundRect(rect, (float) radius, (float) radius, paint);
            canvas.restore();
        }
    }

    /**
     * 画虚线圆角矩形
     *
     * @param width width
     * @param height height
     * @param cornerRadius radius
     */
    protected void drawRoundRect(double x, double y, double width, double height, double cornerRadius, double dashLength, double gapLength, double lineWidth, int angle, int filling) {
        // Dashed form of the rounded rectangle, with the same size, fill and rotation rules.
        if ((height > 0) && (width > 0)) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double aWidth = toDots(width);
            double aHeight = toDots(height);
            double radius = toDots(cornerRadius);
            double dashOn = toDots(dashLength);
            double dashOff = toDots(gapLength);
            double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
            // 算法修正
            cellWidth = roundUp(cellWidth);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (filling == 0) {
                paint.setStyle(Paint.Style.STROKE);//描边
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充
            }
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setStrokeWidth((float) cellWidth);
            paint.setPathEffect(new DashPathEffect(new float[]{(float) dashOn, (float) dashOff}, 0));
            canvas.save();
            int degrees = degreeExchange(angle);
            if (degrees != 0) {
                // 中心旋转
                canvas.rotate(degrees, (float) (aWidth / 2.0 + ax), (float) (aHeight / 2.0 + ay));
            }
            RectF rect = new RectF((float) ax, (float) ay, (float) (ax + aWidth), (float) (ay + aHeight));
            canvas.drawRoundRect(rect, (float) radius, (float) radius, paint);
            canvas.restore();
        }
    }

    /**
     * draw a circle
     *
     * @param x x axis of circle center
     * @param y y axis of circle center
     * @param circleRadius circle radius
     * @param lineWidth circle thickness
     * @param filling 0 stroke, otherwise fill
     */
    protected void drawCircle(double x, double y, double circleRadius, double lineWidth, int filling) {
        // Circle centred on the converted point, with its radius in dots. It takes no rotation;
        // filling 0 draws an outline and any other value fills.
        if (circleRadius > 0) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double radius = toDots(circleRadius);
            double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
            // 算法修正
            cellWidth = roundUp(cellWidth);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (filling == 0) {
                paint.setStyle(Paint.Style.STROKE);//描边
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充
            }
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setStrokeWidth((float) cellWidth);
            canvas.drawCircle((float) ax, (float) ay, (float) radius, paint);
            canvas.save();
        }
    }

    /**
     * draw a circle by dash types
     *
     * @param x    x axis of circle center
     * @param y    y axis of circle center
     * @param circleRadius circle radius
     * @param dashLength dash length
     * @param gapLength gap length
     * @param lineWidth circle thickness
     * @param filling 0 stroke, otherwise fill
     */
    protected void drawCircle(double x, double y, double circleRadius, double dashLength, double gapLength, double lineWidth, int filling) {
        // Dashed form of drawCircle, with dash and gap lengths in dots.
        if (circleRadius > 0) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double radius = toDots(circleRadius);
            double dashOn = toDots(dashLength);
            double dashOff = toDots(gapLength);
            double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
            // 算法修正
            cellWidth = roundUp(cellWidth);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (filling == 0) {
                paint.setStyle(Paint.Style.STROKE);//描边
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充
            }
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setStrokeWidth((float) cellWidth);
            paint.setPathEffect(new DashPathEffect(new float[]{(float) dashOn, (float) dashOff}, 0));
            canvas.drawCircle((float) ax, (float) ay, (float) radius, paint);
            canvas.save();
        }
    }

    /**
     * draw a oval
     *
     * @param x x axis
     * @param y y axis
     * @param width width
     * @param height height
     * @param lineWidth thickness
     * @param angle rotation
     * @param filling 0 stroke, otherwise fill
     */
    protected void drawOval(double x, double y, double width, double height, double lineWidth, int angle, int filling) {
        // Ellipse inscribed in the converted box and rotated about the box centre. filling 0 draws
        // an outline and any other value fills.
        if ((width > 0) && (height > 0)) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double aWidth = toDots(width);
            double aHeight = toDots(height);
            double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
            // 算法修正
            cellWidth = roundUp(cellWidth);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (filling == 0) {
                paint.setStyle(Paint.Style.STROKE);//描边
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充
            }
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setStrokeWidth((float) cellWidth);
            canvas.save();
            int degrees = degreeExchange(angle);
            if (degrees != 0) {
                // 中心旋转
                canvas.rotate(degrees, (float) (aWidth / 2.0 + ax), (float) (aHeight / 2.0 + ay));
            }
            RectF oval1 = new RectF((float) ax, (float) ay, (float) (ax + aWidth), (float) (ay + aHeight));
            canvas.drawOval(oval1, paint);
            canvas.restore();
        }
    }

    /**
     * draw a oval by dash types
     */
    protected void drawOval(double x, double y, double width, double height, double dashLength, double gapLength, double lineWidth, int angle, int filling) {
        // Dashed form of drawOval, with dash and gap lengths in dots.
        if ((width > 0) && (height > 0)) {
            double ax;
            double ay;
            if (labelType == 2) {
                ax = toDots(x - leftOffsetAlt);
                ay = toDots(y - topOffsetAlt);
            } else {
                ax = toDots(x - leftOffset);
                ay = toDots(y - topOffset);
            }
            double aWidth = toDots(width);
            double aHeight = toDots(height);
            double dashOn = toDots(dashLength);
            double dashOff = toDots(gapLength);
            double cellWidth = BluetoothPrinter.this.toDots(lineWidth);
            // 算法修正
            cellWidth = roundUp(cellWidth);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (filling == 0) {
                paint.setStyle(Paint.Style.STROKE);//描边
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充
            }
            paint.setAntiAlias(false);//清晰
            paint.setDither(false);
            paint.setStrokeWidth((float) cellWidth);
            paint.setPathEffect(new DashPathEffect(new float[]{(float) dashOn, (float) dashOff}, 0));
            canvas.save();
            int degrees = degreeExchange(angle);
            if (degrees != 0) {
                // 中心旋转
                canvas.rotate(degrees, (float) (aWidth / 2.0 + ax), (float) (aHeight / 2.0 + ay));
            }
            RectF oval1 = new RectF((float) ax, (float) ay, (float) (ax + aWidth), (float) (ay + aHeight));
            canvas.drawOval(oval1, paint);
            canvas.restore();
        }
    }

    /**
     * 有小数部分时向上取整
     * @param i number
     * @return number
     */
    private double roundUp(double i) {
        // Rounds a non-negative value up when its fraction is at least 1e-10: 2.4 gives 3, and 3.0
        // stays 3.0. Smaller fractions count as whole, so floating-point noise after multiplying
        // by 8 does not add a dot.
        double fraction = (i) - Math.floor((i));
        if (fraction >= 1e-10) {
            return (int) (i) + 1;
        }
        return i;
    }

    /**
     * Print a preview of the specified page
     * @param npage 页面索引
     * @return 返回Bitmap
     */
    protected Bitmap printPreview(int npage) {
        // Draws page npage back in page orientation onto a white pageWidth × pageHeight bitmap.
        // endPage stored the page rotated, so the canvas is rotated by minus the job rotation and
        // shifted by the offsets × 8; the Alt offsets apply when labelType is 2. With no pages, a
        // blank bitmap of that size is returned. An npage outside the list throws from pages.get.
        Bitmap bmdraw;
        if (pages.size() == 0) {
            if (rotation != 0 && rotation != 180) {
                bmdraw = Bitmap.createBitmap((int) pageWidth, (int) pageHeight, Bitmap.Config.ARGB_8888);
            } else {
                bmdraw = Bitmap.createBitmap((int) pageWidth, (int) pageHeight, Bitmap.Config.ARGB_8888);
            }
        } else {
            bmdraw = Bitmap.createBitmap((int) pageWidth, (int) pageHeight, Bitmap.Config.ARGB_8888);
            Bitmap singleBitmap = pages.get(npage);
            Canvas singleCanvas = new Canvas();
            singleCanvas.setBitmap(bmdraw);
            singleCanvas.drawColor(Color.WHITE);
            singleCanvas.save();
            if (BluetoothPrinter.labelType == 2) {
                switch (rotation) {
                    case 0:
                        singleCanvas.translate((float) (leftOffsetAlt * 8.0), (float) (topOffsetAlt * 8.0));
                        break;
                    case 90:
                        singleCanvas.rotate(-rotation, 0, 0);
                        singleCanvas.translate(-singleBitmap.getWidth(), 0);
                        singleCanvas.translate((float) (-topOffsetAlt * 8.0), 0);
                        break;
                    case 180:
                        singleCanvas.rotate(-rotation, (float) (pageWidth / 2.0), (float) (pageHeight / 2.0));
                        singleCanvas.translate((float) (-leftOffsetAlt * 8.0), (float) (-topOffsetAlt * 8.0));
                        break;
                    case 270:
                        singleCanvas.rotate(-rotation, 0, 0);
                        singleCanvas.translate(0, -singleBitmap.getHeight());
                        singleCanvas.translate((float) (topOffsetAlt * 8.0), 0);
                        break;
                    default:
                        break;
                }
            } else {
                switch (rotation) {
                    case 0:
                        singleCanvas.translate((float) (leftOffset * 8.0), (float) (topOffset * 8.0));
                        break;
                    case 90:
                        singleCanvas.rotate(-rotation, 0, 0);
                        singleCanvas.translate(-singleBitmap.getWidth(), 0);
                        singleCanvas.translate((float) (-topOffset * 8.0), (float) (leftOffset * 8.0));
                        break;
                    case 180:
                        singleCanvas.rotate(-rotation, (float) (pageWidth / 2.0), (float) (pageHeight / 2.0));
                        singleCanvas.translate((float) (-leftOffset * 8.0), (float) (-topOffset * 8.0));
                        break;
                    case 270:
                        singleCanvas.rotate(-rotation, 0, 0);
                        singleCanvas.translate(0, -singleBitmap.getHeight());
                        singleCanvas.translate((float) (topOffset * 8.0), (float) (-leftOffset * 8.0));
                        break;
                    default:
                        break;
                }
            }
            singleCanvas.drawBitmap(singleBitmap, 0, 0, null);
            singleCanvas.restore();
        }
        return bmdraw;
    }

    /**
     * Start building a page
     */
    protected void startPage() {
        // Starts a new page only after startJob has created pages, and empties the list first. The
        // width, or the height for 90 and 270, is capped at 576 dots, the same 72 mm limit that
        // startJob applies. Any other rotation value creates no bitmap, and canvas keeps its
        // previous target.
        if (pages != null) {
            pages.clear();
            if (rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) {
                // 页面宽（旋转时为高）最多576点
                if (rotation == 0 || rotation == 180) {
                    currentPage = Bitmap.createBitmap((int) (pageWidth > 576 ? 576 : pageWidth), (int) (pageHeight), Bitmap.Config.ARGB_8888);
                } else {
                    currentPage = Bitmap.createBitmap((int) (pageWidth), (int) (pageHeight > 576 ? 576 : pageHeight), Bitmap.Config.ARGB_8888);
                }
                canvas.setBitmap(currentPage);
                canvas.drawColor(Color.WHITE);
            }
        }

    }

    /**
     * End building a page
     */
    protected void endPage() {
        // Turns the finished page by the job rotation; a 384 × 240 page at 90 degrees becomes 240
        // × 384, which commitJob matches by swapping scaledWidth and scaledHeight. The page is
        // then added to pages and currentPage is cleared.
        Bitmap singleRotatedBitmap;
        if (currentPage != null) {
            // 如果设置了旋转角度
            if (rotation != 0) {
                // 建立Matrix对象并设置旋转角度
                Matrix matrix = new Matrix();
                // A positive Matrix rotation turns clockwise on screen, and createBitmap sizes the
                // result to hold the whole rotated page, with filtering on.
                matrix.setRotate((BluetoothPrinter.rotation));
                // 生成新的图片
                singleRotatedBitmap = Bitmap.createBitmap(currentPage, 0, 0, (int) pageWidth, (int) pageHeight, matrix,
                        true);
            } else {
                singleRotatedBitmap = currentPage;
            }
            pages.add(singleRotatedBitmap);
            currentPage = null;
        }
    }

    /**
     * 提交打印任务，返回该批次打印结果
     *
     * @param copies 打印份数
     */
    protected boolean commitJob(int copies) {
        // pageCount grows by copies before any check, and nothing is sent unless startJob left
        // ready true. The first commit after startJob also needs isConnection and a
        // PRINT_STATUS_OK reply to the status query. PRINT_STATUS_FAIL returns false silently, and
        // other replies go to reportError. Copies of 0 or less become 1 in both paths, and an
        // empty page list returns false.
        int count = 1;
        // 记录打印页数
        pageCount += copies;
        if (ready) {
            // Only the first commit of a job checks the link; if that check fails, false is
            // returned and nothing is sent.
            if (jobStarted) {
                jobStarted = false;
                // 判断是否与标签机建立连接
                if (!this.isConnection()) {
                    jobResult = false;
                    return false;
                }
                byte[] response = new byte[20];
                try {
                    // 发送打印状态查询
                    response = sendCommand(response, PrinterCommands.PRINT_STATUS_QUERY);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If sendCommand threw, response is still the zeroed buffer, so it fails this test
                // and reaches reportError with nothing to report.
                if (!containsSequence(response, PrinterCommands.PRINT_STATUS_OK)) {
                    if (containsSequence(response, PrinterCommands.PRINT_STATUS_FAIL)) {
                        jobResult = false;
                        return false;
                    }
                    reportError(response);
                    jobResult = false;
                    return false;
                }
                if (copies <= 0) {
                    copies = 1;
                }
                if (pages.size() != 0) {
                    // Swapped for 90 and 270 because endPage has rotated those bitmaps, so width
                    // and height must describe the stored image.
                    if (BluetoothPrinter.rotation != 90 && BluetoothPrinter.rotation != 270) {
                        scaledHeight = pageHeight;
                        scaledWidth = pageWidth;
                    } else {
                        // 标签长宽互换
                        scaledWidth = pageHeight;
                        scaledHeight = pageWidth;
                    }
                    jobResult = printPages(copies);
                    return jobResult;
                }
            } else {
                // 如果传入参数不大于0，设置为1份
                if (copies > 0) {
                    // Later commits turn non-positive copies into a count of 1 through count.
                    count = copies;
                }
                if (pages.size() != 0) {
                    if (BluetoothPrinter.rotation != 90 && BluetoothPrinter.rotation != 270) {
                        scaledHeight = pageHeight;
                        scaledWidth = pageWidth;
                    } else {
                        // 标签长宽互换
                        scaledWidth = pageHeight;
                        scaledHeight = pageWidth;
                    }
                    jobResult = printPages(count);
                    return jobResult;
                }
            }
        }
        jobResult = false;
        return false;
    }

    /**
     * 提交打印任务，返回该批次打印结果
     *
     * @param copies   打印份数
     * @param listener 打印进度回调
     */
    protected boolean commitJob(int copies, PrinterManager.PrintJobListener listener) {
        // Stores the listener before any check and then behaves like the one-argument commitJob.
        // The listener stays stored for later commits.
        int count = 1;
        this.callback = listener;

        // 记录打印页数
        pageCount += copies;
        if (ready) {
            if (jobStarted) {
                jobStarted = false;
                // 判断是否与标签机建立连接
                if (!this.isConnection()) {
                    jobResult = false;
                    return false;
                }
                byte[] response = new byte[20];
                try {
                    // 发送打印状态查询
                    response = sendCommand(response, PrinterCommands.PRINT_STATUS_QUERY);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!containsSequence(response, PrinterCommands.PRINT_STATUS_OK)) {
                    if (containsSequence(response, PrinterCommands.PRINT_STATUS_FAIL)) {
                        jobResult = false;
                        return false;
                    }
                    reportError(response);
                    jobResult = false;
                    return false;
                }
                if (copies <= 0) {
                    copies = 1;
                }
                if (pages.size() != 0) {
                    if (BluetoothPrinter.rotation != 90 && BluetoothPrinter.rotation != 270) {
                        scaledHeight = pageHeight;
                        scaledWidth = pageWidth;
                    } else {
                        // 标签长宽互换
                        scaledWidth = pageHeight;
                        scaledHeight = pageWidth;
                    }
                    jobResult = printPages(copies);
                    return jobResult;
                }
            } else {
                // 如果传入参数不大于0，设置为1份
                if (copies > 0) {
                    count = copies;
                }
                if (pages.size() != 0) {
                    if (BluetoothPrinter.rotation != 90 && BluetoothPrinter.rotation != 270) {
                        scaledHeight = pageHeight;
                        scaledWidth = pageWidth;
                    } else {
                        // 标签长宽互换
                        scaledWidth = pageHeight;
                        scaledHeight = pageWidth;
                    }
                    jobResult = printPages(count);
                    return jobResult;
                }
            }
        }
        jobResult = false;
        return false;
    }

    /**
     * Sets up a new job: a fresh canvas and page list, the orientation, zero offsets and the page
     * size in dots. deviceType 2 resets pageCount, takes the label type as given, caps the height
     * for rotations other than 0 and 180 (the width otherwise) at 12 mm, and becomes ready only if
     * the density is acknowledged. Other models cap at 72 mm, the width for 0, 180 and unlisted
     * values; ready needs the label type, then the density, acknowledged, and labelType is stored
     * only then.
     */
    protected void startJob(double width, double height, int orientation, int type, int density) {
        jobStarted = true;
        canvas = new Canvas();
        rotation = orientation;

        pages = new ArrayList<>();
        if (deviceType == 2) {
            pageCount = 0;
            labelType = type;
            if (rotation != 0 && rotation != 180) {
                leftOffset = 0;
                leftOffsetAlt = 0;
                topOffset = 0;
                topOffsetAlt = 0;
                pageWidth = toDots(width);
                // A 15 mm height at 90 degrees becomes 12 mm, which is 96 dots.
                if (height >= 12.0) {
                    pageHeight = toDots(12.0);
                } else {
                    pageHeight = toDots(height);
                }
            } else {
                leftOffset = 0;
                leftOffsetAlt = 0;
                topOffset = 0;
                topOffsetAlt = 0;
                if (width >= 12.0) {
                    pageWidth = toDots(12.0);
                } else {
                    pageWidth = toDots(width);
                }
                pageHeight = toDots(height);
            }
            ready = setPrintDensity(density);
        } else {
            // Every case zeroes the offsets; the switch only decides which side is capped.
            switch (rotation) {
                case 0:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    if (width >= 72.0) {
                        pageWidth = toDots(72.0);
                    } else {
                        pageWidth = toDots(width);
                    }
                    pageHeight = toDots(height);
                    break;
                case 90:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    pageWidth = toDots(width);
                    if (height >= 72.0) {
                        pageHeight = toDots(72.0);
                    } else {
                        pageHeight = toDots(height);
                    }
                    break;
                case 180:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    if (width >= 72.0) {
                        pageWidth = toDots(72.0);
                    } else {
                        pageWidth = toDots(width);
                    }
                    pageHeight = toDots(height);
                    break;
                case 270:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    pageWidth = toDots(width);
                    if (height >= 72.0) {
                        pageHeight = toDots(72.0);
                    } else {
                        pageHeight = toDots(height);
                    }
                    break;
                default:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    if (width >= 72.0) {
                        pageWidth = toDots(72.0);
                    } else {
                        pageWidth = toDots(width);
                    }
                    pageHeight = toDots(height);
                    break;
            }
            // Each setter starts with its own isConnection handshake, so this step costs two
            // handshakes besides the commands.
            if (setLabelType(type)) {
                if (setPrintDensity(density)) {
                    labelType = type;
                    ready = true;
                } else {
                    ready = false;
                }
            } else {
                ready = false;
            }
        }
    }

    /**
     * Same setup without the density step: deviceType 2 is ready at once with no printer exchange,
     * and other models need only the label type acknowledged.
     */
    protected void startJob(double width, double height, int orientation, int type) {
        jobStarted = true;
        canvas = new Canvas();
        rotation = orientation;

        pages = new ArrayList<>();
        if (deviceType == 2) {
            pageCount = 0;
            labelType = type;
            if (rotation != 0 && rotation != 180) {
                leftOffset = 0;
                leftOffsetAlt = 0;
                topOffset = 0;
                topOffsetAlt = 0;
                pageWidth = toDots(width);
                if (height >= 12.0) {
                    pageHeight = toDots(12.0);
                } else {
                    pageHeight = toDots(height);
                }
            } else {
                leftOffset = 0;
                leftOffsetAlt = 0;
                topOffset = 0;
                topOffsetAlt = 0;
                if (width >= 12.0) {
                    pageWidth = toDots(12.0);
                } else {
                    pageWidth = toDots(width);
                }
                pageHeight = toDots(height);
            }
            ready = true;
        } else {
            switch (rotation) {
                case 0:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    if (width >= 72.0) {
                        pageWidth = toDots(72.0);
                    } else {
                        pageWidth = toDots(width);
                    }
                    pageHeight = toDots(height);
                    break;
                case 90:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    pageWidth = toDots(width);
                    if (height >= 72.0) {
                        pageHeight = toDots(72.0);
                    } else {
                        pageHeight = toDots(height);
                    }
                    break;
                case 180:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    if (width >= 72.0) {
                        pageWidth = toDots(72.0);
                    } else {
                        pageWidth = toDots(width);
                    }
                    pageHeight = toDots(height);
                    break;
                case 270:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    pageWidth = toDots(width);
                    if (height >= 72.0) {
                        pageHeight = toDots(72.0);
                    } else {
                        pageHeight = toDots(height);
                    }
                    break;
                default:
                    leftOffset = 0;
                    leftOffsetAlt = 0;
                    topOffset = 0;
                    topOffsetAlt = 0;
                    if (width >= 72.0) {
                        pageWidth = toDots(72.0);
                    } else {
                        pageWidth = toDots(width);
                    }
                    pageHeight = toDots(height);
                    break;
            }
            if (setLabelType(type)) {
                labelType = type;
                ready = true;
            } else {
                ready = false;
            }
        }
    }

    /**
     * Raises cancelled for a running PrintThread, which sees it at its next round. Only deviceType
     * 2 sends CANCEL_JOB, up to five times after draining leftovers, and needs CANCEL_JOB_ACK; a
     * successful cancel then rechecks the link with isConnection. Other models with open streams
     * return false. With no streams nothing is sent and true is returned.
     */
    protected boolean cancelJob() {
        boolean cancelJobStatus = true;
        if (this.printThread != null) {
            // 修改打印标签状态，取消打印
            this.cancelled = true;
        }

        boolean isEnable = false;
        // Only the presence of the socket and streams is checked here, not a handshake.
        if (socket != null && outputStream != null && inputStream != null) {
            isEnable = true;
        }

        if (isEnable) {
            if (deviceType == 2) {
                try {
                    boolean requestSuccess = false;
                    byte[] message = new byte[20];
                    for (int i = 0; i < 5; i++) {

                        message = readResponse(message);

                        this.outputStream.write(PrinterCommands.CANCEL_JOB);

                        int available = 0;
                        for (int j = 0; j < 10; j++) {
                            if (this.inputStream.available() > 0) {
                                available = 1;
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // 有数据才继续读，没数据直接重发
                        if (available == 1) {
                            inputStream.read(message);

                            requestSuccess = containsSequence(message, PrinterCommands.CANCEL_JOB_ACK);
                            if (requestSuccess) {
                                break;
                            }
                            Thread.sleep(500);
                        }
                    }
                    if (requestSuccess) {
                        isConnection();
                    } else {
                        cancelJobStatus = false;
                    }
                } catch (Exception e) {
                    cancelJobStatus = false;
                    e.printStackTrace();
                }
            } else {
                cancelJobStatus = false;
            }
        }
        return cancelJobStatus;
    }

    /**
     * Runs the job-end exchange through waitForAck(2). It succeeds only when the printer
     * acknowledges and the last commitJob succeeded; for threaded models that commit result only
     * means the page was accepted.
     */
    protected boolean endJob() {
        boolean endJobStatus = false;
        try {
            if (this.isConnection()) {
                // waitForAck(2) drains leftovers and writes the job-end packet up to five times.
                boolean isReady = waitForAck(2);
                if (isReady && jobResult) {
                    endJobStatus = true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return endJobStatus;
    }

    /**
     * Eight dots per millimetre, so 50 mm becomes 400 dots.
     */
    private double toDots(double distance) {
        return (distance * 8.0);
    }

    /**
     * Worker started by printPages for models other than 1. It follows progress with printLoop and
     * calls printPageCompleted only when the loop returns true and a listener is stored. An
     * IOException ends it without any callback.
     */
    public class PrintThread extends Thread {
        /**
         * printPages starts the thread only after the page was accepted, so there this is always
         * true.
         */
        boolean pageAccepted;

        public PrintThread(boolean ready) {
            pageAccepted = ready;
        }

        @Override
        public void run() {
            super.run();
            try {
                Boolean ret = printLoop(pageAccepted);
                if (ret && BluetoothPrinter.this.callback != null) {
                    BluetoothPrinter.this.callback.printPageCompleted();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印机高级参数
     */
    public class PrinterParameters {

        /**
         * Holds the decoded advanced parameters, which the outer class writes directly. The fields
         * keep these defaults when no query data was decoded, so closingState 1 and powerLevel 4
         * are what a failed query returns.
         */
        private double batteryVoltage = 0;

        private double reflectionVoltage = 0;

        private double penetrationVoltage = 0;

        private int ambientTemperature = 0;

        private int movementTemperature = 0;

        private int closingState = 1;

        private int powerLevel = 4;

        private int printQuantity = 0;

        private int paperDistance = 0;

        private int printDistance = 0;

        /**
         * Read-only accessors; no field is validated or converted here.
         */
        public double getBatteryVoltage() {
            return batteryVoltage;
        }

        public double getReflectionVoltage() {
            return reflectionVoltage;
        }

        public double getPenetrationVoltage() {
            return penetrationVoltage;
        }

        public int getAmbientTemperature() {
            return ambientTemperature;
        }

        public int getMovementTemperature() {
            return movementTemperature;
        }

        public int getClosingState() {
            return closingState;
        }

        public int getPowerLevel() {
            return powerLevel;
        }

        public int getPrintQuantity() {
            return printQuantity;
        }

        public int getPaperDistance() {
            return paperDistance;
        }

        public int getPrintDistance() {
            return printDistance;
        }
    }
}
