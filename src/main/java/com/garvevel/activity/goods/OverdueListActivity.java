/*
 * Shows near-expiry goods for one warehouse at a time, with a toggleable warehouse list laid over
 * a pull-to-refresh goods list. Creation asks WarehousePresenter for warehouses, and the first
 * non-empty reply names and loads the first one. Picking another warehouse clears the list and
 * loads its page 1. Pull-down and pull-up share page, isRefreshing and isLoadingMore with
 * getGoodsData, which replaces the list after a refresh, appends otherwise, and stops whichever
 * indicator was running. Tapping an item opens the goods details for its id.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.adapter.WarehouseAdapter;
import com.garvevel.activity.goods.bean.OverdueListBean;
import com.garvevel.activity.goods.bean.WarehouseBean;
import com.garvevel.activity.goods.callback.GoodsWarehouseView;
import com.garvevel.activity.goods.presenter.WarehousePresenter;
import com.garvevel.adapter.OverdueAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 临期商品列表
 */
public class OverdueListActivity extends BaseActivity implements View.OnClickListener, GoodsWarehouseView, OnItemClickListener {

    private RelativeLayout titleLayout;
    private TextView warehouseNameText;
    private LinearLayout selectTagLayout;
    private RecyclerView warehouseRecycle; // 仓库列表
    XRefreshView refreshView;
    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    LoadingDialog loadingDialog;
    /**
     * These flags record which gesture started the current request, so getGoodsData knows whether
     * to clear the list and which indicator to stop.
     */
    boolean isRefreshing;
    boolean isLoadingMore;
    Button reloadButton;

    /**
     * 1-based page of the goods request. It is reset to 1 on refresh and on warehouse pick, and
     * incremented on load-more.
     */
    int page = 1;
    int selectedWarehouseIndex = 0; // 仓库选中的索引
    /**
     * Its parity toggles the warehouse list: each tap on the tag button increments it, and an even
     * value shows the list. Starting at -1, the first tap gives 0 and shows it. Picking a
     * warehouse also increments it, so the next tap shows the list again.
     */
    int tagClickCount = -1; // 标签点击的次数
    List<WarehouseBean.DataBean> warehouses = new ArrayList<>(); // 仓库列表
    /**
     * Stays true until the first non-empty warehouse reply has loaded goods for warehouse 0.
     */
    boolean needInitWarehouse = true; // 判断是否需要初始化仓库

    List<OverdueListBean.DataBean> overdueList = new ArrayList<>(); // 商品列表

    private WarehousePresenter goodsPresenter; // 获取仓库和商品数据
    private WarehouseAdapter warehouseAdapter; // 仓库适配器
    private OverdueAdapter overdueAdapter; // 商品列表适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        initViews();
        initPresenterAndAdapters();
    }

    /**
     * 初始化p层和适配器
     */
    private void initPresenterAndAdapters() {
        goodsPresenter = new WarehousePresenter(this);
        goodsPresenter.getWarehouse(1);

        warehouseAdapter = new WarehouseAdapter(this);
        warehouseRecycle.setAdapter(warehouseAdapter);
        warehouseAdapter.setListener(new WarehouseAdapter.OnWarehouseClickListener() {
            @Override
            public void onClick(int position) {
                // 数据清空
                if (overdueList != null && overdueList.size() > 0) {
                    overdueList.clear();
                    overdueAdapter.notifyDataSetChanged();
                }

                // 加载数据
                selectedWarehouseIndex = position;
                // Page 1 of the chosen warehouse. The list was cleared above, so an appending
                // reply starts from empty.
                page = 1;
                warehouseNameText.setText(warehouses.get(selectedWarehouseIndex).getWarehouse_name());
                warehouseRecycle.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                tagClickCount++;
                goodsPresenter.getGoodListData(page, warehouses.get(selectedWarehouseIndex).getWarehouse_id());
            }
        });

        // 初始化商品列表适配器
        overdueAdapter = new OverdueAdapter(this);
        recyclerView.setAdapter(overdueAdapter);
        overdueAdapter.setOnItemClickListener(this);
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.titleBar);
        findViewById(R.id.lin_back).setOnClickListener(this);
        selectTagLayout = (LinearLayout) findViewById(R.id.lin_select_tag); // 筛选标签
        selectTagLayout.setOnClickListener(this);
        warehouseNameText = (TextView) findViewById(R.id.tv_tag_type);

        warehouseRecycle = (RecyclerView) findViewById(R.id.warehouse_recycle);
        warehouseRecycle.setLayoutManager(new LinearLayoutManager(this));

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        //设置是否可以下拉刷新
        refreshView.setPullRefreshEnable(true);
        //设置是否可以上拉加载
        refreshView.setPullLoadEnable(true);
        // The empty view is on from the start, until a reply with a positive count turns it off.
        refreshView.enableEmptyView(true);
        initEmptyView();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefreshing = true; // 下拉刷新
                isLoadingMore = false;
                page = 1;
                // With no warehouses loaded, a refresh stops its indicator at once instead of
                // sending a request.
                if (warehouses != null && warehouses.size() > 0)
                    goodsPresenter.getGoodListData(page, warehouses.get(selectedWarehouseIndex).getWarehouse_id());
                else
                    refreshView.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isPullUp) {
                super.onLoadMore(isPullUp);
                isLoadingMore = true; // 上拉加载
                isRefreshing = false;
                // The page advances before the request, so the first load-more asks for page 2.
                page++;
                if (warehouses != null && warehouses.size() > 0)
                    goodsPresenter.getGoodListData(page, warehouses.get(selectedWarehouseIndex).getWarehouse_id());
            }
        });
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        new ErrorTip(titleLayout, errorMsg);
    }

    /**
     * 初始化空视图
     */
    private void initEmptyView() {
        View view = View.inflate(this, R.layout.view_empty, null);
        reloadButton = (Button) view.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(view);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button runs the same onRefresh path as a pull-down.
                refreshView.startRefresh();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // position indexes overdueList directly, the list that getGoodsData passes to the adapter.
        if (overdueList != null && overdueList.size() > 0) {
            Intent intent = new Intent(OverdueListActivity.this, GoodsDetailsNewActivity.class);
            intent.putExtra("goodsId", overdueList.get(position).getGoods_id());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // overdueList becomes null here, and getGoodsData returns early on null, so a reply that
        // arrives after destruction is dropped.
        if (overdueList != null) {
            overdueList.clear();
            overdueList = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.lin_select_tag: // 筛选按钮
                // Shows the warehouse list on even counts and the goods list on odd counts; see
                // tagClickCount.
                tagClickCount++;
                if (tagClickCount % 2 == 0) { // 偶数次
                    warehouseRecycle.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                } else {
                    warehouseRecycle.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void getWarehouse(String data) {
        // Every successful reply is appended to warehouses. Only the first non-empty one selects
        // warehouse 0 and loads its first page.
        WarehouseBean warehouseBean = GsonUtils.parseJsonWithGson(data, WarehouseBean.class);
        if (warehouseBean.isSuccess() && warehouseBean != null) {
            // 仓库列表
            warehouses.addAll(warehouseBean.getData());
            if (warehouses.size() > 0 && needInitWarehouse && warehouses != null) { // 判断是否需要初始化
                // 数据
                warehouseNameText.setText(warehouses.get(0).getWarehouse_name());
                goodsPresenter.getGoodListData(page, warehouses.get(0).getWarehouse_id());
                needInitWarehouse = false;
            }
            warehouseAdapter.setData(warehouses);
            warehouseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGoodsData(String data) {
        if (overdueList == null) return;
        OverdueListBean overdueListBean = GsonUtils.parseJsonWithGson(data, OverdueListBean.class);
        if (overdueListBean.isSuccess()) {
            // A count of zero or less shows the empty view and leaves the current list and adapter
            // untouched.
            if (overdueListBean != null && overdueListBean.getCount() > 0) {
                refreshView.enableEmptyView(false);
                // A refresh replaces the list. Load-more and plain loads append.
                if (overdueList != null && isRefreshing) overdueList.clear();
                overdueList.addAll(overdueListBean.getData());
                overdueAdapter.setOverdueList(overdueList);
                overdueAdapter.notifyDataSetChanged();
            } else { // 数据为空
                refreshView.enableEmptyView(true);
            }
        }

        // Indicators are stopped whether or not the reply succeeded, so a gesture never keeps
        // spinning after a response.
        if (isRefreshing)
            refreshView.stopRefresh();
        if (isLoadingMore)
            refreshView.stopLoadMore();
    }
}
