/*
 * Loads the operation log of one promotion and shows the operator name and formatted add time of
 * its first entry. onCreate reads the promotion id from the intent, binds the two labels, then
 * sends one GET for page 1 with a limit of 20. The success callback parses the "data" array into
 * OperationLogBean objects and passes them to setDate, which fills the labels. initViews runs
 * before loadLogs so that the label fields are set before any response can reach setDate.
 */
package com.garvevel.activity.store.promotionview;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.store.bean.OperationLogBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 操作日志界面
 */
public class CheckLogActivity extends BaseActivity {
    //活动Id
    private int promotionId;
    //名称
    private TextView operatorNameText;
    //操作时间
    private TextView addTimeText;
    /**
     * Holds the most recently parsed log entries; it is assigned only when a response reports
     * success.
     */
    private List<OperationLogBean> logList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_log);
        // -1 is the fallback when the caller put no "promotion_id" extra; it is sent to the server
        // unchanged.
        promotionId = getIntent().getIntExtra("promotion_id", -1);
        initViews();
        loadLogs();
    }

    private void loadLogs() {
        // Only the first page of at most 20 entries is requested; nothing here loads later pages.
        HttpParams params = new HttpParams();
        params.put("promotion_id", promotionId);
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("limit", 20);
        params.put("page", 1);
        OkGo.<String>get("https://gateway.shop.example/v2/promo.api/getpromotionloglist")
                .params(params)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            // Logs the request URL without its query string by keeping the part
                            // before the first "?".
                            LogUtils.e("zc： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                            // The log is shown only when "success" is true. Any parse or field
                            // error is caught and logged, so the labels stay empty.
                            if (new JSONObject(response.body()).getBoolean("success")) {
                                // The body is parsed a second time to read "data"; a missing or
                                // non-array "data" throws and lands in the catch below.
                                JSONArray array = new JSONObject(response.body()).getJSONArray("data");
                                // fastjson maps each element of the array onto the fields of an
                                // OperationLogBean.
                                logList = JSON.parseArray(array.toString(), OperationLogBean.class);
                                setDate(logList);
                            }

                        } catch (Exception e) {
                            LogUtils.e("zc： getpromotionloglist parse failed: " + e);
                        }
                    }


                    // On a failed request nothing updates the labels, so they keep whatever they
                    // showed before.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {

                        }
                    }
                });
    }

    private void initViews() {
        operatorNameText = findViewById(R.id.tv_name);
        addTimeText = findViewById(R.id.tv_add_time);
    }

    /**
     * Expects at least one entry. From onSuccess an empty list throws inside the try and is
     * caught and logged, leaving the labels blank.
     */
    public void setDate(List<OperationLogBean> list) {
        // Only entry 0 is displayed; its raw add_time is turned into display text by
        // DateUtils.getAllDateFormat.
        operatorNameText.setText(list.get(0).getOperator_user_name());
        addTimeText.setText(DateUtils.getAllDateFormat(list.get(0).getAdd_time()));
    }

}
