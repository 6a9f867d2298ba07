/*
 * Runs a camera scanner built on CaptureActivity that sorts each scanned code and sends the user
 * to goods or tag screens. The "type" extra selects a mode ("GoodsAdd", "TagBindingGoods", or
 * none), and the mode decides which codes are accepted and how each lookup result is handled.
 * handleResult stores the code in scanCode and asks a ScanPresenter for goods or tag data; the
 * presenter answers through the ScanView callbacks getGoodsData, getGoodsDataFail and setTagData,
 * which read scanCode and type. An EventBus registration from onCreate to onDestroy lets any
 * MessageBean event close the screen, and onResume prepares the camera surface, beep and vibration
 * flags.
 */
package com.garvevel.mkgoods;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.GoodsDetailsNewActivity;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.MessageBean;
import com.garvevel.activity.goods.goodstag.SelectGoodsActivity;
import com.garvevel.activity.goods.goodstag.TagDetailsActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.presenter.ScanPresenter;
import com.garvevel.zxing.contract.ScanView;

import io.github.xudaojie.qrcodelib.CaptureActivity;
import io.github.xudaojie.qrcodelib.zxing.view.ViewfinderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 二维码 --商品/标签管理
 */
public class QRGoodsCodeActivity extends CaptureActivity implements ScanView {

    private CommonDialog messageDialog;
    private ImageButton backButton;
    private ImageButton flashButton;
    private Button addButton;
    private Button bindingGoodsButton;
    String scanCode;
    String type;
    /**
     * Set to this both here and at the top of onCreate; it serves as the Context for toasts and
     * the message dialog.
     */
    protected Activity activity = this;
    LoadingDialog loadingDialog;
    ScanPresenter goodsPresenter;
    private boolean flashOn = false;

    @Override
    public void onCreate(Bundle icicle) {
        // Assigned before super.onCreate so the field already points at this instance while the
        // base class sets up.
        activity = this;
        super.onCreate(icicle);
        setContentView(R.layout.act_scanner_qrcode);

        // Paired with the unregister in onDestroy; without it the MessageBean subscriber below
        // would never be called.
        EventBus.getDefault().register(this);
        // Fills the inherited viewfinderView field with this layout's view, so the base class
        // draws into the custom layout.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        bindingGoodsButton = (Button) findViewById(R.id.btn_bindinggoods);
        addButton = (Button) findViewById(R.id.btn_add);
        // The add button is always hidden on this screen.
        addButton.setVisibility(View.GONE);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        flashButton = (ImageButton) findViewById(R.id.ibtn_flash);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens goods selection without finishing the scanner; the button is made visible only in
        // TagBindingGoods mode.
        bindingGoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QRGoodsCodeActivity.this, SelectGoodsActivity.class);
                startActivity(i);
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flashOn only tracks which icon is shown; each tap swaps the icon and then calls
                // toggleFlashLight.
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

        type = getIntent().getStringExtra("type");
        // The presenter gets this activity as its ScanView, so the lookup results arrive in the
        // callbacks below.
        goodsPresenter = new ScanPresenter(QRGoodsCodeActivity.this);
        if (!TextUtils.isEmpty(type) && type.equals("TagBindingGoods")) {
            bindingGoodsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void handleResult(String result) {
        // In GoodsAdd and TagBindingGoods modes only all-digit codes of 9 to 14 characters are
        // looked up as goods; for example a 13-digit barcode is accepted, while an 8-digit or
        // alphanumeric code gets an error dialog. With no mode, an all-digit code of exactly 13
        // characters goes to the goods lookup, and anything else, including a 12-digit number,
        // goes to the tag lookup.
        try {
            LogUtils.e("扫描结果: " + result);
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(activity, getResources().getString(R.string.qingchongxinsaomiao), Toast.LENGTH_SHORT).show();
                b();
            } else {
                // Kept in a field because the presenter callbacks pass it on or show it after the
                // lookup finishes.
                scanCode = result;
                if (!TextUtils.isEmpty(type) && type.equals("GoodsAdd")) {
                    //判断扫码结果为商品条码 还是 标签码
                    if (scanCode.matches("[0-9]+")) {
                        // length > 8 && length <= 14, so 9 through 14 digits pass; 8 digits or 15
                        // digits do not.
                        if (scanCode.length() > 8 && scanCode.length() <= 14) {
                            goodsPresenter.getGoodsData(scanCode);
                        } else {
                            showMessageDialog(scanCode + "\n请检查是否是正确的条码");
                        }
                    } else {
                        showMessageDialog(scanCode + "\n请检查是否是正确的条码");
                    }
                } else if (!TextUtils.isEmpty(type) && type.equals("TagBindingGoods")) {
                    //判断扫码结果为商品条码 还是 标签码
                    if (scanCode.matches("[0-9]+")) {
                        if (scanCode.length() > 8 && scanCode.length() <= 14) {
                            //调取详情接口--展示-跳转商品详情
                            goodsPresenter.getGoodsData(scanCode);
                        } else {
                            showMessageDialog(scanCode + getResources().getString(R.string.qingchongxinsaomiao));
                        }
                    } else {
                        showMessageDialog(scanCode + "\n请检查是否是正确的条码");
                    }
                } else {
                    //判断扫码结果为商品条码 还是 标签码
                    if (scanCode.matches("[0-9]+") && scanCode.length() == 13) {
                        //调取详情接口--展示-跳转商品详情
                        goodsPresenter.getGoodsData(scanCode);
                    } else {
                        //调取标签接口
                        goodsPresenter.getTagData(scanCode);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while handling the scan is logged and toasted, and the device vibrates
            // before b() is called.
            LogUtils.e("异常=" + e);
            showToast(getResources().getString(R.string.saomiaoyichang));
            vibrateDevice(); //震动
            b();
        }
        vibrateDevice(); //震动
    }

    private void showToast(String mgs) {
        ToastUtils.showToastWithContext(this, mgs);
    }

    /**
     * 成功获取到商品数据
     */
    @Override
    public void getGoodsData(String data) {
        // Expects a JSON object whose "info" array holds goods records; only the first one is
        // parsed into Goods with fastjson. An empty array, a parse error or a goods from another
        // brand is handled as not found through getGoodsDataFail, while a null parse result leaves
        // the screen unchanged.
        try {
            JSONObject object = new JSONObject(data);
            if (object.getJSONArray("info").length() > 0) {
                Goods goods = JSON.parseObject(object.getJSONArray("info").get(0).toString(), Goods.class);
                if (goods != null) {
                    // Integer.valueOf throws on a stored brand id that is not numeric, and the
                    // catch then treats the scan as not found.
                    if (goods.getBrand_id() == Integer.valueOf(PreferenceStore.getInstance().getBrandId())) {
                        // Per mode: GoodsAdd reports that the goods already exists;
                        // TagBindingGoods opens details marked "SelectGoods" and keeps the scanner
                        // open; the default mode opens details and finishes.
                        if (!TextUtils.isEmpty(type) && type.equals("GoodsAdd")) {
                            showMessageDialog(getResources().getString(R.string.gaishangpinyitianjia_));
                        } else if (!TextUtils.isEmpty(type) && type.equals("TagBindingGoods")) {
                            Intent intent = new Intent(this, GoodsDetailsNewActivity.class);
                            intent.putExtra("goodsId", goods.getGoods_id());
                            intent.putExtra("type", "SelectGoods");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, GoodsDetailsNewActivity.class);
                            intent.putExtra("goodsId", goods.getGoods_id());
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
            getGoodsDataFail();
        }
    }

    /**
     * 获取商品数据失败
     */
    @Override
    public void getGoodsDataFail() {
        // 判断商品从哪个按钮跳转过来
        if (!TextUtils.isEmpty(type) && type.equals("GoodsAdd")) {
            //返回扫码结果
            Intent resultIntent = new Intent();
            // In GoodsAdd mode the scanned code goes back to the caller as the "scanCode" result
            // with RESULT_OK, and the screen then finishes.
            resultIntent.putExtra("scanCode", scanCode);
            setResult(Activity.RESULT_OK, resultIntent);
        } else if (!TextUtils.isEmpty(type) && type.equals("TagBindingGoods")) {
            showMessageDialog(getResources().getString(R.string.shangpinhaiweitianjia));
            // Returning here skips finish, so after the dialog the user stays on the scanner to
            // try again.
            return;
        } else {
            //跳转添加商品
            Intent intent = new Intent(QRGoodsCodeActivity.this, GoodsAddActivity.class);
            // In the default mode an unknown code opens the add-goods screen prefilled with the
            // scan, and the scanner then finishes.
            intent.putExtra("scanCode", scanCode);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 商品标签获取成功
     */
    @Override
    public void setTagData(String data) {
        // On success the tag is opened by its "id". Otherwise the integer "msg" picks the outcome:
        // -1 shows "state", -2 opens tag details with the scanned code instead of an id, -3 shows
        // the code with "state", and any other value asks for a rescan. A missing "msg" key
        // throws, which leads to the failure toast in the catch.
        try {
            JSONObject object = new JSONObject(data);
            if (object.getBoolean("success")) {
                Intent intent = new Intent(this, TagDetailsActivity.class);
                intent.putExtra("tagId", object.getInt("id"));
                intent.putExtra("type", "QRCodeActivity");
                startActivity(intent);
                finish();
            } else if (object.getInt("msg") == -1) {
                showMessageDialog(object.getString("state"));
            } else if (object.getInt("msg") == -2) {
                Intent intent = new Intent(this, TagDetailsActivity.class);
                intent.putExtra("tagCode", scanCode);
                intent.putExtra("type", "QRCodeActivity");
                startActivityForResult(intent, 0);
                finish();
            } else if (object.getInt("msg") == -3) {
                showMessageDialog(scanCode + "\n" + object.getString("state"));
            } else {
                showMessageDialog(getResources().getString(R.string.qingchongxinsaomiao));
            }
        } catch (Exception e) {
            Toast.makeText(activity, getResources().getString(R.string.shibieshibai), Toast.LENGTH_SHORT).show();
            LogUtils.e("异常=" + e);
            b();
        }
    }

    /**
     * 验证登录数据成功
     */
    @Override
    public void setLoginData(String data) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageBean messageBean) {
        // Any MessageBean closes the scanner whatever its content, delivered on the main thread.
        finish();
    }

    private void showMessageDialog(String message) {
        // The dialog is built once and then reused: later calls only replace its message, so the
        // OK listener set on first use applies every time.
        if (messageDialog == null) {
            messageDialog = new CommonDialog(activity).builder().setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            b();
                        }
                    });
            messageDialog.show();
        } else {
            messageDialog.setMessage(message).show();
        }
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog, and hideLoading dismisses only the one most recently
        // created.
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
        // Unregisters before super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 震动
    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms after each handled scan.
        vibrator.vibrate(200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "xxxxxxxxxxxxxxxxxxxonResume");
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore
            // surfaceCreated() won't be called, so init the camera here.
            a(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Resetting these inherited fields on every resume clears the decode formats and character
        // set, and the beep is turned off whenever the ringer is in silent or vibrate mode.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        c();
        vibrate = true;
    }

}
