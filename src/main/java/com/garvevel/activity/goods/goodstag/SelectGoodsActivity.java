/*
 * An Android screen that lets the user pick a goods item, either from all goods browsed by
 * category or from a history list. initViews registers for EventBus events and wires the views;
 * initData then shows the locally stored history, creates the GoodsPresenter and asks it for
 * categories. The presenter answers through the GoodsView callbacks: setLeftData fills the
 * category list and requests the first goods page, and setGoodsData replaces or appends goods
 * rows. The page, selectedIndex, the refreshing and loadingMore flags and the filter pair are
 * shared by every request path. Picking an item opens BatchListActivity, and GoodsWithBatch or
 * TextMessage events reload the categories and close the screen.
 */
package com.garvevel.activity.goods.goodstag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.GoodsSearchActivity;
import com.garvevel.activity.goods.adapter.GoodsAdapter2;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsList;
import com.garvevel.activity.goods.bean.GoodsWithBatch;
import com.garvevel.activity.goods.bean.MessageBean;
import com.garvevel.activity.goods.bean.TextMessage;
import com.garvevel.activity.goods.goodstag.presenter.GoodsPresenter;
import com.garvevel.activity.goods.goodstag.view.GoodsView;
import com.garvevel.activity.goods.widget.GoodsSecondMenu;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.ClassBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.ApiConfig;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mkgoods.adapter.FlaggedClassifyAdapter;
import com.garvevel.mkgoods.adapter.GoodsListAdapter;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.GoodsHistoryStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品管理 选择商品界面
 */
public class SelectGoodsActivity extends BaseActivity implements View.OnClickListener,GoodsView,
        GoodsSecondMenu.OnSecondItemClickListener, OnItemClickListener {

    RadioGroup tabGroup;
    RecyclerView goodsRecycler;
    LinearLayout searchLayout,leftLayout;
    LoadingDialog loadingDialog;
    Button reloadButton;
    LinearLayout emptyLayout;
    GoodsAdapter2 historyAdapter;
    GoodsPresenter presenter;
    List<GoodsList> goodsLists = new ArrayList<>();
    /**
     * historyList holds the history sent by the presenter to setHistoryGoodsData, while
     * historyGoods is the list read from GoodsHistoryStore at startup; the tab's empty check and
     * history clicks use historyGoods whenever it is non-empty.
     */
    List<Goods> historyList = new ArrayList<>();
    private List<Goods> historyGoods;
    /**
     * refreshing chooses between replacing and appending rows in setGoodsData; it is set by
     * pull-to-refresh and cleared by load-more. Both flags also decide which XRefreshView
     * indicator is stopped.
     */
    boolean refreshing;
    boolean loadingMore;
    /**
     * Index into classList of the highlighted category; every goods request reads the category id
     * at this index.
     */
    int selectedIndex = 0;
    /**
     * Value sent to presenter.setGodsTop: 1 pins the item, 0 unpins it.
     */
    int topFlag;

    @SuppressWarnings("all")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tag_select_goods);
        // initViews must run first, because initData sets adapters on leftRecycler and
        // rightRecycler and fills historyAdapter, which are all created in initViews.
        initViews();
        initData();
    }

    private void initData() {

//        获取商品历史列表数据
         historyGoods = GoodsHistoryStore.getList(SelectGoodsActivity.this, "HistortList");

        // The presenter is created before any adapter listener that calls it is attached, and the
        // category request at the end of initData is what starts the screen's data flow.
        presenter = new GoodsPresenter(this);

//        商品历史列表数据的展示
        if (historyGoods != null && historyGoods.size() > 0) {
            // The stored history is shown at once, before any server history arrives through
            // setHistoryGoodsData.
            historyAdapter.setGoodsData(historyGoods);
            historyAdapter.notifyDataSetChanged();

        }

        //左边分类的数据
        leftAdapter = new FlaggedClassifyAdapter(this);
        leftRecycler.setAdapter(leftAdapter);

        //右边商品的详情
        rightAdapter = new GoodsListAdapter(this);
        rightRecycler.setAdapter(rightAdapter);

        leftAdapter.setOnItemClickLitener(new FlaggedClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A category change restarts at page 1 and clears goodsList here, because
                // setGoodsData only clears the list when refreshing is true.
                page = 1;
                selectedIndex = position;
                if (goodsList != null && goodsList.size() > 0)
                    goodsList.clear();
                LogUtils.e("商品下表---" + selectedIndex + "-------" + position);

//                商品分类的数据
                leftAdapter.setLeftListData(classList, selectedIndex);
                leftAdapter.notifyDataSetChanged();

//                商品分类的列表数据
                if(filterKey != null && filterValue != null) {
                    // When both filterKey and filterValue are set they are passed through;
                    // otherwise the literals "-1" and "0" take their place. The same branch
                    // appears at each request site.
                    presenter.showGoodsListData("" + classList.get(selectedIndex).getGoods_class_id(), page, filterValue, filterKey);
                } else {
                    presenter.showGoodsListData("" + classList.get(selectedIndex).getGoods_class_id(), page, "-1", "0");
                }
            }
        });
        rightAdapter.setOnItemClickLitener(new GoodsListAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SelectGoodsActivity.this, BatchListActivity.class);
                intent.putExtra("goods", goodsList.get(position));
                startActivity(intent);
            }
        });
//        置顶
        rightAdapter.OnSetUpDataListiner(new GoodsListAdapter.SetUpDataListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The flag flips the item's current state: an item with isIs_top() true sends 0,
                // and any other item sends 1.
                if (goodsList.get(position).isIs_top()) {
                    topFlag = 0;
                } else {
                    topFlag = 1;
                }
                presenter.setGodsTop(goodsList.get(position).getGoods_id(), topFlag);
                rightAdapter.notifyDataSetChanged();
            }
        });
//        上下架
        rightAdapter.OnLowerframeListiner(new GoodsListAdapter.LowerframeListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An item in the GOODS_STATE_UN_SHELVE state is shelved, and an item in any other
                // state is unshelved; setGoodsShelveSuccess then reloads from page 1.
                if(goodsList.get(position).getGoods_state() == Goods.GOODS_STATE_UN_SHELVE){
                    presenter.setGoodsShelve(goodsList.get(position).getGoods_id());
                }else{
                    presenter.setGoodsUnShelve(goodsList.get(position).getGoods_id());
                }

            }
        });

        presenter.getGoodsClassifyData();
    }

    private void initViews() {

//        订阅
        EventBus.getDefault().register(this);
        // Sets the static field before the presenter issues any request in initData.
        ApiConfig.apiVersion = "2";

        tabGroup = (RadioGroup) findViewById(R.id.rg_goods);
        goodsRecycler = (RecyclerView) findViewById(R.id.recy_goods);
        reloadButton = (Button) findViewById(R.id.btn_empty_reload);
        searchLayout = (LinearLayout) findViewById(R.id.lin_search);
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);

        /**** 左右控件 ****/
        emptyLayout = (LinearLayout) findViewById(R.id.linear_empty);

        searchLayout.setOnClickListener(this);
        doubleRecycleLayout = (LinearLayout) findViewById(R.id.ll_doubleRecycle);
        leftRecycler = (RecyclerView) findViewById(R.id.left_recyle);
        leftRecycler.setLayoutManager(new LinearLayoutManager(this));
        refreshView = (XRefreshView) findViewById(R.id.swipe_ly);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);

        // The empty view stays visible until setGoodsData receives a positive count.
        refreshView.enableEmptyView(true);
        initEmptyView();

        rightRecycler = (RecyclerView) findViewById(R.id.right_recyle);
        rightRecycler.setLayoutManager(new LinearLayoutManager(this));


        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            /**
             * 下拉刷新
             * @param isPullDown
             */
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                page = 1;
                refreshing = true;
                // With no categories loaded, or an index past the end of the list, the spinner is
                // stopped and nothing is requested.
                if (selectedIndex >= classList.size()) {
                    refreshView.stopRefresh();
                    return;
                }
                if(filterKey != null && filterValue != null) {
                    presenter.showGoodsListData("" + classList.get(selectedIndex).getGoods_class_id(), page, filterValue, filterKey);
                } else {
                    presenter.showGoodsListData("" + classList.get(selectedIndex).getGoods_class_id(), page, "-1", "0");
                }

            }

            /**
             * 上拉加载更多
             * @param isSilence
             */
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                loadingMore = true;
                refreshing = false;
                // Pages hold 20 rows, so a full page means more may exist. For example, with page
                // 1 and 20 rows, 20 >= 20 and page 2 is requested; with 15 rows the list is
                // treated as complete.
                if(goodsList.size() >= page * 20) {
                    page++;
                    if(filterKey != null && filterValue != null) {
                        presenter.showGoodsListData("" + classList.get(selectedIndex).getGoods_class_id(), page, filterValue, filterKey);
                    } else {
                        presenter.showGoodsListData("" + classList.get(selectedIndex).getGoods_class_id(), page, "-1", "0");
                    }
                } else {
                    // 数据加载完毕
                    refreshView.stopLoadMore();
                }

            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);  //LinearLayoutManager 线性布局
        goodsRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        goodsRecycler.setLayoutManager(manager);
        historyAdapter = new GoodsAdapter2(this);
        goodsRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(this);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The all tab shows the search bar and the two-pane lists. The history tab shows
                // only the history list and shows emptyLayout when the stored history is empty.
                switch (checkedId) {
                    case R.id.rb_goods_all:
                        searchLayout.setVisibility(View.VISIBLE);
                        goodsRecycler.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        doubleRecycleLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_goods_history:
                        goodsRecycler.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.GONE);
                        doubleRecycleLayout.setVisibility(View.GONE);
                        if (historyGoods != null && historyGoods.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left header area acts as a back button.
                SelectGoodsActivity.this.onBackPressed();
            }
        });
    }


    /**
     * 商品列表的数据
     */

    List<ClassBean.ListBean> classList = new ArrayList<>();
    /**
     * Rows currently shown in the right pane; its size drives the load-more check and click
     * positions index into it.
     */
    List<Goods> goodsList = new ArrayList<>();
    FlaggedClassifyAdapter leftAdapter;
    GoodsListAdapter rightAdapter;
    /**
     * One-based page number for the current category; it is reset to 1 by a category click, a
     * refresh or a successful shelve change.
     */
    private int page = 1;
    private LinearLayout doubleRecycleLayout;
    private RecyclerView leftRecycler;
    private XRefreshView refreshView;
    private RecyclerView rightRecycler;
    /**
     * Both fields must be non-null for the filter to be sent with goods requests.
     */
    private String filterKey;
    private String filterValue;

    @Override
    public void setGoodsData(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // Only a response with success true is used; a count of zero shows the empty view and
            // keeps the current rows.
            if (obj.getBoolean("success")) {
                int count = obj.getInt("count");

                if (count > 0) {
                    List<Goods> arrayBean = GsonUtils.getObjectList(obj.getString("data").toString(), Goods.class);
                    refreshView.enableEmptyView(false);
                    // A refresh replaces the rows, while a load-more or category change appends to
                    // what is already in goodsList.
                    if (refreshing && goodsList != null) {
                        goodsList.clear();
                    }
                    goodsList.addAll(arrayBean);
                    // The class name is read with selectedIndex at response time, so it follows
                    // the category highlighted when the reply arrives.
                    rightAdapter.setRightListData(goodsList,classList.get(selectedIndex).getClass_name());
                    rightAdapter.notifyDataSetChanged();
                } else {

                    refreshView.enableEmptyView(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The indicators are stopped whether parsing succeeded, failed or returned no rows, so a
        // spinner is not left running.
        if (refreshing) {
            refreshView.stopRefresh();
        }
        if (loadingMore) {
            refreshView.stopLoadMore();
        }
    }

    private void initEmptyView() {
        View empty = View.inflate(this, R.layout.view_empty, null);
        // The reload button inside the inflated empty view replaces the reference found in the
        // activity layout; tapping it calls startRefresh, which goes through onRefresh.
        reloadButton = (Button) empty.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(empty);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });
    }

    @Override
    public void setHistoryGoodsData(String josn) {
        try {
            // historyList is cleared first, so each response replaces the server history rather
            // than adding to it.
            historyList.clear();
            JSONObject obj = new JSONObject(josn);
            List<Goods> goodsList = JSON.parseArray(obj.getJSONArray("data").toString(), Goods.class);
            historyList.addAll(goodsList);

            // With no stored history the server list is shown. When the stored list is shorter
            // than the server list, the server list is shown and the old stored entry is removed;
            // in any other case the display keeps the stored list.
            if (!(historyGoods != null && historyGoods.size() > 0)) {
                historyAdapter.setGoodsData(historyList);
            } else if (historyGoods.size() < historyList.size()) {
                historyAdapter.setGoodsData(historyList);
                GoodsHistoryStore.remove(SelectGoodsActivity.this, "HistortList");
            }

            // The server list is saved under the same key each time, so the next launch starts
            // from it.
            GoodsHistoryStore.putList(SelectGoodsActivity.this, "HistortList", historyList);

        } catch (Exception e) {
            LogUtils.e("异常" + e);
        }
    }

    @Override
    public void setLeftData(String josn) {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        /**** 获取到分类的数据 ****/
        List<ClassBean.ListBean> classlist = GsonUtils.getObjectList(josn, ClassBean.ListBean.class);
        // The list object is kept and refilled rather than replaced, because leftAdapter is handed
        // this same list.
        if (classList != null) {
            classList.clear();
        }
        classList.addAll(classlist);

        // A new class list keeps the current selectedIndex and page. If the list is empty or
        // shorter than selectedIndex, no goods are requested.
        leftAdapter.setLeftListData(classList, selectedIndex);
        leftAdapter.notifyDataSetChanged();
        if (selectedIndex >= classList.size()) {
            return;
        }

        if(filterKey != null && filterValue != null) {
            presenter.showGoodsListData("" + classList.get(selectedIndex).getGoods_class_id(), page, filterValue, filterKey);
        } else {
            presenter.showGoodsListData("" + classList.get(selectedIndex).getGoods_class_id(), page, "-1", "0");
        }

    }

    @Override
    public void recoveryView() {
    }

    @Override
    public void setGoodsShelveSuccess(String josn) {
        // Shows a success message, then restarts at page 1; startRefresh triggers onRefresh, which
        // sets refreshing so the rows are replaced.
        showErrorMsg(getResources().getString(R.string.caozuochenggong));
        page = 1;
        refreshView.startRefresh();
    }

    @Override
    public void showLoading() {
        // A new dialog is created on each call, and hideLoading or setLeftData dismisses the one
        // most recently shown.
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
        // Empty or null messages are ignored; others appear as an ErrorTip anchored to tabGroup.
        if (!TextUtils.isEmpty(msg)) {
            new ErrorTip(tabGroup, msg);
        }
    }

    /**
     * 历史列表的点击事件
     * @param pos
     */
    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(SelectGoodsActivity.this, BatchListActivity.class);
        // Positions index into historyGoods whenever it is non-empty, and into historyList
        // otherwise.
        if (historyGoods != null && historyGoods.size() > 0)
            intent.putExtra("goods", historyGoods.get(pos));
        else
            intent.putExtra("goods", historyList.get(pos));
        startActivity(intent);
    }


    /**
     * 所有的点击事件
     */

    @Override
    public void setOnSecondClick(View v, Goods info) {
        Intent intent = new Intent(SelectGoodsActivity.this, BatchListActivity.class);
        intent.putExtra("goods", info);
        startActivity(intent);
        // The empty MessageBean is posted before this screen closes, so any registered subscribers
        // are notified of the selection.
        EventBus.getDefault().post(new MessageBean(""));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.lin_search:
                // The search screen is opened with type "SelectGoods" and this screen stays open
                // beneath it.
                Intent intent = new Intent(SelectGoodsActivity.this,GoodsSearchActivity.class);
                intent.putExtra("type","SelectGoods");
                startActivity(intent);
                break;
        }
    }

    /**
     * 接受发布 商品的类型
     *
     * @param messageBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoodsWithBatch messageBean) {

        /**** 刷新数据商品的数据 ****/

        presenter.getGoodsClassifyData();
        /**** 退出当前的页面 ****/
        finish();

    }

    /**
     * 接受发布 商品的类型
     *
     * @param messageBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextMessage messageBean) {

        /**** 刷新数据商品的数据 ****/
        presenter.getGoodsClassifyData();
        /**** 退出当前的页面 ****/
        finish();

    }

    /**
     * 解除绑定
     */
    @Override
    protected void onDestroy() {
        // Unregisters the subscription made in initViews, so no event handler runs after the
        // screen is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
