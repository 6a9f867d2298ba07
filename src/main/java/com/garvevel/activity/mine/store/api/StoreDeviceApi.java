/*
 * Holds the store manager's device and store-setting requests: listing devices, reading a store's
 * settings, listing printers, binding a device to a store and changing a device's door type. Every
 * method runs asynchronously through OkGo and reports only through the passed LoadCallback or
 * BindingDeviceListener, never through a return value. The gateway device list authenticates with
 * a brand token plus shared headers. The other calls send userid, token and brandid read from
 * PreferenceStore, so those values must be stored before calling. The bind and config calls use
 * POST and the rest use GET.
 */
package com.garvevel.activity.mine.store.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.view.BindingDeviceListener;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 站长--设备绑定
 */
public class StoreDeviceApi {

    /**
     * 获取设备列表
     * @param callback 回调
     */
    public void getDeviceTypeList(int storeId,final LoadCallback callback){
        HttpParams params = new HttpParams();
        if (storeId != 0) {
            // A nonzero storeId asks for the brand token of that store, while 0 takes the other
            // branch and asks for token 0.
            params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(storeId));
        } else {
            params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        }

        params.put("device_type", "");
        OkGo.<String>get("https://gateway.store.example/v1/device.api/getlist").headers(XHttpHeaderUtils.getHttpHeader()).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is forwarded unparsed whenever the HTTP call succeeds. Unlike the other
                // methods here, a body with success=false or invalid JSON still reaches
                // loadSuccess, so the caller has to check it.
                callback.loadSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                else callback.loadFailed("获取失败");
            }
        });
    }

    /**
     * 获取门店设置信息
     * @param storeId 门店Id
     * @param callback 回调
     */
    public void getStoreSettingInfo(int storeId,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("storeid", storeId);
        OkGo.<String>get("https://api.store.example/api/Market/Store/GetStoreSettings").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("获取门店设置： " + response.getUrl());
                    String result = response.body();
                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("success")){
                        // The whole JSON text is passed on, not a sub-object, so the caller parses
                        // the settings out of the envelope itself.
                        callback.loadSuccess(result);
                    }else {
                        callback.loadFailed("获取失败");
                    }
                }catch (Exception ex){
                    callback.loadFailed("获取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                else callback.loadFailed("获取失败");
            }
        });
    }

    /**
     * 获取打印机列表
     * @param callback 回调
     */
    public void getPrinterList(final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.store.example/api/Market/Printer/GetPrinterList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    LogUtils.e("打印机列表： " + response.getUrl());
                    JSONObject json = new JSONObject(response.body());
                    if (json.getBoolean("success")){
                        // getJSONArray throws when list is absent or is not an array. That case
                        // ends in the catch with the fixed failure text rather than in loadEmpty.
                        JSONArray array = json.getJSONArray("list");
                        if (array != null && array.length() > 0){
                            // Only the list array is passed on, re-serialized, so the caller
                            // parses a JSON array rather than the response envelope.
                            callback.loadSuccess(array.toString());
                        }else {
                            callback.loadEmpty();
                        }
                    }else {
                        // The server's error field is used here. If that field is missing,
                        // getString throws and the catch reports the fixed text instead.
                        callback.loadFailed(json.getString("error"));
                    }
                }catch (Exception ex){
                    callback.loadFailed("获取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }

    /**
     * 绑定设备
     * @param device 设备号
     * @param storeBean 门店信息
     * @param type 类型
     * @param listener 监听
     */
    public void bindingDevice(String device,StoreBean storeBean,int type,final BindingDeviceListener listener){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("device", device);
        // storeBean must not be null, because its store id is read here and sent as storeid.
        params.put("storeid", storeBean.getStore_id());
        params.put("type",type);

        // OkGo sends these POST params as form fields. Success is signalled through
        // bindingDeviceSuccess with no payload, so nothing from the response body reaches the
        // listener.
        OkGo.<String>post("https://api.store.example/api/Market/Device/BindDevice").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    LogUtils.e("绑定门店： " + response.getUrl());
                    JSONObject json = new JSONObject(response.body());
                    if (json.getBoolean("success")){
                        listener.bindingDeviceSuccess();
                    }else {
                        // When success is false and no error field exists, getString throws and
                        // the catch reports the fixed binding-failed text.
                        listener.bindingDeviceFail(json.getString("error"));
                    }
                }catch (Exception ex){
                    listener.bindingDeviceFail("绑定失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    listener.bindingDeviceFail(MyApplication.getInstance().getString(R.string.net_error_info));
                else listener.bindingDeviceFail("绑定失败");
            }
        });
    }


    /**
     *  修改设备配置
     * @param id 设备ID
     * @param storeBean 门店信息
     * @param deviceType 设备类型
     * @param listener 监听
     */
    public void updateDeviceCfg(String id,StoreBean storeBean,int deviceType,final BindingDeviceListener listener){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // The device record is addressed by this id alone, and no store id is sent with the
        // request.
        params.put("id", id);
        params.put("devicetype",deviceType);

        OkGo.<String>post("https://api.store.example/api/Market/Device/SetDoorType").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    LogUtils.e("绑定门店： " + response.getUrl());
                    JSONObject json = new JSONObject(response.body());
                    if (json.getBoolean("success")){
                        // This method reports through the same listener callbacks as
                        // bindingDevice, so a listener shared by both calls cannot tell from the
                        // callback which request finished.
                        listener.bindingDeviceSuccess();
                    }else {
                        listener.bindingDeviceFail(json.getString("error"));
                    }
                }catch (Exception ex){
                    listener.bindingDeviceFail("绑定失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    listener.bindingDeviceFail(MyApplication.getInstance().getString(R.string.net_error_info));
                else listener.bindingDeviceFail("绑定失败");
            }
        });
    }
}
