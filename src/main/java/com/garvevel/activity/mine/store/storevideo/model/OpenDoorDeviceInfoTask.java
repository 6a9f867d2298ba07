/*
 * Looks up an EZ device by serial on a background thread and delivers the result to
 * StoreOpenDoorActivity on the UI thread. Device info goes to getCameraVideoSueecss, and a
 * recorded error code goes to onError. No callback fires when the activity is finishing or the
 * serial is empty.
 */
package com.garvevel.activity.mine.store.storevideo.model;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.StoreOpenDoorActivity;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;

/**
 * Description： 查询萤石设备信息并回调开门页
 */

public class OpenDoorDeviceInfoTask extends AsyncTask<String, Void, EZDeviceInfo> {
	
	Context context;
	Activity activity;
	/**
	 * Stays 0 unless the network check or the SDK call fails; handleDeviceInfo reports it only
	 * when it is non-zero.
	 */
	private int errorCode = 0;

	/**
	 * The context must be a StoreOpenDoorActivity; any other type fails the cast here.
	 */
	public OpenDoorDeviceInfoTask(Context context){
		this.context = context;
		this.activity = (StoreOpenDoorActivity) context;
	}
	
	@Override
	protected EZDeviceInfo doInBackground(String... params) {
		return queryDeviceInfo(params);
	}
	
	@Override
	protected void onPostExecute(EZDeviceInfo result) {
		handleDeviceInfo(result);
	}
	
	/***
	 * 查询设备信息
	 */
	protected EZDeviceInfo queryDeviceInfo(String... params) {
		
		if(((StoreOpenDoorActivity)context).isFinishing()){
			return null;
		}
		
		if (!ConnectionDetector.isNetworkAvailable(context)) {
			errorCode = 120006;// 网络不可用
			return null;
		}
		
		EZDeviceInfo result = null;
		try {
			String deviceSerial = params[0];
			if (TextUtils.isEmpty(deviceSerial)) {
				return null;
			}
			result = MyApplication.getEZOpenSDK().getDeviceInfo(deviceSerial);
			
		} catch (BaseException e) {
			// The SDK exception carries an ErrorInfo whose code is kept for onError, and result
			// stays null.
			ErrorInfo errorInfo = (ErrorInfo) e.getObject();
			errorCode = errorInfo.errorCode;
		}
		return result;
	}
	
	/***
	 * 处理返回信息
	 */
	protected void handleDeviceInfo(EZDeviceInfo result) {
		super.onPostExecute(result);
		if(((StoreOpenDoorActivity)context).isFinishing()){
			return ;
		}
		
		if (result != null) {
			((StoreOpenDoorActivity)context).getCameraVideoSueecss(result);
		}
		// errorCode is set only on paths that return null, so a non-null result and a non-zero
		// errorCode never occur together, and at most one callback runs.
		if (errorCode != 0) {
			((StoreOpenDoorActivity)context).onError(errorCode);
		}
	}

}
