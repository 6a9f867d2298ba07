/*
 * Wraps two deliverer endpoints as OkGo GET requests. Each request sends the userid, token and
 * brandid from PreferenceStore plus its own parameters. Replies are parsed as JSON with a boolean
 * "success", and the outcome goes to the caller's LoadCallback as loadSuccess, loadEmpty or
 * loadFailed. HTTP errors become the net_error_info string when NetworkUtils reports no network,
 * and a fixed failure text otherwise. The methods return at once, and the callback fires later
 * from OkGo.
 */
package com.garvevel.activity.mine.courier.model;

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

public class CourierApi {

    /**
     * page is sent as "index" with a fixed page size of "20"; the deliverer array is passed on as
     * JSON text for the caller to parse.
     */
    public void getCourierList(final int page, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("index", page);
        params.put("size", "20");

        // The token travels in the query string, which is why the log lines below keep only the
        // part before '?'.
        OkGo.<String>get("https://api.shop.example/api/Market/Deliver/GetDeliverList")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // 不记录查询参数，其中包含 token
                            LogUtils.e("获取配送员列表数据： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                            JSONObject object = new JSONObject(response.body());
                            // getBoolean throws if "success" is missing or not a boolean, and the
                            // catch below turns that into the fixed failure text.
                            if (object.getBoolean("success")){
                                JSONArray jsonArray = object.getJSONArray("data");
                                // An empty array is reported as loadEmpty, not as success; a
                                // missing or non-array "data" throws and ends in the catch.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    callback.loadSuccess(jsonArray.toString());
                                }else{
                                    callback.loadEmpty();
                                }
                            }else {
                                // The server's own message goes to the caller; a missing "error"
                                // field throws and is reported with the fixed text instead.
                                String error = object.getString("error");
                                callback.loadFailed(error);
                            }
                        } catch (Exception e) {
                            // Any exception inside the try, including one thrown from the caller's
                            // loadSuccess or loadEmpty, ends here as loadFailed.
                            callback.loadFailed("获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Splits HTTP failures into "no network" and everything else, so the user
                        // sees why the request failed.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }

    /**
     * courierId is sent as "deliverid"; only "success" is read from the reply, and success carries
     * a fixed message rather than server data.
     */
    public void deleteCourier(String courierId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("deliverid", courierId);

        OkGo.<String>get("https://api.shop.example/api/Market/Deliver/DeleteDeliver")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // 不记录查询参数，其中包含 token
                            LogUtils.e("删除配送员： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")){
                                callback.loadSuccess("删除成功");
                            }else {
                                String error = object.getString("error");
                                callback.loadFailed(error);
                            }
                        } catch (Exception e) {
                            callback.loadFailed("删除失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("删除失败");
                        }
                    }
                });
    }
}
