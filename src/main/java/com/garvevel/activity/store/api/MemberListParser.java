/*
 * Uses fastjson to turn the "list" array of a response JSONObject into
 * MemberInStoreListBean.ListBean objects, appending them to a list the caller owns, and separately
 * reports the array's length.
 */
package com.garvevel.activity.store.api;

import com.alibaba.fastjson.JSON;
import com.garvevel.activity.store.bean.MemberInStoreListBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员列表解析类
 */

public class MemberListParser {

    /**
     * 解析处理数据
     * @param data
     */
    public List<MemberInStoreListBean.ListBean> getMemberInStoreListData(JSONObject data, List<MemberInStoreListBean.ListBean> list){
        // A missing or non-array "list" throws on the first getJSONArray, so the passed list comes
        // back unchanged. The same list instance is always returned.
        try {
            if (data.getJSONArray("list").length() > 0){
                for (int i = 0 ; i < data.getJSONArray("list").length() ; i++){
                    list.add(JSON.parseObject(data.getJSONArray("list").get(i).toString(), MemberInStoreListBean.ListBean.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获取返回列表中的会员数
     * @param data
     * @return
     */
    public int getCount(JSONObject data){
        try {
            if (data.getJSONArray("list").length() > 0){
                return data.getJSONArray("list").length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns 0 both for an empty array and when "list" is missing.
        return 0;
    }
}
