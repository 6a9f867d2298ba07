/*
 * Lets the user pick a warehouse and pages through that warehouse's stock-warning goods. onCreate
 * asks WarehouseGoodsPresenter for warehouses. The first getWarehouse response names warehouse 0
 * in the header and requests its page 1. Tapping lin_select_tag switches between the warehouse
 * picker and the goods list. Choosing a warehouse resets the page, clears the goods and requests
 * that warehouse's goods. Goods arrive in getGoodsData, which clears on refresh, appends
 * otherwise, and stops the active indicator. The loading state is a LoadingDialog that is created
 * on first use.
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
import com.garvevel.activity.goods.bean.StockWarmBean;
import com.garvevel.activity.goods.bean.WarehouseBean;
import com.garvevel.activity.goods.presenter.WarehouseGoodsPresenter;
import com.garvevel.activity.goods.callback.WarehouseGoodsView;
import com.garvevel.adapter.StockWarnAdapter;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存预警
 */

public class StockWarnListActivity extends BaseActivity implements View.OnClickListener, WarehouseGoodsView, OnItemClickListener {

    private TextView warehouseNameText;
    private LinearLayout selectTagLayout;
    private RecyclerView warehouseRecycler;
    private WarehouseGoodsPresenter presenter;
    private RelativeLayout titleBar;
    private WarehouseAdapter warehouseAdapter;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    StockWarnAdapter adapter;
    LoadingDialog loadingDialog;
    /**
     * Set by the refresh listener to record which gesture the pending goods request belongs to.
     * getGoodsData reads them to decide whether to clear the list and which indicator to stop.
     */
    boolean isRefresh;
    boolean isLoadMore;
    Button emptyReloadButton;
    List<StockWarmBean.DataBean> goodsList=new ArrayList<>();
    int pageNum=1;//当前分类商品默认页
    int warehousePosition=0;//默认选择的仓库
    /**
     * Starts at -1, so the first tap on the selector makes it 0 (even) and opens the warehouse
     * picker, and the second tap makes it 1 and shows the goods again.
     */
    int tagClickCount=-1;
    List<WarehouseBean.DataBean> warehouseList=new ArrayList<>();
    /**
     * Makes sure only the first getWarehouse response loads goods by itself; later responses only
     * update the picker.
     */
    boolean isFirstLoad=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        initView();
        initData();
    }

    private void initData() {
        presenter = new WarehouseGoodsPresenter(this);
        presenter.getWarehouse(1);
        warehouseAdapter = new WarehouseAdapter(this);
        warehouseRecycler.setAdapter(warehouseAdapter);
        warehouseAdapter.setListener(new WarehouseAdapter.OnWarehouseClickListener() {
            @Override
            public void onClick(int index) {
                // The chosen index is later used by refresh and load more as well, so they keep
                // fetching the selected warehouse.
                warehousePosition = index;
                pageNum = 1;
                warehouseNameText.setText(warehouseList.get(warehousePosition).getWarehouse_name());
                warehouseRecycler.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                // The old warehouse's rows are dropped here, so the next response starts a fresh
                // list even when isRefresh is false.
                if (goodsList != null && goodsList.size() > 0) {
                    goodsList.clear();
                }
                presenter.getGoodListData(pageNum, warehouseList.get(warehousePosition).getWarehouse_id());

            }
        });

        adapter = new StockWarnAdapter(this);
        recyclerView.setAdapter(adapter);
        // The activity itself is the item listener, so taps arrive in onItemClick with the adapter
        // position.
        adapter.setOnItemClickListener(this);
    }

    private void initView() {
        warehouseNameText = (TextView) findViewById(R.id.tv_tag_type);
        warehouseRecycler = (RecyclerView) findViewById(R.id.warehouse_recycle);
        warehouseRecycler.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.lin_back).setOnClickListener(this);
        selectTagLayout = (LinearLayout) findViewById(R.id.lin_select_tag);
        selectTagLayout.setOnClickListener(this);

        refreshView=(XRefreshView)findViewById(R.id.xRefreshView);
        titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enableEmptyView(true);
        initEmptyView();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefresh = true;
                isLoadMore = false;
                pageNum = 1;
                // Until warehouses have loaded there is no id to query, so a refresh sends no
                // request.
                if (warehouseList != null && warehouseList.size()>0){
                    presenter.getGoodListData(pageNum,warehouseList.get(warehousePosition).getWarehouse_id());
                }
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                isLoadMore = true;
                isRefresh = false;
                // The page advances without checking how many rows are loaded. Whether more rows
                // exist is decided only by the server's reply.
                pageNum += 1;
                if (warehouseList != null&&warehouseList.size()>0){
                    presenter.getGoodListData(pageNum,warehouseList.get(warehousePosition).getWarehouse_id());
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // One dialog is created lazily and reused, and the isShowing check keeps repeated calls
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
        if (loadingDialog != null&&loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String message) {
        // Errors appear as an ErrorTip attached to the title bar, not as a dialog.
        new ErrorTip(titleBar,message);
    }

    private void initEmptyView() {
        View emptyView = View.inflate(this,R.layout.view_empty,null);
        emptyReloadButton =(Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refreshView.startRefresh();
            }
        });

    }

    @Override
    public void onItemClick(final int position) {
        // The guard keeps a tap from reading an empty list, for example just after a warehouse
        // switch has cleared it.
        if(goodsList!=null && goodsList.size()>0){
            Intent intent=new Intent(StockWarnListActivity.this,GoodsDetailsNewActivity.class);
            intent.putExtra("goodsId",goodsList.get(position).getGoods_id());
            // The detail screen is started for a result with request code 1.
            startActivityForResult(intent,1);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is cleared and set to null when the screen is destroyed. onItemClick and the
        // warehouse listener check for null before using it.
        if (goodsList != null){
            goodsList.clear();
            goodsList = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;

            case R.id.lin_select_tag:
                tagClickCount ++;
                // The parity of the tap count decides which view shows: even counts show the
                // warehouse picker, odd counts show the goods list.
                if(tagClickCount %2==0){
                    warehouseRecycler.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                }else{
                    warehouseRecycler.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    @Override
    public void getWarehouse(String json) {
        WarehouseBean bean = GsonUtils.parseJsonWithGson(json,WarehouseBean.class);
        // Only a successful response adds warehouses. New entries are appended to any already
        // held.
        if(bean.isSuccess()){
            if (bean != null){
                warehouseList.addAll(bean.getData());
                if (warehouseList.size() > 0 && isFirstLoad && warehouseList != null){
                    warehouseNameText.setText(warehouseList.get(0).getWarehouse_name());
                    // On the first load pageNum is still 1 and warehousePosition is 0, so this
                    // fetches page 1 of the first warehouse.
                    presenter.getGoodListData(pageNum,warehouseList.get(warehousePosition).getWarehouse_id());
                    isFirstLoad = false;
                }
                warehouseAdapter.setData(warehouseList);
                warehouseAdapter.notifyDataSetChanged();
            }

        }



    }

    @Override
    public void getGoodsData(String json) {
        // Any exception in parsing or binding is caught, and the catch block stops the
        // refresh or load-more animation.
        try {
            StockWarmBean bean = GsonUtils.parseJsonWithGson(json,StockWarmBean.class);
            // On a response that is not successful, the list and the empty view stay unchanged and
            // only the indicator is stopped.
            if (bean.isSuccess()){
                // Whether the result is empty is decided by getCount, while the rows themselves
                // come from getData.
                if(bean != null && bean.getCount()>0){
                    refreshView.enableEmptyView(false);
                    // The list is cleared only on refresh, so load more adds its page after the
                    // rows already shown.
                    if(goodsList!= null && isRefresh){
                        goodsList.clear();
                    }
                    if(bean.getData() != null && bean.getData().size()>0){
                        goodsList.addAll(bean.getData());
                        adapter.setStockList(goodsList);
                        adapter.notifyDataSetChanged();

                    }
                }else{
                    refreshView.enableEmptyView(true);
                }
            }
            if (isRefresh){
                refreshView.stopRefresh();
            }

            if (isLoadMore){
                refreshView.stopLoadMore();

            }

        }catch (Exception e){
            if (isRefresh){
                refreshView.stopRefresh();
            }
            if (isLoadMore){
                refreshView.stopLoadMore();
            }
        }

    }
}
