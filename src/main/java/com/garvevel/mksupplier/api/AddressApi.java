/*
 * Fetches the logged-in user's default address and hands it to a LoadCallback as a JSON string.
 * The class extends OrderApi, so an instance also carries every order and payment request defined
 * there. The request sends the stored user id and token as query parameters through OkGo. The
 * parsed response decides between loadSuccess, loadEmpty and loadFailed.
 */
package com.garvevel.mksupplier.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressApi extends OrderApi {

    /**
     * 获取默认地址
     *
     * @param callback
     */
    public void getDefaultAddress(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());

        OkGo.<String>get("https://api.supplier.example/supply/Address/GetDefaultAddress")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject j = new JSONObject(response.body());
                            boolean success = j.getBoolean("success");
                            if (success) {
                                JSONArray array = j.getJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    // Only the first element of data is passed on, written back to
                                    // text; for data [A, B] the callback receives A's JSON and B
                                    // is dropped.
                                    callback.loadSuccess(array.getJSONObject(0).toString());
                                } else {
                                    callback.loadEmpty();
                                }
                            } else {
                                // If the refusal has no msg key, getString throws and the catch
                                // below reports its fixed message instead.
                                callback.loadFailed(j.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Reached when the body is not JSON or lacks success or data; all such
                            // cases give the same fixed message.
                            callback.loadFailed("获取信息失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures always give this fixed message here, with no check of
                        // the device's network state.
                        callback.loadFailed("网络请求失败");
                    }
                });
    }

}
