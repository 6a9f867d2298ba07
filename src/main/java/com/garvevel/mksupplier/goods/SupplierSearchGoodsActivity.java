/*
 * Searches supplier goods by keyword and pages through the results, using the same
 * GoodsListPresenter and GoodsView callbacks as the class list screen. The search button and
 * pull-down refresh both request page 0 with the trimmed EditText text. Pull-up load requests the
 * next page only after full 20-row pages. setGoodsData replaces or extends goodsList. No request
 * runs when the screen opens, and an empty reply clears the list and shows a no-data tip. Row
 * actions open details or the shop, or add one unit to the cart while keeping the stored cart
 * count and badge in step.
 */
package com.garvevel.mksupplier.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mksupplier.adapter.SupplierGoodsAdapter;
import com.garvevel.mksupplier.bean.SupplierGoodsBean;
import com.garvevel.mksupplier.presenter.GoodsListPresenter;
import com.garvevel.mksupplier.shopcart.SupShopCartActivity;
import com.garvevel.mksupplier.shops.ShopDetailsActivity;
import com.garvevel.mksupplier.view.GoodsView;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.MsgView;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述： 搜索商品
 */
public class SupplierSearchGoodsActivity extends BaseActivity implements View.OnClickListener, SupplierGoodsAdapter.GoodsItemClickListener, GoodsView {

    EditText searchEditText;
    TextView searchButton;
    ImageView backButton;
    RecyclerView recyclerView;
    SupplierGoodsAdapter adapter;
    LinearLayoutManager layoutManager;
    XRefreshView refreshView;
    Button reloadButton;
    RelativeLayout shopCartLayout;
    MsgView shopCartCountView;

    LoadingDialog loadingDialog;
    GoodsListPresenter presenter;

    /**
     * Backs the adapter and is indexed by row position in the click callbacks.
     */
    List<SupplierGoodsBean> goodsList = new ArrayList<>();
    /**
     * Zero-based index of the page last requested. Both the search button and refresh reset it to
     * 0.
     */
    int pageIndex = 0;
    /**
     * Set only by pull-down refresh. A request from the search button leaves both flags unset, so
     * stopRefresh does not touch the view for it.
     */
    boolean refreshing;
    boolean loadingMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_search_goods);

        searchEditText = findViewById(R.id.et_supplier_search_content);
        searchButton = findViewById(R.id.tv_supplier_search);
        backButton = findViewById(R.id.iv_supplier_back);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        shopCartLayout = findViewById(R.id.layout_shopCart);
        shopCartLayout.setOnClickListener(this);

        presenter = new GoodsListPresenter(this);
        shopCartCountView = findViewById(R.id.tv_shopCart_count);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SupplierGoodsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        adapter.setiGoodsItemClickListener(this);

        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // The empty view shows from the start because nothing is fetched until the user searches
        // or pulls.
        refreshView.enableEmptyView(true);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshing = true;
                pageIndex = 0;
                // Reads the current field text, so an edited but unsubmitted query is used. Unlike
                // the search button, refresh sends blank text too. Class id and code are always
                // empty here.
                presenter.getGoodsList(pageIndex, searchEditText.getText().toString().trim(),"", "", PreferenceStore.getInstance().getRegionCode());
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // A full page is 20 rows. After page 1, the list needs at least 40 rows before
                // page 2 is requested. Otherwise the footer stops with no request.
                if (goodsList.size() >= (pageIndex + 1) * 20){
                    loadingMore = true;
                    pageIndex++;
                    presenter.getGoodsList(pageIndex, searchEditText.getText().toString().trim(), "", "", PreferenceStore.getInstance().getRegionCode());
                }else {
                    refreshView.stopLoadMore();
                }
            }
        });

        if (PreferenceStore.getInstance().getShopCartCount() == 0) {
            shopCartCountView.setVisibility(View.GONE);
        } else {
            shopCartCountView.setVisibility(View.VISIBLE);
            shopCartCountView.setText(PreferenceStore.getInstance().getShopCartCount()+"");
        }
    }

    @Override
    public void showLoading() {
        // A new dialog is made on each call, and only the one held here can be dismissed.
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
        // Tips are anchored to the back button.
        new ErrorTip(backButton, msg);
    }

    @Override
    public void setGoodsData(String goodsData) {
        // A null or empty reply empties the list whatever the page and shows the no-data tip.
        if (!TextUtils.isEmpty(goodsData)){
            // Page 0 replaces the list, and later pages append the parsed rows.
            if (pageIndex == 0) {
                goodsList.clear();
            }
            goodsList.addAll(GsonUtils.getObjectList(goodsData, SupplierGoodsBean.class));
            adapter.setGoodsList(goodsList);
            adapter.notifyDataSetChanged();
        }else {
            goodsList.clear();
            adapter.notifyDataSetChanged();
            showErrorMsg(getResources().getString(R.string.zanwushuju));
        }
        // The empty view follows whether any rows remain.
        if (goodsList != null && goodsList.size() > 0){
            refreshView.enableEmptyView(false); //空布局
        }else {
            refreshView.enableEmptyView(true); //空布局
        }
    }

    @Override
    public void stopRefresh() {
        // Only the gesture whose flag is set is stopped, and its flag is cleared.
        if (refreshing){
            refreshView.stopRefresh();
            refreshing = false;
        }
        if (loadingMore){
            refreshView.stopLoadMore();
            loadingMore = false;
        }
    }

    @Override
    public void addShopCartSuccess() {
        // A row add is always one unit, so the stored count rises by exactly 1.
        PreferenceStore.getInstance().setShopCartCount(PreferenceStore.getInstance().getShopCartCount() + 1);
        shopCartCountView.setVisibility(View.VISIBLE);
        shopCartCountView.setText(PreferenceStore.getInstance().getShopCartCount()+"");
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        // These are the two extras GoodsDetailsActivity reads to request the product.
        intent.putExtra("goodsId", goodsList.get(position).getProductId() + "");
        intent.putExtra("mapId", goodsList.get(position).getMapId()+"");
        startActivity(intent);
    }

    @Override
    public void addShopCart(int position) {
        presenter.addShopCart(goodsList.get(position).getMapId()+"", 1);
    }

    @Override
    public void toInComeStore(int position) {
        //进入店铺
        Intent intent = new Intent(this, ShopDetailsActivity.class);
        intent.putExtra("shopId", goodsList.get(position).getMchId() + "");
        startActivity(intent);
    }

    /**
     * Inflates the empty layout and wires its reload button to startRefresh. That runs onRefresh
     * with whatever text is in the field.
     */
    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        reloadButton = emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_shopCart:
                //进入购物车
                startActivity(SupShopCartActivity.class);
                break;
            case R.id.iv_supplier_back:
                // Closes the screen. The stored cart count persists in PreferenceStore.
                finish();
                break;
            case R.id.tv_supplier_search:
                // Blank or whitespace-only text is rejected with a tip. A new search starts from
                // page 0, so setGoodsData replaces the list.
                if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                    pageIndex = 0;
                    presenter.getGoodsList(pageIndex, searchEditText.getText().toString().trim(), "", "", PreferenceStore.getInstance().getRegionCode());
                }else {
                    showErrorMsg(getResources().getString(R.string.qingshurushousuoneirong));
                }
                break;
        }
    }
}
