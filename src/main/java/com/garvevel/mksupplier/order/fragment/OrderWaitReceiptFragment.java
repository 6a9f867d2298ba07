/*
 * Shows a paged list of supplier orders fetched from OrderListPresenter with status argument 3,
 * inside an XRefreshView that drives both pull-to-refresh and load-more. Every list request goes
 * through the refresh listener. The listener sets pageIndex and a pending flag before it calls the
 * presenter. The presenter answers through setOrderListData and stopRefresh, which read those same
 * fields to decide whether to replace or append and which indicator to stop. A
 * confirmRecievedGoods callback, an EventBus order-state event with state 3, and a detail screen
 * returning result 1001 all reload from page 0 by calling startRefresh.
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
import com.garvevel.mksupplier.view.OrderListView2;
import com.garvevel.mksupplier.bean.OrderStateBean;
import com.garvevel.mksupplier.bean.SupplierOrderBean;
import com.garvevel.mksupplier.order.SupOrderDetailsActivity;
import com.garvevel.mksupplier.presenter.OrderListPresenter;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderWaitReceiptFragment  extends BaseFragment implements SupplierOrderAdapter.OrderTakeListener, OrderListView2 {


    /**
     * Kept across view re-creation so that initView, with its EventBus registration, runs once per
     * fragment instance.
     */
    View rootView;
    OrderListPresenter presenter;

    XRefreshView refreshView;
    RecyclerView recyclerView;
    SupplierOrderAdapter adapter;
    LinearLayoutManager layoutManager;


    LoadingDialog loadingDialog;

    /**
     * Backing list shared with the adapter; positions from the adapter callbacks index straight
     * into it.
     */
    List<SupplierOrderBean> orderList = new ArrayList<>();


    /**
     * Set before each presenter request so that stopRefresh knows which indicator, refresh or
     * load-more, to stop.
     */
    boolean isRefreshing;
    boolean isLoadingMore;
    /**
     * Zero-based page last requested; setOrderListData reads it to choose between replacing the
     * list and appending to it.
     */
    int pageIndex = 0;
    Button reloadButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated view when the fragment's view is rebuilt, since registering the same
        // subscriber with EventBus a second time throws.
        if(rootView == null){
            rootView = View.inflate(getActivity(), R.layout.frag_order_list,null);
            initView(rootView);
        }


        return rootView;
    }



    private void initView(View rootView) {
        EventBus.getDefault().register(this);

        presenter = new OrderListPresenter(this);
        refreshView = (XRefreshView) rootView.findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new SupplierOrderAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(adapter);
        adapter.setiOrderTakeListener(this);

        initEmptyView();

        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // initView makes no request of its own, so the first page comes from the refresh listener
        // below.
        refreshView.setAutoRefresh(true);
        refreshView.enableEmptyView(true);


        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefreshing = true;
                // Resetting to page 0 makes setOrderListData clear the old list instead of
                // appending to it.
                pageIndex = 0;
                presenter.getOrderList(pageIndex, 3);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // A page holds 20 orders, so a short list means the last page is already loaded.
                // For example, pageIndex 1 with 35 orders is below 40, so loading stops.
                // A page that brought no orders, such as one whose request failed, is asked for again.
                if (pageIndex > 0 && orderList.size() <= pageIndex * 20) {
                    pageIndex--;
                }
                if (orderList.size() < (pageIndex + 1) * 20) {
                    refreshView.stopLoadMore();
                } else {
                    isLoadingMore = true;
                    pageIndex++;
                    presenter.getOrderList(pageIndex, 3);
                }
            }
        });
    }

    @Override
    public void showLoading() {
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
        new ErrorTip(rootView, msg);
    }

    @Override
    public void setOrderListData(String obj) {
        // Relies on pageIndex still holding the page this response was requested for: page 0
        // replaces the list and later pages append, e.g. pageIndex 1 adds up to 20 orders after
        // the first 20.
        if(pageIndex == 0){
            orderList.clear();
        }
        orderList.addAll(GsonUtils.getObjectList(obj,SupplierOrderBean.class));
        adapter.setOrderBeanList(orderList);
        adapter.notifyDataSetChanged();
        // The empty view with its reload button shows only while no orders are loaded.
        if(orderList != null && orderList.size() > 0){
            refreshView.enableEmptyView(false);
        }else{
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void stopRefresh() {
        // Each flag is cleared once its indicator is stopped, so a later call only stops
        // indicators for requests still pending.
        if(isRefreshing) {
            refreshView.stopRefresh();
            isRefreshing = false;
        }
        if(isLoadingMore){
            refreshView.stopLoadMore();
            isLoadingMore = false;
        }
    }

    @Override
    public void checkWxSign(String sign) {

    }

    @Override
    public void checkAlipayWign(String sign) {

    }

    @Override
    public void confirmRecievedGoods() {
        // Goes through the refresh listener, which resets pageIndex to 0 and sets isRefreshing so
        // that stopRefresh ends the indicator.
        refreshView.startRefresh();
    }

    @Override
    public void handlerOrderSuccess(String msg) {

    }

    private void initEmptyView() {
        View googsEmptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        reloadButton = (Button) googsEmptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(googsEmptyView);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });
    }


    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), SupOrderDetailsActivity.class);
        // The order id is passed as a string, and 1002 is the request code that onActivityResult
        // checks for.
        intent.putExtra("orderId", "" + orderList.get(position).getOrderId());
        startActivityForResult(intent,1002);
    }

    @Override
    public void onTakeOrder(int position) {
        //确认收货
        presenter.confirmReceiver(""+orderList.get(position).getOrderId());
    }

    /**
     * Runs on the main thread because startRefresh touches views; events with any other order
     * state are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderState(OrderStateBean orderStateBean){
        if(orderStateBean.getOrderState() == 3){
            refreshView.startRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, which the cached rootView keeps to a single
        // call.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1001 from the detail screen opened in onItemClick triggers a reload.
        if(requestCode == 1002 && resultCode==1001){
            refreshView.startRefresh();
        }
    }
}
