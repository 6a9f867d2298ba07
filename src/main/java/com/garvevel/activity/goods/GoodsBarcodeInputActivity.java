/*
 * Lets the user type a barcode instead of scanning one, checks the input, and asks the inherited
 * presenter for the matching goods. Input must be non-empty, digits only and at most 14 characters
 * long, and any other input gets a toast or a dialog. The lookup answer arrives in getGoodsData,
 * which routes on whether the goods belongs to the stored brand and on the "qrcode" and "type"
 * extras: it opens the batch list or goods details, shows a dialog, or falls into
 * getGoodsDataFail. That method either opens goods-add with the typed code or returns the code to
 * the caller as "scanCode". presenter, resultString, showDialog and t are inherited.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.MessageBean;
import com.garvevel.activity.goods.goodstag.BatchListActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.ui.view.CleanableEditText;
import com.garvevel.zxing.BaseBarCodeActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GoodsBarcodeInputActivity extends BaseBarCodeActivity {

    ImageButton backButton;
    CleanableEditText barcodeInput;
    LinearLayout scanLayout;
    Button confirmButton;
    /**
     * Read from the "qrcode" extra, defaulting to false. When it is false, a found goods only gets
     * a dialog and a failed lookup returns the code to the caller.
     */
    boolean isQrcode;
    /**
     * May be null, which is why each use checks TextUtils.isEmpty before equals.
     */
    String sourceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_barcode_input);
        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barcodeInput = (CleanableEditText) findViewById(R.id.edit_inputCode);
        scanLayout = (LinearLayout) findViewById(R.id.lin_goScan);
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        isQrcode = getIntent().getBooleanExtra("qrcode", false);
        sourceType = getIntent().getStringExtra("type");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(barcodeInput.getText().toString())) {
                    // Stored in the inherited field so getGoodsDataFail can pass the same code on
                    // after the asynchronous lookup.
                    resultString = barcodeInput.getText().toString();
                    // For example, the 13-digit "6901234567890" is looked up, a 17-digit code gets
                    // the length dialog, and "12A" fails the digits-only check.
                    if (resultString.matches("[0-9]+")) {
                        if (resultString.length() <= 14) {
                            presenter.getGoodsData(resultString);
                        } else {
                            showDialog(resultString + "\n自定义条形码最多14位");
                        }
                    } else {
                        showDialog(resultString + getResources().getString(R.string.qingjianchashifoushizhengquedetiaoma));
                    }
                } else {
                    t(getResources().getString(R.string.qingxianshurutiaoxingma));
                }
            }
        });
    }


    @Override
    public void getGoodsData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Only the first element of "info" is used, and an empty array counts as not found.
            if (jsonObject.getJSONArray("info").length() > 0) {
                Goods goods = JSON.parseObject(jsonObject.getJSONArray("info").get(0).toString(), Goods.class);
                if (goods != null) {
                    // The stored brand id is a string parsed with Integer.valueOf. A non-numeric
                    // value throws, and the catch below turns that into getGoodsDataFail.
                    if (goods.getBrand_id() == Integer.valueOf(PreferenceStore.getInstance().getBrandId()).intValue()) {
                        if (isQrcode) {
                            // The GoodsAdd flow shows a dialog and leaves this screen open.
                            if (!TextUtils.isEmpty(sourceType) && sourceType.equals("GoodsAdd")) {
                                // 如果是添加商品
                                showDialog(getResources().getString(R.string.gaishangpinyitianjia_));
                            }else if (!TextUtils.isEmpty(sourceType) && sourceType.equals("TagBindingGoods")) {
                                Intent intent = new Intent(GoodsBarcodeInputActivity.this, BatchListActivity.class);
                                intent.putExtra("goods", goods);
                                startActivity(intent);
                                // An empty MessageBean is posted on the default EventBus before
                                // this screen closes.
                                EventBus.getDefault().post(new MessageBean(""));
                                finish();
                            } else {
                                Intent intent = new Intent(GoodsBarcodeInputActivity.this, GoodsDetailsNewActivity.class);
                                intent.putExtra("goodsId", goods.getGoods_id());
                                startActivity(intent);
                                EventBus.getDefault().post(new MessageBean(""));
                                finish();
                            }
                        } else {
                            // Outside the qrcode mode, a found goods gets the same dialog as the
                            // GoodsAdd flow.
                            showDialog(getResources().getString(R.string.gaishangpinyitianjia_));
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

    @Override
    public void getGoodsDataFail() {
        if (isQrcode) {
            if (!TextUtils.isEmpty(sourceType) && sourceType.equals("TagBindingGoods")) {
                showDialog(getResources().getString(R.string.shangpinhaiweitianjia));
                // Returning here skips the finish below, so the dialog stays on this screen.
                return;
            }
            LogUtils.e("scan", "扫描失败 去添加商品：" + resultString);
            // The typed code is handed to goods-add as "customCode".
            Intent intent = new Intent(GoodsBarcodeInputActivity.this, GoodsAddActivity.class);
            intent.putExtra("customCode", resultString);
            startActivity(intent);
            EventBus.getDefault().post(new MessageBean(""));
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("scanCode", resultString);
            // The caller receives the typed code under "scanCode" with RESULT_OK.
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
