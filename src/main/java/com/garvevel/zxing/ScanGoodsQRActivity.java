/*
 * A barcode scanning screen whose behaviour is chosen by the "type" intent extra: that extra
 * decides which buttons show, and what happens after a lookup. handleResult checks each decoded
 * code and passes valid numeric codes to ScanPresenter. The presenter answers through getGoodsData
 * with JSON, or through getGoodsDataFail. The code from handleResult is kept in scanResult so the
 * failure path can hand it on, either back to the caller or to GoodsAddActivity. The screen
 * registers with EventBus in initView and unregisters in onDestroy, and any MessageBean posted
 * while it is registered closes it.
 */
package com.garvevel.zxing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.GoodsBarcodeInputActivity;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.MessageBean;
import com.garvevel.activity.goods.goodstag.BatchListActivity;
import com.garvevel.activity.goods.goodstag.SelectGoodsActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.presenter.ScanPresenter;
import com.garvevel.zxing.contract.ScanView;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ScanView so the presenter created in initView can report lookup results back to this
 * screen.
 */
public class ScanGoodsQRActivity extends CaptureActivity  implements DialogInterface.OnDismissListener, ScanView {

    private ImageButton backButton, flashButton;
    /**
     * Mirrors the flash icon state; it is flipped together with the icon on each tap, not read
     * back from the camera.
     */
    private boolean flashOn = false;
    Button bindGoodsButton;
    LinearLayout inputCodeLayout;
    ScanPresenter goodsPresenter;
    /**
     * Holds the value of the "type" extra and may be null; "GoodsAdd", "rukuadd",
     * "TagBindingGoods" and "supplier" are the values the code checks for.
     */
    String scanType;
    String scanResult;//扫码结果

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Read before initView, because initView uses scanType to decide which controls to show.
        scanType = getIntent().getStringExtra("type");
        // The layout must be set before initView, since every findViewById there depends on it.
        setContentView(R.layout.act_scan_goods_qr);

        initView();

    }

    private void initView() {
        // Paired with the unregister call in onDestroy, so the onEvent subscription lasts for the
        // screen's whole life.
        EventBus.getDefault().register(this);

        backButton=findViewById(R.id.ibtn_back);
        // viewfinderView is an inherited field, assigned here from this screen's own layout.
        viewfinderView=findViewById(R.id.viewfinder_view);
        bindGoodsButton=findViewById(R.id.btn_bindinggoods);

        flashButton=findViewById(R.id.ibtn_flash);
        inputCodeLayout=findViewById(R.id.lin_inputCode);

        // The presenter is given this screen as its view, so its lookups end in getGoodsData or
        // getGoodsDataFail below.
        goodsPresenter =new ScanPresenter(this);

        // Each check tests for empty first, so a missing extra leaves the default visibility
        // unchanged; "supplier" explicitly hides both manual entry and binding.
        if (!TextUtils.isEmpty(scanType) && scanType.equals("GoodsAdd")){
            inputCodeLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(scanType) && scanType.equals("rukuadd")){
            inputCodeLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(scanType)&&scanType.equals("TagBindingGoods")){
            bindGoodsButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(scanType) && scanType.equals("supplier")){
            inputCodeLayout.setVisibility(View.GONE);
            bindGoodsButton.setVisibility(View.GONE);
        }
        inputCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(ScanGoodsQRActivity.this, GoodsBarcodeInputActivity.class);
                // Request code 10 is matched in onActivityResult, where the typed code is relayed
                // to this screen's caller.
                ScanGoodsQRActivity.this.startActivityForResult(intent,10);
            }
        });

        // 跳转选择商品页面
        bindGoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScanGoodsQRActivity.this, SelectGoodsActivity.class));
            }
        });
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and flag are switched first, then toggleFlashLight changes the actual
                // light.
                if (flashOn){
                    flashButton.setImageResource(R.mipmap.icon_flash_off);
                    flashOn=false;
                }else {
                    flashButton.setImageResource(R.mipmap.icon_flash_on);
                    flashOn=true;
                }
                toggleFlashLight();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Empty results show a toast and call b(). Digit-only codes of 4 to 14 characters go to the
     * presenter, so "6901234567892" (13 digits) is looked up. "123" (too short) and anything with
     * letters, such as a URL, open a dialog instead.
     */
    @Override
    protected void handleResult(String rawResult) {
        try {
            if (TextUtils.isEmpty(rawResult)) {
                Toast.makeText(this, "请重新扫描", Toast.LENGTH_SHORT).show();
                b();
            } else {
                scanResult=rawResult;
                // matches checks the whole string, so one non-digit character sends the code to
                // the "check barcode" dialog.
                if (rawResult.matches("[0-9]+")) {//全部是数字
                    if (rawResult.length() >= 4 && rawResult.length() <= 14 ) {
                        goodsPresenter.getGoodsData(rawResult);
                    } else {
                        //显示对话框
                        showDialog(rawResult+"\n请重新扫描");
                    }
                } else {
                    //显示对话框
                    showDialog(rawResult+"\n请检查是否是正确的条码");
                }
            }
        }catch (Exception e){
            // Any exception here is logged and shown as a rescan toast, then b() is called.
            LogUtils.e("异常="+e.toString());
            showToast("扫描异常，请重新扫描");
            resetState();
            b();
        }
        // Runs on every path, including after the catch block, which has already called resetState
        // once.
        resetState();
    }
    /**
     *  @param message
     *           :显示给用户的信息
     */

    private void showToast(String message) {
        ToastUtils.showToastWithContext(this,message);
    }

    /**
     * Created lazily and shared by showDialog and getGoodsData; once built, later calls only
     * replace the message and show it again.
     */
    public CommonDialog baseDialog;

    /**
     * @param message 对话框中信息
     */
    public void showDialog(String message) {
        // The first build wires the OK button to b(); the dismiss listener is attached only when
        // getGoodsData builds the dialog.
        if (baseDialog == null) {
            baseDialog = new CommonDialog(this).builder()
                    .setMessage(message)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            b();
                        }
                    });
            baseDialog.show();
        } else {
            baseDialog.setMessage(message).show();
        }
    }

    private void resetState() {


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
        // Unregistered before super.onDestroy, so no MessageBean reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setTagData(String s) {

    }

    @Override
    public void setLoginData(String s) {

    }

    @Override
    public void getGoodsData(String json) {
        try {

            // Only the first element of the "info" array is used. An empty array, a brand mismatch
            // or any exception all go to getGoodsDataFail. If parsing yields null, nothing
            // happens.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("info");
            if (jsonArray.length()>0) {

                Goods goods = com.alibaba.fastjson.JSON.parseObject(jsonObject.getJSONArray("info").get(0).toString(), Goods.class);
                if (goods != null) {
                    // The stored brand id is parsed as an int; a non-numeric value throws and ends
                    // in the catch, which treats the scan as not found.
                    int brandId = Integer.valueOf(PreferenceStore.getInstance().getBrandId());
                    if (goods.getBrand_id() == brandId) {
                        if (scanType.equals("GoodsAdd")){//添加商品
                            if (baseDialog == null) {
                                baseDialog = new CommonDialog(this).builder()
                                        .setMessage("该商品已添加")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                b();
                                            }
                                        });
                                // Only this build path sets the listener; onDismiss in this class
                                // has an empty body.
                                baseDialog.OnDismissListener(this);
                                baseDialog.show();
                            } else {
                                baseDialog.setMessage("该商品已添加").show();
                            }
                        }else if (scanType.equals("TagBindingGoods")){//标签绑定商品
                            Intent intent = new Intent(this, BatchListActivity.class);
                            intent.putExtra("goods", goods);
                            startActivity(intent);
                        }else if (scanType.equals("rukuadd")){
                            Intent intent = new Intent();
                            intent.putExtra("goods",goods);
                            // Result code 105 carries the found Goods back to the caller for the
                            // "rukuadd" flow.
                            setResult(105,intent);
                            finish();
                        }
                    }else {
                        getGoodsDataFail();
                    }
                }
            }else {
                getGoodsDataFail();
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e.toString());
            getGoodsDataFail();
        }
    }


    @Override
    public void getGoodsDataFail() {
        // The constant is compared with equals, so a null scanType falls through to the last
        // branch. "GoodsAdd" returns the code to the caller, and "TagBindingGoods" opens
        // GoodsAddActivity with bind=true. "rukuadd" stays on the screen with a notice, and any
        // other type opens GoodsAddActivity with the type passed on.
        LogUtils.e("扫码完成后操作： "+scanType);
        if ("GoodsAdd".equals(scanType)){
            Intent intent = new Intent();
            intent.putExtra("scanCode",scanResult);
            setResult(RESULT_OK,intent);
            finish();
        }else if ("TagBindingGoods".equals(scanType)){
            Intent intent = new Intent(this, GoodsAddActivity.class);
            intent.putExtra("scanCode",scanResult);
            intent.putExtra("bind", true);
            startActivity(intent);
            finish();
        }else if ("rukuadd".equals(scanType)){
            // The OK handler is empty, so this screen stays open after the notice is closed.
            new CommonDialog(this).builder().setTitle("提示").setMessage("未找到相关商品\n您可以先增加此商品。")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }else {
            LogUtils.e("scan", "扫描失败 去添加商品：" + scanResult);
            Intent intent = new Intent(this, GoodsAddActivity.class);
            intent.putExtra("scanCode", scanResult);
            intent.putExtra("type", scanType);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Delivered on the main thread; any MessageBean closes this screen whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageBean message) {
        //接收消息
        finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful manual entry (request 10) is relayed. It is returned as RESULT_OK with
        // "scanCode", the same shape as the "GoodsAdd" failure path.
        if (requestCode==10 && resultCode==RESULT_OK){
            Intent intent = new Intent();
            intent.putExtra("scanCode",data.getStringExtra("scanCode"));
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"xxxxxxxxxxxxxxxxxxxonResume");

        SurfaceView surfaceView =  (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // hasSurface is inherited. If the preview surface already exists it is passed to a();
        // otherwise this screen registers as its callback.
        if (hasSurface) {
            // surface already exists: use it directly
            a(surfaceHolder);
        } else {
            // otherwise wait for the surface callback
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Clearing these inherited fields before each resume resets the decode formats and
        // character set.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The beep is kept only in normal ringer mode, so silent and vibrate modes turn it off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        c();
        // vibrate is set after c() and is turned on at every resume.
        vibrate = true;
    }

}
