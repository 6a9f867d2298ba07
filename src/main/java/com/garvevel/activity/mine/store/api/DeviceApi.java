/*
 * Wraps the device requests used by the store screens. They cover an emergency door-open command
 * that the backend publishes over MQTT, a paged device status list from a separate gateway host,
 * and two GetDeviceList queries that differ in device types. Each call is an asynchronous OkGo GET
 * whose outcome goes to the caller's LoadCallback. The open and status calls check the JSON
 * "success" flag before reporting, while the two list calls hand back the raw body unchecked. On
 * transport errors every call tells the offline case apart from other failures.
 */
package com.garvevel.activity.mine.store.api;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.AppConstants;
import com.garvevel.utils.session.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceApi {

    /**
     * Asks the backend to publish an emergency-open command to one device. storeId, deviceType and
     * deviceNo are used only to build the topic, and the callback gets the full reply body when
     * "success" is true.
     */
    public void OpenDoore(String storeId,String deviceNo,int deviceType, final LoadCallback callback){
        HttpParams params = new HttpParams();
        // Gson serializes this map into a JSON object string that is sent as the "command"
        // parameter; a HashMap gives no fixed key order in that string.
        Map<String,String> map=new HashMap<>();
        map.put("user_id","123456");
        map.put("cmd","emergency_open");
        map.put("cmd_type","");
        // The timestamp is milliseconds since the epoch, written as a decimal string.
        map.put("timestamp",System.currentTimeMillis()+"");
        params.put("command",new Gson().toJson(map));
        StringBuffer apiname=new StringBuffer();
        // The topic has the shape server/notice/{brandId}/{storeId}/{deviceType}/{deviceNo}/ and
        // ends with a slash. For example, brand 7, store "12", device type 1 and device "A1" give
        // "server/notice/7/12/1/A1/".
        apiname.append("server/notice/").append(PreferenceStore.getInstance().getBrandId()).append("/").append(storeId).append("/")
                .append(deviceType).append("/").append(deviceNo) .append("/")  ;
        // The brand id in the topic is read from the session, so the topic follows the signed-in
        // brand.
        params.put("topic",apiname.toString());
        OkGo.<String>get("https://api.shop.example/api/Market/Device/AppMqttPublish").params(params).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try{
                    // A body that is not JSON, or a missing "success" key, throws and ends in the
                    // same open-failed message as a false flag.
                    JSONObject jsonObject=new JSONObject(response.body());
                    boolean backSuccess=jsonObject.getBoolean("success");
                    if(backSuccess){
                        // On success the whole body is passed on, not a single field from it.
                        callback.loadSuccess(response.body());
                    }else {
                        callback.loadFailed("打开失败");
                    }

                }catch (Exception e){
                    callback.loadFailed("打开失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("打开失败");
                }
            }
        });
    }
    /**
     * Fetches one page of device status for a store from the gateway host. It authenticates with a
     * brand token and headers from XHttpHeaderUtils instead of the session user id and token.
     */
    public void OpenListData(int storeId,int page, final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("brandtoken",XHttpHeaderUtils.getBrandtoken(0));
        params.put("id",storeId);
        // The page size is fixed at five rows, and only the page number comes from the caller.
        params.put("limit","5");
        params.put("page",page);
        OkGo.<String>get("https://gateway.shop.example/v1/device.api/getstatuslist").params(params).headers(XHttpHeaderUtils.getHttpHeader()).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try{
                    JSONObject jsonObject=new JSONObject(response.body());
                    boolean backSuccess=jsonObject.getBoolean("success");
                    if(backSuccess){
                        // The whole body is handed back, so the caller parses its contents itself.
                        callback.loadSuccess(response.body());
                    }else {
                        // A false flag or a parse error reports the same open-failed text that
                        // OpenDoore uses, while onError below uses the fetch-failed text.
                        callback.loadFailed("打开失败");
                    }

                }catch (Exception e){
                    callback.loadFailed("打开失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }

    public void getDeviceList(StoreBean model,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // This request asks only for devices of the single typeOne kind.
        params.put("type", AppConstants.typeOne);
        // A null model sends an empty storeid instead of failing, unlike getAccessControlList
        // below.
        if (model==null){
            params.put("storeid", "");
        } else {
            params.put("storeid", model.getStore_id());
        }
        OkGo.<String>get("https://api.shop.example/api/Market/Device/GetDeviceList").params(params).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LogUtils.e("获取摄像头列表： "+withoutQuery(response.getUrl()));
                // The body is passed through unparsed even when the server reports failure, so
                // callers must check "success" themselves.
                callback.loadSuccess(response.body());
            }
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }

    public  void getAccessControlList(StoreBean model, final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId() );
        // Four type constants are joined with commas. Compared with
        // AccessDeviceApi.loadAccessControlList, this list also includes typeSix.
        params.put("type", AppConstants.typeTwo + "," + AppConstants.typeFive + "," + AppConstants.typeSix
                + "," + AppConstants.typeSeven);
        // model must be non-null here, since there is no null check as in getDeviceList.
        params.put("storeid", model.getStore_id());
        OkGo.<String>get("https://api.shop.example/api/Market/Device/GetDeviceList").params(params).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LogUtils.e("获取门禁列表： "+withoutQuery(response.getUrl()));
                // This returns the raw body, not the "list" array that AccessDeviceApi extracts.
                callback.loadSuccess(response.body());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }

    // Drops the query string so the token sent in it does not reach the log
    private static String withoutQuery(Object url) {
        String text = String.valueOf(url);
        // The trimming matches AccessDeviceApi: everything from the first '?' onward is dropped.
        int queryStart = text.indexOf('?');
        return queryStart < 0 ? text : text.substring(0, queryStart);
    }
}
