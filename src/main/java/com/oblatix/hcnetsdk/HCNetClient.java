/*
 * Runs one device session at a time for a logged-in user through the device SDK: live preview,
 * voice talk or playback by time, all sharing the single playHandle field. Preview and playback
 * register the client in the static clientMap so SDK exception callbacks can find it. Data
 * callbacks forward each packet to the EZStreamCallback and keep a copy of the type-1 packet as a
 * header. startTransform builds a SystemTransform converter from that header, and later type-2
 * packets are fed into it under feedLock. stopTransform and release tear down the converter and
 * whichever session is active.
 */
package com.oblatix.hcnetsdk;

import com.oblatix.stream.DownloadCloudParam;
import com.oblatix.stream.EZStreamCallback;
import com.oblatix.stream.IClient;
import com.oblatix.stream.InitParam;
import com.oblatix.stream.LogUtil;
import com.oblatix.stream.SystemTransform;
import com.hik.CASClient.ST_DEV_INFO;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;
import com.hikvision.netsdk.VoiceDataCallBack;

import java.util.HashMap;
import java.util.Map;

public class HCNetClient implements IClient {
	HCNetStreamParam param = null;
	/**
	 * Keyed by userId + "-" + handle, e.g. user 5 with handle 12 gives "5-12";
	 * HCNetExceptionHandler looks clients up with the same key. Static, so all clients share it.
	 */
	static Map<String, HCNetClient> clientMap = new HashMap<String, HCNetClient>();
	EZStreamCallback callback = null;
	HCNetManager sdkManager = HCNetManager.getInstance();
	HCNetSDK hcNetSdk = sdkManager.getHCNetSDK();
	/**
	 * One handle for preview, voice talk and playback; -1 means idle, and starting any mode
	 * overwrites the handle of one still running.
	 */
	volatile int playHandle = -1;
	private volatile boolean playbackRunning = false;
	private Thread playbackThread = null;
	/**
	 * Replaced by each type-1 packet of preview or playback; startTransform returns false while it
	 * is null.
	 */
	byte[] realPlayHeader = null;

	/**
	 * Filled by internalOutputCallback from converter output of type 1.
	 */
	byte[] convertHeader = null;
	int convertHeaderLength = 0;
	private long convertHandle = 0;
	private NET_DVR_COMPRESSION_INFO_V30 playbackCompression = null;
	/**
	 * Cleared first in stopTransform so feedStreamData stops feeding before the converter is
	 * stopped.
	 */
	volatile boolean converting = false;
	/**
	 * internalOutputCallback notifies on this when the converter reports endFlag 1, waking a
	 * stopTransform that is waiting.
	 */
	Object convertLock = new Object();
	/**
	 * Held both while feeding and while releasing the converter, so inputData never runs on a
	 * handle being released.
	 */
	private final Object feedLock = new Object();

	@Override
	public int startPreview() {
		int ret = 0;
		RealPlayCallBack realPlayCallBack = new RealPlayCallBack() {
			@Override
			public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
				// With no callback the packet is dropped entirely, including the header copy and
				// the converter feed.
				if (callback == null) return;
				int type = -1;
				if (iDataType == 1) {
					realPlayHeader = new byte[iDataSize];
					System.arraycopy(pDataBuffer, 0, realPlayHeader, 0, iDataSize);
					type = 1;
				} else if (iDataType == 2) {
					type = 2;
					// Fed to the converter before the callback sees it; feedStreamData does
					// nothing and returns 3 when no conversion runs.
					feedStreamData(pDataBuffer, iDataSize);
				} else if (iDataType == 3) {
					type = 3;
				}

				if (type != -1) {
					callback.onDataCallBack(type, pDataBuffer, iDataSize);
				}
			}
		};

		NET_DVR_CLIENTINFO realPlayInfo = new NET_DVR_CLIENTINFO();
		realPlayInfo.lChannel = param.channel;
		if (param.streamType == 1) {
			realPlayInfo.lLinkMode = 0;
		} else {
			realPlayInfo.lLinkMode = 0x80000000;
		}
		playHandle = hcNetSdk.NET_DVR_RealPlay_V30(param.userId, realPlayInfo, realPlayCallBack, true);
		if (playHandle == -1) {
			int errorCode = hcNetSdk.NET_DVR_GetLastError();
			ret = sdkManager.mapErrorCode(errorCode);
		} else {
			// Registered only on success, so exception callbacks reach this client only for a live
			// handle.
			clientMap.put(param.userId + "-" + playHandle, this);
		}
		return ret;
	}

	@Override
	public int stopPreview() {
		// 3 means no preview was running; on a failed SDK stop the map entry is still removed and
		// the handle reset.
		int ret = 3;
		if (playHandle != -1) {
			if (hcNetSdk.NET_DVR_StopRealPlay(playHandle)) {
				ret = 0;
			} else {
				int errorCode = hcNetSdk.NET_DVR_GetLastError();
				ret = sdkManager.mapErrorCode(errorCode);
			}
			clientMap.remove(param.userId + "-" + playHandle);
			playHandle = -1;
		}
		return ret;
	}

	@Override
	public int setCallback(com.oblatix.stream.EZStreamCallback callback) {
		this.callback = callback;
		return 0;
	}

	@Override
	public int startVoiceTalk() {
		VoiceDataCallBack voiceDataCallBack = new VoiceDataCallBack() {
			@Override
			public void fVoiceDataCallBack(int voiceHandle, byte[] bytes, int dataSize, int audioFlag) {
				if (callback != null) callback.onDataCallBack(3, bytes, dataSize);
			}
		};

		// Voice talk is not put in clientMap, so SDK exceptions on this handle find no client and
		// are ignored.
		playHandle = hcNetSdk.NET_DVR_StartVoiceCom_MR_V30(param.userId, param.voiceChannel, voiceDataCallBack);
		if (playHandle == -1) {
			int errorCode = hcNetSdk.NET_DVR_GetLastError();
			return sdkManager.mapErrorCode(errorCode);
		}
		return 0;
	}

	@Override
	public String startVoiceTalkV2() {
		return null;
	}

	@Override
	public int stopVoiceTalk() {
		int ret = 3;
		if (playHandle != -1) {
			if (hcNetSdk.NET_DVR_StopVoiceCom(playHandle)) {
				ret = 0;
			} else {
				int errorCode = hcNetSdk.NET_DVR_GetLastError();
				ret = sdkManager.mapErrorCode(errorCode);
			}
			playHandle = -1;
		}
		return ret;
	}

	@Override
	public int inputVoiceTalkData(byte[] bytes, int size, int msTimeStamp) {
		if (playHandle == -1) return 3;
		if (!hcNetSdk.NET_DVR_VoiceComSendData(playHandle, bytes, size)) {
			int errorCode = hcNetSdk.NET_DVR_GetLastError();
			return sdkManager.mapErrorCode(errorCode);
		}
		return 0;
	}

	@Override
	public int startPlayback(String startTime, String stopTime, final String password) {
		int ret = 2;
		// Both times need at least 14 characters, the length of yyyyMMddHHmmss; parseTime strips T
		// and Z, so the yyyyMMddTHHmmssZ form also passes. Bad input returns 2.
		if (startTime == null || startTime.length() < 14) {
			return ret;
		}
		if (stopTime == null || stopTime.length() < 14) {
			return ret;
		}

		PlaybackCallBack playbackCallBack = new PlaybackCallBack() {
			@Override
			public void fPlayDataCallBack(int playbackHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
				if (callback == null) return;
				int type = -1;
				if (iDataType == 1) {
					realPlayHeader = new byte[iDataSize];
					System.arraycopy(pDataBuffer, 0, realPlayHeader, 0, iDataSize);
					type = 1;
				} else if (iDataType == 2) {
					type = 2;
					feedStreamData(pDataBuffer, iDataSize);
				} else if (iDataType == 3) {
					type = 3;
				}

				if (type != -1) {
					callback.onDataCallBack(type, pDataBuffer, iDataSize);
				}
			}
		};

		NET_DVR_TIME startDvrTime = new NET_DVR_TIME();
		NET_DVR_TIME stopDvrTime = new NET_DVR_TIME();
		if (!HCNetManager.getInstance().parseTime(startTime, startDvrTime)) return ret;
		if (!HCNetManager.getInstance().parseTime(stopTime, stopDvrTime)) return ret;

		playHandle = hcNetSdk.NET_DVR_PlayBackByTime(param.userId, param.channel, startDvrTime, stopDvrTime);
		if (playHandle == -1) {
			int errorCode = hcNetSdk.NET_DVR_GetLastError();
			ret = sdkManager.mapErrorCode(errorCode);
			hcNetSdk.NET_DVR_SetPlayDataCallBack(playHandle, null);
			return ret;
		}

		// On failure the opened playback is stopped and the handle reset.
		if (!hcNetSdk.NET_DVR_SetPlayDataCallBack(playHandle, playbackCallBack)) {
			int errorCode = hcNetSdk.NET_DVR_GetLastError();
			ret = sdkManager.mapErrorCode(errorCode);
			hcNetSdk.NET_DVR_StopPlayBack(playHandle);
			playHandle = -1;
			return ret;
		}

		ret = 0;
		// do/while(false) lets each failure break to the single return with ret already set.
		do {
			// Compression info given through setPlaybackConvert is applied before playback starts;
			// when it is null this step is skipped.
			if (playbackCompression != null) {
				// Set the conversion info for the playback stream
				if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V50(playHandle,
						33, playbackCompression, null)) {
					int errorCode = hcNetSdk.NET_DVR_GetLastError();
					ret = sdkManager.mapErrorCode(errorCode);
					HCNetSDK.getInstance().NET_DVR_StopPlayBack(playHandle);
					playHandle = -1;
					break;
				}
			}

			if (!hcNetSdk.NET_DVR_PlayBackControl_V40(playHandle, HCNetSDK.NET_DVR_PLAYSTART, null, 0, null)) {
				int errorCode = hcNetSdk.NET_DVR_GetLastError();
				ret = sdkManager.mapErrorCode(errorCode);
				hcNetSdk.NET_DVR_SetPlayDataCallBack(playHandle, null);
				hcNetSdk.NET_DVR_StopPlayBack(playHandle);
				playHandle = -1;
				break;
			}

			// Registered only after playback has started, under the same key form as preview.
			clientMap.put(param.userId + "-" + playHandle, this);
			playbackRunning = true;

			// A poll thread still alive is reused; it reads the playHandle field on each pass, so
			// it follows the new handle.
			if (playbackThread != null && playbackThread.isAlive()) break;

			// Polls the playback position and reports the end of playback
			playbackThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Ends when the handle goes to -1, stopPlayback clears playbackRunning, the
					// thread is interrupted, or position 100 is reached with a callback set, which
					// is reported once as data type 100 with null data.
					while (playHandle > -1 && playbackRunning) {
						int nPos = hcNetSdk.NET_DVR_GetPlayBackPos(playHandle);
						if (nPos == 100 && callback != null) {
							callback.onDataCallBack(100, null, 0);
							break;
						} else {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				}
			});
			playbackThread.start();
		} while (false);

		return ret;
	}

	@Override
	public int stopPlayback() {
		int ret = 0;
		if (playHandle == -1) return 3;
		// Cleared before stopping so the poll thread exits on its next pass.
		playbackRunning = false;
		if (!hcNetSdk.NET_DVR_StopPlayBack(playHandle)) {
			int errorCode = hcNetSdk.NET_DVR_GetLastError();
			ret = sdkManager.mapErrorCode(errorCode);
		}
		clientMap.remove(param.userId + "-" + playHandle);
		playHandle = -1;
		return ret;
	}

	@Override
	public int setPlaybackRate(int nRate) {
		return 0;
	}

	@Override
	public void release() {
		// The converter is torn down first; the session to stop is then chosen by state: playback
		// if playbackRunning, preview if clientMap maps this client's key to it, otherwise voice
		// talk.
		stopTransform();
		if (playHandle != -1) {
			if (playbackRunning) {
				stopPlayback();
			} else if (clientMap.get(param.userId + "-" + playHandle) == this) {
				stopPreview();
			} else {
				stopVoiceTalk();
			}
		}
	}

	@Override
	public int startDownloadFromCloud(DownloadCloudParam downloadParam) {
		return 3;
	}

	@Override
	public int stopDownloadFromCloud() {
		return 3;
	}

	@Override
	public int getClientType() {
		return -1;
	}

	@Override
	public ST_DEV_INFO getDevInfo(boolean supportTalk) {
		return null;
	}

	@Override
	public int updateParam(InitParam param) {
		return 3;
	}

	@Override
	public void setPlayPort(int playPort) {

	}

	@Override
	public boolean startTransform(int outputStreamType, byte[] transPassword, SystemTransform.OutputDataCB cb) {
		// A preview or playback must have delivered a type-1 packet first.
		if (realPlayHeader == null) return false;
		// One converter per client: a running one is stopped and released before a new one is
		// built.
		if (convertHandle != 0) stopTransform();

		byte[] hcHeader = SystemTransform.getHeaderForRecording(realPlayHeader, outputStreamType);
		convertHandle = SystemTransform.create(hcHeader, hcHeader.length, outputStreamType, internalOutputCallback);
		if (0 == convertHandle) return false;
		do {
			if (transPassword != null) {
				// Key length is given in bits, e.g. a 16-byte password gives 128; a nonzero result
				// breaks out to release the converter.
				if (0 != SystemTransform.setEncryptKey(convertHandle, 1, transPassword, transPassword.length * 8)) break;
			}

			if (0 != SystemTransform.start(convertHandle)) {
				if (0 != SystemTransform.release(convertHandle)) {
					LogUtil.d("EZHCNetClient", "StreamConvert Release fail");
				}
				convertHandle = 0;
				LogUtil.d("EZHCNetClient", "mStreamConvert.Start fail");
				return false;
			}
			// Set only once start succeeds; converting then lets feedStreamData pass data in.
			this.outputCallback = cb;
			converting = true;
			return true;
		} while (false);

		if (0 != SystemTransform.release(convertHandle)) {
			LogUtil.d("EZHCNetClient", "StreamConvert Release fail");
		}
		convertHandle = 0;
		return false;
	}

	@Override
	public void stopTransform() {
		// Cleared first so feedStreamData returns 3 instead of feeding a converter being stopped.
		converting = false;
		if (convertHandle != 0) {
			if (0 != SystemTransform.stop(convertHandle)) {
				LogUtil.d("EZHCNetClient", "StreamConvert Stop fail,wati 500ms");
				// On a failed stop, waits up to 500 ms for internalOutputCallback to report
				// endFlag 1 before releasing.
				synchronized (convertLock) {
					try {
						convertLock.wait(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Taking feedLock waits out any inputData call already in progress.
			synchronized (feedLock) {
				if (0 != SystemTransform.release(convertHandle)) {
					LogUtil.d("EZHCNetClient", "StreamConvert Release fail");
				}
				convertHandle = 0;
			}
		}
		outputCallback = null;
	}

	@Override
	public String getPlayInfo() {
		return null;
	}

	@Override
	public void setDataCallback2Java(boolean accept) {

	}

	/**
	 * Field initializers, including HCNetManager.getInstance(), run before this null check.
	 */
	public HCNetClient(HCNetStreamParam param) {
		this.param = param;
		if (this.param == null) throw new RuntimeException("EZHCNetStreamParam cannot be null");
	}

	private int feedStreamData(byte[] data, int size) {
		synchronized (feedLock) {
			// Returns 3 when no converter is running, otherwise the result of
			// SystemTransform.inputData.
			return convertHandle != 0 && converting ? SystemTransform.inputData(convertHandle, 0, data, size) : 3;
		}
	}

	SystemTransform.OutputDataCB outputCallback = null;
	SystemTransform.OutputDataCB internalOutputCallback = new SystemTransform.OutputDataCB() {
		@Override
		public void onOutputData(byte[] data, int size, int type, int endFlag) {
			// Type-1 output is kept as convertHeader before being forwarded.
			if (type == 1) {
				convertHeader = new byte[size];
				System.arraycopy(data, 0, convertHeader, 0, size);
				convertHeaderLength = size;
			}

			if (outputCallback != null) outputCallback.onOutputData(data, size, type, endFlag);

			// Wake a waiting stopTransform
			if (endFlag == 1) {
				// Wakes at most one stopTransform waiting on convertLock; with no waiter the
				// notify has no effect.
				synchronized (convertLock) {
					convertLock.notify();
				}
			}
		}
	};

	@Override
	public void setPlaybackConvert(NET_DVR_COMPRESSION_INFO_V30 compressionIf) {
		// Read by the next startPlayback; a playback already running is unaffected.
		playbackCompression = compressionIf;
	}
}
