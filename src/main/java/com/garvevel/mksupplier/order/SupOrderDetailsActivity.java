/*
 * Shows one supplier order, identified by the orderId extra, and offers the action that fits its
 * state. initViews asks OrderPresenter for the order, and setOrderDetailsData fills the address,
 * products, amounts, pay type, shipping text and action button from the reply. The action button
 * either re-enters payment, confirms receipt or opens SupRukuAddActivity with the order's goods. A
 * successful confirm or Alipay payment reloads the order and posts an OrderStateBean event for
 * other screens. Pressing the action sets result code 1001 for the calling activity.
 */
package com.garvevel.mksupplier.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.adapter.OrderGoodsAdapter;
import com.garvevel.mksupplier.bean.OrderStateBean;
import com.garvevel.mksupplier.bean.SupOrderDetailsBean;
import com.garvevel.mksupplier.presenter.OrderPresenter;
import com.garvevel.mksupplier.ruku.SupRukuAddActivity;
import com.garvevel.mksupplier.view.OrderDetailsView;
import com.garvevel.pay.PayHelper;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.popup.PayTypePopup;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 供货商订单详情
 */
public class SupOrderDetailsActivity extends BaseActivity implements View.OnClickListener, OrderDetailsView {
    OrderPresenter presenter;
    LoadingDialog loadingDialog;
    RelativeLayout goodsListLayout;
    RecyclerView goodsRecyclerView;
    LinearLayoutManager layoutManager;
    ImageView goodsArrowImage;
    TextView addressNameText, goodsCountText, addressMobileText, addressDetailsText, orderSnText, payTypeText, moneyText, postageText, allMoneyText, postTypeText, remarkText;
    OrderGoodsAdapter goodsAdapter;
    TextView orderSnCopyText, addTimeText;
    LinearLayout takeOrderLayout, payTypeLayout;
    Button takeOrderButton;
    /**
     * Taken from the Intent once and reused for every reload and action request.
     */
    String orderId;
    /**
     * Null until the first reply parses; the action button reads its order state to choose what to
     * do.
     */
    SupOrderDetailsBean orderDetails;
    /**
     * Set when the action button is pressed, so that onDestroy repeats result code 1001.
     */
    boolean takeClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_order_details);
        initViews();
    }

    /**
     * Binds views, wires click listeners and starts the first order load; the load is requested
     * before the action button listener is set.
     */
    private void initViews() {
        presenter = new OrderPresenter(this);
        goodsListLayout = (RelativeLayout)findViewById(R.id.layout_goodsList);
        addressNameText = (TextView)findViewById(R.id.tv_order_address_name);
        addressMobileText = (TextView)findViewById(R.id.tv_order_address_mobile);
        addressDetailsText = (TextView)findViewById(R.id.tv_order_address_details);
        goodsCountText = (TextView)findViewById(R.id.tv_goods_count);
        goodsArrowImage = (ImageView)findViewById(R.id.iv_goods_arrow);
        goodsRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        orderSnText = (TextView)findViewById(R.id.tv_orderSn);
        orderSnCopyText = (TextView)findViewById(R.id.tv_orderSn_copy);
        orderSnCopyText.setOnClickListener(this);
        addTimeText = (TextView)findViewById(R.id.tv_order_addTime);
        payTypeLayout = (LinearLayout)findViewById(R.id.lin_pay_tpye);
        payTypeText = (TextView)findViewById(R.id.tv_order_payType);
        postTypeText = (TextView)findViewById(R.id.tv_order_postType);
        remarkText = (TextView)findViewById(R.id.tv_order_remark);
        moneyText = (TextView)findViewById(R.id.tv_order_money);
        postageText = (TextView)findViewById(R.id.tv_order_pastAge);
        allMoneyText = (TextView)findViewById(R.id.tv_order_allMoney);
        takeOrderLayout = (LinearLayout)findViewById(R.id.lin_order_take);
        takeOrderButton = (Button)findViewById(R.id.btn_take_order);

        layoutManager = new LinearLayoutManager(this);
        goodsRecyclerView.setLayoutManager(layoutManager);
        goodsRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL,20, getResources().getColor(R.color.background_color)));
        goodsAdapter = new OrderGoodsAdapter(this);
        goodsRecyclerView.setAdapter(goodsAdapter);

        orderId = getIntent().getStringExtra("orderId");
        presenter.getOrderDetails(orderId);
        takeOrderButton.setOnClickListener(this);

        goodsListLayout.setOnClickListener(this);
    }

    /**
     * Each call creates a new dialog and keeps only the latest one in loadingDialog.
     */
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
     * Contact name and phone from the top level of the reply, passed on to SupRukuAddActivity;
     * phone keeps its earlier value when the reply has no usable Phone.
     */
    String linkman, phone;

    @Override
    public void setOrderDetailsData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            orderDetails = GsonUtils.parseJsonWithGson(object.getJSONArray("data").getJSONObject(0).toString(), SupOrderDetailsBean.class);
            linkman = object.getString("Linkman");
            if (object.has("Phone") && !object.isNull("Phone")){
                phone = object.getString("Phone");
            }
            JSONObject obj = new JSONObject(orderDetails.getAddressInfo());
            addressNameText.setText(obj.getString("TakeName"));
            addressMobileText.setText(obj.getString("Phone"));
            // Area and Address are joined without a separator.
            addressDetailsText.setText(obj.getString("Area") + obj.getString("Address"));
            goodsCountText.setText(orderDetails.getOrderStoreChildList().size() + "种");
            goodsArrowImage.setImageResource(R.mipmap.icon_arrow_down_n);
            // The product list starts expanded, so the arrow is set to the down icon to match the
            // expanded state in onClick.
            goodsAdapter.setGoodsList(orderDetails.getOrderStoreChildList());

            orderSnText.setText(orderDetails.getOrderId() + "");
            orderSnCopyText.setVisibility(View.VISIBLE);
            addTimeText.setText(DateUtils.getTimeFormat(orderDetails.getAddTime()));
            if (TextUtils.isEmpty(orderDetails.getBuyerLy())){
                remarkText.setText(getResources().getString(R.string.zanwu));
            }else{
                remarkText.setText(orderDetails.getBuyerLy());
            }
            moneyText.setText(NumberUtils.get2Str(orderDetails.getMoney()));
            postageText.setText(NumberUtils.get2Str(orderDetails.getPostage()));
            // Money and postage arrive as numeric strings and the total is their parsed sum; for
            // example "100" and "8.5" give 108.5 before formatting.
            allMoneyText.setText("￥" + NumberUtils.get2Str(Double.parseDouble(orderDetails.getMoney()) + Double.parseDouble(orderDetails.getPostage())));
            // State 0 hides the pay-type row; otherwise pay types 2 and 3 each set a fixed label,
            // and any other value leaves the text as it was.
            if (orderDetails.getOrderState() == 0){
                payTypeLayout.setVisibility(View.GONE);
            }else {
                payTypeLayout.setVisibility(View.VISIBLE);
                if (orderDetails.getPayType() == 2){
                    payTypeText.setText("微信支付");
                }
                if (orderDetails.getPayType() == 3){
                    payTypeText.setText("支付宝支付");
                }
            }
            //快递名或者快递编号
            if (!TextUtils.isEmpty(orderDetails.getExpressName())){
                postTypeText.setText(orderDetails.getExpressName());
            }
            // Express name and number are concatenated without a space, so name X and number 123
            // show as X123; if both are empty the shangjiapeisong string is shown instead.
            if (!TextUtils.isEmpty(orderDetails.getExpressNum())){
                if (!TextUtils.isEmpty(postTypeText.getText().toString().trim())){
                    postTypeText.setText(postTypeText.getText().toString()+orderDetails.getExpressNum());
                }else{
                    postTypeText.setText(orderDetails.getExpressNum());
                }
            }
            if (TextUtils.isEmpty(orderDetails.getExpressNum()) && TextUtils.isEmpty(orderDetails.getExpressName())){
                postTypeText.setText(getResources().getString(R.string.shangjiapeisong));
            }
            //订单状态
            if (orderDetails.getOrderState() == 0 || orderDetails.getOrderState() == 3 || orderDetails.getOrderState() == 4){
                //状态0、3、4显示操作按钮
                takeOrderLayout.setVisibility(View.VISIBLE);
                // The button text is chosen per state, and onClick repeats the same 0, 3 and 4
                // branching to pick the request.
                if (orderDetails.getOrderState() == 0){
                    takeOrderButton.setText(getResources().getString(R.string.quzhifu));
                }else if (orderDetails.getOrderState() == 3){
                    takeOrderButton.setText(getResources().getString(R.string.querenshouhuo));
                }else if (orderDetails.getOrderState() == 4){
                    takeOrderButton.setText(getResources().getString(R.string.ruku));
                }
            }else{//其它状态不显示操作按钮
                takeOrderLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){}
    }

    @Override
    public void takeSuccess() {
        showErrorMsg(getResources().getString(R.string.caozuochenggong));
        presenter.getOrderDetails(orderId);
        EventBus.getDefault().post(new OrderStateBean(3));
    }

    @Override
    public void checkWxSign(String data) {

    }

    /**
     * Passes the Alipay order string from the presenter to PayHelper, whose result arrives through
     * alipayListener.
     */
    @Override
    public void checkAlipayWign(String data) {
        PayHelper helper = new PayHelper(SupOrderDetailsActivity.this);
        helper.setiOnPayListener(alipayListener);
        helper.aliPay(data);
    }

    @Override
    public void handlerOrderSuccess(final String data) {
        final PayTypePopup payTypePopup = new PayTypePopup(SupOrderDetailsActivity.this,addressNameText);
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

    PayHelper.PayListener alipayListener = new PayHelper.PayListener() {
        @Override
        public void alipaySuccess() {
            // A paid order is reloaded rather than closed, and an OrderStateBean with state 2 is
            // posted.
            presenter.getOrderDetails(orderId);
            EventBus.getDefault().post(new OrderStateBean(2));
        }

        @Override
        public void alipayFiled(String msg) {
            showErrorMsg(msg);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_goodsList:
                if (goodsRecyclerView.isShown()){
                    goodsRecyclerView.setVisibility(View.GONE);
                    goodsArrowImage.setImageResource(R.mipmap.icon_arrow_up_n);
                }else{
                    goodsRecyclerView.setVisibility(View.VISIBLE);
                    goodsArrowImage.setImageResource(R.mipmap.icon_arrow_down_n);
                }
                break;
            case R.id.tv_orderSn_copy:
                // Copies the displayed order number, trimmed, as plain text; it is the order id
                // written in setOrderDetailsData.
                ClipboardManager manager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", orderSnText.getText().toString().trim());
                manager.setPrimaryClip(clipData);
                showToast("复制成功");
                break;
            case R.id.btn_take_order:
                // Result code 1001 is set before the request, so the caller gets it even if this
                // screen closes before a reply arrives.
                takeClicked = true;
                setResult(1001);
                // State 0 re-enters payment for the same order, 3 confirms receipt, and 4 opens
                // SupRukuAddActivity with the merchant, contact and the order's product list;
                // other states do nothing, and the button is hidden for them.
                if (orderDetails.getOrderState() == 0){
                    presenter.orderHandlerAgain(orderId);
                }else if (orderDetails.getOrderState() == 3){
                    presenter.confirmReceiver(orderId);
                }else if (orderDetails.getOrderState() == 4){
                    Intent intent = new Intent(SupOrderDetailsActivity.this, SupRukuAddActivity.class);
                    intent.putExtra("mchName", orderDetails.getComName());
                    intent.putExtra("linkMan", linkman);
                    intent.putExtra("phone", phone);
                    intent.putExtra("mchId", orderDetails.getMchId() + "");
                    intent.putExtra("orderId", orderId);
                    // The product list is cast to Serializable for the Intent, so its runtime list
                    // type must be serializable.
                    intent.putExtra("goods", (Serializable) orderDetails.getOrderStoreChildList());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats result code 1001 if the action button was used during this visit.
        if (takeClicked){
            setResult(1001);
        }
        super.onDestroy();
    }
}
