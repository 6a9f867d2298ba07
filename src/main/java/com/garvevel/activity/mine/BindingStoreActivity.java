/*
 * Lists the signed-in user's stores for the stored brand and lets the user pick one. The int extra
 * "type" (kept in bindType) decides what a pick does. loadStoreList fetches every store into
 * allStores and copies only entries whose is_check is 1 into storeList, which the adapter shows.
 * In modes -2, 101 and 102 a tap acts at once. In other modes a tap marks one store, and the
 * confirm button then returns it, opens access-control setup, or asks before posting a device
 * binding. Any NoticeBean event closes the screen, and onDestroy unregisters from EventBus and
 * nulls both lists.
 */
package com.garvevel.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.adapter.StoreBindAdapter;
import com.garvevel.activity.mine.bean.NoticeBean;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.AccessControlListActivity;
import com.garvevel.activity.store.storerecord.MemberInStoreListActivity;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.AppConstants;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @功能介绍: 绑定门店或者选择门店
 */
public class BindingStoreActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    TitleBarView titleBar;
    Button cancelButton;
    CardView bindingCard;
    Button confirmButton;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    StoreBindAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Stores shown by the adapter: the subset of allStores whose is_check is 1. loadStoreList
     * refills it in place on each successful load, and onDestroy sets it to null.
     */
    List<StoreBean> storeList = new ArrayList<>();
    /**
     * Every store from the last successful response, before the is_check filter.
     */
    List<StoreBean> allStores = new ArrayList<>();
    /**
     * Mode from the "type" extra. It is -1 when the extra is absent, which takes the single-select
     * path of onItemClick and the confirm-dialog path of confirmSelection unless it equals typeOne
     * or typeThree.
     */
    int bindType = -1;
    Button emptyReloadButton;
    /**
     * Device identifier from the "device" extra. bindDevice sends it, and confirmSelection passes
     * it on to AccessControlListActivity.
     */
    String deviceId;
    /**
     * Store chosen by confirmSelection. showBindConfirmDialog and bindDevice read it, so they only
     * run after confirmSelection has set it.
     */
    StoreBean selectedStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_binding_store);
        initViews();
    }

    private void initViews() {
        // Registered here and unregistered in onDestroy. While registered, any NoticeBean posted
        // on the default bus finishes this activity.
        EventBus.getDefault().register(this);
        deviceId = getIntent().getStringExtra("device");
        bindType = getIntent().getIntExtra("type", -1);
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        bindingCard = (CardView) findViewById(R.id.cv_banding);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        adapter = new StoreBindAdapter(this, storeList);
        recyclerView.setAdapter(adapter);

        initEmptyView();
        // Pull-down refresh is off, and the listener below ends refresh and load-more at once. The
        // list therefore reloads only through the empty view's reload button.
        refreshView.setPullRefreshEnable(false);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshView.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                refreshView.stopLoadMore();
            }
        });
        // For -2 and 102 the title changes and the binding card is hidden, because in these modes
        // onItemClick acts on the tapped store directly.
        if (bindType == -2 || bindType == 102) {
            titleBar.setCenterText(getResources().getString(R.string.xuanzemendian));
            bindingCard.setVisibility(View.GONE);
        }
        // Mode 101 also acts on tap, so the card is hidden, but the title is not changed here.
        if (bindType == 101) {
            bindingCard.setVisibility(View.GONE);
        }
        loadStoreList();
        adapter.setOnSelectClickListener(this);
    }

    /**
     * 门店列表
     */
    private void loadStoreList() {
        HttpParams params = new HttpParams();
        // The user id, token and brand id come from PreferenceStore. The result arrives later in
        // the OkGo callback below.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.storeapp.example/api/Market/Account/GetStoreList").params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // onDestroy sets storeList to null, so a response that arrives after the
                        // screen is destroyed is dropped here.
                        if (storeList == null) {
                            return;
                        }
                        try {
                            LogUtils.e("获取门店列表： " + response.getUrl());
                            JSONObject object = new JSONObject(response.body());
                            // When success is false nothing is cleared or shown, so the previous
                            // list stays on screen.
                            if (object.getBoolean("success")) {
                                storeList.clear();
                                allStores.clear();
                                allStores.addAll(GsonUtils.<StoreBean>jsonToArrayList(object.getJSONArray("list").toString(), StoreBean.class));
                                // Keeps only stores with is_check 1. For example, a response with
                                // is_check values 1, 0, 2 leaves one store in storeList while
                                // allStores holds all three.
                                for (int i = 0; i < allStores.size(); i++) {
                                    if (allStores.get(i).getIs_check() == 1) {
                                        storeList.add(allStores.get(i));
                                    }
                                }
                                if (storeList != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // Shows the empty view, whose reload button calls loadStoreList
                                // again, only when no store passed the filter.
                                if (storeList.size() > 0) {
                                    refreshView.enableEmptyView(false);
                                } else {
                                    refreshView.enableEmptyView(true);
                                }
                            }
                        } catch (Exception e) {
                            // Any JSON error, such as a missing success or list key, ends here
                            // with the fetch-failed tip.
                            showErrorMsg(getResources().getString(R.string.huoqushibai));
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // A missing connection gets its own message; every other request failure
                        // shares the fetch-failed tip.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            showErrorMsg(getResources().getString(R.string.net_error_info));
                        } else {
                            showErrorMsg(getResources().getString(R.string.huoqushibai));
                        }
                    }
                });
    }

    public void showErrorMsg(String msg) {
        // Every tip on this screen is anchored on the title bar.
        new ErrorTip(titleBar, msg);
    }

    private void initEmptyView() {
        View view = View.inflate(this, R.layout.view_empty, null);
        // The reload button in the empty view is the only way to fetch the list again after
        // onCreate.
        emptyReloadButton = (Button) view.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(view);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStoreList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                confirmSelection();
                break;
        }
    }

    private void confirmSelection() {
        // Takes the first store flagged by onItemClick. That method's single-select branch keeps
        // at most one flag set.
        for (int i = 0; i < storeList.size(); i++) {
            if (storeList.get(i).is_binding()) {
                selectedStore = storeList.get(i);
                break;
            }
        }
        if (selectedStore == null) {
            showErrorMsg(getResources().getString(R.string.qingxuanzebangdingmendian));
        } else if (selectedStore.getIs_check() == 0) {
            showErrorMsg(getResources().getString(R.string.mendianzhnegzaishenhe));
        } else if (selectedStore.getIs_check() == 2) {
            showErrorMsg(getResources().getString(R.string.mendianzhnegzaishenhe));
        } else if (bindType == AppConstants.typeOne) {
            Intent intent = new Intent();
            intent.putExtra("store", selectedStore);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (bindType == AppConstants.typeThree) {
                //设备绑定门店门禁权限设置
                Intent intent1 = new Intent(this, AccessControlListActivity.class);
                intent1.putExtra("store", selectedStore);
                intent1.putExtra("device", deviceId);
                startActivity(intent1);
            } else {
                // The remaining modes ask for confirmation before bindDevice posts the binding.
                showBindConfirmDialog();
            }
        }
    }

    /**
     * 绑定确认框
     */
    private void showBindConfirmDialog() {
        // The message includes the store name. Only the positive button leads to bindDevice; the
        // negative listener is empty.
        new CommonDialog(this)
                .builder()
                .setMessage("确定绑定" + selectedStore.getStore_name() + "?")
                .setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDevice();
                    }
                }).setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    @Override
    public void onItemClick(int position) {
        // Modes -2 and 101 return the tapped store as the result with RESULT_OK.
        if (bindType == -2 || bindType == 101) {
            Intent intent = new Intent();
            intent.putExtra("store", storeList.get(position));
            setResult(RESULT_OK, intent);
            finish();
        } else if (bindType == 102) {
            // Mode 102 opens the member list for the tapped store and closes this screen.
            Intent intent = new Intent(this, MemberInStoreListActivity.class);
            intent.putExtra("store", storeList.get(position));
            startActivity(intent);
            finish();
        } else {
            // Single-select: every flag is cleared before the tapped one is set. Tapping position
            // 2 of four stores leaves the flags false, false, true, false.
            for (int i = 0; i < storeList.size(); i++) {
                storeList.get(i).setIs_binding(false);
            }
            storeList.get(position).setIs_binding(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeBean noticeBean) {
        // Closes the screen for any NoticeBean, whatever posts it; ThreadMode.MAIN delivers it on
        // the main thread.
        finish();
    }

    /**
     * 绑定设备的门店
     */
    private void bindDevice() {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("device", deviceId);
        // Sends the device id, the selected store's id and bindType as type, along with the
        // session values.
        params.put("storeid", selectedStore.getStore_id());
        params.put("type", bindType);
        OkGo.<String>post("https://api.storeapp.example/api/Market/Device/BindDevice").params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            LogUtils.e("绑定门店： " + response.getUrl());
                            JSONObject object = new JSONObject(response.body());
                            // On success the server's msg is toasted and the screen closes.
                            // Otherwise the server's error field is shown.
                            if (object.getBoolean("success")) {
                                showToast(object.getString("msg"));
                                finish();
                            } else {
                                showErrorMsg(object.getString("error"));
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or lacks success, msg or error, shows the
                            // bind-failed tip.
                            showErrorMsg("绑定失败");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // No network gets its own message; any other failure shows the bind-failed
                        // tip.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            showErrorMsg(getResources().getString(R.string.net_error_info));
                        } else {
                            showErrorMsg("绑定失败");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the lists are nulled, a late store-list response stops early at the null check in
        // loadStoreList's onSuccess.
        EventBus.getDefault().unregister(this);
        if (storeList != null) {
            storeList.clear();
            storeList = null;
        }
        if (allStores != null) {
            allStores.clear();
            allStores = null;
        }
    }
}
