/*
 * Controls one store door device: it shows the door camera's live video, sends an open request and
 * then runs a 15-second countdown that locks leaving. The intent gives the device, the store and
 * the door type, and `DoorPresenter` fetches the camera list. `setCameraList` collects the camera
 * entries, then `OpenDoorDeviceInfoTask` resolves them one at a time through `cameraIndex`.
 * `getCameraVideoSueecss` collects each result and, after the last one, starts real play on the
 * first. `playHandler` turns player messages into loading text, verify-code prompts or error
 * toasts, and `countdownHandler` runs the countdown. Token errors go through `YsTokenHelper`,
 * whose callbacks resume the lookup at the current index.
 */
package com.garvevel.activity.mine.store;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.activity.mine.store.bean.OpenDoorVieoBean;
import com.garvevel.activity.mine.store.presenter.DoorPresenter;
import com.garvevel.activity.mine.store.storevideo.YsTokenHelper;
import com.garvevel.activity.mine.store.storevideo.model.OpenDoorDeviceInfoTask;
import com.garvevel.activity.mine.store.storevideo.model.StoreDeviceInfoTask;
import com.garvevel.activity.mine.store.storevideo.widget.VerifyCodeInputDialog;
import com.garvevel.activity.mine.store.view.CameraDoorView;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.view.AccessTokenView;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.CameraUtils;
import com.garvevel.utils.session.PreferenceStore;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreOpenDoorActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, CameraDoorView, AccessTokenView {
    private LinearLayout leftLayout;
    private Button restartButton;
    private RelativeLayout rootLayout;
    private DoorPresenter presenter;
    private StoreBean storeBean;
    private ImageView stateImageView;
    private TextView stateTextView, noShowTextView;
    /**
     * 15 is the idle value. Any lower value means a countdown is running, and both exit paths
     * check `countdown >= 15` before finishing.
     */
    int countdown = 15;
    /**
     * Each what-0 tick decrements and posts the next tick one second later. Starting from 15, the
     * text shows 14 down to 1; the tick that finds 1 resets the count to 15, hides the text and
     * unlocks the restart button, the back layout and the back key.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (countdown > 1) {
                    countdown--;
                    stateTextView.setText(getResources().getString(R.string.menyikai) + countdown + getResources().getString(R.string.houzidongguanbi));
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    restartButton.setClickable(false);
                } else {
                    countdown = 15;
                    countdownHandler.removeMessages(0);
                    stateTextView.setVisibility(View.GONE);
                    stateTextView.setText(getResources().getString(R.string.menyikai) + "15" + getResources().getString(R.string.houzidongguanbi));
                    restartButton.setClickable(true);
                    leftLayout.setClickable(true);
                    canExit=true;
                }
            }
        }
    };
    /**
     * Cleared when an open request is sent, and set again by `showErrorMsg` or when the countdown
     * ends; the back key finishes only while it is true.
     */
    boolean canExit = true;
    /**
     * Comes from the "list" extra. A `channel_no` of -1 hides the video surface and stops code 103
     * from prompting for a verify code.
     */
    private DeviceBean.DataBean device;
    private TextView titleTextView;
    SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Filled in lookup order; only element 0 is ever played.
     */
    List<EZDeviceInfo> deviceInfos=new ArrayList<>();
    // 摄像头实例对象
    private EZCameraInfo cameraInfo;
    private EZPlayer player;
    /**
     * Set to 1 when play starts; while it is 1 or 3, `startRealPlay` returns early, and message
     * 103 resets it to 0.
     */
    private int playState = 0;
    private String verifyCode;
    List<OpenDoorVieoBean.ListBean> videoList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Becomes true once the user enters a code in the dialog; on a later 103 the dialog is shown
     * again instead of retrying silently.
     */
    private boolean verifyCodeSet = false;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_open_door);
        device = (DeviceBean.DataBean) getIntent().getSerializableExtra("list");
        storeBean = (StoreBean) getIntent().getSerializableExtra("storeBean");
        type = getIntent().getStringExtra("type");
        initViews();
        loadDeviceList();


    }

    private void loadDeviceList() {
        // Type "1" picks one title string, and anything else, null included, picks the other.
        if (type!=null && type.equals("1")){
            titleTextView.setText(getResources().getString(R.string.rukoumen));
        }else {
            titleTextView.setText(getResources().getString(R.string.chukoumen));
        }
        presenter = new DoorPresenter(this);
        // The presenter's camera list reply arrives in `setCameraList`, which starts the device
        // lookup chain.
        presenter.getDeviceList(storeBean);
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.title_tv);

        stateImageView = (ImageView) findViewById(R.id.iv_state);
        rootLayout = (RelativeLayout) findViewById(R.id.rel);
        restartButton = (Button) findViewById(R.id.btn_restart);
        stateTextView = (TextView) findViewById(R.id.tv_state);
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        noShowTextView = (TextView) findViewById(R.id.tv_noshow);

        surfaceView = (SurfaceView) this.findViewById(R.id.realplay_sv);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // A channel of -1 swaps the video surface for the no-video text.
        if (device.getChannel_no()==-1){
            surfaceView.setVisibility(View.GONE);
            noShowTextView.setVisibility(View.VISIBLE);
        }else {
            surfaceView.setVisibility(View.VISIBLE);
            noShowTextView.setVisibility(View.GONE);
        }


        leftLayout.setOnClickListener(this);
        restartButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // Taps during a running countdown are ignored, so the screen cannot close while
                // the door is open.
                if (countdown>=15 || countdownHandler==null){
                    finish();
                }
                break;
            case R.id.btn_restart:
                // Sending the open request locks the restart button, back layout and back key.
                // The countdown handler, or a failed reply, unlocks them again.
                presenter.OpenDoor(""+device.getStore_id(), ""+device.getId(),device.getDevice_type());
                restartButton.setClickable(false);
                leftLayout.setClickable(false);
                canExit=false;
                break;

        }
    }

    /**
     * Reuses one dialog. Null or empty content keeps the previous text, so the percentage labels
     * from `playHandler` stay until they are replaced.
     */
    public void showLoading(String content) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!TextUtils.isEmpty(content)) {
            loadingDialog.setContent(content);
        }
        loadingDialog.show();
    }

    /**
     * 显示Toast
     *
     * @param info 普通提示信息
     */
    private void showToast(String info) {
        ToastUtils.showToastWithContext(this, info);
    }

    private void startRealPlay(EZDeviceInfo ezDeviceInfo) {
        // Status 2 stops here through `showErrorMsg`, which also unlocks the door controls.
        if (ezDeviceInfo.getStatus()==2){
            showErrorMsg(getResources().getString(R.string.realplay_fail_device_not_exist));
            return;
        }
        showLoading(null);
        if (playState == 1 || playState == 3) return;
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(getResources().getString(
                    R.string.realplay_play_fail_becauseof_network));
            hideLoadings();
            return;
        }
        playState = 1;
        // Only the first camera of the device is used.
        cameraInfo = CameraUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
        if (cameraInfo == null) {
            return;
        }
        if (player == null) {
            // The player is created once, from the camera's serial and the intent device's
            // channel, and is reused when play is retried after a verify code.
            player = MyApplication.getEZOpenSDK().createPlayer(cameraInfo.getDeviceSerial(), device.getChannel_no());

        }
        if (player == null || cameraInfo == null){

            return;
        }

        // Encrypted devices use the code cached in `PreferenceStore` under the device serial,
        // which the verify dialog writes.
        if (ezDeviceInfo.getIsEncrypt()==1){
            player.setPlayVerifyCode(PreferenceStore.getInstance().getString(cameraInfo.getDeviceSerial()));
        }
        // Status messages from the player go to `playHandler`. The holder may be null if the
        // surface is gone, and `surfaceCreated` attaches the new one.
        player.setHandler(playHandler);
        player.setSurfaceHold(surfaceHolder);
        player.startRealPlay();
    }


    /**
     * 隐藏载入界面
     */
    public void hideLoadings() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 103 ends the current attempt. For devices with video, it either retries at
                // once or asks for a verify code, stores the entered code under the serial and
                // replays `deviceInfos.get(0)`.
                case 103:
                    hideLoading();
                    playState = 0;
                    if (device.getChannel_no()!=-1){
                        if (!verifyCodeSet && !TextUtils.isEmpty(verifyCode)) {
                            startRealPlay(deviceInfos.get(0));
                            verifyCode = "";
                        } else {
                            if (verifyCodeSet) {
                                verifyCode = "";
                            }
                            new VerifyCodeInputDialog().VerifyCodeInputDialog(StoreOpenDoorActivity.this, new VerifyCodeInputDialog.VerifyCodeInputListener() {
                                @Override
                                public void onInputVerifyCode(String verifyCode) {
                                    LogUtil.debugLog("", "verify code is " + verifyCode);
                                    if (player != null) {
                                        verifyCodeSet = true;
                                        PreferenceStore.getInstance().setString(cameraInfo.getDeviceSerial(), verifyCode);
                                        startRealPlay(deviceInfos.get(0));
                                    }
                                }

                                @Override
                                public void onInputVerifyCodeCancel() {

                                }
                            }).show();
                        }
                    }

                    break;
                // 100, 125, 126 and 127 update the loading text to 20, 40, 60 and 80 percent.
                case 125:
                    showLoading("正在加载"+40+"%");
                    break;
                case 126:
                    showLoading("正在加载"+60+"%");
                    break;
                case 127:
                    showLoading("正在加载"+80+"%");
                    break;
                case 100:
                    showLoading("正在加载"+20+"%");
                    break;
                // 102 closes the loading dialog, while 105 and 106 change nothing.
                case 102:
                    hideLoadings();
                    break;
                case 105:
                case 106:

                    break;
                default:
                    // Every other code closes the loading and shows a generic play failure tip
                    // with the fixed code 380162.
                    hideLoadings();
                    showToast(Utils.getErrorTip(StoreOpenDoorActivity.this, R.string.realplay_play_fail, 380162));
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches `super`, so it closes the screen only through this
        // `finish()`, and only when `canExit` is true and the countdown is idle.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canExit) {
                if (countdown >= 15 || countdownHandler==null){
                    finish();
                }
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Loading requests from the presenter show nothing; the dialog here is driven by
     * `showLoading(String)`.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String message) {
        // A refused or unreadable open reply arrives here: show it and unlock the controls.
        new ErrorTip(rootLayout, message);
        restartButton.setClickable(true);
        leftLayout.setClickable(true);
        canExit=true;
    }

    @Override
    public void setOnOpenDoorListener(String openDoorJsonInfo) {
        try {
            JSONObject jsonObject = new JSONObject(openDoorJsonInfo);
            if (jsonObject.getBoolean("success")) {
                stateTextView.setVisibility(View.VISIBLE);
                new Thread() {
                    @Override
                    public void run() {
                        countdown = 15;
                        if (com.garvevel.utils.ClickUtils.isClickAllowed(1000)) {
                            countdownHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                }.start();


            } else {
                new ErrorTip(rootLayout, getResources().getString(R.string.shibai));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOpenListData(String goodsListJsonInfo) {

    }

    @Override
    public void setCameraList(String cameraListJsonInfo) {
        // Appends every entry of the reply, then starts resolving the entry at `cameraIndex`; each
        // result comes back through `getCameraVideoSueecss`.
        OpenDoorVieoBean openDoorVieoBean = GsonUtils.parseJsonWithGson(cameraListJsonInfo, OpenDoorVieoBean.class);
        if (openDoorVieoBean.isSuccess()) {
            for (int i = 0; i < openDoorVieoBean.getList().size(); i++) {
                videoList.add(openDoorVieoBean.getList().get(i));
            }
            if (videoList.size() > 0) {
                new OpenDoorDeviceInfoTask(this).execute(videoList.get(cameraIndex).getDevice_info());
            }

        }
    }

    /**
     * Three codes start a re-login through `YsTokenHelper`, which answers through
     * `getAccessTokenSuccess` or `getAccessTokenFail`; the other codes only show a toast.
     */
    public void onError(int errorCode) {
        switch (errorCode) {
            case 110002:
            case 110003:
            case 400902:
                YsTokenHelper.goToLoginAgain(this, this);
                break;
            case 400031:
                ToastUtils.showToast("网络异常");
                break;
            case 120002:
            case 120018:
                ToastUtils.showToast("设备不存在");
                break;
            default:
                ToastUtils.showToast("摄像头异常");
        }
    }

    /**
     * Index of the next `videoList` entry to resolve; it advances only in `getCameraVideoSueecss`.
     */
    int cameraIndex = 0;

    @Override
    public void getAccessTokenSuccess() {
        // Resumes the lookup at the entry that was being resolved when the token ran out.
        if (cameraIndex < videoList.size()) {
            new OpenDoorDeviceInfoTask(this).execute(videoList.get(cameraIndex).getDevice_info());
        }
    }

    @Override
    public void getAccessTokenFail() {
        showErrorMsg("数据异常，请重试");
    }

    /**
     * With two entries, the first result moves the index to 1 and resolves the second. The second
     * result moves it to 2, which ends the chain and plays `deviceInfos.get(0)`.
     */
    public void getCameraVideoSueecss(EZDeviceInfo deviceInfo) {
        deviceInfos.add(deviceInfo);
        cameraIndex++;
        if (cameraIndex < videoList.size()){
            new OpenDoorDeviceInfoTask(this).execute(videoList.get(cameraIndex).getDevice_info());
        }else {
            startRealPlay(deviceInfos.get(0));
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Re-attaches a recreated surface so that a running player keeps drawing.
        if (player != null) {
            player.setSurfaceHold(holder);

        }
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setSurfaceHold(null);
        }
        surfaceHolder = null;
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are dropped so they cannot touch views after destruction; the
        // player is then released and `playHandler` is cleared.
        countdownHandler.removeCallbacksAndMessages(null);
        hideLoadings();
        super.onDestroy();
        if (null != player){
            player.release();
        }
        playHandler=null;
    }
}
