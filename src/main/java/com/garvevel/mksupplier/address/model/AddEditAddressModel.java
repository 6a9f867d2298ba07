/*
 * Saves an address by posting the stored user id and token, together with the address fields and
 * the main flag, to one endpoint, then reports the outcome through LoadCallback. The reply is read
 * as JSON: a true "success" flag leads to loadSuccess with an empty string, and anything else
 * leads to loadFailed with the server's "msg".
 */
package com.garvevel.mksupplier.address.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class AddEditAddressModel {

    public void addEditAddress(String addressId, String takeName, String area, String phone,
                               String address, String regionCode, boolean isMain, final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token",PreferenceStore.getInstance().getZhuanToken());
        params.put("address_id",addressId);
        params.put("take_name",takeName);
        params.put("area",area);
        params.put("phone",phone);
        params.put("address",address);
        params.put("region_code",regionCode);
        params.put("is_main",isMain);

        // Any exception inside the try ends in loadFailed with a fixed message, so loadEmpty is
        // never called here. That includes a missing "success" or "msg" key and an exception
        // thrown by the callback itself.
        OkGo.<String>post("https://api.supply.example/supply/Address/EditAddress").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LogUtils.e("添加地址结果： "+response.body());
                try{
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")){
                        callback.loadSuccess("");
                    }else {
                        callback.loadFailed(jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    callback.loadFailed("数据解析失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Every transport failure gets one fixed message, with no check of whether the
                // device has a network, unlike the other models.
                callback.loadFailed("网络请求失败");
            }
        });
    }
}
