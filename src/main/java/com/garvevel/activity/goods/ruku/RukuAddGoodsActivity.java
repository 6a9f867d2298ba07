/*
 * Lets the user pick goods for a stock-in list from a two-pane screen, with classes on the left
 * and a paged goods list on the right, and returns the picked goods to the screen that opened it.
 * Startup runs initViews and then initAdapters, which asks the presenter for classes. setLeftData
 * then requests goods for the selected class, and setGoodsData fills the right list. Tapping a
 * good opens RuKuDetailGoodsActivity. Each GoodsInfo it returns lands in onActivityResult, which
 * marks the row and adds it to selectedGoods; the commit button hands that list back. The fields
 * page, leftSelectedIndex, resetPage, isRefresh and isLoadingMore decide whether a goods response
 * replaces the right list or is appended to it.
 */
package com.garvevel.activity.goods.ruku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.adapter.DiscountGoodsAdapter;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsInfo;
import com.garvevel.activity.goods.bean.GoodsList;
import com.garvevel.activity.goods.bean.RuKuDetailsBean;
import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.activity.goods.bean.TextMessage;
import com.garvevel.activity.goods.ruku.presenter.GoodsListPresenter;
import com.garvevel.activity.goods.ruku.view.GoodsListView2;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.ClassBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.ApiConfig;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mkgoods.adapter.LeftClassAdapter;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 入库  添加商品
 */
public class RukuAddGoodsActivity extends BaseActivity implements RukuGoodsView.OnSecondItemClickListener, GoodsListView2 {

    /**
     * Shows how many goods have been picked; onActivityResult sets it to the size of
     * selectedGoods.
     */
    TextView allCountText;

    /**
     * Commit view, which showErrorMsg also uses as the anchor for ErrorTip.
     */
    TextView commitButton;

    private RecyclerView leftRecycler, rightRecycler;
    private XRefreshView refreshView;


    private LeftClassAdapter leftAdapter;
    private DiscountGoodsAdapter rightAdapter;

    LoadingDialog loadingDialog;

    GoodsListPresenter presenter;

    /**
     * Comma-separated goods ids from the launching intent, or null when that extra is absent; a
     * good whose id matches is not opened from the row click, and the string is also handed to the
     * right adapter.
     */
    String goodsIds;

    List<GoodsList> goodsLists            = new ArrayList<>();
    List<RuKuDetailsBean.GoodsInfoBean> detailBeans = new ArrayList<>();

    int pendingIndex = 0;

    /**
     * GoodsInfo objects returned by the detail screen, in the order they came back; the commit
     * button returns this list.
     */
    ArrayList<GoodsInfo> selectedGoods = new ArrayList<>();

    /**
     * 1-based page of the right list; onLoadMore treats 20 items as a full page.
     */
    int page            = 1;
    int leftSelectedIndex = 0;
    /**
     * When 1, the next non-empty goods response replaces the right list instead of appending; it
     * is set on a class change and cleared by setGoodsData.
     */
    int resetPage = 0;

    //数据
    List<ClassBean.ListBean> classList = new ArrayList<>();
    List<ShowGoodsList.DataBean> rightGoods = new ArrayList<>();

    boolean isRefresh;
    boolean isLoadingMore;

    /**
     * Goods requests send these two values only when both are non-null; otherwise they send "-1"
     * and "0".
     */
    private String filterType;
    private String filterValue;

    /**
     * Row position of the last good passed to getLastRkPrice.
     */
    int currentRkIndex = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ruku_add_goods);

        // initViews must run first because initAdapters sets adapters on the RecyclerViews it
        // looks up; the refresh listener uses the presenter, which exists before any callback can
        // fire.
        initViews();
        initAdapters();
    }

    private void initAdapters() {
        presenter = new GoodsListPresenter(RukuAddGoodsActivity.this);
        leftAdapter = new LeftClassAdapter(RukuAddGoodsActivity.this);
        leftRecycler.setAdapter(leftAdapter);

        rightAdapter = new DiscountGoodsAdapter(RukuAddGoodsActivity.this);
        rightRecycler.setAdapter(rightAdapter);

        leftAdapter.setOnItemClickLitener(new LeftClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A class change goes back to page 1 and sets resetPage, so the new class's goods
                // replace the old ones even though isRefresh may be false.
                page = 1;
                leftSelectedIndex = position;
                resetPage = 1;
                LogUtils.e("商品下表---" + leftSelectedIndex + "-------" +position);
                // The adapter gets the clicked index with the list so it can mark that position.
                leftAdapter.setLeftListData(classList, leftSelectedIndex);
                leftAdapter.notifyDataSetChanged();

                if (filterValue != null && filterType != null) {
                    presenter.showGoodsListData(classList.get(leftSelectedIndex).getGoods_class_id() + "", page, filterType, filterValue);
                } else {
                    presenter.showGoodsListData(classList.get(leftSelectedIndex).getGoods_class_id() + "", page, "-1", "0");
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        rightAdapter.setOnSecondItemClickListener(new DiscountGoodsAdapter.OnSecondItemClickListener() {
            @Override
            public void setOnSecondClick(View view, ShowGoodsList.DataBean dataBean, int position, String price) {
                // Goes on only when ClickUtils.isClickAllowed(500L) returns true.
                if (ClickUtils.isClickAllowed(500L)){
                    if (TextUtils.isEmpty(dataBean.getGoods_num())) {
                        ToastUtils.showToast(getResources().getString(R.string.cishangpinmeiyoutiaoma));
                    } else {
                        // A row already marked selected opens nothing; it stays marked until a
                        // list reload or the row action clears it.
                        if (!rightGoods.get(position).isSelect()) {
                            // goods passed in by the caller are not offered again
                            if (goodsIds != null) {
                                // With goodsIds "12,34" and a good whose id is 34, the loop
                                // returns before the detail screen opens.
                                String[] ids = goodsIds.split(",");
                                for (int i = 0; i < ids.length; i++) {
                                    if (ids[i].equals(rightGoods.get(position).getGoods_id() + "")) {
                                        return;
                                    }
                                }
                            }
                            // Request code 0x03 pairs with result code 0x66 in onActivityResult.
                            Intent intent = new Intent(getApplicationContext(), RuKuDetailGoodsActivity.class);
                            intent.putExtra("price", price);
                            intent.putExtra("type", "Hide");
                            intent.putExtra("goods", dataBean);
                            startActivityForResult(intent, 0x03);

                        }
                    }
                }
            }

            @Override
            public void RuKuAddSecondClick(boolean select, int position) {
                // Without a goods_num an ErrorTip is shown; otherwise the good's id, gs1 number
                // and name are sent to getLastRkPrice, whose answer reaches the empty
                // setLastPrice.
                if (TextUtils.isEmpty(rightGoods.get(position).getGoods_num())) {
                    showErrorMsg(getResources().getString(R.string.qingxianbuqigaishangpintiaoma));
                } else {
                    currentRkIndex = position;
                    Goods goods = new Goods();
                    goods.setGoods_id(rightGoods.get(position).getGoods_id());
                    goods.setGs1_num(rightGoods.get(position).getGs1_num() + "");
                    goods.setGoods_name(rightGoods.get(position).getGoods_name());
                    presenter.getLastRkPrice(rightGoods.get(position).getGoods_id() + "", goods);
                    if (ClickUtils.isClickAllowed(500L)){
                        if (TextUtils.isEmpty(rightGoods.get(position).getGoods_num())) {
                            ToastUtils.showToast(getResources().getString(R.string.cishangpinmeiyoutiaoma));
                        } else {
                            if (!rightGoods.get(position).isSelect()) {
                                // Unlike the other click path, the price here comes from the good
                                // itself, and goodsIds is not checked.
                                Intent intent = new Intent(getApplicationContext(), RuKuDetailGoodsActivity.class);
                                intent.putExtra("price", rightGoods.get(position).getGoods_price());
                                intent.putExtra("type", "Hide");
                                intent.putExtra("goods", rightGoods.get(position));
                                startActivityForResult(intent, 0x03);
                            }
                        }

                    }
                }
                // Runs on every path, so the row is unmarked until onActivityResult or the next
                // goods response marks it again.
                rightGoods.get(position).setSelect(false);
            }
        });
        // Starts the load chain: the class response in setLeftData triggers the first goods
        // request.
        presenter.getGoodsClassifyData();

    }

    private void initViews() {
        EventBus.getDefault().register(this);
        // apiVersion is a static field, so "2" remains set for every later request until something
        // else changes it.
        ApiConfig.apiVersion = "2";
        allCountText = (TextView) findViewById(R.id.tv_goods_allCount);
        allCountText.setText("0");
        commitButton = (TextView) findViewById(R.id.tv_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSelectedGoods(view);
            }
        });
        goodsIds = getIntent().getStringExtra("goodsIds");

        leftRecycler = (RecyclerView) findViewById(R.id.left_recyle);
        rightRecycler = (RecyclerView) findViewById(R.id.right_recyle);
        refreshView = (XRefreshView) findViewById(R.id.swipe_ly);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enableEmptyView(true);
        initEmptyView();

        leftRecycler.setLayoutManager(new LinearLayoutManager(this));
        rightRecycler.setLayoutManager(new LinearLayoutManager(this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A pull-down goes back to page 1 and sets isRefresh so that setGoodsData clears
                // the list. No request is sent until classes have loaded.
                page = 1;
                isRefresh = true;
                if (classList.size() > 0) {
                    if (filterValue != null && filterType != null) {
                        presenter.showGoodsListData(classList.get(leftSelectedIndex).getGoods_class_id() + "", page, filterType, filterValue);
                    } else {
                        presenter.showGoodsListData(classList.get(leftSelectedIndex).getGoods_class_id() + "", page, "-1", "0");
                    }
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                isLoadingMore = true;
                isRefresh = false;
                // Asks for the next page only when the last one was full. With page 2, 40 items
                // request page 3; with 35 items loading stops.
                if (rightGoods.size() >= page * 20) {
                    page += 1;

                    if (filterValue != null && filterType != null) {
                        presenter.showGoodsListData(classList.get(leftSelectedIndex).getGoods_class_id() + "", page, filterType, filterValue);
                    } else {
                        presenter.showGoodsListData(classList.get(leftSelectedIndex).getGoods_class_id() + "", page, "-1", "0");
                    }
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });
    }

    private void submitSelectedGoods(View view) {
        // An empty selection does nothing and the screen stays open.
        if(selectedGoods.size() ==0)return;
        Intent intent = new Intent();
        intent.putExtra("goodsList", selectedGoods);
        // The caller reads the list from the "goodsList" extra under result code 0x6d.
        setResult(0x6d, intent);
        RukuAddGoodsActivity.this.finish();
    }

    @Override
    public void setOnSecondClick(int pos, Goods goods) {


    }


    @Override
    public void showLoading() {
        // One dialog is created on first use and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(commitButton, msg);
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void setGoodsData(String msg) {
        ShowGoodsList goodsList = GsonUtils.parseJsonWithGson(msg, ShowGoodsList.class);



        // A failed parse or any other exception is logged and swallowed. In that case the refresh
        // and load-more indicators are stopped in the catch block.
        try{
                // If the response is not a success, the list is left as it was and only the
                // indicators are stopped.
                if (goodsList.isSuccess()) {
                    // A count of zero shows the empty view and keeps the rows already loaded.
                    if (goodsList.getCount() > 0) {
                        refreshView.enableEmptyView(false);
                        // Replaces the list on a refresh or a class change, and otherwise appends.
                        // For example, page 2 of the same class adds its 20 rows after the first
                        // 20.
                        if ((isRefresh || resetPage == 1) && rightGoods != null) rightGoods.clear();
                        resetPage = 0;
                        rightGoods.addAll(goodsList.getData());
                        // New row objects arrive unmarked, so the select flag is applied again to
                        // every row whose id, compared as a string, matches a picked good.
                        if (selectedGoods != null && selectedGoods.size() > 0) {
                            for (int i = 0; i < selectedGoods.size(); i++) {
                                for (int j = 0; j < rightGoods.size(); j++) {
                                    if (String.valueOf(selectedGoods.get(i).getGoodsId()).equals(rightGoods.get(j).getGoods_id() + "")) {
                                        rightGoods.get(j).setSelect(true);
                                    }
                                }
                            }
                        }

                        // The adapter also gets the current class name and goodsIds.
                        rightAdapter.setRightListData(rightGoods, classList.get(leftSelectedIndex).getClass_name(), goodsIds);
                        rightAdapter.notifyDataSetChanged();
                    }else{
                        refreshView.enableEmptyView(true);
                    }
                }
                // Stops whichever indicator the request came from.
                if (isRefresh) {
                    refreshView.stopRefresh();
                }
                if (isLoadingMore) {
                    refreshView.stopLoadMore();
                }
        }catch(Exception e){
            LogUtils.e("异常", "商品右侧请求出错:" + e);
            if (isRefresh) {
                refreshView.stopRefresh();
            }
            if (isLoadingMore) {
                refreshView.stopLoadMore();
            }
        }

    }

    @Override
    public void setLastPrice(String price, Goods goods) {

    }

    @Override
    public void setLeftData(String msg) {
        // The class response is parsed into ClassBean.ListBean items.
        List<ClassBean.ListBean> listBeen = GsonUtils.getObjectList(msg, ClassBean.ListBean.class);
        // The class list is replaced in place, but leftSelectedIndex is kept while still in range,
        // so a reload stays on the same position.
        if (classList != null) classList.clear();
        classList.addAll(listBeen);
        // If the list got shorter, for example a saved index of 5 against 3 classes, the index
        // goes back to 0 and the goods list restarts at page 1.
        if (leftSelectedIndex >= classList.size()) {
            leftSelectedIndex = 0;
            page = 1;
            resetPage = 1;
        }
        leftAdapter.setLeftListData(classList, leftSelectedIndex);
        leftAdapter.notifyDataSetChanged();

        // With no classes, no goods request is made.
        if (classList.size() > 0) {
            if (filterValue != null && filterType != null) {
                presenter.showGoodsListData(classList.get(leftSelectedIndex).getGoods_class_id() + "", page, filterType, filterValue);
            } else {
                presenter.showGoodsListData(classList.get(leftSelectedIndex).getGoods_class_id() + "", page, "-1", "0");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 0x66 result for request 0x03 is handled. It expects data holding a GoodsInfo
        // under the "date" extra.
        if (resultCode == 0x66 && requestCode == 0x03) {
            GoodsInfo goodsInfo = (GoodsInfo) data.getSerializableExtra("date");
            for (int i = 0; i < rightGoods.size(); i++) {
                // Every row with the same id, compared as a string, is marked selected.
                if (goodsInfo.getGoodsId().equals(rightGoods.get(i).getGoods_id() + "")) {
                    rightGoods.get(i).setSelect(true);
                }
            }
            rightAdapter.notifyDataSetChanged();
            // Each accepted result is appended, and the counter shows the new size.
            selectedGoods.add(goodsInfo);
            allCountText.setText(selectedGoods.size()+"");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The data lists are emptied and dropped. The unregister call matches the register in
        // initViews.
        if (detailBeans != null) {
            detailBeans.clear();
            detailBeans = null;
        }
        if (classList != null) {
            classList.clear();
            classList = null;
        }
        if (rightGoods != null) {
            rightGoods.clear();
            rightGoods = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any TextMessage. It reloads the classes, and through setLeftData
     * the current goods page as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextMessage msg) {
        presenter.getGoodsClassifyData();
    }


    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        Button reLoadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);

        // The reload button calls startRefresh, which ends up in the onRefresh listener set in
        // initViews.
        reLoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshView.startRefresh();
            }
        });

    }

}
