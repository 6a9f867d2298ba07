/*
 * Shows the product passed in the "goods" intent extra and loads its batches through
 * BatchPresenter, which reports back through the BatchDataView callbacks this activity implements.
 * Loaded batches are parsed into batchList, with the first one pre-checked, and handed to
 * BatchAdapter. Cancel unchecks every batch. Bind is throttled: it moves the product to the end of
 * the stored "HistortList" history, then looks for the checked batch. If one is checked, it posts
 * a GoodsWithBatch and a MessageBean on EventBus and closes; otherwise it shows an error.
 */
package com.garvevel.activity.goods.goodstag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.goods.adapter.BatchAdapter;
import com.garvevel.activity.goods.bean.BatchBean;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsWithBatch;
import com.garvevel.activity.goods.bean.MessageBean;
import com.garvevel.activity.goods.goodstag.presenter.BatchPresenter;
import com.garvevel.activity.goods.goodstag.view.BatchDataView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.utils.ClickUtils;
import com.garvevel.utils.GoodsHistoryStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签绑定--批次列表页面
 */
public class BatchListActivity extends BaseActivity implements View.OnClickListener, BatchDataView {

    ImageView goodsImage;
    TextView goodsName;
    TextView goodsPrice;
    TextView goodsCode;
    RecyclerView recyclerView;
    Button cancelButton;
    Button bindButton;
    LinearLayoutManager layoutManager;
    BatchAdapter goodsAdapter;
    BatchPresenter presenter;
    LoadingDialog loadingDialog;
    Goods goods;
    /**
     * Starts empty, so cancel or bind tapped before any data arrives loops over nothing;
     * setBatchData later replaces it.
     */
    List<BatchBean> batchList = new ArrayList<>();
    /**
     * Holds only the product from the intent, which is appended to the history on bind.
     */
    List<Goods> selectedGoods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_batch_list);

        initViews();
    }

    private void initViews() {
        // The presenter is created first because the end of this method already issues a request
        // through it.
        presenter = new BatchPresenter(this);

        goodsImage = findViewById(R.id.iv_goods_pic_batch);
        goodsName = findViewById(R.id.tv_goods_name_batch);
        goodsPrice = findViewById(R.id.tv_goods_price_batch);
        goodsCode = findViewById(R.id.tv_goods_code_batch);
        recyclerView = findViewById(R.id.recyclerView);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        bindButton = findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 30, getResources().getColor(R.color.color_batch_diver)));
        goodsAdapter = new BatchAdapter(this);
        recyclerView.setAdapter(goodsAdapter);

        // The "goods" extra must be present, because its getters are called immediately below and
        // a null would throw.
        goods = (Goods) getIntent().getSerializableExtra("goods");

        selectedGoods.add(goods);

        GlideImageLoader2.getLoadRoundImg(this, goods.getGoods_img(), goodsImage);
        goodsName.setText(goods.getGoods_name());
        goodsCode.setText(goods.getGoods_num());
        // The price is concatenated into a string, passed through NumberUtils.get2Str, and
        // prefixed with the ￥ sign.
        goodsPrice.setText("￥" + NumberUtils.get2Str("" + goods.getGoods_price()));

        // Products with use_batch set request the full batch list. Others request only a default
        // batch. Both requests are keyed by getGs1_num.
        if (goods.isUse_batch()) {
            presenter.getBatchList(goods.getGs1_num());
        } else {
            presenter.getDefaultBatch(goods.getGs1_num());
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily and reused. The isShowing check keeps overlapping requests
        // from showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // The error tip is anchored on the product code view.
        new ErrorTip(goodsCode, msg);
    }

    @Override
    public void setBatchData(String data) {
        // The first parsed batch is pre-checked, so with batches [b0, b1, b2] a bind with no user
        // choice uses b0.
        batchList = GsonUtils.getObjectList(data, BatchBean.class);
        if (batchList != null && batchList.size() > 0) {
            batchList.get(0).setCheck(true);
        }
        goodsAdapter.setBatchList(batchList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel only clears the selection and redraws the list; the page stays open.
                for (int i = 0; i < batchList.size(); i++) {
                    batchList.get(i).setCheck(false);
                }
                goodsAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_bind:
                // When ClickUtils.isClickAllowed(5000L) returns false, the tap is dropped before
                // any history write or event.
                if (!ClickUtils.isClickAllowed(5000L)) {
                    return;
                }

                //添加到历史集合
                List list = GoodsHistoryStore.getList(this, "HistortList");
                // For a non-empty history, the list is rebuilt element by element from the store,
                // cast to Goods, edited, and saved back. For an empty or missing history, the
                // current product alone is saved.
                if (list != null && list.size() > 0) {
                    list.clear();
                    for (int i = 0; i < GoodsHistoryStore.getList(this, "HistortList").size(); i++) {
                        list.add((Goods) GoodsHistoryStore.getList(BatchListActivity.this, "HistortList").get(i));
                    }
                    LogUtils.e("goodsList", "集合长度" + selectedGoods.size() + "---" + selectedGoods.get(0).getGoods_name());
                    //比较集合中是否包含相同的名字
                    for (int i = 0; i < list.size(); i++) {
                        if (((Goods) list.get(i)).getGoods_name().equals(selectedGoods.get(0).getGoods_name())) {
                            list.remove(i);
                        }
                    }
                    //添加到集合
                    if (selectedGoods != null && selectedGoods.size() > 0) {
                        list.addAll(selectedGoods);
                    }
                    GoodsHistoryStore.putList(this, "HistortList", list);
                } else {
                    GoodsHistoryStore.putList(this, "HistortList", selectedGoods);
                }

                // If several batches are checked, the last checked one in list order is used.
                BatchBean batchBean = null;
                for (int i = 0; i < batchList.size(); i++) {
                    if (batchList.get(i).isCheck()) {
                        batchBean = batchList.get(i);
                    }
                }

                // The history above is written even when no batch is checked and the error branch
                // runs.
                if (batchBean != null) {
                    // GoodsWithBatch carries the product and the chosen batch. The empty
                    // MessageBean is posted after it, and then the page closes.
                    EventBus.getDefault().post(new GoodsWithBatch(goods, batchBean));
                    EventBus.getDefault().post(new MessageBean(""));
                    finish();
                } else {
                    showErrorMsg(getResources().getString(R.string.qingxuanzepici));
                }
                break;
            default:
        }
    }
}
