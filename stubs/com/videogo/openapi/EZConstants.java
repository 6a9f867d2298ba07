/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.openapi;

public class EZConstants {

    /** Picture quality of a channel; the int is what the cloud stores. */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2), VIDEO_LEVEL_SUPERCLEAR(3);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }

        public static EZVideoLevel of(int level) {
            for (EZVideoLevel l : values()) {
                if (l.videoLevel == level) return l;
            }
            return VIDEO_LEVEL_FLUNET;
        }
    }

    public enum EZPTZCommand { EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandLeft, EZPTZCommandRight }

    public enum EZPTZAction { EZPTZActionSTART, EZPTZActionSTOP }

    public enum EZTalkbackCapability { EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex }

    /** Message codes EZPlayer sends to the Handler given with setHandler (msg.what) during real play. */
    public static class EZRealPlayConstants {
        public static final int MSG_GET_CAMERA_INFO_SUCCESS = 100;
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        /** obj = ErrorInfo */
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
        /** obj = ErrorInfo */
        public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
        public static final int MSG_REALPLAY_VOICETALK_STOP = 115;
        /** arg1 = error code */
        public static final int MSG_REALPLAY_PTZ_FAIL = 124;
        public static final int MSG_REALPLAY_CONNECTION_START = 125;
        public static final int MSG_REALPLAY_CONNECTION_SUCCESS = 126;
        public static final int MSG_REALPLAY_PLAY_START = 127;
    }

    /** Message codes EZPlayer sends to the Handler during playback of recordings. */
    public static class EZPlaybackConstants {
        public static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
        public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
        /** obj = ErrorInfo */
        public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    }
}
