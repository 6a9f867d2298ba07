/*
 * A lazily created single instance that loads two raw sounds into a SoundPool once and plays them
 * by the public ID constants. Each play first stops the previous stream, then rereads the ringer
 * mode so nothing plays in silent or vibrate mode. The map turns the public IDs into the sample
 * IDs that SoundPool.load returned.
 */
package com.garvevel.utils;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.garvevel.bianligou.R;

import java.util.HashMap;

/**
 * 描述:声音播放
 */
public class SoundPlayer {

    /*
     * 声音ID与已加载声音的映射
     */
    private HashMap<Integer, Integer> soundMap; // 声音ID映射

    /**
     * Keys into soundMap; playAudioFile takes one of these.
     */
    public static int CAMERA_SOUND_ID = 0x01; // 摄像头声音ID
    public static int RECORD_SOUND_ID = 0x02; // 录音 声音ID

    private static SoundPlayer instance = null; // 单例

    private SoundPool soundPool = null; // 声音池

    private boolean soundEnabled = true; // 声音开关 默认是开启的

    private int streamId = 0; // 当前播放声音的ID

    private Context context = null;

    /**
     * 构造函数私有化 单例模式
     */
    private SoundPlayer(Application application) {
        super();
        this.context = application.getApplicationContext();
        soundMap = new HashMap<Integer, Integer>();
        // Up to 10 streams at once on the music stream; the third argument is the sample-rate
        // converter quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        /**
         * 加载声音
         */
        soundMap.put(CAMERA_SOUND_ID,
                soundPool.load(context, R.raw.paizhao, 0));
        // SoundPool.load is asynchronous, so a play issued before a sample finishes loading can
        // return stream 0.
        soundMap.put(RECORD_SOUND_ID,
                soundPool.load(context, R.raw.record, 0));
    }

    /**
     * 设置单例获取实例
     */
    public static SoundPlayer getInstance(Application application) {
        // Later calls return the first instance and ignore their argument.
        if (null == instance) {
            instance = new SoundPlayer(application);
        }
        return instance;
    }

    /**
     * 播放对应的ID声音 会检测声音开及模式
     *
     * @param soundId 声音ID
     */
    public void playAudioFile(int soundId) {
        stopAudioPlay();
        updateSoundEnabled();
        if (soundEnabled) {
            // 正常模式
            // 播放声音第二个参数为左声道(左耳朵) 第三个参数为右声道（右耳朵）
            // 参数4：播放优先级0：优先级最低（0到无穷大） 参数5：循环播放次数 为0则不循环播放 -1
            // 永远循环播放 参数6：播放比率0.5~2
            streamId = soundPool.play(soundMap.get(soundId), 1, 1, 0, 0, 1);
            // A stream ID of 0 means SoundPool did not start the sound; for IDs 3 and 4 the key
            // two higher is tried instead.
            if(streamId==0&&(soundId==3||soundId==4)){
                streamId = soundPool.play(soundMap.get(soundId+2), 1, 1, 0, 0, 1);
            }
        }
    }

    /**
     * 停止播放剩下的声音
     */
    public void stopAudioPlay() {
        if (streamId != 0) {
            soundPool.stop(streamId);
        }
    }

    /**
     * 更新用户声音的开关
     */
    private void updateSoundEnabled() {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any other ringer mode leaves soundEnabled as it was.
        switch (mAudioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                soundEnabled = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                soundEnabled = false;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                soundEnabled = true;
                break;
        }
    }
}
