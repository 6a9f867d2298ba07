/*
 * Stand-in for the Bluetooth label printer (a device; none can be had here). It plays the
 * printer's side of the protocol that com.melbebex.www.jcapi.printer.BluetoothPrinter speaks over
 * the RFCOMM socket's two streams, and records what it is sent: every frame, the settings, and
 * each printed page as rows of dots. The frames the app builds itself (55 55, command, length,
 * data, XOR, AA AA) are read as the code writes them; the values of PrinterCommands are the
 * placeholders of the PrinterCommands stand-in, so the real device's bytes are not modelled.
 *
 * It reports itself as model 1 (the model whose pages BluetoothPrinter sends one copy at a time)
 * with a full battery. Answered: handshake, the setters 0x21-0x28, the status queries 0x40
 * (density, speed, label type, language, auto shutdown, model, battery), print status, page
 * header, page length, line packets 0x83/0x84/0x85 (segment acknowledgement after every 200
 * rows, and on a 0x86 request), page end 0xE3, job end 0xF3, photoelectric query (no data) and
 * cancel. Anything else gets no answer. Not modelled: firmware update, advanced parameters,
 * version and serial queries, the copy count of model 2.
 *
 * Wiring (no first-commit code changes): BluetoothPrinter.openPrinterByAddress gets its socket
 * from BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord.
 * Under Robolectric 4.18.1 that call returns one shared socket, so a test takes the same socket
 * before the app connects and hands its pipes to the printer:
 *
 *   BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
 *   shadowOf(adapter).setEnabled(true);                       // isConnection() also needs this
 *   BluetoothDevice device = adapter.getRemoteDevice(MAC);
 *   shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED); // unbonded devices are skipped
 *   BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
 *           UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
 *   FakeLabelPrinter printer = new FakeLabelPrinter(
 *           shadowOf(socket).getOutputStreamSink(),       // what the app writes
 *           shadowOf(socket).getInputStreamFeeder());     // what the app reads
 *   printer.start();
 *   ... start GoodPrintActivity with extra "address" = MAC, select goods, click tv_commit ...
 *   printer.getPages(), printer.getDensity(), printer.getJobsEnded(); finally printer.stop();
 *
 * (On SDK 31+ the shadows check BLUETOOTH_CONNECT: grant it to the application in the test.)
 */
package com.melbebex.www.jcapi.stub;

import com.melbebex.www.jcapi.protocol.PrinterCommands;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class FakeLabelPrinter {

    /** One printed label: its height in dot rows and the black dots of each row. */
    public static class Page {
        private final int height;
        private final BitSet[] rows;
        private int rowsReceived;

        Page(int height) {
            this.height = height;
            this.rows = new BitSet[height];
            for (int i = 0; i < height; i++) {
                rows[i] = new BitSet();
            }
        }

        public int getHeight() {
            return height;
        }

        /** Black dots of one row; bit x is dot x, counted from the left. */
        public BitSet getRow(int y) {
            return (BitSet) rows[y].clone();
        }

        public int getDotCount() {
            int count = 0;
            for (BitSet row : rows) {
                count += row.cardinality();
            }
            return count;
        }

        public boolean isBlank() {
            return getDotCount() == 0;
        }
    }

    private static final int MODEL = 1;
    private static final int BATTERY = 4;

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    private final List<Page> pages = Collections.synchronizedList(new ArrayList<Page>());
    private final List<Byte> pending = new ArrayList<>();

    private volatile int density = 3;
    private volatile int speed = 2;
    private volatile int labelType = 1;
    private volatile int language = 1;
    private volatile int autoShutdown = 1;
    private volatile int jobsEnded;
    private volatile int resets;
    private volatile int cancels;
    private volatile int abnormal = -1;

    private Page current;
    private int segmentsAcked;
    private volatile boolean running;
    private Thread thread;

    /**
     * @param fromApp the stream the app's writes arrive on (the socket's output, seen from here)
     * @param toApp   the stream the app reads its answers from (the socket's input, seen from here)
     */
    public FakeLabelPrinter(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "FakeLabelPrinter");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /** Every complete frame received, in order. */
    public List<byte[]> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The pages printed so far, one entry per printed copy. */
    public List<Page> getPages() {
        synchronized (pages) {
            return new ArrayList<>(pages);
        }
    }

    public int getDensity() {
        return density;
    }

    public int getSpeed() {
        return speed;
    }

    public int getLabelType() {
        return labelType;
    }

    public int getLanguage() {
        return language;
    }

    public int getAutoShutdown() {
        return autoShutdown;
    }

    public int getJobsEnded() {
        return jobsEnded;
    }

    public int getResets() {
        return resets;
    }

    public int getCancels() {
        return cancels;
    }

    /**
     * Makes the next print-status query answer with the abnormal packet for reason 0-7 (e.g. out
     * of paper) instead of "ready"; the app reports it through onAbnormalResponse(reason).
     */
    public void setAbnormal(int reason) {
        abnormal = reason;
    }

    private void loop() {
        byte[] buffer = new byte[1024];
        while (running) {
            try {
                // Polls available() instead of blocking in read(): a piped stream's blocking read
                // fails once the writing thread has ended.
                int available = fromApp.available();
                if (available > 0) {
                    int n = fromApp.read(buffer, 0, Math.min(available, buffer.length));
                    for (int i = 0; i < n; i++) {
                        pending.add(buffer[i]);
                    }
                    parse();
                } else {
                    Thread.sleep(2);
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                return;
            }
        }
    }

    private void parse() throws IOException {
        while (pending.size() >= 4) {
            if (pending.get(0) != 0x55 || pending.get(1) != 0x55) {
                pending.remove(0);
                continue;
            }
            int total = 4 + (pending.get(3) & 0xFF) + 3;
            if (pending.size() < total) {
                return;
            }
            if (pending.get(total - 2) != (byte) 0xAA || pending.get(total - 1) != (byte) 0xAA) {
                pending.remove(0);
                continue;
            }
            byte[] frame = new byte[total];
            for (int i = 0; i < total; i++) {
                frame[i] = pending.remove(0);
            }
            received.add(frame);
            handle(frame);
        }
    }

    private void handle(byte[] frame) throws IOException {
        int command = frame[2] & 0xFF;
        int value = frame[4] & 0xFF;
        if (Arrays.equals(frame, PrinterCommands.HANDSHAKE)) {
            send(PrinterCommands.HANDSHAKE_RESPONSE);
        } else if (Arrays.equals(frame, PrinterCommands.PRINT_STATUS_QUERY)) {
            int reason = abnormal;
            abnormal = -1;
            send(reason >= 0 ? simple(0xDB, reason + 1) : PrinterCommands.PRINT_STATUS_OK);
        } else if (Arrays.equals(frame, PrinterCommands.PAGE_COUNT_HEADER)) {
            send(PrinterCommands.PAGE_COUNT_READY);
        } else if (Arrays.equals(frame, PrinterCommands.PHOTOELECTRIC_QUERY)) {
            send(PrinterCommands.PHOTOELECTRIC_END);
        } else if (Arrays.equals(frame, PrinterCommands.CANCEL_JOB)) {
            current = null;
            cancels++;
            send(PrinterCommands.CANCEL_JOB_ACK);
        } else if (command == 0x21) {
            density = value;
            send(PrinterCommands.DENSITY_ACK);
        } else if (command == 0x22) {
            speed = value;
            send(PrinterCommands.SPEED_ACK);
        } else if (command == 0x23) {
            labelType = value;
            send(PrinterCommands.LABEL_TYPE_ACK);
        } else if (command == 0x26) {
            language = value;
            send(PrinterCommands.LANGUAGE_ACK);
        } else if (command == 0x27) {
            autoShutdown = value;
            send(PrinterCommands.AUTO_SHUTDOWN_ACK);
        } else if (command == 0x28) {
            resets++;
            send(PrinterCommands.RESET_ACK);
        } else if (command == 0x40) {
            answerQuery(value - 1);
        } else if (command == 0x13) {
            // Page length: a new page of that many rows starts.
            current = new Page(((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF));
            segmentsAcked = 0;
            send(PrinterCommands.PAGE_LENGTH_ACK);
        } else if (command == 0x83 || command == 0x84 || command == 0x85) {
            linePacket(command, frame);
        } else if (command == 0x86) {
            // Request to repeat the acknowledgement of the segment ending on this row.
            int bottomLine = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
            boolean done = current == null || current.rowsReceived > bottomLine;
            send(segmentAck(bottomLine, done));
        } else if (command == 0xE3) {
            if (current == null) {
                send(PrinterCommands.PAGE_END_ACK);
            } else if (current.rowsReceived >= current.height) {
                pages.add(current);
                current = null;
                send(PrinterCommands.PAGE_END_ACK);
            } else {
                send(PrinterCommands.PAGE_END_BUSY);
            }
        } else if (command == 0xF3) {
            jobsEnded++;
            send(PrinterCommands.JOB_END_ACK);
        }
    }

    private void answerQuery(int index) throws IOException {
        switch (index) {
            case 0:
                send(simple(0x41, density));
                break;
            case 1:
                send(simple(0x42, speed));
                break;
            case 2:
                send(simple(0x43, labelType));
                break;
            case 5:
                send(simple(0x46, language));
                break;
            case 6:
                send(simple(0x47, autoShutdown));
                break;
            case 7:
                send(simple(0x48, MODEL));
                break;
            case 9:
                send(simple(0x4A, BATTERY));
                break;
            default:
                break;
        }
    }

    /**
     * Line packets: 55 55 cmd len, start row (2 bytes), then for 0x84 the repeat count; for 0x83
     * and 0x85 three band sizes, the repeat count, then the dots (0x83: x coordinates of two bytes
     * each; 0x85: the whole row, 8 dots a byte, first dot in the high bit).
     */
    private void linePacket(int command, byte[] frame) throws IOException {
        if (current == null) {
            return;
        }
        int start = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
        int repeat;
        BitSet dots = new BitSet();
        int dataEnd = frame.length - 3;
        if (command == 0x84) {
            repeat = frame[6] & 0xFF;
        } else {
            repeat = frame[9] & 0xFF;
            if (command == 0x83) {
                for (int i = 10; i + 1 < dataEnd; i += 2) {
                    dots.set(((frame[i] & 0xFF) << 8) | (frame[i + 1] & 0xFF));
                }
            } else {
                for (int i = 10; i < dataEnd; i++) {
                    for (int bit = 0; bit < 8; bit++) {
                        if ((frame[i] & (0x80 >> bit)) != 0) {
                            dots.set((i - 10) * 8 + bit);
                        }
                    }
                }
            }
        }
        for (int row = start; row < start + repeat && row < current.height; row++) {
            current.rows[row].or(dots);
        }
        current.rowsReceived = Math.max(current.rowsReceived, start + repeat);
        // Every full 200 rows the printer confirms the segment unasked.
        while ((segmentsAcked + 1) * 200 <= current.rowsReceived) {
            segmentsAcked++;
            send(segmentAck(segmentsAcked * 200 - 1, true));
        }
    }

    private static byte[] segmentAck(int bottomLine, boolean done) {
        byte[] ack = new byte[]{0x55, 0x55, (byte) 0xD3, 0x03, (byte) (bottomLine / 256), (byte) (bottomLine % 256),
                (byte) (done ? 0x01 : 0x00), 0, (byte) 0xAA, (byte) 0xAA};
        ack[7] = (byte) (ack[2] ^ ack[3] ^ ack[4] ^ ack[5] ^ ack[6]);
        return ack;
    }

    private static byte[] simple(int command, int value) {
        return new byte[]{0x55, 0x55, (byte) command, 0x01, (byte) value, (byte) (command ^ 0x01 ^ value),
                (byte) 0xAA, (byte) 0xAA};
    }

    private void send(byte[] reply) throws IOException {
        toApp.write(reply);
        toApp.flush();
    }
}
