/*
 * Lists one store's devices, requested with type "0", and, when MyApplication.isUnBinding is set,
 * unbinds a device when its row is tapped. The screen calls the backend directly with OkGo GET
 * requests, adding the user id, token and brand id from PreferenceStore to each one.
 * loadDeviceList refills the shared deviceList that SettlementListAdapter shows and switches
 * XRefreshView's empty view. Both pull gestures are disabled, so after the first load the empty
 * view's reload button is the only way to fetch again. No request is made without the "store"
 * intent extra.
 */
package com.garvevel.activity.mine.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.adapter.SettlementListAdapter;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 结算台列表
 */

public class SettlementListActivity extends BaseActivity {
    RecyclerView recyclerView;
    TitleBarView titleBar;
    SettlementListAdapter adapter;
    XRefreshView refreshView;
    LoadingDialog loadingDialog;
    /**
     * Handed to the adapter at construction and only ever refilled in place by loadDeviceList.
     */
    List<DeviceBean.DataBean> deviceList = new ArrayList<>();
    StoreBean store;
    Button reloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settlement_list);
        initView();
    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recy_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SettlementListAdapter(this, deviceList);
        recyclerView.setAdapter(adapter);
        initEmptyView();
        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        store = (StoreBean) getIntent().getSerializableExtra("store");
        // Without a "store" extra no request is sent and the empty view stays enabled.
        if (null != store) {
            loadDeviceList();
        }
        // The flag is read only once, here, so changing it later does not add or remove the unbind
        // listener on this screen.
        if(MyApplication.isUnBinding){
            // A tap unbinds by the row's device_info string, not by its id.
            adapter.setOnClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    //解绑设备
                    unbindDevice(deviceList.get(position).getDevice_info());
                }
            });
        }
    }

    private void loadDeviceList() {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("type", "0");
        params.put("storeid", store.getStore_id());
        OkGo.<String>get("https://api.shop.example/api/Market/Device/GetDeviceList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 不记录查询参数，避免令牌写入日志
                    LogUtils.e("获取结算台列表： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A response with success false changes nothing on screen: the list, adapter
                    // and empty view stay as they were, and finally only hides the loading dialog.
                    if (jsonObject.getBoolean("success")) {
                        deviceList.clear();
                        // Rows are read from the "list" array. A body that is not JSON, or one
                        // without that key, throws, and the catch shows the failure message.
                        deviceList.addAll(GsonUtils.jsonToArrayList(jsonObject.getJSONArray("list").toString(), DeviceBean.DataBean.class));
                        if (deviceList != null && deviceList.size() > 0){
                            adapter.notifyDataSetChanged();
                        }
                        // The empty view is turned back on whenever the new list is empty.
                        if (deviceList.size() > 0) {
                            refreshView.enableEmptyView(false);
                        } else {
                            refreshView.enableEmptyView(true);
                        }
                    }
                } catch (Exception e) {
                    showErrorMsg("获取失败");
                } finally {
                    // finally hides the dialog whether parsing succeeded, success was false or an
                    // exception was caught.
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // With no network (NETWORK_NONE) the net_error_info string resource is shown; any
                // other error shows the generic failure text.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    showErrorMsg(getResources().getString(R.string.net_error_info));
                }else {
                    showErrorMsg("获取失败");
                }
                hideLoading();
            }
        });
    }

    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != store) {
                    loadDeviceList();
                }
            }
        });
    }

    public void showErrorMsg(String content) {
        new ErrorTip(titleBar, content);
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /**
     * No loading dialog is shown and the list is not reloaded, so an unbound row stays in
     * deviceList until the next load.
     */
    private void unbindDevice(String device) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("device", device);
        params.put("storeid", store.getStore_id());
        OkGo.<String>get("https://api.shop.example/api/Market/Device/UnbindDevice").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 不记录查询参数，避免令牌写入日志
                    LogUtils.e("解绑门店： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        // On success the server's "msg" text is shown as a toast; otherwise its
                        // "error" text goes to the error tip. A missing key throws and ends in the
                        // generic unbind failure message.
                        showToast(jsonObject.getString("msg"));
                    } else {
                        showErrorMsg(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    showErrorMsg("解绑失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    showErrorMsg(getResources().getString(R.string.net_error_info));
                }else {
                    showErrorMsg("解绑失败");
                }
            }
        });
    }
}
