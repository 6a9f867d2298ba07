package com.oblatix.hcnetsdk;

/**
 * Parameters of one HCNet device stream, given to HCNetClient when it is created.
 */
public class HCNetStreamParam {
	/**
	 * Login id returned by NET_DVR_Login for the device.
	 */
	public int userId;
	/**
	 * Channel used for preview and playback.
	 */
	public int channel;
	/**
	 * 1 = main stream; any other value previews the sub stream.
	 */
	public int streamType;
	/**
	 * Channel used for voice talk.
	 */
	public int voiceChannel;
}
