/*
 * Backs the goods edit screen with a GoodsApi2 instance. It loads existing goods, uploads a
 * picture, adds or updates goods and looks goods up by number. Loading and upload use
 * LoadCallback. Add and update use an AddGoodsView callback whose addGoodsSuccess and addGoodsFail
 * are relayed to the methods of the same names on the edit view. getGoodsData is the only method
 * here that does not show the loading indicator first.
 */
package com.garvevel.activity.goods.presenter;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.goods.api.GoodsApi2;
import com.garvevel.activity.goods.callback.AddGoodsView;
import com.garvevel.activity.goods.callback.GoodsEditView;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.ui.view.TitleBarView;

public class GoodsPresenter {

    GoodsEditView view;
    GoodsApi2 model;

    public GoodsPresenter(GoodsEditView view) {
        this.view = view;
        model = new GoodsApi2();
    }

    //获取商品详情
    public void getGoodsDetails(final int goodsId) {
        view.showLoading();
        model.getGoodsDetails(goodsId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                // setGoodsData runs before hideLoading, so the view is updated while the indicator
                // is still up.
                view.setGoodsData(data);
                view.hideLoading();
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

    //上传图片
    public void upLoadImg(String path) {
        view.showLoading();
        model.upLoadImg(path, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.uoLoadImg(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                // upLoadImgFail is called before the message is shown. This gives the view a
                // separate signal for the failed upload in addition to the error text.
                view.upLoadImgFail();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    //新增商品
    public void addGoods(HttpParams params, TitleBarView titleBar) {
        view.showLoading();
        // Inside these callbacks, view is the GoodsEditView field. titleBar goes only to the
        // model.
        model.addGoods(params, titleBar, new AddGoodsView() {
            @Override
            public void addGoodsSuccess(int id) {
                view.hideLoading();
                view.addGoodsSuccess(id);
            }

            @Override
            public void addGoodsFail(String msg) {
                view.hideLoading();
                view.addGoodsFail(msg);
            }
        });
    }

    //修改商品
    public void upDataGoods(HttpParams params, TitleBarView titleBar) {
        view.showLoading();
        // Updating reuses AddGoodsView, so an edited goods id also arrives through addGoodsSuccess
        // and failures arrive through addGoodsFail. Here the view is called before loading is
        // hidden, the reverse of addGoods.
        model.upDataGoods(params, titleBar, new AddGoodsView() {
            @Override
            public void addGoodsSuccess(int id) {
                view.addGoodsSuccess(id);
                view.hideLoading();
            }

            @Override
            public void addGoodsFail(String msg) {
                view.addGoodsFail(msg);
                view.hideLoading();
            }
        });
    }

    //查询商品信息
    public void getGoodsData(final String goodsNum) {
        // No loading indicator is shown, yet an empty result hides it. Success and failure leave
        // the indicator as it is.
        model.getGoodsData(goodsNum, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.getGoodsData(data);
            }

            @Override
            public void loadFailed(String msg) {
                // A failure message equal to the queried number is reported through
                // getGoodsDataFail with that number. Any other message is shown as an error. msg
                // must not be null here.
                if(msg.equals(goodsNum)){
                    view.getGoodsDataFail(goodsNum);
                }else{
                    view.showErrorMsg(msg);
                }
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
