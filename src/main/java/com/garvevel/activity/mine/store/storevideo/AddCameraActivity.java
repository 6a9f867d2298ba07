/*
 * Adds a camera to the account behind MyApplication.getEZOpenSDK() and then binds it to a store on
 * the app server. mode comes from the launching Intent and picks typed entry (0) or a given serial
 * (1). In mode 1 the device is probed at start, and the add button stays disabled until the probe
 * succeeds. A click first calls EncryptionPresenter.CloseEncryption; its getCodeSuccess callback
 * gets a store through BindingStoreActivity if none was passed, then probes (mode 0 only) and adds
 * the device. Blocking SDK calls run on worker threads and report to CameraMessageHandler; add
 * success triggers the bind POST, and a failed bind deletes the device again.
 */
package com.garvevel.activity.mine.store.storevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.storevideo.cache.DeviceCache;
import com.garvevel.activity.mine.store.storevideo.presenter.EncryptionPresenter;
import com.garvevel.activity.mine.store.storevideo.view.EncryptionView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.AppConstants;
import com.garvevel.utils.session.PreferenceStore;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * serialNo and verifyCode are written on the main thread and read by the worker threads started
 * here at the moment each worker runs, so a worker uses whatever values the fields hold then.
 */
public class AddCameraActivity extends BaseActivity implements View.OnClickListener, EncryptionView {
    TextView serialNoText;
    EditText serialNoEdit;
    EditText verifyCodeEdit;
    LinearLayout scanLayout,inputLayout;
    Button addButton;
    TextView nameText;
    LoadingDialog loadingDialog;
    public static final String BUNDLE_TYPE = "type";
    public static final String BUNDE_SERIANO = "SerialNo";
    public static final String BUNDE_VERYCODE = "very_code";

    private Bundle extras;
    /**
     * 0 shows inputLayout and takes the typed serial and code; 1 shows the Intent's serial
     * read-only in scanLayout. It stays 0 when the Intent has no extras. Any other value leaves
     * the layouts as inflated and skips both search and add.
     */
    private int mode = 0;
    /**
     * Serial passed to every SDK call and to the bind request; in mode 0 it is overwritten from
     * serialNoEdit on each click.
     */
    private String serialNo = "";
    /**
     * Null until supplied by the Intent or typed; handleAddCameraFail clears it on its two
     * verify-code errors, which also stops notifyResult from caching it.
     */
    private String verifyCode = null;
    private LocalValidate localValidator = null;
    /**
     * Created in initData on the main thread, so messages sent from worker threads are handled on
     * the main thread; notifyResult and sendMessage only log while it is null.
     */
    private CameraMessageHandler messageHandler = null;

    private EncryptionPresenter presenter;
     /**
      * Store the camera is bound to. When null, getCodeSuccess asks BindingStoreActivity for one,
      * and the add never starts without it, so postBindDevice can read it.
      */
     StoreBean store;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_camera);
        // Must run before initView and autoSearch, since both read mode and serialNo set here.
        initData();

        initView();
        autoSearch();
    }

    // 从intent中获取相关数据
    private void initData() {
        messageHandler = new CameraMessageHandler();
        presenter = new EncryptionPresenter(this);
        extras = getIntent().getExtras();
        if (null != extras) {
            // Bundle.getInt returns 0 for a missing key, so an absent type falls back to typed
            // entry.
            mode = extras.getInt(BUNDLE_TYPE);
            if (mode == 0) {
                serialNo = extras.getString(BUNDE_SERIANO);
                verifyCode = extras.getString(BUNDE_VERYCODE);
            } else if (mode == 1) {
                serialNo = extras.getString(BUNDE_SERIANO);
                verifyCode = extras.getString(BUNDE_VERYCODE);
            }

            // Optional; when absent a store is chosen later through BindingStoreActivity.
            store= (StoreBean) extras.getSerializable("store");
        }
        LogUtil.debugLog("AddCameraActivity", "mSerialNoStr = " + serialNo + ",mVerifyCode = " + verifyCode);
    }

    // 设置activity界面view效果，包括按钮及监听事件
    private void initView() {
        serialNoText = findViewById(R.id.tv_series_number);
        serialNoEdit = findViewById(R.id.et_series_number);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        scanLayout = findViewById(R.id.lin_scan_add);
        inputLayout = findViewById(R.id.lin_input_add);
        addButton = findViewById(R.id.btn_add);
        nameText = findViewById(R.id.tv_name);
        addButton.setOnClickListener(this);

        if (mode == 0){
            inputLayout.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(serialNo)) {
                serialNoEdit.setText(serialNo);
            }
            if (!TextUtils.isEmpty(verifyCode)) {
                verifyCodeEdit.setText(verifyCode);
            }
        }else if (mode == 1) {
            scanLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(serialNo)) {
                serialNoText.setText(serialNo);
            }
            // Re-enabled only by handleQuerySuccess once the probe of the given serial succeeds.
            addButton.setEnabled(false);
            addButton.setBackgroundColor(getResources().getColor(R.color.text_content_second));
        }
    }

    // 自动搜索
    private void autoSearch() {
        if (mode == 1) {
            searchCameraBySN();
        }
    }

    // click事件的处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                if (mode == 0) {
                    // Typed values replace whatever the Intent supplied; mode 1 keeps the Intent's
                    // values.
                    serialNo = serialNoEdit.getText().toString().trim();
                    verifyCode = verifyCodeEdit.getText().toString().trim();
                }
                // The add itself starts only in getCodeSuccess, the presenter's callback; the
                // access token is the SDK's current one.
                presenter.CloseEncryption(MyApplication.getEZOpenSDK().getEZAccessToken().getAccessToken(),serialNo,verifyCode);

                break;
        }
    }

    /**
     * 通过序列号搜索设备
     */
    public void searchCameraBySN() {
        // Every exit must hide this dialog: local validation failure via message 8 and the
        // handler, no network directly, and the worker via message 1 or 0.
        showLoading();
        localValidator = new LocalValidate();
        try {
            // Checks the serial's format without network access; the BaseException's code is later
            // mapped by handleSerialNoError.
            localValidator.localValidatSerialNo(serialNo);
        } catch (BaseException e1) {
            sendMessage(8, e1.getErrorCode());
            LogUtil.errorLog("AddCameraActivity", "searchCameraBySN-> local validate serial no fail, errCode:" + e1.getErrorCode());
            return;
        }

        if (!ConnectionDetector.isNetworkAvailable(AddCameraActivity.this)) {
            hideLoading();
            showToast("查询失败，网络不给力");
            return;
        }

        //查询设备信息，由于此API涉及到获取网络信息，需要单独开线程处理
        new Thread() {
            @Override
            public void run() {
                try {
                    // probeDeviceInfo blocks on the network, so it runs off the main thread; the
                    // result returns as message 1, or as message 0 with the error code in arg1.
                    MyApplication.getEZOpenSDK().probeDeviceInfo(serialNo);//查询设备信息
                    notifyResult(1);//通知handler获取设备信息成功
                    LogUtil.infoLog("AddCameraActivity", "getCameraInfo success");
                }catch (BaseException e3) {
                    ErrorInfo errorInfo = (ErrorInfo) e3.getObject();//ErrorInfo是错误信息封装类
                    LogUtil.debugLog("AddCameraActivity", errorInfo.toString());//打印错误
                    sendMessage(0, errorInfo.errorCode);//通知handler获取设备信息失败,参数为错误码
                    LogUtil.infoLog("AddCameraActivity", "probeDeviceInfo fail :" + errorInfo);
                    e3.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 纯手动添加时，要先查询设备，设备查询成功后再添加设备
     */
    public void addQueryCamera() {

        // Reads the edit fields rather than serialNo, so an empty field stops the flow before any
        // probe or loading dialog.
        if (TextUtils.isEmpty(serialNoEdit.getText().toString().trim())) {
            showToast("请输入序列号");
            return;
        }

        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
            showToast("请输入验证码");
            return;
        }
        //此处设置用户输入的序列号和验证码
        serialNo = serialNoEdit.getText().toString().trim();
        verifyCode = verifyCodeEdit.getText().toString().trim();
        //通过序列号查询设备
        searchCameraBySN();
    }

    /**
     * 添加设备到萤石云
     */
    private void addCamera() {
        // Checked before the loading dialog appears, so this early return leaves nothing to hide.
        if (!ConnectionDetector.isNetworkAvailable(AddCameraActivity.this)) {
            showToast("添加失败，请检查您的网络");
            return;
        }

        showLoading();

        // addDevice blocks, so it runs on a worker; it reports message 10 on success or 12 with
        // the SDK error code.
        new Thread() {
            @Override
            public void run() {
                try {
                    //此处调用添加摄像头接口将设备添加到萤石云
                    MyApplication.getEZOpenSDK().addDevice(serialNo, verifyCode);
                    //添加设备成功后，绑定到门店
                    //通知handler获取设备添加成功
                    notifyResult(10);

                } catch (BaseException e) {

                    //获取添加出错后的出错码
                    ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                    LogUtil.debugLog("AddCameraActivity", errorInfo.toString());//打印错误信息
                    sendMessage(12, errorInfo.errorCode);//通知handler获取设备添加失败
                    LogUtil.errorLog("AddCameraActivity", "add camera fail");
                }
            }
        }.start();
    }


    /**
     * 通知handler信息处理结果
     *
     * @param msgType 标识得到的不同的消息，作为消息标志用
     */
    private void notifyResult(int msgType) {
        if (null != messageHandler) {
            // Only the type is sent; the data the handler needs travels through the serialNo and
            // verifyCode fields.
            Message msg = Message.obtain();
            msg.what = msgType;
            messageHandler.sendMessage(msg);
            // Caches the verify code under the serial in both PreferenceStore and DeviceCache.
            // This runs only on add success, and is skipped when the code is
            // null or empty.
            if (msgType == 10 && !TextUtils.isEmpty(verifyCode)) {
                PreferenceStore.getInstance().setString(serialNo, verifyCode);
                DeviceCache.getInstance().setDeviceSerialVerifyCode(serialNo, verifyCode);
            }
        } else {
            LogUtil.errorLog("AddCameraActivity", "sendMessage-> mMsgHandler object is null");
        }
    }

    /**
     * 通知handler出错信息
     *
     * @param msgType 通过msgType确定不同的消息类型
     * @param errCode 通过errCode确定不同的错误类型
     */
    private void sendMessage(int msgType, int errCode) {
        if (null != messageHandler) {
            Message msg = Message.obtain();
            msg.what = msgType;
            msg.arg1 = errCode;
            messageHandler.sendMessage(msg);
        } else {
            LogUtil.errorLog("AddCameraActivity", "sendMessage-> mMsgHandler object is null");
        }
    }

    @Override
    public void getCodeSuccess(String result) {
        try {
            // A result that isn't JSON or has no code field throws JSONException, which is only
            // printed, so the add stops with no message to the user. For any code value the flow
            // continues the same way: with no store, BindingStoreActivity opens with request code
            // 0 and resumes in onActivityResult. With a store, mode 0 probes first through
            // addQueryCamera, and mode 1 adds directly because its button was enabled only after
            // autoSearch's probe succeeded.
            JSONObject object = new JSONObject(result);
            if (object.getString("code").equals("200")) {
                if (store == null) {
                    Intent intent = new Intent(this, BindingStoreActivity.class);
                    intent.putExtra("type", AppConstants.typeOne);
                    startActivityForResult(intent, 0);
                } else {
                    if (mode == 0) {
                        addQueryCamera();
                    } else if (mode == 1) {
                        addCamera();
                    }
                }
            } else {
                if (store == null) {
                    Intent intent = new Intent(this, BindingStoreActivity.class);
                    intent.putExtra("type", AppConstants.typeOne);
                    startActivityForResult(intent, 0);
                } else {
                    if (mode == 0) {
                        addQueryCamera();
                    } else if (mode == 1) {
                        addCamera();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 处理序列号错误信息
    private void handleSerialNoError(int errCode) {
        // Maps local validation codes from searchCameraBySN to toasts; any other code gets the
        // generic toast and is logged.
        switch (errCode) {
            case 410026:
                showToast("序列号不能为空");
                break;
            case 410030:
                showToast("请输入正确的序列号");
                break;
            default:
                showToast("序列号错误");
                LogUtil.errorLog("AddCameraActivity", "handleLocalValidateSerialNoFail-> unkown error, errCode:" + errCode);
                break;
        }
    }

    // 处理设备密码错误信息
    private void handleDevicePswError(int errCode) {
        switch (errCode) {
            case 410029:
                showToast("设备密码不能为空");
                break;
            default:
                showToast("设备密码错误");
                LogUtil.errorLog("AddCameraActivity", "handleLocalValidateCameraPswFail-> unkown error, errCode:" + errCode);
                break;
        }
    }

    // 设备查询成功之后使添加按钮可点击
    private void handleQuerySuccess() {
        // Matters in mode 1, where initView disabled the button; in mode 0 the add continues
        // automatically.
        addButton.setEnabled(true);
        addButton.setBackgroundColor(getResources().getColor(R.color.theme_color));
        if (mode == 0) {
            addCamera();//添加设备到萤石云
        }
    }

    // 处理设备查询失败
    private void handleQueryFail(int errCode) {
        hideLoading();

        // 101014 shows nothing, and 400902 only calls YsTokenHelper.handleSessionException; codes
        // without a case show the generic failure toast and are logged.
        switch (errCode) {
            case 101014:
                break;
            case 102003:
                showToast("添加失败，设备不在线");
                break;
            case 102020:
            case 102030:
                showToast("平台不支持型号添加");
                break;
            case 120002:
                showToast("添加失败，设备不存在");
                break;
            case 120004:
                showToast("验证硬件特征码失败");
                YsTokenHelper.handleSessionException(this);
                break;
            case 120006:
                showToast("查询失败，网络不给力");
                break;
            case 120020:
                showToast("设备已被添加");
                break;
            case 120022:
                showToast("添加失败");
                break;
            case 120023:
                showToast("设备不在线,请先把设备连接网络");
                break;
            case 120024:
                showToast("操作失败，设备已添加");
                break;
            case 120029:
                showToast("操作失败，设备已被添加");
                break;
            case 150000:
                showToast("查询失败，服务器太忙了");
                break;
            case 400002:
                showToast("查询失败，网络不给力");
                break;
            case 400902:
                YsTokenHelper.handleSessionException(this);
                break;
            default:
                showToast("添加失败");
                LogUtil.errorLog("AddCameraActivity", "handleQueryCameraFail-> unkown error, errCode:" + errCode);
                break;
        }
    }

    /**
     * Runs on the main thread from message 10, after the SDK add has already succeeded.
     */
    private void bindDeviceToStore() {
        //提交到服务器绑定
        postBindDevice();
    }

    // 添加设备到萤石云失败
    private void handleAddCameraFail(int errCode) {
        hideLoading();

        // An add failure deletes nothing, because only a failed bind calls deleteDeviceQuietly.
        switch (errCode) {
            case 102003:
                showToast("设备不在线");
                break;
            case 102009:
                showToast("设备响应超时，请检查您的网络");
                break;
            case 105002:
                // 验证码错误
                verifyCode = null;
                showToast("您输入的验证码不正确，请重新输入");
                break;
            case 120002:
                showToast("设备未注册，请检查您的设备网络");
                break;
            case 120004:
                YsTokenHelper.handleSessionException(this);
                break;
            case 120006:
                showToast("添加失败，请检查您的网络");
                break;
            case 120010: {// 验证码错误
                LogUtil.debugLog("AddCameraActivity", "添加摄像头失败 验证码错误 = " + errCode);
                verifyCode = "";
                showToast("添加摄像头失败 验证码错误");
            }
            break;
            case 150000:
                showToast("操作失败");
                break;
            case 400902:
                YsTokenHelper.handleSessionException(this);
                break;
            default:
                showToast("操作失败");
                LogUtil.errorLog("AddCameraActivity", "handleAddCameraFail->unkown error, errCode:" + errCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, from getCodeSuccess, is handled. Returning with no data or no store
        // extra leaves store null and stops the flow; the next click asks for a store again.
        if (data != null) {
            if (requestCode == 0) {
                store = (StoreBean) data.getSerializableExtra("store");
                if (store != null) {
                    if (mode == 0) {
                        addQueryCamera();
                    } else if (mode == 1) {
                        addCamera();
                    }
                }
            }
        }
    }

    @Override
    public void showLoading() {
        // A fresh dialog is created on every call and only the latest is kept, so hideLoading
        // dismisses only that one.
        loadingDialog=new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    /**
     * 消息处理分发
     */
    class CameraMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                // 获取设备信息成功
                case 1:
                    handleQuerySuccess();
                    break;
                // 获取设备信息失败
                case 0:
                    handleQueryFail(msg.arg1);
                    break;
                // 序列号输入错误
                case 8:
                    handleSerialNoError(msg.arg1);
                    break;
                // 设备密码输入错误
                case 9:
                    handleDevicePswError(msg.arg1);
                    break;
                // 设备添加成功
                case 10:
                    bindDeviceToStore();
                    break;
                // 设备添加失败
                case 12:
                    handleAddCameraFail(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    private void postBindDevice() {
        // Sends user id, token and brand id from PreferenceStore plus the serial and store id;
        // store is non-null here because the add starts only once a store is set.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("device", serialNo);

        params.put("storeid", store.getStore_id());
        params.put("type", AppConstants.typeOne);
        PostRequest<String> request = OkGo.<String>post("https://api.store-app.example/api/Market/Device/BindDevice").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("添加摄像头： " + response.getUrl());
                    JSONObject object = new JSONObject(response.body());
                    // A true success flag ends the screen with
                    // EzScanActivity.ADD_CAMERA_SUCCESS_CODE and addCamera=true for the caller. A
                    // false flag, an unparsable body or a missing field undoes the SDK add through
                    // deleteDeviceQuietly.
                    if (object.getBoolean("success")) {
                        showToast("添加成功");
                        Intent intent = new Intent();
                        intent.putExtra("addCamera", true);
                        setResult(EzScanActivity.ADD_CAMERA_SUCCESS_CODE, intent);
                        finish();
                    } else {
                        showToast(object.getString("msg"));
                        deleteDeviceQuietly();
                    }
                } catch (Exception e) {
                    showToast("添加失败");
                    deleteDeviceQuietly();
                } finally {
                    // Hides the dialog on every onSuccess path, including the exception path.
                    hideLoading();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Picks the toast by connectivity; in both cases the device already added to the
                // SDK account is removed again.
                int NetWorkState = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                if (NetWorkState == NetworkUtils.NETWORK_NONE) {
                    showToast(getResources().getString(R.string.net_error_info));
                } else {
                    showToast("添加失败");
                }
                deleteDeviceQuietly();
                hideLoading();
            }
        });
    }

    /**
     * Undoes addDevice after a failed bind. Without network it only shows a toast, and the device
     * stays on the account. deleteDevice blocks, so it runs on a worker, and its failures are only
     * printed.
     */
    private void deleteDeviceQuietly(){
        if (!ConnectionDetector.isNetworkAvailable(AddCameraActivity.this)) {
            showToast("无网络");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    MyApplication.getEZOpenSDK().deleteDevice(serialNo);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
