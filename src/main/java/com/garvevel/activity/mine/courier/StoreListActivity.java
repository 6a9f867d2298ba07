/*
 * Lets the user pick one or more stores and returns the picks to the screen that opened it. On
 * creation it reads any earlier selection from the "list" extra and then asks StoreListPresenter
 * for the stores. It serves as the StoreListView given to that presenter, so loading, errors and
 * the list arrive through its showLoading, hideLoading, showErrorMsg and LoadStoreList methods.
 * Taps flip a check flag on each StoreBean in place. The title bar's right action returns the
 * checked stores under the "store" extra with result code CourierAddEditActivity.STORERESULT.
 */
package com.garvevel.activity.mine.courier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.mine.adapter.CourierStoreAdapter;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.courier.presenter.StoreListPresenter;
import com.garvevel.activity.mine.courier.view.StoreListView;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 选择门店列表
 */
public class StoreListActivity extends BaseActivity implements StoreListView, OnItemClickListener{
    RecyclerView recyclerView;
    TitleBarView titleBar;
    XRefreshView refreshView;

    StoreListPresenter presenter;

    LinearLayoutManager layoutManager;
    CourierStoreAdapter adapter;
    LoadingDialog loadingDialog;

    /**
     * The adapter displays this list, and taps toggle its flags; checkedStores is used only to
     * pre-check matching entries when the list arrives.
     */
    List<StoreBean> stores = new ArrayList<>();// 可选择的门店
    List<StoreBean> checkedStores = new ArrayList<>();// 已选择门店

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloadview);
        initView();
    }

    private void initView(){
        // Created first so that the reload button set up in initEmptyView always has a presenter
        // to call.
        presenter = new StoreListPresenter(StoreListActivity.this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setCenterText(getResources().getString(R.string.xuanzemendian));
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL,
                2, getResources().getColor(R.color.tab_home_item_color)));

        recyclerView.setLayoutManager(layoutManager);
        adapter = new CourierStoreAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        initEmptyView();

        // Both pull gestures are off, so the reload button on the empty view is the only way to
        // fetch again; the empty view stays on until LoadStoreList finds at least one store.
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(false);
        refreshView.enableEmptyView(true);
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans stores rather than checkedStores, so an earlier pick whose store is
                // missing from the filtered list is left out of the result.
                List<StoreBean> checkStores = new ArrayList<StoreBean>();
                for (StoreBean store : stores){
                    if (store.isCheck()){
                        checkStores.add(store);
                    }
                }
                // When nothing is checked the screen stays open and shows the xuanzemendian string
                // as an error tip.
                if (checkStores.size() > 0){
                    Intent intent = new Intent();
                    // The cast lets the ArrayList go in as one Serializable extra, which the
                    // receiver reads back with getSerializableExtra("store").
                    intent.putExtra("store",(Serializable)checkStores);
                    setResult(CourierAddEditActivity.STORERESULT,intent);
                    finish();
                }else {
                    showErrorMsg(getResources().getString(R.string.xuanzemendian));
                }
            }
        });

        // This is read before getStoreList is called, so checkedStores is already filled when
        // LoadStoreList compares against it.
        if (getIntent().getSerializableExtra("list") != null){
            checkedStores.addAll((Collection<StoreBean>)getIntent().getSerializableExtra("list"));
        }
        presenter.getStoreList();
    }

    @Override
    public void onItemClick(int pos) {
        // pos indexes stores, the same list handed to the adapter; the flag is changed on the bean
        // itself and the whole list is redrawn.
        if (stores.get(pos).isCheck()){
            stores.get(pos).setCheck(false);
        }else {
            stores.get(pos).setCheck(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check covers a hideLoading call that arrives before any showLoading.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String message) {
        // The tip is anchored to the title bar.
        new ErrorTip(titleBar,message);
    }

    @Override
    public void LoadStoreList(List<StoreBean> store) {
        // 过滤勾选的门店
        for (StoreBean s : store) {
            if (s.getIs_check() == 1){
                stores.add(s);
            }
        }
        if (stores != null && stores.size() > 0){
            // Example: if checkedStores holds store_id 7 and the filtered stores have ids 3 and 7,
            // only the entry with id 7 is set checked. The inner loop scans every entry, so all
            // entries sharing an id are checked.
            if (checkedStores.size() > 0){
                for (StoreBean checkStore : checkedStores){
                    for (int i = 0; i < stores.size(); i++){
                        if (checkStore.getStore_id() == stores.get(i).getStore_id()){
                            stores.get(i).setCheck(true);
                        }
                    }
                }
            }

            adapter.setStoreLis(stores);
            adapter.notifyDataSetChanged();
        }
        // Decided on the filtered size, so a reply whose stores all have is_check other than 1
        // still shows the empty view.
        if (stores.size() > 0){
            refreshView.enableEmptyView(false);
        }else {
            refreshView.enableEmptyView(true);
        }
    }

    Button emptyReloadButton;

    /**
     * The empty view carries a reload button that repeats the store request.
     */
    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.getStoreList();
            }
        });
    }
}
