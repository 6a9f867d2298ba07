/*
 * Shows one order's details to staff and lets them confirm, complete or refund it. The order id
 * comes from the launching intent or, when the screen is opened from a push notification, from the
 * notification's JSON custom content. Either way it goes to OrderPresenter, which was given this
 * activity as its OrderView. setOrderDetails parses the returned JSON into OrderDetails, keeps the
 * first Order, and fills every view and action button from that order's state. The click handlers
 * read those two fields, so they fall back or do nothing until a load succeeds, and the success
 * callbacks reload the order and post a NoticeMessage on the default EventBus.
 */
package com.garvevel.mk100.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.garvevel.account.login.LoginActivity;
import com.garvevel.activity.goods.bean.NoticeMessage;
import com.garvevel.activity.mine.PrinterListActivity;
import com.garvevel.activity.mine.customer.CustomerDetailsActivity;
import com.garvevel.activity.mine.customer.MemberEmptyActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.activity.order.DeliverDetailsActivity;
import com.garvevel.activity.order.OrderGoodsListActivity;
import com.garvevel.activity.order.bean.Order;
import com.garvevel.activity.order.bean.OrderDetails;
import com.garvevel.activity.order.bean.OrderReceiverInfoBean;
import com.garvevel.activity.order.callback.OrderView;
import com.garvevel.activity.order.presenter.OrderPresenter;
import com.garvevel.base.ActivityStack;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.session.PreferenceStore;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：订单详情
 */

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, OrderView {

    /**
     * Created in initViews before the first load. Every load and every order action goes through
     * it.
     */
    OrderPresenter presenter;

    TitleBarView titleBar;

    TextView tvOrderTodayNum;//订单今日单号
    TextView tvOrderState;//订单状态
    TextView tvOrderNum;//订单单号
    TextView tvOrderAddTime;//订单添加时间
    TextView tvOrderStore;//下单门店

    LinearLayout linMobile;//收货人电话
    LinearLayout linOrderAddress;//收货地址

    TextView tvAddress;//收货地址
    TextView tvName;//收货人
    TextView tvMobile;//收货人电话
    TextView tvRemark;//备注
    TextView tvDeliver;//配送员信息

    TextView tvOrderMoney;//应付金额
    TextView tvAllGoodsMoney;//商品总额
    TextView tvDeliverMoney;//配送费
    TextView tvCouponMoney;//优惠券
    TextView tvGoodsCount;//商品数量
    LinearLayout linGoodsList;
    TextView tvVip;//客户信息
    TextView tvOrderPayType;//支付方式
    TextView tvOrderPaySn;//支付流水

    Button btnOrderLeft;
    Button btnOrderRight;
    Button btnOrderComplete;

    LinearLayout linTakeBtn;

    LoadingDialog loadingDialog;


    /**
     * Set once in initViews and reused by the print screen, every presenter call and the onDestroy
     * check. It stays null when the push path goes to login or falls back to MainActivity.
     */
    String orderId;

    /**
     * Null until the first successful parse, then replaced on each reload.
     */
    OrderDetails orderDetails;

    /**
     * The first entry of orderDetails' order list. If a reload brings an empty list, it keeps the
     * previous load's order, or null on the first load.
     */
    Order order;

    //商品总额
    double totalGoodsMoney;
    private TextView tvTimer;
    private TextView tvData;
    /**
     * The row holding tvTimer and tvData. It is shown or hidden by the "type" extra and can be
     * hidden again by the express id in setOrderDetails.
     */
    private LinearLayout linTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.act_order_details_layout);
        initViews();
    }

    private void initViews() {
        presenter = new OrderPresenter(this);

        titleBar = findViewById(R.id.titleBar);

        tvOrderTodayNum = findViewById(R.id.tv_order_today_num);
        tvOrderState = findViewById(R.id.tv_order_state);
        tvOrderNum = findViewById(R.id.tv_order_num);
        tvOrderAddTime = findViewById(R.id.tv_order_addTime);

        tvOrderStore = findViewById(R.id.tv_order_store);

        linMobile = findViewById(R.id.lin_mobile);
        linOrderAddress = findViewById(R.id.lin_order_address);
        linMobile.setOnClickListener(this);
        tvAddress = findViewById(R.id.tv_address);
        tvName = findViewById(R.id.tv_name);
        tvMobile = findViewById(R.id.tv_mobile);
        tvRemark = findViewById(R.id.tv_remark);

        tvDeliver = (TextView) findViewById(R.id.tv_deliver);
        tvDeliver.setOnClickListener(this);

        tvOrderMoney = findViewById(R.id.tv_order_money);
        tvAllGoodsMoney = findViewById(R.id.tv_allGoods_money);
        tvDeliverMoney = findViewById(R.id.tv_deliver_money);
        tvCouponMoney = findViewById(R.id.tv_coupon_money);
        tvGoodsCount = findViewById(R.id.tv_goods_count);
        linGoodsList = findViewById(R.id.lin_goods_list);
        linGoodsList.setOnClickListener(this);
        tvVip = findViewById(R.id.tv_vip);
        tvVip.setOnClickListener(this);
        tvOrderPayType = findViewById(R.id.tv_order_payType);
        tvOrderPaySn = findViewById(R.id.tv_order_paySn);

        btnOrderLeft = findViewById(R.id.btn_order_left);
        btnOrderLeft.setOnClickListener(this);
        btnOrderRight = findViewById(R.id.btn_order_right);
        btnOrderRight.setOnClickListener(this);
        btnOrderComplete = findViewById(R.id.btn_order_complete);
        btnOrderComplete.setOnClickListener(this);

        linTakeBtn = findViewById(R.id.lin_take_btn);

        tvTimer = (TextView) this.findViewById(R.id.tv_timer);
        tvData = (TextView) this.findViewById(R.id.tv_data);
        linTimer = (LinearLayout) this.findViewById(R.id.lin_timer);


      // Passes the current orderId as the "orderid" extra. This is null if no id has been read
      // yet.
      titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, PrinterListActivity.class);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
            }
        });

        //初始化信鸽的通知
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);//判断是否是信鸽 推送过来的
        if (click != null) {//如果结果不为空则说明该 Activity 是由“启动通知”打开的
            if (PreferenceStore.getInstance().isLogin()) {//判断是否注销，是否跳转到登陆页面
                // A logged-in user with employee type 3 is sent to login and this screen closes.
                // The return also skips the "type" handling below.
                if(PreferenceStore.getInstance().getEmployeeType()==3){
                    startActivity(LoginActivity.class);
                    finish();
                    return;
                }
                // The custom content must be a JSON object with an "orderId" key, e.g.
                // {"orderId":"123"} loads order 123. Empty content, malformed JSON or a missing
                // key opens MainActivity, and this screen stays open with nothing loaded.
                try {
                    if (!TextUtils.isEmpty(click.getCustomContent())) {
                        LogUtils.e("自定义推送数据： " + click.getCustomContent());
                        JSONObject jsonObject = new JSONObject(click.getCustomContent());
                        orderId = jsonObject.getString("orderId");//获取id
                        presenter.getOrderDetails(orderId);
                    } else {
                        startActivity(MainActivity.class);
                    }
                } catch (Exception e) {
                    startActivity(MainActivity.class);
                }
            } else {
                startActivity(LoginActivity.class);
                finish();
            }
        } else {
            // Normal start path: the id comes from the "orderid" extra and may be null.
            orderId = getIntent().getStringExtra("orderid");
            presenter.getOrderDetails(orderId);
        }

        // Any non-empty "type" extra shows the timer row, and a null or empty one hides it.
        String type = getIntent().getStringExtra("type");
        if (type == null || type.equals("")) {
            tvTimer.setVisibility(View.GONE);
            linTimer.setVisibility(View.GONE);
        } else {
            tvTimer.setVisibility(View.VISIBLE);
            linTimer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_order_left:
                if (order != null) {
                    // Only refund state 3 opens the refund dialog. The amount is passed as the
                    // plain string form of getTotalAmount and is used only for display.
                    if (order.getRefundState() == 3) {
                        onConfirRefundOrder(order.getTotalAmount() + "");
                    }
                }
                break;
            case R.id.btn_order_right:
                onConfirmOrder();
                break;
            case R.id.btn_order_complete:
                onCompleteOrder();
                break;
            case R.id.lin_mobile:
                // A blank or whitespace-only number shows an error tip instead of dialing.
                if (!TextUtils.isEmpty(tvMobile.getText().toString().trim())) {
                    CommonUtil.dialPhoneNumber(OrderDetailsActivity.this, tvMobile.getText().toString().trim());
                } else {
                    showErrorMsg(getResources().getString(R.string.zanwupeisongyuandianhua));
                }
                break;
            case R.id.tv_deliver:
                // Only the first deliver entry is passed on. The cast requires that entry to be
                // Serializable at runtime.
                if (orderDetails != null && orderDetails.getDeliver() != null && orderDetails.getDeliver().size() > 0) {
                    Intent intent = new Intent(this, DeliverDetailsActivity.class);
                    intent.putExtra("deliver", (Serializable) orderDetails.getDeliver().get(0));
                    startActivity(intent);
                }
                break;
            case R.id.lin_goods_list:
                // The whole goods list goes as "goods", plus the loaded order as "orderBean" when
                // there is one.
                if (orderDetails != null && orderDetails.getGoods() != null && orderDetails.getGoods().size() > 0) {
                    Intent intent = new Intent(this, OrderGoodsListActivity.class);
                    intent.putExtra("goods", (Serializable) orderDetails.getGoods());
                    if (order != null)
                        intent.putExtra("orderBean", order);
                    startActivity(intent);
                }
                break;
            case R.id.tv_vip:
                if (order != null) {
                    // A user id of 0, or no loaded order at all, opens MemberEmptyActivity. Any
                    // other id goes to CustomerDetailsActivity as the "id" extra.
                    if (order.getUserId() == 0) {
                        startActivity(MemberEmptyActivity.class);
                    } else {
                        Intent intent = new Intent(OrderDetailsActivity.this, CustomerDetailsActivity.class);
                        intent.putExtra("id", order.getUserId());
                        startActivity(intent);
                    }
                } else {
                    startActivity(MemberEmptyActivity.class);
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog, and hideLoading dismisses only the most recent one, so
        // show and hide calls must come in pairs.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(titleBar, msg);
    }

    @Override
    public void setOrderDetails(String orderDetails) {
        // Any exception stops the filling at that point and is only logged. Views set before it
        // show the new data, and later ones keep their old values.
        try {

            this.orderDetails = GsonUtils.parseJsonWithGson(orderDetails, OrderDetails.class);
            // An empty order list leaves order unchanged, so the lines below work on the previous
            // order or on null.
            if (this.orderDetails.getOrder().size() > 0)
                order = this.orderDetails.getOrder().get(0);

            if (this.orderDetails.getDeliver() != null && this.orderDetails.getDeliver().size() > 0) {
                tvDeliver.setVisibility(View.VISIBLE);
            } else {
                tvDeliver.setVisibility(View.GONE);
            }

            // Express id "1" labels the time as a pickup time and "6" as an expected delivery
            // time. Any other id hides the row, even when the "type" extra showed it.
            if (order.getExpressId().equals("1")) {
                tvTimer.setText("自提时间:");
            } else if (order.getExpressId().equals("6")) {
                tvTimer.setText("期望送达时间:");
            } else {
                linTimer.setVisibility(View.GONE);
            }

            // The receiver info string is parsed twice: here into a bean for the expected time,
            // and below as a raw JSONObject for name, phone, address and postage.
            OrderReceiverInfoBean receiverInfoBean = GsonUtils.parseJsonWithGson(order.getReceiverInfo(), OrderReceiverInfoBean.class);
            if (receiverInfoBean != null) {
                if (receiverInfoBean.getExpected_time() != null) {
                    tvData.setText(receiverInfoBean.getExpected_time());
                }
            }

            // Today's order number gets a "#" prefix, e.g. 5 becomes "#5".
            tvOrderTodayNum.setText("#" + order.getTodayOrderNum());
            tvOrderNum.setText(order.getOrderNum());
            tvOrderAddTime.setText(DateUtils.getTimeFormat(order.getAddTime()));
            // Type 2 with an empty store name, or type 1 with store id 0, shows a fixed string
            // resource instead of a name. Any other type leaves the store text as it was.
            if (order.getOrderType() == 2) {
                if (TextUtils.isEmpty(order.getStoreName())) {
                    tvOrderStore.setText(getResources().getString(R.string.weidian));
                } else {
                    tvOrderStore.setText(order.getStoreName());
                }
            } else if (order.getOrderType() == 1) {
                if (order.getStoreId() == 0) {
                    tvOrderStore.setText(getResources().getString(R.string.saomazhifu));
                } else {
                    tvOrderStore.setText(order.getStoreName());
                }
            }

            // States -1 to 4 each set the label. States 0 and 3 show only the complete button, and
            // 1 shows the right (confirm) button and hides complete. States -1 and 2 leave the
            // buttons as they were, and 4 hides the whole button row.
            int orderState = order.getOrderState();

            if (orderState == -1) tvOrderState.setText(getResources().getString(R.string.dingdanquxiao));
            if (orderState == 0) {
                tvOrderState.setText(getResources().getString(R.string.dengdaizhifu));
                btnOrderComplete.setVisibility(View.VISIBLE);

                btnOrderLeft.setVisibility(View.GONE);
                btnOrderRight.setVisibility(View.GONE);
            }
            if (orderState == 1) {
                tvOrderState.setText(getResources().getString(R.string.dengdaiqueren));
                btnOrderRight.setVisibility(View.VISIBLE);
                btnOrderComplete.setVisibility(View.GONE);
            }
            if (orderState == 2) tvOrderState.setText(getResources().getString(R.string.daifahuo));
            if (orderState == 3) {
                tvOrderState.setText(getResources().getString(R.string.daishouhuo));
                btnOrderComplete.setVisibility(View.VISIBLE);

                btnOrderLeft.setVisibility(View.GONE);
                btnOrderRight.setVisibility(View.GONE);
            }
            if (orderState == 4) {
                tvOrderState.setText(getResources().getString(R.string.yiwancheng));
                linTakeBtn.setVisibility(View.GONE);
            }

            // This runs after the state block, so it takes precedence over it. The refund name is
            // appended, e.g. label "A" with refund name "B" becomes "A(B)". Refund state 3 on an
            // order not in state 4 turns the left button into refund confirmation, shows complete
            // and hides confirm.
            if (order.getRefundState() != 0) {
                tvOrderState.setText(tvOrderState.getText().toString() + "(" + order.getRefundStateName() + ")");
                if (order.getRefundState() == 3) {
                    if (orderState != 4) {
                        btnOrderLeft.setText(getResources().getString(R.string.querentuikuan));
                        btnOrderLeft.setVisibility(View.VISIBLE);

                        btnOrderComplete.setVisibility(View.VISIBLE);
                        btnOrderRight.setVisibility(View.GONE);
                    }
                }
            }

            // Type 1 orders hide the address row and show a zero delivery fee.
            if (order.getOrderType() == 1) {
                //扫码支付
                linOrderAddress.setVisibility(View.GONE);
                tvDeliverMoney.setText("￥0.00");
            } else {
                if (!TextUtils.isEmpty(order.getReceiverInfo())) {
                    String json = order.getReceiverInfo();
                    // Doubling each backslash makes JSONObject read it literally: a stored a\b
                    // becomes a\\b in the text and parses back to a\b.
                    if (json.contains("\\")) {
                        json = json.replace("\\", "\\\\");
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws if a key is absent, which ends the filling through the
                    // catch. For name, tel and address, the JSON value wins, the order field is
                    // the fallback, and if both are empty the view keeps its text.
                    if(!TextUtils.isEmpty(jsonObject.getString("name"))) {
                        tvName.setText(jsonObject.getString("name"));
                    }else if(!TextUtils.isEmpty(order.getLinkman())) {
                        tvName.setText(order.getLinkman());
                    }

                    if(!TextUtils.isEmpty(jsonObject.getString("tel"))){
                        tvMobile.setText(jsonObject.getString("tel"));
                    }else if(!TextUtils.isEmpty(order.getMobile())){
                        tvMobile.setText(order.getMobile());
                    }

                    if(!TextUtils.isEmpty(jsonObject.getString("address"))) {
                        tvAddress.setText(jsonObject.getString("address"));
                    }else if(!TextUtils.isEmpty(order.getAddress())){
                        tvAddress.setText(order.getAddress());
                    }
                    // A present, non-null postage is shown as-is after the currency sign;
                    // otherwise 0.00 is shown.
                    if (jsonObject.has("postage")&&!jsonObject.isNull("postage")) {
                        tvDeliverMoney.setText("￥" + jsonObject.getString("postage"));
                    } else {
                        tvDeliverMoney.setText("￥0.00");
                    }
                } else {
                    tvName.setText(order.getLinkman());
                    tvMobile.setText(order.getMobile());
                    tvAddress.setText(order.getAddress());

                    tvDeliverMoney.setText("￥0.00");
                }
            }

            // The amount is formatted by NumberUtils.get2Str and followed by the pay type name in
            // parentheses.
            tvOrderMoney.setText("￥" + NumberUtils.get2Str(order.getTotalAmount()) + "(" + order.getPayTypeName() + ")");

            if (order.getOrderRemark() == null || order.getOrderRemark().equals("")) {
                tvRemark.setText(getResources().getString(R.string.beizhu) + getResources().getString(R.string.zanwu));
            } else {
                tvRemark.setText(getResources().getString(R.string.beizhu) + order.getOrderRemark());
            }
            // Shows the number of entries in the goods list, not a sum of quantities.
            tvGoodsCount.setText(this.orderDetails.getGoods().size() + "");
            tvCouponMoney.setText("-￥" + order.getDeduct());

            // Reset before summing because this method runs again on every reload. For example,
            // goods moneys 3.5 and 6.5 give 10.0, which is passed on as the string "10.0".
            totalGoodsMoney = 0;
            for (int i = 0; i < this.orderDetails.getGoods().size(); i++) {
                totalGoodsMoney = totalGoodsMoney + this.orderDetails.getGoods().get(i).getMoney();
            }

            tvAllGoodsMoney.setText("￥" + NumberUtils.get2Str(totalGoodsMoney + ""));
            tvOrderPayType.setText(order.getPayTypeName());
            // Uses the first third-party record's pay_sn; with no records, the previous text
            // stays.
            if (this.orderDetails.getThirdInfo() != null && this.orderDetails.getThirdInfo().size() > 0) {
                tvOrderPaySn.setText(this.orderDetails.getThirdInfo().get(0).getPay_sn());
            }

        } catch (Exception e) {
            LogUtils.e("异常信息： " + e.toString());
        }
    }

    @Override
    public void onConfirmOrderSuccess() {
        // Reloads so the state label and buttons follow the changed order, then notifies EventBus
        // subscribers.
        presenter.getOrderDetails(orderId);
        EventBus.getDefault().post(new NoticeMessage(getResources().getString(R.string.querendingdanchenggong)));
    }

    @Override
    public void onCompleteOrderSuccess() {
        presenter.getOrderDetails(orderId);
        EventBus.getDefault().post(new NoticeMessage(getResources().getString(R.string.querendingdanchenggong)));
    }

    @Override
    public void onCancleOrderSuccess() {
        presenter.getOrderDetails(orderId);
        EventBus.getDefault().post(new NoticeMessage(getResources().getString(R.string.quxiaodingdanchenggong)));
    }

    @Override
    public void onConfirmRefundSuccess() {
        // Hides the action row at once, before the reload arrives.
        linTakeBtn.setVisibility(View.GONE);
        presenter.getOrderDetails(orderId);
        EventBus.getDefault().post(new NoticeMessage(getResources().getString(R.string.querentuikuanchenggong)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If MainActivity is not in the stack, as when opened from a push, closing this screen
        // starts it in a new task instead of leaving the app. Not on a configuration change, nor
        // when the screen went to login instead (no order id was read then).
        if (isFinishing() && orderId != null && !ActivityStack.isActivityExist(MainActivity.class)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * The confirm button parses orderId with Integer.valueOf, so the id must be a decimal integer
     * string or the click throws NumberFormatException. Cancel runs an empty handler.
     */
    public void onConfirmOrder() {
        CommonDialog commonDialog = new CommonDialog(this).builder();
        commonDialog.setTitle(getResources().getString(R.string.querentishi))
                .setMessage(getResources().getString(R.string.shifouquerendingdan))
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.queren), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.confirmOrder(Integer.valueOf(orderId), "", 0);
                    }
                })
                .show();

    }

    /**
     * The money argument only appears in the dialog message; the presenter receives the orderId
     * string as-is.
     */
    public void onConfirRefundOrder(String money) {
        CommonDialog commonDialog = new CommonDialog(this).builder();
        commonDialog.setTitle(getResources().getString(R.string.quxiaotishi))
                .setMessage("确认退款后，不可返回！\n退款金额：" + money)
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.querentuikuan), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.confirmRefundOrder(orderId);
                    }
                })
                .show();

    }


    /**
     * Like onConfirmOrder, this parses orderId as an int when the confirm button is pressed, and
     * onCompleteOrderSuccess reloads afterwards.
     */
    public void onCompleteOrder() {
        CommonDialog commonDialog = new CommonDialog(this).builder();
        commonDialog.setTitle(getResources().getString(R.string.wanchengtishi))
                .setMessage("会员已申请退单，确认完成\n将不可退款!")
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.queren), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.completeOrder(Integer.valueOf(orderId));
                    }
                })
                .show();

    }
}
