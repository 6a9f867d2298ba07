/*
 * Lets the user submit free-text feedback. The title bar's right action checks that the trimmed
 * text is not empty, then sends it as a GET request with the stored user id and token, and closes
 * the screen on success.
 */
package com.garvevel.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 * @功能介绍: 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    EditText contentEdit;
    TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_feed_back);
        contentEdit = (EditText) findViewById(R.id.et_content);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty. This tip is anchored on the edit box,
                // while server errors below are anchored on the title bar.
                if(TextUtils.isEmpty(contentEdit.getText().toString().trim())){
                    new ErrorTip(contentEdit,"请输入内容后提交");
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("userid", PreferenceStore.getInstance().getUserId());
                params.put("token", PreferenceStore.getInstance().getToken());
                // The trimmed text is sent, the same value the empty check tested.
                params.put("feedBack",contentEdit.getText().toString().trim());
                OkGo.<String>get("https://api.storeapp.example/api/Market/Account/AddFeedBack")
                        .params(params)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                try {
                                    JSONObject object = new JSONObject(response.body());
                                    // On success a toast is shown and the screen finishes. A false
                                    // flag shows the server's error field instead.
                                    if(object.getBoolean("success")){
                                       showToast("提交成功");
                                       finish();
                                    }else {
                                        new ErrorTip(titleBar,object.getString("error"));
                                    }
                                }catch (Exception e){
                                    // A body that is not JSON, or lacks the expected keys, shows
                                    // the generic submit-failed tip.
                                    new ErrorTip(titleBar,"提交失败");
                                }
                            }

                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                // No network gets its own message; every other failure shares the
                                // submit-failed tip.
                                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                                    new ErrorTip(titleBar, getString(R.string.net_error_info));
                                } else {
                                    new ErrorTip(titleBar, "提交失败");
                                }
                            }
                        });
            }
        });
    }
}
