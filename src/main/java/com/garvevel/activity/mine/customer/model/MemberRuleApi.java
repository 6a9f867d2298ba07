/*
 * Reads and updates the member level and yearly VIP rules through a gateway API authenticated by a
 * brand token. The two read methods send the brand token as a parameter along with the shared
 * headers from XHttpHeaderUtils, and return the raw body when success is true. The update method
 * serializes its arguments into one JSON data field and signs brandtoken, timeStamp and data
 * together. It then posts through MonthPostHelper with those values as headers. Results reach the
 * caller through LoadCallback, and the update path also shows toasts itself.
 */
package com.garvevel.activity.mine.customer.model;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.CustmerPostBean;
import com.garvevel.activity.mine.bean.CustomerAddBean;
import com.garvevel.activity.mine.bean.CustomerYearVIPBean;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.net.MonthPostHelper;
import com.garvevel.ui.ToastUtils;
import com.garvevel.utils.XHttpHeaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MemberRuleApi {

    public void UpdateCustomer(int id, boolean open_level, List<CustomerAddBean> level_rule,
                                boolean open_year_vip, List<CustomerYearVIPBean> year_vip_rule,
                                String description, final LoadCallback loadCallback){
        final String brandtoken =  XHttpHeaderUtils.getBrandtoken(0);
        // The timestamp is the current time in milliseconds as text; the same string goes into
        // both the signed map and the header.
        String timeStamp = System.currentTimeMillis()+"";


        CustmerPostBean bean = new CustmerPostBean();
        bean.setId(id+"");
        bean.setOpen_level(open_level);
        bean.setLevel_rule(level_rule);
        bean.setOpen_year_vip(open_year_vip);
        bean.setYear_vip_rule(year_vip_rule);
        bean.setDescription(description);

        HttpParams params = new HttpParams();

        // The data field is serialized again below for the sign; both calls serialize the same
        // unchanged bean with default Gson settings, so the signed text matches the sent text.
        params.put("data",new Gson().toJson(bean));


        // The sign covers exactly three entries, brandtoken, timeStamp and data; a parameter added
        // to the request but not to this map is not part of the sign.
        Map<String,String> map = new HashMap<String, String>();
        map.put("brandtoken",brandtoken);
        map.put("timeStamp",timeStamp);
        map.put("data",new Gson().toJson(bean));

        Map<String,String> header = new HashMap<String, String>();
        header.put("brandtoken", brandtoken);
        header.put("timeStamp", timeStamp);
        header.put("sign", XHttpHeaderUtils.getSign(map));

        MonthPostHelper.postMonth(params,header , "https://gateway.store.example/v2/member.api/updaterule", new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A false success flag only shows the server's msg field as a toast and does
                    // not call loadCallback, so the caller gets neither success nor failure in
                    // that case.
                    if(jsonObject.getBoolean("success")){
                        loadCallback.loadSuccess(result);
                    }else {
                        ToastUtils.showToast(jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    loadCallback.loadFailed("网络异常");
                }
            }

            @Override
            public void loadFailed(String msg) {
                ToastUtils.showToast(msg);
                loadCallback.loadFailed(msg);
            }

            // An empty result from MonthPostHelper produces no callback to the caller.
            @Override
            public void loadEmpty() {

            }

        });


    }




    /**
     * 获取会员等级规则
     * @param callback
     */
    public void GetCustomer(final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));

        OkGo.<String>get("https://gateway.store.example/v2/member.api/getrule")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if(jsonObject.getBoolean("success")){
                                callback.loadSuccess(response.body());

                            }else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        }catch (Exception e){
                            callback.loadFailed("网络异常");
                        }


                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }




    /**
     * 获取会员等级列表
     * @param callback
     */
    public void GetCustomerList(final LoadCallback callback){
        HttpParams params = new HttpParams();

        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));

        OkGo.<String>get("https://gateway.store.example/v2/member.api/getlevellist")
                .tag(this)
                .params(params)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if(jsonObject.getBoolean("success")){
                                callback.loadSuccess(response.body());

                            }else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        }catch (Exception e){
                            callback.loadFailed("网络异常");
                        }


                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }

}
