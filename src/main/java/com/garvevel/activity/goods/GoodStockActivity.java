/*
 * Shows the stock records of one goods item, received in the launching intent, with filters for
 * warehouse, start date, end date and expiry date, plus pull-to-refresh and paged loading. The
 * activity is the view for StockPresenter: it asks for the warehouse list once at creation and
 * asks for a page of stock whenever a filter changes or the user refreshes or loads more, and the
 * presenter answers through getWarehouseData and getStockData with JSON strings. The filter values
 * are held in fields that every stock request reads, so each filter change resets pageNo to 1 and
 * empties stockList before it requests. Returned pages are appended to stockList, the adapter is
 * pointed at that list, and the empty view is switched from its size.
 */
package com.garvevel.activity.goods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.goods.adapter.GoodStockAdapter;
import com.garvevel.activity.goods.adapter.WarehouseAdapter;
import com.garvevel.activity.goods.bean.GoodStockBean;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.WarehouseBean;
import com.garvevel.activity.goods.presenter.StockPresenter;
import com.garvevel.activity.goods.callback.StockWarehouseView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens for clicks on the four filter rows and receives presenter results through the
 * StockWarehouseView callbacks.
 */
public class GoodStockActivity extends BaseActivity implements View.OnClickListener, StockWarehouseView {

    private RecyclerView stockRecycler,warehouseRecycler;
    private Button emptyReloadButton;
    private LinearLayout warehouseLayout,startTimeLayout,endTimeLayout,expiryTimeLayout,showingLayout;
    private TextView warehouseText,startTimeText,endTimeText,expiryTimeText;
    private XRefreshView refreshView;
    private StockPresenter stockPresenter;
    LoadingDialog loadingDialog;
    private TimePickerView timePicker;
    private GoodStockAdapter stockAdapter;
    private WarehouseAdapter warehouseAdapter;
    /**
     * Starts at -1 so the first tap on the warehouse row makes it 0, an even value, which opens
     * the warehouse list; odd values close it.
     */
    int toggleCount = -1;
    /**
     * One pattern serves the request parameters, the text shown in the filter rows and the strings
     * handed to DateUtils for comparison, so all three stay in the same yyyy-MM-dd form.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Goods goods;
    /**
     * Accumulates every page loaded since the last reset; getStockData appends to it and hands it
     * to the adapter.
     */
    List<GoodStockBean.DataBean> stockList =new ArrayList<>();
    List<WarehouseBean.DataBean> warehouseList =new ArrayList<>();
    /**
     * Pages are counted from 1; load-more increments it and every filter change or refresh puts it
     * back to 1.
     */
    private int pageNo = 1;
    /**
     * Empty until the user picks a date, and sent as they are in every stock request.
     */
    String expiryDate="",startDate="",endDate="";
    /**
     * Stays 0 until a warehouse is picked, and is sent with every stock request.
     */
    int warehouseId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_stock);
        // Every stock request reads goods.getGoods_id(), so the activity needs the "goods" extra
        // to be present.
        goods = (Goods) getIntent().getSerializableExtra("goods");
        // initViews must run first because initAdapters attaches adapters and listeners to the
        // views it looks up.
        initViews();
        initAdapters();
    }

    private void initAdapters() {
        stockPresenter = new StockPresenter(this);
        // The answer arrives later through getWarehouseData, which fills warehouseList for the
        // list below.
        stockPresenter.getWarehouse(1);
        warehouseAdapter = new WarehouseAdapter(this);
        warehouseRecycler.setAdapter(warehouseAdapter);
        warehouseAdapter.setListener(new WarehouseAdapter.OnWarehouseClickListener() {
            @Override
            public void onClick(int position) {
                // Selecting a warehouse closes the list, so the counter moves on as a row tap
                // would. Trace: a tap gives 0 and opens the list, a selection gives 1, and the
                // next tap gives 2, which opens it again.
                toggleCount++;
                if (stockList!= null&& stockList.size()>0){
                    // The removal is reported while the list still holds its old size, and only
                    // then is the list cleared.
                    stockAdapter.notifyItemRangeRemoved(0, stockList.size());
                    stockList.clear();
                }
                pageNo = 1;
                // position indexes warehouseList, the list given to the adapter in
                // getWarehouseData.
                warehouseId = warehouseList.get(position).getWarehouse_id();
                // The new warehouse is combined with whatever date filters are already set.
                stockPresenter.getStockData(goods.getGoods_id(), pageNo, endDate, startDate, warehouseId, expiryDate);
                warehouseRecycler.setVisibility(View.GONE);
                showingLayout.setVisibility(View.VISIBLE);
                warehouseText.setText(warehouseList.get(position).getWarehouse_name());
            }
        });

        stockAdapter = new GoodStockAdapter(this);
        stockRecycler.setAdapter(stockAdapter);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                if (stockList!= null&& stockList.size()>0){
                    stockAdapter.notifyItemRangeRemoved(0, stockList.size());
                    stockList.clear();
                }
                pageNo = 1;
                // A refresh keeps all current filters and only goes back to the first page.
                stockPresenter.getStockData(goods.getGoods_id(), pageNo, endDate, startDate, warehouseId, expiryDate);
                // Called right after the request is sent, so the pull indicator closes without
                // waiting for the response.
                refreshView.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isPullUp) {
                super.onLoadMore(isPullUp);
                // The next page is appended to stockList in getStockData, not swapped in.
                pageNo++;
                stockPresenter.getStockData(goods.getGoods_id(), pageNo, endDate, startDate, warehouseId, expiryDate);
                refreshView.stopLoadMore();
            }
        });
    }

    private void initViews() {
        warehouseLayout = (LinearLayout) findViewById(R.id.lin_warehouse);
        warehouseText = (TextView) findViewById(R.id.tv_warehouse);
        warehouseRecycler = (RecyclerView) findViewById(R.id.warehouse_recycle);
        warehouseRecycler.setLayoutManager(new LinearLayoutManager(this));

        startTimeLayout = (LinearLayout) findViewById(R.id.lin_starttime);
        startTimeText = (TextView) findViewById(R.id.tv_starttime);

        endTimeLayout = (LinearLayout) findViewById(R.id.lin_endtime);
        endTimeText = (TextView) findViewById(R.id.tv_endtime);

        expiryTimeLayout = (LinearLayout) findViewById(R.id.lin_expirytime);
        expiryTimeText = (TextView) findViewById(R.id.tv_expirytime);

        refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        stockRecycler = (RecyclerView) findViewById(R.id.stock_recycle);
        stockRecycler.setLayoutManager(new LinearLayoutManager(this));
        showingLayout = (LinearLayout) findViewById(R.id.lin_showing);
        // Needs refreshView, which was assigned a few lines earlier.
        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoRefresh(true);
        refreshView.enableEmptyView(true);
        warehouseLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        expiryTimeLayout.setOnClickListener(this);
    }

    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload button starts a refresh instead of sending its own request.
                refreshView.startRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_warehouse:
                toggleCount++;
                // Even counts open the warehouse list and hide showingLayout, odd counts do the
                // reverse. For example, -1 becomes 0 and opens the list, then 0 becomes 1 and
                // closes it.
                if (toggleCount % 2 == 0) {
                    warehouseRecycler.setVisibility(View.VISIBLE);
                    showingLayout.setVisibility(View.GONE);
                } else {
                    warehouseRecycler.setVisibility(View.GONE);
                    showingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lin_starttime:
                // false selects the start-date filter and true selects the end-date filter.
                showDatePicker(false);
                break;
            case R.id.lin_endtime:
                showDatePicker(true);
                break;
            case R.id.lin_expirytime:
                showExpiryPicker();
                break;
            default:
                break;
        }
    }

    private void showExpiryPicker() {
        // A new picker is built on each tap. Unlike the start and end dates, the expiry date is
        // taken without any range check.
        timePicker = new TimePickerView(GoodStockActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                try {
                    expiryDate = dateFormat.format(date);
                    // A new filter value always starts again from the first page with an empty
                    // list.
                    pageNo =1;
                    if (stockList!= null&& stockList.size()>0){
                        stockAdapter.notifyItemRangeRemoved(0, stockList.size());
                        stockList.clear();
                    }
                    stockPresenter.getStockData(goods.getGoods_id(), pageNo, endDate, startDate, warehouseId, expiryDate);
                    // The row text is set only after the request call returns without an
                    // exception.
                    expiryTimeText.setText(dateFormat.format(date));
                } catch (Exception e) {
                    LogUtils.e("异常：" + e);
                }
            }
        });
        timePicker.setCyclic(false);
        timePicker.setTextSize(14);
        timePicker.setTitle(getResources().getString(R.string.qingxuanzeshijian));
        timePicker.show();
    }

    private void showDatePicker(final boolean isEndTime) {
        timePicker = new TimePickerView(GoodStockActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                try {
                    // isEndTime is final so the anonymous listener can read it when a date is
                    // chosen.
                    if (isEndTime){
                        // If a start date is shown, the picked end date is compared with it.
                        // Otherwise the comparison falls through to today's date.
                        if (!startTimeText.getText().toString().equals("")){
                            // The pick is accepted only when DateUtils.getTimeCompareSize returns
                            // 2 or 3. Any other result shows a toast and leaves endDate unchanged.
                            if (DateUtils.getTimeCompareSize(startTimeText.getText().toString(), dateFormat.format(date)) ==2||DateUtils.getTimeCompareSize(startTimeText.getText().toString(), dateFormat.format(date)) ==3){
                                endDate = dateFormat.format(date);
                                pageNo =1;
                                if (stockList!= null&& stockList.size()>0){
                                    stockAdapter.notifyItemRangeRemoved(0, stockList.size());
                                    stockList.clear();
                                }
                                stockPresenter.getStockData(goods.getGoods_id(), pageNo, endDate, startDate, warehouseId, expiryDate);
                                endTimeText.setText(dateFormat.format(date));
                            }else {
                                ToastUtils.showToastWithContext(GoodStockActivity.this, getResources().getString(R.string.jieshushijianbunnegzaoyudangqianshijian));
                            }
                        }else {
                            // With no start date set, the same 2-or-3 check runs against today's
                            // date formatted with dateFormat.
                            if (DateUtils.getTimeCompareSize(dateFormat.format(new Date()), dateFormat.format(date)) ==2||DateUtils.getTimeCompareSize(dateFormat.format(new Date()), dateFormat.format(date)) ==3){
                                endDate = dateFormat.format(date);
                                pageNo =1;
                                if (stockList!= null&& stockList.size()>0){
                                    stockAdapter.notifyItemRangeRemoved(0, stockList.size());
                                    stockList.clear();
                                }
                                stockPresenter.getStockData(goods.getGoods_id(), pageNo, endDate, startDate, warehouseId, expiryDate);
                                endTimeText.setText(dateFormat.format(date));
                            }else {
                                ToastUtils.showToastWithContext(GoodStockActivity.this, getResources().getString(R.string.jieshushijianbunnegzaoyudangqianshijian));
                            }
                        }
                    }else {
                        // A start date is accepted only when DateUtils.isBeforeDate reports the
                        // picked date as before today. Otherwise a toast is shown and startDate
                        // keeps its old value.
                        boolean isBeforeDate = DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()));
                        if (isBeforeDate) {
                            startDate = dateFormat.format(date);
                            pageNo =1;
                            if (stockList!= null&& stockList.size()>0){
                                stockAdapter.notifyItemRangeRemoved(0, stockList.size());
                                stockList.clear();
                            }
                            stockPresenter.getStockData(goods.getGoods_id(), pageNo, endDate, startDate, warehouseId, expiryDate);
                            startTimeText.setText(dateFormat.format(date));
                        }else {
                            ToastUtils.showToastWithContext(GoodStockActivity.this, getResources().getString(R.string.kaishishijianbunnegwanyudangqianshijian));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("异常：" + e);
                }
            }
        });
        timePicker.setCyclic(false);
        timePicker.setTextSize(14);
        timePicker.setTitle(getResources().getString(R.string.qingxuanzeshijian));
        timePicker.show();
    }

    @Override
    public void getWarehouseData(String data) {
        // A null or unsuccessful parse is ignored, and the list keeps whatever it already holds.
        WarehouseBean warehouseBean = GsonUtils.parseJsonWithGson(data, WarehouseBean.class);
        if (warehouseBean != null && warehouseBean.isSuccess()) {
            // The new entries are appended, and the adapter receives the same list object that the
            // click listener indexes by position.
            warehouseList.addAll(warehouseBean.getData());
            warehouseAdapter.setData(warehouseList);
            warehouseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getStockData(String data) {
        GoodStockBean stockBean = GsonUtils.parseJsonWithGson(data, GoodStockBean.class);
        // A failed or empty page adds nothing, but the code below still runs so the adapter and
        // the empty view follow the current list.
        if (stockBean != null && stockBean.isSuccess()) {
            if (stockBean.getData() != null && stockBean.getData().size()>0)
            stockList.addAll(stockBean.getData());
        }
        stockAdapter.setGoodStockData(stockList);
        stockAdapter.notifyDataSetChanged();
        // The empty view shows only when no rows have built up. For example, an empty page 2 keeps
        // the rows from page 1 and the empty view stays off.
        if (stockList != null && stockList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is built lazily once and reused. The isShowing check stops overlapping
        // requests from showing it twice.
        if (loadingDialog == null) {
            loadingDialog= new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    @Override
    public void hideLoading() {
        // The null check covers hideLoading arriving before any showLoading.
        if (loadingDialog!= null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lists are released only when they are non-empty, so an empty list stays assigned after
        // destroy.
        if (stockList != null && stockList.size() > 0) {
            stockList.clear();
            stockList = null;
        }
        if (warehouseList != null && warehouseList.size() > 0) {
            warehouseList.clear();
            warehouseList = null;
        }
    }
}
