/*
 * Shows a paged customer list inside a pull-to-refresh view, with a search entry and an empty view
 * that offers a reload. Pulling down resets page to 0. Pulling up requests loadedPage + 1 while
 * fewer rows are held than the server's count. The presenter answers with setCustomerList (raw
 * JSON) and stopRefresh. stopRefresh ends whichever of refresh or load-more was flagged and shows
 * the empty view only when no rows are held.
 */
package com.garvevel.activity.mine.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.mine.customer.view.CustomerListView;
import com.garvevel.activity.mine.customer.presenter.CustomerListPresenter;
import com.garvevel.adapter.CustomerAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.CustomerBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 客户列表
 */
public class CustomerListActivity extends BaseActivity implements CustomerListView {

    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayout searchLayout;
    Button emptyReloadButton;
    LinearLayoutManager layoutManager;
    CustomerAdapter adapter;
    CustomerListPresenter presenter;
    List<CustomerBean> customerList = new ArrayList<>();
    TitleBarView titleBar;
    LoadingDialog loadingDialog;
    /**
     * Total reported by the server in the last successful response. It stays 0 until then, so
     * load-more is refused before the first page arrives.
     */
    int totalCount;
    /**
     * The page most recently requested; setCustomerList reads it to decide whether to clear the
     * list or append to it.
     */
    int page = 0;
    /**
     * The last page whose response was applied to the list.
     */
    private int loadedPage = 0;
    /**
     * These flags are set when a refresh or load-more starts and are never cleared. Once both have
     * happened, every stopRefresh call ends both indicators.
     */
    boolean refreshing;
    boolean loadingMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_customer);
        initView();
    }

    private void initView() {
        presenter = new CustomerListPresenter(this);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        searchLayout = (LinearLayout) findViewById(R.id.lin_search);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 35, getResources().getColor(R.color.tab_home_item_color)));
        adapter = new CustomerAdapter(this, customerList);
        recyclerView.setAdapter(adapter);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CustomerSearchActivity.class);
            }
        });
        initEmptyView();
        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshing = true;
                page = 0;
                presenter.getCustomerList(page, "");
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                // Example: with 20 rows held and a count of 45, loadedPage + 1 is requested. With
                // 45 rows held, the load-more spinner is just stopped.
                if (customerList.size() < totalCount) {
                    loadingMore = true;
                    // Based on loadedPage rather than page, so after a failed request nothing was
                    // applied and the same next page is asked for again.
                    page = loadedPage + 1;
                    presenter.getCustomerList(page, "");
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });
        // Fires onRefresh, so the first page loads through the same path as a pull-down.
        refreshView.startRefresh();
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

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(titleBar, msg);
        if (customerList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void setCustomerList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A response with success false is ignored, and count, list and loadedPage keep their
            // values. Missing keys or invalid JSON throw into the empty catch.
            boolean isSuccess = object.getBoolean("success");
            if (isSuccess) {
                totalCount = object.getInt("count");
                // Page 0 replaces the list; any later page is appended to it.
                if (page == 0) {
                    customerList.clear();
                }
                customerList.addAll(GsonUtils.getObjectList(object.getJSONArray("list").toString(), CustomerBean.class));
                // Recorded only after the rows are applied, so loadedPage advances only on a
                // successful response.
                loadedPage = page;
                adapter.setCustomerBeanList(customerList);
                adapter.notifyDataSetChanged();
                if (customerList.size() > 0) {
                    refreshView.enableEmptyView(false);
                } else {
                    refreshView.enableEmptyView(true);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void stopRefresh() {
        if (refreshing) {
            refreshView.stopRefresh();
        }
        if (loadingMore) {
            refreshView.stopLoadMore();
        }
        if (customerList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    private void initEmptyView() {
        // The reload button in the empty view reruns the same refresh path as a pull-down.
        View mHeadView = View.inflate(CustomerListActivity.this, R.layout.view_empty, null);
        emptyReloadButton = (Button) mHeadView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(mHeadView);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 for request code 10 restarts loading from the first page.
        if (requestCode == 10 && resultCode == 101) {
            refreshView.startRefresh();
        }
    }
}
