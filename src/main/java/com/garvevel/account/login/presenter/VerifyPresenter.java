/*
 * Runs the account check and multi-account login steps through AccountQuery for a LoginVerifyView.
 * verifyMobile checks whether the mobile exists. checkComId confirms the company ids with the
 * server, parses account JSON the caller already holds, saves user id, token and mobiles to
 * PreferenceStore, and then calls getBrandId. Failures in this chain are shown with showErrorMsg,
 * except brand failures, which go to verifyFailed. Loading is shown only in verifyMobile, and its
 * success path leaves it up for the later steps to hide.
 */
package com.garvevel.account.login.presenter;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import com.garvevel.account.login.request.AccountQuery;
import com.garvevel.account.login.request.BrandIdCallback;
import com.garvevel.account.login.view.LoginVerifyView;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

public class VerifyPresenter {

    LoginVerifyView view;
    AccountQuery model = new AccountQuery();

    public VerifyPresenter(LoginVerifyView view) {
        this.view = view;
    }

    //登录之前验证账号密码接口
    public void verifyMobile(String mobile) {
        view.showLoading();
        // Loading is hidden only on failure or an empty reply; on success the view gets the JSON
        // with loading still showing.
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
        // The success body is ignored: the reply only confirms the id pair, and the stored data
        // comes from the json argument.
        model.checkComId(appComId, serverComId, new LoadCallback() {
            @Override
            public void loadSuccess(String success) {
                try {
                    // A malformed json, or a missing user_id, token or mobile, throws into the
                    // catch. Fields already saved before the failing key are not rolled back.
                    JSONObject jsonObject = new JSONObject(json);//多账号登录接口获取的json

                    // Analytics sign-in uses the same user_id that is saved as the session user.
                    MobclickAgent.onProfileSignIn((jsonObject.getString("user_id")));//用户登录
                    PreferenceStore.getInstance().setUserId(jsonObject.getString("user_id"));
                    PreferenceStore.getInstance().setToken(jsonObject.getString("token"));
                    PreferenceStore.getInstance().setString("bindMobile", jsonObject.getString("mobile"));
                    // A non-empty devmobiles array is saved under cboMobile as JSON text; when it
                    // is absent or empty the single mobile is saved there instead.
                    JSONArray jsonArray = jsonObject.optJSONArray("devmobiles");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        PreferenceStore.getInstance().setString("cboMobile", jsonArray.toString());
                    } else {
                        PreferenceStore.getInstance().setString("cboMobile", jsonObject.getString("mobile"));
                    }

                    LogUtils.e("手机号 " + jsonArray);
                } catch (Exception ex) {
                    LogUtils.e("异常=" + ex);
                    view.showErrorMsg(ex.toString());
                    view.hideLoading();
                    // Stops the chain so no brand request follows a failed save.
                    return;
                }
                // Runs only after every session field has been written.
                getBrandId();
            }

            @Override
            public void loadFailed(String error) {
                view.showErrorMsg(error);
                view.hideLoading();
            }

            // An empty reply ends the chain silently, without calling getBrandId.
            @Override
            public void loadEmpty() {
            }
        });
    }

    //获取连锁品牌id
    public void getBrandId() {
        // A brand id success ends the login chain by giving the id to the view.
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
