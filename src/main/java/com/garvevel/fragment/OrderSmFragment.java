/*
 * Shows orders grouped by day in a pull-to-refresh list and pages through them with
 * OrderPresenter, merging each response into orderBeans, which the adapter draws. A refresh sets
 * page to 0 and rebuilds the list. Load-more raises page only while totalOrderCount says more may
 * exist. The refreshing and loadingMore flags keep the two apart, and recoveryView clears them. A
 * floating date header follows the first visible group as the list scrolls. Confirm, cancel and
 * complete each ask first in a dialog and store the tapped group and child indices, which the
 * success callbacks then use to change that order's state in place.
 */
package com.garvevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.activity.order.bean.OrderBean;
import com.garvevel.activity.order.bean.OrderScreenBean;
import com.garvevel.activity.order.callback.OrderClickListener;
import com.garvevel.adapter.OrderDeliverAdapter;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.presenter.OrderPresenter;
import com.garvevel.fragment.view.OrderView;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mk100.activity.order.OrderDetailsActivity;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderSmFragment extends BaseFragment implements OrderClickListener,OrderView,PermissionCallback {
    View rootView;

    Button emptyReloadButton;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    RelativeLayout dateLayout;
    TextView dateText;
    TextView totalNumText;

    /**
     * Built over orderBeans in initView, and every change to that list below is followed by
     * notifyDataSetChanged.
     */
    OrderDeliverAdapter orderAdapter;

    //当前正在刷新标记，为true时不执行加载更多，并停止加载
    boolean refreshing = false;
    //当前正在加载标记，为true时不执行下拉刷新，并停止刷新
    boolean loadingMore = false;
    //请求数据的索引
    int page = 1;
    //订单数据集合
    List<OrderBean> orderBeans = new ArrayList<>();
    //最新的订单数据集合
    List<OrderBean> newOrderBeans = new ArrayList<>();
    //订单筛选条件
    String startDate = "";//开始时间
    String endDate = "";//结束时间
    String keyword = "";//搜索关键字
    int orderType = 1; //订单类型
    /**
     * Set to 0 by setScreenData when the filter carries no store.
     */
    int storeId;
    StoreBean store;

    OrderPresenter orderPresenter;


    //确认订单（或取消订单或完成订单）项的索引
    int groupPosition = 0;
    /**
     * Written only when a dialog's positive button is pressed and read by the matching success
     * callback, so they always refer to the most recently confirmed action.
     */
    int childPosition = 0;

    /**
     * Replaced by a new instance on every showLoading, so hideLoading can only dismiss the latest
     * one.
     */
    LoadingDialog loadingDialog;

    //当前分组的索引
    int currentGroupPosition = 0;

    //订单总数
    int totalOrderCount = 0;

    //电话号码
    String phoneNumber;

    //筛选时补全结束日期所用的日期格式
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping the inflated view means a recreated view returns the same tree and initView runs
        // once, so the adapter and listeners are not registered twice.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.frag_order_manager_sm,null);
            initView(rootView);
        }
        return rootView;
    }
    private void initView(View view) {
        // Created first because the refresh listener and setUserVisibleHint both call into it, and
        // the latter checks it for null to tell whether the view exists yet.
        orderPresenter = new OrderPresenter(this);
        dateLayout = (RelativeLayout) view.findViewById(R.id.rela_date);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        totalNumText = (TextView) view.findViewById(R.id.tv_total_num);

        refreshView = (XRefreshView) view.findViewById(R.id.xRefreshView);

        //初始化RecyclerView
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        orderAdapter = new OrderDeliverAdapter(getActivity(),orderBeans);
        orderAdapter.setiOrderListener(this);
        // Type 1 and state 4 match the orderType default and the fixed last argument 4 of every
        // getOrderList call in this class.
        orderAdapter.setOrderTpye(1);
        orderAdapter.setOrderState(4);
        recyclerView.setAdapter(orderAdapter);
        initEmptyView();

        //设置下拉刷新
        refreshView.setPullRefreshEnable(true);
        refreshView.startRefresh();
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A pull is ignored while load-more is running, and stopRefresh ends the pull
                // animation without sending a request.
                if (!loadingMore){
                    refreshing = true;
                    // Page 0 is the signal setOrderData and setEmptyData use to replace the list
                    // instead of appending to it; the cast assumes the host activity is
                    // MainActivity.
                    page = 0;
                    ((MainActivity)getActivity()).getUnConfirmedO2OCount();
                    orderPresenter.getOrderList(orderType,startDate,endDate,page,keyword,storeId,4);
                }else{
                    refreshView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                super.onLoadMore(isSlience);
                if (!refreshing){
                    loadingMore = true;
                    // totalOrderCount counts single orders, not day groups. Trace: after a refresh
                    // page is 0 and 0*20 is 0, so page 1 is always requested; with 35 orders and
                    // page 1, 35 >= 20 moves to page 2; with 35 and page 2, 35 < 40 stops.
                    if(totalOrderCount >= page * 20){
                        page++;
                        orderPresenter.getOrderList(orderType,startDate,endDate,page,keyword,storeId,4);
                    }else{
                        loadingMore = false;
                        refreshView.stopLoadMore();
                    }
                }else{
                    refreshView.stopLoadMore();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The header hides only when the first item sits exactly at the top of the list,
                // and shows in every other position.
                if ((layoutManager.findFirstVisibleItemPosition() == 0 && recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0).getTop() == 0)) {
                    dateLayout.setVisibility(View.GONE);
                }else{
                    dateLayout.setVisibility(View.VISIBLE);
                }

                // Finds the item under the header's bottom edge. While that item's top is still
                // below 0, the header is shifted up by itemTop minus headerHeight, so the next
                // group pushes it out. Example: header 40, item top 25, so the shift is -15.
                View itemView = recyclerView.findChildViewUnder(dateLayout.getMeasuredWidth() / 2, dateLayout.getMeasuredHeight());

                if (itemView != null) {
                    int top = itemView.getTop() - dateLayout.getMeasuredHeight();

                    if (itemView.getTop() > 0) {
                        dateLayout.setTranslationY(top);
                    } else {
                        dateLayout.setTranslationY(0);
                    }
                }
                // Updates only when the first visible position changes and is valid.
                // findFirstVisibleItemPosition returns -1 when nothing is shown.
                if (currentGroupPosition != layoutManager.findFirstVisibleItemPosition() && layoutManager.findFirstVisibleItemPosition() >= 0){
                    try{
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        currentGroupPosition = layoutManager.findFirstVisibleItemPosition();
                        Date date = new Date(orderBeans.get(currentGroupPosition).getTime());
                        dateText.setText(dateFormat.format(date));
                        if (orderBeans.get(currentGroupPosition).getCount().size()>0){
                            totalNumText.setText(getResources().getString(R.string.wancheng)+ orderBeans.get(currentGroupPosition).getCount().get(0).getMarketFinishCount()+"单");
                        }
                    }catch (Exception e){
                        // When building the formatted date fails, the raw time value is shown
                        // instead.
                        dateText.setText(orderBeans.get(currentGroupPosition).getTime());
                    }

                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
    @Override
    public void setOrderData(String json){
        try{
            // On page 0 the old groups and running count are dropped before the new page is added.
            if (page == 0){
                orderBeans.clear();
                totalOrderCount = 0;
            }
            newOrderBeans.clear();
            newOrderBeans.addAll(GsonUtils.jsonToArrayList(json,OrderBean.class));

            for (int i=0; i< newOrderBeans.size(); i++){
                // Adds the number of orders in each new group, so the total grows across pages.
                totalOrderCount = totalOrderCount + newOrderBeans.get(i).getOrderData().size();
            }

            if (orderBeans != null && orderBeans.size()>0){
                // One day can be split across pages. When the first new group has the same time as
                // the last existing group, its orders join that group and the duplicate is
                // dropped. Example: existing A, B plus new B', C gives A, B (with B's orders), C.
                if (newOrderBeans.size()>0 && newOrderBeans.get(0).getTime().equals(orderBeans.get(orderBeans.size()-1).getTime())){
                    orderBeans.get(orderBeans.size()-1).getOrderData().addAll(newOrderBeans.get(0).getOrderData());
                    newOrderBeans.remove(0);
                }
                orderBeans.addAll(newOrderBeans);
            }else{
                orderBeans.addAll(newOrderBeans);
            }
            orderAdapter.notifyDataSetChanged();

            // The empty view is tied to whether any group remains after the merge.
            if (orderBeans.size()>0){
                refreshView.enableEmptyView(false);
            }else{
                refreshView.enableEmptyView(true);
            }

            // Sets the header from the first group on a fresh load, because the scroll listener
            // only writes it when the first visible position changes.
            if (page == 0 && orderBeans.size()>0){
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(orderBeans.get(0).getTime());
                dateText.setText(dateFormat.format(date));
                if (orderBeans.get(0).getCount().size()>0){
                    totalNumText.setText(getResources().getString(R.string.wancheng)+orderBeans.get(0).getCount().get(0).getMarketFinishCount()+"单");
                }
            }

        }catch (Exception e){
            // Any parse or UI failure only stops the running animation and leaves the list as it
            // was.
            recoveryView();
        }
    }
    @Override
    public void setEmptyData(){
        // An empty first page clears the list and shows the empty view. An empty later page steps
        // page back, for example from 3 to 2, so the next load-more asks for the same index again
        // while the rows already loaded stay visible.
        if (page == 0){
            orderBeans.clear();
            orderAdapter.notifyDataSetChanged();
            refreshView.enableEmptyView(true);
        }else{
            page--;
            refreshView.enableEmptyView(false);
        }
    }
    @Override
    public void recoveryView(){
        // Each flag is cleared and its animation stopped only if it was set.
        if (refreshing){
            refreshing = false;
            refreshView.stopRefresh();
        }
        if (loadingMore){
            loadingMore = false;
            refreshView.stopLoadMore();
        }
    }
    public void setScreenData(OrderScreenBean orderScreenBean){
        //有筛选条件时更新条件并重新刷新
        if (orderScreenBean != null){
            // A missing start gets a fixed early date when an end is given, and a missing end gets
            // today in yyyy-MM-dd when a start is given. With neither, both stay empty and no date
            // range is sent.
            if (!TextUtils.isEmpty(orderScreenBean.getStartTime())){
                startDate = orderScreenBean.getStartTime();
            }else{
                if (!TextUtils.isEmpty(orderScreenBean.getEndTime())){
                    startDate = "2017-01-01";
                }else{
                    startDate = "";
                }
            }
            if (!TextUtils.isEmpty(orderScreenBean.getEndTime())){
                endDate = orderScreenBean.getEndTime();
            }else{
                if (!TextUtils.isEmpty(orderScreenBean.getStartTime())){
                    endDate = dateFormat.format(new Date(System.currentTimeMillis()));
                }else{
                    endDate = "";
                }
            }
            if (!TextUtils.isEmpty(orderScreenBean.getInput())){
                keyword = orderScreenBean.getInput();
            }else{
                keyword = "";
            }
            // Without a store the id falls back to 0.
            if (orderScreenBean.getStore() != null){
                store = orderScreenBean.getStore();
                storeId = store.getStore_id();
            }else{
                store =null;
                storeId = 0;
            }
            // Resets to the first page before refreshing. A null bean leaves the filters and the
            // list untouched.
            page = 0;
            refreshView.startRefresh();
        }
    }
    /**
     * The reload button on the empty view starts the same pull refresh as a swipe.
     */
    private void initEmptyView(){
        View emptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        emptyReloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });
    }
    @Override
    public void onPermit(int requestCode, String... permissions) {
        // Dials phoneNumber, the last number stored by onCallClick.
        CommonUtil.dialPhoneNumber(getActivity(),phoneNumber);
    }

    @Override
    public void onCancel(int requestCode, String... permissions) {
        // On denial the user is sent to the system settings with a prompt asking for the
        // permission.
        PermissionRequest.openSettingActivity(getActivity(),getResources().getString(R.string.qingxianqianwangshezhiquanxian));
    }
    @Override
    public void onItemClick(int bzOrderId) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        // The order id is passed as a string extra under "orderid".
        intent.putExtra("orderid",""+bzOrderId);
        startActivity(intent);
    }

    @Override
    public void onCallClick(String phone) {
        //打电话
        phoneNumber = phone;
        // The number is kept so onPermit can dial it after a permission grant.
        CommonUtil.dialPhoneNumber(getActivity(),phone);
    }

    @Override
    public void onConfirmOrder(final int orderId,String code, int state, final int groupPos, final int childPos) {
        new CommonDialog(getActivity()).builder().setTitle(getResources().getString(R.string.tishi))
            .setMessage(getResources().getString(R.string.shifouquerendingdan))
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton(getResources().getString(R.string.queren), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The indices are stored only on the positive button, so dismissing the dialog
                // leaves the previous values.
                groupPosition = groupPos;
                childPosition = childPos;
                orderPresenter.confirmOrder(orderId,"",0);
            }
        }).show();
    }

    @Override
    public void onCancleOrder(final int orderId, final int groupPos, final int childPos) {
        new CommonDialog(getActivity()).builder().setTitle(getResources().getString(R.string.tishi))
                .setMessage(getResources().getString(R.string.shifouquxiaodingdan))
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setPositiveButton(getResources().getString(R.string.queren), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupPosition = groupPos;
                childPosition = childPos;
                orderPresenter.cancelOrder(orderId);
            }
        }).show();
    }

    @Override
    public void onCompleteOrder(final int orderId,final int groupPos, final int childPos) {
        new CommonDialog(getActivity()).builder().setTitle(getResources().getString(R.string.tishi))
                .setMessage(getResources().getString(R.string.bendingdanshifouquerenwancheng))
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setPositiveButton(getResources().getString(R.string.queren), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupPosition = groupPos;
                childPosition = childPos;
                orderPresenter.completeOrder(orderId);
            }
        }).show();
    }

    @Override
    public void onConfirmOrderSuccess() {
        // On success the item's state is set to 3 in place from the stored indices, with no
        // reload. The host then recounts unconfirmed orders.
        orderBeans.get(groupPosition).getOrderData().get(childPosition).setOrderState(3);
        orderAdapter.notifyDataSetChanged();
        //更新待确认订单数量
        ((MainActivity)getActivity()).getUnConfirmedO2OCount();
    }

    @Override
    public void onCancleOrderSuccess() {
        // Cancel success marks the stored item with state -1 in place.
        orderBeans.get(groupPosition).getOrderData().get(childPosition).setOrderState(-1);
        orderAdapter.notifyDataSetChanged();
        //更新待确认订单数量
        ((MainActivity)getActivity()).getUnConfirmedO2OCount();
    }

    @Override
    public void onCompleteOrderSuccess() {
        // Complete success marks the stored item with state 4 in place.
        orderBeans.get(groupPosition).getOrderData().get(childPosition).setOrderState(4);
        orderAdapter.notifyDataSetChanged();
        //更新待确认订单数量
        ((MainActivity)getActivity()).getUnConfirmedO2OCount();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the permission helper can handle it.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Recorded under the page name "OrderFragment", paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("OrderFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderFragment");
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // The error tip is anchored to the header's date text.
        new ErrorTip(dateText,msg);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //仅在订单页为当前页且可见时请求数据
        if (MainActivity.vpGuide.getCurrentItem() == 1 && isVisibleToUser){
            if (orderPresenter != null){
                // This reuses the current filter and reloads from page 0.
                page = 0;
                orderPresenter.getOrderList(orderType,startDate,endDate,page,keyword,storeId,4);
            }
        }
    }
}
