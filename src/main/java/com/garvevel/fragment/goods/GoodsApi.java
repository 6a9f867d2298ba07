/*
 * Wraps the goods-related HTTP requests as methods that each build query parameters, send one GET
 * through OkGo and report back through a LoadCallback. Requests to the api.shop.example host carry
 * the user id, token and brand id read from PreferenceStore. Requests to the gateway host instead
 * carry a brand token as a parameter plus headers from XHttpHeaderUtils. Each string reply is
 * parsed as JSON, and its boolean "success" field decides between loadSuccess and loadFailed with
 * the server's "error" text; a parse failure becomes a generic failure message. isNumeric is a
 * standalone helper that uses none of this.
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
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.io.File;

import org.json.JSONObject;

/**
 * @描述：商品相关接口配置
 */
public class GoodsApi {
    /**
     * 获取商品列表数据
     */
    public void getGoodsData(String repertory, String state, final LoadCallback callback) {
        // Session values are read from PreferenceStore on every call rather than kept in this
        // class, so a later login change is picked up by the next request; repertory and state are
        // sent exactly as given.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("repertory", repertory);
        params.put("state", state);
        // Every request in this class is tagged with this GoodsApi instance, so all requests made
        // through one object share a single OkGo tag.
        OkGo.<String>get("https://api.shop.example/api/Market/goods/GetGoodsList")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // On success the whole raw body goes to loadSuccess. A body that is not
                        // JSON, or that lacks a boolean "success" field, throws JSONException and
                        // lands in the catch below.
                        try {
                            LogUtils.e("获取商品列表数据： ");
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                // If "error" is missing, getString throws before loadFailed runs.
                                // The catch then sends the generic message instead, so the caller
                                // still gets exactly one loadFailed call.
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only a network state of -1 reports a failure here. Other HTTP errors
                        // leave the callback uncalled. The same holds for every onError below
                        // except setGoodsTop, searchGoodsData and downLoadexcel.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }
                    }
                });

    }

    /**
     * 搜索商品列表
     */
    public void searchGoodsData(int page, String search, final LoadCallback callback) {
        // Uses the gateway host, so a brand token replaces the userid/token/brandid trio. The
        // class id is sent as the fixed string "0", with a page size of "20".
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("goods_class_id", "0");
        params.put("limit", "20");
        // The search term is sent only when it is non-null and non-empty, so an empty string
        // produces the same request as null.
        if (search != null && search.length() > 0) {
            params.put("search", search);
        }
        params.put("page", page);
        OkGo.<String>get("https://gateway.shop.example/goods/list")
                .tag(this)
                .params(params)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        response.getUrl();
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Unlike most methods here, every HTTP error reaches the caller: with no
                        // network it gets the localized string, and otherwise the generic message.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("网络异常");
                        }
                    }
                });
    }

    /***上架*/
    public void setGoodsShelve(int goodsId, final LoadCallback callback) {

        // Sends the same session trio as getGoodsData plus the numeric goodsId; on success the
        // reply body is forwarded unchanged.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("goodsId", goodsId);
        OkGo.<String>get("https://api.shop.example/api/Market/goods/GoodsShelveById")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }
                    }
                });


    }

    /***判断字符串是否是数字*/
    public boolean isNumeric(String str) {
        // Walks from the last character toward the first and stops at the first non-digit. Only
        // ASCII '0' to '9' count, so "-1" and "1.5" give false. "" gives true because --i reaches
        // -1 at once, and null throws NullPointerException here. For example, "42" checks i=1
        // ('2'), then i=0 ('4'), then i becomes -1 and the method returns true.
        int i = str.length();
        do {
            if (--i < 0) {
                return true;
            }
        }
        while (str.charAt(i) >= '0' && str.charAt(i) <= '9');
        // Reached only when the loop meets a non-digit. For example, "12a" stops at i=2 on 'a'.
        return false;
    }

    /***下架*/
    public void setGoodsUnShelve(int goodsId, final LoadCallback callback) {
        // Matches setGoodsShelve field for field; only the endpoint differs.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("goodsId", goodsId);

        OkGo.<String>get("https://api.shop.example/api/Market/goods/GoodsUnShelveById")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }
                    }
                });
    }

    /*** 置顶*/
    public void setGoodsTop(int goodsId, int isTop, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Unlike the shelve calls, the id is sent under the key "goods_id" rather than "goodsId".
        params.put("goods_id", goodsId);
        // The isTop argument goes out as the "istop" flag; this method does not check its range.
        params.put("istop", isTop);
        OkGo.<String>get("https://api.shop.example/api/Market/goods/SetGoodsIsTop")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("置顶： ");
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            // Any other HTTP error reports a fixed failure text, so in this method
                            // the caller hears back on every error.
                            callback.loadFailed("设置失败");
                        }
                    }
                });
    }

    /***商品入库,获取入库价格*/
    public void selectGoodsInPrice(String goods_id, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // goods_id is taken as a String here, while the shelve and top calls take an int.
        params.put("goods_id", goods_id);
        OkGo.<String>get("https://api.shop.example/api/Market/Inventory/GetLastInPrice")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取上次入库价格： ");
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                // Only the "lastInPrice" string reaches the caller, not the whole
                                // body. If the field is absent, getString throws and the caller
                                // gets the generic message instead.
                                callback.loadSuccess(object.getString("lastInPrice"));
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }
                    }
                });
    }

    /**
     * 下载 excel
     */
    public void downLoadexcel(String endDate, final LoadCallback callback) {
        // endDate is used only in the local file name and is never sent to the server. Slashes
        // become dashes so they do not act as directory separators in that name. A null endDate
        // throws here, before any request is made.
        endDate = endDate.replace("/", "-");
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());//用户ID
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Files go into a per-brand subdirectory of AppConfig.excelExportDir, so repeated
        // downloads for the same brand and endDate target the same path.
        String dir_path = AppConfig.excelExportDir + PreferenceStore.getInstance().getBrandId() + "/";
        String name = "商品报表" + endDate + ".xls";
        File file = new File(dir_path);
        // Creates the per-brand directory, including any missing parents, before the download
        // starts writing into it.
        if (!file.exists()) {//检查文件夹是否存在，否则创建文件夹
            file.mkdirs();
        }
        OkGo.<File>get("https://api.shop.example/api/Market/goods/DownloadGoodsExcel")  // 请求方式和请求url
                .tag(this)
                .params(params)
                .execute(new FileCallback(dir_path, name) {  // 文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(Response<File> response) {
                        // There is no JSON check here, because the saved file is itself the
                        // result. The file path is only logged, and the caller receives the fixed
                        // success text.
                        try {
                            LogUtils.e("文件路径： " + response.body().toString());
                            callback.loadSuccess("下载成功");
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // Every download error reaches the caller, whatever the network state.
                        super.onError(response);
                        callback.loadFailed("下载失败");
                    }
                });

    }

    /***获取商品列表*/
    public void showGoodsList(String classId, int page, String goodsState, String hasInventory, String isCheck, final LoadCallback callback) {
        // Uses the same gateway endpoint as searchGoodsData but filters by class, goods state and
        // inventory instead of a search term. Here limit is sent as the int 20.
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("limit", 20);//分页大小
        params.put("page", page);
        params.put("goods_class_id", classId);
        params.put("goods_state", goodsState);
        params.put("has_inventory", hasInventory);
        // is_check is left out when it is null or empty, so callers can pass "" to omit it.
        if (isCheck != null && !isCheck.equals("")) {
            params.put("is_check", isCheck);
        }
        OkGo.<String>get("https://gateway.shop.example/goods/list")
                .tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取商品列表数据： ");
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }
                    }
                });


    }

    /**
     * 获取商品分类数据
     */
    public void getGoodsClassifyData(final LoadCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.shop.example/api/Market/goods/GetGoodsClassList")
                .params(params)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("请求商品分类数据：");
                            // The body is read once into a local because it is both logged and
                            // parsed.
                            String body = response.body();
                            LogUtils.e("请求商品分类数据：" + body);
                            JSONObject object = new JSONObject(body);
                            if (object.getBoolean("success")) {
                                // Only the "list" array is forwarded, serialized back to a JSON
                                // string. A reply without "list" throws, and the caller gets the
                                // generic failure instead.
                                callback.loadSuccess(object.getJSONArray("list").toString());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }
                    }
                });
    }


}
