/*
 * Searches goods by keyword with paged pull-to-refresh and routes a tapped result according to the
 * launch extras. A search stores the keyword and calls startRefresh; the refresh callback resets
 * page to 1 and asks GoodsListPresenter for data, while load-more increments page. The presenter
 * answers through the GoodsView callbacks: setGoodsData merges the JSON page into the list the
 * adapter shows, and recoveryView stops whichever animation the flags mark as running. An "isRuKu"
 * extra makes a tap query the last stock-in price instead of opening details.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.adapter.GoodsAdapter;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsWithBatch;
import com.garvevel.activity.goods.bean.MessageBean;
import com.garvevel.activity.goods.goodstag.BatchListActivity;
import com.garvevel.activity.goods.ruku.RuKuAddActivity;
import com.garvevel.activity.goods.ruku.RuKuDetailtailActivity;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.presenter.GoodsListPresenter;
import com.garvevel.fragment.view.GoodsView;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        GoodsView {

    TitleBarView titleBar;
    TextView searchButton;
    EditText searchInput;
    /**
     * Set when a refresh or load-more starts, so recoveryView stops only the animation that is
     * actually running.
     */
    boolean refreshing;
    boolean loadingMore;
    //获取数据
    RecyclerView goodsList;
    XRefreshView refreshView;
    GoodsAdapter adapter;

    /**
     * Page numbers start at 1, and page 1 means the next result replaces the list instead of being
     * appended.
     */
    int page = 1;
    /**
     * The same list instance is handed to the adapter, so it is changed in place while the screen
     * is alive.
     */
    List<Goods> goods = new ArrayList<>();
    boolean ruKuMode;
    /**
     * Null until the first valid search; refresh and load-more both reuse it.
     */
    String keyword;//搜索关键字
    LoadingDialog loadingDialog;
    private String type;
    private Button emptyReloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_search);
        initView();
    }

    GoodsListPresenter goodsPresenter;

    private void initView() {
        // Registration lets a posted GoodsWithBatch close this screen; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchInput = (EditText) findViewById(R.id.et_search);
        goodsList = (RecyclerView) findViewById(R.id.recy_goods);
        refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        searchButton.setOnClickListener(this);
        goodsPresenter = new GoodsListPresenter(this);
        initEmptyView();
        //设置刷新
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoRefresh(false);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            //下拉刷新
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Pull-down restarts from page 1, so setGoodsData clears the old results before
                // adding the new ones.
                page = 1;
                refreshing = true;
                goodsPresenter.searchGoodsData(page, keyword);
            }

            //上拉加载更多
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                loadingMore = true;
                // Load-more requests the next page with the same keyword and the results are
                // appended; for example, after pages 1 and 2 the next pull fetches page 3.
                page++;
                goodsPresenter.searchGoodsData(page, keyword);
            }
        });
        // The "type" extra decides where a tapped item goes; null opens plain details with type
        // "Hide".
        type = getIntent().getStringExtra("type");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        goodsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        goodsList.setLayoutManager(layoutManager);
        adapter = new GoodsAdapter(this, goods);
        goodsList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the keyboard search action is consumed; other actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    result = true;

                    // This local shadows the field; search() reads the input again itself and
                    // stores that in the field.
                    String keyword = searchInput.getText().toString().trim();
                    search(keyword);
                }
                return result;
            }
        });
        //入库模式
        ruKuMode = getIntent().getBooleanExtra("isRuKu", false);
    }

    /**
     * 商品列表
     *
     * @param data
     */
    @Override
    public void setGoodsData(String data) {
        try {
            // A first-page response replaces the list, and later pages append to it.
            if (page == 1) {
                goods.clear();
            }
            JSONObject body = new JSONObject(data);
            // Expects a top-level "data" array. A missing key or a parse error lands in the catch,
            // which only logs, leaving the list as it stood after the optional clear.
            List<Goods> _goods = JSON.parseArray(body.getJSONArray("data").toString(), Goods.class);
            goods.addAll(_goods);
            // The empty view shows only when the merged list has no items, and the adapter is
            // notified only in the non-empty branch.
            if (goods.size() == 0) {
                refreshView.enableEmptyView(true);
            } else {
                refreshView.enableEmptyView(false);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.e("异常"+e);
        }
    }

    /**
     * 商品左侧数据
     * @param data
     */
    @Override
    public void setLeftData(String data) {

    }

    /**
     * 商品上下架成功
     * @param data
     */
    @Override
    public void setGoodsShelveSuccess(String data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                String key = searchInput.getText().toString().trim();
                search(key);
                break;
        }
    }

    private void search(String key) {
        // An empty or whitespace-only entry shows an error tip instead of searching.
        if (TextUtils.isEmpty(key)) {
            showErrorMsg(getResources().getString(R.string.qingshuruyaosousuodeneirong));
        } else {
            keyword = searchInput.getText().toString().trim();
            // startRefresh triggers onRefresh, which issues the page-1 request with the new
            // keyword.
            refreshView.startRefresh();
        }
    }

    @Override
    public void onItemClick(int position) {
        // In stock-in mode the presenter looks up the item's last stock-in price and answers
        // through lastInGoodsPrice.
        if (ruKuMode) {
            goodsPresenter.selectGoodsInPrice(goods.get(position));
        } else {
            if (type != null) {
                // For "SelectGoods", a tap opens the batch list for the item, posts an empty
                // MessageBean and closes this screen.
                if (type.equals("SelectGoods")) {
                    Intent intent = new Intent(this, BatchListActivity.class);
                    intent.putExtra("goods", goods.get(position));
                    startActivity(intent);
                    EventBus.getDefault().post(new MessageBean(""));
                    finish();
                } else {
                    Intent intent = new Intent(this, GoodsDetailsNewActivity.class);
                    intent.putExtra("goodsId", goods.get(position).getGoods_id());
                    intent.putExtra("type", type);
                    startActivityForResult(intent, 1);
                }
            } else {
                Intent intent = new Intent(this, GoodsDetailsNewActivity.class);
                intent.putExtra("goodsId", goods.get(position).getGoods_id());
                intent.putExtra("type", "Hide");
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 103 together with result code 102. It forwards the "date"
        // extra as the goods to the stock-in add page, then closes this screen.
        if (requestCode == 103 && resultCode == 102) {
            Intent intent = new Intent(this, RuKuAddActivity.class);
            intent.putExtra("goods", data.getSerializableExtra("date"));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Any GoodsWithBatch posted on the bus closes this screen; delivery happens on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoodsWithBatch goods) {
       finish();
    }

    @Override
    public void recoveryView() {
        // Each flag is cleared after its animation is stopped, so a later call does nothing until
        // a new refresh or load-more starts.
        if (refreshing) {
            refreshView.stopRefresh();
            refreshing = false;
        }
        if (loadingMore) {
            refreshView.stopLoadMore();
            loadingMore = false;
        }
    }

    @Override
    public void lastInGoodsPrice(String lastPrice, Goods goods) {
        // 显示商品上一次的入库价格,可跳转至商品入库页面
        Intent intent = new Intent(this, RuKuDetailtailActivity.class);
        intent.putExtra("price", lastPrice);
        intent.putExtra("goods", goods);
        intent.putExtra("isGoodsAdd",true);
        startActivity(intent);
    }

    /**
     * 当没有数据的时候，显示的空白布局
     */
    private void initEmptyView() {
        // The empty view's reload button reruns the refresh with the current keyword.
        View inflate = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) inflate.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(inflate);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshView.startRefresh();
            }
        });
    }

    @Override
    public void showLoading() {
        // Each call makes a new dialog, and hideLoading dismisses only the most recent one.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After unregistering, the list is cleared and the field set to null.
        if (goods != null) {
            goods.clear();
            goods = null;
        }
    }
}
