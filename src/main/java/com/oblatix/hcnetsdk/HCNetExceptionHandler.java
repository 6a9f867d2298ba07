/*
 * Routes SDK exception callbacks to the HCNetClient stored in clientMap under "userId-handle". For
 * EXCEPTION_PREVIEW or type 32784 it sends message 7 with the mapped last error; other types are
 * only logged, and handles without a client are ignored.
 */
package com.oblatix.hcnetsdk;

import com.oblatix.stream.LogUtil;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;

public class HCNetExceptionHandler implements ExceptionCallBack {

	static HCNetExceptionHandler instance = null;

	/**
	 * Created lazily on first call.
	 */
	public static HCNetExceptionHandler getInstance() {
		if (instance == null) instance = new HCNetExceptionHandler();
		return instance;
	}

	@Override
	public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
		final HCNetClient client = HCNetClient.clientMap.get(iUserID + "-" + iHandle);
		if(client == null){
			return;
		}
		switch (iType) {
		case HCNetSDK.EXCEPTION_PREVIEW:
		case 32784:
			int errorCode = client.sdkManager.mapErrorCode(client.hcNetSdk.NET_DVR_GetLastError());
			client.callback.onMessageCallBack(7, errorCode);
		    break;
		default:
			LogUtil.d("EZHCNetExceptionMsg", "recv netsdk exception. type result");
			break;
		}
	}
}
