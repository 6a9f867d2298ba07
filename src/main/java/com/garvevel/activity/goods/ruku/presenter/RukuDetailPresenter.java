/*
 * Loads, voids and changes the state of one inbound bill for a RukuDetailView through
 * InboundBillApi. Each request shows loading first and hides it when the request succeeds or
 * fails. The model is created at field initialisation, so it exists before the constructor stores
 * the view. Voiding and state changes both report success through setObsoleteSuc, so the view
 * handles either outcome with the same code path.
 */
package com.garvevel.activity.goods.ruku.presenter;

import com.garvevel.activity.goods.ruku.inbound.InboundBillApi;
import com.garvevel.activity.goods.ruku.view.RukuDetailView;
import com.garvevel.apilistener.LoadCallback;

public class RukuDetailPresenter {
    InboundBillApi model = new InboundBillApi();
    RukuDetailView view;

    public RukuDetailPresenter(RukuDetailView view) {
        this.view = view;
    }

    public void getRukuDetails(String rukuId) {
        view.showLoading();
        model.getRukuDetails(rukuId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setRukuDetails(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
            }

            // An empty detail reply only clears the loading indicator. The view receives neither
            // details nor an error message.
            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * The id is passed straight to setRukuObsolete. The view learns of success only through
     * setObsoleteSuc, and the reply data is not forwarded.
     */
    public void setObsolete(String checkBillId) {
        view.showLoading();
        model.setRukuObsolete(checkBillId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setObsoleteSuc();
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

    /**
     * Sends the new state and remark for the bill. On success the view gets setObsoleteSuc,
     * the same as after voiding. The reply text is then shown through showErrorMsg.
     */
    public void setSupState(String billId, int state, String remark) {
        view.showLoading();
        model.setRukuState(billId, state, remark, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setObsoleteSuc();
                view.showErrorMsg(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            // An empty reply ends loading without calling setObsoleteSuc, so the view treats it as
            // neither success nor error.
            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
