/*
 * Shows one delivery order to a rider and lets them confirm pickup or delivery, or call the store
 * or the customer. The order id comes either from the launch Intent or from a push notification's
 * custom content. OrderPresenter fetches the order, and its callbacks run setOrderDetailsData and
 * then setDistributionDetailsData, which fill the header fields and then the goods list. The
 * confirm button opens a dialog whose action depends on the order status, and upDataOrderState
 * reacts once that update finishes. isEdited records whether the page changed anything, and finish
 * turns it into a RESULT_OK result for the caller.
 */
package com.garvevel.mk100.mkrider.ridermain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.garvevel.account.login.LoginActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mkrider.adapter.SalesGoodsAdapter;
import com.garvevel.mkrider.bean.Order;
import com.garvevel.mkrider.bean.OrderDetail;
import com.garvevel.mkrider.bean.OrderGoods;
import com.garvevel.mkrider.ridermain.RiderMainActivity;
import com.garvevel.mkrider.ridermain.presenter.OrderPresenter;
import com.garvevel.mkrider.ridermain.view.OrderView;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.DateUtil;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 骑手配送详情页
 */
public class RiderOrderDetailsActivity extends BaseActivity implements View.OnClickListener, OrderView {

    RecyclerView goodsRecycler;//商品列表
    Button confirmButton;//底部按钮
    TextView priceText;//金额
    TextView orderNumberText;//订单号
    TextView timeText;//时间
    TextView storeAddressText;//门店地址
    TextView userAddressText;//用户地址
    TextView distributionPriceText;//配送费
    TextView totalPriceText;//总价
    TextView orderNumText;//订单编号
    TextView expectTimeText;//期望时间
    TextView remarkText;//备注
    TextView baseDistributionPriceText;//基础配送费
    Button callStoreButton;//打电话--商家
    Button callUserButton;//打电话给用户
    TitleBarView titleBar;


    /**
     * Filled in place by setDistributionDetailsData; this same list object is handed to the
     * adapter in initData, so it is cleared and refilled rather than replaced.
     */
    List<OrderGoods> goods = new ArrayList<>();
    OrderPresenter presenter;//订单详情P
    SalesGoodsAdapter adapter;
    LoadingDialog loadingDialog;

    /**
     * Set once in initData and reused for every presenter request, including the reload after a
     * pickup.
     */
    String orderId;
    /**
     * Parsed from the first element of the details response's "data" array and null until the
     * first successful load, which is why every handler checks it. Its status picks the button
     * text, the confirm dialog's action and the reaction in upDataOrderState.
     */
    Order order;
    /**
     * Read only for the remark text.
     */
    OrderDetail orderDetail;
    /**
     * Built on first use and then kept, so repeated notices reuse one dialog.
     */
    private CommonDialog noticeDialog;

    /**
     * 标记本页面有没有更改过订单状态
     */
    boolean isEdited = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rider_order_details);
        initViews();
        initData();
    }

    /**
     * Pairs with the XGPushManager.onActivityStarted call made in initData.
     */
    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titbar);
        goodsRecycler = (RecyclerView) findViewById(R.id.recy_sale_list);
        priceText = (TextView) findViewById(R.id.tv_price);
        orderNumberText = (TextView)findViewById(R.id.tv_order_number);
        timeText = (TextView)findViewById(R.id.tv_time);
        storeAddressText = (TextView)findViewById(R.id.tv_store_address);
        userAddressText = (TextView)findViewById(R.id.tv_user_address);
        distributionPriceText = (TextView)findViewById(R.id.tv_distribution_price);
        totalPriceText = (TextView)findViewById(R.id.tv_total_price);
        orderNumText = (TextView)findViewById(R.id.tv_order_num);
        expectTimeText = (TextView)findViewById(R.id.tv_expect_time);
        remarkText = (TextView)findViewById(R.id.tv_remark);
        baseDistributionPriceText = (TextView)findViewById(R.id.tv_base_distribution_price);
        callStoreButton = (Button)findViewById(R.id.btn_call_store);
        callUserButton = (Button)findViewById(R.id.btn_call_user);
        callStoreButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        callUserButton.setOnClickListener(this);
    }

    /**
     * The adapter and presenter are created before any request, because the presenter callbacks
     * write into goods and refresh the adapter.
     */
    private void initData() {
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SalesGoodsAdapter(this, goods);
        goodsRecycler.setAdapter(adapter);
        presenter = new OrderPresenter(this);
        // A non-null click result is treated as a launch from a push notification; otherwise the
        // order id is read from the Intent.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            if (PreferenceStore.getInstance().isLogin()) {
                //判断是否是骑手
                if (PreferenceStore.getInstance().getEmployeeType() != 3) {
                    // Any employee type other than 3 closes the page without loading anything.
                    finish();
                    return;
                }
                // The custom content must be JSON with an orderId key. Malformed JSON or a missing
                // key throws and sends the user to RiderMainActivity, as does empty content.
                try {
                    if (!TextUtils.isEmpty(click.getCustomContent())) {
                        JSONObject object = new JSONObject(click.getCustomContent());
                        orderId = object.getString("orderId");
                        presenter.getOrderDetails(orderId);
                    } else {
                        startActivity(RiderMainActivity.class);
                        finish();
                    }
                } catch (Exception e) {
                    startActivity(RiderMainActivity.class);
                    finish();
                }
            } else {
                // A notification launch without a login goes to LoginActivity instead of loading
                // the order.
                startActivity(LoginActivity.class);
                finish();
            }
        } else {
            //从启动Intent中读取订单id
            orderId = getIntent().getStringExtra("OrderId");
            // The extra key is "OrderId"; if it is absent, getOrderDetails is called with null.
            presenter.getOrderDetails(orderId);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_confirm:
                    // Statuses 200 and 0 show different confirmation messages; any other status,
                    // or no loaded order, makes the button do nothing.
                    if (order != null && order.getStatus() == 200) {
                        showConfirmDialog(getResources().getString(R.string.cidindanquerenyishouhuo));
                    } else if (order != null && order.getStatus() == 0) {
                        showConfirmDialog(getResources().getString(R.string.cidindanquerenyisongda));
                    }
                    break;
                case R.id.btn_call_store:
                    if (order != null && !TextUtils.isEmpty(order.getPhone())) {
                        CommonUtil.dialPhoneNumber(RiderOrderDetailsActivity.this, order.getPhone());
                    } else {
                        showErrorMsg(getResources().getString(R.string.zanwushangjiadianhua));
                    }
                    break;
                case R.id.btn_call_user:
                    // receiver_info is a JSON string. A missing "tel" key throws and is only
                    // logged by the catch below, while an empty tel does nothing and shows no tip.
                    if (order != null && !TextUtils.isEmpty(order.getReceiver_info())) {
                        JSONObject object = new JSONObject(order.getReceiver_info());
                        if (!TextUtils.isEmpty(object.getString("tel")))
                            CommonUtil.dialPhoneNumber(RiderOrderDetailsActivity.this, object.getString("tel"));
                    } else {
                        showErrorMsg(getResources().getString(R.string.zanwuyonghudianhua));
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling a click is only logged; the user sees no message.
            LogUtils.e("异常=" + e);
        }


    }

    @Override
    public void setOrderDetailsData(String orderDetails) {
        try {
            JSONObject object = new JSONObject(orderDetails);
            // A count of zero or less stops here with the notice dialog, and the goods request is
            // skipped.
            if (object.getInt("count") <= 0) {
                showNoticeDialog(getResources().getString(R.string.cidingdanyibeiqitaqishouqiangzou));
            } else {
                //订单详情数据
                if (object.getJSONArray("data").length() > 0) {
                    order = JSON.parseObject(object.getJSONArray("data").get(0).toString(), Order.class);
                    setOrderData();
                }
                //获取商品列表
                presenter.getDistributionDetails(orderId);
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void setDistributionDetailsData(String distributionDetails) {
        try {
            // Cleared first so a reload does not append duplicates. If parsing throws after this,
            // the list stays empty.
            goods.clear();
            JSONObject object = new JSONObject(distributionDetails);
            goods.addAll(JSON.parseArray(object.getJSONArray("Goods").toString(), OrderGoods.class));
            // Only the first element is used; an empty array keeps the previous orderDetail.
            if (object.getJSONArray("Order").length() > 0)
                orderDetail = JSON.parseObject(object.getJSONArray("Order").get(0).toString(), OrderDetail.class);
            if (goods.size() > 0) {
                adapter.notifyDataSetChanged();
            }
            if (orderDetail != null && !TextUtils.isEmpty(orderDetail.getOrderRemark())) {
                remarkText.setText(orderDetail.getOrderRemark());
            } else {
                remarkText.setText(getResources().getString(R.string.zanwu));
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void upDataOrderState() {
        isEdited = true;
        // order still holds the status from before the update. After a pickup (200) the details
        // are reloaded, and the new status relabels the button. After a delivery (0) the page
        // closes, and isEdited makes finish return RESULT_OK.
        if (order != null && order.getStatus() == 200) {
            presenter.getOrderDetails(orderId);
        } else if (order != null && order.getStatus() == 0) {
            showToast(getResources().getString(R.string.querenchenggong));
            finish();
        }
    }

    /**
     * Fills every header field from order. If receiver_info is not valid JSON, the exception is
     * logged and the fields after the address stay unfilled.
     */
    public void setOrderData() {
        try {
            if (order != null) {
                //底部订单信息布局数据填充
                if (order.getStatus() == 200) {
                    confirmButton.setText(getResources().getString(R.string.querenquhuo));
                } else if (order != null && order.getStatus() == 0) {
                    confirmButton.setText(getResources().getString(R.string.querensongda));
                } else if (order.getStatus() == 1) {
                    confirmButton.setVisibility(View.GONE);
                }


                // The price, the delivery fee and the base delivery fee all show the postage,
                // formatted by NumberUtils.get2Str and prefixed with ￥.
                priceText.setText("￥" + NumberUtils.get2Str(order.getPostage()));
                timeText.setText(DateUtil.getExpectTime(order.getAdd_time()));
                storeAddressText.setText("" + order.getStore_name());
                // The daily order number is shown only when the store name is non-empty.
                if (!TextUtils.isEmpty(order.getStore_name())) {
                    orderNumberText.setText("#" + order.getTodayOrderNum());
                }
                //填充用户地址
                if (!TextUtils.isEmpty(order.getReceiver_info())) {
                    JSONObject object = new JSONObject(order.getReceiver_info());
                    // optString returns "" for a missing key, so a missing address leaves the
                    // field unchanged.
                    if (!TextUtils.isEmpty(object.optString("address")))
                        userAddressText.setText(object.optString("address"));
                }
                distributionPriceText.setText("￥" + NumberUtils.get2Str(order.getPostage()));
                totalPriceText.setText("￥" + NumberUtils.get2Str(order.getTotal_amount()));
                orderNumText.setText(order.getOrder_num());
                // Both the header time and this expected time come from add_time, formatted by two
                // different DateUtil methods.
                expectTimeText.setText(DateUtil.getExpectTimeAll(order.getAdd_time()));
                baseDistributionPriceText.setText("￥" + NumberUtils.get2Str(order.getPostage()));
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }


    @Override
    public void finish() {
        // The result is set only when this page changed an order's status or the notice dialog was
        // confirmed; set when finishing, since a result set in onDestroy would reach no one.
        if (isEdited) {
            Intent intent = new Intent();
            intent.putExtra("isEdit", true);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * The status is checked again when the positive button is tapped, so the action follows
     * whatever order is loaded at that moment. Status 200 calls takeOrder, and status 0 calls
     * updataTaskState with the order's map id.
     */
    private void showConfirmDialog(String msg) {
        new CommonDialog(this)
                .builder()
                .setTitle(getResources().getString(R.string.tishi))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.queren), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (order != null && order.getStatus() == 200) {
                                presenter.takeOrder(orderId);
                            } else if (order != null && order.getStatus() == 0) {
                                presenter.updataTaskState(orderId, order.getMap_id());
                            }
                        } catch (Exception e) {
                            LogUtils.e("异常");
                        }

                    }
                })
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    // The cancel handler does nothing of its own.
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }


    /**
     * Used when the order count comes back as zero. Confirming marks the page as edited before
     * finishing, so the caller still receives the isEdit result.
     */
    private void showNoticeDialog(String msg) {
        if (noticeDialog == null) {
            noticeDialog = new CommonDialog(this).builder()
                    .setMessage(msg).setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isEdited = true;
                            finish();
                        }
                    });
            noticeDialog.show();
        } else {
            // Later notices only replace the message on the existing dialog and show it again.
            noticeDialog.setMessage(msg).show();
        }
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The guard makes hideLoading harmless before any showLoading or after the dialog has
        // already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // Error tips are attached to the title bar.
        new ErrorTip(titleBar, msg);
    }
}
