/*
 * Shows the ShowGoodsList.DataBean product passed in the "goods" extra and stores it under
 * "currentList" as soon as the page opens. Batches load through BatchPresenter, which reports back
 * via the BatchDataView callbacks, and are shown in BatchAdapter. No batch is pre-checked and bind
 * has no click throttle. Cancel unchecks every batch. Bind moves the product to the end of the
 * "HistortList" history, then posts a ShowGoodsWithBatch and a MessageBean and closes if a batch
 * is checked, or shows an error otherwise.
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
import com.garvevel.activity.goods.bean.MessageBean;
import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.activity.goods.bean.ShowGoodsWithBatch;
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
import com.garvevel.utils.GoodsHistoryStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签绑定--批次列表页面
 */
public class BatchNewListActivity extends BaseActivity implements View.OnClickListener, BatchDataView {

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
    ShowGoodsList.DataBean goods;
    List<BatchBean> batchList = new ArrayList<>();
    /**
     * Holds only the intent product. It is saved as "currentList" on open and appended to the
     * history on bind.
     */
    List<ShowGoodsList.DataBean> selectedGoods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_batch_list);

        initViews();
    }

    private void initViews() {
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

        // The extra must be present, because its getters and the store call below would fail on
        // null.
        goods = (ShowGoodsList.DataBean) getIntent().getSerializableExtra("goods");

        selectedGoods.add(goods);
        //存入当前商品集合
        GoodsHistoryStore.putList(this, "currentList", selectedGoods);

        GlideImageLoader2.getLoadRoundImg(this, goods.getGoods_img(), goodsImage);
        goodsName.setText(goods.getGoods_name());
        goodsCode.setText(goods.getGoods_num());
        goodsPrice.setText("￥" + NumberUtils.get2Str("" + goods.getGoods_price()));

        if (goods.isUse_batch()) {
            // getGs1_num() is concatenated with "" so the presenter always receives a String.
            presenter.getBatchList(goods.getGs1_num() + "");
        } else {
            presenter.getDefaultBatch(goods.getGs1_num() + "");
        }

    }

    @Override
    public void showLoading() {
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
        new ErrorTip(goodsCode, msg);
    }

    @Override
    public void setBatchData(String data) {
        // Nothing is pre-checked here, so bind finds a batch only if the user checks one or the
        // parsed data already marks one as checked.
        batchList = GsonUtils.getObjectList(data, BatchBean.class);
        goodsAdapter.setBatchList(batchList);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                for (int i = 0; i < batchList.size(); i++) {
                    batchList.get(i).setCheck(false);
                }
                goodsAdapter.notifyDataSetChanged();
                break;
            // With no click throttle, every tap rewrites the history and, when a batch is checked,
            // posts both events again.
            case R.id.btn_bind:
                //添加到历史集合
                List list = GoodsHistoryStore.getList(this, "HistortList");
                // A non-empty history is rebuilt from the store with each element cast to
                // ShowGoodsList.DataBean, edited, and saved back. An empty or missing history is
                // replaced by the current product alone.
                if (list != null && list.size() > 0) {
                    list.clear();
                    for (int i = 0; i < GoodsHistoryStore.getList(this, "HistortList").size(); i++) {
                        list.add((ShowGoodsList.DataBean) GoodsHistoryStore.getList(BatchNewListActivity.this, "HistortList").get(i));
                    }
                    LogUtils.e("goodsList", "集合长度" + selectedGoods.size() + "---" + selectedGoods.get(0).getGoods_name());
                    //比较集合中是否包含相同的名字
                    for (int i = 0; i < list.size(); i++) {
                        if (((ShowGoodsList.DataBean) list.get(i)).getGoods_name().equals(selectedGoods.get(0).getGoods_name())) {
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

                // If several batches are checked, the last checked one in list order wins.
                BatchBean batchBean = null;
                for (int i = 0; i < batchList.size(); i++) {
                    if (batchList.get(i).isCheck()) {
                        batchBean = batchList.get(i);
                    }
                }

                // The history above is already saved even when this check fails and only the error
                // tip appears.
                if (batchBean != null) {
                    // ShowGoodsWithBatch carries the product and the chosen batch. The empty
                    // MessageBean follows, and then the page closes.
                    EventBus.getDefault().post(new ShowGoodsWithBatch(goods, batchBean));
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
