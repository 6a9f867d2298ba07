/*
 * Lists the video devices of a store: a refresh asks the presenter for backend device records,
 * then fetches each record's device details from the video SDK one at a time, and fills the list
 * when the last one returns. Two lists kept in step, deviceList for SDK details and loadedDataList
 * for backend records, let one row index reach both. A chain counter drops results from an
 * outdated fetch chain once a refresh or a new access token restarts it. Row taps open live play,
 * playback, settings or a multi-camera list. The title bar opens a QR scanner after a camera
 * permission check, and any RESULT_OK coming back triggers a refresh.
 */
package com.garvevel.activity.mine.store.storevideo;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.adapter.CameraAdapter;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.activity.mine.store.storevideo.list.PlayBackListActivity;
import com.garvevel.activity.mine.store.storevideo.presenter.DeviceListPresenter;
import com.garvevel.activity.mine.store.storevideo.view.DeviceListView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.view.AccessTokenView;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CameraUtils;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class EZCameraListActivity extends BaseActivity implements DeviceListView,AccessTokenView,PermissionCallback {


    /**
     * Values stored in clickAction by the row handlers and read by onCameraItemClick;
     * TAG_CLICK_ALARM_LIST also serves as the camera permission request code.
     */
    public static final int TAG_CLICK_PLAY = 1;
    public static final int TAG_CLICK_REMOTE_PLAY_BACK = 2;
    public static final int TAG_CLICK_SET_DEVICE = 3;
    public static final int TAG_CLICK_ALARM_LIST = 4;

    List<EZDeviceInfo> deviceList = new ArrayList<EZDeviceInfo>();
    TitleBarView titleBar;
    RecyclerView recyclerView;
    XRefreshView refreshView;

    CameraAdapter adapter;
    StoreBean store;
    private LoadingDialog loadingDialog;
    /**
     * Request code for the player started from playDevice and onCameraItemClick.
     */
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE = 101;
    boolean refreshing; //是否是下拉刷新
    DeviceListPresenter presenter;
    Button emptyReloadButton;
    private int clickAction;
    /**
     * Backend device records parsed from the presenter's JSON; the detail chain walks them by
     * currentIndex.
     */
    List<DeviceBean.DataBean> dataList = new ArrayList<DeviceBean.DataBean>();
    int currentIndex = 0; //当前正在获取信息的设备下标
    /**
     * Identifies the running detail chain. Tasks from an older chain stop when they finish.
     */
    int chainId = 0;
    /**
     * Backend records of the devices in deviceList, row for row.
     */
    List<DeviceBean.DataBean> loadedDataList = new ArrayList<DeviceBean.DataBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ez_camera_list);
        initViews();
        initData();
    }


    private void initData(){

        presenter = new DeviceListPresenter(this);
        store = (StoreBean) getIntent().getSerializableExtra("store");
    }
    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        recyclerView = (RecyclerView) findViewById(R.id.recy_video_list);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(manager);
        adapter = new CameraAdapter(this,  deviceList);
        recyclerView.setAdapter(adapter);

        initEmptyView();
        refreshView.enableEmptyView(true);
        refreshView.startRefresh();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshing = true;
                // Resetting the index and bumping chainId before the request makes a task still
                // running from the previous load drop its result instead of adding it to the new
                // list.
                currentIndex = 0;
                chainId++;
                presenter.getDeviceList(store);

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
            }
        });

        adapter.setOnItemClick(new CameraAdapter.CameraItemListener() {
            @Override
            public void onPlayClick(RecyclerView.Adapter holder, View view, int position) {
                clickAction = TAG_CLICK_PLAY;
                playDevice(deviceList.get(position));
            }


            @Override
            public void onSetDeviceClick(RecyclerView.Adapter holder, View view, int position) {
                clickAction = TAG_CLICK_SET_DEVICE;
                openDeviceSettings(position);
            }

            @Override
            public void onRemotePlayBackClick(RecyclerView.Adapter holder, View view, int position) {
                clickAction = TAG_CLICK_REMOTE_PLAY_BACK;
                openDevice(deviceList.get(position));
            }
        });

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相机权限
                if (PermissionChecker.needRequestPermission()){
                    // onPermit opens the scanner once the permission is granted, and onCancel
                    // sends the user to the system settings.
                    PermissionRequest.with(EZCameraListActivity.this).requestCode(TAG_CLICK_ALARM_LIST).permission(Manifest.permission.CAMERA).callBack(EZCameraListActivity.this).send();
                }else {
                    openScanner();
                }
            }
        });
    }
    /**
     * 打开设备
     */
    private void openDevice(EZDeviceInfo deviceInfo) {

        // Status 2 is treated as offline here, in playDevice and in openDeviceSettings.
        if (deviceInfo.getStatus() == 2) {
            showErrorMsg("设备不在线");
        } else {
            // A device with no cameras is ignored with only a log entry and no message to the
            // user.
            if (deviceInfo.getCameraNum() <= 0 || deviceInfo.getCameraInfoList() == null
                    || deviceInfo.getCameraInfoList().size() <= 0) {
                LogUtil.d("CameraListActivity", "cameralist is null or cameralist size is 0");
                return;
            }
            // One camera goes straight to its recordings for the current date; several cameras
            // open CameraListActivity to pick one, started without a visit record, so its playback
            // also queries the current time.
            if (deviceInfo.getCameraNum() == 1 && deviceInfo.getCameraInfoList() != null && deviceInfo.getCameraInfoList().size() == 1) {
                LogUtil.d("CameraListActivity", "cameralist have one camera");

                EZCameraInfo cameraInfo = CameraUtils.getCameraInfoFromDevice(deviceInfo, 0);
                if (null != cameraInfo){
                    Intent intent = new Intent(this, PlayBackListActivity.class);
                    intent.putExtra("queryDate", DateTimeUtil.getNow());
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    this.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, CameraListActivity.class);
                intent.putExtra("deviceInfo", deviceInfo);
                // Request code 6 returns RESULT_OK after a camera rename, which onActivityResult
                // turns into a refresh.
                this.startActivityForResult(intent, 6);
            }
        }
    }

    private void playDevice(EZDeviceInfo deviceInfo) {

        if (deviceInfo.getStatus() == 2) {
            showErrorMsg("设备不在线");
        } else {
            if (deviceInfo.getCameraNum() <= 0 || deviceInfo.getCameraInfoList() == null
                    || deviceInfo.getCameraInfoList().size() <= 0) {
                LogUtil.d("CameraListActivity", "cameralist is null or cameralist size is 0");
                return;
            }
            // Same routing as openDevice, but a single camera opens the live player with both the
            // camera and its device.
            if (deviceInfo.getCameraNum() == 1 && deviceInfo.getCameraInfoList() != null && deviceInfo.getCameraInfoList().size() == 1) {
                LogUtil.d("CameraListActivity", "cameralist have one camera");

                EZCameraInfo cameraInfo = CameraUtils.getCameraInfoFromDevice(deviceInfo, 0);
                if (null != cameraInfo){
                    Intent intent = new Intent(this, PlayActivity.class);
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                    this.startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                Intent intent = new Intent(this, CameraListActivity.class);
                intent.putExtra("deviceInfo", deviceInfo);
                this.startActivityForResult(intent, 6);
            }
        }
    }
    /**
     * 设备设置
     */
    private void openDeviceSettings(int position) {
        // position indexes deviceList for the status and device info, and loadedDataList for the
        // store id and the camera record.
        if (deviceList.get(position).getStatus() == 2) {
            showErrorMsg("设备不在线");
            return;
        }
        Intent intent = new Intent(EZCameraListActivity.this, EZDeviceSettingActivity.class);
        Bundle bundle = new Bundle();
        // The store id comes from the store passed in the intent, or else from the row's backend
        // record.
        if (null != store){
            bundle.putInt("storeId",store.getStore_id());
        }else {
            bundle.putInt("storeId",loadedDataList.get(position).getStore_id());

        }
        bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", deviceList.get(position));
        bundle.putSerializable("camera", loadedDataList.get(position));
        intent.putExtra("Bundle", bundle);
        // Request code 5 is shared with the scanner; a RESULT_OK from either reloads the list.
        startActivityForResult(intent, 5);
    }

    /**
     * 跳转到二维码扫描
     */
    private void openScanner(){
        Intent intent = new Intent(EZCameraListActivity.this,EzScanActivity.class);
        if (null != store)
            intent.putExtra("store",store);
        intent.putExtra("type","CameraList");
        startActivityForResult(intent, 5);
    }
    public void onCameraItemClick(EZDeviceInfo deviceInfo, int position) {
        // position here indexes the cameras of one device, not a list row; clickAction picks live
        // play or playback.
        EZCameraInfo cameraInfo = CameraUtils.getCameraInfoFromDevice(deviceInfo, position);
        switch (clickAction) {
            case TAG_CLICK_PLAY:
                if (cameraInfo!=null) {
                    Intent intent = new Intent(EZCameraListActivity.this, PlayActivity.class);
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            case TAG_CLICK_REMOTE_PLAY_BACK:
                Intent intent1 = new Intent(EZCameraListActivity.this, PlayBackListActivity.class);
                intent1.putExtra("queryDate", DateTimeUtil.getNow());
                intent1.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                EZCameraListActivity.this.startActivity(intent1);
                break;
        }
    }

    /**
     * 获取设备列表回调
     * @param json  (后台接口)
     */
    @Override
    public void getDeviceList(String json) {
        // Lists are cleared and the adapter notified before parsing, so no stale row stays on
        // screen and the two aligned lists start empty together; currentIndex was already reset in
        // onRefresh.
        dataList.clear();
        deviceList.clear();
        loadedDataList.clear();
        adapter.notifyDataSetChanged();
        dataList.addAll(GsonUtils.jsonToArrayList(json,DeviceBean.DataBean.class));
        // An empty result starts no chain, so the list stays empty.
        if (dataList.size() > 0) new DeviceInfoTask().execute();
    }

    @Override
    public void setEmptyDeviceList() {
        refreshView.enableEmptyView(true);
    }

    @Override
    public void recoveryView() {
        if (refreshing)
            refreshView.stopRefresh();
    }

    @Override
    public void getAccessTokenSuccess() {
        // Restarts the detail chain from the first device.
        chainId++;
        currentIndex = 0;
        // dataList is kept, so the chain re-queries the records of the last device list;
        // deviceList and loadedDataList are emptied together to stay aligned.
        deviceList.clear();
        loadedDataList.clear();
        adapter.notifyDataSetChanged();
        new DeviceInfoTask().execute();
    }

    @Override
    public void getAccessTokenFail() {

    }

    protected void handleError(int errorCode,String errorDescription) {

        // Worked case: the no-network code 120006 set by the task matches no case, and its
        // description is empty, so the generic message is shown.
        switch (errorCode) {
            case 110002:
            case 110003:
            case 400902:
                YsTokenHelper.goToLoginAgain(this,this);
                break;
            case 120002://设备不存在
            case 120018:
                showToast("设备不存在");
                break;
            case 400031:
                showToast("网络异常");
                break;
            default:
                if (!TextUtils.isEmpty(errorDescription))
                    showToast(errorDescription);
                else
                    showToast("异常");
                // With at least one loaded device the empty view is turned off, so the rows stay
                // visible despite the error.
                if (deviceList.size() > 0) refreshView.enableEmptyView(false);

                break;
        }
    }
    @Override
    public void onPermit(int whichPermission, String... permission) {
        openScanner();
    }

    @Override
    public void onCancel(int whichPermission, String... permission) {
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相机权限");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        PermissionRequest.onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    private void initEmptyView(){
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts: a RESULT_OK from the player, the camera list, the settings
        // screen or the scanner reloads the list.
        if (resultCode == RESULT_OK)
            refreshView.startRefresh();
    }

    @Override
    public void showLoading() {
        // A new dialog is created on each call; hideLoading dismisses only the most recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(titleBar,msg);
    }

    /**
     * Fetches SDK details for one backend record, then on the UI thread appends them and starts
     * the task for the next record, so each chain runs one request at a time.
     */
    private class DeviceInfoTask extends AsyncTask<Void, Void, EZDeviceInfo> {

        private int errorCode = 0;
        private String errorDescription = "";
        /**
         * Field initializers run when the task is built on the UI thread, so they capture the
         * chain id and the record at currentIndex before either changes.
         */
        private final int chain = chainId;
        private final DeviceBean.DataBean device = currentIndex < dataList.size() ? dataList.get(currentIndex) : null;

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            return fetchDeviceInfo(params);
        }

        @Override
        protected void onPostExecute(EZDeviceInfo result) {
            handleResult(result);
        }

        protected EZDeviceInfo fetchDeviceInfo(Void... params) {
            if (isFinishing()) {
                return null;
            }

            if (!ConnectionDetector.isNetworkAvailable(EZCameraListActivity.this)) {
                // handleResult passes this code to handleError after the chain has moved on.
                errorCode = 120006;
                return null;
            }

            EZDeviceInfo result = null;

            try {
                // A task made past the end of dataList has no device, yields null and makes no SDK call.
                if (device != null) result = MyApplication.getEZOpenSDK().getDeviceInfo(device.getDevice_info());
            }catch (BaseException e) {
                // The SDK exception carries an ErrorInfo whose code and text are kept for
                // handleError on the UI thread.
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                errorCode = errorInfo.errorCode;
                errorDescription = errorInfo.description;
            }
            return result;
        }

        protected void handleResult(EZDeviceInfo result) {
            super.onPostExecute(result);
            // Stops the chain if the activity is closing or a newer chain has started.
            if (isFinishing() || chain != chainId) {
                return;
            }
            // A failed fetch adds nothing to either list, keeping them aligned: with three records
            // and the second failing, deviceList holds two details and loadedDataList holds
            // records 0 and 2.
            if (result != null) {
                deviceList.add(result);
                loadedDataList.add(device);
            }
            currentIndex ++;
            // The next task starts before the error is handled, so one failing device doesn't stop
            // the others, and each failure shows its own message.
            if (currentIndex < dataList.size()) new DeviceInfoTask().execute();
            else {
                // The adapter is notified only at the chain's end, so all rows appear together.
                adapter.notifyDataSetChanged();
                if (deviceList.size() > 0) {
                    refreshView.enableEmptyView(false);
                } else {
                    refreshView.enableEmptyView(true);
                }
            }
            if (0 != errorCode) {
                handleError(errorCode,errorDescription);
            }
        }
    }
}
