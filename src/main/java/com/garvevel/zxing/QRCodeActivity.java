/*
 * Scans a code with the inherited capture screen and routes the decoded text by its shape: login
 * codes, numeric product barcodes, device codes, camera codes, and everything else as label codes.
 * Network lookups go through a ScanPresenter created in onCreate. As the ScanView, this activity
 * receives getGoodsData, getGoodsDataFail, setTagData and setLoginData, which open the next screen
 * and usually finish this one. Camera codes first pass a phone-state permission request and a
 * session expiry check, then go to local serial validation or a manual entry screen. scanCode,
 * loginId, serialNo and veryCode carry state from the scan to those later callbacks, and an
 * EventBus subscription closes the scanner on any MessageBean.
 */
package com.garvevel.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvevel.MyApplication;
import com.garvevel.activity.QueryLoginActivity;
import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.GoodsBarcodeInputActivity;
import com.garvevel.activity.goods.GoodsDetailsNewActivity;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.MessageBean;
import com.garvevel.activity.goods.goodstag.BatchListActivity;
import com.garvevel.activity.goods.goodstag.SelectGoodsActivity;
import com.garvevel.activity.goods.goodstag.TagDetailsActivity;
import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.PrinterAddActivity;
import com.garvevel.activity.mine.store.storevideo.AddCameraActivity;
import com.garvevel.activity.mine.store.storevideo.EzScanActivity;
import com.garvevel.activity.mine.store.storevideo.YsTokenHelper;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.presenter.ScanPresenter;
import com.garvevel.zxing.contract.ScanView;
import com.videogo.exception.BaseException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

import io.github.xudaojie.qrcodelib.CaptureActivity;
import io.github.xudaojie.qrcodelib.zxing.view.ViewfinderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeActivity extends CaptureActivity implements PermissionCallback, ScanView {

    /**
     * The two request codes pick the camera path after permission: 101 parses the scanned text
     * itself, while 102 uses the serial and verification code already split out of the web-address
     * form.
     */
    private static final int REQUEST_PHONE_STATE_101 = 101;
    private static final int REQUEST_PHONE_STATE_102 = 102;

    private Button addButton;
    private Button bindGoodsButton;
    private ImageButton backButton;
    private ImageView closeView;
    private ImageButton flashButton;
    /**
     * Tracks only which flash icon is shown; it flips on each tap just before toggleFlashLight is
     * called.
     */
    private boolean flashOn = false;
    private LinearLayout inputCodeLayout;
    private CommonDialog messageDialog;            //消息对话框
    /**
     * Used as the Context for toasts and the message dialog.
     */
    protected Activity activity = this;
    LoadingDialog loadingDialog;
    ScanPresenter presenter;
    /**
     * Last non-empty scan result, kept for the presenter callbacks that need the raw code after
     * the lookup returns.
     */
    String scanCode;
    String sourceType;              //类型（商品添加进来 or 标签页扫码添加）
    private String loginId;
    private static final String TAG = QRCodeActivity.class.getSimpleName();
    /**
     * serialNo, veryCode and deviceType are filled by the camera parsers and read when building
     * the AddCameraActivity bundle.
     */
    private String serialNo = null;
    private String veryCode = null;
    private String deviceType = "";
    private LocalValidate localValidator = null;
    private ViewfinderView finderView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanner_qrcode);
        initViews();
        EventBus.getDefault().register(this);
        sourceType = getIntent().getStringExtra("type");
        presenter = new ScanPresenter(this);
        // The bind-goods button stays hidden unless the caller passed type "TagBindingGoods".
        if (!TextUtils.isEmpty(sourceType) && sourceType.equals("TagBindingGoods")) {
            bindGoodsButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the preview surface already exists, it goes straight to the inherited a(). Otherwise
        // this activity registers as the holder callback so it hears when the surface is created
        // later.
        if (this.hasSurface) {
            this.a(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Clearing formats and character set hands those choices back to the base capture code
        // each time the screen resumes.
        this.decodeFormats = null;
        this.characterSet = null;
        this.playBeep = true;
        AudioManager audioService = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The beep stays on only in normal ringer mode, so silent and vibrate modes scan without
        // sound.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }

        this.c();
        this.vibrate = true;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return finderView;
    }

    protected void initViews() {
        inputCodeLayout = findViewById(R.id.lin_inputCode);
        // Manual code entry is always offered here, and the close icon is always hidden.
        inputCodeLayout.setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.ibtn_back);
        closeView = findViewById(R.id.iv_close);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeActivity.this.onBackPressed();
            }
        });
        finderView = findViewById(R.id.viewfinder_view);
        flashButton = findViewById(R.id.ibtn_flash);
        addButton = findViewById(R.id.btn_add);
        bindGoodsButton = findViewById(R.id.btn_bindinggoods);
        addButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeActivity.this.onBackPressed();
            }
        });

        bindGoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeActivity.this.startActivity(new Intent(QRCodeActivity.this, SelectGoodsActivity.class));
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Manual entry forwards the caller's sourceType plus qrcode=true, so the input screen can
        // follow the same routing as a scan.
        inputCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QRCodeActivity.this, GoodsBarcodeInputActivity.class);
                intent.putExtra("type", sourceType);
                intent.putExtra("qrcode", true);
                QRCodeActivity.this.startActivity(intent);
            }
        });
    }


    // 扫描结果处理
    @Override
    protected void handleResult(String resultString) {
        // Branch order matters: the login marker is checked first, then digits-only text, then the
        // DEVICE_ prefix, then the two camera prefixes, and any other text is looked up as a label
        // code.
        try {
            LogUtils.e("scan", "进页面标识： " + sourceType);
            LogUtils.e("scan", "扫描结果: " + resultString);

            // An empty result shows a toast and calls the inherited b() without touching scanCode.
            if (TextUtils.isEmpty(resultString)) {
                Toast.makeText(activity, "请重新扫描", Toast.LENGTH_SHORT).show();
                b();
            } else {
                this.scanCode = resultString;
                if (resultString.contains("type=jmlogin")) {//登录二维码识别
                    LogUtils.e("扫码登录： " + resultString);
                    // Cuts from "id=" up to the last "&type=", then drops the three-character
                    // "id=" prefix. For "...id=42&type=jmlogin" that gives "id=42" and then
                    // loginId "42".
                    loginId = resultString.substring(resultString.indexOf("id="), resultString.lastIndexOf("&type="));
                    loginId = loginId.substring(3, loginId.length());
                    presenter.getLoginData(loginId);
                } else if (resultString.matches("[0-9]+")) {//扫描的商品条码
                    LogUtils.e("scan", "扫描的条形码数据： " + resultString);
                    // Only 8 to 14 digits are sent for a goods lookup. For example,
                    // "6901234567892" (13 digits) is looked up, while "12345" gets the
                    // check-the-barcode dialog.
                    if (resultString.length() >= 8 && resultString.length() <= 14) {
                        presenter.getGoodsData(resultString);
                    } else {
                        showDialog(resultString + "\n" + "请检查是否是正确的条码");
                    }
                } else if (!TextUtils.isEmpty(resultString) && resultString.startsWith("DEVICE_")) {//设备二维码：DEVICE_类型_编码
                    // Strips the 7-character "DEVICE_" prefix, then takes everything after the
                    // first underscore as the device code. "DEVICE_P_AB12" gives tempCode "P_AB12"
                    // and pCode "AB12".
                    String tempCode = resultString.substring(7, resultString.length());
                    String pCode = tempCode.substring(tempCode.indexOf("_") + 1, tempCode.length());
                    if (TextUtils.isEmpty(pCode)) {
                        showDialog("扫描内容不对或者过期，请重新扫描");
                        return;
                    }
                    // A "p" or "P" type opens printer setup and leaves the scanner open. Any other
                    // type must parse as an integer, or Integer.valueOf throws and the catch block
                    // shows the rescan toast. With no underscore at all, pCode becomes the whole
                    // remainder and the substring here throws into the same catch.
                    if (tempCode.substring(0, tempCode.indexOf("_")).equalsIgnoreCase("p")) {
                        Intent intent = new Intent(this, PrinterAddActivity.class);
                        intent.putExtra("device", pCode);
                        startActivity(intent);
                    } else {
                        // Numeric device types open store binding with the code and the parsed
                        // type, then close the scanner.
                        int deviceType = Integer.valueOf(tempCode.substring(0, tempCode.indexOf("_")));
                        Intent intent = new Intent(this, BindingStoreActivity.class);
                        intent.putExtra("device", pCode);
                        intent.putExtra("type", deviceType);
                        startActivity(intent);
                        finish();
                    }
                } else if (resultString.startsWith("ys7")) {
                    //萤石设备二维码，解析序列号后添加摄像头
                    if (PermissionChecker.needRequestPermission()) {
                        PermissionRequest.with(this).requestCode(REQUEST_PHONE_STATE_101)
                                .permission(Manifest.permission.READ_PHONE_STATE)
                                .callBack(this).send();
                    } else {
                        proceedAfterPermission(REQUEST_PHONE_STATE_101);
                    }

                } else if (resultString.startsWith("www.ys7.com")) {
                    //萤石网址格式二维码，取出序列号和验证码
                    String[] strings = resultString.split("\\r");//根据\r分割
                    if (strings.length == 1) {
                        strings = resultString.split(" ");//根据空格分割
                    }
                    if (strings.length >= 1 && strings[0].equals("www.ys7.com")) {
                        if (strings.length >= 2) {
                            serialNo = strings[1];
                        }
                        if (strings.length >= 3) {
                            veryCode = strings[2];
                        }
                    }
                    //申请权限后进入添加摄像头页面
                    if (PermissionChecker.needRequestPermission()) {
                        PermissionRequest.with(this).requestCode(REQUEST_PHONE_STATE_102)
                                .permission(Manifest.permission.READ_PHONE_STATE)
                                .callBack(this).send();
                    } else {
                        proceedAfterPermission(REQUEST_PHONE_STATE_102);
                    }


                } else {
                    presenter.getTagData(resultString);
                }
            }
        } catch (Exception e) {
            // Any exception during routing ends here, so malformed codes produce a toast and a
            // call to b() instead of a crash.
            LogUtils.e("异常=" + e);
            showToast("扫描异常，请重新扫描");
            resetScanner();
            b();
        }
        resetScanner();
    }

    private void showToast(String msg) {
        ToastUtils.showToastWithContext(QRCodeActivity.this, msg);
    }

    @Override
    public void getGoodsData(String json) {//条码获取商品信息
        try {
            LogUtils.e("scan", "扫码成功获取到商品数据： " + json);
            JSONObject goodsJson = new JSONObject(json);
            // Uses only the first element of the "info" array; an empty array counts as not found.
            if (goodsJson.getJSONArray("info").length() > 0) {
                Goods data = JSON.parseObject(goodsJson.getJSONArray("info").get(0).toString(), Goods.class);
                if (data != null) {
                    // Goods from another brand than the stored brand id are handled exactly like a
                    // missing product.
                    if (data.getBrand_id() == Integer.valueOf(PreferenceStore.getInstance().getBrandId())) {
                        // sourceType chooses the outcome: "GoodsAdd" only reports a duplicate,
                        // "TagBindingGoods" moves on to batch selection with the Goods object, and
                        // any other caller opens the details screen by goods id.
                        if (!TextUtils.isEmpty(sourceType) && sourceType.equals("GoodsAdd")) {
                            showDialog("该商品已添加");
                        } else if (!TextUtils.isEmpty(sourceType) && sourceType.equals("TagBindingGoods")) {
                            Intent intent = new Intent(QRCodeActivity.this, BatchListActivity.class);
                            intent.putExtra("goods", data);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(QRCodeActivity.this, GoodsDetailsNewActivity.class);
                            intent.putExtra("goodsId", data.getGoods_id());
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        getGoodsDataFail();
                    }
                }
            } else {
                getGoodsDataFail();
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            // Parse failures, including a missing "info" key, fall through to the not-found
            // handling.
            getGoodsDataFail();
        }
    }

    @Override
    public void getGoodsDataFail() {
        // For the goods-add caller, the scanned code goes back as RESULT_OK data and the scanner
        // closes. The tag-binding caller gets a dialog and stays open, and all other callers are
        // sent to GoodsAddActivity with the code.
        if (!TextUtils.isEmpty(sourceType) && sourceType.equals("GoodsAdd")) {
            Intent data = new Intent();
            data.putExtra("scanCode", scanCode);
            setResult(RESULT_OK, data);
        } else if (!TextUtils.isEmpty(sourceType) && sourceType.equals("TagBindingGoods")) {
            showDialog("商品还未添加，请先添加！");
            return;
        } else {
            LogUtils.e("scan", "扫描失败 去添加商品：" + scanCode);
            Intent intent = new Intent(QRCodeActivity.this, GoodsAddActivity.class);
            intent.putExtra("scanCode", scanCode);
            startActivity(intent);
        }
        finish();
    }


    @Override
    public void setTagData(String json) {
        try {
            JSONObject tagJson = new JSONObject(json);
            // A successful lookup opens the tag by its numeric id. Otherwise "msg" selects the
            // case: -1 shows the server's "state" text, -2 opens tag details with the raw scanCode
            // instead of an id, -3 shows the code with the state text, and any other value asks
            // for a rescan.
            if (tagJson.getBoolean("success")) {
                Intent intent = new Intent(QRCodeActivity.this, TagDetailsActivity.class);
                intent.putExtra("tagId", tagJson.getInt("id"));
                intent.putExtra("type", "QRCodeActivity");
                startActivity(intent);
                finish();
            } else if (tagJson.getInt("msg") == -1) {
                showDialog(tagJson.getString("state"));
            } else if (tagJson.getInt("msg") == -2) {
                Intent intent = new Intent(this, TagDetailsActivity.class);
                intent.putExtra("tagCode", scanCode);
                intent.putExtra("type", "QRCodeActivity");
                startActivityForResult(intent, 0);
                finish();
            } else if (tagJson.getInt("msg") == -3) {
                showDialog(scanCode + "\n" + tagJson.getString("state"));
            } else {
                showDialog("请重新扫描");
            }
        } catch (Exception e) {
            // Malformed JSON or missing keys show a toast and call b().
            Toast.makeText(activity, "识别失败，请重新扫描", Toast.LENGTH_SHORT).show();
            LogUtils.e("异常=" + e);
            b();
        }
    }

    @Override
    public void setLoginData(String json) {
        try {
            JSONObject loginJson = new JSONObject(json);
            // Only a true "success" moves on to the login confirmation with loginId. A false
            // result leaves the scanner open with no message.
            if (loginJson.getBoolean("success")) {
                Intent intent = new Intent(QRCodeActivity.this, QueryLoginActivity.class);
                intent.putExtra("id", loginId);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 权限通过后添加摄像头
    private void proceedAfterPermission(int requestCode) {
        // The camera SDK is initialized before every camera path. If the current time in
        // milliseconds is past the stored "expireTime", session handling runs and neither parsing
        // nor manual entry happens.
        MyApplication.initEZSDK();
        if (System.currentTimeMillis() > PreferenceStore.getInstance().getLong("expireTime")) {
            // 过期处理
            YsTokenHelper.handleSessionException(this);
        } else {
            if (requestCode == REQUEST_PHONE_STATE_101) {
                parseSerialResult(scanCode);
            } else if (requestCode == REQUEST_PHONE_STATE_102) {
                openAddCameraManually();
            }
        }
    }

    /**
     * 内容中截取序列号 设备类型等数据
     *
     * @param resultString
     */
    private void parseSerialResult(String resultString) {
        // Splits the scan into lines: the first line is skipped, then come serial, verification
        // code and device type. Each separator search tries "\n\r", "\r\n", "\r", "\n" in that
        // order. Example "X\r\nSN1\r\nCODE\r\nTYPE": first separator at 1 (length 2) leaves
        // "SN1\r\nCODE\r\nTYPE", serial "SN1", code "CODE", type "TYPE", so validation runs.
        LogUtil.errorLog(TAG, "resultString = " + resultString);
        serialNo = "";
        veryCode = "";
        deviceType = "";
        LogUtil.errorLog(TAG, resultString);
        String[] strings = {"\n\r", "\r\n", "\r", "\n"};
        int typeIndex = -1;
        int serialIndex = -1;
        int codeIndex = -1;
        int split = 1;
        String deviceTypeResult = resultString;
        for (String s : strings) {
            if (typeIndex == -1) {
                typeIndex = resultString.indexOf(s);
                // A separator within the last two characters is not treated as the end of the
                // first line, so text with only a trailing line break keeps its full content.
                if (typeIndex > resultString.length() - 3) {
                    typeIndex = -1;
                }
                if (typeIndex != -1) {
                    split = s.length();
                }
            }
        }
        if (typeIndex != -1) {
            deviceTypeResult = resultString.substring(typeIndex + split);
        }
        for (String s : strings) {
            if (serialIndex == -1) {
                serialIndex = deviceTypeResult.indexOf(s);
                if (serialIndex != -1) {
                    serialNo = deviceTypeResult.substring(0, serialIndex);
                    split = s.length();
                }
            }
        }
        // The remainder is advanced past the serial only when a separator was found and the cut
        // stays within the string.
        if (serialNo != null && serialIndex != -1 && serialIndex + split <= deviceTypeResult.length()) {
            deviceTypeResult = deviceTypeResult.substring(serialIndex + split);
        }
        for (String s : strings) {
            if (codeIndex == -1) {
                codeIndex = deviceTypeResult.indexOf(s);
                if (codeIndex != -1) {
                    veryCode = deviceTypeResult.substring(0, codeIndex);
                }
            }
        }
        // The cut after the code reuses the separator length recorded at the serial step, since
        // split is not updated in the code loop.
        if (serialNo != null && codeIndex != -1 && codeIndex + split <= deviceTypeResult.length()) {
            deviceTypeResult = deviceTypeResult.substring(codeIndex + split);
        }
        if (deviceTypeResult != null && deviceTypeResult.length() > 0) {
            deviceType = deviceTypeResult;
        }
        // Text without a second separator becomes both serialNo and deviceType, leaving veryCode
        // empty, which sends it to manual entry.
        if (serialIndex == -1) {
            serialNo = deviceTypeResult;
        }
        if (serialNo == null) {
            serialNo = resultString;
        }
        LogUtil.debugLog(TAG, "mSerialNoStr = " + serialNo + ",mSerialVeryCodeStr = " + veryCode + ",deviceType = " + deviceType);

        // All three parts must be non-empty to try automatic adding; any gap opens the manual
        // screen with whatever was parsed.
        if (TextUtils.isEmpty(serialNo) || TextUtils.isEmpty(veryCode) || TextUtils.isEmpty(deviceType)) {
            openAddCameraManually();
        } else {
            validateAndAddCamera();
        }
    }

    /**
     * 本地校验序列号，并进行萤石摄像头的添加
     */
    private void validateAndAddCamera() {
        localValidator = new LocalValidate();
        try {
            // Local serial validation reports failures as a BaseException error code, which
            // handleValidateError turns into a toast before returning.
            localValidator.localValidatSerialNo(serialNo);
            LogUtil.infoLog(TAG, serialNo);
        } catch (BaseException e) {
            int errCode = e.getErrorCode();
            handleValidateError(errCode);
            LogUtil.errorLog(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + errCode);
            return;
        }
        // Without a network connection it stops with a toast and b(). Otherwise it opens the add
        // screen in mode 1 with the parsed serial and code under request code 2.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast("查询失败，网络不给力");
            b();
        } else {

            Bundle bundle = new Bundle();
            bundle.putInt(AddCameraActivity.BUNDLE_TYPE, 1);
            bundle.putString(AddCameraActivity.BUNDE_SERIANO, serialNo);
            bundle.putString(AddCameraActivity.BUNDE_VERYCODE, veryCode);

            Intent addIntent = new Intent(QRCodeActivity.this, AddCameraActivity.class);
            addIntent.putExtras(bundle);
            startActivityForResult(addIntent, 2);
        }
    }

    private void handleValidateError(int errCode) {
        // The two listed codes only toast and call b(). Any other code toasts, opens the manual
        // add screen and then calls b().
        switch (errCode) {
            case 410026:
                showToast("序列号不能为空");
                b();
                break;
            case 410030:
                showToast("无法识别二维码，可以去门店手动输入");
                b();
                break;
            default:
                showToast("序列号错误");
                openAddCameraManually();
                LogUtil.errorLog(TAG, "handleLocalValidateSerialNoFail-> unkown error, errCode:" + errCode);
                b();
                break;
        }
    }

    private void openAddCameraManually() {
        Bundle bundle = new Bundle();
        // Mode 0 passes whatever serial and code are known, possibly empty, so they can be
        // completed by hand. It shares request code 2 with the validated path.
        bundle.putInt(AddCameraActivity.BUNDLE_TYPE, 0);
        bundle.putString(AddCameraActivity.BUNDE_SERIANO, serialNo);
        bundle.putString(AddCameraActivity.BUNDE_VERYCODE, veryCode);

        Intent addIntent = new Intent(QRCodeActivity.this, AddCameraActivity.class);
        addIntent.putExtras(bundle);
        startActivityForResult(addIntent, 2);
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        proceedAfterPermission(requestCode);
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        // A denied phone-state permission sends the user to system settings; the scan is not
        // processed further.
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the system result to the permission helper that issued the request, so onPermit
        // or onCancel can run.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // The scanner closes only when the add screen returns the success code with a true
            // "addCamera" extra; any other result keeps it open.
            if (resultCode == EzScanActivity.ADD_CAMERA_SUCCESS_CODE && data != null && data.getBooleanExtra("addCamera", false)) {
                finish();
            }
        }
    }

    /**
     * Delivered on the main thread. Any MessageBean posted while registered closes the scanner,
     * whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageBean messageBean) {
        finish();
    }

    private void showDialog(String msg) {
        // The dialog is built once and then reused with a new message. Its OK button always calls
        // the inherited b().
        if (messageDialog == null) {
            messageDialog = new CommonDialog(activity).builder()
                    .setMessage(msg)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QRCodeActivity.this.b();
                        }
                    });
            messageDialog.show();
        } else {
            messageDialog.setMessage(msg).show();
        }
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog and replaces the reference, so hideLoading dismisses only
        // the most recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
    }


    private void resetScanner() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops MessageBean events from reaching this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
