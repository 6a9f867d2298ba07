/*
 * Searches customers by keyword and shows the paged results in a RecyclerView inside an
 * XRefreshView pull-to-refresh container. The search text or the keyboard's search action runs
 * doSearch, which stores the trimmed keyword and asks CustomerListPresenter for a page. The
 * presenter answers through the CustomerListView callbacks. setCustomerList parses the JSON reply
 * and either replaces or extends customerList, the list the adapter displays and the empty-view
 * logic checks. Pull-down resets pageIndex to 0, while load-more raises it only while fewer rows
 * are held than the server's total count.
 */
package com.garvevel.activity.mine.customer;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.mine.customer.view.CustomerListView;
import com.garvevel.activity.mine.customer.presenter.CustomerListPresenter;
import com.garvevel.adapter.CustomerAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.CustomerBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerSearchActivity extends BaseActivity implements CustomerListView {

    TextView searchText;
    EditText searchEdit;
    Button btnEmptyReload;
    RecyclerView recyclerView;
    XRefreshView refreshView;
    LoadingDialog loadingDialog;
    /**
     * Set to true by the refresh listener; stopRefresh reads these to end only the animation that
     * was started.
     */
    boolean isRefreshing;
    boolean isLoadingMore;
    CustomerListPresenter presenter;
    CustomerAdapter adapter;
    /**
     * The "count" value from the last successful reply; load-more compares it with
     * customerList.size().
     */
    int totalCount;
    /**
     * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged
     * shows the change.
     */
    List<CustomerBean> customerList = new ArrayList<>();
    LinearLayoutManager layoutManager;
    /**
     * Zero-based page number; while it is 0, the next successful reply replaces the list instead
     * of appending to it.
     */
    int pageIndex = 0;
    /**
     * The last searched text; refresh and load-more reuse it instead of reading the edit box
     * again.
     */
    String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customer_search);

        initView();
    }

    private void initView() {
        presenter = new CustomerListPresenter(this);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchText = (TextView) findViewById(R.id.tv_search);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.HORIZONTAL, 35,
                getResources().getColor(R.color.tab_home_item_color)));

        adapter = new CustomerAdapter(this, customerList);
        recyclerView.setAdapter(adapter);

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSearch();
            }
        });

        initEmptyView();
        // The empty view is enabled from the start because customerList begins empty.
        refreshView.enableEmptyView(true);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefreshing = true;
                // Reset before the request so that setCustomerList clears the old rows rather than
                // appending to them.
                pageIndex = 0;
                presenter.getCustomerList(pageIndex, keyword);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // With totalCount 25 and 20 rows held, the next page is requested; with 25 held,
                // load-more is stopped at once so the footer does not keep spinning.
                if (customerList.size() < totalCount) {
                    isLoadingMore = true;
                    pageIndex++;
                    presenter.getCustomerList(pageIndex, keyword);
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击了搜索按钮
                    doSearch();
                }
                // Returning false lets the default handling of the editor action continue.
                return false;
            }
        });
    }

    /**
     * 搜索
     */
    private void doSearch() {
        // Blank or whitespace-only input only shows a tip; no request is sent.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            showErrorMsg("请输入要搜索的内容");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        keyword = searchEdit.getText().toString().trim();
        // Uses whatever pageIndex currently holds, so the list is replaced only when it is 0.
        presenter.getCustomerList(pageIndex, keyword);
    }

    @Override
    public void showLoading() {
        // A new dialog is built on each call; hideLoading dismisses only the most recent one.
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
        new ErrorTip(searchEdit, msg);
        // When rows are already on screen, an error tip keeps the list visible instead of
        // switching to the empty view.
        if (customerList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void setCustomerList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // When "success" is false, nothing changes and no message is shown.
            if (jsonObject.getBoolean("success")) {
                totalCount = jsonObject.getInt("count");
                if (pageIndex == 0) {
                    customerList.clear();
                }
                // The "list" array is converted back to a string so GsonUtils can map it to
                // CustomerBean objects.
                customerList.addAll(GsonUtils.getObjectList(jsonObject.getJSONArray("list").toString(), CustomerBean.class));
                adapter.notifyDataSetChanged();
                if (customerList.size() > 0) {
                    refreshView.enableEmptyView(false);
                } else {
                    // showErrorMsg already enables the empty view because the list is empty, so
                    // the next line repeats that step.
                    showErrorMsg("暂无数据");
                    refreshView.enableEmptyView(true);
                }
            }
        } catch (Exception e) {
            // Bad JSON or a missing key is only logged, and the list stays as it was.
            LogUtils.e("异常=" + e);
        }
    }


    @Override
    public void stopRefresh() {
        // Both flags are checked separately so that a refresh and a load-more can each be ended.
        if (isRefreshing) {
            refreshView.stopRefresh();
        }
        if (isLoadingMore) {
            refreshView.stopLoadMore();
        }
        if (customerList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    private void initEmptyView() {
        // The reload button starts a pull refresh, which goes back to page 0 with the saved
        // keyword.
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        btnEmptyReload = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        btnEmptyReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshView.startRefresh();
            }
        });

    }
}
