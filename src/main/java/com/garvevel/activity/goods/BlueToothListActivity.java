/*
 * Screen that lists only devices already bonded to the phone; it does not scan. Labels and
 * addresses are kept in two parallel lists filled together by loadBondedDevices, so one list
 * position indexes both. If Bluetooth is off, it asks the system to enable it and reloads when
 * that request returns RESULT_OK. On a phone without Bluetooth it only shows a message in the
 * empty view.
 */
package com.garvevel.activity.goods;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择蓝牙标签打印机：列出已配对的蓝牙设备。
 * 从商品页、门店列表进入时带 "store"，选中后带 "store" 和打印机地址 "address" 打开 GoodPrintActivity；
 * 从打印页以 "type"="setting" 进入时，选中后以结果码 201 带 "address" 返回。
 */
public class BlueToothListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code for the enable-Bluetooth prompt, matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private ListView deviceList;
    private TextView emptyText;
    private ArrayAdapter<String> adapter;
    /**
     * Backs the ArrayAdapter directly, so every change must be followed by notifyDataSetChanged.
     */
    private List<String> deviceNames = new ArrayList<>();
    /**
     * Parallel to deviceNames: entry i is the address for row i, read in onItemClick.
     */
    private List<String> deviceAddresses = new ArrayList<>();
    /**
     * Null when the intent carries no "store" extra. It is forwarded as it is.
     */
    private StoreBean store;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bluetooth_list);
        store = (StoreBean) getIntent().getSerializableExtra("store");
        type = getIntent().getStringExtra("type");
        deviceList = (ListView) findViewById(R.id.lv_bluetooth_devices);
        emptyText = (TextView) findViewById(R.id.tv_bluetooth_empty);
        // The empty view appears while the adapter has no rows. Its text is set below to say why.
        deviceList.setEmptyView(emptyText);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceNames);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(this);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            emptyText.setText("此设备不支持蓝牙");
        } else if (!bluetoothAdapter.isEnabled()) {
            emptyText.setText("请先打开蓝牙，并在系统设置中配对打印机");
            // The answer arrives in onActivityResult. Until then the list stays empty and shows
            // the prompt text.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            loadBondedDevices(bluetoothAdapter);
        }
    }

    private void loadBondedDevices(BluetoothAdapter bluetoothAdapter) {
        // Both lists are cleared together, so a reload cannot leave labels and addresses out of
        // step.
        deviceNames.clear();
        deviceAddresses.clear();
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            // getName can return null for a bonded device. A placeholder keeps the row readable,
            // shown as 未知设备 with the address on a second line.
            String name = device.getName() == null ? "未知设备" : device.getName();
            deviceNames.add(name + "\n" + device.getAddress());
            deviceAddresses.add(device.getAddress());
        }
        // Set even when devices were found. It is only visible if the list stayed empty.
        emptyText.setText("没有已配对的蓝牙设备，请在系统设置中配对打印机");
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused enable request leaves the prompt text and an empty list.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            loadBondedDevices(BluetoothAdapter.getDefaultAdapter());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String address = deviceAddresses.get(position);
        if ("setting".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("address", address);
            // This branch returns only the address; store is not passed back.
            setResult(201, intent);
        } else {
            Intent intent = new Intent(this, GoodPrintActivity.class);
            intent.putExtra("store", store);
            intent.putExtra("address", address);
            startActivity(intent);
        }
        // Both branches finish this screen, so Back from GoodPrintActivity does not return to this
        // list.
        finish();
    }
}
