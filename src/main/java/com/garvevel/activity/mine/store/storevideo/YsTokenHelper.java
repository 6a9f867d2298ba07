/*
 * Fetches a new EZOpenSDK access token from the store backend using the saved user id, token and
 * brand id. It installs the token in the SDK and stores an expiry time in PreferenceStore under
 * "expireTime". Callers may pass an AccessTokenView to hear about success or failure, while
 * handleSessionException asks for a token without a listener. Every failure path resets expireTime
 * to 0.
 */
package com.garvevel.activity.mine.store.storevideo;

import android.app.Activity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.fragment.view.AccessTokenView;
import com.garvevel.ui.ToastUtils;
import com.garvevel.utils.session.PreferenceStore;
import com.videogo.openapi.EZOpenSDK;

import org.json.JSONObject;

/**
 * Description： 统一的处理ys的token
 */

public class YsTokenHelper {

    /**
     * Passes no listener, so the outcome shows only in the SDK token and the stored expiry.
     */
    public static void handleSessionException(Activity activity) {

        goToLoginAgain(activity, null);

    }

    public static void goToLoginAgain(final Activity activity, final AccessTokenView accessTokenView) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.store-backend.example/api/Market/Device/GetYSToken")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String result = response.body();
                        try {
                            JSONObject object=new JSONObject(result);
                            // Only a true success flag installs the token; a missing field throws
                            // and is handled by the catch below.
                            if(object.getBoolean("success")){
                                // After the token is set, the expiry becomes now plus
                                // 5*60*60*24*1000 = 432,000,000 ms (five days), which still fits
                                // in an int.
                                EZOpenSDK.getInstance().setAccessToken(object.getString("token"));
                                //保存过期时间5天
                                PreferenceStore.getInstance().setLong("expireTime",System.currentTimeMillis()+5*60*60*24*1000);
                                if (accessTokenView!=null){
                                    accessTokenView.getAccessTokenSuccess();
                                }
                            }else {
                                // This is the only place the activity is used, to get an
                                // application context for the toast.
                                ToastUtils.showToastWithContext(activity.getApplication(),"数据异常");
                                PreferenceStore.getInstance().setLong("expireTime",0);
                                if (accessTokenView!=null){
                                    accessTokenView.getAccessTokenFail();
                                }
                            }
                        }catch (Exception e){
                            // Parse failures, including a non-JSON body, reset the stored expiry
                            // to 0, the same as a refusal from the server.
                            PreferenceStore.getInstance().setLong("expireTime",0);
                            if (accessTokenView!=null){
                                accessTokenView.getAccessTokenFail();
                            }
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        if (accessTokenView!=null){
                            accessTokenView.getAccessTokenFail();
                        }
                        // Network or HTTP failures also reset the expiry, after the listener has
                        // been told.
                        PreferenceStore.getInstance().setLong("expireTime",0);
                    }
                });

    }

}
