/*
 * Lets the user pick goods from two lists and returns the chosen ids: categories on the left, and
 * paged goods of the chosen category on the right. The presenter delivers categories to
 * setLeftData, which then asks for goods of the selected category; those arrive in setGoodsData.
 * Category taps, pull-to-refresh, load-more, the empty-view reload button and EventBus TextMessage
 * events all lead back into that same request path, using the current page and filter. Choices are
 * kept in selectedIds across pages and categories, seeded from the GoodsIds extra. Ids in
 * UnGoodsIds make goods unclickable, and a non-zero isFinish also locks already-selected goods.
 * Commit returns result code 102 with "size" and "good_ids".
 */
package com.garvevel.activity.store.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.garvevel.activity.goods.GoodsDetailsNewActivity;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsList;
import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.activity.goods.bean.TextMessage;
import com.garvevel.activity.store.adapter.StoreGoodsAdapter;
import com.garvevel.activity.store.promotion.presenter.GoodsPresenter;
import com.garvevel.activity.store.promotion.contract.PromotionGoodsView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.ClassBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.ApiConfig;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mkgoods.adapter.FlaggedClassifyAdapter;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加商品
 */
public class DiscountAddGoodsActivity extends BaseActivity implements View.OnClickListener, StoreGoodsAdapter.OnCheckChangeListener, DiscountGoodsView.OnSecondClickListener, PromotionGoodsView {

    private TitleBarView titleBar;
    TextView allCountView, commitView;
    private RecyclerView leftRecycler, rightRecycler;
    LoadingDialog loadingDialog;

    private GoodsPresenter goodsPresenter;

    List<GoodsList> goodsLists = new ArrayList<>();

    List<ClassBean.ListBean> classList = new ArrayList<>();
    List<ShowGoodsList.DataBean> goodsList = new ArrayList<>();
    private FlaggedClassifyAdapter leftAdapter;
    private StoreGoodsAdapter rightAdapter;
    private XRefreshView refreshView;

    /**
     * Read by setGoodsData to choose between replacing and appending the goods list, and to pick
     * which XRefreshView spinner to stop.
     */
    boolean isRefresh, isLoadMore;

    /**
     * Unless both are non-null, every goods request sends "-1" and "0" in their place.
     */
    private String filterStart, filterEnd;

    /**
     * One-based page number of the goods request; onLoadMore assumes 20 goods per page.
     */
    int page = 1;

    /**
     * Index into classList of the category whose goods are shown; setLeftData resets it to 0 if a
     * new category list is too short.
     */
    int selectedClassIndex = 0;
    private TextView clearButton;
    /**
     * Set to 1 by a category tap so the next goods result replaces the previous category's goods;
     * setGoodsData resets it to 0 once a non-empty result arrives.
     */
    private int reloadFlag = 0;
    /**
     * Goods ids kept as decimal strings, so every lookup compares with String.equals against
     * String.valueOf of a goods id.
     */
    private List<String> selectedIds = new ArrayList<>();
    private ArrayList<Integer> unableGoodsIds;
    /**
     * Set from the "isFinish" extra, which defaults to 0 when absent; any non-zero value locks
     * selected goods in setGoodsData.
     */
    private int isFinish = -1;
    private ArrayList<Integer> goodsIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_discount_add_goods);
        initViews();
        setupLists();
    }

    /**
     * Runs after initViews because it needs the recyclers found there; the last step requests
     * categories, whose reply arrives in setLeftData.
     */
    private void setupLists() {
        goodsPresenter = new GoodsPresenter(this);
        leftAdapter = new FlaggedClassifyAdapter(this);
        leftRecycler.setAdapter(leftAdapter);
        rightAdapter = new StoreGoodsAdapter(this);
        rightRecycler.setAdapter(rightAdapter);
        leftAdapter.setOnItemClickLitener(new FlaggedClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A new category always starts from page 1, and reloadFlag makes setGoodsData
                // discard the old category's goods instead of appending to them.
                page = 1;
                selectedClassIndex = position;
                reloadFlag = 1;
                LogUtils.e("商品下表-- -" + selectedClassIndex + "-------" + position);
                leftAdapter.setLeftListData(classList, selectedClassIndex);
                leftAdapter.notifyDataSetChanged();
                if (filterEnd != null && filterStart != null)
                    goodsPresenter.showGoodsListData(classList.get(selectedClassIndex).getGoods_class_id() + "", page, filterStart, filterEnd);
                else
                    goodsPresenter.showGoodsListData(classList.get(selectedClassIndex).getGoods_class_id() + "", page, "-1", "0");
            }
        });
        rightAdapter.setOnSecondItemClickListener(this);
        goodsPresenter.getGoodsClassifyData();
    }

    private void initViews() {
        // Registered before any request can be made; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Changes a shared static setting, so every later API call goes out as version "2".
        ApiConfig.apiVersion = "2";
        goodsIds = getIntent().getIntegerArrayListExtra("GoodsIds");
        unableGoodsIds = getIntent().getIntegerArrayListExtra("UnGoodsIds");
        isFinish = getIntent().getIntExtra("isFinish", 0);
        // Goods passed in as GoodsIds start out selected, whatever the value of isFinish. With
        // isFinish 0, those also passed in as UnGoodsIds stay greyed out and unselected.
        // Ids are stored as strings so they match the "" + id form used in onCheckChange.
        if (goodsIds != null && goodsIds.size() > 0) {
            for (int i = 0; i < goodsIds.size(); i++) {
                if (isFinish == 0 && unableGoodsIds != null && unableGoodsIds.contains(goodsIds.get(i))) {
                    continue;
                }
                selectedIds.add("" + String.valueOf(goodsIds.get(i)));
            }
        }

        LogUtils.e("不能选择的商品ID： " + new Gson().toJson(unableGoodsIds));
        titleBar = (TitleBarView) findViewById(R.id.choose_goods);
        allCountView = (TextView) findViewById(R.id.tv_goods_allCount);
        commitView = (TextView) findViewById(R.id.tv_commit);
        leftRecycler = (RecyclerView) findViewById(R.id.left_recyle);
        rightRecycler = (RecyclerView) findViewById(R.id.right_recyle);
        leftRecycler.setLayoutManager(new LinearLayoutManager(this));
        rightRecycler.setLayoutManager(new LinearLayoutManager(this));
        refreshView = (XRefreshView) findViewById(R.id.swipe_ly);

        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enableEmptyView(true);
        initEmptyView();

        // Both gestures send the same request as a category tap, differing only in page and in the
        // flags setGoodsData reads.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Refresh goes back to page 1. The classList check skips the request when
                // categories have not loaded yet, such as an empty-view reload before any category
                // arrived.
                page = 1;
                isRefresh = true;
                if (classList != null && classList.size() > 0) {
                    if (filterEnd != null && filterStart != null)
                        goodsPresenter.showGoodsListData(classList.get(selectedClassIndex).getGoods_class_id() + "", page, filterStart, filterEnd);
                    else
                        goodsPresenter.showGoodsListData(classList.get(selectedClassIndex).getGoods_class_id() + "", page, "-1", "0");
                }
            }

            @Override
            public void onLoadMore(boolean isPullUp) {
                super.onLoadMore(isPullUp);

                // isRefresh is cleared so that a load-more result is appended to the goods already
                // shown, not put in their place.
                isLoadMore = true;
                isRefresh = false;

                //需判断是否还要进行加载下一页
                if (goodsList.size() < ((page) * 20)) {
                    // Full pages hold 20 goods. For example, on page 2 with 35 goods loaded, 35 <
                    // 40 means the last page was short, so nothing more is requested; with 40
                    // loaded, page 3 is requested instead.
                    refreshView.stopLoadMore();
                } else {
                    page++;
                    if (filterEnd != null && filterStart != null)
                        goodsPresenter.showGoodsListData(classList.get(selectedClassIndex).getGoods_class_id() + "", page, filterStart, filterEnd);
                    else
                        goodsPresenter.showGoodsListData(classList.get(selectedClassIndex).getGoods_class_id() + "", page, "-1", "0");
                }
            }
        });

        clearButton = (TextView)findViewById(R.id.tv_dismiss);
        clearButton.setOnClickListener(this);

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a comma-separated list of the selected ids, leaving out any id listed in
                // unableGoodsIds.
                if (selectedIds.size() > 0) {

                    StringBuffer sb = new StringBuffer();
                    if (unableGoodsIds != null && unableGoodsIds.size() > 0) {
                        for (int i = 0; i < selectedIds.size(); i++) {
                            boolean isContain = false;
                            for (int j = 0; j < unableGoodsIds.size(); j++) {
                                // Compares string forms because selectedIds holds strings while
                                // unableGoodsIds holds Integers.
                                if (selectedIds.get(i).equals(unableGoodsIds.get(j) + "")) {
                                    isContain = true;
                                }
                            }
                            if (!isContain) {
                                sb.append(selectedIds.get(i));
                                sb.append(",");
                            }
                        }
                    } else {
                        for (int i = 0; i < selectedIds.size(); i++) {
                            sb.append(selectedIds.get(i));
                            sb.append(",");
                        }
                    }

                    // Empty when every selected id was unable, so the user is asked to pick goods
                    // instead of getting a result.
                    if (TextUtils.isEmpty(sb.toString())) {
                        new ErrorTip(allCountView, getResources().getString(R.string.qingxianxuanzeshangpin_));
                    } else {
                        Intent intent = new Intent();
                        // "size" counts all of selectedIds, including ids left out of "good_ids".
                        intent.putExtra("size", selectedIds.size());
                        // Drops the trailing comma, so "12,34," becomes "12,34".
                        intent.putExtra("good_ids", sb.toString().substring(0, sb.toString().length() - 1));
                        setResult(102, intent);
                        finish();
                    }
                } else {
                    new ErrorTip(allCountView, getResources().getString(R.string.qingxianxuanzeshangpin_));
                }
            }
        });

    }

    /**
     * The reload button calls startRefresh, which reaches the onRefresh listener and requests page
     * 1 again.
     */
    private void initEmptyView() {
        View view = View.inflate(this, R.layout.view_empty, null);
        Button btnReLoad = (Button)view.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(view);

        btnReLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshView.startRefresh();
            }
        });
    }

    /**
     * Reloading categories also reloads goods, because setLeftData always issues a goods request
     * when the category list is not empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextMessage textMessage) {
        //收到eventbus事件后重新加载分类数据
        goodsPresenter.getGoodsClassifyData();
    }


    @Override
    public void setOnSecondClick(View view, Goods goods) {

    }

    @Override
    public void setOnSecondClick(View view, ShowGoodsList.DataBean shopGoodsList) {
        try {
            Intent intent = new Intent(this, GoodsDetailsNewActivity.class);
            intent.putExtra("goodsId", shopGoodsList.getGoods_id());
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void onCheckChange(boolean isSelect, int id) {

        if (isSelect) {
            selectedIds.add("" + id);
        } else {
            selectedIds.remove("" + id);
        }
    }

    @Override
    public void onCheckChange(boolean select) {

    }


    /**
     * A new dialog is created on every call, and the field keeps only the latest one for
     * hideLoading and the result handlers.
     */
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
    }

    @Override
    public void setGoodsData(String data) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.dismiss();
        // Parses the page of goods. On success with a count above zero, it merges the page into
        // goodsList, then reapplies the selection and clickability rules to the whole accumulated
        // list before redrawing.
        ShowGoodsList showGoodsList = GsonUtils.parseJsonWithGson(data, ShowGoodsList.class);
        try {
            if (showGoodsList.isSuccess()) {

                if (showGoodsList.getCount() > 0) {
                    refreshView.enableEmptyView(false);
                    // Cleared only for a refresh or a category switch; load-more pages are
                    // appended.
                    if ((isRefresh || reloadFlag == 1) && goodsList != null) {
                        goodsList.clear();
                    }
                    reloadFlag = 0;
                    // Every new goods item starts clickable; the passes below may turn that off.
                    for (int i = 0; i < showGoodsList.getData().size(); i++) {
                        showGoodsList.getData().get(i).setCanClick(true);
                    }
                    goodsList.addAll(showGoodsList.getData());
                    // Goods passed in through GoodsIds are marked selected on every load, even
                    // after the user clears or unchecks them.
                    if (goodsIds != null) {
                        for (int i = 0; i < goodsList.size(); i++) {
                            for (int j = 0; j < goodsIds.size(); j++) {
                                if (goodsList.get(i).getGoods_id() == goodsIds.get(j)) {
                                    goodsList.get(i).setSelect(true);
                                }
                            }
                        }
                    }

                    // Unable goods become unclickable but keep whatever select flag the other
                    // passes gave them.
                    if (unableGoodsIds != null && unableGoodsIds.size() > 0) {
                        for (int i = 0; i < goodsList.size(); i++) {
                            for (int j = 0; j < unableGoodsIds.size(); j++) {
                                if (String.valueOf(goodsList.get(i).getGoods_id()).equals(String.valueOf(unableGoodsIds.get(j)))) {
                                    goodsList.get(i).setCanClick(false);
                                }
                            }
                        }
                    }

                    // Reapplies choices made on earlier pages or in other categories, since
                    // freshly loaded goods carry no select state of their own.
                    if (selectedIds != null && selectedIds.size() > 0) {
                        for (ShowGoodsList.DataBean dataBean : goodsList) {
                            for (String selectId : selectedIds) {
                                if (String.valueOf(dataBean.getGoods_id()).equals(selectId)) {
                                    dataBean.setSelect(true);
                                }
                            }
                        }
                    }

                    // With isFinish non-zero, every selected goods item is locked, including goods
                    // the user picked on this screen once a later load arrives.
                    if (isFinish != 0) {
                        for (int i = 0; i < goodsList.size(); i++) {
                            for (int j = 0; j < selectedIds.size(); j++) {
                                if (String.valueOf(goodsList.get(i).getGoods_id()).equals(selectedIds.get(j))) {
                                    goodsList.get(i).setCanClick(false);
                                }
                            }
                        }
                    }

                    rightAdapter.setRightListData(goodsList, classList.get(selectedClassIndex).getClass_name());
                    rightAdapter.notifyDataSetChanged();

                } else {
                    // A count of zero only shows the empty view; the goods already shown are kept.
                    refreshView.enableEmptyView(true);
                }
            }
        } catch (Exception e) {
            // Any exception thrown inside the try is logged and shown to the user, and the adapter
            // redraws whatever goodsList holds.
            LogUtils.e("异常=" + e);
            rightAdapter.notifyDataSetChanged();
            showErrorMsg(e.toString());
        }
        // Spinners are stopped whatever the outcome, including a failed parse or an empty result.
        if (isRefresh) {
            refreshView.stopRefresh();
        }
        if (isLoadMore) {
            refreshView.stopLoadMore();
        }

    }

    @Override
    public void setLeftData(String data) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // The category list is replaced and selectedClassIndex is kept, unless the new list is
        // too short for it, in which case the first category is used from page 1.
        List<ClassBean.ListBean> classBean = GsonUtils.getObjectList(data, ClassBean.ListBean.class);
        if (classList != null)
            classList.clear();
        classList.addAll(classBean);
        if (selectedClassIndex >= classList.size()) {
            selectedClassIndex = 0;
            page = 1;
        }
        leftAdapter.setLeftListData(classList, selectedClassIndex);
        leftAdapter.notifyDataSetChanged();
        // With no categories there is no goods request, and the right-hand list is left as it was.
        if (classList.isEmpty())
            return;
        // Requests the current page of the kept category, which after several load-mores can be
        // beyond page 1.
        if (filterEnd != null && filterStart != null)
            goodsPresenter.showGoodsListData(classList.get(selectedClassIndex).getGoods_class_id() + "", page, filterStart, filterEnd);
        else
            goodsPresenter.showGoodsListData(classList.get(selectedClassIndex).getGoods_class_id() + "", page, "-1", "0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
           // Clearing unchecks every loaded item and empties selectedIds, but it does not touch
           // canClick. Goods from GoodsIds are marked selected again on the next load.
           case R.id.tv_dismiss:  //清空已选商品
               if (goodsList != null && goodsList.size() > 0) {
                   for (int i = 0; i < goodsList.size(); i++) {
                       goodsList.get(i).setSelect(false);
                   }
               }
               if (selectedIds != null && selectedIds.size() > 0) {
                   selectedIds.clear();
               }
               rightAdapter.notifyDataSetChanged();
               break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the registration in initViews, so the activity stops receiving
        // events once it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (classList != null) {
            classList.clear();
            classList = null;
        }
        if (goodsList != null) {
            goodsList.clear();
            goodsList = null;
        }
    }
}
