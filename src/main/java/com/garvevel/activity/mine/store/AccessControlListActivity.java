/*
 * Lets the user bind a scanned device to one of a store's access-control doors. It lists the doors
 * through AccessControlPresenter, asks for confirmation when a row is tapped, and sends the chosen
 * door id, the store id and the scanned device string back through the presenter. Results arrive
 * through the AccessControlView callbacks: setAccessControlList refills the shared deviceList
 * shown by DeviceAdapter, and addFaceValidateDevice announces the binding on EventBus and closes
 * the screen. The screen needs both the "store" and "device" intent extras.
 */
package com.garvevel.activity.mine.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.mine.adapter.DeviceAdapter;
import com.garvevel.activity.mine.bean.NoticeBean;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.activity.mine.store.presenter.AccessControlPresenter;
import com.garvevel.activity.mine.store.view.AccessControlView;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccessControlListActivity extends BaseActivity implements AccessControlView, OnItemClickListener {
    XRefreshView refreshView;
    RecyclerView recyclerView;
    DeviceAdapter adapter;
    LoadingDialog loadingDialog;
    AccessControlPresenter presenter;
    LinearLayoutManager layoutManager;
    /**
     * Passed to DeviceAdapter at construction; setAccessControlList changes it in place with clear
     * and addAll and then notifies the adapter.
     */
    List<DeviceBean.DataBean> deviceList = new ArrayList<>();
    TitleBarView titleBar;
    /**
     * Set only by the pull-to-refresh listener, and stopRefresh checks it, so reloads from the
     * empty view's button, which leave it false, never call refreshView.stopRefresh.
     */
    boolean refreshing;
    /**
     * Scanned device string from the "device" extra, sent as the "device" parameter when binding.
     */
    String device;
    StoreBean store;
    Button reloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_access_control_list);
        initView();
    }

    private void initView() {
        // Registration happens before the early returns, so the unconditional unregister in
        // onDestroy always has a matching registration.
        EventBus.getDefault().register(this);
        store = (StoreBean) getIntent().getSerializableExtra("store");
        device = getIntent().getStringExtra("device");
        // The device extra is checked first, then the store. A missing one shows its message and
        // returns before the views, adapter, presenter and refresh listener are set up.
        if (TextUtils.isEmpty(device)) {
            showErrorMsg("请重新扫描设备");
            return;
        }
        if (store == null) {
            showErrorMsg("请重新选择门店");
            return;
        }
        titleBar = (TitleBarView)findViewById(R.id.tbtitle);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceAdapter(this, deviceList);
        adapter.setOnClickListener(this);
        adapter.setIsAddFaceDevice(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.tab_home_item_color)));
        recyclerView.setAdapter(adapter);
        presenter = new AccessControlPresenter(this);
        initEmptyView();
        // The empty view starts enabled, and setAccessControlList turns it off once the list has
        // items.
        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled; this screen has no load-more paging.
        refreshView.setPullLoadEnable(false);
        refreshView.startRefresh();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshing = true;
                presenter.loadAccessControlList(store);
            }
        });
    }

    @Override
    public void setAccessControlList(String result) {
        deviceList.clear();
        // The result is parsed as a JSON array of DeviceBean.DataBean. An empty array leaves the
        // list empty and turns the empty view back on.
        deviceList.addAll(GsonUtils.jsonToArrayList(result, DeviceBean.DataBean.class));
        if (deviceList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final int position) {
        new CommonDialog(this).builder()
                .setMessage("确定绑定" + deviceList.get(position).getDevice_name() + "?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDevice(deviceList.get(position));
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void bindDevice(DeviceBean.DataBean dataBean) {
        HttpParams params = new HttpParams();
        // "doorid" carries the tapped row's id, while "device" is the scanned string from the
        // intent, so one request links that device to that door in this store.
        params.put("doorid", dataBean.getId());
        params.put("storeid", store.getStore_id());
        params.put("device", device);
        presenter.addFaceValidateDevice(params);
    }

    @Override
    public void addFaceValidateDevice(String result) {
        showToast("绑定成功");
        // Posts a NoticeBean with empty text before finish(). This activity is itself subscribed
        // to NoticeBean, but its handler does nothing.
        EventBus.getDefault().post(new NoticeBean(""));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeBean notice) {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void stopRefresh() {

        if (refreshing) {
            refreshView.stopRefresh();
            refreshing = false;
        }
    }

    /**
     * 初始化空布局
     */
    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading from the empty view calls the presenter directly and leaves refreshing
                // false.
                presenter.loadAccessControlList(store);
            }
        });
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(titleBar, msg);
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog and overwrites the field, so hideLoading can only dismiss
        // the most recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
