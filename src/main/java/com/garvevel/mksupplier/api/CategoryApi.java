/*
 * Requests the product categories under a given parent id, scoped to the region code kept in
 * PreferenceStore. A successful response's data array goes to a LoadCallback as a JSON string. The
 * request and response handling follow the cart and address calls, except for how a parse failure
 * is reported.
 */
package com.garvevel.mksupplier.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryApi {
    /**
     * 获取商品分类列表
     *
     * @param parentId
     * @param callback
     */
    public void getCategoryList(String parentId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        // The caller's parentId is sent unchanged under the key class_id.
        params.put("class_id", parentId);
        // The region code is read at call time, so a value newly stored in PreferenceStore applies
        // from the next request on.
        params.put("region_code", PreferenceStore.getInstance().getRegionCode());

        OkGo.<String>get("https://api.supplier.example/supply/Product/GetProductClass")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取商品分类数据： " + response.getUrl());
                            JSONObject j = new JSONObject(response.body());
                            boolean success = j.getBoolean("success");
                            if (success) {
                                JSONArray array = j.getJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    // The whole array goes out as one string; for an empty array
                                    // the caller gets loadEmpty instead.
                                    callback.loadSuccess(array.toString());
                                } else {
                                    callback.loadEmpty();
                                }

                            } else {
                                // A refusal without a msg key makes getString throw, which the
                                // catch below turns into loadEmpty.
                                callback.loadFailed(j.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Unlike the other handlers, a parse failure here reports loadEmpty
                            // rather than loadFailed. A malformed response therefore reaches the
                            // caller the same way as a list with no categories.
                            callback.loadEmpty();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // No network yields the app's net_error_info string; any other transport
                        // error yields the fixed message.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });

    }


}
