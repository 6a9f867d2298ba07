/*
 * Wraps process-wide setup of the device SDK and its SADP discovery library, and offers discovery,
 * login, logout and recording search on top of them. getInstance must succeed first: it fills the
 * static hcNetSdk and sadp that the other methods read, and release clears them. Device strings
 * arrive as zero-terminated byte arrays and are read with bytesToString. Times travel as
 * yyyyMMddTHHmmssZ strings, written by formatTime and read back by parseTime. SDK error codes pass
 * through mapErrorCode before callers see them.
 */
package com.oblatix.hcnetsdk;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.Sadp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HCNetManager {
	static HCNetSDK hcNetSdk;
	static Sadp sadp = null;
	static HCNetManager instance = null;

	private HCNetManager() {
	}

	/**
	 * Each byte becomes one char up to the first zero byte, e.g. {'A','B',0,'C'} gives "AB"; null
	 * input gives null.
	 */
	String bytesToString(byte[] bytes) {
		if (bytes != null) {
			StringBuilder dest = new StringBuilder();
			for (byte temp : bytes)
				if (temp == 0x00) break;
				else dest.append((char) temp);
			return dest.toString();
		}
		return null;
	}

	/**
	 * 0 stays 0; any other code is offset by 50000, e.g. 7 becomes 50007.
	 */
	int mapErrorCode(int code) {
		if (code == 0) return 0;
		return code + 50000;
	}

	/**
	 * Each call fetches both SDK singletons again, reruns NET_DVR_Init, registers the exception
	 * handler again and creates a new HCNetManager; every HCNetClient calls this when it is
	 * created. Returns null when either library is unavailable, clearing SADP if only the SDK is
	 * missing.
	 */
	public static HCNetManager getInstance() {

		sadp = Sadp.getInstance();
		boolean sadpRet = sadp != null;
		if (sadpRet) {
			hcNetSdk = HCNetSDK.getInstance();
			if (hcNetSdk == null) {
				sadp.SADP_Clearup();
				sadp = null;
				sadpRet = false;
			}
		}
		if (sadpRet) {
			hcNetSdk.NET_DVR_Init();
			hcNetSdk.NET_DVR_SetExceptionCallBack(HCNetExceptionHandler.getInstance());
			hcNetSdk.NET_DVR_SetConnectTime(5000);
			instance = new HCNetManager();
		}
		return sadpRet ? instance : null;
	}

	/**
	 * Afterwards hcNetSdk and sadp are null, so the SADP, login, logout and search methods return
	 * false, -1 or an empty list until getInstance runs again.
	 */
	public void release() {
		sadp.SADP_Clearup();
		sadp = null;
		hcNetSdk.NET_DVR_Cleanup();
		hcNetSdk = null;
	}

	public static class SadpDeviceInfo {
		public String serialNumber;
		public int port;
		public String ipv4Address;
		public String ipv6Address;
		public String deviceDesc;
		public short digitalChannelNum;
	};

	public interface DeviceFindListener {
		void onDeviceFound(SadpDeviceInfo deviceInfo);
	};

	/**
	 * Each found device is converted to SadpDeviceInfo and passed to the listener from the
	 * discovery callback. Returns false without starting when SADP is cleared or the listener is
	 * null.
	 */
	public boolean startSadp(final DeviceFindListener deviceFindListener) {
		if (sadp == null || deviceFindListener == null) return false;

		DeviceFindCallBack findCallBack = new DeviceFindCallBack() {
			@Override
			public void fDeviceFindCallBack(SADP_DEVICE_INFO pDeviceInfo) {
				SadpDeviceInfo info = new SadpDeviceInfo();
				info.serialNumber = bytesToString(pDeviceInfo.szSerialNO);
				info.ipv4Address = bytesToString(pDeviceInfo.szIPv4Address);
				info.ipv6Address = bytesToString(pDeviceInfo.szIPv6Address);
				info.ipv6Address = bytesToString(pDeviceInfo.szIPv6Address);
				info.deviceDesc = bytesToString(pDeviceInfo.szDevDesc);
				info.digitalChannelNum = pDeviceInfo.wDigitalChannelNum;
				info.port = pDeviceInfo.dwPort;

				deviceFindListener.onDeviceFound(info);
			}
		};
		return sadp.SADP_Start_V30(findCallBack);
	};

	public boolean stopSadp() {
		return sadp == null ? false : sadp.SADP_Stop();
	}

	public static class LoginResult {
		public int errorCode = 0;
		public int alarmInPortNum;
		public int alarmOutPortNum;
		public int diskNum;
		public int dvrType;
		public int chanNum;
		public int startChan;
		public int audioChanNum;
		public int ipChanNum;
		public int zeroChanNum;
		public int dvrTypeCopy;
		public int startDChan;
		public int startDTalkChan;
		public int highDChanNum;
	};

	/**
	 * Bad arguments return -1 without touching result. Otherwise returns the SDK user id, which is
	 * -1 on a failed login. result.errorCode is written on every login attempt, the device fields
	 * only on success.
	 */
	public int lonIn(String ip, int port, String username, String password, LoginResult result) {
		if (hcNetSdk == null || ip == null || port < 1 || result == null) return -1;

		NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
		int userId = hcNetSdk.NET_DVR_Login_V30(ip, port, username, password, deviceInfo);
		int errorCode = userId == -1 ? hcNetSdk.NET_DVR_GetLastError() : 0;
		result.errorCode = mapErrorCode(errorCode);
		if (errorCode == 0) {
			result.alarmInPortNum = deviceInfo.byAlarmInPortNum;
			result.alarmOutPortNum = deviceInfo.byAlarmOutPortNum;
			result.diskNum = deviceInfo.byDiskNum;
			result.dvrType = deviceInfo.byDVRType;
			result.chanNum = deviceInfo.byChanNum;
			result.startChan = deviceInfo.byStartChan;
			result.audioChanNum = deviceInfo.byAudioChanNum;
			result.ipChanNum = deviceInfo.byIPChanNum;
			result.zeroChanNum = deviceInfo.byZeroChanNum;
			result.dvrTypeCopy = deviceInfo.byDVRType;
			result.startDChan = deviceInfo.byStartDChan;
			result.startDTalkChan = deviceInfo.byStartDTalkChan;
			result.highDChanNum = deviceInfo.byHighDChanNum;
		}

		return userId;
	}

	public boolean logout(int userId) {
		return (hcNetSdk == null || userId == -1) ? false : hcNetSdk.NET_DVR_Logout_V30(userId);
	}

	public static class RecordingFile {
		public String fileName;
		public String startTime;
		public String stopTime;
		public int fileSize;
	};

	/**
	 * Zero-padded, so a four-digit year gives 16 characters in the form that parseTime and
	 * startPlayback accept.
	 */
	String formatTime(NET_DVR_TIME t) {
		return t == null ? null : String.format("%04d%02d%02dT%02d%02d%02dZ", t.dwYear, t.dwMonth, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
	}

	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * T and Z are removed, then yyyyMMddHHmmss is parsed in the default time zone and read back
	 * through a Calendar in the same zone, so the fields come out as written. Calendar months
	 * start at 0, hence the +1. On a parse failure time is left unchanged and false is returned.
	 */
	boolean parseTime(String sTime, NET_DVR_TIME time) {
		if (sTime == null || time == null) return false;

		sTime = sTime.replace("T", "").replace("Z", "");

		try {
			Date date = dateFormat.parse(sTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			time.dwYear = calendar.get(Calendar.YEAR);
			time.dwMonth = calendar.get(Calendar.MONTH) + 1;
			time.dwDay = calendar.get(Calendar.DATE);
			time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
			time.dwMinute = calendar.get(Calendar.MINUTE);
			time.dwSecond = calendar.get(Calendar.SECOND);
			return true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public List<RecordingFile> getRecordingFilelist(int userId, int chanNo, String startTime, String stopTime) {
		List<RecordingFile> list = new ArrayList<RecordingFile>();
		if (hcNetSdk == null || userId == -1) return list;

		NET_DVR_FILECOND findCond = new NET_DVR_FILECOND();
		findCond.lChannel = chanNo;
		// An unparsable time leaves that struct as new NET_DVR_TIME() set it, since the parseTime
		// results are not checked.
		findCond.dwFileType = 0xff;
		findCond.dwIsLocked = 0xff;
		parseTime(startTime, findCond.struStartTime);
		parseTime(stopTime, findCond.struStopTime);

		// The list returned is never null; it stays empty when the search cannot be opened.
		int findFileHandle = hcNetSdk.NET_DVR_FindFile_V30(userId, findCond);
		if (findFileHandle == -1) return list;
		// Each pass asks for one more file: a found file is appended, a search still running is
		// polled again, and any other state ends the loop.
		do {
			NET_DVR_FINDDATA_V30 findData = new NET_DVR_FINDDATA_V30();
			int state = hcNetSdk.NET_DVR_FindNextFile_V30(findFileHandle, findData);
			if (state == HCNetSDK.NET_DVR_FILE_SUCCESS) {
				RecordingFile rf = new RecordingFile();
				rf.fileName = bytesToString(findData.sFileName);
				rf.fileSize = findData.dwFileSize;
				rf.startTime = formatTime(findData.struStartTime);
				rf.stopTime = formatTime(findData.struStopTime);
				list.add(rf);
			} else if (state == HCNetSDK.NET_DVR_ISFINDING) {
				// Search still in progress
				try {
					// Polls every 500 ms with no overall timeout, blocking the calling thread
					// until the search ends or the thread is interrupted.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			} else {
				if (state == -1) {
					hcNetSdk.NET_DVR_GetLastError();
				}
				break;
			}
		} while (true);
		// Reached on every exit from the loop, including an interrupt.
		hcNetSdk.NET_DVR_FindClose_V30(findFileHandle);
		return list;
	}

	public HCNetSDK getHCNetSDK() {
		return hcNetSdk;
	}
}
