/*
 * Lists Bluetooth devices in a ListView, each row showing an icon, a name, the connection state
 * and the device type, and also sends text to one printer. send opens an RFCOMM socket to the
 * device at printerAddress using the fixed uuid and writes the string as GBK bytes. On success and
 * on IO failure alike it then posts DISMISS to handler, which closes progressDialog if one is set.
 * The list reads only printBeans, while the printing path uses only printerAddress and uuid from
 * the constructor.
 */
package com.garvevel.activity.goods.adapter;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.PrintBean;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.bianligou.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class BluetoothPrintAdapter extends BaseAdapter {
    private ArrayList<PrintBean> printBeans;
    private Context mContext;
    private BluetoothAdapter bluetoothAdapter;
    private String printerAddress;
    ProgressDialog progressDialog = null;//加载对话框
    private UUID uuid;
    private static OutputStream outputStream = null;
    private final StoreBean store;
    /**
     * Message code that handler treats as a request to dismiss the progress dialog; send posts it
     * on both of its exit paths.
     */
    private final int DISMISS = 100;

    public BluetoothPrintAdapter(Context context, ArrayList<PrintBean> printBeans, String printerAddress, StoreBean store) {
        this.printBeans = printBeans;
        this.mContext = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.printerAddress = printerAddress;
        // Fixed service UUID passed to createRfcommSocketToServiceRecord in send, so every send
        // uses the same one.
        uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        this.store = store;
    }

    @Override
    public int getCount() {
        return printBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated from R.layout.itme on each call, replacing the incoming view
        // argument. Its icon, name, address and start views are then filled from printBeans at the
        // same position.
        view = LayoutInflater.from(mContext).inflate(R.layout.itme, null);

        View viewById = view.findViewById(R.id.icon);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView address = (TextView) view.findViewById(R.id.address);
        TextView start = (TextView) view.findViewById(R.id.start);

        PrintBean printBean = printBeans.get(position);
        viewById.setBackgroundResource(printBean.getTypeIcon());
        name.setText(printBean.name);
        // The address view shows the connection state rather than an address: 已连接 when isConnect
        // is true, otherwise 未连接.
        address.setText(printBean.isConnect ? "已连接" : "未连接");//是否连接
        //显示设备类型
        start.setText(printBean.getDeviceType(start));


        return view;
    }


    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only DISMISS is acted on, and only when progressDialog is not null; other message
            // codes have no effect.
            if (msg.what == DISMISS) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }

    };

    //发送数据方法
    public void send(String data) {
        BluetoothSocket socket = null;
        try {
            // Connects synchronously: getRemoteDevice resolves printerAddress, and connect blocks
            // until the link is up or throws IOException, which jumps to the catch block.
            socket = bluetoothAdapter.getRemoteDevice(printerAddress).createRfcommSocketToServiceRecord(uuid);
            socket.connect();
            outputStream = socket.getOutputStream();
            // An unsupported charset raises UnsupportedEncodingException, which is an IOException
            // subclass, so it takes the same catch path as a failed connection.
            byte[] bt = data.getBytes("gbk");
            outputStream.write(bt, 0, bt.length);
            outputStream.flush();
            outputStream.close();
            handler.sendEmptyMessage(DISMISS);
        } catch (IOException e1) {
            e1.printStackTrace();
            // On failure the socket, if it was created, is closed and any error from closing is
            // ignored. DISMISS is still posted so the dialog does not stay open.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            handler.sendEmptyMessage(DISMISS);
        }
    }
}
