/*
 * Lets the user rename a device. It reads either a DeviceBean.DataBean from the "camera" extra or
 * an EZCameraInfo from the "cameraInfo" extra, pre-fills the edit box, and sends the trimmed name
 * through DeviceRenamePresenter when the user taps submit or presses the keyboard's done key. With
 * only camera info present, the presenter's EZ camera rename is used; otherwise the backend rename
 * is requested and a background thread also renames the device through EZOpenSDK. Results come
 * back through the DeviceRenameView methods. On success it posts a "refresh" TagHolder and returns
 * the new name as the activity result.
 */
package com.garvevel.activity.mine.store.storevideo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.activity.mine.store.storevideo.presenter.DeviceRenamePresenter;
import com.garvevel.activity.mine.store.storevideo.view.DeviceRenameView;
import com.garvevel.activity.store.event.TagHolder;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.ConnectionDetector;

import org.greenrobot.eventbus.EventBus;

/**
 * Description： 修改设备名称 包括萤石设备
 */

public class UpDataCameraNameActivity extends BaseActivity implements View.OnClickListener, DeviceRenameView {
    TitleBarView titleBar;
    EditText deviceNameEdit;
    Button submitButton;
    /**
     * Filled from the "camera" extra; when non-null, submit goes through the backend rename using
     * its id.
     */
    DeviceBean.DataBean deviceBean;
    /**
     * Filled from the "cameraInfo" extra; it drives the rename alone only when deviceBean is null.
     */
    EZCameraInfo cameraInfo;
    DeviceRenamePresenter presenter;
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_up_data_camera_name);
        // initData must run before initView, because initView fills the edit box from the beans
        // initData loads.
        initData();
        initView();
    }
    private void initData(){
        deviceBean = (DeviceBean.DataBean) getIntent().getSerializableExtra("camera");
        cameraInfo=getIntent().getParcelableExtra("cameraInfo");
        // The presenter receives this activity as its DeviceRenameView, so outcomes return through
        // upDataDeviceNameSuccess and upDataDeviceNameFail.
        presenter=new DeviceRenamePresenter(this);
    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        deviceNameEdit = (EditText) findViewById(R.id.et_device_name);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        deviceNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitName();
                }
                // Returning false lets the default done handling continue after submitName has
                // started the request.
                return false;
            }
        });
        if (deviceBean!=null) {
            deviceNameEdit.setText("" + deviceBean.getDevice_name());
            // Puts the cursor at the trimmed length, so for "Cam 1" it sits at index 5, after the
            // last character.
            deviceNameEdit.setSelection(deviceNameEdit.getText().toString().trim().length());
            deviceNameEdit.setFocusable(true);
            deviceNameEdit.requestFocus();
        }
        // If both extras are present, this block runs second and the camera name replaces the
        // device name.
        if (cameraInfo!=null) {
            deviceNameEdit.setText("" + cameraInfo.getCameraName());
            deviceNameEdit.setSelection(deviceNameEdit.getText().toString().trim().length());
            deviceNameEdit.setFocusable(true);
            deviceNameEdit.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.btn_submit:
               submitName();
               break;
       }
    }

    private void submitName(){

        // A name made only of spaces trims to empty and is rejected here, before any request
        // starts.
        if (TextUtils.isEmpty(deviceNameEdit.getText().toString().trim())){
                showErrorMsg("请输入设备名称");
            return;
        }
        // The EZ camera path is taken only when no device bean was passed; every other case goes
        // to the backend rename.
        if (deviceBean==null&& cameraInfo!=null) {
            //萤石设备修改名称
            presenter.upDataCameraName(cameraInfo.getDeviceSerial(), deviceNameEdit.getText().toString().trim(),cameraInfo.getCameraNo());
        }else {
            // The backend rename and the SDK rename run independently; only the presenter's
            // callback decides what the screen shows.
            presenter.upDataDeviceName(deviceNameEdit.getText().toString().trim(), deviceBean.getId());
            //萤石设备修改名称
            renameDeviceInBackground();

        }

    }

    @Override
    public void upDataDeviceNameSuccess() {
        hideLoading();
        showToast("修改成功");
        // Posts the refresh tag so that TagHolder subscribers on the default EventBus can reload.
        EventBus.getDefault().post(new TagHolder("refresh"));
        Intent intent = new Intent();
        // The name is read from the edit box again at callback time, so it is the text present
        // when the request finished.
        intent.putExtra("deviceName", deviceNameEdit.getText().toString().trim());
        if (cameraInfo!=null){
            // The camera number is added only when camera info was passed in.
            intent.putExtra("CameraNo",cameraInfo.getCameraNo());
        }
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void upDataDeviceNameFail(String msg) {

        // The msg argument is not displayed; the user always sees the same fixed failure text.
        showErrorMsg("修改失败");

    }

    /**
     * 萤石设备修改名称
     */
    private void renameDeviceInBackground() {
        // With no network the SDK call is skipped, but the backend request started just before
        // still runs.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showErrorMsg("无网络");
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The SDK call runs on this new thread rather than the UI thread, and
                    // device_info is passed as the device identifier; a BaseException is only
                    // printed, and the screen is not told.
                    MyApplication.getEZOpenSDK().setDeviceName(deviceBean.getDevice_info(), deviceNameEdit.getText().toString().trim());
                  } catch (BaseException e) {
                    e.printStackTrace();
                 }
            }
        };
        thread.start();
    }
    @Override
    public void showLoading() {
        // A new dialog is created on each call, and hideLoading dismisses only the one held most
        // recently.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // Errors appear as an ErrorTip anchored to the title bar.
        new ErrorTip(titleBar,msg);
    }

}
