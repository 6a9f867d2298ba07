/*
 * Loads pages of member records for a store, or door in/out records for one user, and feeds them
 * to a MemberInStoreView. Both overloads build the same credential, paging and filter params. Each
 * posts them through OkGo tagged with this presenter and brackets the call with showLoading and
 * hideLoading. MemberListParser combines each reply with the earlier records passed in as old, so
 * the caller hands back the list it holds when it asks for the next page.
 */
package com.garvevel.activity.store.presenter;

import android.content.Context;

import com.base.util.text.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.store.api.MemberListParser;
import com.garvevel.activity.store.bean.MemberInStoreListBean;
import com.garvevel.activity.store.event.MemberInStoreView;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MemberListPresenter {

    private MemberInStoreView view;
    private Context context;
    /**
     * Shared by both overloads. It turns a reply object plus the earlier records into the list the
     * view receives.
     */
    private MemberListParser model;

    public MemberListPresenter(Context context, MemberInStoreView view) {
        this.context = context;
        this.view = view;
        model = new MemberListParser();
    }

    /**
     * Loads member records for one store. screenMap may be null. Otherwise its "user",
     * "start_date", "end_date" and "is_buy" entries are sent only when non-empty, so
     * {"user":"a","is_buy":""} adds just user=a.
     */
    public void getmemberInStoreListData(int mch_id, int pageIndex, List<MemberInStoreListBean.ListBean> old, HashMap<String, String> screenMap) {

        view.showLoading();
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("store_id", mch_id);
        params.put("page_index", pageIndex);
        // The page size is fixed at 20. The total from "count" can be set against it, so 45
        // records span three pages of 20, 20 and 5.
        params.put("page_size", 20);
        if (screenMap != null) {
            if (!StringUtils.isEmpty(screenMap.get("user")))
                params.put("user", screenMap.get("user"));
            if (!StringUtils.isEmpty(screenMap.get("start_date")))
                params.put("start_date", screenMap.get("start_date"));
            if (!StringUtils.isEmpty(screenMap.get("end_date")))
                params.put("end_date", screenMap.get("end_date"));

            if (!StringUtils.isEmpty(screenMap.get("is_buy")))
                params.put("is_buy", screenMap.get("is_buy"));
        }
        // Tagging with this presenter groups the request with the others it issues, for OkGo's
        // tag-based cancellation.
        OkGo.<String>post("https://api.store-service.example/api/market/store/getusershoppingtrack")
                .tag(this)
                .params(params)
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            LogUtils.e("获取记录详情数据： " + response.body());
                            if (object.getBoolean("success")) {
                                // The view gets the parser's list first and then the total from
                                // "count". A non-numeric count makes Integer.valueOf throw, which
                                // lands in the catch and shows the generic error after the list
                                // has already been set.
                                List<MemberInStoreListBean.ListBean> bean = model.getMemberInStoreListData(object, old);
                                view.setMemberInStoreListData(bean);
                                view.setAllListCount(Integer.valueOf(object.getString("count")));
                            }
                        } catch (Exception e) {
                            view.showError("获取失败");
                        }
                        // Runs after both the success path and the caught-exception path, so the
                        // indicator opened above is closed either way. When success is false, the
                        // view gets neither data nor an error.
                        view.hideLoading();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);

                        // With no network at all, the localised network-error resource is shown.
                        // Any other HTTP failure gets the generic message.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            view.showError(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            view.showError("获取失败");
                        }

                        // Closes the loading indicator on the error path too.
                        view.hideLoading();
                    }
                });

    }

    /**
     * Works like the four-argument overload but can switch to door records. When isOpenDoorRemind
     * is true, open_user=openUserId replaces store_id. When it is false, mch_id is sent and
     * openUserId is ignored.
     */
    public void getmemberInStoreListData(boolean isOpenDoorRemind, int openUserId, int mch_id, int pageIndex, List<MemberInStoreListBean.ListBean> old, HashMap<String, String> screenMap) {

        view.showLoading();
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("page_index", pageIndex);
        params.put("page_size", 20);


        // Exactly one of open_user and store_id is sent. For example, (true, 7, 3, ...) sends
        // open_user=7 and no store_id.
        if (isOpenDoorRemind) {
            params.put("open_user", openUserId);
        } else {
            params.put("store_id", mch_id);
        }

        if (screenMap != null) {
            if (!StringUtils.isEmpty(screenMap.get("user")))
                params.put("user", screenMap.get("user"));
            if (!StringUtils.isEmpty(screenMap.get("start_date")))
                params.put("start_date", screenMap.get("start_date"));
            if (!StringUtils.isEmpty(screenMap.get("end_date")))
                params.put("end_date", screenMap.get("end_date"));

            if (!StringUtils.isEmpty(screenMap.get("is_buy")))
                params.put("is_buy", screenMap.get("is_buy"));
        }

        // The endpoint follows the same flag as the params, so the door-log URL is only ever
        // paired with open_user and the shopping-track URL with store_id.
        OkGo.<String>post(isOpenDoorRemind ? "https://api.store-service.example/api/market/store/GetUserInOutDoorLog" : "https://api.store-service.example/api/market/store/getusershoppingtrack")
                .tag(this)
                .params(params)
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            response.getUrl();
                            JSONObject object = new JSONObject(response.body());
                            LogUtils.e("获取记录详情数据： " + response.body());
                            if (object.getBoolean("success")) {
                                // Replies from both endpoints are read the same way, so each needs
                                // a "success" flag and a numeric "count" string.
                                List<MemberInStoreListBean.ListBean> bean = model.getMemberInStoreListData(object, old);
                                view.setMemberInStoreListData(bean);
                                view.setAllListCount(Integer.valueOf(object.getString("count")));
                            }
                        } catch (Exception e) {
                            view.showError("获取失败");
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);

                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            view.showError(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            view.showError("获取失败");
                        }

                        view.hideLoading();
                    }
                });

    }
}
