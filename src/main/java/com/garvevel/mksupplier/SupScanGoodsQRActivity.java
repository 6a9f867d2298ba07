/*
 * Camera scan screen built on CaptureActivity that looks up goods by barcode. handleResult accepts
 * only an all-digit result of 9 to 14 characters and asks GoodsListPresenter for goods matching it
 * in the stored region. The presenter answers through the GoodsView methods, and setGoodsData
 * either opens SupplierGoodsListActivity with the parsed list and the scanned code or shows a
 * dialog. The dialog's OK button restarts the camera preview, so scanning continues after each
 * rejection. scannedCode carries the last result from handleResult to setGoodsData.
 */
package com.garvevel.mksupplier;

import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mksupplier.bean.SupplierGoodsBean;
import com.garvevel.mksupplier.goods.SupplierGoodsListActivity;
import com.garvevel.mksupplier.presenter.GoodsListPresenter;
import com.garvevel.mksupplier.view.GoodsView;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.utils.session.PreferenceStore;

import io.github.xudaojie.qrcodelib.CaptureActivity;
import io.github.xudaojie.qrcodelib.zxing.view.ViewfinderView;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 供应商界面的货品扫码
 */
public class SupScanGoodsQRActivity extends CaptureActivity implements DialogInterface.OnDismissListener,GoodsView {
    Button bindButton;
    /**
     * Flipped together with the icon before toggleFlashLight runs; it is not read back from the
     * camera, so it only mirrors the taps.
     */
    private boolean flashOn =false;
    private ImageButton flashButton;
    private ImageButton backButton;

    /**
     * Created lazily and shared by showDialog and setGoodsData; after the first creation only the
     * message changes, so the OK listener from that first build stays in place.
     */
    CommonDialog dialog;
    /**
     * Stored before validation, so it also holds rejected codes until the next scan.
     */
    String scannedCode;
    GoodsListPresenter goodsPresenter;
    LinearLayout inputLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_goods_qr);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        // viewfinderView is not declared in this class; it is a field of the CaptureActivity base.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        bindButton = (Button) findViewById(R.id.btn_bindinggoods);
        flashButton = (ImageButton) findViewById(R.id.ibtn_flash);
        inputLayout = (LinearLayout) findViewById(R.id.lin_inputCode);
        goodsPresenter = new GoodsListPresenter(this);
        // The manual input row and the bind button start hidden here, so scanning is the way to
        // enter a code on this screen.
        inputLayout.setVisibility(View.GONE);
        bindButton.setVisibility(View.GONE);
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
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void handleResult(String strResult) {
        try {
            if (TextUtils.isEmpty(strResult)) {
                Toast.makeText(this, getResources().getString(R.string.qingchongxinsaomiao), Toast.LENGTH_SHORT).show();
                restartPreview();
            } else {
                scannedCode=strResult;
                // String.matches needs the whole string to match, so "12345678a" goes to the
                // wrong-barcode dialog rather than the length check.
                if (strResult.matches("[0-9]+")){
                    //正则检测扫码结果 如果是数字 且 要大于8位不超过14位，否则不符合重新扫码
                    if(strResult.length()>8 && strResult.length()<=14){
                        // Example: a 13-digit code passes, since 13 is above 8 and at most 14; an
                        // 8-digit code goes to the rescan dialog instead.
                        goodsPresenter.getGoodsList(0,"","",strResult, PreferenceStore.getInstance().getRegionCode());
                    }else{
                        showDialog(strResult+getResources().getString(R.string.qingchongxinsaomiao));
                    }
                }else{
                    showDialog(strResult+getResources().getString(R.string.qingjianchashifoushizhengquedetiaoma));
                }
            }
        } catch (Exception e) {
            LogUtils.e("异常="+e);
            showToast(getResources().getString(R.string.saomiaoyichang));
            vibrateDevice();
            restartPreview();
        }
        // Runs after every result, including empty ones, since it sits outside both branches.
        vibrateDevice();

    }

    private void showToast(String msg) {
        ToastUtils.showToastWithContext(this,msg);
    }
    /**
     * The preview stays stopped until OK is pressed, because restartPreview is only called from
     * the button's listener.
     */
    public void showDialog(String message){
        if(dialog==null) {
            dialog = new CommonDialog(this).builder().setMessage(message).setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    restartPreview();
                }
            });
            dialog.show();

        }else{
            dialog.setMessage(message).show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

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
    public void setGoodsData(String beans) {
        // An empty body means no goods were found; on the first dialog build this activity is also
        // set as its dismiss listener.
        if(TextUtils.isEmpty(beans)){
            if(dialog==null) {
                dialog = new CommonDialog(this).builder().setMessage(getResources().getString(R.string.meiyouhuoqudaoshangpin)).setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restartPreview();
                    }
                });
                dialog.OnDismissListener(this);
                dialog.show();

            }else{
                dialog.setMessage(getResources().getString(R.string.meiyouhuoqudaoshangpin)).show();
                restartPreview();
            }
        }else{
            // A non-empty list is passed as a Serializable extra together with scannedCode, and
            // finish removes the scanner from the back stack.
            List<SupplierGoodsBean> list=GsonUtils.getObjectList(beans,SupplierGoodsBean.class);
            if(list!=null && list.size()>0){
                Intent intent=new Intent(this,SupplierGoodsListActivity.class);
                intent.putExtra("goods", (Serializable) list);
                intent.putExtra("code",scannedCode);
                startActivity(intent);
                finish();
            }else{
                // A body that parses to null or to no items is treated as a scan failure rather
                // than as no goods.
                showDialog(getResources().getString(R.string.saomiaoyichang));
            }
        }

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void addShopCartSuccess() {

    }

    /**
     * Reimplements the base camera start so the surface and camera are set up against this
     * layout's preview_view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "xxxxxxxxxxxxxxxxxxxonResume");
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Decode state is reset on every resume, and the beep is enabled only when the ringer is
        // in normal mode.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

}
