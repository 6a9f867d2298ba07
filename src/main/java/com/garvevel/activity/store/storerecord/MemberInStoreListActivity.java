/*
 * Lists the members in a store page by page, using MemberListPresenter and an XRefreshView with
 * pull-to-refresh, auto load-more and an empty view. The "isDetails" extra picks the mode. Detail
 * mode reads the store id, open_user and a starting filter map from the extras; otherwise the
 * store id comes from a StoreBean. The same memberList goes to every presenter call; the activity
 * clears it on refresh or on a new filter, and pageNo counts pages from 0. The title bar's right
 * button opens ScreenActivity, whose filter returns through onActivityResult.
 */
package com.garvevel.activity.store.storerecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.adapter.MemberInStoreAdapter;
import com.garvevel.activity.store.bean.MemberInStoreListBean;
import com.garvevel.activity.store.event.MemberInStoreView;
import com.garvevel.activity.store.presenter.MemberListPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户在店页面
 */
public class MemberInStoreListActivity extends BaseActivity implements MemberInStoreView {

    public boolean isDetails;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private XRefreshView refreshView;

    private Button emptyReloadButton;
    private MemberListPresenter presenter;

    /**
     * The same list object is passed to every presenter call; this class only clears it and reads
     * its size.
     */
    private List<MemberInStoreListBean.ListBean> memberList = new ArrayList<>();


    private LoadingDialog loadingDialog;

    /**
     * Zero-based; reset on refresh and on a new filter, and incremented by load-more.
     */
    private int pageNo;
    MemberInStoreAdapter adapter;

    private int storeId;

    /**
     * Set when a refresh or load-more starts and read by stopXRefreshView; neither flag is reset
     * in this class, so once set it stays true.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * Total reported by the presenter; load-more compares memberList.size() against it.
     */
    private int allListCount;
    /**
     * The current filter sent with each request; null means no filter.
     */
    private HashMap<String, String> screenParams;
    /**
     * Set only in detail mode, otherwise 0.
     */
    private int openUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_staff_in_store_list);

        initViews();
        initData();
        initListeners();



    }

    private void initListeners() {
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //筛选页面
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberInStoreListActivity.this, ScreenActivity.class);
                // Request code 100 is what onActivityResult checks for.
                startActivityForResult(intent, 100);
            }
        });


        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefreshing = true;
                pageNo = 0;
                // A refresh empties the list and drops any user-chosen filter, so it reloads the
                // first page with only the filter passed in the extras, if any.
                memberList.clear();
                screenParams = isDetails ? (HashMap<String, String>) getIntent().getSerializableExtra("map") : null;
                presenter.getmemberInStoreListData(isDetails, openUserId, storeId, pageNo, memberList,screenParams);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);

                // With a total of 25 and 20 loaded, another page is requested; with all 25 loaded,
                // only the footer is stopped.
                if (memberList.size() < allListCount) {
                    isLoadingMore = true;
                    pageNo++;
                    // Load-more keeps the current filter params.
                    presenter.getmemberInStoreListData(isDetails, openUserId, storeId, pageNo, memberList,screenParams);
                } else {
                    refreshView.stopLoadMore();
                }

            }
        });
        // The listener is in place now, so this refresh fires onRefresh and loads page 0.
        refreshView.startRefresh();


    }

    private void initData() {
        Intent intent = getIntent();
        isDetails = intent.getBooleanExtra("isDetails", false);
        if (isDetails) {
            screenParams = (HashMap<String, String>) intent.getSerializableExtra("map");
            storeId = intent.getIntExtra("storeId", 0);
            openUserId = intent.getIntExtra("open_user",0);
        } else {
            StoreBean storeBean = (StoreBean) intent.getSerializableExtra("store");
            // Non-detail callers must pass a "store" bean, because it is dereferenced at once.
            storeId = storeBean.getStore_id();
        }

        // Created after the extras are read, before any refresh can call it.
        presenter = new MemberListPresenter(this, this);


    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.HORIZONTAL,
                35, getResources().getColor(R.color.tab_home_item_color)));

        //刷新控件属性
        refreshView.setPullRefreshEnable(true);
        refreshView.startRefresh();
        refreshView.setPullLoadEnable(true);
        //加载更多属性
        refreshView.setAutoLoadMore(true);
        // The empty view stays on until stopXRefreshView sees members.
        refreshView.enableEmptyView(true);

        initEmptyView();
    }

    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        //点击重新加载

        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });


    }


    //用户在店列表数据
    @Override
    public void setMemberInStoreListData(List<MemberInStoreListBean.ListBean> dataList) {
        // The adapter is built once, on the first non-empty list, and holds that list object;
        // later calls only notify it.
        if (dataList.size() > 0) {
            if (adapter == null) {
                adapter = new MemberInStoreAdapter(this, dataList,storeId);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        if (dataList != null) {
            // Ends whichever indicators are active and shows or hides the empty view from
            // memberList.
            stopXRefreshView();
        } else {
            if (isRefreshing) {
                refreshView.stopRefresh();
            }
            if (isLoadingMore) {
                refreshView.stopLoadMore();
            }
        }



    }

    @Override
    public void showErrorMsg(String errorMsg) {

    }

    //显示提示框错误提示文字

    @Override
    public void showError(String msg) {
        // After the toast, the refresh and load-more indicators are stopped just as for a success.
        ToastUtils.showToast(msg);
        if (memberList != null) {
            stopXRefreshView();
        } else {
            if (isRefreshing) {
                refreshView.stopRefresh();
            }
            if (isLoadingMore) {
                refreshView.stopLoadMore();
            }
        }

    }

    //请求所有列表数量
    @Override
    public void setAllListCount(int allListCount) {
        this.allListCount = allListCount;

    }

    //显示加载框
    @Override
    public void showLoading() {
        // A new dialog is made on each call; hideLoading dismisses only the latest one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    //停止刷新控件
    @Override
    public void stopXRefreshView() {
        if (isRefreshing) {
            refreshView.stopRefresh();
        }

        if (isLoadingMore) {
            refreshView.stopLoadMore();

        }

        // An empty or null member list shows the empty view with its reload button.
        if (memberList != null && memberList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    //隐藏加载框
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 is the one ScreenActivity sets on confirm; the returned filter replaces
        // the current one and the list restarts at page 0.
        if (requestCode == 100 && resultCode == 101) {
            screenParams = (HashMap<String, String>) data.getSerializableExtra("map");
            memberList.clear();
            pageNo = 0;
            presenter.getmemberInStoreListData(isDetails, openUserId, storeId, pageNo, memberList,screenParams);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears and drops the list and the filter.
        if (memberList != null) {
            memberList.clear();
            memberList = null;

        }

        if (screenParams != null) {
            screenParams.clear();
            screenParams = null;
        }
    }
}
