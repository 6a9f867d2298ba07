/*
 * Shows the details of one goods stock-in record and lets the user void it. onCreate reads the
 * record id and an optional goods list from the intent, then asks the presenter to load the
 * record; the outcome comes back through the RukuDetailView methods implemented below.
 * setRukuDetails parses the JSON reply, fills the header fields, copies goods images from the
 * intent list onto the detail rows, and switches between the voided and active layouts on check
 * status 7. A successful void updates the same views locally and sets result code 102 for the
 * caller.
 */
package com.garvevel.activity.goods.ruku;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.adapter.RuKuDetailAdapter;
import com.garvevel.activity.goods.bean.BatchListBean;
import com.garvevel.activity.goods.bean.RuKuDetailorderBean;
import com.garvevel.activity.goods.ruku.presenter.RukuDetailPresenter;
import com.garvevel.activity.goods.ruku.view.RukuDetailView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import java.util.Date;
import java.util.List;

/**
 * Describe:    功能描述：商品入库详情
 */

public class RuKuDetailsActivity extends BaseActivity implements RukuDetailView {

    TitleBarView titleBar;
    TextView supplierText;
    TextView batchText;
    TextView addDateText;
    TextView remarkText;
    TextView countText;
    TextView moneyText;
    TextView takeUserText;
    TextView takeTimeText;
    LinearLayout rukuSnLayout;
    EditText rukuSnEdit;
    TextViewFont stateText;
    TextView toVoidUserText;
    TextView toVoidTime;
    LinearLayout toVoidUserLayout;
    LinearLayout toVoidTimeLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RuKuDetailAdapter adapter;

    LoadingDialog loadingDialog;
    RukuDetailPresenter presenter;
    RuKuDetailorderBean detailOrder;  //订单详情实体类
    String ruKuId;
    /**
     * Goods list passed in under the "goods" extra; it is used only as a source of goods images
     * and may be null.
     */
    List<BatchListBean.DetailsBean> batchDetails;
    /**
     * Set to true once a void succeeds during this screen's lifetime.
     */
    boolean obsoleted;  //是否作废

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ruku_details);
        initViews();
        ruKuId = getIntent().getStringExtra("ruKuId");
        // Unchecked cast of the serializable extra; if the extra is absent this is null and the
        // image merge in setRukuDetails is skipped.
        batchDetails = (List<BatchListBean.DetailsBean>) getIntent().getSerializableExtra("goods");
        // presenter is created inside initViews, so initViews must run before this call.
        presenter.getRukuDetails(ruKuId);
    }

    private void initViews() {
        // Created first because the title-bar listener below calls into it.
        presenter = new RukuDetailPresenter(this);
        titleBar = findViewById(R.id.titleBar);
        supplierText = findViewById(R.id.tv_supplier);
        addDateText = findViewById(R.id.tv_add_date);
        batchText = findViewById(R.id.tv_batch);
        remarkText = findViewById(R.id.tv_remark);
        countText = findViewById(R.id.tv_ruku_count);
        moneyText = findViewById(R.id.tv_ruku_money);
        takeUserText = findViewById(R.id.tv_take_user);
        rukuSnLayout = findViewById(R.id.ll_ruku_sn);
        rukuSnEdit = findViewById(R.id.et_rukuSn);
        // The field is for display only, so input is turned off.
        rukuSnEdit.setEnabled(false);
        takeTimeText = findViewById(R.id.tv_takeTime);
        toVoidUserText = findViewById(R.id.tv_toVoid_user);
        toVoidTime = findViewById(R.id.tv_toVoid_Time);
        toVoidUserLayout = findViewById(R.id.lin_toVoidUser);
        toVoidTimeLayout = findViewById(R.id.lin_toVoidTime);
        stateText = findViewById(R.id.tv_ruku_state);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.background_color)));
        adapter = new RuKuDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        // The list is read-only here, so rows show no delete control.
        adapter.setShowDelete(false);
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the presenter to set this record to status 7, the same value setRukuDetails
                // treats as voided, with a fixed reason text.
                presenter.setSupState(ruKuId, 7, "没有足够的库存");
            }
        });
    }

    @Override
    public void showLoading() {
        // A new dialog is built on each call; hideLoading dismisses only the one referenced last.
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
        // The tip is anchored to the supplier text view.
        new ErrorTip(supplierText, msg);
    }

    @Override
    public void setRukuDetails(String object) {
        // A null or empty reply leaves the screen as it is.
        if (!TextUtils.isEmpty(object)) {

            // Any exception while parsing or filling views, such as missing data or a bill time
            // shorter than 10 characters, ends in one generic error tip. Fields already set before
            // the failure keep their new values.
            try {
                detailOrder = GsonUtils.parseJsonWithGson(object, RuKuDetailorderBean.class);
                supplierText.setText(detailOrder.getData().getOut_warehouse_name());
                batchText.setText(detailOrder.getData().getBill_number());
                // Keeps only the first 10 characters, so a value like "yyyy-MM-dd HH:mm:ss" shows
                // just its date part.
                addDateText.setText(detailOrder.getData().getBill_time().substring(0, 10));
                remarkText.setText(detailOrder.getData().getBill_remark());
                countText.setText(String.valueOf(detailOrder.getData().getGoods_count()));
                moneyText.setText(String.valueOf(NumberUtils.get2Str(detailOrder.getData().getTotal_price())));
                // An empty sponsor name falls back to the user_boss string.
                if (!TextUtils.isEmpty(detailOrder.getData().getSponsor_user_name())) {
                    takeUserText.setText(detailOrder.getData().getSponsor_user_name());
                } else {
                    takeUserText.setText(getResources().getString(R.string.user_boss));
                }
                // Without an add time the view keeps whatever text the layout gave it.
                if (!TextUtils.isEmpty(detailOrder.getData().getAdd_time())) {
                    takeTimeText.setText(detailOrder.getData().getAdd_time());
                }
                if (batchDetails != null && batchDetails.size() > 0) {
                    // copy goods images from the batch list onto the matching detail rows
                    for (BatchListBean.DetailsBean detailsBean : batchDetails) {
                        // For each item from the intent, scans the detail rows for the first one
                        // with the same bill_id and copies its image there. The break stops after
                        // that first match, so a later row with the same bill_id gets no image
                        // from this item.
                        for (RuKuDetailorderBean.DataBean.DetailsBean details : detailOrder.getData().getDetails()) {
                            if (detailsBean.getBill_id() == details.getBill_id()) {
                                details.setGoods_img(detailsBean.getGoods_img());
                                break;
                            }
                        }
                    }
                }
                // Handed over only after the merge so the rows draw with the copied images.
                adapter.setGoodsList(detailOrder.getData().getDetails());
                adapter.notifyDataSetChanged();

                // Status 7 means voided: show the state badge and the voider rows, and blank the
                // right title text so the void action is no longer offered.
                if (detailOrder.getData().getCheck_status() == 7) {
                    stateText.setVisibility(View.VISIBLE);
                    titleBar.setRightText("");
                    toVoidUserLayout.setVisibility(View.VISIBLE);
                    toVoidTimeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(detailOrder.getData().getCheck_time())) {
                        toVoidTime.setText(detailOrder.getData().getCheck_time());
                    } else {
                        // Without a check time, the void time falls back to the formatted add
                        // time.
                        toVoidTime.setText(DateUtils.getTimeFormat(detailOrder.getData().getAdd_time()));
                    }
                    if (!TextUtils.isEmpty(detailOrder.getData().getCheck_user_name())) {
                        toVoidUserText.setText(detailOrder.getData().getCheck_user_name());
                    } else {
                        toVoidUserText.setText(getResources().getString(R.string.user_boss));
                    }
                } else {
                    // Any other status hides the voided views and shows the void action text.
                    stateText.setVisibility(View.GONE);
                    titleBar.setRightText(getResources().getString(R.string.zuofei));
                    toVoidUserLayout.setVisibility(View.GONE);
                    toVoidTimeLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                showErrorMsg("入库详情加载失败");
            }
        }
    }

    @Override
    public void setObsoleteSuc() {
        // Repeats the status-7 layout locally instead of reloading the record; the voider is the
        // stored "employeeName" and the time is now.
        titleBar.setRightText("");
        stateText.setVisibility(View.VISIBLE);
        obsoleted = true;
        toVoidUserLayout.setVisibility(View.VISIBLE);
        toVoidTimeLayout.setVisibility(View.VISIBLE);
        toVoidUserText.setText(PreferenceStore.getInstance().getString("employeeName"));
        toVoidTime.setText(DateUtils.dateFormat.format(new Date()));
        // Result code 102 lets the opening screen know the record was voided.
        setResult(102);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties and drops the list that came from the intent when the screen is destroyed.
        if (batchDetails != null) {
            batchDetails.clear();
            batchDetails = null;
        }
    }
}
