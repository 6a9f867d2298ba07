/*
 * Shows the rider's history orders in a list and opens a detail screen for a tapped order. On
 * creation it wires a RecyclerView to an adapter that shares the orders list, then asks
 * TaskListPresenter for tasks with status "1". The presenter answers through the TaskListView
 * methods, and setTaskList refills the shared list from the JSON "data" array. The XRefreshView's
 * empty view, which holds a reload button, is enabled whenever no orders are present.
 */
package com.garvevel.mkrider.historytask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mkrider.adapter.HistoryTaskAdapter;
import com.garvevel.mkrider.bean.Order;
import com.garvevel.mkrider.historytask.presenter.TaskListPresenter;
import com.garvevel.mkrider.historytask.view.TaskListView;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史任务单
 */
public class HistoryOrderActivity extends BaseActivity implements OnItemClickListener, TaskListView {
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    HistoryTaskAdapter adapter;
    TaskListPresenter presenter;
    Button reloadButton;
    LoadingDialog loadingDialog;
    /**
     * Passed by reference to the adapter, so it is cleared and refilled in place rather than
     * replaced; a new list object would not reach the adapter.
     */
    List<Order> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rider_history_task);
        initViews();
    }

    private void initViews() {
        // Created first because the reload listener and the final request in this method both call
        // it.
        presenter = new TaskListPresenter(this);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HistoryTaskAdapter(this, orders);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(this);
        initReloadView();
        // Pull refresh and load-more are disabled, so besides the first request only the empty
        // view's reload button fetches the list again.
        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        presenter.getTaskList("1");
    }

    private void initReloadView() {
        View view = View.inflate(this, R.layout.view_empty, null);
        reloadButton = (Button) view.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(view);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getTaskList("1");
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(HistoryOrderActivity.this, HistoryOrderDetailsActivity.class);
        // position indexes the same orders list the adapter draws from. The id is sent as a string
        // under the key "OrderId", which the detail screen reads back.
        intent.putExtra("OrderId", String.valueOf(orders.get(position).getOrder_id()));
        startActivity(intent);
    }

    @Override
    public void setTaskList(String loadMsg) {
        try {
            // Cleared before parsing so a new response replaces the old rows instead of appending
            // to them; a parse error is only logged.
            orders.clear();
            JSONObject object = new JSONObject(loadMsg);
            JSONArray array = object.getJSONArray("data");
            orders.addAll(JSON.parseArray(array.toString(), Order.class));
            // For example, a "data" array with 0 entries keeps the empty view and reload button
            // visible, while 3 entries hide it and show the rows.
            if (orders.size()<=0){
                refreshView.enableEmptyView(true);
            }else {
                refreshView.enableEmptyView(false);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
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
        if (loadingDialog!= null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        new ErrorTip(recyclerView, errorMsg);
    }
}
