/*
 * Exposes a process-wide single Bluetooth label-printer client. getInstance creates it once from a
 * context and a PrinterCallback, and every later call returns that same object. Every public
 * operation is an override that forwards its arguments unchanged to BluetoothPrinter and returns
 * its result, so connection, settings, drawing, job control and firmware behaviour live in the
 * base class. Two nested interfaces let callers receive events: PrinterCallback is fixed at
 * creation time, and PrintJobListener is supplied per commitJob call.
 */
package com.melbebex.www.jcapi.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.List;

public class PrinterManager extends BluetoothPrinter {

    /**
     * Holds the single instance. It is written only inside the synchronized block in getInstance.
     */
    private static PrinterManager instance = null;

    /**
     * The constructor is private, so instances come only from getInstance and all callers share
     * one connection state.
     */
    private PrinterManager(Context context, PrinterCallback printerCallback) {
        super(context, printerCallback);
    }

    /**
     * Double-checked creation. The outer null test skips locking once the instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from each building a
     * printer. Only the first call's context and callback are used; later calls return the
     * existing instance and ignore their arguments, including a different PrinterCallback.
     */
    public static PrinterManager getInstance(Context context, PrinterCallback printerCallback) {

        if (instance == null) {
            synchronized (PrinterManager.class) {
                if (instance == null) {
                    instance = new PrinterManager(context, printerCallback);
                }
            }
        }

        return instance;
    }

    /**
     * Adds nothing to the base check. Connection logic has to be changed in BluetoothPrinter.
     */
    @Override
    public boolean isConnection() {
        return super.isConnection();
    }

    @Override
    public boolean openPrinter(BluetoothDevice bluetoothDevice) {
        return super.openPrinter(bluetoothDevice);
    }

    /**
     * Same result type as openPrinter, with the device identified by its address string instead of
     * a BluetoothDevice.
     */
    @Override
    public boolean openPrinterByAddress(String macAddress) {
        return super.openPrinterByAddress(macAddress);
    }

    /**
     * Unlike the two other open methods, this one returns nothing, so a caller gets no boolean
     * result from the call itself.
     */
    @Override
    public void openPrinterByAddressAsync(String macAddress) {
        super.openPrinterByAddressAsync(macAddress);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * The setters return the base class's boolean result unchanged, and no range checking happens
     * at this level.
     */
    @Override
    public boolean setPrintDensity(int density) {
        return super.setPrintDensity(density);
    }

    @Override
    public boolean setPrintSpeed(int printSpeed) {
        return super.setPrintSpeed(printSpeed);
    }

    @Override
    public boolean setLabelType(int labelType) {
        return super.setLabelType(labelType);
    }

    @Override
    public boolean setPrintLanguage(int language) {
        return super.setPrintLanguage(language);
    }

    @Override
    public boolean setPrinterAutoShutdownTime(int power_off_time) {
        return super.setPrinterAutoShutdownTime(power_off_time);
    }

    @Override
    public boolean setPrinterReset() {
        return super.setPrinterReset();
    }

    /**
     * The getters forward straight to the base class, and no values are cached here.
     */
    @Override
    public int getPrintDensity() {
        return super.getPrintDensity();
    }

    @Override
    public int getPrintSpeed() {
        return super.getPrintSpeed();
    }

    @Override
    public int getLabelType() {
        return super.getLabelType();
    }

    @Override
    public int getLanguageType() {
        return super.getLanguageType();
    }

    @Override
    public int getAutoShutDownTime() {
        return super.getAutoShutDownTime();
    }

    @Override
    public int getDeviceType() {
        return super.getDeviceType();
    }

    @Override
    public double getSoftWareVersion() {
        return super.getSoftWareVersion();
    }

    @Override
    public int getElectricity() {
        return super.getElectricity();
    }

    @Override
    public String getDeviceSn() {
        return super.getDeviceSn();
    }

    @Override
    public double getHardWareVersion() {
        return super.getHardWareVersion();
    }

    /**
     * The result type is a type nested in BluetoothPrinter, chosen by the integer tag passed
     * through.
     */
    @Override
    public BluetoothPrinter.PrinterParameters getPrinterAdvancedParameters(int tag) {
        return super.getPrinterAdvancedParameters(tag);
    }

    @Override
    public List<List<Integer>> generatePhotoelectricData() {
        return super.generatePhotoelectricData();
    }

    /**
     * Returns the base class's int result for the request. The matching stop method is forwarded
     * the same way.
     */
    @Override
    public int sendUpdateFirmwareRequest(String softwareVersion, String filePath) {
        return super.sendUpdateFirmwareRequest(softwareVersion, filePath);
    }

    @Override
    public void stopUpdateFirmwareRequest() {
        super.stopUpdateFirmwareRequest();
    }

    /**
     * Two drawText overloads share every parameter except the font source: this one takes a font
     * file path, and the next takes a Typeface object.
     */
    @Override
    public void drawText(String content, double x, double y, double width, double height,
                         double fontSize, double letterSpacing, float lineSpacingMultiplier, int fontStyle,
                         int align, int rotation, boolean multiLine,
                         String fontPath) {
        super.drawText(content, x, y, width, height, fontSize, letterSpacing, lineSpacingMultiplier,
                fontStyle, align, rotation, multiLine, fontPath);
    }

    @Override
    public void drawText(String content, double x, double y, double width, double height,
                         double fontSize, double letterSpacing, float lineSpacingMultiplier, int fontStyle,
                         int align, int rotation, boolean multiLine,
                         Typeface typeface) {
        super.drawText(content, x, y, width, height, fontSize, letterSpacing, lineSpacingMultiplier,
                fontStyle, align, rotation, multiLine, typeface);
    }

    @Override
    public void drawQrCode(String content, double x, double y, double size, int rotation) {
        super.drawQrCode(content, x, y, size, rotation);
    }

    @Override
    public int getQrCodeStandardWidth(String content) {
        return super.getQrCodeStandardWidth(content);
    }

    /**
     * The barcode type integer is passed through untouched, and no BarcodeUtils validation is
     * applied at this level.
     */
    @Override
    public void drawBarCode(String content, int type, double x, double y, double width, double height,
                            double textSize, int textPosition, int rotation) {
        super.drawBarCode(content, type, x, y, width, height, textSize, textPosition, rotation);
    }

    @Override
    public int getBarCodeStandardWidth(String content, int type) {
        return super.getBarCodeStandardWidth(content, type);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, double x, double y, double width, double height, int rotation) {
        super.drawBitmap(bitmap, x, y, width, height, rotation);
    }

    /**
     * Each shape comes in two overloads, one with and one without dashLength and gapLength. Both
     * forward to the base overload with the same parameter list.
     */
    @Override
    public void drawLine(double x, double y, double xEnd, double yEnd, double lineWidth, int rotation,
                         boolean left) {
        super.drawLine(x, y, xEnd, yEnd, lineWidth, rotation, left);
    }

    @Override
    public void drawLine(double x, double y, double xEnd, double yEnd, double dashLength, double gapLength,
                         double lineWidth, int rotation, boolean left) {
        super.drawLine(x, y, xEnd, yEnd, dashLength, gapLength, lineWidth, rotation, left);
    }

    @Override
    public void drawRectangle(double x, double y, double width, double height, double lineWidth,
                              int rotation, int filling) {
        super.drawRectangle(x, y, width, height, lineWidth, rotation, filling);
    }

    @Override
    public void drawRectangle(double x, double y, double width, double height, double dashLength,
                              double gapLength, double lineWidth, int rotation, int filling) {
        super.drawRectangle(x, y, width, height, dashLength, gapLength, lineWidth, rotation, filling);
    }

    @Override
    public void drawRoundRect(double x, double y, double width, double height, double curvature,
                              double lineWidth, int rotation, int filling) {
        super.drawRoundRect(x, y, width, height, curvature, lineWidth, rotation, filling);
    }

    @Override
    public void drawRoundRect(double x, double y, double width, double height, double curvature,
                              double dashLength, double gapLength, double lineWidth, int rotation, int filling) {
        super.drawRoundRect(x, y, width, height, curvature, dashLength, gapLength, lineWidth, rotation, filling);
    }

    @Override
    public void drawCircle(double x, double y, double radius, double lineWidth, int filling) {
        super.drawCircle(x, y, radius, lineWidth, filling);
    }

    @Override
    public void drawCircle(double x, double y, double radius, double dashLength, double gapLength, double lineWidth,
                           int filling) {
        super.drawCircle(x, y, radius, dashLength, gapLength, lineWidth, filling);
    }

    @Override
    public void drawOval(double x, double y, double width, double height, double lineWidth,
                         int rotation, int filling) {
        super.drawOval(x, y, width, height, lineWidth, rotation, filling);
    }

    @Override
    public void drawOval(double x, double y, double width, double height, double dashLength, double gapLength,
                         double lineWidth, int rotation, int filling) {
        super.drawOval(x, y, width, height, dashLength, gapLength, lineWidth, rotation, filling);
    }

    /**
     * Returns the Bitmap that the base class produces for the given page index.
     */
    @Override
    public Bitmap printPreview(int pageIndex) {
        return super.printPreview(pageIndex);
    }

    /**
     * startPage and endPage forward with no arguments, so any pairing between them is enforced
     * only by the base class.
     */
    @Override
    public void startPage() {
        super.startPage();
    }

    @Override
    public void endPage() {
        super.endPage();
    }

    @Override
    public boolean commitJob(int printQuantity) {
        return super.commitJob(printQuantity);
    }

    /**
     * This overload also hands the given PrintJobListener to the base class, so progress events
     * can differ for each job.
     */
    @Override
    public boolean commitJob(int printQuantity, PrintJobListener printJobListener) {
        return super.commitJob(printQuantity, printJobListener);
    }

    @Override
    public boolean endJob() {
        return super.endJob();
    }

    /**
     * The two startJob overloads differ only in the extra density argument.
     */
    @Override
    public void startJob(double width, double height, int rotation, int labelType, int density) {
        super.startJob(width, height, rotation, labelType, density);
    }

    @Override
    public void startJob(double width, double height, int rotation, int labelType) {
        super.startJob(width, height, rotation, labelType);
    }

    @Override
    public boolean cancelJob() {
        return super.cancelJob();
    }


    /**
     * Implemented by the caller and passed to getInstance. Because only the first call's callback
     * is stored, these events go to that first implementation for the life of the process.
     */
    public interface PrinterCallback {
        void onAbnormalResponse(int reasonId);

        void disConnect();

        void electricityChange(int elecQuantity);

        void onConnectSuccess();

        void onConnectFail();
    }

    /**
     * Passed through the listener overload of commitJob, so each committed job can carry its own
     * implementation.
     */
    public interface PrintJobListener {
        void printPageCompleted();

        void pageNumberReceivingTimeout();

        void printStart();

        void printProgress(int current);
    }

}
