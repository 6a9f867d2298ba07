/*
 * Shows one camera's name and lets the user rename or delete it. Renaming starts the rename screen
 * with request code 0, then copies the returned name into the view and into the camera bean.
 * Deleting asks for confirmation and then deletes the device through the video SDK on a background
 * task. Only if that succeeds is the device unbound from the store over HTTP. The loading dialog
 * opened before the SDK call is closed on SDK failure or in the unbind response callbacks. A
 * rename result and a successful unbind both set RESULT_OK for the caller.
 */
package com.garvevel.activity.mine.store.storevideo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;

import org.json.JSONObject;

public class EZDeviceSettingActivity extends BaseActivity implements OnClickListener {
	
	private TextView	deviceNameView;
	private TextView 	deleteView;
	LoadingDialog loadingDialog;
	TitleBarView titleBar;

	/**
	 * The SDK's device record, read from the "Bundle" extra; its serial identifies the device both
	 * for the SDK delete and for the unbind request.
	 */
	private EZDeviceInfo deviceInfo = null;
	/**
	 * Store-side record of the camera; it supplies the displayed name and the store id for
	 * unbinding, and it is updated in place after a rename.
	 */
	DeviceBean.DataBean camera;
	LinearLayout deviceInfoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ezdevice_setting);
		initData();
		initView();
	}

	private void initData(){
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		deviceInfo = bundle.getParcelable("com.videogo.EXTRA_DEVICE_INFO");
		camera = (DeviceBean.DataBean) bundle.getSerializable("camera");
		// finish only schedules the activity to close, so onCreate still goes on to initView after
		// this toast.
		if (deviceInfo == null){
			ToastUtils.showToastWithContext(this,"设备未添加或已删除");
			finish();
		}
	}

	private void initView(){
		titleBar = (TitleBarView) this.findViewById(R.id.tbtitle);
		deviceNameView = (TextView) this.findViewById(R.id.device_name);
			deleteView = (TextView) this.findViewById(R.id.tv_delete);
		deviceInfoLayout = (LinearLayout) this.findViewById(R.id.device_info_layout);
		deviceInfoLayout.setOnClickListener(this);
		deleteView.setOnClickListener(this);

		if (camera != null){
			// A null or empty name is shown as an empty string.
			deviceNameView.setText(TextUtils.isEmpty(camera.getDevice_name())?"":camera.getDevice_name());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_info_layout:
			openRenameActivity();
			break;
		case R.id.tv_delete:
			new CommonDialog(this).builder().setTitle("提示")
					.setMessage("是否删除本设备?")
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both records are needed later, the serial for the SDK delete and the
							// store id for unbinding, so the task is not started without them.
							if (camera == null || deviceInfo == null)
								return;
							new DeleteDeviceTask().execute();
						}
					})
					.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		default:
			break;
		}
	}

	private class DeleteDeviceTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Written by the background delete and read in onPostExecute; it stays 0 when the delete
		 * succeeds.
		 */
		private int errorCode = 0;

		@Override
		protected Boolean doInBackground(Void... voids) {
			return deleteDevice(voids);
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			handleDeleteResult(aBoolean);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		protected Boolean deleteDevice(Void... paramArgs) {
					// 120006 is set locally, not returned by a server; handleDeleteResult maps it
					// to the check-your-network message.
					if (!ConnectionDetector.isNetworkAvailable(EZDeviceSettingActivity.this)) {
						errorCode = 120006;
						return false;
					}
					try {
						MyApplication.getEZOpenSDK().deleteDevice(deviceInfo.getDeviceSerial());
					} catch (BaseException e) {
						// The SDK exception carries an ErrorInfo whose code picks the message in
						// handleDeleteResult.
						errorCode = ((ErrorInfo) e.getObject()).errorCode;
						return false;
					}
			return true;
		}

		protected void handleDeleteResult(Boolean deleted) {
			super.onPostExecute(deleted);

			// On success the loading dialog stays up, and unbindDevice closes it when its request
			// finishes.
			if (deleted) {
				showErrorMsg("删除成功");
				unbindDevice();
				return;
			} else {
				hideLoading();
				switch (errorCode) {
				// These two codes are handed to YsTokenHelper.handleSessionException instead of
				// showing a message.
				case 110002:
				case 120004:
					YsTokenHelper.handleSessionException(EZDeviceSettingActivity.this);
					return;
				case 120006:
					showErrorMsg("删除失败，请检查您的网络");
					return;
				case 120010:
					showErrorMsg("验证码错误，请核对");
					break;
				}
				showErrorMsg("删除失败");
			}
		}
	}

	/**
	 * Request code 0 is the one onActivityResult checks before applying the new name.
	 */
	private void openRenameActivity() {
		Intent intent = new Intent(this, UpDataCameraNameActivity.class);
		intent.putExtra("camera", camera);
		startActivityForResult(intent, 0);
	}

	/**
	 * 解除摄像头与商店的绑定关系
	 */
	private void unbindDevice() {
		if (camera == null || deviceInfo == null) return;
		HttpParams params = new HttpParams();
		params.put("userid", PreferenceStore.getInstance().getUserId());
		params.put("token", PreferenceStore.getInstance().getToken());
		params.put("brandid", PreferenceStore.getInstance().getBrandId());
		params.put("device", deviceInfo.getDeviceSerial());
		params.put("storeid", camera.getStore_id());
		// The unbind request carries the user id, token and brand id from PreferenceStore, plus
		// the device serial and the camera's store id.
		OkGo.<String>post("https://api.store.example/api/Market/Device/UnbindDevice")
				.params(params)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(com.lzy.okgo.model.Response<String> response) {
						try {
							LogUtils.e("删除摄像头： " + response.getUrl());
							// The reply must be a JSON object with a boolean "success". A missing
							// key or an unparsable body throws and is reported like a refusal, and
							// the finally block closes the dialog in every case.
							boolean success = new JSONObject(response.body()).getBoolean("success");
							if (success) {
								setResult(RESULT_OK,null);
								finish();
							} else {
								showToast("删除失败");
							}
						} catch (Exception e) {
							showToast("删除失败");
						}finally {
							hideLoading();
						}
					}

					@Override
					public void onError(com.lzy.okgo.model.Response<String> response) {
						super.onError(response);
						// With no network at all the app's network error text is shown; any other
						// transport error gets the generic failure toast.
						if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
							showToast(getResources().getString(R.string.net_error_info));
						} else {
							showToast("删除失败");
						}
						hideLoading();
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Any returned data is applied whatever the result code, and RESULT_OK tells this
			// screen's caller that the name changed even if the device is never deleted.
			if(data!= null){
				String deviceName = data.getExtras().getString("deviceName");
				deviceNameView.setText(deviceName);
				camera.setDevice_name(deviceName);
				setResult(RESULT_OK, null);
			}
			break;
		}

	}




	@Override
	public void showLoading() {
		// A new dialog is built on each call, and hideLoading dismisses only the most recent one.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}
	@Override
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	public void showErrorMsg(String msg){
		// Tips are attached to the title bar view.
		new ErrorTip(titleBar,msg);
	}
}
