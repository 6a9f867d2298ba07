/*
 * Pages through supplier goods for one class, using the classId and code extras, or shows a
 * ready-made list passed in under "goods". Pull-down refresh resets pageIndex to 0 and asks
 * GoodsListPresenter for page 0. Pull-up load asks for the next page only when every page so far
 * came back full. setGoodsData then replaces or extends goodsList, and stopRefresh ends whichever
 * gesture set its flag. Row taps open the details screen or the shop, or add one unit to the cart,
 * and the PreferenceStore cart count and badge are kept in step.
 */
package com.garvevel.mksupplier.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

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
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述： 商品列表
 */
public class SupplierGoodsListActivity extends BaseActivity implements View.OnClickListener, SupplierGoodsAdapter.GoodsItemClickListener, GoodsView {

    RecyclerView recyclerView;
    SupplierGoodsAdapter adapter;
    LinearLayoutManager layoutManager;
    XRefreshView refreshView;
    Button reloadButton;
    RelativeLayout shopCartLayout;
    MsgView shopCartCountView;

    TitleBarView titleBar;
    LoadingDialog loadingDialog;
    GoodsListPresenter presenter;

    /**
     * Shared with the adapter through setGoodsList and indexed by row position in the click
     * callbacks, so the rows and this list must stay in the same order.
     */
    List<SupplierGoodsBean> goodsList = new ArrayList<>();
    /**
     * Zero-based index of the page last requested. setGoodsData treats 0 as a fresh list and
     * clears it before adding.
     */
    int pageIndex = 0;
    /**
     * Set when a refresh request starts, so that stopRefresh stops only the gesture that is
     * running.
     */
    boolean refreshing;
    /**
     * Set when a load-more request starts. It is cleared by stopRefresh together with stopping the
     * footer.
     */
    boolean loadingMore;

    String className;
    String classId;
    /**
     * classId and code go with every page request. The search text is always empty on this screen.
     */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_goods_list);

        presenter = new GoodsListPresenter(this);

        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SupplierGoodsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        shopCartLayout = findViewById(R.id.layout_shopCart);
        shopCartLayout.setOnClickListener(this);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        adapter.setiGoodsItemClickListener(this);

        shopCartCountView = findViewById(R.id.tv_shopCart_count);

        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // The empty view stays on until a reply or a passed-in list shows that there are rows.
        refreshView.enableEmptyView(true);

        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        code = getIntent().getStringExtra("code");

        // A list passed in under "goods" is shown as it is and no first request is made. Otherwise
        // auto-refresh fetches page 0.
        if (getIntent().getSerializableExtra("goods") != null){
            goodsList = (List<SupplierGoodsBean>) getIntent().getSerializableExtra("goods");
            if (goodsList != null){
                adapter.setGoodsList(goodsList);
                refreshView.enableEmptyView(false); //空布局
                adapter.notifyDataSetChanged();
            }else {
                refreshView.setAutoRefresh(true);
            }
        }else {
            refreshView.setAutoRefresh(true);
        }

        // A blank className falls back to a fixed title.
        if (!TextUtils.isEmpty(className)){
            titleBar.setCenterText(className);
        }else {
            titleBar.setCenterText("商品");
        }

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshing = true;
                pageIndex = 0;
                // Each request also carries the region code stored in PreferenceStore.
                presenter.getGoodsList(pageIndex, "", classId, code, PreferenceStore.getInstance().getRegionCode());
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // A full page is 20 rows. After page 0 with 20 rows, 20 >= 20 asks for page 1.
                // With 15 rows, 15 < 20 stops the footer at once and makes no request.
                if (goodsList.size() >= (pageIndex + 1) * 20){
                    loadingMore = true;
                    pageIndex++;
                    presenter.getGoodsList(pageIndex, "", classId, code, PreferenceStore.getInstance().getRegionCode());
                }else {
                    refreshView.stopLoadMore();
                }
            }
        });

        // The badge is hidden at zero and otherwise shows the stored count.
        if (PreferenceStore.getInstance().getShopCartCount() == 0) {
            shopCartCountView.setVisibility(View.GONE);
        } else {
            shopCartCountView.setVisibility(View.VISIBLE);
            shopCartCountView.setText(PreferenceStore.getInstance().getShopCartCount()+"");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_shopCart:
                //进入购物车
                startActivity(SupShopCartActivity.class);
                break;
        }
    }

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
    public void setGoodsData(String goodsData) {
        // Page 0 replaces the list, and later pages append to it.
        if (pageIndex == 0 && goodsList != null) {
            goodsList.clear();
        }

        // The reply is parsed by GsonUtils into SupplierGoodsBean rows.
        goodsList.addAll(GsonUtils.getObjectList(goodsData, SupplierGoodsBean.class));
        adapter.setGoodsList(goodsList);
        adapter.notifyDataSetChanged();
        // The empty view follows whether any rows remain after the merge.
        if (goodsList != null && goodsList.size() > 0){
            refreshView.enableEmptyView(false); //空布局
        }else {
            refreshView.enableEmptyView(true); //空布局
        }
    }

    @Override
    public void stopRefresh() {
        // Only the gesture whose flag is set is stopped. Each flag is cleared, so a repeat call
        // does nothing.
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
        // Quantity is fixed at 1 here, unlike the details screen, where the popup chooses it.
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
     * Inflates the empty layout and wires its reload button to startRefresh. That goes through
     * onRefresh and asks for page 0 again.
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
}
