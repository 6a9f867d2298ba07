/*
 * Requests the promotion-rule list through PromotionRuleRemote and hands the raw response string
 * to the view's getGooodIdData.
 */
package com.garvevel.activity.store.promotion.presenter;

import com.garvevel.activity.store.promotion.contract.GoodIdView;
import com.garvevel.activity.store.promotion.remote.PromotionRuleRemote;
import com.garvevel.apilistener.LoadCallback;

/**
 * 优惠规则列表
 */
public class PromotionRulePresenter {
    private final GoodIdView promotionRuleView;
    private final PromotionRuleRemote promotionRuleModel;

    public PromotionRulePresenter(GoodIdView promotionRuleView) {
        this.promotionRuleView = promotionRuleView;
        this.promotionRuleModel = new PromotionRuleRemote();
    }

    /***
     *  获取Promotionrule数据
     */
    public void getPromotionruleList() {

        promotionRuleModel.getPromotionruleLists(new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                promotionRuleView.getGooodIdData(result);
            }

            // Failure and empty replies are ignored, so the view receives nothing and no message
            // is shown.
            @Override
            public void loadFailed(String result) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }

}
