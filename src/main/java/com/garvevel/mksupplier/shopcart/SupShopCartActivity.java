/*
 * Shows a supplier's shopping cart as an expandable list, where each group is a SupShopCartBean
 * and each child is one of its products, and lets the user check products, delete them and go on
 * to order confirmation. The presenter is built with this activity as its ShopCartView, and
 * results come back through setShopCartList and deleteSuccess. The adapter reports row actions
 * through onCheck and onDelete. Every handler reads or changes the same shopCartList, and
 * refreshSummary rebuilds the count, total and select-all box from the products' check flags.
 * pendingGroup and pendingChild tell deleteSuccess whether to remove one row locally or to reload
 * the whole cart.
 */
package com.garvevel.mksupplier.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.adapter.ShopCartExpandAdapter;
import com.garvevel.mksupplier.view.ShopCartView;
import com.garvevel.mksupplier.bean.SupShopCartBean;
import com.garvevel.mksupplier.presenter.ShopCartPresenter;
import com.garvevel.mksupplier.order.SupConfirmOrderActivity;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.swipemenu.SwipeExpandableListView;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SupShopCartActivity extends BaseActivity implements ShopCartExpandAdapter.OnCheckGoodsListener, ShopCartView {

    TitleBarView titleBar;
    SwipeExpandableListView shopCartListView;
    ShopCartExpandAdapter adapter;
    ShopCartPresenter presenter;
    LoadingDialog loadingDialog;
    CheckBox checkAllBox;
    TextView checkCountText;
    TextView totalMoneyText;
    Button balanceButton;

    /**
     * Replaced by a new list whenever setShopCartList gets non-empty JSON, and that new list is
     * then handed to the adapter, so the adapter and this activity work on the same objects.
     */
    List<SupShopCartBean> shopCartList = new ArrayList<>();

    // Position of a single item awaiting deletion; -1 when none
    int pendingGroup = -1;
    int pendingChild = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_shopcart);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        presenter = new ShopCartPresenter(this);
        shopCartListView = (SwipeExpandableListView) findViewById(R.id.lv_sup_shopCart_exView);
        adapter = new ShopCartExpandAdapter(this);
        shopCartListView.setAdapter(adapter);
        adapter.setiOnCheckGoodsListener(this);
        shopCartListView.setGroupIndicator(null);
        // Returning true consumes the click, so groups can never be collapsed by tapping;
        // setShopCartList expands them all instead.
        shopCartListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        checkAllBox = (CheckBox) findViewById(R.id.box_all_check);
        checkCountText = (TextView) findViewById(R.id.tv_checkCount);
        totalMoneyText = (TextView) findViewById(R.id.tv_shopCart_allMoney);
        balanceButton = (Button) findViewById(R.id.btn_balance);


        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the ids of checked products with trailing commas. For example, ids 5 and 9
                // give "5,9,", which becomes "5,9" once the last character is cut off before the
                // request.
                final StringBuffer shopIds = new StringBuffer();
                for (int i = 0; i < shopCartList.size(); i++) {
                    for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                        if (shopCartList.get(i).getProduct().get(j).isCheck()) {
                            shopIds.append(shopCartList.get(i).getProduct().get(j).getShopId() + ",");
                        }
                    }
                }
                if (!TextUtils.isEmpty(shopIds.toString()) && shopIds.toString().length() > 0) {

                    new CommonDialog(SupShopCartActivity.this).builder()
                            .setTitle("删除提示")
                            .setMessage("是否确认删除选中的商品？")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButton("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Clearing the single-item position makes deleteSuccess treat
                                    // this as a batch delete and reload the cart from the
                                    // presenter.
                                    pendingGroup = -1;
                                    pendingChild = -1;
                                    presenter.deleteGoods(shopIds.toString().substring(0, shopIds.toString().length() - 1));
                                }
                            })
                            .show();
                } else {
                    showErrorMsg("请先选择商品");
                }
            }
        });

        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, the box has already toggled, so isChecked
                // inside toggleAllCheck reflects the new state.
                toggleAllCheck();
            }
        });

        balanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checked products are sent. The list is an ArrayList, which is Serializable,
                // and it goes to the confirmation screen under the "goods" extra.
                List<SupShopCartBean.ProductBean> goods = new ArrayList<>();

                for (int i = 0; i < shopCartList.size(); i++) {
                    for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                        if (shopCartList.get(i).getProduct().get(j).isCheck()) {
                            goods.add(shopCartList.get(i).getProduct().get(j));
                        }
                    }
                }

                if (goods.size() > 0) {
                    Intent intent = new Intent(SupShopCartActivity.this, SupConfirmOrderActivity.class);
                    intent.putExtra("goods", (Serializable) goods);
                    startActivity(intent);
                } else {
                    showErrorMsg("请先选择商品");
                }
            }
        });

        presenter.getShopCartListData();

    }

    @Override
    public void showLoading() {
        // A new dialog is created on each call, and hideLoading only dismisses the one stored most
        // recently.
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
    public void setShopCartList(String json) {
        // Empty or null JSON empties the current list instead of parsing it.
        if (!TextUtils.isEmpty(json)) {
            shopCartList = GsonUtils.getObjectList(json, SupShopCartBean.class);
            adapter.setShopCartList(shopCartList);
            adapter.notifyDataSetChanged();
        } else {
            shopCartList.clear();
            adapter.notifyDataSetChanged();
        }
        // Groups are expanded here because the group click listener blocks expanding them by hand.
        for (int i = 0; i < shopCartList.size(); i++) {
            shopCartListView.expandGroup(i);
        }
        refreshSummary();
    }


    @Override
    public void deleteSuccess() {
        // Single-item delete: the row is removed from the local list without another request. Its
        // group is dropped once it has no products left, and the position is reset to -1
        // afterwards.
        if (pendingGroup != -1 && pendingChild != -1) {
            // pendingChild is an int, so this removes the product at that index rather than
            // removing it by value.
            shopCartList.get(pendingGroup).getProduct().remove(pendingChild);
            if (shopCartList.get(pendingGroup).getProduct().isEmpty()) {
                shopCartList.remove(pendingGroup);
            }
            refreshSummary();
            pendingGroup = -1;
            pendingChild = -1;
        } else {
            presenter.getShopCartListData();
        }
    }

    /**
     * Sets every product's check flag to match the select-all box. When checking, the count adds
     * up quantities and the total adds price times quantity, so price "2.50" with quantity 3 adds
     * 3 items and 7.5. When unchecking, the total stays 0.
     */
    private void toggleAllCheck() {
        double totalMoney = 0;
        if (checkAllBox.isChecked()) {
            int checkCount = 0;
            for (int i = 0; i < shopCartList.size(); i++) {
                for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                    shopCartList.get(i).getProduct().get(j).setCheck(true);
                    checkCount += shopCartList.get(i).getProduct().get(j).getShopCount();
                    totalMoney += Double.parseDouble(shopCartList.get(i).getProduct().get(j).getPrice()) * shopCartList.get(i).getProduct().get(j).getShopCount();
                }
            }
            checkCountText.setText(checkCount + "件");
            totalMoneyText.setText("￥" + NumberUtils.get2Str(totalMoney));

        } else {
            for (int i = 0; i < shopCartList.size(); i++) {
                for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                    shopCartList.get(i).getProduct().get(j).setCheck(false);
                }
            }
            checkCountText.setText(0 + "件");
            totalMoneyText.setText("￥" + NumberUtils.get2Str(totalMoney));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the footer from the check flags. The select-all box ends up checked only if no
     * product is unchecked, which also means an empty cart leaves it checked.
     */
    private void refreshSummary() {
        int checkCount = 0;
        double totalMoney = 0;
        boolean checkAll = true;
        for (int i = 0; i < shopCartList.size(); i++) {
            for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                if (shopCartList.get(i).getProduct().get(j).isCheck()) {
                    checkCount += shopCartList.get(i).getProduct().get(j).getShopCount();
                    totalMoney += Double.parseDouble(shopCartList.get(i).getProduct().get(j).getPrice()) * shopCartList.get(i).getProduct().get(j).getShopCount();
                } else {
                    checkAll = false;
                }
            }
        }
        // Redraws the rows so their checkboxes match the flags changed by the caller.
        adapter.notifyDataSetChanged();
        checkCountText.setText(checkCount + "件");
        totalMoneyText.setText("￥" + NumberUtils.get2Str(totalMoney));
        // setChecked does not fire the box's OnClickListener, so this does not run toggleAllCheck
        // again.
        if (checkAll) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unlike refreshSummary, this counts every product whether checked or not. It stores the
        // quantity through setShopCartCount and the price total as a string under "shopCartMoney"
        // before the activity is torn down.
        double total = 0;
        int count = 0;
        for (int i = 0; i < shopCartList.size(); i++) {
            for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                count += shopCartList.get(i).getProduct().get(j).getShopCount();
                total += Double.parseDouble(shopCartList.get(i).getProduct().get(j).getPrice()) * shopCartList.get(i).getProduct().get(j).getShopCount();
            }
        }
        LogUtils.e("购物车关闭以前  统计购物车商品数量： " + count);
        PreferenceStore.getInstance().setShopCartCount(count);
        PreferenceStore.getInstance().setString("shopCartMoney", total + "");
        super.onDestroy();
    }

    @Override
    public void onCheck(int group, int child) {
        refreshSummary();
    }

    @Override
    public void onDelete(int group, int child) {
        // The position is recorded before the request so that deleteSuccess can remove just this
        // row. Only this product's shopId is sent, as a string with no comma.
        pendingGroup = group;
        pendingChild = child;
        presenter.deleteGoods(shopCartList.get(group).getProduct().get(child).getShopId() + "");
    }
}
