/*
 * Runs the account login checks through AccountApi and reports each outcome to a LoginView.
 * checkMemberStatus and verifyMobile are single requests. checkComId is a chained step: once the
 * server accepts the company ids, it parses account JSON the caller already holds, saves the
 * session fields in PreferenceStore, then calls getBrandId, and that brand result ends the chain.
 * checkComId and getBrandId never show loading themselves but do hide it, while verifyMobile's
 * success path leaves it showing.
 */
package com.garvevel.account.login.presenter;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import com.garvevel.account.login.request.AccountApi;
import com.garvevel.account.login.request.BrandIdCallback;
import com.garvevel.account.login.view.LoginView;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

public class LoginPresenter {

    AccountApi model;
    LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
        model = new AccountApi();
    }

    public void checkMemberStatus() {
        view.showLoading();
        model.getMemberState(new LoadCallback() {
            @Override
            public void loadSuccess(String bodyString) {
                view.hideLoading();
                view.checkMemberStatus(bodyString);
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }


    /**
     * Loading is hidden here only on failure or an empty reply; on success the view gets the raw
     * JSON while the indicator is still shown.
     */
    public void verifyMobile(String mobile) {
        view.showLoading();
        model.ifExistUser(mobile, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.verifySuccess(json);
            }

            @Override
            public void loadFailed(String error) {
                view.verifyFailed(error);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }


    //查询多账号登录
    public void checkComId(String appComId, String serverComId, String json) {
        // The json argument is account data from an earlier call, not this request's reply. The
        // success body is ignored and only signals that the appComId/serverComId pair was
        // accepted.
        model.checkComId(appComId, serverComId, new LoadCallback() {
            @Override
            public void loadSuccess(String success) {
                try {
                    // If json is malformed or lacks user_id, token or mobile, getString throws and
                    // the catch reports the exception text. Any values saved before the failing
                    // key stay saved.
                    JSONObject jsonObject = new JSONObject(json);//多账号登录接口获取的json

                    MobclickAgent.onProfileSignIn((jsonObject.getString("user_id")));//用户登录
                    PreferenceStore.getInstance().setUserId(jsonObject.getString("user_id"));
                    PreferenceStore.getInstance().setToken(jsonObject.getString("token"));
                    PreferenceStore.getInstance().setString("bindMobile", jsonObject.getString("mobile"));
                    // devmobiles is optional. A non-empty array is stored under cboMobile as its
                    // JSON text, while a missing or empty array, e.g. [], stores the plain mobile
                    // string instead.
                    JSONArray jsonArray = jsonObject.optJSONArray("devmobiles");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        PreferenceStore.getInstance().setString("cboMobile", jsonArray.toString());
                    } else {
                        PreferenceStore.getInstance().setString("cboMobile", jsonObject.getString("mobile"));
                    }

                    LogUtils.e("手机号 " + jsonArray);
                } catch (Exception ex) {
                    LogUtils.e("异常=" + ex);
                    view.hideLoading();
                    view.checkComIdFailed(ex.toString());
                    // Returning here keeps getBrandId from running after a failed parse.
                    return;
                }
                // Reached only after the session fields are saved, so the brand request always
                // follows a complete save.
                getBrandId();
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.checkComIdFailed(error);
            }

            // An empty reply neither saves session data nor continues to getBrandId.
            @Override
            public void loadEmpty() {
            }
        });
    }

    //获取连锁品牌id
    public void getBrandId() {
        // Brand failures are reported through verifyFailed, because LoginView has no
        // brand-specific failure callback.
        model.getBrandId(new BrandIdCallback() {
            @Override
            public void getBrandIdSuccess(String brandId) {
                view.getBrandIdSuccess(brandId);
                view.hideLoading();
            }

            @Override
            public void getBrandIdFail(String error) {
                view.verifyFailed(error);
                view.hideLoading();
            }
        });
    }

}
