/*
 * Shows a store QR code sized to 90% of the screen width and lets the user save the framed layout
 * to the gallery. onCreate picks the image source from the intent. When StoreName equals the
 * registration title, it asks the server for an image URL using the stored session values. When
 * type is StoreCodeList, it encodes a URL built from the brand, store and device ids; otherwise it
 * encodes the url extra as given. The download button runs checkPermissionAndSave, which either
 * requests storage permission (onPermit then saves) or saves at once. Saving renders saveLayout to
 * a bitmap and inserts it into the media store.
 */
package com.garvevel.activity.mine.store;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.utils.ScreenUtils;
import com.garvevel.zxing.QrCodeEncoder;

import java.io.File;

import org.json.JSONObject;

public class StoreQRPicShowActivity extends BaseActivity implements PermissionCallback {

    ImageView qrCodeImage;
    /**
     * Set only on the two local encoding paths; on the server path the image loader fills
     * qrCodeImage directly and this stays null.
     */
    Bitmap qrBitmap;
    Button downloadButton;
    TitleBarView titleBar;

    LinearLayout saveLayout;
    private TextView codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_storeqr_pic_show);

        qrCodeImage = findViewById(R.id.iv_qrCodeImg);
        downloadButton = findViewById(R.id.btn_downLoad);
        titleBar = findViewById(R.id.titleBar);
        // The view whose whole content is rendered and saved on download, not only qrCodeImage.
        saveLayout = findViewById(R.id.lin_save);
        codeText = findViewById(R.id.tv_code);
//        图片宽高设为屏幕宽度的0.9倍
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) qrCodeImage.getLayoutParams(); //取控件当前的布局参数
        // Example: on a 1080-pixel-wide screen both sides become (int)(1080 * 0.9) = 972 pixels,
        // so the image stays square.
        linearParams.width = (int) (ScreenUtils.getScreenWidth(this) * 0.9);
        linearParams.height = (int) (ScreenUtils.getScreenWidth(this) * 0.9);

        qrCodeImage.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        qrCodeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);//image要铺满整个空间
        qrCodeImage.setAdjustViewBounds(true);

        titleBar.setCenterText(getIntent().getStringExtra("StoreName"));

        String type = getIntent().getStringExtra("type");
        // The StoreName extra serves as both the title and the mode switch: only this exact text
        // takes the server path.
        if (getIntent().getStringExtra("StoreName").equals("注册二维码")) {
            codeText.setText("注册二维码");
//            从服务器获取二维码图片
            HttpParams params = new HttpParams();
            // The query carries the stored userid, token and brandid plus the storeid extra.
            params.put("userid", PreferenceStore.getInstance().getUserId());
            params.put("token", PreferenceStore.getInstance().getToken());
            params.put("brandid", PreferenceStore.getInstance().getBrandId());
            params.put("storeid", getIntent().getStringExtra("storeid"));

            OkGo.<String>get("https://api.storeapp.example/api/Market/Account/GetSceneQrCode").params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject body = new JSONObject(response.body());
                        // If success is false, no image is loaded and the view stays empty. An
                        // unparsable body shows an error toast.
                        if (body.getBoolean("success")) {
                            // imgUrl is read only when success is true; a missing key throws and
                            // lands in the catch, which shows the failure toast.
                            String imgUrl = body.getString("imgUrl");
                            GlideImageLoader2.getLoadImg(StoreQRPicShowActivity.this, imgUrl, qrCodeImage);

                        }
                    } catch (Exception e) {
                        showToast("获取二维码失败!");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);

                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    }

                }
            });

        } else {
            if (type != null && type.equals("StoreCodeList")) {
                // The payload is the fixed prefix, then brandId, storeid and deviceid joined by
                // commas, then a fixed o=1 parameter; for example brand 5, store 12, device 7 give
                // p=5,12,7.
                qrBitmap = QrCodeEncoder.createQRCode("https://wxapp.storeapp.example/o/?p=" + PreferenceStore.getInstance().getBrandId() + "," + getIntent().getStringExtra("storeid") + "," + getIntent().getStringExtra("deviceid") + "&o=1");
                qrCodeImage.setImageBitmap(qrBitmap);
            } else {
                // Any other type, including a null one, encodes the url extra unchanged.
                qrBitmap = QrCodeEncoder.createQRCode(getIntent().getStringExtra("url"));
                qrCodeImage.setImageBitmap(qrBitmap);
            }

        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndSave();
            }
        });
    }

    /**
     * 检测是否需要申请存储权限，需要则申请，否则直接保存图片
     */
    private void checkPermissionAndSave() {
        // Request code 3 tags this request; a grant arrives in onPermit and a refusal in onCancel,
        // which sends the user to the settings screen.
        if (PermissionChecker.needRequestPermission()) {
            PermissionRequest.with(this)
                    .requestCode(3)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callBack(this)
                    .send();
        } else {
            saveBitmap(convertViewToBitmap(saveLayout));
        }
    }

    public void saveBitmap(Bitmap bmp) {
        // The title is the current epoch milliseconds plus .jpg, so saves made in different
        // milliseconds get different names.
        String fileName = System.currentTimeMillis() + ".jpg";
        // insertImage returns the new content URI as a string, or null when the insert fails.
        String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, fileName, "");
        if (inserted == null) {
            showToast("下载二维码失败!");
            return;
        }
        // Older systems are told the whole external storage was remounted instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Asks the media scanner to rescan the Pictures folder so the new image shows up in
            // gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File("/sdcard/Pictures")));
            sendBroadcast(intent);
        } else {//4.4以下系统调用方法
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        showToast("下载二维码成功!");

    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        saveBitmap(convertViewToBitmap(saveLayout));
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    /**
     * 把一个View转换成图片
     */
    public Bitmap convertViewToBitmap(View view) {
        // Takes the size from the last layout pass; if the view has not been laid out yet, both
        // values are 0 and Bitmap.createBitmap throws IllegalArgumentException.
        int w = view.getWidth();
        int h = view.getHeight();
        //利用bitmap生成画布
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //把view中的内容绘制在画布上
        Canvas canvas = new Canvas(bitmap);
        int color = Color.WHITE;

        // Fills the canvas white first, so transparent parts of the view come out white in the
        // saved image.
        canvas.drawColor(color);

        // Lays the view out again at the origin, so it draws from the bitmap's top-left corner
        // rather than at its offset inside its parent.
        view.layout(00, 0, w, h);

        view.draw(canvas);
        return bitmap;
    }
}
