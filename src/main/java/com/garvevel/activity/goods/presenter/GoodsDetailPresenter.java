/*
 * Drives the goods detail and shelf screen through one GoodsDetailApi. Every public method shows
 * the loading indicator, starts one request and answers through GoodsShelfView callbacks. Both
 * detail loads end in setGoodsData, shelving and unshelving both end in setGoodsShelveSuccess, and
 * the stock, purchase price, reset/delete and default batch requests each have their own view
 * method. Most failures hide loading and show the message. selectGoodsInPrice instead reports a
 * price of "0".
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.GoodsDetailApi;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.callback.GoodsShelfView;
import com.garvevel.apilistener.LoadCallback;

public class GoodsDetailPresenter {

    /**
     * view receives every result. model is created in the constructor rather than passed in.
     */
    GoodsShelfView view;
    GoodsDetailApi model;

    public GoodsDetailPresenter(GoodsShelfView view) {
        this.view = view;
        model = new GoodsDetailApi();
    }

    //获取商品详情
    public void getGoodsDetails(int id) {
        view.showLoading();
        model.getGoodsDetails(id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsData(data);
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

    //获取新增商品详情
    public void getNewGoodsDetails(int id) {
        view.showLoading();
        // Uses a separate model endpoint for newly added goods but delivers to the same
        // setGoodsData as getGoodsDetails, so the view handles both results through one method.
        model.getNewGoodsDetails(id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsData(data);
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

    //上架
    public void setGoodsShelve(int id) {
        view.showLoading();
        // Shelving and unshelving differ only in the model call. Both report success through
        // setGoodsShelveSuccess with the raw response.
        model.setGoodsShelve(id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsShelveSuccess(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();

            }

            @Override
            public void loadEmpty() {
            }
        });
    }

    //下架
    public void setGoodsUnShelve(int id) {
        view.showLoading();
        model.setGoodsUnShelve(id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsShelveSuccess(data);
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

    //更新商品库存
    public void upGoodsRepertory(int goodsId, int number, String remark, int operation) {
        view.showLoading();
        // All four arguments are forwarded as given; operation is not range-checked here.
        model.upGoodsRepertory(goodsId, number, remark, operation, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.upGoodsRepertory(data);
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

    //最近一次的采购价
    public void selectGoodsInPrice(final Goods goods) {
        view.showLoading();
        // The numeric goods id becomes a string by concatenation, so id 42 is sent as "42". goods
        // itself is carried into the callbacks so the view receives the price together with that
        // object.
        model.selectGoodsInPrice(goods.getGoods_id() + "", new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.lastInGoodsPrice(data, goods);
            }

            @Override
            public void loadFailed(String msg) {

                // On failure the view gets "0" as the last purchase price instead of an error
                // message, and no error text is shown.
                view.lastInGoodsPrice("0", goods);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                // An empty result only hides loading and does not call lastInGoodsPrice.
                view.hideLoading();
            }
        });
    }

    //重置/删除
    public void setGoodsState(String goodsId, int isDel) {
        view.showLoading();
        // goodsId and isDel are forwarded as given to deleteAndResetGoods. Their values are not
        // interpreted here.
        model.deleteAndResetGoods(goodsId, isDel, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                // A fixed success text is shown through showErrorMsg, the same method that shows
                // failure messages.
                view.showErrorMsg("操作成功");
                // isDel is passed back so the view knows which operation, reset or delete,
                // succeeded.
                view.setStateSuccess(isDel);

            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                // Unlike the detail and shelf requests, an empty result here hides loading.
                view.hideLoading();
            }
        });
    }

    //获取默认批号
    public void getDefaultBatch(String gs1Num) {

        view.showLoading();
        // gs1Num goes to getBatchDefault unchanged, and the raw batch response goes to
        // setBatchData.
        model.getBatchDefault(gs1Num, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setBatchData(data);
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
