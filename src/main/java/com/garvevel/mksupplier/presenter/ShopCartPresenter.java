/*
 * Loads and deletes shopping cart items through CartDeleteApi. It shows the ShopCartView's loading
 * state before each call and hides it in every callback branch.
 */
package com.garvevel.mksupplier.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.api.CartDeleteApi;
import com.garvevel.mksupplier.view.ShopCartView;

public class ShopCartPresenter {
    ShopCartView view;
    CartDeleteApi model = new CartDeleteApi();

    public ShopCartPresenter(ShopCartView view) {
        this.view = view;
    }


    public void getShopCartListData(){
        view.showLoading();
        model.getShopCartList(new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.setShopCartList(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
                // An empty cart is reported as setShopCartList with an empty string, so the view
                // gets the same callback for empty and filled carts and has to accept the empty
                // string.
                view.setShopCartList("");
            }
        });
    }


    /**
     * shopIds is forwarded unchanged. On success deleteSuccess gets no data, so the view learns
     * nothing from the reply.
     */
    public void deleteGoods(String shopIds){
        view.showLoading();
        model.deleteGoods(shopIds, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.deleteSuccess();
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
