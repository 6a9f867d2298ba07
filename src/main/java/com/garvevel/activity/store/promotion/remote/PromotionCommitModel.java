/*
 * Builds and sends the signed POST that adds a promotion. The same field values go into two
 * places: the form parameters sent as the body, and a signature map that also holds the employee
 * id, employee name, brand token and a timestamp. XHttpHeaderUtils.getSign turns that map into the
 * sign header, which is sent along with the token, the timestamp and the employee fields. The
 * reply's success flag is then checked before the caller's callback learns the outcome.
 */
package com.garvevel.activity.store.promotion.remote;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.store.promotion.CommitBean;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.net.MonthPostHelper;
import com.garvevel.ui.ToastUtils;
import com.garvevel.utils.XHttpHeaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存满赠满减
 */
public class PromotionCommitModel {

    public PromotionCommitModel() {
    }

    /**
     * acced_type and member_level are sent as decimal strings; for example, 2 becomes "2".
     * channel_id is always "0", and a null name or words becomes an empty string.
     */
    public void postCommit(int member_level, final int acced_type, String end_time,
                           String good_ids, String name, String start_time, String store_id,
                           String words, List<CommitBean> list, String type_id,
                           String employee_id, String employee_name, String rang_type, final LoadCallback callback) {
        HttpParams gateParams = new HttpParams();

        gateParams.put("acced_type", acced_type + "");
        gateParams.put("channel_id", 0 + "");
        gateParams.put("end_time", end_time);
        gateParams.put("good_ids", good_ids);
        gateParams.put("member_level", member_level + "");
        //名称
        if (name != null) {
            gateParams.put("name", name);
        } else {
            gateParams.put("name", "");
        }
        gateParams.put("range_type", rang_type);
        //规则json
        gateParams.put("rule_json", new Gson().toJson(list));
        gateParams.put("start_time", start_time);
        gateParams.put("store_id", store_id);
        gateParams.put("type_id", type_id);
        // Null and empty words both end up as an empty string, so in effect this check only
        // replaces null.
        if (words != null && !words.equals("")) {
            gateParams.put("words", words);
        } else {
            gateParams.put("words", "");
        }
        //获取timeStamp和brandtoken
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        // The timestamp is in whole seconds; for example, 1700000123456 ms gives "1700000123". It
        // and the brand token are put both in the signed map and in the headers, so the headers
        // carry the same values that were signed.
        String brandtoken = XHttpHeaderUtils.getBrandtoken(0);
        //放入签名的集合
        Map<String, String> mapSign = new HashMap<String, String>();
        mapSign.put("employee_id", employee_id);
        mapSign.put("employee_name", employee_name);
        mapSign.put("brandtoken", brandtoken);
        mapSign.put("timeStamp", timeStamp);

        // These entries repeat the body fields with the same values and the same empty-string
        // defaults. The signed set is therefore the body fields plus the four values above.
        mapSign.put("acced_type", acced_type + "");
        mapSign.put("channel_id", 0 + "");
        mapSign.put("end_time", end_time);
        mapSign.put("good_ids", good_ids);
        mapSign.put("member_level", member_level + "");
        //名称
        if (name != null) {
            mapSign.put("name", name);
        } else {
            mapSign.put("name", "");
        }
        mapSign.put("range_type", rang_type);
        //规则json
        mapSign.put("rule_json", new Gson().toJson(list));
        mapSign.put("start_time", start_time);
        mapSign.put("store_id", store_id);
        mapSign.put("type_id", type_id);
        if (words != null && !words.equals("")) {
            mapSign.put("words", words);
        } else {
            mapSign.put("words", "");
        }
        //设置头
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("brandtoken", brandtoken);
        headerMap.put("timeStamp", timeStamp);
        // The sign is computed only after mapSign is complete, so any field added to the map after
        // this line would not be covered.
        headerMap.put("sign", XHttpHeaderUtils.getSign(mapSign));
        headerMap.put("employee_id", employee_id);
        headerMap.put("employee_name", employee_name);
        // The outer callback only forwards transport failures unchanged. An empty reply is
        // dropped, so the caller hears nothing.
        MonthPostHelper.postMonth(gateParams, headerMap, "https://gateway.shop-platform.example/v2/promo.api/addpromotion", new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A reply with success true reaches the caller's loadSuccess. Otherwise the
                    // server's msg is toasted and the caller's loadFailed is called; a body
                    // without these keys or without valid JSON is reported through loadFailed.
                    if (object.getBoolean("success")) {
                        callback.loadSuccess(result);
                    } else {
                        ToastUtils.showToast(object.getString("msg"));
                        callback.loadFailed(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.loadFailed(result);
                }
            }

            @Override
            public void loadFailed(String result) {
                callback.loadFailed(result);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

}
