/*
 * Lists couriers with pull-to-refresh and paged load-more, and lets the user add, edit, delete or
 * call one. The XRefreshView listener sets the refreshing or loadingMore flag and the page, then
 * asks CourierListPresenter for that page. The presenter hands back a JSON string to
 * showCourierList, which replaces courierList on page 0 or appends to it on later pages, and calls
 * stopRefresh to end the matching gesture. Add and edit open CourierAddEditActivity for result
 * with request codes 10 and 11, and only a matching result code starts a refresh.
 */
package com.garvevel.activity.mine.courier;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.mine.adapter.CourierAdapter;
import com.garvevel.activity.mine.bean.DeliverBean;
import com.garvevel.activity.mine.courier.view.CourierListView;
import com.garvevel.activity.mine.courier.presenter.CourierListPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class CourierListActivity extends BaseActivity implements CourierAdapter.CourierItemListener, CourierListView, PermissionCallback {
    TitleBarView titleBar;
    CourierAdapter adapter;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    CourierListPresenter presenter;
    LoadingDialog loadingDialog;
    /**
     * Zero-based page; while it is 0, the next showCourierList clears the old items instead of
     * appending.
     */
    int page = 0;
    List<DeliverBean> courierList = new ArrayList<>();
    /**
     * Record which gesture started the pending request so stopRefresh ends that one and resets its
     * flag.
     */
    boolean refreshing, loadingMore;
    Button emptyReloadButton;
    /**
     * Carries the number from onItemCall to onPermit across the permission request.
     */
    private static String pendingPhone;
    private static int clickedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_courier_list);
        initView();
    }


    private void initView() {
        presenter = new CourierListPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.tab_home_item_color)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CourierAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        initEmptyView();
        // The empty view starts enabled and is turned off only when showCourierList ends up with
        // items.
        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.startRefresh();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshing = true;
                // Resetting to page 0 makes the response replace the current list.
                page = 0;
                presenter.getCourierList(page);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // 每页20条，当前页已满才请求下一页
                if (courierList.size() >= (page + 1) * 20) {
                    loadingMore = true;
                    // The page is advanced before the request so showCourierList sees a nonzero
                    // page and appends.
                    page++;
                    presenter.getCourierList(page);
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierListActivity.this, CourierAddEditActivity.class);
                intent.putExtra("isAdd", true);
                // Request code 10 pairs with the result 10 set by addCourierSuccess.
                startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the edit screen returns RESULT_CANCELED, which matches neither pair, so
        // nothing reloads.
        if (requestCode == 10 && resultCode == 10) {
            refreshView.startRefresh();
        }
        if (requestCode == 11 && resultCode == 11) {
            refreshView.startRefresh();
        }
    }

    @Override
    public void onItemClick(int position) {
        clickedPosition = position;
        Intent intent = new Intent(CourierListActivity.this, CourierAddEditActivity.class);
        // No "isAdd" extra is put, so the edit screen reads false and opens in edit mode with this
        // DeliverBean.
        intent.putExtra("deliver", courierList.get(position));
        startActivityForResult(intent, 11);
    }

    @Override
    public void onItemDelete(int position) {
        // The position travels with the request so deleteCourierSuccess can remove the same row.
        presenter.deleteCourier(courierList.get(position).getDeliver_id() + "", position);
    }

    @Override
    public void onItemCall(int position) {
        pendingPhone = courierList.get(position).getDeliver_mobile();
        // Without a runtime request the number is dialed at once; otherwise request code 4 leads
        // to onPermit or onCancel.
        if (PermissionChecker.needRequestPermission()) {
            PermissionRequest.with(this).requestCode(4).permission(Manifest.permission.CALL_PHONE).callBack(this).send();
        } else {
            CommonUtil.dialPhoneNumber(this, pendingPhone);
        }
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog; hideLoading dismisses only the most recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        new ErrorTip(titleBar, errorMsg);
    }

    @Override
    public void showCourierList(String courierListStr) {
        if (page == 0) {
            courierList.clear();
        }
        if (!TextUtils.isEmpty(courierListStr)) {
            // The JSON array is parsed into DeliverBean objects and added after any items already
            // kept.
            courierList.addAll(GsonUtils.getObjectList(courierListStr, DeliverBean.class));
            // Checked after adding, so on later pages earlier items keep the empty view off even
            // when the new page adds nothing.
            if (courierList != null && courierList.size() > 0) {
                adapter.setDeliverList(courierList);
                adapter.notifyDataSetChanged();
                refreshView.enableEmptyView(false);
            } else {
                refreshView.enableEmptyView(true);
            }
        } else {
            refreshView.enableEmptyView(true);
        }

    }

    @Override
    public void deleteCourierSuccess(int position) {
        // Drops the row locally without reloading; later positions shift down by one.
        courierList.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        // This call ends whichever refresh or load-more is in progress.
        if (refreshing) {
            refreshView.stopRefresh();
            refreshing = false;
        }
        if (loadingMore) {
            refreshView.stopLoadMore();
            loadingMore = false;
        }
    }

    private void initEmptyView() {
        View v = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) v.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(v);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload from the empty view reuses the same refresh as on create.
                refreshView.startRefresh();
            }
        });
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        // Dials the number saved by onItemCall, passing titleBar to this dial helper.
        CommonUtil.dialPhoneNumber(this, pendingPhone,titleBar);
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        // A denied permission shows a tip instead of dialing.
        showErrorMsg(getResources().getString(R.string.ninyijujue));
    }
}
