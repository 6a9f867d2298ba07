/*
 * Shows one device, taken from the "list" intent extra. It displays the device's state as text and
 * an image, the first page of open-door records fetched through RestartPresenter, and a restart
 * button. When MyApplication.isUnBinding is set, tapping the state image starts an unbind. The
 * "type" extra picks the title: "3" gives the jiesuantai string and any other value gives
 * shenfenyanzheng. Restart and record requests go through the presenter, which reports back
 * through RestartView, while unbinding is a direct OkGo GET carrying the user id, token and brand
 * id from PreferenceStore. onCreate reads both extras before initView and initData, which use
 * them.
 */
package com.garvevel.activity.mine.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.adapter.OpenDoorAdapter;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.activity.mine.store.bean.OpenDoorBean;
import com.garvevel.activity.mine.store.presenter.RestartPresenter;
import com.garvevel.activity.mine.store.view.RestartView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：结算台的设备详情
 */
public class SettlementPlatformActivity extends BaseActivity implements View.OnClickListener, RestartView {
    private RestartPresenter presenter;
    private ImageView stateImage;
    private DeviceBean.DataBean device;
    private TitleBarView titleBar;
    private Button restartButton;
    private TextView stateText;
    private RelativeLayout layout;
    private String type;
    private RecyclerView recyclerView;
    private OpenDoorAdapter adapter;
    /**
     * Collects records across setOpenListData calls; entries are only ever added, never cleared.
     */
    List<OpenDoorBean.DataBean> openDoorList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_platform);
        device = (DeviceBean.DataBean) getIntent().getSerializableExtra("list");
        type = getIntent().getStringExtra("type");
        initView();
        initData();
    }

    private void initData() {
        presenter = new RestartPresenter(this);
        // Only the first page is requested, with 1 as the page argument, and nothing on this
        // screen asks for more pages.
        presenter.getOpenListData(device.getId(), 1);
        adapter = new OpenDoorAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        layout = findViewById(R.id.rel);
        stateImage = findViewById(R.id.iv_state);
        recyclerView = findViewById(R.id.open_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleBar = findViewById(R.id.tbtitle);
        if (type.equals("3")) {
            titleBar.setCenterText(getResources().getString(R.string.jiesuantai));
        } else {
            titleBar.setCenterText(getResources().getString(R.string.shenfenyanzheng));
        }
        // The state image is clickable only while the flag is set, so without it the unbind
        // dialogs cannot be reached from this screen.
        if (MyApplication.isUnBinding) {
            stateImage.setOnClickListener(this);
        }
        restartButton = findViewById(R.id.btn_restart);
        restartButton.setOnClickListener(this);
        stateText = findViewById(R.id.tv_state);
        // Failures in the state display, such as a null err_list when the error code is not "0",
        // are caught and only logged, and the rest of the setup still runs.
        try {
            // State 1 with err_code "0" shows the normal look, and state 1 with any other or a
            // null code shows the error list. State 2 shows the grey buzaixuan look, and any other
            // value shows the guzhang fault look.
            if (device.getDevice_state() == 1) {
                if (device.getErr_code() != null && device.getErr_code().equals(("0"))) {
                    stateText.setText(getResources().getString(R.string.zhengchang));
                    stateText.setBackgroundResource(R.drawable.btn_store_state_normol);
                    stateImage.setImageResource(R.mipmap.restart_zhengchang);
                } else {
                    //循环设备状态
                    for (int j = 0; j < device.getErr_list().size(); j++) {
                        // Each pass overwrites the same text view, so only the last entry stays
                        // visible. For err_list ["E1","E2"] the text ends as "E2", and an empty
                        // list leaves the text and image as they were laid out.
                        stateText.setText(device.getErr_list().get(j) + "");
                        stateText.setBackgroundResource(R.drawable.btn_store_state_no);
                        stateImage.setImageResource(R.mipmap.restart_yichang);
                    }
                }
            } else if (device.getDevice_state() == 2) {
                stateText.setText(getResources().getString(R.string.buzaixuan));
                stateText.setBackgroundResource(R.drawable.btn_store_state_gary);
                stateImage.setImageResource(R.mipmap.restart_yichang);
            } else {
                stateText.setText(getResources().getString(R.string.guzhang));
                stateText.setBackgroundResource(R.drawable.btn_store_state_no);
                stateImage.setImageResource(R.mipmap.restart_yichang);
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_state:
                // Unbinding takes two confirmations: this dialog opens showUnBindDialog, and only
                // that dialog's positive button sends the request.
                new CommonDialog(this).builder()
                        .setTitle(getResources().getString(R.string.jiebangtishi))
                        .setMessage(getResources().getString(R.string.shifouquerenjiebang))
                        .setPositiveButton(getResources().getString(R.string.jiebang), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SettlementPlatformActivity.this.showUnBindDialog(SettlementPlatformActivity.this.device.getDevice_info());
                            }
                        }).setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.btn_restart://重启
                // The store id, device type and id are turned into strings by appending "" before
                // they go to the presenter.
                presenter.onRestart(device.getStore_id() + "", device.getDevice_type() + "", device.getId() + "");
                break;
        }

    }

    @Override
    public void setOnRestartListener(String result) {
        // A JSONException from parsing or from a missing "success" key is only printed, and no tip
        // is shown in that case.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject != null && jsonObject.getBoolean("success")) {
                new ErrorTip(layout, getResources().getString(R.string.chongqichenggong));
            } else {
                new ErrorTip(layout, getResources().getString(R.string.chongqishibai));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOpenListData(String result) {
        // Records are appended only when success is true and data is non-null; otherwise the list
        // stays unchanged and no message is shown.
        OpenDoorBean openDoorBean = GsonUtils.parseJsonWithGson(result, OpenDoorBean.class);
        if (openDoorBean.isSuccess() && openDoorBean.getData() != null) {
            openDoorList.addAll(openDoorBean.getData());
            // The whole accumulated list goes to the adapter before it is notified, not just the
            // newly added page.
            adapter.SetData(openDoorList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The loading callbacks below are left empty, so the calls made to them do not change the
     * screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMsg(String msg) {
        // Tips on this screen are shown on the layout view (R.id.rel) rather than the title bar.
        new ErrorTip(layout, msg);
    }

    /**
     * 弹出解绑门店的弹出框
     */
    public void showUnBindDialog(final String deviceInfo) {
        new CommonDialog(this).builder()
                .setTitle(getResources().getString(R.string.tishi))
                .setMessage(getResources().getString(R.string.shifoujiebang))
                .setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindDevice(deviceInfo);
                    }
                }).setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 解绑门店
     *
     * @param device
     */
    private void unbindDevice(String device) {
        // The parameter device, which is the device_info string, hides the field of the same name,
        // so the store id is read through this.device.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("device", device);
        params.put("storeid", this.device.getStore_id());
        OkGo.<String>get("https://api.shop.example/api/Market/Device/UnbindDevice").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 不记录查询参数，避免令牌写入日志
                    LogUtils.e("解绑门店： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        // On success the server's "msg" text is also shown through showErrorMsg,
                        // as a tip, and the screen stays open.
                        showErrorMsg(jsonObject.getString("msg"));
                    } else {
                        showErrorMsg(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    showErrorMsg("解绑失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    showErrorMsg(getResources().getString(R.string.net_error_info));
                } else {
                    showErrorMsg("解绑失败");
                }
            }
        });
    }
}
