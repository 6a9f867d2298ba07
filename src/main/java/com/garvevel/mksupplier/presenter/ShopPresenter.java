/*
 * Loads a shop's details and its goods in two chained requests, and adds goods to the cart.
 * getShopDatas fetches the shop through ShopApi and, on success, calls getGoodsList with the raw
 * shop reply. getGoodsList then queries the goods endpoint directly through OkGo with the stored
 * user id, token and region code. The loading state shown at the start stays up across both
 * requests and is hidden by getGoodsList's callbacks, or by a failed shop request. After that,
 * setShopDetails receives the goods array and the shop data together.
 */
package com.garvevel.mksupplier.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.mksupplier.api.ShopApi;
import com.garvevel.mksupplier.view.ShopDetailsView;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopPresenter {
    ShopDetailsView view;
    ShopApi model;

    public ShopPresenter(ShopDetailsView view) {
        this.view = view;
        model = new ShopApi();
    }

    /**
     * shopId is used only for the first request. The goods query carries no shop id, only the
     * stored user id, token and region code.
     */
    public void getShopDatas(final String shopId){

        view.showLoading();
        model.getShopData(shopId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {

                getGoodsList(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
            }
        });
    }


    /**
     * shopData is not sent with the request; it is only echoed back to the view with the goods.
     */
    public void getGoodsList(final String shopData){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        // page_size 10000 with page_index 0 asks for the whole list in one page, so no paging
        // state is kept here.
        params.put("page_size", "10000");
        params.put("page_index", 0);
        params.put("region_code", PreferenceStore.getInstance().getRegionCode());

        OkGo.<String>get("https://api.shop.example/supply/Product/GetPropertyList")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            view.hideLoading();
                            // query string carries the token, so only the path is logged
                            LogUtils.e("获取商品列表数据： "+String.valueOf(response.getUrl()).split("\\?")[0]);
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Only a true success flag with a non-empty data array reaches the
                                // view. A successful reply with an empty array leads to no view
                                // call after hideLoading.
                                if (jsonArray!=null&&jsonArray.length()>0){

                                    view.setShopDetails(jsonArray.toString(),shopData);
                                }
                            } else {
                                view.showErrorMsg(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        view.hideLoading();
                        // The no-network state gets the app's network error string. Any other
                        // failure, server errors included, gets a fixed message, and the response
                        // body is not shown.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                            view.showErrorMsg(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            view.showErrorMsg("获取信息失败");

                        }
                    }
                });
    }


    /**
     * count is a String here, unlike the int count in GoodsListPresenter. Success only hides
     * loading, so the view gets no confirmation call.
     */
    public void addShopCart(String propertyMapId,String count){
        view.showLoading();

        model.addShopCart(propertyMapId, count, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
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
