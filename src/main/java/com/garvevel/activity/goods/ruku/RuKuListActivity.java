/*
 * Shows stock-entry batches page by page in an expandable list, grouped by the date part of each
 * batch's bill time, with every group expanded and the top group's date pinned as a header.
 * Requests go through RukuListPresenter, which calls back setRukuList with a JSON string. That
 * method merges the page into batchList, rebuilds groupList from all rows and hands it to
 * RuKuAdapter. pageNum, refreshing and loadingMore are shared by the refresh listener, the search
 * button and setRukuList, and any new search must set pageNum to 1 so old rows are dropped.
 * Filters come back from RuKuScreenActivity as request 103, and detail screens are opened with
 * request 102.
 */
package com.garvevel.activity.goods.ruku;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.adapter.RuKuAdapter;
import com.garvevel.activity.goods.bean.BatchListBean;
import com.garvevel.activity.goods.bean.BatchGroup;
import com.garvevel.activity.goods.ruku.presenter.RukuListPresenter;
import com.garvevel.activity.goods.ruku.view.RukuListView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DragFloatActionButton;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.PinnedHeaderExpandableListView;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 入库
 */
public class RuKuListActivity extends BaseActivity implements RuKuAdapter.OnRuKuItemClickListener, RukuListView, PinnedHeaderExpandableListView.OnHeaderUpdateListener{


    TitleBarView titleBar;//标题
    XRefreshView refreshView;//刷新视图
    RukuListPresenter presenter;//presenter
    //展示页面
    PinnedHeaderExpandableListView expandListView;//分组列表
    TextView searchButton;//搜索按钮
    EditText searchEditText;//搜索编辑框
    DragFloatActionButton floatButton;//浮动按钮
    Button emptyReloadButton;//重新加载按钮

    RuKuAdapter adapter;
    /**
     * Set before each page-1 request so stopRefresh ends the pull-down animation; nothing here
     * sets it back to false, so later stopRefresh calls also call refreshView.stopRefresh.
     */
    boolean refreshing;
    LoadingDialog loadingDialog;
    /**
     * Set on every load-more and, like refreshing, never cleared here, so later stopRefresh calls
     * also stop the load-more footer.
     */
    boolean loadingMore;

    /**
     * Holds the rows of all loaded pages; onLoadMore compares its size with pageNum * 20 to decide
     * whether another page can exist.
     */
    List<BatchListBean> batchList = new ArrayList<>();//批次列表
    /**
     * Last parsed page, kept so setRukuList can tell whether this response carried any rows.
     */
    private List<BatchListBean> responseList;//批次响应数据


    //二级条目点击标志位 可使刷新数据更新
    int groupPosition;
    /**
     * Set with groupPosition in onItemClick and read when the detail screen returns result 102.
     */
    int childPosition;
    //上拉
    int pageNum = 1;

    /**
     * 二级数据
     */
    List<BatchGroup> groupList = new ArrayList<>();


    /**
     * 筛选的其他参数
     */
    private HashMap<String, String> filterMap = new HashMap<>();
    /**
     * Set on the first item click and cleared in onResume, so repeated taps before the detail
     * screen appears start only one detail screen.
     */
    private boolean itemClickLocked;
    /**
     * 搜索条件
     */
    private String searchName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before the first request because it creates the presenter; the first
        // load sends page 1, no keyword and a null filter map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ruku_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        initFilter();
        presenter.getRukuList(pageNum, "", null);
    }

    /**
     * Seeds the four filter keys with empty strings so the filter screen finds each key present on
     * its first opening.
     */
    private void initFilter() {
        filterMap.put("startTime", "");
        filterMap.put("endTime", "");
        filterMap.put("name", "");
        filterMap.put("state", "");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        presenter = new RukuListPresenter(this);
        expandListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandListView);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        searchButton = (TextView) findViewById(R.id.tv_search);

        searchEditText = (EditText) findViewById(R.id.et_search);
        floatButton = (DragFloatActionButton) findViewById(R.id.floatButton);


        adapter = new RuKuAdapter(this);
        expandListView.setAdapter(adapter);
        adapter.setOnRuKuItemClickListener(this);

        //去除二级条目前面的箭头
        expandListView.setGroupIndicator(null);
        // Returning true consumes group clicks, so tapping a date header never collapses or
        // expands its group.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });


        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RuKuListActivity.this, RuKuScreenActivity.class);
                // The current filters and the shown staff name go to the filter screen so it can
                // prefill its fields; it answers with result 103.
                intent.putExtra("hashMap", filterMap);
                intent.putExtra("name", searchName);
                startActivityForResult(intent, 103);
            }
        });
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(RuKuAddActivity.class);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Starting a refresh here goes through onRefresh, which clears filterMap and
                // reloads page 1.
                if (com.b.a.a.d.isEmpty(searchEditText.getText().toString())) {
                    refreshView.startRefresh();
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching acts only on non-empty text; pageNum returns to 1 so setRukuList
                // replaces the rows, and the current filterMap is kept.
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    refreshing = true;
                    pageNum = 1;
                    presenter.getRukuList(1, searchEditText.getText().toString(), filterMap);
                }
            }
        });


        initEmptyView();

        //设置刷新视图
        refreshView.setPullRefreshEnable(true);//允许下拉刷新
        refreshView.setPullLoadEnable(true);//允许上拉加载
        refreshView.setAutoRefresh(false);//禁止自动刷新
        refreshView.enableEmptyView(true);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                pageNum = 1;
                refreshing = true;
                // A pull-down refresh drops every filter, leaving the map empty rather than
                // holding the seeded keys, so only the typed keyword still applies.
                filterMap.clear();
                if (com.b.a.a.d.isEmpty(searchEditText.getText().toString())) {
                    presenter.getRukuList(pageNum, "", filterMap);
                } else {
                    presenter.getRukuList(pageNum, searchEditText.getText().toString(), filterMap);
                }

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                loadingMore = true;
                // Pages are taken to hold 20 rows. With pageNum 2 and 40 rows loaded, the last
                // page was full, so page 3 is requested. With 35 rows the last page was short, so
                // loading just stops without a request.
                if (batchList.size() >= pageNum * 20) {
                    pageNum++;
                    if (com.b.a.a.d.isEmpty(searchEditText.getText().toString())) {
                        presenter.getRukuList(pageNum, "", filterMap);
                    } else {
                        presenter.getRukuList(pageNum, searchEditText.getText().toString(), filterMap);
                    }
                } else {
                    stopRefresh();
                }

            }
        });


    }

    @Override
    public void showLoading() {
        // A new dialog is created on each call; hideLoading dismisses only the most recent one.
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
    public void setRukuList(String busInfo) {
        // An empty response leaves both lists as they are and skips stopRefresh.
        if (!TextUtils.isEmpty(busInfo)) {
            // Page 1 replaces the data; later pages are appended to batchList.
            if (pageNum == 1) {
                groupList.clear();
                batchList.clear();

            }
            // A parse failure is ignored, so the rows already in batchList are regrouped
            // unchanged.
            try {
                responseList = GsonUtils.getObjectList(busInfo, BatchListBean.class);
                if (responseList != null && responseList.size() != 0) {
                    batchList.addAll(responseList);

                }
            } catch (Exception e) {

            }
            // groupList is rebuilt from the whole batchList on every response. Groups keep the
            // order in which their first row appears, and rows keep list order within a group:
            // rows with date parts A, B, A give group A (rows 1 and 3) then group B (row 2).
            groupList.clear();
            for (int i = 0; i < batchList.size(); i++) {
                if (groupList.size() > 0) {
                    boolean flag = false;

                    for (int j = 0; j < groupList.size(); j++) {
                        // The group key is the first ten characters of bill_time, so bill_time
                        // needs at least ten characters.
                        if (groupList.get(j).getTime().equals(batchList.get(i).getBill_time().substring(0, 10))) {//如果存在这个分组,添加进该分组的集合
                            groupList.get(j).getRuKuListBeans().add(batchList.get(i));
                            flag = true;
                        }
                    }
                    if (!flag) {//不存在添加新分组以及把自己放进集合
                        BatchGroup group = new BatchGroup();
                        group.setTime(batchList.get(i).getBill_time().substring(0, 10));
                        List<BatchListBean> childList = new ArrayList<>();
                        childList.add(batchList.get(i));
                        group.setRuKuListBeans(childList);

                        groupList.add(group);
                    }
                } else {
                    BatchGroup group = new BatchGroup();
                    group.setTime(batchList.get(i).getBill_time().substring(0, 10));
                    List<BatchListBean> childList = new ArrayList<>();
                    childList.add(batchList.get(i));
                    group.setRuKuListBeans(childList);

                    groupList.add(group);
                }

            }
            // Besides ending the animations, stopRefresh shows or hides the empty view according
            // to batchList.
            stopRefresh();

            // The adapter and the group expansion are touched on page 1, or when this response
            // carried rows.
            if (pageNum == 1 || responseList.size() != 0) {
                adapter.setRukuList(groupList);
                // Every group is expanded here because group clicks are consumed and could not
                // open them.
                for (int i = 0; i < groupList.size(); i++) {
                    expandListView.expandGroup(i);
                }
                // The header listener is set here; updatePinnedHeader skips positions outside
                // groupList.
                expandListView.setOnHeaderUpdateListener(this);
            }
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
        // The empty view shows only when no rows are loaded at all.
        if (batchList != null && batchList.size() > 0) {
            refreshView.enableEmptyView(false);//设置空视图
        } else {
            refreshView.enableEmptyView(true);//设置空视图
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 for request 101 reloads through the pull-down refresh path, so filters are
        // cleared too.
        if (requestCode == 101 && resultCode == 101) {
            refreshView.startRefresh();
        }
        if (requestCode == 102 && resultCode == 102) {//详情返回刷新
            // Returning from details with 102 (voided) marks the row opened in onItemClick with
            // check_status 7. The saved indices refer to groupList as it was at the time of the
            // click.
            groupList.get(groupPosition).getRuKuListBeans().get(childPosition).setCheck_status(7);
            adapter.notifyDataSetChanged();
        }
        if (requestCode == 103 && resultCode == 103) {//筛选后的回调,刷新
            pageNum = 1;
            filterMap.clear();
            // The filter screen's map replaces the current one and searchName is kept for the next
            // opening; the list reloads from page 1 with the typed keyword and the new filters.
            filterMap = (HashMap<String, String>) data.getSerializableExtra("map");
            searchName = data.getStringExtra("name");
            presenter.getRukuList(pageNum, searchEditText.getText().toString(), filterMap);


        }

    }

    /**
     * 设置空页面
     */
    private void initEmptyView() {
        // The empty view's reload button starts a refresh, which runs onRefresh like a pull-down.
        View view = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = ((Button) view.findViewById(R.id.btn_empty_reload));
        refreshView.setEmptyView(view);//设置空视图
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();

            }
        });
    }

    @Override
    public View getPinnedHeader() {
        // The header is inflated without a parent, so its layout params are set explicitly;
        // updatePinnedHeader fills in its date.
        ViewGroup headerContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.item_ruku_group_explist_title, null);
        headerContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerContainer;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

        TextView firstVisibleGroupTv = (TextView) headerView.findViewById(R.id.tv_date);
        if (firstVisibleGroupPos >= 0 && firstVisibleGroupPos < groupList.size()) {
            firstVisibleGroupTv.setText(groupList.get(firstVisibleGroupPos).getTime());
        }


    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        if (!itemClickLocked) {
            itemClickLocked = true;
            Intent intent = new Intent(RuKuListActivity.this, RuKuDetailsActivity.class);
            // The bill id goes to the detail screen as a string, and both positions are saved so
            // result 102 can update that row.
            intent.putExtra("ruKuId", groupList.get(groupPosition).getRuKuListBeans().get(childPosition).getBill_id() + "");
            startActivityForResult(intent, 102);
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the lock here lets an item be clicked again once the list is back in front.
        itemClickLocked = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and releases the rows and filters when the activity is destroyed.
        if (batchList != null) {
            batchList.clear();
            batchList = null;
        }
        if (groupList != null) {
            groupList.clear();
            groupList = null;
        }
        if (filterMap != null) {
            filterMap.clear();
            filterMap = null;
        }
    }
}
