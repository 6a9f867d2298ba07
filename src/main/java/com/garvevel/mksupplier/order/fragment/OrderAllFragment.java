/*
 * Shows a paged list of supplier orders and lets the user act on each one. Pull-down and load-more
 * gestures in XRefreshView ask OrderListPresenter for a page. Pages come back through
 * setOrderListData, and stopRefresh ends whichever spinner the isRefreshing and isLoadingMore
 * flags mark as pending. Order actions from the adapter go to the presenter. An accepted order
 * opens a payment choice, and an Alipay signature passed to checkAlipayWign is paid through
 * PayHelper. Every path that changes an order ends in startRefresh, which reloads from page 0.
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
import com.garvevel.pay.PayHelper;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.popup.PayTypePopup;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表
 */
public class OrderAllFragment extends BaseFragment implements SupplierOrderAdapter.OrderTakeListener, OrderListView2 {
    View rootView;
    OrderListPresenter orderPresenter;
    SupplierOrderAdapter orderAdapter;
    LoadingDialog loadingDialog;

    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Holds every page received since the last refresh. The adapter is given this same list, so
     * changes here show after notifyDataSetChanged.
     */
    List<SupplierOrderBean> orderList = new ArrayList<>();
    /**
     * Zero-based page last requested. onLoadMore counts pages as 20 orders each.
     */
    int pageIndex = 0;

    //空布局的重新加载按钮
    Button reloadButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once per fragment instance and reused when the view is recreated.
        // So initViews, with its EventBus registration, runs once and matches the single
        // unregister in onDestroy.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.frag_order_list, null);

            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        // Registration lasts until onDestroy, not until the view is destroyed, so state events
        // keep arriving while the view is detached.
        EventBus.getDefault().register(this);
        orderPresenter = new OrderListPresenter(this);

        refreshView = (XRefreshView) view.findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        orderAdapter = new SupplierOrderAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, 30, getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(orderAdapter);

        // The fragment receives item clicks and order actions from the adapter through
        // OrderTakeListener.
        orderAdapter.setiOrderTakeListener(this);

        //初始化空布局
        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // With auto refresh on, the first page is requested through onRefresh without the user
        // pulling.
        refreshView.setAutoRefresh(true);
        // The empty view stays up until setOrderListData holds at least one order.
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Marks the pending gesture so stopRefresh stops the pull-down indicator, not the
                // load-more one.
                isRefreshing = true;
                pageIndex = 0;
                // A refresh always restarts at page 0, which makes setOrderListData clear the old
                // orders before adding the new ones.
                orderPresenter.getOrderList(pageIndex, -1);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                // Asks for the next page only if every page so far came back full. Example:
                // pageIndex 1 with 40 orders requests page 2; with 35 orders the last page was
                // short, so loading stops.
                // A page that brought no orders, such as one whose request failed, is asked for again.
                if (pageIndex > 0 && orderList.size() <= pageIndex * 20) {
                    pageIndex--;
                }
                if (orderList.size() >= (pageIndex + 1) * 20) {
                    isLoadingMore = true;
                    pageIndex++;
                    orderPresenter.getOrderList(pageIndex, -1);
                } else {
                    // No request goes out here, so isLoadingMore stays false and the indicator is
                    // stopped directly.
                    refreshView.stopLoadMore();
                }
            }
        });
    }

    //显示对话框
    @Override
    public void showLoading() {
        // A new dialog is created on each call, and hideLoading dismisses only the most recent
        // one.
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
        // Page 0 replaces the held orders; any later page is appended after them.
        if (pageIndex == 0) {
            orderList.clear();
        }
        List<SupplierOrderBean> orders = GsonUtils.getObjectList(result, SupplierOrderBean.class);
        orderList.addAll(orders);
        orderAdapter.setOrderBeanList(orderList);
        orderAdapter.notifyDataSetChanged();
        // The empty view comes back whenever the combined list is empty, for example after a
        // refresh that brought no orders.
        if(orderList!=null&&orderList.size()>0){
            refreshView.enableEmptyView(false);
        }else{
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void stopRefresh() {
        // Each flag is checked on its own, so only the indicator whose request was started is
        // stopped. Clearing the flag keeps a second call from stopping it again.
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
        // A new PayHelper is made for each signature and wired to payResultListener. A successful
        // payment then reloads the list, and a failure shows its status text.
        PayHelper helper = new PayHelper(getActivity());
        helper.setiOnPayListener(payResultListener);
        helper.aliPay(result);
    }

    //确认收货
    @Override
    public void confirmRecievedGoods() {
        // Reloads from page 0 so the order's new state appears.
        refreshView.startRefresh();
    }

    //订单受理回调
    @Override
    public void handlerOrderSuccess(final String orderId) {
        //订单受理后未支付,弹出支付提示框
        PayTypePopup popup = new PayTypePopup(getActivity(), rootView);
        popup.builder();
        // Both handlers send the same orderId, captured through the final parameter, to the
        // presenter under the chosen payment method.
        popup.aliPayClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPresenter.checkAlipaySign(orderId);
            }
        });
        popup.wxPayClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPresenter.checkWxPaySign(orderId);
            }
        });
        popup.show();
    }

    /**
     * 支付宝支付结果回调处理
     */
    PayHelper.PayListener payResultListener = new PayHelper.PayListener() {
        @Override
        public void alipaySuccess() {
            // A successful payment restarts the list at page 0.
            refreshView.startRefresh();
        }

        @Override
        public void alipayFiled(String pResultStatus) {
            // The status string reported by PayHelper is shown as the error text.
            showErrorMsg(pResultStatus);
        }
    };

    private void initEmptyView() {
        View emptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        // XRefreshView shows this view in place of the list while enableEmptyView(true) is in
        // force.
        refreshView.setEmptyView(emptyView);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onRefresh, so reloading from the empty view works the same as
                // pulling down.
                refreshView.startRefresh();
            }
        });

    }


    @Override
    public void onItemClick(int position) {

        Intent intent = new Intent(getActivity(), SupOrderDetailsActivity.class);
        // Appending "" turns the order id into a string for the extra.
        intent.putExtra("orderId", orderList.get(position).getOrderId() + "");
        // Request code 1002 is matched in onActivityResult. The list reloads only when the details
        // screen finishes with result 1001.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onTakeOrder(int position) {
        // An order in state 0 is re-submitted through orderHandlerAgain; any other state is sent
        // as a receipt confirmation.
        if (orderList.get(position).getOrderState() == 0) {
            orderPresenter.orderHandlerAgain(orderList.get(position).getOrderId() + "");
        } else {
            orderPresenter.confirmReceiver(orderList.get(position).getOrderId() + "");
        }
    }

    /**
     * Delivered on the main thread, so startRefresh can touch the view directly. Every order-state
     * event reloads the list, whatever its state value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderState(OrderStateBean orderState) {
        int state = orderState.getOrderState();
        refreshView.startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Other requests, or a details screen closed with another result,
        // leave the list as it is.
        if (requestCode == 1002 && resultCode == 1001) {
            refreshView.startRefresh();
        }
    }
}
