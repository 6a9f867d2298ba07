package com.garvevel.activity.goods.bean;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.widget.TextView;

/**
 * 蓝牙设备列表项 for BluetoothPrintAdapter: device name and address, its major device class and
 * whether the printer is connected.
 */
public class PrintBean {

    public String name;
    public String address;
    /**
     * BluetoothClass.Device.Major value; 0 (MISC) when the device reports no class.
     */
    public int type;
    public boolean isConnect;

    public PrintBean(BluetoothDevice device, boolean isConnect) {
        this.address = device.getAddress();
        // A device that has not reported a name is listed under its address.
        this.name = device.getName() != null ? device.getName() : device.getAddress();
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        this.type = bluetoothClass != null ? bluetoothClass.getMajorDeviceClass() : BluetoothClass.Device.Major.MISC;
        this.isConnect = isConnect;
    }

    /**
     * 设备类型图标
     */
    public int getTypeIcon() {
        if (type == BluetoothClass.Device.Major.PHONE) {
            return android.R.drawable.stat_sys_phone_call;
        } else if (type == BluetoothClass.Device.Major.COMPUTER) {
            return android.R.drawable.ic_menu_manage;
        } else if (type == BluetoothClass.Device.Major.IMAGING) {
            return android.R.drawable.ic_menu_save;
        }
        return android.R.drawable.stat_sys_data_bluetooth;
    }

    /**
     * 设备类型名称. Printers (imaging devices) are shown in blue in the given view, other devices
     * in grey.
     */
    public String getDeviceType(TextView textView) {
        if (type == BluetoothClass.Device.Major.IMAGING) {
            textView.setTextColor(Color.parseColor("#3A8BFF"));
            return "打印机";
        }
        textView.setTextColor(Color.parseColor("#999999"));
        if (type == BluetoothClass.Device.Major.PHONE) {
            return "手机";
        } else if (type == BluetoothClass.Device.Major.COMPUTER) {
            return "电脑";
        } else if (type == BluetoothClass.Device.Major.AUDIO_VIDEO) {
            return "音频设备";
        }
        return "其他设备";
    }
}
