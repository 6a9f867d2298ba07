/*
 * Shows the user's stores in a pull-to-refresh list and routes a tapped store to one of three
 * screens. `StoreListPresenter` fetches the list and calls back into `setStoreList`,
 * `setStoreEmptyList` or `deleteStore`, which update `storeList`, the adapter and the empty view.
 * A tap on a store whose `is_check` is 0 or 2 opens `StoreApplyActivity`. Otherwise, "print" mode
 * opens the Bluetooth list, and any other mode first asks for the phone-state permission and then
 * checks the cached token expiry before opening the details. The activity registers on EventBus in
 * `initViews` and unregisters in `onDestroy`, and any `ToastBean` event reloads the list.
 */
package com.garvevel.activity.mine.store;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.MyApplication;
import com.garvevel.activity.goods.BlueToothListActivity;
import com.garvevel.activity.mine.adapter.StoreListAdapter;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.bean.ToastBean;
import com.garvevel.activity.mine.store.apply.StoreApplyActivity;
import com.garvevel.activity.mine.store.presenter.StoreListPresenter;
import com.garvevel.activity.mine.store.storevideo.YsTokenHelper;
import com.garvevel.activity.mine.store.view.StoreListView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.view.AccessTokenView;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreListActivity extends BaseActivity implements StoreListAdapter.OnStoreClickListener,StoreListView,AccessTokenView, PermissionCallback {
    /**
     * This field is replaced by a new list in `setStoreList`, so the adapter must be handed each
     * new list; clearing or mutating the old one would not reach the adapter.
     */
    List<StoreBean> storeList = new ArrayList<>();
    StoreListAdapter adapter;
    TitleBarView titleBar;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    StoreListPresenter presenter;
    LoadingDialog loadingDialog;
    Button emptyReloadButton;
    /**
     * Set in `onItemClick` before the permission and token steps, and read later by
     * `getAccessTokenSuccess`, which can run only after an asynchronous re-login.
     */
    StoreBean selectedStore;
    /**
     * Read from the "type" intent extra; only the value "print" sends approved stores to the
     * Bluetooth list, and null or any other value goes to the details flow.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.act_mine_store_list);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {

        // Registration must happen before the first load so that a `ToastBean` posted during it
        // triggers a reload; `onDestroy` undoes it.
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        presenter = new StoreListPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 30, getResources().getColor(R.color.background_color)));
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(StoreApplyActivity.class);
            }
        });
        adapter = new StoreListAdapter(this, storeList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        initEmptyView();
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(true);
        // The refresh spinner is stopped right after the request is sent, not when the reply
        // arrives; the reply reaches the list later through `setStoreList`.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                                                @Override
                                                public void onRefresh(boolean isPullDown) {
                                                    super.onRefresh(isPullDown);
                                                    loadStoreList();
                                                    refreshView.stopRefresh();
                                                }
                                            }

        );
        // The empty view stays visible until the first reply reports at least one store.
        refreshView.enableEmptyView(true);
        loadStoreList();
    }

    @Override
    public void setStoreList(String storeList) {
        // The adapter only receives the parsed list when it has rows, so an empty reply leaves the
        // adapter's previous rows in place and only switches the empty view on.
        this.storeList = GsonUtils.jsonToArrayList(storeList, StoreBean.class);
        if (this.storeList != null && this.storeList.size() > 0) {
            adapter.setStoreList(this.storeList);
            adapter.notifyDataSetChanged();
        }
        if (this.storeList.size() > 0) {
            refreshView.enableEmptyView(false);

        } else {
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void setStoreEmptyList() {
        refreshView.enableEmptyView(true);
    }

    @Override
    public void deleteStore(int position) {
        // Bounds guard for the position sent back by the presenter: with 3 stores, position 3 is
        // ignored.
        if (storeList != null && storeList.size() > position) {
            storeList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadStoreList() {
        presenter.getStoreList();
    }

    private void initEmptyView() {
        // The reload button calls `startRefresh`, which goes through the refresh listener to
        // `loadStoreList`.
        View inflate = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) inflate.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(inflate);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });
    }

    @Override
    public void showErrorMsg(String message) {
        new ErrorTip(titleBar, message);
    }

    @Override
    public void showLoading() {

        // A new dialog is built on every call; `hideLoading` only dismisses the latest one.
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
    public void onItemClick(int position) {
        // `is_check` 0 or 2 sends the store back to the apply screen as the "store" extra; every
        // other value is treated as openable.
        if (storeList.get(position).getIs_check() == 2 || storeList.get(position).getIs_check() == 0) {
            Intent intent = new Intent(this, StoreApplyActivity.class);
            intent.putExtra("store", storeList.get(position));
            startActivity(intent);
        } else {
            selectedStore = storeList.get(position);
            if (type != null && type.equals("print")){
                Intent intent = new Intent(this, BlueToothListActivity.class);
                intent.putExtra("store",selectedStore);

                startActivity(intent);
            }else {

                // Request code 4 is answered through `onPermit`, which continues with the token
                // check, or through `onCancel`, which opens the settings screen.
                if (PermissionChecker.needRequestPermission()) {
                    PermissionRequest.with(this).requestCode(4).permission(Manifest.permission.READ_PHONE_STATE).callBack(this).send();
                } else {
                    checkTokenAndOpen();
                }
            }
        }
    }

    @Override
    public void onItemDelete(int position) {
        // Only stores with `is_check` 1 are refused. The others are sent with their `store_id` as
        // a string and with their position, so that `deleteStore` can drop the same row.
        if (storeList.get(position).getIs_check() != 1) {
            presenter.deleteStore("" + storeList.get(position).getStore_id(), position);
        }else {
            showErrorMsg("该门店不可删除");
        }

    }

    private void checkTokenAndOpen(){
        // The stored "expireTime" is compared with the current epoch milliseconds. If now is
        // later, `YsTokenHelper` re-logs in and reports back through `getAccessTokenSuccess` or
        // `getAccessTokenFail`; otherwise the details screen opens at once.
        MyApplication.initEZSDK();
        long now = System.currentTimeMillis();
        long expireTime = PreferenceStore.getInstance().getLong("expireTime");
        if (now>expireTime){
            YsTokenHelper.goToLoginAgain(this,this);
        }else {
            getAccessTokenSuccess();
        }
    }

    @Override
    public void getAccessTokenSuccess() {
        Intent intent = new Intent(this, StoreDetailsActivity.class);
        intent.putExtra("store", selectedStore);
        startActivity(intent);
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        checkTokenAndOpen();
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    @Override
    public void getAccessTokenFail() {
        showErrorMsg("数据异常，请重试");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToastBean toastBean) {
        // The event's contents are ignored; any `ToastBean` triggers a full reload on the main
        // thread.
        loadStoreList();
    }
}
