/*
 * Runs a stock-count screen for one product across its warehouses. On create it reads the product
 * from the "info" extra and asks the presenter for the warehouse list. The first successful
 * warehouse response selects warehouse 0 and requests that warehouse's inventory rows; those rows
 * arrive in getCommpanyHttpData and fill both the editable inventoryList and the originalList
 * baseline. The adapter's popup, plus, minus and delete handlers change inventoryList, and the
 * details screen can add or replace rows. On commit, rows are matched to the baseline by
 * inventory_id, and only changed counts and new rows are sent with the selected warehouse; a
 * successful reply finishes with result 108.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.garvevel.activity.goods.adapter.WarehouseAdapter;
import com.garvevel.activity.goods.adapter.InventoryAdapter;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.InventComitBean;
import com.garvevel.activity.goods.bean.InventoryBean;
import com.garvevel.activity.goods.bean.InventoryDetailsBean;
import com.garvevel.activity.goods.bean.WarehouseBean;
import com.garvevel.activity.goods.presenter.InventoryPresenter;
import com.garvevel.activity.goods.callback.InventoryView;
import com.garvevel.activity.mine.store.widget.EditPopup;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.swipemenu.SwipeRecyView;
import com.garvevel.ui.view.DragFloatActionButton;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘货
 */
public class InventoryActivity extends BaseActivity implements View.OnClickListener, InventoryView {
    private TitleBarView titleBar;
    private RelativeLayout firstLayout;
    /**
     * Set only by onLoadMore and consumed by the next inventory response, which appends rows
     * instead of replacing them.
     */
    private boolean loadingMore;  //是否是加载更多
    private Button knowButton;
    private TextView companyNameView, goodsNameView;
    private RelativeLayout recyclerViewLayout;  //仓库
    private RelativeLayout inventoryLayout;
    private RecyclerView companyRecyclerView;
    private XRefreshView refreshView;
    private SwipeRecyView swipeRecyclerView;
    private InventoryAdapter inventoryAdapter;
    private WarehouseAdapter warehouseAdapter;
    private InventoryPresenter presenter;
    private DragFloatActionButton floatActionButton;
    /**
     * One-based page number sent with every goods request; only onLoadMore increments it, and
     * switching warehouse does not reset it.
     */
    private int page = 1;
    /**
     * An index into warehouses, not a warehouse id; the float button, load-more and commit all
     * read warehouses.get(selectedWarehouse).
     */
    private int selectedWarehouse = 0;  //当前仓库
    private Goods goods;
    /**
     * Starts at -1 so that the first tap on the warehouse name makes it 0 (even) and opens the
     * warehouse list.
     */
    int clickCount = -1;
    boolean firstLoad = true;
    /**
     * Static, so it is shared by every instance of this activity; onResume sets it true and a
     * commit attempt sets it false.
     */
    public static boolean isClickable = true;
    List<WarehouseBean.DataBean> warehouses = new ArrayList<>();  //仓库
    /**
     * Baseline rows from the server; commit compares inventoryList against these by inventory_id.
     */
    List<InventoryBean.DataBean> originalList = new ArrayList<>();//原始数据
    List<InventoryBean.DataBean> inventoryList = new ArrayList<>();  //盘货列表
    /**
     * Passed as the first argument of every goods query; nothing in this class changes it.
     */
    private String expiredDate = "0001-01-01";
    List<InventComitBean> commitList = new ArrayList<>();   //提交数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        goods = (Goods) getIntent().getSerializableExtra("info");
        // initViews must run first because setupListeners attaches listeners to adapters and views
        // created there.
        initViews();
        setupListeners();
    }

    private void setupListeners() {
        presenter = new InventoryPresenter(this);
        // The warehouse list response comes back through getInventoryData, which triggers the
        // first goods query.
        presenter.getCommpanyHttpData(1); //初始化加载仓库列表
        if (goods != null) {  //显示商品名称
            goodsNameView.setText(goods.getGoods_name());
        }
        //切换仓库
        warehouseAdapter.setListener(new WarehouseAdapter.OnWarehouseClickListener() {
            @Override
            public void onClick(int position) {
                // Hides the dropdown, records the chosen index and requests that warehouse's goods
                // with the current page; loadingMore is false here, so the response replaces both
                // lists.
                recyclerViewLayout.setVisibility(View.GONE);
                companyRecyclerView.setVisibility(View.GONE);
                companyNameView.setText(warehouses.get(position).getWarehouse_name());
                selectedWarehouse = position;
                presenter.getGoodsHttpData(expiredDate, goods.getGs1_num(), page, warehouses.get(position).getWarehouse_id());

            }
        });
        //值修改
        inventoryAdapter.setOnTextChageIngListener(new InventoryAdapter.OnChangeListener() {
            @Override
            public void onChange(final int position, String result, final TextView changeNumView) {
                // The popup is prefilled with the row's server count (inventory_keep), not its
                // current edited count, and the saved text goes through Long.parseLong.
                new EditPopup(InventoryActivity.this, titleBar).builder().setEditContent(inventoryList.get(position).getInventory_keep() + "").setTitle(getResources().getString(R.string.qingshuru)).setSave(new EditPopup.EditSaveListener() {
                    @Override
                    public void onSaveClick(String changeNum) {
                        changeNumView.setText(changeNum);
                        // Only changenum changes; inventory_keep stays as the value that commit
                        // diffs against.
                        inventoryList.get(position).setChangenum(Long.parseLong(changeNum));
                    }
                }).show();
            }
        });
        //删除商放货操作
        inventoryAdapter.setDeleteListener(new InventoryAdapter.OnDeleteListener() {
            @Override
            public void onDeleteListener(int position) {
                // Removed only from inventoryList; originalList keeps the row, so on commit it
                // matches nothing and produces no entry.
                inventoryList.remove(position);
                inventoryAdapter.notifyDataSetChanged();
            }
        });
        //增
        inventoryAdapter.setOnAddListener(new InventoryAdapter.OnAddListener() {
            @Override
            public void onAddListener(int position, TextView textView, String changeNum) {
                // Example: a shown count of "5" becomes 6, both on screen and in changenum.
                long addNum = Long.parseLong(changeNum) + 1;
                textView.setText(addNum + "");
                inventoryList.get(position).setChangenum(addNum);

            }
        });
        //减
        inventoryAdapter.setonRemoveListener(new InventoryAdapter.OnRemoveListener() {
            @Override
            public void onRemoveListener(int position, TextView textView, String changeNum) {
                // The emptiness check reads the TextView, while the value parsed below comes from
                // the changeNum argument.
                if (textView.getText().toString().equals("")) {
                    return;
                }
                long remove = Long.parseLong(changeNum);
                // Example: "3" becomes 2 and is stored; "0" stays 0 on screen and 0 is stored.
                if (remove <= 0) {
                    textView.setText("0");
                } else {
                    remove--;
                    textView.setText(remove + "");
                }
                inventoryList.get(position).setChangenum(remove);


            }
        });

    }

    private void initViews() {
        knowButton = (Button) findViewById(R.id.btn_konw);
        firstLayout = findViewById(R.id.rel_first);
        companyNameView = findViewById(R.id.tv_company_name);
        goodsNameView = findViewById(R.id.tv_goods_name);
        TextView expired_date = findViewById(R.id.tv_expired_date);/**有效期*/
        titleBar = findViewById(R.id.tbtitle);
        findViewById(R.id.btn_commit).setOnClickListener(this);//保存
        findViewById(R.id.lay_company).setOnClickListener(this);
        companyNameView.setOnClickListener(this);
        recyclerViewLayout = findViewById(R.id.lay_recycler_view);
        RelativeLayout expiredLayout = findViewById(R.id.lay_expired_date);
        refreshView = findViewById(R.id.xRefreshView);
        companyRecyclerView = findViewById(R.id.commpany_recyclerview); /**仓库列表*/
        companyRecyclerView.setLayoutManager(new LinearLayoutManager(this)); /**设置列表显示格式*/
        warehouseAdapter = new WarehouseAdapter(this);
        companyRecyclerView.setAdapter(warehouseAdapter);
        swipeRecyclerView = findViewById(R.id.recyclerView);
        swipeRecyclerView.setLayoutManager(new LinearLayoutManager(this)); /**设置列表显示格式*/
        /*适配器*/
        inventoryAdapter = new InventoryAdapter(this);
        swipeRecyclerView.setAdapter(inventoryAdapter);
        initEmptyView();

        // Pull-down refresh is off and load-more is on, so onLoadMore is the only listener
        // callback that issues requests.
        refreshView.enableEmptyView(true);  //设置XRefreshView是否显示空布局，true为显示
        refreshView.setPullRefreshEnable(false);    // 刷新功能
        refreshView.setPullLoadEnable(true);    // 加载更多功能
        refreshView.startRefresh();

        /*悬浮按钮*/
        floatActionButton = findViewById(R.id.floatButton);
        floatActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(InventoryActivity.this, InventoryDetailsActivity.class);
                mIntent.putExtra("goods", goods);//商品
                if (warehouses != null && warehouses.size() > 0) {
                    mIntent.putExtra("warehouse", warehouses.get(selectedWarehouse).getWarehouse_id());//仓库id,当前仓库
                }

                startActivityForResult(mIntent, 1);
            }
        });

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only calls the superclass; no request is made here.
                super.onRefresh(isPullDown);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Requests the next page only when the list already holds (page + 1) * 20 rows,
                // e.g. 40 rows while page is 1; otherwise it just stops the load-more indicator.
                if (inventoryList.size() >= (page + 1) * 20) {
                    loadingMore = true;
                    page++;
                    if (warehouses != null && warehouses.size() > 0) {
                        // Load-more queries the selected warehouse, or id 0 when no warehouse
                        // has loaded.
                        presenter.getGoodsHttpData(expiredDate, goods.getGs1_num(), page, warehouses.get(selectedWarehouse).getWarehouse_id());
                    } else {
                        presenter.getGoodsHttpData(expiredDate, goods.getGs1_num(), page, 0);
                    }

                } else {
                    refreshView.stopLoadMore();
                }
            }
        });
        inventoryLayout = findViewById(R.id.rel_inventory);
        // The first-use flag lives under key "isFirst" in preferences named "name".
        SharedPreferences sharedPreferences = getSharedPreferences("name", MODE_PRIVATE);
        boolean isFirstUse = sharedPreferences.getBoolean("isFirst", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isFirstUse) {//判断程序和用户是否是第一次使用
            firstLayout.setVisibility(View.VISIBLE);
            // While the guide overlay is shown, the main layout is neither clickable nor
            // focusable; the know button restores both.
            inventoryLayout.setClickable(false);
            inventoryLayout.setFocusable(false);
            inventoryLayout.setFocusableInTouchMode(false);
            knowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstLayout.setVisibility(View.GONE);
                    inventoryLayout.setClickable(true);
                    inventoryLayout.setFocusable(true);
                    inventoryLayout.setFocusableInTouchMode(true);
                }
            });
            // Written as soon as the guide is shown, so the guide appears only once even if the
            // user leaves without tapping the button.
            editor.putBoolean("isFirst", false);
            editor.commit();
        } else {
            inventoryLayout.setClickable(true);
            inventoryLayout.setFocusable(true);
            inventoryLayout.setFocusableInTouchMode(true);

            firstLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the float button's launch; only result code 4 carries an
        // InventoryDetailsBean under the "name" extra.
        if (requestCode == 1 && resultCode == 4) {
            InventoryDetailsBean dataBean = (InventoryDetailsBean) data.getSerializableExtra("name");
            if (dataBean == null) {
                return;
            }
            // Drops rows whose inventory_id matches the returned one before the updated row is
            // appended at the end.
            if (inventoryList != null && inventoryList.size() > 0) {
                for (int i = 0; i < inventoryList.size(); i++) {
                    if (inventoryList.get(i).getInventory_id() == dataBean.getData().getInventory_id()) {
                        inventoryList.remove(i);
                    }
                }
            }
            InventoryBean.DataBean bean = new InventoryBean.DataBean();
            bean.setExpiry_time(dataBean.getData().getExpiry_time());//设置有效期
            bean.setCreation_time(dataBean.getData().getCreation_time());//生产日期
            bean.setBatch_id(dataBean.getData().getBatch_id());
            bean.setInventory_id(dataBean.getData().getInventory_id());
            bean.setGs1_num(dataBean.getData().getGs1_num());//条形码
            // The new bean's changenum takes the details screen's inventory_keep; at commit it is
            // diffed against a baseline row with the same id, or sent whole if there is none.
            bean.setChangenum(dataBean.getData().getInventory_keep());//商品数量
            inventoryList.add(bean);
            inventoryAdapter.setData(inventoryList);
            inventoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_company_name: //点击切换仓库
                clickCount++;
                // Even counts open the warehouse list, odd counts close it: taps 0, 2, 4 open it
                // and taps 1, 3 close it.
                if (clickCount % 2 == 0) {
                    recyclerViewLayout.setVisibility(View.VISIBLE);
                    companyRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewLayout.setVisibility(View.GONE);
                    companyRecyclerView.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_commit:  //提交
                // There must be rows to count. If the server returned no goods, rows added from
                // the details screen are all submitted as new.
                if (inventoryList != null && originalList != null && inventoryList.size() > 0) {
                    commitList.clear();
                    // Pairs rows by inventory_id and sends only the difference: a baseline of 10
                    // with changenum 7 sends goods_count -3, and equal counts send nothing.
                    for (int i = 0; i < originalList.size(); i++) {
                        for (int j = 0; j < inventoryList.size(); j++) {
                            if (originalList.get(i).getInventory_id() == inventoryList.get(j).getInventory_id()) { //id一样
                                if (originalList.get(i).getInventory_keep() != inventoryList.get(j).getChangenum()) { //数量不一样就提交
                                    InventComitBean contentBean = new InventComitBean();
                                    contentBean.setGoods_count(inventoryList.get(j).getChangenum() - originalList.get(i).getInventory_keep());//商品数量
                                    contentBean.setInventory_id(inventoryList.get(j).getInventory_id());//商品id
                                    commitList.add(contentBean);
                                }
                            }
                        }
                    }
                    // A row whose inventory_id is absent from originalList is treated as new, so
                    // its whole changenum becomes goods_count.
                    for (int i = 0; i < inventoryList.size(); i++) {
                        boolean isNew = true;
                        for (int j = 0; j < originalList.size(); j++) {
                            if (originalList.get(j).getInventory_id() == inventoryList.get(i).getInventory_id()) {
                                isNew = false;
                            }
                        }
                        if (isNew) {
                            InventComitBean contentBean = new InventComitBean();
                            contentBean.setGoods_count(inventoryList.get(i).getChangenum());//商品数量
                            contentBean.setInventory_id(inventoryList.get(i).getInventory_id());//商品id
                            commitList.add(contentBean);
                        }
                    }

                    LogUtils.e("请求数据源 " + new Gson().toJson(commitList));
                    if (commitList != null && commitList.size() > 0) {
                        // Only the first tap after onResume reaches the presenter. The commit
                        // uses the selected warehouse's id and name.
                        if (isClickable) {
                            presenter.gotoCommitHttpData(commitList, warehouses.get(selectedWarehouse).getWarehouse_id(), warehouses.get(selectedWarehouse).getWarehouse_name());
                        }
                        isClickable = false;
                    } else {
                        // Shown when every row still matches its baseline, so there is nothing to
                        // send.
                        new ErrorTip(titleBar, "请先盘点后再进行提交");
                    }
                } else {
                    new ErrorTip(titleBar, "请先盘点后再进行提交");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        isClickable = true;
    }

    /**
     * 盘货修改成功
     */
    @Override
    public void getCommitSuccess(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing "success" key throws JSONException, which is caught below; a false value
            // leaves the screen open without a message.
            if (jsonObject.getBoolean("success")) {
                ToastUtils.showToast(getResources().getString(R.string.panhuochenggong));
                Intent intent = new Intent();
                intent.putExtra("goodsId", goods.getGoods_id());
                // Hands the product's goods id back to the caller with result code 108 before
                // closing.
                setResult(108, intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getCommpanyHttpData(String data) { //显示列表数据
        // Despite its name, this handles the inventory-row response and parses it as
        // InventoryBean.
        InventoryBean info = GsonUtils.parseJsonWithGson(data, InventoryBean.class);
        // The flag is read and reset before the success check, so a failed response also ends the
        // load-more state.
        boolean append = loadingMore;
        loadingMore = false;
        if (info != null && info.isSuccess()) {
            if (!append && inventoryList != null && inventoryList.size() > 0) {
                inventoryList.clear();
            }
            if (!append && originalList != null && originalList.size() > 0) {
                originalList.clear();
            }
            inventoryList.addAll(info.getData());
            // Sets changenum to inventory_keep on the same bean objects already added to
            // inventoryList, and originalList then receives those same objects; the diff still
            // works because the edit handlers change only changenum, while the baseline reads
            // inventory_keep.
            for (int i = 0; i < info.getData().size(); i++) {
                info.getData().get(i).setChangenum(info.getData().get(i).getInventory_keep());
            }
            originalList.addAll(info.getData());
            inventoryAdapter.setData(inventoryList);
            inventoryAdapter.notifyDataSetChanged();

            // The empty view shows only when no rows remain after this response.
            if (inventoryList.size() > 0) {
                refreshView.enableEmptyView(false);
            } else {
                refreshView.enableEmptyView(true);
            }
        }
    }

    @Override
    public void getInventoryData(String data) { //显示仓库
        WarehouseBean info = GsonUtils.parseJsonWithGson(data, WarehouseBean.class);
        if (info != null && info.isSuccess()) {
            // Each successful response appends to warehouses rather than replacing it.
            warehouses.addAll(info.getData());
            // firstLoad limits the automatic choice of warehouse 0 and its goods query to the
            // first successful response that has warehouses.
            if (warehouses.size() > 0 && firstLoad && warehouses != null) {
                companyNameView.setText(warehouses.get(0).getWarehouse_name());
                presenter.getGoodsHttpData(expiredDate, goods.getGs1_num(), page, warehouses.get(0).getWarehouse_id());
                firstLoad = false;
            }
            warehouseAdapter.setData(warehouses);
            warehouseAdapter.notifyDataSetChanged();
        }
    }

    private void initEmptyView() {
        View view = View.inflate(this, R.layout.view_empty, null);
        Button button = (Button) view.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(view); //设置空视图
        // Reload calls startRefresh, and the onRefresh override above issues no request.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();  //重新刷新
            }
        });
    }
}
