/*
 * Shows a paged list of orders fetched by OrderListPresenter, with 4 as the second argument on
 * every request. XRefreshView's pull-down and load-more gestures request pages, and orders arrive
 * through setOrderListData. stopRefresh ends whichever indicator the isRefreshing and
 * isLoadingMore flags mark as pending. Tapping an order opens its details, while the payment and
 * order-action callbacks do nothing. It subscribes to no events, so it reloads only on a pull, a
 * load-more or the empty view's reload button.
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
import com.garvevel.mksupplier.bean.SupplierOrderBean;
import com.garvevel.mksupplier.order.SupOrderDetailsActivity;
import com.garvevel.mksupplier.presenter.OrderListPresenter;
import com.garvevel.mksupplier.view.OrderListView2;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

public class OrderReceivedFragment extends BaseFragment implements SupplierOrderAdapter.OrderTakeListener, OrderListView2 {
    View rootView;
    OrderListPresenter orderPresenter;
    SupplierOrderAdapter orderAdapter;
    LoadingDialog loadingDialog;
    //空布局的重新加载按钮
    Button reloadButton;

    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Holds every page received since the last refresh and is shared with the adapter, so
     * onItemClick indexes the same positions the list shows.
     */
    List<SupplierOrderBean> orderList = new ArrayList<>();
    /**
     * Zero-based page last requested, at 20 orders per page as onLoadMore counts them.
     */
    int pageIndex = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the view only once keeps the orders, adapter and presenter when the fragment's
        // view is recreated.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.frag_order_list, null);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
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
        // Auto refresh lets the first page load through onRefresh without a pull.
        refreshView.setAutoRefresh(true);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Marks the pull-down as pending so stopRefresh knows which indicator to end.
                isRefreshing = true;
                pageIndex = 0;
                // A refresh always restarts at page 0, so setOrderListData clears the previous
                // orders first.
                orderPresenter.getOrderList(pageIndex, 4);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                // Asks for the next page only if every page so far came back full. Example:
                // pageIndex 0 with 20 orders requests page 1; with 12 orders loading stops.
                // A page that brought no orders, such as one whose request failed, is asked for again.
                if (pageIndex > 0 && orderList.size() <= pageIndex * 20) {
                    pageIndex--;
                }
                if (orderList.size() >= (pageIndex + 1) * 20) {
                    isLoadingMore = true;
                    pageIndex++;
                    orderPresenter.getOrderList(pageIndex, 4);
                } else {
                    // Nothing was requested, so the indicator is stopped here rather than in
                    // stopRefresh.
                    refreshView.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Each call opens a new dialog and keeps only the latest one for hideLoading.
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
    public void showErrorMsg(String strText) {
        final ErrorTip errorTip = new ErrorTip(rootView, strText);
    }

    //试图控制
    boolean isRefreshing, isLoadingMore;

    @Override
    public void setOrderListData(String result) {
        // Only page 0 replaces the held orders; later pages are appended.
        if (pageIndex == 0) {
            orderList.clear();
        }
        List<SupplierOrderBean> orders = GsonUtils.getObjectList(result, SupplierOrderBean.class);
        orderList.addAll(orders);
        orderAdapter.setOrderBeanList(orderList);
        orderAdapter.notifyDataSetChanged();
        // The empty view, with its reload button, comes back whenever no orders are held.
        if (orderList != null && orderList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void stopRefresh() {
        // Only flags set by the listener are acted on. Each flag is cleared so a repeated call
        // stops nothing twice.
        if (isRefreshing) {
            refreshView.stopRefresh();
            isRefreshing = false;
        }
        if (isLoadingMore) {
            refreshView.stopLoadMore();
            isLoadingMore = false;
        }
    }

    @Override
    public void checkWxSign(String result) {

    }

    @Override
    public void checkAlipayWign(String result) {

    }

    @Override
    public void confirmRecievedGoods() {

    }

    @Override
    public void handlerOrderSuccess(String result) {

    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), SupOrderDetailsActivity.class);
        // The id is turned into a string by appending "".
        intent.putExtra("orderId", orderList.get(position).getOrderId() + "");
        // Started without requesting a result, so returning from the details screen does not
        // reload this list.
        startActivity(intent);
    }

    @Override
    public void onTakeOrder(int position) {

    }

    private void initEmptyView() {
        View emptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading goes through onRefresh, the same path as pulling down.
                refreshView.startRefresh();
            }
        });

    }

}
