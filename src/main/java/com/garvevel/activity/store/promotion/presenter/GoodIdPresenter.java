/*
 * Requests the goods-id data through GoodIdsRemote each time it is called and passes the raw
 * response string to the view's getGoodIdsData.
 */
package com.garvevel.activity.store.promotion.presenter;

import com.garvevel.activity.store.promotion.contract.GoodIdsView;
import com.garvevel.activity.store.promotion.remote.GoodIdsRemote;
import com.garvevel.apilistener.LoadCallback;

/**
 * 商品分组id
 */
public class GoodIdPresenter {
    private final GoodIdsView goodIdView;
    private final GoodIdsRemote goodIdModel;

    public GoodIdPresenter(GoodIdsView goodIdView) {
        this.goodIdView = goodIdView;
        this.goodIdModel = new GoodIdsRemote();
    }


    /***
     *  获取goodIds数据
     */
    public void getGoodIdData() {
        goodIdModel.getGoodIdsData(new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                goodIdView.getGoodIdsData(result);
            }

            // Failure and empty replies are ignored: the view is not notified, and no error
            // message is shown from here.
            @Override
            public void loadFailed(String result) {

            }

            @Override
            public void loadEmpty() {

            }
        });

    }


}
