/*
 * Shows a paged list of orders fetched by OrderListPresenter with 2 as the second argument, and
 * reloads when an order-state event arrives. XRefreshView gestures request pages. setOrderListData
 * merges each arriving page and records it as loadedPageIndex. stopRefresh ends whichever
 * indicator is flagged as pending. Load-more counts from loadedPageIndex rather than the page last
 * asked for, so a request that never delivers data is repeated by the next load-more.
 */
package com.garvevel.mksupplier.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mksupplier.adapter.SupplierOrderAdapter;
import com.garvevel.mksupplier.bean.OrderStateBean;
import com.garvevel.mksupplier.bean.SupplierOrderBean;
import com.garvevel.mksupplier.order.SupOrderDetailsActivity;
import com.garvevel.mksupplier.presenter.OrderListPresenter;
import com.garvevel.mksupplier.view.OrderListView2;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待发货页面
 */
public class OrderWaitDeliverFragment extends BaseFragment implements SupplierOrderAdapter.OrderTakeListener, OrderListView2 {
    View rootView;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    OrderListPresenter orderPresenter;
    SupplierOrderAdapter orderAdapter;
    LoadingDialog loadingDialog;
    LinearLayoutManager layoutManager;
    /**
     * Every page received since the last refresh; the adapter shows this same list.
     */
    List<SupplierOrderBean> orderList = new ArrayList<>();
    /**
     * Page last requested. setOrderListData reads it to decide between replacing and appending.
     */
    int pageIndex = 0;
    /**
     * Zero-based index of the last page whose data arrived.
     */
    int loadedPageIndex = 0;

    /**
     * //空布局的重新加载按钮
     */
    Button reloadButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per instance, so the EventBus registration in initViews happens
        // once and pairs with the unregister in onDestroy.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.frag_order_list, null);

            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        EventBus.getDefault().register(this);

        orderPresenter = new OrderListPresenter(this);

        refreshView = (XRefreshView) view.findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        orderAdapter = new SupplierOrderAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(orderAdapter);

        orderAdapter.setiOrderTakeListener(this);

        //初始化空布局
        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // The first page is requested through onRefresh without a pull.
        refreshView.setAutoRefresh(true);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefreshing = true;
                // Restarting at page 0 makes setOrderListData clear the old orders.
                // loadedPageIndex is reset only once that page arrives.
                pageIndex = 0;
                orderPresenter.getOrderList(pageIndex, 2);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                // Asks for the next page only if every page received so far came back full. Example:
                // last received page 1 with 40 orders requests page 2; with 33 orders loading stops.
                if (orderList.size() >= (loadedPageIndex + 1) * 20) {
                    isLoadingMore = true;
                    // The next page is counted from the last page that arrived, not from
                    // pageIndex. Example: page 2 was requested but never arrived, so
                    // loadedPageIndex is still 1 and page 2 is asked for again.
                    pageIndex = loadedPageIndex + 1;
                    orderPresenter.getOrderList(pageIndex, 2);
                } else {
                    // No request is made, so isLoadingMore stays false and the indicator is
                    // stopped directly.
                    refreshView.stopLoadMore();
                }
            }
        });
    }

    //显示对话框
    @Override
    public void showLoading() {
        // A fresh dialog is opened on each call; hideLoading dismisses only the latest one.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    //隐藏对话框
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String strText) {
        final ErrorTip errorTip = new ErrorTip(rootView, strText);
    }

    //试图控制
    boolean isRefreshing, isLoadingMore;

    @Override
    public void setOrderListData(String result) {
        // pageIndex is still the page of the request that produced this result, so page 0 replaces
        // the list and later pages append.
        if (pageIndex == 0) {
            orderList.clear();
        }

        List<SupplierOrderBean> orders = GsonUtils.getObjectList(result, SupplierOrderBean.class);
        orderList.addAll(orders);
        // Recorded only after the orders are added, so a page that never arrives leaves
        // loadedPageIndex on the earlier page.
        loadedPageIndex = pageIndex;
        orderAdapter.setOrderBeanList(orderList);
        orderAdapter.notifyDataSetChanged();
        // The empty view returns when no orders are held at all.
        if (orderList != null && orderList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void stopRefresh() {
        // Stops only the indicator the listener started, and clears its flag so a repeated call
        // does nothing.
        if (isRefreshing) {
            refreshView.stopRefresh();
            isRefreshing = false;
        }
        if (isLoadingMore) {
            refreshView.stopLoadMore();
            isLoadingMore = false;
        }
    }

    //微信支付回调
    @Override
    public void checkWxSign(String result) {

    }

    //支付宝支付回调
    @Override
    public void checkAlipayWign(String result) {

    }

    //确认收货
    @Override
    public void confirmRecievedGoods() {

    }

    //订单受理回调
    @Override
    public void handlerOrderSuccess(String result) {

    }


    @Override
    public void onItemClick(int position) {

        Intent intent = new Intent(getActivity(), SupOrderDetailsActivity.class);
        // Appending "" makes the id a string for the extra.
        intent.putExtra("orderId", orderList.get(position).getOrderId() + "");
        // Started without requesting a result, so only events, gestures or the reload button
        // refresh this list afterwards.
        startActivity(intent);
    }

    @Override
    public void onTakeOrder(int position) {

    }

    /**
     * Runs on the main thread. Every order-state event reloads from page 0, whatever state it
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderState(OrderStateBean orderState) {
        refreshView.startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initEmptyView() {
        View emptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as pulling down: onRefresh from page 0.
                refreshView.startRefresh();
            }
        });

    }
}
