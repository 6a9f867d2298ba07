package com.melbebex.www.jcapi.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.List;

public class PrinterManager extends BluetoothPrinter {

    private static PrinterManager instance = null;

    private PrinterManager(Context context, PrinterCallback printerCallback) {
        super(context, printerCallback);
    }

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

    @Override
    public boolean isConnection() {
        return super.isConnection();
    }

    @Override
    public boolean openPrinter(BluetoothDevice bluetoothDevice) {
        return super.openPrinter(bluetoothDevice);
    }

    @Override
    public boolean openPrinterByAddress(String macAddress) {
        return super.openPrinterByAddress(macAddress);
    }

    @Override
    public void openPrinterByAddressAsync(String macAddress) {
        super.openPrinterByAddressAsync(macAddress);
    }

    @Override
    public void close() {
        super.close();
    }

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

    @Override
    public BluetoothPrinter.PrinterParameters getPrinterAdvancedParameters(int tag) {
        return super.getPrinterAdvancedParameters(tag);
    }

    @Override
    public List<List<Integer>> generatePhotoelectricData() {
        return super.generatePhotoelectricData();
    }

    @Override
    public int sendUpdateFirmwareRequest(String softwareVersion, String deviceType) {
        return super.sendUpdateFirmwareRequest(softwareVersion, deviceType);
    }

    @Override
    public void stopUpdateFirmwareRequest() {
        super.stopUpdateFirmwareRequest();
    }

    @Override
    public void drawText(String content, double minX, double maxX, double minY, double maxY,
                         double lineSpacing, double paragraphSpacing, float characterSpacing, int rotation,
                         int horizontalAlignment, int verticalAlignment, boolean isVerticalTypograph,
                         String typeStyle) {
        super.drawText(content, minX, maxX, minY, maxY, lineSpacing, paragraphSpacing, characterSpacing,
                rotation, horizontalAlignment, verticalAlignment, isVerticalTypograph, typeStyle);
    }

    @Override
    public void drawText(String content, double minX, double maxX, double minY, double maxY,
                         double lineSpacing, double paragraphSpacing, float characterSpacing, int rotation,
                         int horizontalAlignment, int verticalAlignment, boolean isVerticalTypograph,
                         Typeface typeStyle) {
        super.drawText(content, minX, maxX, minY, maxY, lineSpacing, paragraphSpacing, characterSpacing,
                rotation, horizontalAlignment, verticalAlignment, isVerticalTypograph, typeStyle);
    }

    @Override
    public void drawQrCode(String content, double minX, double maxX, double minY, int rotation) {
        super.drawQrCode(content, minX, maxX, minY, rotation);
    }

    @Override
    public int getQrCodeStandardWidth(String content) {
        return super.getQrCodeStandardWidth(content);
    }

    @Override
    public void drawBarCode(String content, int type, double minX, double maxX, double minY, double maxY,
                            double lineWidth, int rotation, int textPosition) {
        super.drawBarCode(content, type, minX, maxX, minY, maxY, lineWidth, rotation, textPosition);
    }

    @Override
    public int getBarCodeStandardWidth(String content, int type) {
        return super.getBarCodeStandardWidth(content, type);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, double minX, double maxX, double minY, double maxY, int rotation) {
        super.drawBitmap(bitmap, minX, maxX, minY, maxY, rotation);
    }

    @Override
    public void drawLine(double minX, double maxX, double minY, double maxY, double lineWidth, int rotation,
                         boolean isDotted) {
        super.drawLine(minX, maxX, minY, maxY, lineWidth, rotation, isDotted);
    }

    @Override
    public void drawLine(double minX, double maxX, double minY, double maxY, double lineWidth, double arcLength,
                         double arcWidth, int rotation, boolean isDotted) {
        super.drawLine(minX, maxX, minY, maxY, lineWidth, arcLength, arcWidth, rotation, isDotted);
    }

    @Override
    public void drawRectangle(double minX, double maxX, double minY, double maxY, double lineWidth,
                              int rotation, int filling) {
        super.drawRectangle(minX, maxX, minY, maxY, lineWidth, rotation, filling);
    }

    @Override
    public void drawRectangle(double minX, double maxX, double minY, double maxY, double diameter,
                              double angle, double lineWidth, int rotation, int filling) {
        super.drawRectangle(minX, maxX, minY, maxY, diameter, angle, lineWidth, rotation, filling);
    }

    @Override
    public void drawRoundRect(double minX, double maxX, double minY, double maxY, double curvature,
                              double lineWidth, int rotation, int filling) {
        super.drawRoundRect(minX, maxX, minY, maxY, curvature, lineWidth, rotation, filling);
    }

    @Override
    public void drawRoundRect(double minX, double maxX, double minY, double maxY, double curvature,
                              double diameter, double angle, double lineWidth, int rotation, int filling) {
        super.drawRoundRect(minX, maxX, minY, maxY, curvature, diameter, angle, lineWidth, rotation, filling);
    }

    @Override
    public void drawCircle(double minX, double maxX, double minY, double maxY, int rotation) {
        super.drawCircle(minX, maxX, minY, maxY, rotation);
    }

    @Override
    public void drawCircle(double minX, double maxX, double minY, double maxY, double lineWidth, double angle,
                           int rotation) {
        super.drawCircle(minX, maxX, minY, maxY, lineWidth, angle, rotation);
    }

    @Override
    public void drawOval(double minX, double maxX, double minY, double maxY, double lineWidth,
                         int rotation, int filling) {
        super.drawOval(minX, maxX, minY, maxY, lineWidth, rotation, filling);
    }

    @Override
    public void drawOval(double minX, double maxX, double minY, double maxY, double diameter, double angle,
                         double lineWidth, int rotation, int filling) {
        super.drawOval(minX, maxX, minY, maxY, diameter, angle, lineWidth, rotation, filling);
    }

    @Override
    public Bitmap printPreview(int dpi) {
        return super.printPreview(dpi);
    }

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

    @Override
    public boolean commitJob(int printQuantity, PrintJobListener printJobListener) {
        return super.commitJob(printQuantity, printJobListener);
    }

    @Override
    public boolean endJob() {
        return super.endJob();
    }

    @Override
    public void startJob(double height, double width, int jobId, int printQuantity, int safetyGapLines) {
        super.startJob(height, width, jobId, printQuantity, safetyGapLines);
    }

    @Override
    public void startJob(double height, double width, int jobId, int printQuantity) {
        super.startJob(height, width, jobId, printQuantity);
    }

    @Override
    public boolean cancelJob() {
        return super.cancelJob();
    }


    public interface PrinterCallback {
        void onAbnormalResponse(int reasonId);

        void disConnect();

        void electricityChange(int elecQuantity);

        void onConnectSuccess();

        void onConnectFail();
    }

    public interface PrintJobListener {
        void printPageCompleted();

        void pageNumberReceivingTimeout();

        void printStart();

        void printProgress(int current);
    }

}
