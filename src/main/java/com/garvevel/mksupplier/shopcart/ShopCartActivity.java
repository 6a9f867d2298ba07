/*
 * Shows the supplier shopping cart as groups that each hold a product list, and acts as the
 * ShopCartView the presenter calls back into. The presenter loads the cart as JSON;
 * setShopCartList parses it into shopCartList and hands that list to the adapter. Adapter checkbox
 * changes come back through onCheckChangeClick to recompute the count and money totals. The title
 * bar deletes the checked products by shopId, and deleteSuccess reloads the cart. Checkout passes
 * the checked products on, and onDestroy saves the total quantity of every cart product to
 * PreferenceStore.
 */
package com.garvevel.mksupplier.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.adapter.ShopCartAdapter;
import com.garvevel.mksupplier.view.ShopCartView;
import com.garvevel.mksupplier.bean.SupShopCartBean;
import com.garvevel.mksupplier.presenter.ShopCartPresenter;
import com.garvevel.mksupplier.order.SupConfirmOrderActivity;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.utils.session.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCartActivity extends BaseActivity implements ShopCartAdapter.OnItemTakeListener, ShopCartView {

    TitleBarView titleBar;
    ShopCartAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    CheckBox allCheckBox;
    TextView checkCountText;
    TextView allMoneyText;
    Button balanceButton;

    ShopCartPresenter presenter;

    /**
     * Holds the groups currently displayed; each group's getProduct() list is walked by every
     * total, delete and checkout loop.
     */
    List<SupShopCartBean> shopCartList = new ArrayList<SupShopCartBean>();

    /**
     * Holds only the most recent dialog; each showLoading creates a new one.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_shop_cart);

        presenter = new ShopCartPresenter(this);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 20,
                getResources().getColor(R.color.background_color)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShopCartAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setiOnItemTakeListener(this);

        allCheckBox = (CheckBox) findViewById(R.id.box_all_check);
        checkCountText = (TextView) findViewById(R.id.tv_checkCount);
        allMoneyText = (TextView) findViewById(R.id.tv_shopCart_allMoney);
        balanceButton = (Button) findViewById(R.id.btn_balance);

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a comma-separated shopId list with a trailing comma, then drops the last
                // character. For example, checked ids 7 and 9 give "7,9," and then "7,9".
                StringBuffer ids = new StringBuffer();
                for (int i = 0; i < shopCartList.size(); i++) {
                    for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                        if (shopCartList.get(i).getProduct().get(j).isCheck()) {
                            ids.append(shopCartList.get(i).getProduct().get(j).getShopId() + ",");
                        }
                    }
                }
                if ((!TextUtils.isEmpty(ids.toString())) && ids.toString().length() > 0) {
                    presenter.deleteGoods(ids.toString().substring(0, ids.toString().length() - 1));
                } else {
                    showErrorMsg("请先选择商品");
                }

            }
        });

        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAllChecked();
            }
        });

        balanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects checked products across all groups in display order. Nothing is sent
                // when none are checked.
                List<SupShopCartBean.ProductBean> goods = new ArrayList<SupShopCartBean.ProductBean>();
                for (int i = 0; i < shopCartList.size(); i++) {
                    for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                        if (shopCartList.get(i).getProduct().get(j).isCheck()) {
                            goods.add(shopCartList.get(i).getProduct().get(j));
                        }
                    }
                }
                if (goods.size() > 0) {
                    Intent intent = new Intent(ShopCartActivity.this, SupConfirmOrderActivity.class);
                    intent.putExtra("goods", (Serializable) goods);
                    startActivity(intent);
                } else {
                    showErrorMsg("请先选择商品");
                }

            }
        });
        // Loading starts after every listener is attached, so results arriving later find the
        // adapter and views ready.
        presenter.getShopCartListData();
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
    public void setShopCartList(String results) {//获取到购物车商品的回调
        if (!TextUtils.isEmpty(results)) {
            // A non-empty result replaces the list reference and passes the new list to the
            // adapter. An empty result clears the current list in place.
            shopCartList = GsonUtils.getObjectList(results, SupShopCartBean.class);
            adapter.setShopCartList(shopCartList);
        } else {
            shopCartList.clear();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void deleteSuccess() {
        // The cart is reloaded from the presenter instead of removing rows locally.
        presenter.getShopCartListData();
    }

    @Override
    public void onCheckChangeClick() {//checkbox状态改变了
        updateTotals();
    }

    //统计
    private void updateTotals() {
        // Sums count and price × count over checked products only. For example, a checked item
        // priced "2.50" with count 2 plus one unchecked item gives 2件 and 5.0, and unchecks the
        // select-all box.
        int totalCount = 0;
        double allMoney = 0;
        // Starts true, so an empty cart leaves the select-all box checked.
        boolean allChecked = true;
        for (int i = 0; i < shopCartList.size(); i++) {
            for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                if (shopCartList.get(i).getProduct().get(j).isCheck()) {
                    totalCount += shopCartList.get(i).getProduct().get(j).getShopCount();
                    allMoney += (Double.parseDouble(shopCartList.get(i).getProduct().get(j).getPrice()) * (shopCartList.get(i).getProduct().get(j).getShopCount()));
                } else {
                    allChecked = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
        checkCountText.setText(totalCount + "件");
        allMoneyText.setText("￥" + NumberUtils.get2Str(allMoney));
        if (allChecked) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }
    }

    //点击全选按钮
    private void toggleAllChecked() {
        int totalCount = 0;
        double allMoney = 0;
        // The CheckBox has already toggled itself when onClick runs, so isChecked reflects the new
        // state that is then applied to every product.
        if (allCheckBox.isChecked()) {
            for (int i = 0; i < shopCartList.size(); i++) {
                for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                    shopCartList.get(i).getProduct().get(j).setCheck(true);
                    totalCount += shopCartList.get(i).getProduct().get(j).getShopCount();
                    allMoney += (Double.parseDouble(shopCartList.get(i).getProduct().get(j).getPrice()) * (shopCartList.get(i).getProduct().get(j).getShopCount()));
                }
            }
            checkCountText.setText(totalCount + "件");
            allMoneyText.setText("￥" + NumberUtils.get2Str(allMoney));
        } else {
            for (int i = 0; i < shopCartList.size(); i++) {
                for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                    shopCartList.get(i).getProduct().get(j).setCheck(false);
                }
            }
            // Unchecking everything sets the totals to zero directly instead of looping.
            checkCountText.setText("0" + "件");
            allMoneyText.setText("￥" + NumberUtils.get2Str(0.0));
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Counts every product, checked or not, and stores the sum before the activity is torn
        // down.
        int totalCount = 0;
        for (int i = 0; i < shopCartList.size(); i++) {
            for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                totalCount += shopCartList.get(i).getProduct().get(j).getShopCount();
            }
        }
        LogUtils.e("购物车关闭以前  统计购物车商品数量： " + totalCount);
        PreferenceStore.getInstance().setShopCartCount(totalCount);
        super.onDestroy();
    }
}
