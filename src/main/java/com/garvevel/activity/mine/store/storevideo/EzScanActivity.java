/*
 * Scans a QR code and routes it either to camera setup or to a door-device flow. Text starting
 * with "DEVICE_" carries a device type and number, unless the screen was opened with type
 * "CameraList"; type 3 opens the access-control list, and other types are returned to the caller.
 * Any other text is treated as a camera code: the serial and verify code go into shared fields,
 * and the phone-state permission is requested if needed. handlePermissionGranted then initializes
 * the video SDK and, by request code, either parses the text or opens the add-camera screen. That
 * screen is started with request code 2, and a success from it closes this screen with RESULT_OK.
 */
package com.garvevel.activity.mine.store.storevideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.AccessControlListActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.videogo.exception.BaseException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

import io.github.xudaojie.qrcodelib.CaptureActivity;
import io.github.xudaojie.qrcodelib.zxing.view.ViewfinderView;

public class EzScanActivity extends CaptureActivity implements View.OnClickListener, PermissionCallback {
    protected Activity activity = this;
    private TextView codeView;
    private ImageButton backButton;
    private ImageButton flashButton;
    private Button addButton;
    private boolean flashOn = false;

    /**
     * Serial and verify code are filled by the scan parsers and read by openAddCamera and
     * validateAndAddCamera, so they act as state shared across the permission round trip.
     */
    private String serialNo = ""; // 摄像头序列号
    private String verifyCode = ""; // 摄像头安全码
    /**
     * Set only by parseScanResult, where an empty value sends the user to manual entry instead of
     * validation.
     */
    private String deviceType = ""; // 设备类型
    private CommonDialog errorDialog;
    /**
     * When the "addType" extra is "1", the manual-entry text view is made visible.
     */
    private String addType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanner_qrcode);
        ImageView mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // viewfinderView is a field of the capture base class, bound here to this screen's own
        // layout.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        inputCodeLayout = (LinearLayout) findViewById(R.id.lin_inputCode);
        inputCodeLayout.setVisibility(View.GONE);
        codeView = (TextView) findViewById(R.id.tv_code);
        // The "type" extra decides in handleResult whether "DEVICE_" codes take the camera route.
        type = getIntent().getStringExtra("type");
        addType = getIntent().getStringExtra("addType");
        if (addType != null) {
            if (addType.equals("1")) {
                codeView.setVisibility(View.VISIBLE);
            }
        }
        codeView.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        flashButton = (ImageButton) findViewById(R.id.ibtn_flash);
        addButton = (Button) findViewById(R.id.btn_add);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //动态请求权限
                EzScanActivity.this.serialNo = "";   // 点击手动输入的时候将之前缓存的值清空
                EzScanActivity.this.verifyCode = "";
                // Request code 102 makes handlePermissionGranted open the add-camera screen once
                // the permission is granted or not needed.
                if (PermissionChecker.needRequestPermission()) {
                    PermissionRequest.with(EzScanActivity.this)
                            .requestCode(102)
                            .permission(Manifest.permission.READ_PHONE_STATE)
                            .callBack(EzScanActivity.this)
                            .send();
                } else {
                    EzScanActivity.this.serialNo = "";   // 点击手动输入的时候将之前缓存的值清空

                    openAddCamera();
                }
            }
        });
        flashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The icon and the flag flip before toggleFlashLight is called, so flashOn matches
                // the icon now shown.
                if (flashOn) {
                    flashButton.setImageResource(R.mipmap.icon_flash_off);
                    flashOn = false;
                } else {
                    flashButton.setImageResource(R.mipmap.icon_flash_on);
                    flashOn = true;
                }
                toggleFlashLight();
            }
        });
        // The store is forwarded to the add-camera and access-control screens.
        storeBean = (StoreBean) getIntent().getSerializableExtra("store");
    }

    private static final String TAG = EzScanActivity.class.getSimpleName();
    /**
     * Holds raw camera text between the permission request and parseScanResult under request code
     * 101.
     */
    String scanResult = "";
    String type = "";
    StoreBean storeBean;
    LinearLayout inputCodeLayout;

    @Override
    public void handleResult(String barcode) {
        try {
            LogUtils.e("扫描结果: " + barcode);
            if (TextUtils.isEmpty(barcode)) {
                Toast.makeText(activity, "请重新扫描", Toast.LENGTH_SHORT).show();
                b();
            } else if (type.equals("CameraList") || !barcode.startsWith("DEVICE_")) { //摄像头
                if (barcode.startsWith("www.ys7.com")) {
                    // The text is split on carriage returns, or on spaces when it has none. For
                    // example, prefix + "\rSN1\rC2" gives serial SN1 and verify code C2, while
                    // text holding only the prefix sets neither.
                    String[] temp_str = barcode.split("\\r");
                    if (temp_str.length == 1) {
                        temp_str = barcode.split(" ");
                    }
                    if (temp_str.length >= 1) {
                        if (temp_str[0].equals("www.ys7.com")) {
                            if (temp_str.length >= 2) {
                                this.serialNo = temp_str[1];
                                if (temp_str.length >= 3) {
                                    this.verifyCode = temp_str[2];
                                }
                            }
                        }
                    }

                    // This branch skips parseScanResult: request 102 goes straight to the
                    // add-camera screen with the fields just extracted.
                    if (PermissionChecker.needRequestPermission()) {
                        PermissionRequest.with(this)
                                .requestCode(102)  //设置请求码，结果的回调依靠该请求码
                                .permission(Manifest.permission.READ_PHONE_STATE)   //添加需要请求的权限，可以是单个，也可以是多个权限
                                .callBack(this)  //权限请求结果的回调接口
                                .send();
                    } else {
                        this.handlePermissionGranted(102);
                    }

                } else {
                    // Any other camera text is kept in scanResult and parsed after the permission
                    // step under request 101.
                    scanResult = barcode;
                    if (PermissionChecker.needRequestPermission()) {
                        PermissionRequest.with(this)
                                .requestCode(101)  //设置请求码，结果的回调依靠该请求码
                                .permission(Manifest.permission.READ_PHONE_STATE)   //添加需要请求的权限，可以是单个，也可以是多个权限
                                .callBack(this)  //权限请求结果的回调接口
                                .send();
                    } else {
                        handlePermissionGranted(101);
                    }
                }

            } else {        //门锁
                // Example: "DEVICE_3_AB12" gives str "3_AB12", deviceNo "AB12" and type 3. A type
                // that is not a number, or a missing underscore (which makes the end index -1),
                // throws here and is handled by the outer catch as a failed scan.
                String str = barcode.substring(7, barcode.length()); //DEVICE_    7位
                String deviceNo = str.substring(str.indexOf("_") + 1, str.length());
                if (TextUtils.isEmpty(deviceNo)) {
                    showErrorDialog("扫描内容不对或者过期，请重新扫描");
                    return;
                }
                int deviceType = Integer.valueOf(str.substring(0, str.indexOf("_")));
                if (deviceType == 3) {
                    Intent intent = new Intent(EzScanActivity.this, AccessControlListActivity.class);
                    intent.putExtra("store", storeBean);
                    intent.putExtra("device", deviceNo);
                    startActivity(intent);

                } else {
                    // Types other than 3 are returned to the caller as the "device" and "type"
                    // extras.
                    Intent intent = new Intent();
                    intent.putExtra("device", deviceNo);
                    intent.putExtra("type", deviceType);
                    setResult(Activity.RESULT_OK, intent);
                }
                // Both door-device outcomes close the scanner.
                finish();
            }
            vibrateOnce();
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            vibrateOnce();
            showToast("扫描异常，请重新扫描");
            b();
        }

    }

    /**
     * 获得权限后初始化SDK，再按请求码继续处理
     */
    private void handlePermissionGranted(int requestCode) {
        // The video SDK is initialized on each call, before the scan text is parsed or the
        // add-camera screen opens.
        MyApplication.initEZSDK();
        switch (requestCode) {
            case 101:
                parseScanResult(scanResult);
                break;
            case 102:
                openAddCamera();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void vibrateOnce() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A single 200 ms pulse.
        vibrator.vibrate(200);
    }

    /**
     * Created afresh on each validateAndAddCamera call.
     */
    private LocalValidate localValidator = null;

    /**
     * 解析二维码信息
     */
    private void parseScanResult(String strResult) {
        LogUtil.errorLog(TAG, "resultString = " + strResult);
        // Reset so that a code lacking a part leaves that part empty instead of keeping a value
        // from an earlier scan.
        serialNo = "";
        verifyCode = "";
        deviceType = "";
        int index = -1;
        int indexseek = 1;
        // Line breaks are tried in this order and the first one found wins in each pass, so "\r\n"
        // is consumed as a pair rather than as a lone "\r".
        String[] seps = new String[] { "\n\r", "\r\n", "\r", "\n" };

        LogUtil.errorLog(TAG, strResult);

        // 找到 \n
        for (int i = 0; i < seps.length; i++) {
            if (index == -1) {
                index = strResult.indexOf(seps[i]);
                if (index > (strResult.length() - 3)) {
                    index = -1;
                }
                if (index != -1) {
                    indexseek = seps[i].length();
                }
            }
        }

        // 获取去掉网址的部分
        String newresult = null;
        if (index != -1) {
            newresult = strResult.substring(index + indexseek);
        } else {
            newresult = strResult;
        }

        index = -1;
        // 找到 \n
        for (int i = 0; i < seps.length; i++) {
            if (index == -1) {
                index = newresult.indexOf(seps[i]);
                if (index != -1) {
                    serialNo = newresult.substring(0, index);
                    indexseek = seps[i].length();
                }
            }
        }

        if (serialNo != null && index != -1 && (index + indexseek) <= newresult.length()) {
            newresult = newresult.substring(index + indexseek);
        }
        // Records whether a serial break was found; when none was, the whole remainder becomes the
        // serial below.
        int serialIndex = index;

        index = -1;
        // 找到 \n
        for (int i = 0; i < seps.length; i++) {
            if (index == -1) {
                index = newresult.indexOf(seps[i]);
                if (index != -1) {
                    verifyCode = newresult.substring(0, index);
                }
            }
        }

        if (serialNo != null && index != -1 && (index + indexseek) <= newresult.length()) {
            newresult = newresult.substring(index + indexseek);
        }

        if (newresult != null && newresult.length() > 0) {
            deviceType = newresult;
        }

        if (serialIndex == -1) {
            serialNo = newresult;
        }

        if (serialNo == null) {
            serialNo = strResult;
        }

        LogUtil.debugLog(TAG, "mSerialNoStr = " + serialNo + ",mSerialVeryCodeStr = " + verifyCode
                + ",deviceType = " + deviceType);

        // Worked example: "url\nSN1\nC2\nT3" yields serial "SN1", verify code "C2" and type "T3",
        // so validation runs. Plain "SN1" yields serial and type "SN1" with an empty verify code,
        // so manual entry opens with the serial filled in.
        if (TextUtils.isEmpty(serialNo) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(deviceType)) {
            openAddCamera();
        } else {
            validateAndAddCamera();
        }
    }

    // 本地校验序列号，通过后打开添加摄像头界面
    private void validateAndAddCamera() {
        localValidator = new LocalValidate();
        try {
            // Local validation throws a BaseException whose error code handleValidateError turns
            // into a message.
            localValidator.localValidatSerialNo(serialNo);
            LogUtil.infoLog(TAG, serialNo);
        } catch (BaseException e) {
            handleValidateError(e.getErrorCode());
            LogUtil.errorLog(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + e.getErrorCode());
            return;
        }

        if (!ConnectionDetector.isNetworkAvailable(EzScanActivity.this)) {
            showToast("查询失败，网络不给力");
            b();
        } else {
            Bundle bundle = new Bundle();
            if (storeBean != null) {
                bundle.putSerializable("store", storeBean);
            }
            // This path passes type 1 to AddCameraActivity, where openAddCamera passes 0 with
            // whatever fields are cached, which may be empty.
            bundle.putInt(AddCameraActivity.BUNDLE_TYPE, 1);
            bundle.putString(AddCameraActivity.BUNDE_SERIANO, serialNo);
            bundle.putString(AddCameraActivity.BUNDE_VERYCODE, verifyCode);

            Intent intent = new Intent(EzScanActivity.this, AddCameraActivity.class);
            intent.putExtras(bundle);
            // Request code 2 is the one onActivityResult checks.
            startActivityForResult(intent, 2);
        }
    }
    private void showToast(final String str) {
        ToastUtils.showToastWithContext(EzScanActivity.this, str);
    }

    private void openAddCamera() {
        Bundle bundle = new Bundle();
        bundle.putInt(AddCameraActivity.BUNDLE_TYPE, 0);
        bundle.putString(AddCameraActivity.BUNDE_SERIANO, serialNo);
        bundle.putString(AddCameraActivity.BUNDE_VERYCODE, verifyCode);
        if (storeBean != null) {
            bundle.putSerializable("store", storeBean);
        }
        Intent intent = new Intent(EzScanActivity.this, AddCameraActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    private void handleValidateError(int errCode) {
        // The two listed codes only show their messages; any other code also opens the add-camera
        // screen for manual entry.
        switch (errCode) {
            case 410026:
                showToast("序列号不能为空");
                b();
                break;
            case 410030:
                showToast("无法识别二维码，你可以点击屏幕右上角的按钮手动输入");
                b();
                break;
            default:
                showToast("识别错误,请手动添加");
                b();
                openAddCamera();
                LogUtil.errorLog(TAG, "handleLocalValidateSerialNoFail-> unkown error, errCode:" + errCode);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code: {
                this.serialNo = "";   // 点击手动输入的时候将之前缓存的值清空
                this.verifyCode = "";
                // Same flow as the add button: request 102 leads to openAddCamera once the
                // permission is granted or not needed.
                if (PermissionChecker.needRequestPermission()) {
                    PermissionRequest.with(this)
                            .requestCode(102)
                            .permission(Manifest.permission.READ_PHONE_STATE)
                            .callBack(this)
                            .send();
                } else {
                    this.serialNo = "";   // 点击手动输入的时候将之前缓存的值清空
                    this.openAddCamera();
                }
                break;
            }

        }
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        // PermissionRequest calls back here with the code passed to send, so one switch serves
        // both scans and manual entry.
        handlePermissionGranted(requestCode);
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        // A refusal does not continue the flow; the user is sent to the app settings with a
        // prompt.
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that PermissionRequest can dispatch onPermit or onCancel.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * AddCameraActivity must finish with this result code rather than RESULT_OK, and set
     * "addCamera" to true, for the scanner to close.
     */
    public static final int ADD_CAMERA_SUCCESS_CODE = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == ADD_CAMERA_SUCCESS_CODE) {
                    if (data != null) {
                        boolean addResult = data.getBooleanExtra("addCamera",false);
                        if(addResult){
                            setResult(RESULT_OK, null);
                            finish();
                        }
                    }
                }
                break;
        }
    }

    private void showErrorDialog(String msg) {

        // The dialog is built once and reused; later calls only change the message and keep the
        // first button handler.
        if (errorDialog == null) {
            errorDialog = new CommonDialog(activity).builder()
                    .setMessage(msg)
                    .setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            b();
                        }
                    });
            errorDialog.show();
        } else {
            errorDialog
                    .setMessage(msg)
                    .show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "xxxxxxxxxxxxxxxxxxxonResume");
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            a(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        // The beep is turned off unless the ringer is in normal mode, and vibration is re-enabled
        // on every resume.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        c();
        vibrate = true;

    }
}
