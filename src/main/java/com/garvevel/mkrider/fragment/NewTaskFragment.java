/*
 * Shows one tab of the rider's task list, new tasks or tasks in delivery, chosen by the taskType
 * argument. onCreateView builds the pull-to-refresh list and starts a load; TaskOrderPresenter
 * fetches tasks of status "200" or "0" and answers through the TaskOrderView callbacks, where
 * setTaskList refills the shared orders list and notifies TaskAdapter. The confirm button takes or
 * finishes an order through the presenter, an item tap opens the detail page, and any reported
 * change reloads this tab and, from the new tab, the hosting RiderMainActivity.
 */
package com.garvevel.mkrider.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.mk100.mkrider.ridermain.RiderOrderDetailsActivity;
import com.garvevel.mkrider.adapter.TaskAdapter;
import com.garvevel.mkrider.bean.Order;
import com.garvevel.mkrider.fragment.callback.TaskOrderView;
import com.garvevel.mkrider.fragment.presenter.TaskOrderPresenter;
import com.garvevel.mkrider.ridermain.RiderMainActivity;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 骑手任务列表：参数 "taskType" 为 TASK_TYPE_NEW 时是新任务（状态 200，按钮确认取货），
 * 为 TASK_TYPE_LOADING 时是配送中（状态 0，按钮确认送达）
 */
public class NewTaskFragment extends BaseFragment implements TaskOrderView, OnItemClickListener, TaskAdapter.OnConfirmClickListener {
    /**
     * 打开订单详情的请求码，详情页改过订单状态时带 isEdit 返回
     */
    private static final int REQUEST_ORDER_DETAILS = 100;

    /**
     * The views, adapter and presenter stay null until onCreateView runs.
     */
    XRefreshView refreshView;
    RecyclerView recyclerView;
    TaskAdapter adapter;
    TaskOrderPresenter presenter;
    LoadingDialog loadingDialog;
    int taskType;
    /**
     * 适配器持有这个列表，只清空再填充，不重新赋值
     */
    List<Order> orders = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_rider_task_list, container, false);
        // Missing arguments or a missing key fall back to the new-task tab.
        taskType = getArguments() != null ? getArguments().getInt("taskType", RiderMainActivity.TASK_TYPE_NEW) : RiderMainActivity.TASK_TYPE_NEW;
        presenter = new TaskOrderPresenter(this);
        refreshView = (XRefreshView) view.findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created after taskType is read, since the adapter takes it along with the orders list it
        // keeps.
        adapter = new TaskAdapter(getActivity(), orders, taskType);
        adapter.setOnItemClick(this);
        adapter.setOnBtnConfirmClick(this);
        recyclerView.setAdapter(adapter);
        View emptyView = inflater.inflate(R.layout.view_empty, null);
        // The empty view's reload button runs the same fetch as a pull-down.
        emptyView.findViewById(R.id.btn_empty_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLoadingData();
            }
        });
        refreshView.setEmptyView(emptyView);
        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(true);
        // Load-more is off, because each response replaces the whole list.
        refreshView.setPullLoadEnable(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                refreshLoadingData();
            }
        });
        // The presenter is already set here, so this first load is not skipped.
        refreshLoadingData();
        return view;
    }

    /**
     * 按本页的任务类型重新拉取列表
     */
    public void refreshLoadingData() {
        if (presenter == null) {
            return;//页面还没创建，创建时会自己加载
        }
        // "0" is requested for the delivery tab and "200" for any other type, matching the Order
        // status values.
        presenter.getTaskList(taskType == RiderMainActivity.TASK_TYPE_LOADING ? "0" : "200");
    }

    @Override
    public void setTaskList(String taskList) {
        try {
            // Cleared before parsing, so a response with bad JSON or no "data" array leaves an
            // empty list, not stale tasks; the exception is only logged.
            orders.clear();
            JSONObject object = new JSONObject(taskList);
            JSONArray array = object.getJSONArray("data");
            orders.addAll(JSON.parseArray(array.toString(), Order.class));
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
        // Runs after failures too, so the empty view shows whenever nothing was parsed.
        refreshView.enableEmptyView(orders.size() <= 0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        refreshView.stopRefresh();
    }

    /**
     * 新任务确认取货走接单，配送中确认送达走更新状态
     */
    @Override
    public void setOnConfirmClick(int position) {
        Order order = orders.get(position);
        int orderId = Integer.parseInt(String.valueOf(order.getOrder_id()));
        // On the delivery tab the order is marked delivered with its map_id; on the new tab it is
        // taken.
        if (taskType == RiderMainActivity.TASK_TYPE_LOADING) {
            presenter.updataTaskState(orderId, order.getMap_id());
        } else {
            presenter.takeOrder(orderId);
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), RiderOrderDetailsActivity.class);
        // The detail page gets the id as a String extra under "OrderId".
        intent.putExtra("OrderId", String.valueOf(orders.get(position).getOrder_id()));
        startActivityForResult(intent, REQUEST_ORDER_DETAILS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying isEdit true reloads; backing out yields RESULT_CANCELED and
        // no reload.
        if (requestCode == REQUEST_ORDER_DETAILS && resultCode == Activity.RESULT_OK
                && data != null && data.getBooleanExtra("isEdit", false)) {
            upDataOrderState();
        }
    }

    /**
     * 订单状态变了：刷新本页；新任务被接走后配送中也要刷新
     */
    @Override
    public void upDataOrderState() {
        refreshLoadingData();
        // instanceof is false when the fragment is detached and getActivity returns null, so no
        // cast is tried then.
        if (taskType == RiderMainActivity.TASK_TYPE_NEW && getActivity() instanceof RiderMainActivity) {
            ((RiderMainActivity) getActivity()).refreshLoadingData();
        }
    }

    @Override
    public void upDataFailed() {
        refreshLoadingData();//可能已被其他骑手抢走，刷新列表
    }

    @Override
    public void showLoading() {
        // A new dialog is made on each call and kept in loadingDialog for hideLoading.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(recyclerView, msg);
    }
}
