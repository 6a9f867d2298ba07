/*
 * Shows delivery orders as a paged, pull-to-refresh list grouped by day, with tabs that pick an
 * order state and a floating date header that follows scrolling. Tab changes, refreshes,
 * load-more, filters and events all lead to OrderPresenter.getOrderList with the shared query
 * fields (state, dates, input, store, pageIndex). The presenter answers through the OrderView
 * callbacks setOrderData, setEmptyData and recoveryView. Page 0 is a fresh load that replaces
 * orderList; higher pages append to it and merge a day that is split across pages. Row actions
 * open a confirm dialog and remember the row's group and child position, and the matching success
 * callback patches that order's state in place.
 */
package com.garvevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.bean.OrderRefreshEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, the adapter's click listener and the permission callback target,
 * so all three report back into the same fields.
 */
public class OrderDeliveryFragment extends BaseFragment implements OrderClickListener, OrderView, PermissionCallback {

    View rootView;
    TabLayout tabLayout;
    RelativeLayout dateLayout;
    TextView dateText, totalNumText;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    OrderDeliverAdapter adapter;
    OrderPresenter presenter;
    LoadingDialog loadingDialog;
    Button reloadButton;
    StoreBean store;
    OrderScreenBean screenBean;

    /**
     * refreshing and loadingMore guard each other: a pull-down is refused while a page is loading
     * and vice versa, and recoveryView clears whichever one is set.
     */
    boolean refreshing = false;
    boolean loadingMore = false;
    /**
     * Current page: every refresh resets it to 0, each load-more adds one, and setEmptyData steps
     * it back when an appended page comes back empty.
     */
    int pageIndex = 1;
    /**
     * Day groups shown by the adapter; this same list instance is handed to OrderDeliverAdapter,
     * so it is cleared and appended in place rather than replaced.
     */
    List<OrderBean> orderList = new ArrayList<>();
    /**
     * Reusable buffer for the page just parsed in setOrderData, held until it is merged into
     * orderList.
     */
    List<OrderBean> newOrderList = new ArrayList<>();
    String startTime = "", endTime = "", input = "";
    /**
     * orderType 2 is sent with every request; orderState takes the tab values 1, 3, 4 or -1; the
     * confirm positions record which group and child row a pending action targets until its
     * success callback arrives.
     */
    int orderType = 2, orderState = 1, storeId, confirmGroupPos = 0, confirmChildPos = 0;
    /**
     * Kept so onPermit can dial the number again once the call permission is granted.
     */
    String phoneNumber;
    /**
     * firstVisiblePos lets the scroll listener update the header only when the top row changes;
     * totalCount is the number of single orders loaded so far, summed over all groups.
     */
    int firstVisiblePos = 0, totalCount = 0;
    /**
     * Used only to produce today's date when a filter gives a start date but no end date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so initView, and with it the EventBus registration undone in
        // onDestroy, runs once per fragment instance even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_order_manager_delivery, null);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        EventBus.getDefault().register(this);
        presenter = new OrderPresenter(this);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabOrderList);
        dateLayout = (RelativeLayout) rootView.findViewById(R.id.rela_date);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        totalNumText = (TextView) rootView.findViewById(R.id.tv_total_num);
        refreshView = (XRefreshView) rootView.findViewById(R.id.xRefreshView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderDeliverAdapter(getActivity(), orderList);
        adapter.setiOrderListener(this);
        // Same order type 2 that is sent with every list request.
        adapter.setOrderTpye(2);
        recyclerView.setAdapter(adapter);

        initEmptyView();

        refreshView.setPullRefreshEnable(true);
        refreshView.startRefresh();
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A pull-down that arrives while a page is being appended is dropped, and its
                // spinner is stopped at once.
                if (!loadingMore) {
                    refreshing = true;
                    pageIndex = 0;

                    ((MainActivity) getActivity()).getUnConfirmedO2OCount();
                    // Requests the first page with the current filters, because pageIndex was just
                    // reset to 0.
                    presenter.getOrderList(orderType, startTime, endTime, pageIndex, input, storeId, orderState);

                    // Tab clicks stay disabled until recoveryView runs, so orderState cannot
                    // change while this request is in flight.
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        if (tabStrip.getChildAt(i) != null) {
                            tabStrip.getChildAt(i).setClickable(false);
                        }
                    }
                } else {
                    refreshView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                if (!refreshing) {
                    loadingMore = true;
                    // Asks for another page only while the loaded orders fill every page so far,
                    // at 20 per page: with pageIndex 1 and totalCount 35, 35 >= 20 so page 2 is
                    // fetched; with pageIndex 2 and totalCount 35, 35 < 40 so loading stops.
                    if (totalCount >= pageIndex * 20) {
                        pageIndex++;
                        presenter.getOrderList(orderType, startTime, endTime, pageIndex, input, storeId, orderState);
                    } else {
                        loadingMore = false;
                        refreshView.stopLoadMore();
                    }
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps tab positions 0 to 3 to order states 1, 3, 4 and -1; any other position
                // keeps the previous state.
                switch (tab.getPosition()) {
                    case 0:
                        orderState = 1;
                        break;
                    case 1:
                        orderState = 3;
                        break;
                    case 2:
                        orderState = 4;
                        break;
                    case 3:
                        orderState = -1;
                        break;
                }

                // Only the finished (4) and cancelled (-1) tabs show the per-day total line.
                if (orderState == 4 || orderState == -1) {
                    totalNumText.setVisibility(View.VISIBLE);
                } else {
                    totalNumText.setVisibility(View.GONE);
                }

                adapter.setOrderState(orderState);
                // Reloads the list for the new state through the refresh path.
                refreshView.startRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the floating date header while the list sits exactly at its top, where the
                // first group's own date is visible.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && recyclerView.getChildCount() > 0
                        && recyclerView.getChildAt(0).getTop() == 0) {
                    dateLayout.setVisibility(View.GONE);
                } else {
                    dateLayout.setVisibility(View.VISIBLE);
                }

                // Finds the row just under the header's bottom edge; if that row starts below the
                // top of the list, the header is shifted up by the overlap so the next heading
                // pushes it away. Example: header height 40 and row top 25 give a translation of
                // -15.
                View dateChild = recyclerView.findChildViewUnder(dateLayout.getMeasuredWidth() / 2, dateLayout.getMeasuredHeight());
                if (dateChild != null) {
                    int dateDistance = dateChild.getTop() - dateLayout.getMeasuredHeight();
                    if (dateChild.getTop() > 0) {
                        dateLayout.setTranslationY(dateDistance);
                    } else {
                        dateLayout.setTranslationY(0);
                    }
                }

                // The header text is refreshed only when the first visible position changes, and
                // that position is used directly as an index into orderList.
                if (firstVisiblePos != layoutManager.findFirstVisibleItemPosition()) {
                    try {
                        firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                        OrderBean bean = orderList.get(firstVisiblePos);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date(bean.getTime());
                        dateText.setText(simpleDateFormat.format(date));

                        // The count line reads the group's first count entry: the finished total
                        // on state 4, the cancelled total on state -1.
                        if (bean.getCount().size() > 0) {
                            if (orderState == 4) {
                                totalNumText.setText("完成" + bean.getCount().get(0).getO2oFinishCount() + "单");
                            } else if (orderState == -1) {
                                totalNumText.setText("取消" + bean.getCount().get(0).getO2oCancelCount() + "单");
                            }
                        }
                    } catch (Exception e) {
                        // If reading or formatting fails, falls back to showing the group's raw
                        // time value.
                        if (orderList != null && orderList.size() > 0) {
                            dateText.setText(orderList.get(firstVisiblePos).getTime());
                        }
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
    public void setOrderData(String data) {
        try {
            // Page 0 is a fresh load, so earlier groups and the running total are dropped before
            // adding.
            if (pageIndex == 0) {
                orderList.clear();
                totalCount = 0;
            }

            newOrderList.clear();
            newOrderList.addAll(GsonUtils.jsonToArrayList(data, OrderBean.class));
            // totalCount counts single orders, not day groups; this is the value the 20-per-page
            // check in onLoadMore compares against.
            for (int i = 0; i < newOrderList.size(); i++) {
                totalCount += newOrderList.get(i).getOrderData().size();
            }

            if (orderList != null && orderList.size() > 0) {
                // When a page starts on the same day as the last loaded group, its orders join
                // that group and the duplicate group is dropped. Example: a last group holding 3
                // orders for a day, plus a new page starting with that day and 2 orders, gives one
                // group of 5.
                if (newOrderList.size() > 0 && newOrderList.get(0).getTime().equals(orderList.get(orderList.size() - 1).getTime())) {
                    orderList.get(orderList.size() - 1).getOrderData().addAll(newOrderList.get(0).getOrderData());
                    newOrderList.remove(0);
                }

                orderList.addAll(newOrderList);
            } else {
                orderList.addAll(newOrderList);
            }

            adapter.notifyDataSetChanged();

            // Shows the empty view only when no groups are loaded at all.
            if (orderList.size() > 0) {
                refreshView.enableEmptyView(false);
            } else {
                refreshView.enableEmptyView(true);
            }

            // On a fresh load the header starts from the first group, because no scroll event has
            // set it yet.
            if (pageIndex == 0 && orderList.size() > 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(orderList.get(0).getTime());
                dateText.setText(simpleDateFormat.format(date));

                if (orderList.get(0).getCount().size() > 0) {
                    if (orderState == 4) {
                        totalNumText.setText(getResources().getString(R.string.wancheng) + orderList.get(0).getCount().get(0).getO2oFinishCount() + "单");
                    } else if (orderState == -1) {
                        totalNumText.setText(getResources().getString(R.string.quxiao) + orderList.get(0).getCount().get(0).getO2oCancelCount() + "单");
                    }
                }
            }
        } catch (Exception e) {
            // A parse or display failure stops the spinners and re-enables the tabs.
            recoveryView();
        }
    }


    @Override
    public void setEmptyData() {
        // An empty first page clears the list and shows the empty view. An empty later page undoes
        // the load-more increment, so the same page is asked for next time, and the existing rows
        // stay.
        if (pageIndex == 0) {
            orderList.clear();
            adapter.notifyDataSetChanged();
            refreshView.enableEmptyView(true);
        } else {
            pageIndex--;
            refreshView.enableEmptyView(false);
        }
    }

    @Override
    public void recoveryView() {
        // Stops whichever spinner is running and clears its flag, then re-enables the tabs that
        // were disabled in onRefresh.
        if (refreshing) {
            refreshing = false;
            refreshView.stopRefresh();
        }

        if (loadingMore) {
            loadingMore = false;
            refreshView.stopLoadMore();
        }

        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            if (tabStrip.getChildAt(i) != null) {
                tabStrip.getChildAt(i).setClickable(true);
            }
        }
    }

    /**
     * Applies a filter from the screen activity. A missing start with a given end becomes the
     * fixed date in the code; a missing end with a given start becomes today, so a start-only
     * filter covers that start up to the current date. A null bean clears screenBean but leaves
     * the other filters unchanged and does not reload.
     */
    public void setScreenData(OrderScreenBean bean) {
        screenBean = bean;
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getStartTime())) {
                startTime = bean.getStartTime();
            } else if (!TextUtils.isEmpty(bean.getEndTime())) {
                //没有开始时间，取2017年一月一日
                startTime = "2017-1-1";
            } else {
                startTime = "";
            }

            if (!TextUtils.isEmpty(bean.getEndTime())) {
                endTime = bean.getEndTime();
            } else if (!TextUtils.isEmpty(bean.getStartTime())) {
                //没有结束时间，获取当前时间
                endTime = dateFormat.format(new Date(System.currentTimeMillis()));
            } else {
                endTime = "";
            }

            if (!TextUtils.isEmpty(bean.getInput())) {
                input = bean.getInput();
            } else {
                input = "";
            }

            // No store means storeId 0 is sent in the request.
            if (bean.getStore() != null) {
                store = bean.getStore();
                storeId = store.getStore_id();
            } else {
                store = null;
                storeId = 0;
            }

            // Applying a filter always restarts from the first page.
            pageIndex = 0;
            refreshView.startRefresh();
        }
    }

    /**
     * Returns the last filter applied, or null if none was applied or the last one was null.
     */
    public OrderScreenBean getScreenData() {
        if (screenBean != null) {
            return screenBean;
        } else {
            return null;
        }
    }

    private void initEmptyView() {
        View emptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);

        // The empty view's reload button repeats a refresh with the current filters.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });
    }

    @Override
    public void onPermit(int requestCode, String... permissions) {
        // Dials the number saved by onCallClick once permission is granted; a denial sends the
        // user to the settings screen instead.
        CommonUtil.dialPhoneNumber(getActivity(), phoneNumber);
    }

    @Override
    public void onCancel(int requestCode, String... permissions) {
        PermissionRequest.openSettingActivity(getActivity(), getResources().getString(R.string.qingxianqianwangshezhiquanxian));
    }

    @Override
    public void onItemClick(int orderId) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        // The order id goes as a string extra, with a type tag set to send.
        intent.putExtra("orderid", orderId + "");
        intent.putExtra("type","send");
        startActivity(intent);
    }

    @Override
    public void onCallClick(String phoneNumber) {
        // Stored first so onPermit can dial the same number later.
        this.phoneNumber = phoneNumber;
        CommonUtil.dialPhoneNumber(getActivity(), phoneNumber);
    }

    @Override
    public void onConfirmOrder(final int orderId, final String code, final int state, final int groupPosition, final int childPosition) {
        new CommonDialog(getActivity()).builder()
                .setTitle(getResources().getString(R.string.tishi))
                .setMessage(getResources().getString(R.string.shifouquerendingdan))
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Positions are saved only when the user confirms, so
                        // onConfirmOrderSuccess patches the row that was confirmed.
                        confirmGroupPos = groupPosition;
                        confirmChildPos = childPosition;

                        presenter.confirmOrder(orderId, "", 0);
                    }
                }).show();
    }

    @Override
    public void onCancleOrder(final int orderId, final int groupPosition, final int childPosition) {
        new CommonDialog(getActivity()).builder()
                .setTitle(getResources().getString(R.string.tishi))
                .setMessage(getResources().getString(R.string.shifouquxiaodingdan))
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.queren), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved for onCancleOrderSuccess to locate the row.
                        confirmGroupPos = groupPosition;
                        confirmChildPos = childPosition;

                        presenter.cancelOrder(orderId);
                    }
                }).show();
    }

    @Override
    public void onCompleteOrder(final int orderId, final int groupPosition, final int childPosition) {
        new CommonDialog(getActivity()).builder()
                .setTitle(getResources().getString(R.string.tishi))
                .setMessage(getResources().getString(R.string.bendingdanshifouquerenwancheng))
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.queren), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved for onCompleteOrderSuccess to locate the row.
                        confirmGroupPos = groupPosition;
                        confirmChildPos = childPosition;

                        presenter.completeOrder(orderId);
                    }
                }).show();
    }

    @Override
    public void onConfirmOrderSuccess() {
        // Marks the confirmed order with state 3 in place instead of reloading, then has the host
        // MainActivity refresh its unconfirmed count.
        orderList.get(confirmGroupPos).getOrderData().get(confirmChildPos).setOrderState(3);
        adapter.notifyDataSetChanged();

        ((MainActivity) getActivity()).getUnConfirmedO2OCount();
    }

    @Override
    public void onCancleOrderSuccess() {
        // Cancelled orders get state -1, matching the cancelled tab.
        orderList.get(confirmGroupPos).getOrderData().get(confirmChildPos).setOrderState(-1);
        adapter.notifyDataSetChanged();

        ((MainActivity) getActivity()).getUnConfirmedO2OCount();
    }

    @Override
    public void onCompleteOrderSuccess() {
        // Completed orders get state 4, matching the finished tab.
        orderList.get(confirmGroupPos).getOrderData().get(confirmChildPos).setOrderState(4);
        adapter.notifyDataSetChanged();

        ((MainActivity) getActivity()).getUnConfirmedO2OCount();
    }

    /**
     * Delivered on the main thread, so it can touch views; any posted OrderRefreshEvent reloads
     * from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderRefreshEvent refreshEvent) {
        pageIndex = 0;
        refreshView.startRefresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLoading() {
        // A new dialog is made on each call, and hideLoading dismisses only the most recent one.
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
    public void showErrorMsg(String error) {
        // The error tip is anchored to the tab bar.
        new ErrorTip(tabLayout, error);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the first page when this page becomes visible while the host's static pager is
        // on item 1. The presenter check skips calls that arrive before initView has run.
        if (MainActivity.vpGuide.getCurrentItem() == 1 && isVisibleToUser && presenter != null) {
            pageIndex = 0;
            presenter.getOrderList(orderType, startTime, endTime, pageIndex, input, storeId, orderState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("OrderFragment");
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderFragment");
    }
}
