/*
 * Confirms or declines a login request identified by the "id" intent extra. The confirm button
 * sends that id with the stored user id, token, brand id and employee id to the authorization
 * endpoint as a GET request. The screen closes when the JSON reply has success set to true, and
 * otherwise stays open with a failure toast. The cancel text closes the screen without sending any
 * request.
 */
package com.garvevel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryLoginActivity extends BaseActivity implements View.OnClickListener{
    private Button queryLoginButton;
    private TextView cancelLoginText;
    /**
     * Read from the launching intent's "id" extra in onCreate and sent as the id parameter when
     * the user confirms.
     */
    private String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_login);
        loginId = getIntent().getStringExtra("id");
        queryLoginButton = (Button) findViewById(R.id.btn_queryLogin);
        cancelLoginText = (TextView) findViewById(R.id.tv_cancelLogin);
        queryLoginButton.setOnClickListener(this);
        cancelLoginText.setOnClickListener(this);
    }

    public void queryLogin(String id){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        // An empty stored employee id is sent as 0 rather than as an empty string, so the
        // parameter always carries a value.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
            params.put("employeeid",0);
        }else {
            params.put("employeeid",PreferenceStore.getInstance().getEmployeeid());
        }
        params.put("id", id);
        // The request is tagged with this activity so it can be looked up or cancelled by tag
        // through OkGo.
        OkGo.<String>get("http://api.store.example/api/users/authqr")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A body that is not JSON or has no boolean success field throws
                            // JSONException and gets the same failure toast as a false success.
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")){
                                finish();
                            }else {
                                ToastUtils.showToast(getResources().getString(R.string.denglushibai));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(getResources().getString(R.string.denglushibai));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Failures are split by the current network state: no connection at all
                        // gets the network-error message, and any other failure gets the
                        // login-failure message.
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            ToastUtils.showToast(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            ToastUtils.showToast(getResources().getString(R.string.denglushibai));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_queryLogin:
                if (!com.b.a.a.d.isEmpty(loginId)){
                    queryLogin(loginId);
                }
                break;
            case R.id.tv_cancelLogin:
                finish();
                break;
        }

    }
}
