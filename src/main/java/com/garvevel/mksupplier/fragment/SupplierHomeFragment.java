/*
 * Shows the supplier's paged goods feed with pull-to-refresh and load-more, plus buttons for
 * search, QR scanning and the cart. The XRefreshView listener drives GoodsListPresenter: a refresh
 * requests page 0, and load-more requests the next page only when the last one came back full.
 * Replies return through setGoodsData and stopRefresh. goodsList accumulates the pages and is
 * handed to SupplierGoodsAdapter, whose item callbacks read it by position to open details, add to
 * the cart or open the shop. pageIndex, isRefreshing and isLoadingMore are the state shared
 * between the listener and these callbacks.
 */
package com.garvevel.mksupplier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mksupplier.adapter.SupplierGoodsAdapter;
import com.garvevel.mksupplier.bean.SupplierGoodsBean;
import com.garvevel.mksupplier.goods.GoodsDetailsActivity;
import com.garvevel.mksupplier.goods.SupplierSearchGoodsActivity;
import com.garvevel.mksupplier.presenter.GoodsListPresenter;
import com.garvevel.mksupplier.SupScanGoodsQRActivity;
import com.garvevel.mksupplier.shopcart.SupShopCartActivity;
import com.garvevel.mksupplier.shops.ShopDetailsActivity;
import com.garvevel.mksupplier.view.GoodsView;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

//供货首页
public class SupplierHomeFragment extends BaseFragment implements View.OnClickListener, SupplierGoodsAdapter.GoodsItemClickListener, GoodsView {

    View rootView;
    TextView searchView;
    TextViewFont scanView;
    TextViewFont shopCartView;
    RecyclerView recyclerView;
    SupplierGoodsAdapter goodsAdapter;
    LinearLayoutManager layoutManager;
    XRefreshView refreshView;
    /**
     * Zero-based number of the last page requested; setGoodsData clears the list when it is 0.
     */
    int pageIndex = 0;

    LoadingDialog loadingDialog;
    GoodsListPresenter presenter;
    List<SupplierGoodsBean> goodsList = new ArrayList<>();
    /**
     * These flags record which animation was started, so stopRefresh closes only that one.
     */
    boolean isRefreshing;
    boolean isLoadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.frag_supplier_home, null);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        presenter = new GoodsListPresenter(this);
        scanView = (TextViewFont) view.findViewById(R.id.tv_supplier_scan);
        scanView.setOnClickListener(this);
        searchView = (TextView) view.findViewById(R.id.tv_supplier_search);
        searchView.setOnClickListener(this);
        shopCartView = (TextViewFont) view.findViewById(R.id.tv_supplier_shopCar);
        shopCartView.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        goodsAdapter = new SupplierGoodsAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(goodsAdapter);

        refreshView = (XRefreshView) view.findViewById(R.id.xRefreshView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.startRefresh();
        goodsAdapter.setiGoodsItemClickListener(this);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefreshing = true;
                pageIndex = 0;
                // Every request from this screen passes the same three empty strings; only the
                // page number and the stored region code vary.
                presenter.getGoodsList(pageIndex, "", "", "", PreferenceStore.getInstance().getRegionCode());
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Loads more only if the list holds at least (pageIndex + 1) * 20 items, that is,
                // every page so far came back with 20. Example: with pageIndex 0 and 20 items, 20
                // >= 20 and page 1 is requested; with 15 items, 15 < 20 and the footer is stopped
                // at once.
                if (goodsList.size() >= (pageIndex + 1) * 20) {
                    isLoadingMore = true;
                    // The index is advanced before the reply arrives, so setGoodsData sees a
                    // nonzero page and appends instead of clearing.
                    pageIndex = pageIndex + 1;
                    presenter.getGoodsList(pageIndex, "", "", "", PreferenceStore.getInstance().getRegionCode());
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_supplier_search:
                startActivity(SupplierSearchGoodsActivity.class);
                break;
            case R.id.tv_supplier_scan:
                Intent intent = new Intent(getActivity(), SupScanGoodsQRActivity.class);
                intent.putExtra("type", "supplier");
                startActivity(intent);
                break;
            case R.id.tv_supplier_shopCar:
                startActivity(SupShopCartActivity.class);
                break;
        }
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(getActivity());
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
        new ErrorTip(rootView, msg);
    }

    @Override
    public void setGoodsData(String json) {
        // On page 0 the old items are dropped, so a refresh replaces the feed; later pages are
        // appended.
        if (pageIndex == 0) {
            goodsList.clear();
        }
        goodsList.addAll(GsonUtils.getObjectList(json, SupplierGoodsBean.class));
        goodsAdapter.setGoodsList(goodsList);
        goodsAdapter.notifyDataSetChanged();
        // The empty view shows only when nothing is left after the merge, for example when a
        // refresh returns no goods.
        if (goodsList != null && goodsList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void stopRefresh() {
        // The two flags are checked separately and cleared after stopping, so a repeated call does
        // nothing.
        if (isRefreshing) {
            refreshView.stopRefresh();
            isRefreshing = false;
        }
        if (isLoadingMore) {
            refreshView.stopLoadMore();
            isLoadingMore = false;
        }
    }

    /**
     * Adds 1 to the stored cart count, matching the quantity of 1 that addShopCart sends.
     */
    @Override
    public void addShopCartSuccess() {
        //添加购物车成功后，购物车商品数量变化统计
        PreferenceStore.getInstance().setShopCartCount(PreferenceStore.getInstance().getShopCartCount() + 1);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        // Ids are passed as Strings made by concatenation with ""; position indexes goodsList, the
        // same list given to the adapter.
        intent.putExtra("goodsId", goodsList.get(position).getProductId() + "");
        intent.putExtra("mapId", goodsList.get(position).getMapId() + "");
        startActivity(intent);
    }

    @Override
    public void addShopCart(int position) {
        presenter.addShopCart(goodsList.get(position).getMapId() + "", 1);
    }

    @Override
    public void toInComeStore(int position) {
        Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
        // The item's mchId is sent as the shop id.
        intent.putExtra("shopId", goodsList.get(position).getMchId() + "");
        startActivity(intent);
    }
}
