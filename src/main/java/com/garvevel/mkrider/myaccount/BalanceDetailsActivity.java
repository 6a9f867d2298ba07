/*
 * Shows a pull-to-refresh list of income records. The activity starts a refresh on creation, and
 * the refresh listener asks IncomePresenter for data. setIncomeData parses the returned text into
 * DeliverOrder items in incomeItems, the list the adapter displays. stopRefresh then ends the pull
 * animation and turns the empty view on or off depending on whether any items were loaded.
 */
package com.garvevel.mkrider.myaccount;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mkrider.adapter.IncomeAdapter;
import com.garvevel.mkrider.bean.DeliverOrder;
import com.garvevel.mkrider.myaccount.presenter.IncomePresenter;
import com.garvevel.mkrider.myaccount.view.IncomeView;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BalanceDetailsActivity extends BaseActivity implements IncomeView{

    TitleBarView titleBar;
    RecyclerView recyclerView;
    XRefreshView refreshView;

    LinearLayoutManager layoutManager;

    IncomeAdapter adapter;
    /**
     * The adapter holds this same list, so it must be changed in place with clear and addAll,
     * followed by notifyDataSetChanged, and never reassigned.
     */
    List<DeliverOrder> incomeItems = new ArrayList<>();
    LoadingDialog loadingDialog;
    IncomePresenter presenter;

    /**
     * Set once a pull refresh begins; stopRefresh checks it before calling
     * refreshView.stopRefresh.
     */
    boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rider_balance_details);
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.recyclerView);
        refreshView = findViewById(R.id.xRefreshView);


        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(decoration);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IncomeAdapter(this, incomeItems);
        recyclerView.setAdapter(adapter);

        presenter = new IncomePresenter(this);

        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(true);
        // Load-more is disabled and onLoadMore stops at once, so the whole list comes from the
        // single refresh request.
        refreshView.setPullLoadEnable(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshing = true;
                presenter.getIncomeList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                refreshView.stopLoadMore();
            }
        });
        // Triggers onRefresh from code, and that call issues the first request; without it the
        // list stays empty until the user pulls.
        refreshView.startRefresh();
    }


    @Override
    public void setIncomeData(String data) {
        try {
            // The list is cleared before parsing. On a parse failure it stays empty, and the
            // adapter is notified in the catch block.
            incomeItems.clear();
            JSONObject jsonObject = new JSONObject(data);
            // Expects an object whose "data" field is an array. For example,
            // {"data":[{...},{...}]} yields two DeliverOrder entries, while a missing or non-array
            // data field throws and leaves the list empty.
            incomeItems.addAll(JSON.parseArray(jsonObject.getJSONArray("data").toString(), DeliverOrder.class));
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            adapter.notifyDataSetChanged();
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void stopRefresh() {
        if (refreshing)
            refreshView.stopRefresh();
        if (incomeItems.size()>0)
            refreshView.enableEmptyView(false);
        else
            refreshView.enableEmptyView(true);
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showErrorMsg(String failed) {
        new ErrorTip(titleBar, failed);
    }
}
