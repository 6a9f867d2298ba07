/*
 * Lists goods by category in two lists, lets the user tick goods, and prints one label per ticked
 * good on a label printer reached by its address. The presenter loads categories first;
 * getLeftDataSuccess then asks for page 1 of the current category's goods, and getRightDataSuccess
 * appends each page and re-ticks goods already chosen. selectedGoods is shared state that persists
 * across category switches, refreshes and the search screen, and is the only input of the print
 * loop. The printer is opened in initViews, reopened on a failed connection or a new address, and
 * closed in onDestroy.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.adapter.SelectableGoodsAdapter;
import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.activity.goods.presenter.CategoryPresenter;
import com.garvevel.activity.goods.callback.SplitDataView;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.ClassBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mkgoods.adapter.LeftClassAdapter;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.view.TitleBarView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodPrintActivity extends BaseActivity implements View.OnClickListener,SplitDataView {
    private TextView tvCommit;
    /**
     * Request code that onActivityResult checks, only to log whether Bluetooth was turned on or
     * not.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    private TitleBarView titleBar;
    private com.melbebex.www.jcapi.printer.PrinterManager printer;
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private XRefreshView refreshView;
    private Button emptyReloadButton;

    private CategoryPresenter goodsPresenter;

    List<ClassBean.ListBean> classList = new ArrayList<>();
    /**
     * Holds every page loaded so far for the current category, so adapter positions index straight
     * into it; each new request for page 1 must clear it first.
     */
    List<ShowGoodsList.DataBean> goodsList = new ArrayList<>();

    private LeftClassAdapter leftAdapter;
    private SelectableGoodsAdapter rightAdapter;
    /**
     * Index into classList of the highlighted category, used for every goods request.
     */
    int selectedClassIndex = 0;
    /**
     * One-based page number sent with each goods request.
     */
    int pageNum = 1;
    /**
     * Set by the refresh and load-more handlers so getRightDataSuccess knows which animation to
     * stop.
     */
    boolean isRefresh;
    boolean isLoadMore;
    /**
     * Chosen goods across all categories and searches, matched to loaded goods by goods_id rather
     * than by position.
     */
    List<ShowGoodsList.DataBean> selectedGoods = new ArrayList<>();
    private StoreBean store;
    private String storeAddress;
    private TextView allCountText;
    private String printerAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_print);
        initViews();
        initListeners();
    }

    private void initListeners() {
        // Hidden again in getLeftDataSuccess once the categories arrive.
        showLoading();
        goodsPresenter = new CategoryPresenter(this);
        goodsPresenter.getLeftData();
        // Opens the Bluetooth list with request code 200; a result code of 201 brings back a new
        // printer address.
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodPrintActivity.this, BlueToothListActivity.class);
                intent.putExtra("type", "setting");
                startActivityForResult(intent,200);
            }
        });
        leftAdapter.setOnItemClickLitener(new LeftClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showLoading();
                pageNum = 1;
                // Clearing before the request stops the new category's goods being appended after
                // the old ones.
                if (goodsList != null && goodsList.size() > 0) {
                    goodsList.clear();
                }
                rightAdapter.notifyDataSetChanged();
                selectedClassIndex = position;
                // Passing the new index lets the adapter redraw which category is highlighted.
                leftAdapter.setLeftListData(classList,selectedClassIndex);
                leftAdapter.notifyDataSetChanged();
                goodsPresenter.getRightData(pageNum, classList.get(selectedClassIndex).getGoods_class_id());
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });

        refreshView.setXRefreshViewListener(new XRefreshView.a() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                showLoading();
                pageNum = 1;
                isRefresh = true;
                isLoadMore = false;
                if (goodsList != null && goodsList.size() > 0) {
                    goodsList.clear();
                }
                // Categories may not have loaded yet, so classList.get would fail on an empty
                // list.
                if (classList.size() > 0) {
                    goodsPresenter.getRightData(pageNum, classList.get(selectedClassIndex).getGoods_class_id());
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                showLoading();
                isLoadMore = true;
                isRefresh = false;
                // Only a full set of pages means more may exist: with 20 per page, pageNum 2 and
                // 40 goods loaded requests page 3, while 35 loaded stops load-more.
                if (goodsList.size() >= pageNum * 20) {
                    pageNum++;
                    goodsPresenter.getRightData(pageNum, classList.get(selectedClassIndex).getGoods_class_id());
                } else {
                    hideLoading();
                    refreshView.stopLoadMore();
                }
            }
        });

        rightAdapter.setOnSecondItemClickListener(new SelectableGoodsAdapter.SelectableGoodsClickListener() {
            @Override
            public void setOnSecondClick(View view, ShowGoodsList.DataBean bean, int position, String type) {

            }

            @Override
            public void RuKuAddSecondClick(boolean isCheched, int position) {
                // Unticking removes the good by goods_id, because the chosen object may have come
                // from another page, category or the search screen.
                if (isCheched == false) {
                    for (int i = 0; i < selectedGoods.size(); i++) {
                        if (selectedGoods.get(i).getGoods_id() == goodsList.get(position).getGoods_id()) {
                            selectedGoods.remove(i);
                        }
                    }
                    goodsList.get(position).setSelect(false);
                } else {
                    // Ticking stores the loaded object itself, so its select flag and the chosen
                    // entry stay the same instance.
                    selectedGoods.add(goodsList.get(position));
                    goodsList.get(position).setSelect(true);
                }
                int selectedSize = selectedGoods.size();
                rightAdapter.notifyDataSetChanged();
                // The counter always shows the size of selectedGoods, not the number of ticks on
                // this page.
                allCountText.setText(selectedGoods.size()+"");
            }
        });
    }

    private void initViews() {
        // Both address fields are read from the same "address" extra; printerAddress is the one
        // the printer is opened with.
        store = (StoreBean) getIntent().getSerializableExtra("store");
        storeAddress = getIntent().getStringExtra("address");
        printerAddress= getIntent().getStringExtra("address");
        // The printer is created and opened before any view exists, so printerCallback may fire
        // while the screen is still being built.
        printer = com.melbebex.www.jcapi.printer.PrinterManager.getInstance(this, printerCallback);
        printer.openPrinterByAddress(printerAddress);

        titleBar = findViewById(R.id.title_bar);
        findViewById(R.id.lin_search).setOnClickListener(this);

        leftRecycler = (RecyclerView) findViewById(R.id.left_recyle);
        leftRecycler.setLayoutManager(new LinearLayoutManager(this));
        leftAdapter = new LeftClassAdapter(this);
        leftRecycler.setAdapter(leftAdapter);
        refreshView = (XRefreshView) findViewById(R.id.swipe_ly);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // The empty view shows until getRightDataSuccess receives a non-empty page.
        refreshView.enableEmptyView(true);
        initEmptyView();
        rightRecycler = findViewById(R.id.right_recyle);
        rightRecycler.setLayoutManager(new LinearLayoutManager(this));
        rightAdapter = new SelectableGoodsAdapter(this);
        rightRecycler.setAdapter(rightAdapter);
        allCountText= findViewById(R.id.tv_goods_allCount);
        tvCommit= findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_search:
                Intent intent = new Intent(this, PrintGoodsSearch.class);
                // The current selection goes to the search screen, which returns its own list
                // under result code 202.
                intent.putExtra("selectList", (Serializable) selectedGoods);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_commit:
                // With no connection, a tap on commit only retries the connection; the user has to
                // tap again to print.
                if (printer.isConnection()) {
                    if(selectedGoods!=null&&selectedGoods.size()>0){
                        print();
                    }else{
                        ToastUtils.showToast("请先选择您要打印的数据");
                    }
                } else {
                    printer.openPrinterByAddress(printerAddress);
                }
                break;
        }
    }

    private void print() {
        doPrint();
    }

    private void doPrint() {
        // One job wraps all labels; each chosen good becomes its own page, committed as soon as it
        // is drawn.
        printer.startJob(1000, 30, 0, 2, 1);
        for (int k = 0; k < selectedGoods.size(); k++) {
            printer.startPage();
            // Text width grows with the name: a 5-character name gives 10 + 5 * 4 = 30.
            double bcLength = 10 + selectedGoods.get(k).getGoods_name().length() * 4;
            printer.drawText(selectedGoods.get(k).getGoods_name(), 11, 2.5, bcLength, 5, 4, 0, (float) 1, 1, 0, 0, false, "");
            // Width comes from the raw double's text, so 12.5 gives "12.5", length 4, and 10 + 4 *
            // 8 = 42.
            double tlLength = 10 + (selectedGoods.get(k).getGoods_price() + "").length() * 8;
            double goods_price = selectedGoods.get(k).getGoods_price();
            // One decimal place is printed, so 12.34 shows as "12.3"; a zero price formats as
            // "0.0" and is shortened to "0".
            DecimalFormat df=new DecimalFormat("0.0");
            String show=df.format(goods_price);//format 返回的是字符串
            if(show.equals("0.0")){
                show="0";
            }
            printer.drawText("" + show, 43, 12, tlLength, 7, 8, 0, (float) 1, 4, 0, 0, false, "");
            // The unit text is one character long, so its width is 10 + 1 * 3 = 13.
            double fengLength = 10 + "件".length() * 3;
            printer.drawText("件", 9, 12, fengLength, 7, 3, 0, (float) 1, 4, 0, 0, false, "");
            // The barcode encodes goods_num, not goods_id.
            printer.drawBarCode(selectedGoods.get(k).getGoods_num(), 1, 8, 18.5, 10, 5, 3, 0, 0);
            // 结束逻辑页
            printer.endPage();
            // 提交标签执行打印
            if (!printer.commitJob(1)) {
                // A failed commit stops the remaining labels, but endJob below still runs to close
                // the job.
                break;
            }
        }

        // 结束打印任务
        printer.endJob();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
            Log.e("text", "开启蓝牙");
        } else if (resultCode == RESULT_CANCELED && requestCode == REQUEST_ENABLE_BT) {
            Log.e("text", "没有开启蓝牙");
        } else if (requestCode == 200 && resultCode == 201) {
            if (printerAddress != null) {
                printerAddress=data.getStringExtra("address");
                if (!printer.isConnection()) {
                    printer.openPrinterByAddress(printerAddress);
                }
            }
        } else if (requestCode == 200 && resultCode == 202) {
            if (data.getSerializableExtra("selectList") != null) {
                List<ShowGoodsList.DataBean> list = (List<ShowGoodsList.DataBean>) data.getSerializableExtra("selectList");
                selectedGoods.addAll(list);
                allCountText.setText(selectedGoods.size()+"");

                pageNum = 1;
                if (goodsList != null && goodsList.size() > 0) {
                    goodsList.clear();
                }
                rightAdapter.notifyDataSetChanged();
                if (classList.size() > 0) {
                    goodsPresenter.getRightData(pageNum, classList.get(selectedClassIndex).getGoods_class_id());
                }
            }
        }
    }

    @Override
    public void getLeftDataSuccess(String json) {
        hideLoading();
        List<ClassBean.ListBean> mlist = GsonUtils.getObjectList(json, ClassBean.ListBean.class);
        if (classList != null) {
            classList.clear();
        }
        // The whole category list is replaced, but selectedClassIndex keeps its value and must
        // still be a valid index.
        classList.addAll(mlist);
        leftAdapter.setLeftListData(classList, selectedClassIndex);
        leftAdapter.notifyDataSetChanged();
        // With no categories, no goods request is made and the right list stays as it was.
        if (classList.size() > 0) {
            goodsPresenter.getRightData(pageNum, classList.get(selectedClassIndex).getGoods_class_id());
        }
    }

    @Override
    public void getRightDataSuccess(String json) {
        hideLoading();
        ShowGoodsList bean = GsonUtils.parseJsonWithGson(json, ShowGoodsList.class);
        // An empty page leaves the goods already loaded in place and turns the empty view back on.
        if (bean.getData() != null && bean.getData().size() > 0) {
            refreshView.enableEmptyView(false);
            goodsList.addAll(bean.getData());
            // Each chosen good is compared by goods_id with every loaded good, so ticks survive
            // page loads and category switches.
            if(selectedGoods!=null&&selectedGoods.size()>0){
                for (int i=0;i<selectedGoods.size();i++){
                    for (int j=0;j<goodsList.size();j++){
                        if(goodsList.get(j).getGoods_id()==selectedGoods.get(i).getGoods_id()){
                            goodsList.get(j).setSelect(true);
                        }
                    }
                }
            }
            // The adapter gets the whole accumulated list and the current category name each time.
            rightAdapter.setRightListData(goodsList, classList.get(selectedClassIndex).getClass_name(),"");
            rightAdapter.notifyDataSetChanged();

        } else {
            refreshView.enableEmptyView(true);
        }
        // On the first load both flags are false and no animation is stopped; later both stay set
        // until the other handler flips them.
        if (isRefresh) {
            refreshView.stopRefresh();
        }
        if (isLoadMore) {
            refreshView.stopLoadMore();
        }
    }


    private void initEmptyView() {
        View inflate = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = inflate.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(inflate);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button starts a refresh, which goes through onRefresh and reloads
                // page 1 of the current category.
                refreshView.startRefresh();
            }
        });
    }

    // 连接失败时若仍未连接则重新连接打印机
    private final com.melbebex.www.jcapi.printer.PrinterManager.PrinterCallback printerCallback = new com.melbebex.www.jcapi.printer.PrinterManager.PrinterCallback() {

        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onConnectFail() {
            if(!printer.isConnection()){
            printer.openPrinterByAddress(printerAddress);
            }
        }

        @Override
        public void disConnect() {

        }

        @Override
        public void onAbnormalResponse(int code) {

        }

        @Override
        public void electricityChange(int change) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The job is cancelled only while a connection is open; the printer is always closed.
        if(printer.isConnection()){
            printer.cancelJob();
        }
        printer.close();
    }
}
