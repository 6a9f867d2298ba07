/*
 * Sends goods requests to the shop backend and reports each outcome to a caller's listener:
 * fetching details, uploading an image, adding, updating and looking up goods by number. Each
 * request goes out asynchronously through OkGo, and the callback reports back after the call has
 * returned. Most calls first add the session's user id, token and brand id from PreferenceStore.
 * Each success response is parsed as JSON and routed on its boolean "success" field, and transport
 * errors are split by whether the device has any network at all. The image upload runs in two
 * stages: Luban compresses the file first, and the upload only starts from the compression success
 * callback.
 */
package com.garvevel.activity.goods.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.activity.goods.callback.AddGoodsView;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import java.io.File;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 用户商品接口
 */
public class GoodsApi2 {

    /**
     * 获取商品详情
     */
    public void getGoodsDetails(int goodsId, final LoadCallback listener) {
        // Credentials are read from PreferenceStore at call time, so a login change affects only
        // requests sent after it.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("goodsid", goodsId);
        // tag(this) keys the request to this GoodsApi2 instance, which lets OkGo cancel it by that
        // tag.
        OkGo.<String>get("https://api.shop.example/api/Market/goods/GetGoodsDetail")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取商品详情： " + response.body());
                            // A body that is not JSON, or has no boolean "success" key, throws
                            // here and falls to the catch, which reports the generic network
                            // message.
                            JSONObject jo = new JSONObject(response.body());
                            boolean result = jo.getBoolean("success");
                            if (result) {
                                // The raw body string is passed on, not the parsed object, so the
                                // listener must parse it again. An exception thrown inside
                                // loadSuccess is also caught below, and the listener then receives
                                // loadFailed as well.
                                listener.loadSuccess(response.body());
                            } else {
                                // If "error" is absent, getString throws before loadFailed runs,
                                // so the catch makes the only loadFailed call.
                                listener.loadFailed(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            listener.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The device's connectivity is checked when the error arrives. With no
                        // network at all, the shared resource text is shown; otherwise a message
                        // specific to this call is shown.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            listener.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            listener.loadFailed("获取商品详情失败");
                        }
                    }
                });
    }

    /**
     * 上传图片
     */
    public void upLoadImg(String path, final LoadCallback listener) {
        // Nothing runs until launch() at the end of the chain. The compressed file only reaches
        // the server through onSuccess below.
        Luban.with(MyApplication.getInstance())
                .load(path)                     // 传入要压缩的图片
                .putGear(Luban.THIRD_GEAR)      // 设置压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    // Nothing is needed at compression start.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        HttpParams params = new HttpParams();
                        // The compressed file goes under the key "type". Unlike the other calls in
                        // this class, no userid, token or brandid is added.
                        params.put("type", file);
                        // Inside this anonymous listener, `this` on the next line is the
                        // OnCompressListener instance, so the request's tag is that object rather
                        // than the GoodsApi2 instance.
                        OkGo.<String>post("https://api.shop.example/api/Market/goods/UploadImg")
                                .tag(this)
                                .params(params)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        try {
                                            String strJson = response.body();
                                            JSONObject jo = new JSONObject(strJson);
                                            boolean result = jo.getBoolean("success");
                                            if (result) {
                                                // The body is logged only when the server reports
                                                // success.
                                                LogUtils.e("上传图片返回： " + response.body());
                                                listener.loadSuccess(response.body());
                                            } else {
                                                listener.loadFailed(jo.getString("error"));
                                            }
                                        } catch (Exception e) {
                                            listener.loadFailed("网络异常");
                                            LogUtils.e("异常=" + e);
                                        }
                                    }

                                    // The same connectivity split as the other calls applies, so
                                    // an upload failed by the server while online gets this fixed
                                    // message.
                                    @Override
                                    public void onError(Response<String> response) {
                                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                                            listener.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                                        } else {
                                            listener.loadFailed("获取商品详情失败");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure ends the flow here, and no upload request is sent.
                        listener.loadFailed("图片压缩失败");
                        LogUtils.e("异常=" + e);
                    }
                }).launch();
    }


    /**
     * 添加商品
     */
    public void addGoods(HttpParams params, final TitleBarView titleBar, final AddGoodsView listener) {
        // The session fields are written into the caller's own HttpParams object, so that instance
        // still carries them after the call.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>post("https://api.shop.example/api/Market/goods/AddGoods")     // 请求方式和请求url
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .params(params)       // 上传参数
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String url = response.getUrl();
                            JSONObject jo = new JSONObject(response.body());
                            boolean result = jo.getBoolean("success");
                            if (result) {

                                // A successful add reports the new id from the "goodsId" int
                                // field. If that field is missing, getInt throws, and the catch
                                // re-enables the title bar and reports a network error.
                                listener.addGoodsSuccess(jo.getInt("goodsId"));
                            } else {
                                // The title bar is made clickable again on every failure path. The
                                // success path leaves it unchanged, so the screen decides what
                                // happens after a successful add.
                                titleBar.setClickable(true);
                                listener.addGoodsFail(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            titleBar.setClickable(true);
                            listener.addGoodsFail("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The title bar is re-enabled before the listener is told, whichever
                        // message is chosen below.
                        titleBar.setClickable(true);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            listener.addGoodsFail(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            listener.addGoodsFail("添加失败");
                        }
                    }
                });
    }


    /**
     * 修改商品
     **/
    public void upDataGoods(HttpParams params, final TitleBarView titleBar, final AddGoodsView listener) {
        // As in addGoods, the session fields go into the caller's HttpParams before the POST.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>post("https://api.shop.example/api/Market/goods/UpdateGoods")     // 请求方式和请求url
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .params(params)                  // 上传参数
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String url = response.getUrl();
                            LogUtils.e("编辑商品： " + url);
                            JSONObject jo = new JSONObject(response.body());
                            boolean result = jo.getBoolean("success");
                            if (result) {
                                // An update has no new id to return, so 0 is passed through the
                                // same addGoodsSuccess callback that addGoods uses.
                                listener.addGoodsSuccess(0);
                            } else {
                                titleBar.setClickable(true);
                                listener.addGoodsFail(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            titleBar.setClickable(true);
                            listener.addGoodsFail("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        titleBar.setClickable(true);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            listener.addGoodsFail(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            listener.addGoodsFail("添加失败");
                        }
                    }
                });
    }

    /**
     * 获取商品数据
     */
    public void getGoodsData(String goodsNum, final LoadCallback listener) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // The lookup key is the goods number string, sent as "goodsnum" in the GET query.
        params.put("goodsnum", goodsNum);
        OkGo.<String>get("https://api.shop.example/api/Market/goods/QueryGoodsFromLibary")     // 请求方式和请求url
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String url = response.getUrl();
                            // The query string is cut off before logging. For example,
                            // ".../QueryGoodsFromLibary?userid=7&token=abc&goodsnum=690" is logged
                            // as ".../QueryGoodsFromLibary", which keeps the token out of the log
                            // line.
                            LogUtils.e("编辑商品： " + (url != null && url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url));
                            JSONObject jo = new JSONObject(response.body());
                            boolean result = jo.getBoolean("success");
                            if (result) {
                                listener.loadSuccess(response.body());
                            } else {
                                // On failure the listener receives the queried goods number
                                // itself, not an error text. The catch does the same, and so does
                                // onError whenever the device is online.
                                listener.loadFailed(goodsNum);
                            }
                        } catch (Exception e) {
                            listener.loadFailed(goodsNum);
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only the no-network case gives the listener a readable message. Every
                        // other failure of this call gives back goodsNum.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            listener.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            listener.loadFailed(goodsNum);
                        }
                    }
                });
    }
}
