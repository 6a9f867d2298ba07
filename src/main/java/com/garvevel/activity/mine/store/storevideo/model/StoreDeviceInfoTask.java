/*
 * Looks up an EZ device by serial on a background thread and hands the outcome to
 * StoreDetailsActivity on the UI thread. Device info goes to getCameraSueecss, and a recorded
 * error code goes to onError. Nothing is delivered when the activity is finishing or the serial is
 * empty.
 */
package com.garvevel.activity.mine.store.storevideo.model;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.StoreDetailsActivity;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;

/**
 * Description： 查询萤石设备信息并回调店铺详情页
 */

public class StoreDeviceInfoTask extends AsyncTask<String, Void, EZDeviceInfo> {
	
	Context context;
	Activity activity;
	/**
	 * Remains 0 unless the network check or the SDK lookup fails; it is reported only when
	 * non-zero.
	 */
	private int errorCode = 0;

	/**
	 * The context must be a StoreDetailsActivity; any other type fails the cast here.
	 */
	public StoreDeviceInfoTask(Context context){
		this.context = context;
		this.activity = (StoreDetailsActivity) context;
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
		
		if(((StoreDetailsActivity)context).isFinishing()){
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
			// The ErrorInfo carried by the SDK exception supplies the code passed to onError, and
			// result remains null.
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
		if(((StoreDetailsActivity)context).isFinishing()){
			return ;
		}
		
		if (result != null) {
			((StoreDetailsActivity)context).getCameraSueecss(result);
		}
		// errorCode is set only where null is returned, so a non-null result and a non-zero code
		// never occur together, and at most one activity callback runs.
		if (errorCode != 0) {
			((StoreDetailsActivity)context).onError(errorCode);
		}
	}

}
