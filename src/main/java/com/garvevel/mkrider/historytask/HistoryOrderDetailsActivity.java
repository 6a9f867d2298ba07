/*
 * Shows one past order's details, goods and remark, and lets the rider dial the store. The order
 * id arrives in the intent extra "OrderId". OrderPresenter first loads the order details, whose
 * response fills the header views through setOrderDetailsData and setOrderData. Only then is the
 * goods and remark request sent, answered by setDistributionDetailsData. Each parse step catches
 * and logs its own exceptions, leaving any views already set as they are.
 */
package com.garvevel.mkrider.historytask;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mkrider.adapter.SalesGoodsAdapter;
import com.garvevel.mkrider.bean.Order;
import com.garvevel.mkrider.bean.OrderDetail;
import com.garvevel.mkrider.bean.OrderGoods;
import com.garvevel.mkrider.ridermain.presenter.OrderPresenter;
import com.garvevel.mkrider.ridermain.view.OrderView;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史任务单详情
 */
public class HistoryOrderDetailsActivity extends BaseActivity implements View.OnClickListener, OrderView {
    TitleBarView titleBar;
    RecyclerView goodsList;
    TextView todayOrderNumView;
    TextView requireTimeView;
    TextView pickUpTimeView;
    TextView finishTimeView;
    TextView storeAddressView;
    TextView userAddressView;
    TextView distributionPriceView;
    TextView totalPriceView;
    TextView orderNumView;
    TextView expectTimeView;
    TextView remarkView;
    TextView baseDistributionPriceView;
    Button callStoreButton;
    OrderPresenter presenter;
    String orderId;
    /**
     * Set from the first response and null until then, which onClick checks before dialing.
     */
    Order order;
    /**
     * Set from the second response's "Order" array; it keeps its previous value when that array is
     * empty.
     */
    OrderDetail orderDetail;
    /**
     * Shared with goodsAdapter, so it is refilled in place.
     */
    List<OrderGoods> goods = new ArrayList<>();
    SalesGoodsAdapter goodsAdapter;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rider_history_order_details);
        // initViews must run first, because initData configures goodsList and the presenter's
        // responses write to the text views.
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titbar);
        goodsList = (RecyclerView) findViewById(R.id.recy_sale_list);
        todayOrderNumView = (TextView) findViewById(R.id.tv_today_order_num);
        requireTimeView = (TextView) findViewById(R.id.tv_require_time);
        pickUpTimeView = (TextView) findViewById(R.id.tv_pick_up_time);
        finishTimeView = (TextView) findViewById(R.id.tv_time_finsh);
        storeAddressView = (TextView) findViewById(R.id.tv_store_address);
        userAddressView = (TextView) findViewById(R.id.tv_user_address);
        distributionPriceView = (TextView) findViewById(R.id.tv_distribution_price);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        expectTimeView = (TextView) findViewById(R.id.tv_expect_time);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        baseDistributionPriceView = (TextView) findViewById(R.id.tv_base_distribution_price);
        callStoreButton = (Button) findViewById(R.id.btn_call_store);
        callStoreButton.setOnClickListener(this);
    }

    private void initData() {
        orderId = getIntent().getStringExtra("OrderId");
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new SalesGoodsAdapter(this, goods);
        goodsList.setAdapter(goodsAdapter);
        presenter = new OrderPresenter(this);
        // Starts the request chain; the goods request is sent from setOrderDetailsData, not from
        // here.
        presenter.getOrderDetails(orderId);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.btn_call_store:
                    // Dialing needs the order from the first response and a non-empty phone.
                    // Before the order loads, or when it has no phone, an error tip with the
                    // zanwushangjiadianhua string appears instead.
                    if (order!=null && !TextUtils.isEmpty(order.getPhone()))
                        CommonUtil.dialPhoneNumber(this, order.getPhone());
                    else showErrorMsg(getResources().getString(R.string.zanwushangjiadianhua));
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void setOrderDetailsData(String orderMsg) {
        try {
            JSONObject object = new JSONObject(orderMsg);
            JSONArray array = object.getJSONArray("data");
            // Only the first element of "data" is used. An empty array leaves order unset, but the
            // goods request below is still sent.
            if (array.length()>0){
                order = JSON.parseObject(array.get(0).toString(), Order.class);
                setOrderData();
            }
            // Reached only if the details parse got this far; if "data" is missing, getJSONArray
            // throws and this second request is never sent.
            presenter.getDistributionDetails(orderId);//商品列表和备注
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void setDistributionDetailsData(String goodsMsg) {
        try {
            goods.clear();
            JSONObject object = new JSONObject(goodsMsg);
            // Both the "Goods" and "Order" keys are required. A missing one throws, leaving goods
            // cleared and the remark text unchanged.
            JSONArray array = object.getJSONArray("Goods");
            goods.addAll(JSON.parseArray(array.toString(), OrderGoods.class));
            JSONArray orderArray = object.getJSONArray("Order");
            if (orderArray.length()>0){
                orderDetail = JSON.parseObject(orderArray.get(0).toString(), OrderDetail.class);
            }
            if (goods.size()>0){
                goodsAdapter.notifyDataSetChanged();
            }
            // Falls back to the zanwu string when no detail object was parsed or its remark is
            // empty.
            if (orderDetail!=null && !TextUtils.isEmpty(orderDetail.getOrderRemark()))
                remarkView.setText(orderDetail.getOrderRemark());
            else remarkView.setText(getResources().getString(R.string.zanwu));
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void upDataOrderState() {

    }

    public void setOrderData() {
        // A failure partway through, such as malformed receiver_info, leaves the earlier views
        // filled and the later ones unset.
        try {
            if (order!=null){
                // For example, a today order number of 12 shows as "#12".
                todayOrderNumView.setText("#"+order.getTodayOrderNum());
                pickUpTimeView.setText(DateUtils.parseMmDdHhMmSs(order.getTake_time()));
                finishTimeView.setText(DateUtils.parseMmDdHhMmSs(order.getFinish_time()));
                storeAddressView.setText(""+order.getStore_name());
                // receiver_info is itself a JSON string. optString returns an empty value for a
                // missing "address", in which case userAddressView keeps its previous text.
                if (!TextUtils.isEmpty(order.getReceiver_info())){
                    JSONObject object = new JSONObject(order.getReceiver_info());
                    if (!TextUtils.isEmpty(object.optString("address")))
                        userAddressView.setText(object.optString("address"));
                }
                // Postage and total are formatted by NumberUtils.get2Str and prefixed with ￥; the
                // base distribution view below shows the same postage value.
                distributionPriceView.setText("￥"+ NumberUtils.get2Str(order.getPostage()));
                totalPriceView.setText("￥"+ NumberUtils.get2Str(order.getTotal_amount()));
                orderNumView.setText(order.getOrder_num());
                // Both the expected time and the required-delivery text are derived from add_time;
                // the latter is prefixed with the yaoqiusongda string.
                expectTimeView.setText(DateUtil.getExpectTimeAll(order.getAdd_time()));
                requireTimeView.setText(getResources().getString(R.string.yaoqiusongda)+DateUtil.getExpectMmDdHhMmSsTime(order.getAdd_time()));
                baseDistributionPriceView.setText("￥"+ NumberUtils.get2Str(order.getPostage()));
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Checks for a null or already hidden dialog, so it can be called even when no dialog was
        // shown.
        if (loadingDialog!= null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        // Error tips are anchored to the title bar on this screen.
        new ErrorTip(titleBar, errorMsg);
    }
}
