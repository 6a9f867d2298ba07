/*
 * Shows a confirm-order screen for products handed over in the Intent, creates the order and
 * starts Alipay payment. onCreate requests the default address, fills the product list and
 * computes the goods, postage and grand totals; it finishes at once if the list is missing or
 * empty, and the pay button's id-string trimming relies on that. The first pay press sends the
 * order to PaymentPresenter, and handlerOrderSuccess then stores the returned order id and opens a
 * pay-type popup. Later presses reuse that id instead of creating another order. Choosing Alipay
 * leads through checkApipaySign to PayHelper, whose success opens SupplierMainActivity and posts
 * an OrderStateBean event.
 */
package com.garvevel.mksupplier.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.SupplierMainActivity;
import com.garvevel.mksupplier.adapter.OrderGoodsAdapter;
import com.garvevel.mksupplier.bean.OrderStateBean;
import com.garvevel.mksupplier.bean.SupShopCartBean;
import com.garvevel.mksupplier.presenter.PaymentPresenter;
import com.garvevel.mksupplier.view.PayAddressView;
import com.garvevel.pay.PayHelper;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.popup.PayTypePopup;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class SupConfirmOrderActivity extends BaseActivity implements View.OnClickListener, PayAddressView {
    /**
     * Replaced on each showLoading call, so hideLoading can only dismiss the most recently created
     * dialog.
     */
    LoadingDialog loadingDialog;
    PaymentPresenter presenter;
    TextView addressNameText, goodsCountText, postageText, orderAllMoneyText, payMoneyText, addressDetailsText, addressMobileText;

    RelativeLayout goodsListLayout;
    ImageView goodsArrowImage;
    RecyclerView goodsRecyclerView;
    OrderGoodsAdapter goodsAdapter;
    TextView postTypeText, payTypeText, goodsAllMoneyText;
    EditText remarkEdit;
    Button goPayButton;
    /**
     * Cart products passed as the serializable goods extra; guaranteed non-empty whenever the
     * activity does not finish in onCreate.
     */
    List<SupShopCartBean.ProductBean> goodsList;
    /**
     * addressId stays null until setDefaultAddress parses a reply; orderId stays empty until the
     * first order is created, and once set it switches the pay button from creating an order to
     * paying.
     */
    String addressId,orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_confirm_order);
        presenter = new PaymentPresenter(this);
        goodsListLayout = (RelativeLayout)findViewById(R.id.layout_goodsList);
        goodsListLayout.setOnClickListener(this);

        addressNameText = (TextView) findViewById(R.id.tv_order_address_name);
        addressMobileText = (TextView)findViewById(R.id.tv_order_address_mobile);
        addressDetailsText = (TextView)findViewById(R.id.tv_order_address_details);
        goodsCountText = (TextView)findViewById(R.id.tv_goods_count);
        goodsArrowImage = (ImageView)findViewById(R.id.iv_goods_arrow);
        goodsRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        goodsAdapter = new OrderGoodsAdapter(this);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        goodsRecyclerView.setAdapter(goodsAdapter);
        postageText = (TextView)findViewById(R.id.tv_order_postage);

        goodsAllMoneyText = (TextView)findViewById(R.id.tv_goods_allMoney);
        orderAllMoneyText = (TextView)findViewById(R.id.tv_order_allMoney);
        postTypeText = (TextView)findViewById(R.id.tv_order_postType);
        payTypeText = (TextView)findViewById(R.id.tv_order_payType);

        remarkEdit = (EditText)findViewById(R.id.et_order_remark);

        payMoneyText = (TextView)findViewById(R.id.tv_order_payMoney);

        goPayButton = (Button)findViewById(R.id.btn_goPay);
        goPayButton.setOnClickListener(this);

        goodsList = (List<SupShopCartBean.ProductBean>)getIntent().getSerializableExtra("goods");
        if (goodsList != null && goodsList.size() > 0){
            presenter.getDefaultAddress();
            goodsAdapter.setGoodsList(goodsList);
            goodsAdapter.notifyDataSetChanged();

            // The goods total is price times quantity per line, while each line's postage is added
            // once regardless of quantity and skipped when empty; for example price 12.50 with
            // count 2 and postage 5 gives goods 25, postage 5 and a total of 30 before formatting.
            double allMoney = 0 , postage = 0;
            for (int i = 0; i < goodsList.size(); i++) {
                allMoney += Double.parseDouble(goodsList.get(i).getPrice()) * goodsList.get(i).getShopCount();
                if (!TextUtils.isEmpty(goodsList.get(i).getBuyerPostage())){
                    postage += Double.parseDouble(goodsList.get(i).getBuyerPostage());
                }
            }
            goodsAllMoneyText.setText("￥" + NumberUtils.get2Str(allMoney));
            postageText.setText("￥" + NumberUtils.get2Str(postage));
            orderAllMoneyText.setText("￥" + NumberUtils.get2Str(postage + allMoney));
            // The amount to pay copies the already formatted total text, currency sign included.
            payMoneyText.setText(orderAllMoneyText.getText().toString().trim());

            // The count shown is the number of distinct product lines, not the sum of their
            // quantities.
            goodsCountText.setText(goodsList.size() + "种");
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_goodsList:
                // isShown is true only if the list and all its ancestors are visible, so this
                // toggles the list and flips the arrow icon to match.
                if (goodsRecyclerView.isShown()){
                    goodsArrowImage.setImageResource(R.mipmap.icon_arrow_up_n);
                    goodsRecyclerView.setVisibility(View.GONE);
                }else{
                    goodsArrowImage.setImageResource(R.mipmap.icon_arrow_down_n);
                    goodsRecyclerView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_goPay:
                // Without an order id a new order is created; once handlerOrderSuccess has stored
                // one, pressing again only reopens the payment choice.
                if (TextUtils.isEmpty(orderId)){
                    List<Map<String, Object>> mapList = new ArrayList<>();
                    StringBuffer buffer = new StringBuffer();
                    // Each product becomes a map of map id, quantity and the same remark text, and
                    // its shop id is appended followed by a comma.
                    for (int i = 0; i < goodsList.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("map_id", goodsList.get(i).getPropertyMapId());
                        map.put("shop_count", goodsList.get(i).getShopCount());
                        map.put("buyer_ly", remarkEdit.getText().toString().trim());
                        mapList.add(map);
                        buffer.append(goodsList.get(i).getShopId()+",");
                    }
                    // The product maps are sent as a JSON array and the last comma is cut off, so
                    // shop ids 7 and 9 give "7,9"; this needs at least one product, which onCreate
                    // ensures.
                    presenter.handleOrder(addressId,new Gson().toJson(mapList),buffer.toString().substring(0,buffer.toString().length()-1));
                }else{
                    PayTypePopup payTypePopup = new PayTypePopup(SupConfirmOrderActivity.this,goodsAllMoneyText);
                    payTypePopup.builder();
                    payTypePopup.aliPayClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.checkAlipaySign(orderId);
                        }
                    });
                    payTypePopup.wxPayClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.checkWxPaySign(orderId);
                        }
                    });
                    payTypePopup.show();
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(addressNameText, msg);
    }

    /**
     * Expects a JSON object with AddressId, TakeName, Phone and Address; a missing key stops the
     * parse partway, and the user sees a fixed error message.
     */
    @Override
    public void setDefaultAddress(String data) {
        try {
            JSONObject object = new JSONObject(data);
            addressId = object.getString("AddressId");
            addressNameText.setText(object.getString("TakeName"));
            addressMobileText.setText(object.getString("Phone"));
            addressDetailsText.setText(object.getString("Address"));
        }catch (Exception e){
            showErrorMsg("获取默认地址失败");
        }
    }

    @Override
    public void handlerOrderSuccess(final String data) {
        orderId = data;
        final PayTypePopup payTypePopup = new PayTypePopup(SupConfirmOrderActivity.this,goodsAllMoneyText);
        payTypePopup.builder();
        payTypePopup.aliPayClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.checkAlipaySign(data);
            }
        });
        payTypePopup.wxPayClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.checkWxPaySign(data);
            }
        });
        payTypePopup.show();
    }

    /**
     * Receives the Alipay order string from the presenter and hands it to PayHelper, with
     * alipayListener receiving the result.
     */
    @Override
    public void checkApipaySign(String data) {
        PayHelper helper = new PayHelper(SupConfirmOrderActivity.this);
        helper.setiOnPayListener(alipayListener);
        helper.aliPay(data);
    }

    PayHelper.PayListener alipayListener = new PayHelper.PayListener() {
        @Override
        public void alipaySuccess() {
            // On success the main supplier screen opens with isPay set, an OrderStateBean with
            // state 1 is posted on EventBus, and this screen closes.
            Intent intent = new Intent(SupConfirmOrderActivity.this,SupplierMainActivity.class);
            intent.putExtra("isPay",true);
            startActivity(intent);
            EventBus.getDefault().post(new OrderStateBean(1));
            finish();
        }

        @Override
        public void alipayFiled(String msg) {
            showErrorMsg(msg);
        }
    };
    @Override
    public void checkWxPaySign(String data) {

    }
}
