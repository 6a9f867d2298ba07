/*
 * Links the scan screen to ScanRepository. Each public method shows the loading state, starts one
 * request, and hides loading in every callback before passing on the result. The three flows
 * differ in how they handle failure: tag errors appear as messages, goods failures are split by
 * comparing the message with the barcode, and login failures only clear the loading state.
 */
package com.garvevel.zxing.presenter;

import com.garvevel.zxing.model.ScanRepository;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.zxing.contract.ScanView;
import com.garvevel.zxing.contract.TagCallback;

public class ScanPresenter {
    ScanRepository repository;
    ScanView view;

    /**
     * Each presenter creates its own repository, so request tags are per presenter.
     */
    public ScanPresenter(ScanView view) {
        this.view = view;
        this.repository = new ScanRepository();
    }

    public void getTagData(String rfid) {
        view.showLoading();
        repository.getTagData(rfid, new TagCallback() {
            @Override
            public void getTagData(String result) {
                view.hideLoading();
                view.setTagData(result);

            }

            @Override
            public void getTagDataFail(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }
        });
    }

    /**
     * Inside the callback, loadSuccess's parameter shadows this argument, but loadFailed reads the
     * outer barcode for its comparison.
     */
    public void getGoodsData(final String result) {
        view.showLoading();
        repository.getGoodsData(result, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.getGoodsData(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                // 返回的是条码本身时表示查询失败，否则是错误提示
                if (msg.equals(result)) {
                    view.getGoodsDataFail();
                } else {
                    view.showErrorMsg(msg);
                }

            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    public void getLoginData(String result) {
        view.showLoading();
        repository.getLoginData(result, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.setLoginData(result);
            }

            @Override
            public void loadFailed(String msg) {
                // The repository's failure text is dropped here; no message is shown to the user.
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
