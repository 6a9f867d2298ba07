/*
 * Wraps the backend calls behind the goods and home screens. It fetches the index report and the
 * sales statistics for a date range, checks and clears the unread-message flag, and downloads a
 * sales spreadsheet to local storage. Each method builds a fresh HttpParams with the user id,
 * token and brand id read from PreferenceStore at call time. It then starts an asynchronous OkGo
 * request tagged with this instance and reports through the caller's LoadCallback or
 * MessageCallback from inside the response handler. Nothing is returned directly and the class
 * keeps no fields, so the methods may be called in any order.
 */
package com.garvevel.fragment.goods;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.AppConfig;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.io.File;

import org.json.JSONObject;

public class HomeApi {


    /**
     * description 获取首页数据
     */
    public void getHomeData(String selectStartTime, String selectEndTime, final LoadCallback callback) {
        String url = "https://api.market.example/api/Market/Index/GetIndexReportData";
        HttpParams params = new HttpParams();
        // Credentials are read from PreferenceStore on every call, so a change of user or brand
        // applies to the next request without recreating this object.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("startTime", selectStartTime);
        params.put("endTime", selectEndTime);

        // Tagging with this instance lets a caller cancel, through OkGo's cancel-by-tag, the
        // pending requests issued from the same HomeApi object.
        OkGo.<String>get(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("首页： " + response.getUrl());
                            JSONObject jo = new JSONObject(response.body());
                            // getBoolean throws if "success" is missing or not a boolean; that
                            // lands in the catch below and yields the generic failure text.
                            if (jo.getBoolean("success")) {
                                // The whole parsed body is re-serialised and handed on, so the
                                // caller receives the full JSON object, not a single data field,
                                // and parses it again itself.
                                callback.loadSuccess(jo.toString());
                            } else {
                                // getString throws when the body has no "error" key, so a failed
                                // response without one also ends in the catch block's generic
                                // message.
                                callback.loadFailed(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("获取信息失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {

                        // onError covers transport failures. Checking connectivity first lets an
                        // offline device show the localized no-network text instead of the generic
                        // failure.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

    /**
     * description 获取商品销售统计
     */
    public void getGoodsSalesReportData(String selectStartTime, String selectEndTime, final LoadCallback callback) {
        String url = "https://api.market.example/api/Market/Index/GetSalesStatistics";
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("startTime", selectStartTime);
        params.put("endTime", selectEndTime);
        // This request has the same shape and response handling as getHomeData and differs only in
        // the endpoint, so its callback also receives the full response object as a string.
        OkGo.<String>get(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("首页： " + response.getUrl());
                            JSONObject jo = new JSONObject(response.body());
                            if (jo.getBoolean("success")) {
                                callback.loadSuccess(jo.toString());
                            } else {
                                callback.loadFailed(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("获取信息失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

    /**
     * description 检测是否有未读消息
     */
    public void checkNewMsg(final MessageCallback callback) {
        String url = "https://api.market.example/api/Market/Device/IfExistUnReadBreakDownMsg";
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("新消息检测： " + response.getUrl());
                            JSONObject jo = new JSONObject(response.body());
                            // The server's success flag is read as the answer itself: true means
                            // unread messages exist and false means none.
                            if (jo.getBoolean("success")) {
                                callback.havaNewMsg();
                            } else {
                                callback.noNewMsg();
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a non-JSON body, is reported as no new
                            // messages, so MessageCallback has no failure branch to handle.
                            callback.noNewMsg();
                        }
                    }
                });
    }


    /**
     * description 设置消息已读
     */
    public void setMsgReaded() {
        String url = "https://api.market.example/api/Market/Device/SetMsgIsRead";
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // No callback is taken and the response is only parsed and logged, so the caller never
        // learns whether marking as read succeeded.
        OkGo.<String>get(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            new JSONObject(response.body());
                            LogUtils.e("设置消息已读： " + response.getUrl());
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * description 下载商品销售统计表格
     */
    public void downLoadexcel(String selectStartTime, String selectEndTime, final LoadCallback callback) {
        // Slashes become dashes because the same strings feed both the request and the file name,
        // where a slash would act as a directory separator; for example "a/b" becomes "a-b".
        String startTime = selectStartTime.replace("/", "-");
        String endTime = selectEndTime.replace("/", "-");
        String url = "https://api.market.example/api/Market/Order/DownloadOrderAndSalesExcel";
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        // Files go into a per-brand subfolder of the configured export directory, and the trailing
        // slash lets the file name be appended directly.
        String path = AppConfig.excelExportDir + PreferenceStore.getInstance().getBrandId() + "/";
        String name;
        // A one-day range puts a single stamp in the name; otherwise both ends are joined, so
        // start "x" and end "y" give 商品销售统计x-y.xls.
        if (startTime.equals(endTime)) {
            name = "商品销售统计" + startTime + ".xls";
        } else {
            name = "商品销售统计" + startTime + "-" + endTime + ".xls";
        }
        // The target directory is created up front if it is absent, so the download has a place to
        // be written.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // FileCallback streams the body straight to path/name instead of reading it as a string,
        // so no JSON success flag is inspected here.
        OkGo.<File>get(url)
                .tag(this)
                .params(params)
                .execute(new FileCallback(path, name) {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(Response<File> response) {
                        try {
                            LogUtils.e("文件路径： " + response.body().toString());
                            // The callback gets a fixed message rather than the saved file's path,
                            // which only reaches the log.
                            callback.loadSuccess("下载成功");
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // The superclass handler runs before the failure is reported to the
                        // caller.
                        super.onError(response);
                        callback.loadFailed("下载失败");
                    }
                });
    }

}
