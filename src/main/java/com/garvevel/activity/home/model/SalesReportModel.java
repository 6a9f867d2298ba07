/*
 * Fetches sales report data for a time range and category from the shop API and passes it to a
 * LoadCallback. The request carries the PreferenceStore user id, token and brand id plus the
 * filters, and runs asynchronously through OkGo. When the reply's success flag is true, the whole
 * JSON reply is forwarded as text. Server errors pass on the server's error text, while parse and
 * transport failures produce fixed messages, with the transport one chosen by network state.
 */
package com.garvevel.activity.home.model;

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

import org.json.JSONObject;

/**
 * content 销售报表model
 **/
public class SalesReportModel {

    /**
     * 获取销售报表详情
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param classId 分类ID
     */
    public void getSalesReportDetails(String startTime, String endTime, String classId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // These keys are sent in camelCase, unlike the lowercase starttime, endtime and classid of
        // the ranking request.
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("classId", classId);
        OkGo.<String>get("https://api.shop.example/api/Market/Index/GetGoodsSalesReportData")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("销售报表数据："+stripQuery(String.valueOf(response.getUrl())));
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(object.toString());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            // Malformed JSON, or a missing success or error field, ends here with
                            // the same text the transport fallback uses.
                            callback.loadFailed("获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取失败");
                        }
                    }
                });

    }

    // 去掉查询参数，避免token写入日志
    private static String stripQuery(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }


}
