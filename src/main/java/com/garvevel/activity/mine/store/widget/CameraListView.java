/*
 * Lists a store's cameras and routes each row's play, settings and playback taps to the right
 * screen. setCameraListData fills two parallel lists: devices, which the adapter displays, and
 * storeDevices, the store's own device records that the settings path reads. The listener
 * installed in initViews records the tapped action in clickAction before dispatching.
 * onCameraItemClick later repeats that action for one chosen camera of a device. The host context
 * is cast to StoreDetailsActivity for error messages and result-returning launches, so the view
 * has to live in that activity.
 */
package com.garvevel.activity.mine.store.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.adapter.CameraAdapter;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.StoreDetailsActivity;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.activity.mine.store.storevideo.CameraListActivity;
import com.garvevel.activity.mine.store.storevideo.EZCameraListActivity;
import com.garvevel.activity.mine.store.storevideo.EZDeviceSettingActivity;
import com.garvevel.activity.mine.store.storevideo.PlayActivity;
import com.garvevel.activity.mine.store.storevideo.list.PlayBackListActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.utils.CameraUtils;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraListView extends LinearLayout {
    RecyclerView recyclerView;
    TextView emptyView;
    CameraAdapter adapter;
    StoreBean store;
    /**
     * Matched to devices by index in onSettingClick, so both lists are expected in the same order.
     */
    List<DeviceBean.DataBean> storeDevices = new ArrayList<>();
    /**
     * The same list instance the CameraAdapter displays.
     */
    List<EZDeviceInfo> devices = new ArrayList<>();
    Context context;
    /**
     * The last action tapped, kept so that onCameraItemClick knows what to open once a specific
     * camera is chosen.
     */
    private int clickAction;

    public CameraListView(Context context) {
        super(context);
    }

    public CameraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CameraListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_store_details_camera_list_view, this);
        recyclerView = view.findViewById(R.id.recy_video_list);
        emptyView = view.findViewById(R.id.tv_empty);
        LinearLayoutManager lManage = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(lManage);
        adapter = new CameraAdapter(context, devices);
        recyclerView.setAdapter(adapter);
        // Each callback sets clickAction before dispatching, so a later onCameraItemClick follows
        // the same action.
        setOnItemClick(new CameraAdapter.CameraItemListener() {
            @Override
            public void onPlayClick(RecyclerView.Adapter holder, View view, int position) {
                clickAction=EZCameraListActivity.TAG_CLICK_PLAY;
                CameraListView.this.onPlayClick(devices.get(position));
            }

            @Override
            public void onSetDeviceClick(RecyclerView.Adapter holder, View view, int position) {
                clickAction=EZCameraListActivity.TAG_CLICK_SET_DEVICE;
                onSettingClick(position);
            }

            @Override
            public void onRemotePlayBackClick(RecyclerView.Adapter holder, View view, int position) {
                clickAction=EZCameraListActivity.TAG_CLICK_REMOTE_PLAY_BACK;
                openPlayBack(devices.get(position));
            }
        });
    }

    private void openPlayBack(EZDeviceInfo deviceInfo) {
        // Status 2 is answered with the offline error message, and nothing opens.
        if (deviceInfo.getStatus() == 2) {
            ((StoreDetailsActivity) context).showErrorMsg("设备不在线");
        } else {
            // A device with no cameras or no camera list returns without any message.
            if (deviceInfo.getCameraNum() <= 0 || deviceInfo.getCameraInfoList() == null || deviceInfo.getCameraInfoList().size() <= 0) {
                return;
            }

            // Exactly one camera opens its playback list directly; more cameras go to
            // CameraListActivity, which receives the whole device.
            if (deviceInfo.getCameraNum() == 1 && deviceInfo.getCameraInfoList() != null && deviceInfo.getCameraInfoList().size() == 1) {
                EZCameraInfo cameraInfo = CameraUtils.getCameraInfoFromDevice(deviceInfo, 0);
                if (cameraInfo != null) {
                    Intent intent = new Intent(context, PlayBackListActivity.class);
                    // The playback list gets the current time from DateTimeUtil.getNow() as its
                    // query date.
                    intent.putExtra("queryDate", DateTimeUtil.getNow());
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, CameraListActivity.class);
                intent.putExtra("deviceInfo", deviceInfo);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Both lists are cleared first. storeDevices is copied even when ezDeviceInfos is empty.
     */
    public void setCameraListData(List<DeviceBean.DataBean> storeDevices, List<EZDeviceInfo> ezDeviceInfos, StoreBean store) {
        this.storeDevices.clear();
        this.devices.clear();
        this.store = store;

        // storeDevices is filled before the emptiness check, so the settings path can still read
        // store records.
        this.storeDevices.addAll(storeDevices);

        if (ezDeviceInfos.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            this.devices.addAll(ezDeviceInfos);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }

    }

    public void setOnItemClick(CameraAdapter.CameraItemListener listener){
        // Null is ignored, so the adapter keeps whatever listener it already had.
        if(listener!=null){
            adapter.setOnItemClick(listener);
        }
    }

    /**
     * Uses the same checks as openPlayBack. A single camera starts PlayActivity for a result with
     * request code 100, carrying both the camera and the device info.
     */
    public void onPlayClick( EZDeviceInfo deviceInfo) {
        if (deviceInfo.getStatus() == 2) {
            ((StoreDetailsActivity) context).showErrorMsg("设备不在线");
        } else {

            if (deviceInfo.getCameraNum() <= 0 || deviceInfo.getCameraInfoList() == null || deviceInfo.getCameraInfoList().size() <= 0) {
                return;
            }

            if (deviceInfo.getCameraNum() == 1 && deviceInfo.getCameraInfoList() != null && deviceInfo.getCameraInfoList().size() == 1) {
                EZCameraInfo cameraInfo = CameraUtils.getCameraInfoFromDevice(deviceInfo, 0);
                if (cameraInfo != null) {
                    Intent intent = new Intent(context, PlayActivity.class);
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                    ((StoreDetailsActivity) context).startActivityForResult(intent, 100);
                }
            } else {
                Intent intent = new Intent(context, CameraListActivity.class);
                intent.putExtra("deviceInfo", deviceInfo);
                context.startActivity(intent);
            }
        }
    }

    /**
     * The offline check reads devices at position, and settings open only when storeDevices also
     * has an entry at that index. storeId comes from the store passed to setCameraListData when
     * there is one, otherwise from the matching device record. The result returns with request
     * code 2.
     */
    public void onSettingClick(int position) {
        if (devices.get(position).getStatus() == 2) {
            ((StoreDetailsActivity) context).showErrorMsg("设备不在线");
        } else {
            if (position < storeDevices.size()) {
                Intent intent = new Intent(context, EZDeviceSettingActivity.class);
                Bundle bundle = new Bundle();
                if (store != null) {
                    bundle.putInt("storeId", store.getStore_id());
                } else {
                    bundle.putInt("storeId", storeDevices.get(position).getStore_id());
                }
                bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", devices.get(position));
                bundle.putSerializable("camera", storeDevices.get(position));
                intent.putExtra("Bundle", bundle);
                ((StoreDetailsActivity) context).startActivityForResult(intent, 2);

            }
        }
    }


    /**
     * Here position selects a camera inside deviceInfo, not a list row. The play case stops when
     * no camera is found at that position, and the playback case opens PlayBackListActivity with
     * cameraInfo. An action of TAG_CLICK_SET_DEVICE matches no case, so nothing happens.
     */
    public void onCameraItemClick(EZDeviceInfo deviceInfo,int position) {
        EZCameraInfo cameraInfo = CameraUtils.getCameraInfoFromDevice(deviceInfo,position);

        switch (clickAction){
            case EZCameraListActivity.TAG_CLICK_PLAY:

                if(cameraInfo==null){
                    return;
                }else{
                    Intent intent = new Intent(context, PlayActivity.class);
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                    ((StoreDetailsActivity) context).startActivityForResult(intent, 100);
                }

                break;
            case EZCameraListActivity.TAG_CLICK_REMOTE_PLAY_BACK:
                Intent intent = new Intent(context, PlayBackListActivity.class);
                intent.putExtra("queryDate", DateTimeUtil.getNow());
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                context.startActivity(intent);
                break;
        }
    }
}
