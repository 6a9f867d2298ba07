/*
 * Lets the user edit one stock-in goods entry's unit price, quantity and expiry date, then returns
 * the edited GoodsInfoBean to the caller with result code 102. The bean arrives in the "goods"
 * extra, and bindGoods copies it into two matching panels. The price and quantity watchers write
 * back into that same bean and call refreshTotals. refreshTotals rewrites the quantity field,
 * which fires the quantity watcher again; that watcher stops once the field matches the bean.
 * Switching goods (request 102) or picking a date (request 103) comes back through
 * onActivityResult, which replaces or updates the bean.
 */
package com.garvevel.mksupplier.ruku;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.RuKuDetailsBean;
import com.garvevel.activity.home.CalendarActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mkgoods.GoodsActivity;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.DecimalInputFilter;

/**
 * 入库商品
 */
public class SupRukuGoodsActivity extends BaseActivity implements View.OnClickListener {

    TitleBarView titleBar;
    ImageView purchaseGoodsPic;
    TextView purchaseGoodsName;
    TextView purchaseGoodsScancode;
    TextView purchaseGoodsCount;
    TextView purchaseGoodsAllPrice;
    ImageView rukuGoodsPic;
    TextView rukuGoodsName;
    TextView rukuGoodsScancode;
    TextView rukuGoodsCount;
    EditText goodsPrice;//价格
    TextViewFont countReduce;//数量-
    EditText inputCount;//输入数量
    TextViewFont countIncrease;//数量+
    TextView validityDate;//有效期
    TextView switchGoods;//切换商品
    /**
     * The bean that is edited in place and handed back on confirm; it is replaced wholesale when
     * another goods item is picked.
     */
    RuKuDetailsBean.GoodsInfoBean goodsInfo;
    /**
     * The last quantity parsed from the field or changed by the +/- buttons, compared against the
     * bean to decide whether totals need refreshing.
     */
    long count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_ruku_goods);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        purchaseGoodsPic = (ImageView) findViewById(R.id.iv_sup_purchase_goods_pic);
        purchaseGoodsName = (TextView) findViewById(R.id.tv_sup_purchase_goods_name);
        purchaseGoodsScancode = (TextView) findViewById(R.id.tv_sup_purchase_goods_scancode);
        purchaseGoodsCount = (TextView) findViewById(R.id.tv_sup_purchase_goods_count);
        purchaseGoodsAllPrice = (TextView) findViewById(R.id.tv_sup_purchase_goods_allPrice);
        rukuGoodsPic = (ImageView) findViewById(R.id.iv_sup_ruku_goods_pic);
        rukuGoodsName = (TextView) findViewById(R.id.tv_sup_ruku_goods_name);
        rukuGoodsScancode = (TextView) findViewById(R.id.tv_sup_ruku_goods_scancode);
        rukuGoodsCount = (TextView) findViewById(R.id.tv_sup_ruku_goods_count);
        goodsPrice = (EditText) findViewById(R.id.et_goods_price);
        countReduce = (TextViewFont) findViewById(R.id.tv_count_reduce);
        countReduce.setOnClickListener(this);
        inputCount = (EditText) findViewById(R.id.et_input_count);
        countIncrease = (TextViewFont) findViewById(R.id.tv_count_increase);
        countIncrease.setOnClickListener(this);
        validityDate = (TextView) findViewById(R.id.tv_Term_of_validity);
        validityDate.setOnClickListener(this);

        goodsPrice.setFilters(new InputFilter[]{new DecimalInputFilter(0, 2)});//限制可输入的小数点位位数
        switchGoods = (TextView) findViewById(R.id.tv_switch_goods);
        switchGoods.setOnClickListener(this);

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(goodsPrice.getText().toString().trim())) {
                    new ErrorTip(titleBar, "请输入商品价格");
                    return;
                }
                // Price must be at least 0.01: "0.01" passes and "0.00" is rejected.
                if ((Double.parseDouble(goodsPrice.getText().toString().trim()) < 0.01)) {
                    new ErrorTip(titleBar, "价格不小于0.01");
                    return;
                }

                // Only reached after the price checks; the caller receives the mutated bean,
                // including any quantity, price or expiry changes made here.
                Intent resultInt = new Intent();
                resultInt.putExtra("goods", goodsInfo);
                setResult(102, resultInt);
                finish();
            }
        });

        // Bound before either watcher is registered, so the initial setText calls in bindGoods and
        // refreshTotals do not trigger the watchers.
        goodsInfo = (RuKuDetailsBean.GoodsInfoBean) getIntent().getSerializableExtra("goods");
        bindGoods(goodsInfo);
        inputCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text and values of zero or less are ignored, leaving count and the bean
                // unchanged. For example, clearing the field or typing "0" keeps the previous
                // quantity.
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (Long.parseLong(editable.toString()) > 0) {
                        count = Long.parseLong(editable.toString());
                        inputCount.setSelection(editable.toString().length());
                        // This comparison ends the loop caused by refreshTotals writing the
                        // quantity back into this field. Typing "5" over a stored 3 stores 5 and
                        // refreshes; the echoed "5" then equals the bean and stops.
                        if (goodsInfo.getRepertory_number() != count) {
                            goodsInfo.setRepertory_number(count);
                            refreshTotals();
                        }
                    }
                }
            }
        });
        goodsPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    // A zero price is not stored, so the bean keeps its previous in_price. Totals
                    // are still refreshed from whatever the bean holds.
                    if (Double.parseDouble(editable.toString()) > 0) {
                        goodsInfo.setIn_price(editable.toString());
                    }
                    refreshTotals();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_switch_goods://切换商品
                Intent intent1 = new Intent(SupRukuGoodsActivity.this, GoodsActivity.class);
                intent1.putExtra("isRuku", true);
                startActivityForResult(intent1, 102);
                break;
            case R.id.tv_count_reduce:
                // An empty field, or a quantity of 1 or less, is left alone, so the button never
                // takes the quantity below 1.
                if (TextUtils.isEmpty(inputCount.getText().toString()) || Long.parseLong(inputCount.getText().toString().trim()) <= 1) {
                    return;
                }
                count = Long.parseLong(inputCount.getText().toString().trim());
                count--;
                // setText fires the quantity watcher, which copies the new value into the bean and
                // refreshes the totals.
                inputCount.setText(count + "");
                break;
            case R.id.tv_count_increase:
                // Increase has no upper bound; it only needs a value already in the field.
                if (TextUtils.isEmpty(inputCount.getText().toString())) {
                    return;
                }
                count = Long.parseLong(inputCount.getText().toString().trim());
                count++;
                inputCount.setText(count + "");
                break;
            case R.id.tv_Term_of_validity:
                Intent intent2 = new Intent(SupRukuGoodsActivity.this, CalendarActivity.class);
                // The same request code 103 is matched in onActivityResult to read the "date"
                // extra.
                intent2.putExtra("coupon", true);
                intent2.putExtra("isSingle", true);
                startActivityForResult(intent2, 103);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code are both 102 here: GoodsActivity answers with 102, the same code
        // this screen returns on confirm.
        if (requestCode == 102 && resultCode == 102) {//切换商品返回
            goodsInfo = (RuKuDetailsBean.GoodsInfoBean) data.getSerializableExtra("goods");
            // When bindGoods runs after onCreate, the watchers are registered, so setting the
            // price fires the price watcher as well.
            bindGoods(goodsInfo);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            String date = data.getStringExtra("date");
            validityDate.setText(date);
            // The picked string is stored as given, while bindGoods formats a stored expire_time
            // with DateUtils.getDateFormat.
            goodsInfo.setExpire_time(date);
        }
    }

    /**
     * Fills the purchase and stock-in panels with the same image, name and barcode. An
     * always_valid value of "true" in any case shows the long-term label. Any other value,
     * including empty, shows the formatted expire_time when one exists and the long-term label
     * when it does not.
     */
    private void bindGoods(RuKuDetailsBean.GoodsInfoBean goodsInfo) {
        GlideImageLoader2.getLoadImg(SupRukuGoodsActivity.this, goodsInfo.getGoods_img(), purchaseGoodsPic);
        GlideImageLoader2.getLoadImg(SupRukuGoodsActivity.this, goodsInfo.getGoods_img(), rukuGoodsPic);
        purchaseGoodsName.setText(goodsInfo.getGoods_name());
        rukuGoodsName.setText(goodsInfo.getGoods_name());
        purchaseGoodsScancode.setText(goodsInfo.getPropertyBarcode());
        rukuGoodsScancode.setText(goodsInfo.getPropertyBarcode());
        goodsPrice.setText(NumberUtils.get2Str(goodsInfo.getIn_price()));
        if (!TextUtils.isEmpty(goodsInfo.getAlways_valid())) {
            if (goodsInfo.getAlways_valid().equalsIgnoreCase("true")) {
                validityDate.setText("长期有效");
            } else {
                if (!TextUtils.isEmpty(goodsInfo.getExpire_time())) {
                    validityDate.setText(DateUtils.getDateFormat(goodsInfo.getExpire_time()));
                } else {
                    validityDate.setText("长期有效");
                }
            }
        } else {
            if (!TextUtils.isEmpty(goodsInfo.getExpire_time())) {
                validityDate.setText(DateUtils.getDateFormat(goodsInfo.getExpire_time()));
            } else {
                validityDate.setText("长期有效");
            }
        }
        refreshTotals();
    }

    /**
     * Total is quantity times the parsed in_price, formatted by NumberUtils.get2Str. For example,
     * 3 × "2.5" gives 7.5 before formatting.
     */
    private void refreshTotals() {
        purchaseGoodsCount.setText(goodsInfo.getRepertory_number() + "");
        rukuGoodsCount.setText(goodsInfo.getRepertory_number() + "");

        purchaseGoodsAllPrice.setText(NumberUtils.get2Str((goodsInfo.getRepertory_number() * Double.parseDouble(goodsInfo.getIn_price()))));

        // Writing the field triggers the quantity watcher once the watchers exist; it returns
        // early because the field now equals the bean. Moving the cursor to the end keeps typing
        // appended.
        inputCount.setText(goodsInfo.getRepertory_number() + "");
        inputCount.setSelection(inputCount.getText().toString().trim().length());
    }

}
