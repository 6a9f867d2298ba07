/*
 * Connects a goods screen to GoodsApi: each public method starts one asynchronous request and
 * routes the LoadCallback outcome back into GoodsView. Most requests show the loading indicator
 * first and hide it in each callback branch, while list and shelve results also call recoveryView
 * so the view can restore its list state. Results arrive as raw strings that the view parses. The
 * presenter keeps no state besides the view and api references, so once constructed its methods
 * can be called in any order.
 */
package com.garvevel.fragment.presenter;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.fragment.goods.GoodsApi;
import com.garvevel.fragment.view.GoodsView;

public class GoodsListPresenter {

    /**
     * Set in the constructor; every callback below writes its result to this view.
     */
    GoodsView view;

    GoodsApi api;

    public GoodsListPresenter(GoodsView view) {
        this.view = view;
        // Each presenter instance creates and owns its own GoodsApi.
        api = new GoodsApi();
    }


    /**
     * 加载所有商品数据
     * @param page
     * @param goodsState
     * @param hasInventory
     * @param isCheck
     */
    public void showGoodsListData(String classId,int page, String goodsState, String hasInventory, String isCheck){
        // Shown before the request so that the hideLoading call in each of the three callback
        // branches has an indicator to close.
        view.showLoading();
        api.showGoodsList(classId, page, goodsState, hasInventory, isCheck, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.recoveryView();
                view.setGoodsData(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.recoveryView();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                // An empty list only hides the spinner; recoveryView and setGoodsData are not
                // called, so the view keeps whatever it displayed before.
                view.hideLoading();

            }
        });
    }

    /**
     * 加载商品分类
     */
    public void getGoodsClassifyData(){
        // Unlike the list load, this request does not show the loading indicator itself, though
        // every branch hides it.
        api.getGoodsClassifyData(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {

                view.setLeftData(data);
                view.hideLoading();
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * 商品搜索
     */
    public void searchGoodsData(int pageIndex,String keyword){
        // Search neither shows nor hides the loading indicator; success and failure both end in
        // recoveryView, and an empty result triggers no view call.
        api.searchGoodsData(pageIndex, keyword, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setGoodsData(data);
                view.recoveryView();
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.recoveryView();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * 商品上架
     */
    public void setGoodsShelve(int good_id){
        view.showLoading();

        // Puts the goods on the shelf; on success the server reply reaches the view through
        // setGoodsShelveSuccess, the same hook used by unshelving and pinning.
        api.setGoodsShelve(good_id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsShelveSuccess(data);
                view.recoveryView();
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
                view.recoveryView();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * 商品下架
     */
    public void setGoodsUnShelve(int good_id){
        view.showLoading();

        // Same flow as setGoodsShelve with the opposite api call, reporting through the same
        // setGoodsShelveSuccess hook.
        api.setGoodsUnShelve(good_id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsShelveSuccess(data);
                view.recoveryView();
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
                view.recoveryView();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * 设置商品置顶
     * @param goods_id
     * @param top
     */
    public void setGodsTop(int goods_id,final int top){
        view.showLoading();
        // The top flag is forwarded to the api unchanged. On success the view gets an empty string
        // instead of the server reply, so setGoodsShelveSuccess must accept an empty result.
        api.setGoodsTop(goods_id, top, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {

                view.hideLoading();
                view.setGoodsShelveSuccess("");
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


    /**
     * 获取商品进货价格
     */
    public void selectGoodsInPrice(final Goods goods){
        view.showLoading();
        // The numeric id is converted to text, e.g. 42 becomes "42", because this api call takes a
        // String id.
        api.selectGoodsInPrice("" + goods.getGoods_id(), new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.lastInGoodsPrice(data,goods);
            }

            @Override
            public void loadFailed(String msg) {
                // A failed lookup is not shown as an error: the view receives "0" as the last
                // purchase price together with the same goods object, so its price handling runs
                // on both paths.
                view.lastInGoodsPrice("0",goods);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }


    public void downLoadGoodsList(String condition){
        view.showLoading();
        // Exports the goods matching condition. Success shows a fixed confirmation text through
        // showErrorMsg, which serves as the view's message channel for both outcomes.
        api.downLoadexcel(condition, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.showErrorMsg("导出成功");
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
