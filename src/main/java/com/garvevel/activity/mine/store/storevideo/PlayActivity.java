/*
 * Plays a live camera stream through an EZOpenSDK EZPlayer onto a SurfaceView, with controls for
 * sound, video quality, pan/tilt direction, voice talk, local recording and snapshots. initData
 * reads the camera and device info from Intent parcelables. onResume then calls startRealPlay,
 * which creates the player when it is still null, gives it this activity's Handler and the surface
 * holder, and starts the stream. The player reports progress, success and failures as Handler
 * messages, and handleMessage routes them to the UI update methods. playState is the shared state
 * that gates starting, stopping, zooming and dragging. A one-second Timer posts tick messages that
 * refresh the network speed and recording time, and the slow SDK calls (PTZ, quality change,
 * snapshot) run on their own threads and report back through the same Handler or runOnUiThread.
 */
package com.garvevel.activity.mine.store.storevideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.storevideo.widget.VerifyCodeInputDialog;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.CameraUtils;
import com.garvevel.utils.ScreenUtils;
import com.garvevel.utils.SoundPlayer;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;
import com.umeng.analytics.MobclickAgent;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 *    @Description : 实时播放Activity
 **/
public class PlayActivity extends Activity implements Handler.Callback, SurfaceHolder.Callback, View.OnClickListener, VerifyCodeInputDialog.VerifyCodeInputListener, PermissionCallback {
    /**
     * Created lazily by showLoading and then reused, so each later show or hide acts on the same
     * dialog.
     */
    LoadingDialog loadingDialog;
    private TextViewFont voiceTalkIcon,hideIcon;//对讲按钮，收起控件按钮
    private TextView titleText;//标题栏
    /**
     * Created lazily in startRealPlay and reused for every restart; released in onDestroy.
     */
    EZPlayer player;
    /**
     * Loaded from PreferenceStore under the device serial for encrypted devices.
     * updateRealPlayFailUi empties it after one silent retry, so the next verify failure opens the
     * input dialog instead.
     */
    private String verifyCode;//视频加密密码
    private SurfaceView surfaceView;//播放器
    /**
     * Kept in step with the real surface by surfaceCreated and surfaceDestroyed; startRealPlay
     * passes whatever value it holds at that moment to the player.
     */
    SurfaceHolder surfaceHolder;//播放器容器

    //标题栏上的控件
    private ImageButton backButton;

    //播放器控制相关布局
    private LinearLayout rightLayout,controlLayout;

    //ptz操作
    private ImageButton ptzTopButton, ptzBottomButton, ptzLeftButton, ptzRightButton;//方向控件

    //底部布局内的控件
    private Button  qualityButton;
    /**
     * ptzWindow is the direction pad opened by the rela_control button; while it is visible,
     * single taps on the video leave the other panels alone.
     */
    private RelativeLayout ptzWindow,cameraLayout,screenshotLayout,voiceLayout,ptzControlLayout,titleLayout;

    //标题栏
    private void initTitleBar(){
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.ib_image_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVoiceTalk();
                // Stops only when playback is not already stopped, so stopRealPlay and its
                // recording shutdown are not repeated.
                if (playState != PLAY_STATE_STOPPED){
                    stopRealPlay();
                    showStoppedUi();
                }
                // Goes through the overridden finish, so the caller still receives the camera
                // result.
                PlayActivity.this.finish();
            }
        });
    }


    private ImageButton playButton = null;
    private ImageButton soundButton = null;
    private TextView flowText = null;
    private ImageView recordIcon = null;
    private TextView recordTimeText = null;
    private LinearLayout recordLayout = null;

    /**
     * Starts at HD and is overwritten from cameraInfo in initData; the quality thread changes it,
     * and updateQualityText copies it back into cameraInfo, which finish returns to the caller.
     */
    private EZConstants.EZVideoLevel videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    private PopupWindow qualityPopup = null;
    /**
     * These activity-owned message codes share one Handler with the numeric codes the player posts
     * (100 to 127 in handleMessage), so any new code must not collide with those.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;//刷新msg
    public static final int MSG_AUTO_START_PLAY = 202;//自动开始播放msg
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;//关闭ptz控制界面
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;//关闭界面动画
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;//设置视频质量成功
    public static final int MSG_SET_VEDIOMODE_FAIL = 106;//设置视频质量失败
    public static final int MSG_PREVIEW_START_PLAY = 207;//开始预览播放
    /**
     * Set on the surface in initViews; adjustLayout sets its zoom limit and scale rectangle once
     * playback has started.
     */
    private CustomTouchListener touchListener = null;
    private EZDeviceInfo deviceInfo = null;
    private EZCameraInfo cameraInfo = null;
    private Handler handler = null;
    /**
     * 0 means no zoom gesture is being tracked; any other value is the scale that began the
     * current zoom-in or zoom-out run.
     */
    private float zoomState = 0.0F;
    private LocalInfo localInfo = null;
    private boolean isVoiceTalking = false;
    /**
     * Timer and task are created together in startUiTimer and cancelled together in stopUiTimer.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    private boolean isRecording = false;
    /**
     * Last on-screen stream time seen while recording. recordSeconds grows only when this text
     * changes, so the counter follows stream time rather than wall-clock ticks.
     */
    private String lastOsdTime = null;
    private int recordSeconds = 0;
    private SoundPlayer soundPlayer = null;
    /**
     * Read by nearly every control. Only PLAYING allows zoom and drag, and onResume restarts only
     * from INIT, NULL or CHANGE.
     */
    private int playState = PLAY_STATE_INIT;
    private static final int PLAY_STATE_INIT = 0;
    private static final int PLAY_STATE_STARTING = 1;
    /**
     * Set by stopRealPlay. onResume does not restart from it, so a user stop survives leaving and
     * returning.
     */
    private static final int PLAY_STATE_STOPPED = 2;
    private static final int PLAY_STATE_PLAYING = 3;
    /**
     * onStop sets this after stopping, so that onResume starts the stream again.
     */
    private static final int PLAY_STATE_NULL = 4;
    private static final int PLAY_STATE_CHANGE = 5;
    /**
     * Becomes true once the user submits a code in the dialog. After that, a verify failure
     * empties verifyCode and asks again instead of retrying silently.
     */
    private boolean hasInputVerifyCode = false;
    /**
     * Total stream byte count at the previous tick; the next tick subtracts it to get bytes for
     * that second.
     */
    private long lastStreamFlow = 0L;
    /**
     * Last scale passed to the player's display region; 1.0 means the full, unzoomed frame.
     */
    private float displayScale = 1.0F;
    /**
     * Height over width of a 16:9 picture (9 / 16 = 0.5625); handlePlaySuccess resets it to this
     * on each start.
     */
    private float aspectRatio = 0.5625F;

    /**
     * 自动重试
     */
    boolean autoRetry = true;

    /**
     * Counts automatic HD retries for the unsupported stream type error. With a limit of 3,
     * failures one to three retry and the fourth shows the error text.
     */
    int retryCount = 0;
    int maxRetryCount = 3;
    /**
     * A direction button sends START on ACTION_DOWN and STOP on ACTION_UP, so the camera turns for
     * as long as the button is held. Returning false lets the button's own touch handling run, and
     * since a clickable button consumes DOWN itself, the matching UP still reaches this listener.
     */
    private View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Pressing a direction starts movement and releasing it stops movement.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (view.getId()) {
                        case R.id.ptz_top_btn:
                            // Each of the four pad ids maps to one SDK direction command; the same
                            // mapping is repeated with the STOP action below.
                            controlPtz(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.ptz_left_btn:
                            controlPtz(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.ptz_right_btn:
                            controlPtz(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.ptz_bottom_btn:
                            controlPtz(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Sends STOP with the same command that the DOWN branch started for this
                    // button.
                    switch (view.getId()) {
                        case R.id.ptz_top_btn:
                            controlPtz(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.ptz_left_btn:
                            controlPtz(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.ptz_right_btn:
                            controlPtz(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.ptz_bottom_btn:
                            controlPtz(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;

                    }
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.act_play);
        //初始化页面的控件
        initViews();
        //初始化数据
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking; it is paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Posted 200 ms later on a new main-thread Handler, so the keyboard is hidden after the
        // window has settled. It is skipped if the surface was never found.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null){
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(surfaceView.getWindowToken(), 0);
                }
            }
        },200);//开始播放之前隐藏输入法

        // Refreshes the title, the sound icon and the talk and quality buttons before any playback
        // decision.
        this.updatePreviewUi();//更新界面
        this.surfaceView.setVisibility(View.VISIBLE);//显示播放器
        // A device status other than 1 is treated as offline: any running stream is stopped, a
        // toast is shown and no start is attempted.
        if (this.cameraInfo != null && deviceInfo != null && deviceInfo.getStatus() != 1) {
            if (this.playState != PLAY_STATE_STOPPED) {
                this.stopRealPlay();
            }
            showToast("设备不在线");
            return;
        }
        // Restarts only from INIT (first resume), NULL (after onStop) or CHANGE. STOPPED, STARTING
        // and PLAYING are left as they are.
        if (this.playState == PLAY_STATE_NULL || this.playState == PLAY_STATE_CHANGE || this.playState == PLAY_STATE_INIT) {
            this.startRealPlay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Drops any queued auto-start so it cannot fire while the activity is not visible.
        this.handler.removeMessages(MSG_AUTO_START_PLAY);
        if (this.playState != PLAY_STATE_STOPPED) {
            stopRealPlay();
            // Overrides the STOPPED that stopRealPlay just set, so that onResume treats this as a
            // pause and restarts.
            this.playState = PLAY_STATE_NULL;
            showStoppedUi();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only here; the handler is nulled afterwards so the timer and
        // quality threads, which check for null, stop posting to it.
        if (this.player != null) {
            this.player.release();
        }
        this.handler.removeMessages(MSG_AUTO_START_PLAY);
        this.handler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        this.handler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        this.handler.removeMessages(MSG_HIDE_PAGE_ANIM);
        this.handler = null;
    }

    private void initViews() {
        initTitleBar();
        // Keeps the display awake while this activity's window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        surfaceView = (SurfaceView) findViewById(R.id.realplay_sv);
        surfaceHolder = surfaceView.getHolder();
        // Registers this activity so that surfaceCreated and surfaceDestroyed keep surfaceHolder
        // and the player's surface current.
        surfaceHolder.addCallback(this);

        rightLayout = (LinearLayout) findViewById(R.id.lin_right);//右侧控制布局
        controlLayout = (LinearLayout) this.findViewById(R.id.realplay_control_rl);//播放器下面控制布局

        hideIcon = (TextViewFont) this.findViewById(R.id.tvf_hide); //收起控件按钮
        hideIcon.setOnClickListener(this);

        titleLayout = (RelativeLayout) this.findViewById(R.id.rela_title); //标题栏隐藏控制布局

        recordLayout = (LinearLayout) this.findViewById(R.id.realplay_record_ly);//录像显示区域
        playButton = (ImageButton) this.findViewById(R.id.realplay_play_btn);//播放按钮
        playButton.setOnClickListener(this);

        flowText = (TextView) this.findViewById(R.id.realplay_flow_tv);//网络流量
        // Placeholder speed text until the first timer tick replaces it.
        flowText.setText("当前网速：0k/s");

        soundButton = (ImageButton) this.findViewById(R.id.realplay_sound_btn);//声音按钮
        soundButton.setOnClickListener(this);

        qualityButton = (Button) this.findViewById(R.id.realplay_quality_btn);//画面质量按钮
        qualityButton.setOnClickListener(this);


        recordIcon = (ImageView) this.findViewById(R.id.realplay_record_iv);//录像状态图标
        recordTimeText = (TextView) this.findViewById(R.id.realplay_record_tv);//录像时长文本

        cameraLayout = (RelativeLayout) findViewById(R.id.rela_camera);//录像按钮
        cameraLayout.setOnClickListener(this);

        screenshotLayout = (RelativeLayout) findViewById(R.id.rela_screenshot);//截屏按钮
        screenshotLayout.setOnClickListener(this);

        voiceLayout = (RelativeLayout) findViewById(R.id.rela_voice);//对讲按钮
        voiceLayout.setOnClickListener(this);

        ptzControlLayout = (RelativeLayout) findViewById(R.id.rela_control);//方向控制按钮
        ptzControlLayout.setOnClickListener(this);

        //语音对讲按钮
        voiceTalkIcon = (TextViewFont) this.findViewById(R.id.tvf_voice);

        ptzWindow = (RelativeLayout) this.findViewById(R.id.rela_ptz_wnd);

        //ptz方向控制按钮
        ptzTopButton = (ImageButton) this.findViewById(R.id.ptz_top_btn);
        // All four pad buttons share one touch listener, which tells them apart by view id.
        ptzTopButton.setOnTouchListener(ptzTouchListener);

        ptzBottomButton = (ImageButton) this.findViewById(R.id.ptz_bottom_btn);
        ptzBottomButton.setOnTouchListener(ptzTouchListener);

        ptzLeftButton = (ImageButton) this.findViewById(R.id.ptz_left_btn);
        ptzLeftButton.setOnTouchListener(ptzTouchListener);

        ptzRightButton = (ImageButton) this.findViewById(R.id.ptz_right_btn);
        ptzRightButton.setOnTouchListener(ptzTouchListener);

        //视频播放区域触摸事件
        touchListener = new CustomTouchListener() {
            @Override
            public boolean canZoom(float scale) {
                // Pinch zoom is accepted only while the stream is actually playing.
                return playState == PLAY_STATE_PLAYING;
            }

            @Override
            public boolean canDrag(int direction) {
                // Drags are refused unless the stream is playing and both the player and device
                // info exist.
                if (playState != PLAY_STATE_PLAYING) {
                    return false;
                }
                if (player == null || deviceInfo == null) {
                    return false;
                }
                // Directions 0 to 3 are all allowed only for PTZ-capable devices; any other
                // direction value returns false.
                if (0 == direction || 1 == direction) {
                    if (deviceInfo.isSupportPTZ()) {
                        return true;
                    }
                } else if (2 == direction || 3 == direction) {
                    if (deviceInfo.isSupportPTZ()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onSingleClick() {
                refreshTalkState();
                // While the direction pad is open, a tap on the video does not toggle the title,
                // right and bottom panels.
                if (ptzWindow.getVisibility() == View.VISIBLE) {
                    return;
                }
                toggleControlPanels();
            }

            @Override
            public void onDoubleClick(MotionEvent e) {
            }

            @Override
            public void onZoom(float scale) {
                // Only tracks the zoom gesture state through updateZoomState; the visible region
                // is changed in onZoomChange.
                LogUtil.debugLog("RealPlayerActivity", "onZoom:" + scale);
                if (player == null || deviceInfo == null) {
                    return;
                }
                if (deviceInfo.isSupportZoom()) {
                    updateZoomState(scale);
                }
            }

            @Override
            public void onDrag(int direction, float xSpeed, float ySpeed) {
                LogUtil.debugLog("RealPlayerActivity", "onDrag:" + direction);
                // Only logs; camera movement comes from the pad buttons rather than from drags.
                if (player == null) {
                    return;
                }
            }

            @Override
            public void onEnd(int action) {
                LogUtil.debugLog("RealPlayerActivity", "onEnd:" + action);
                if (player == null) {
                    return;
                }
                // When a gesture ends, a zoom-capable device clears the tracked zoom state.
                if (player != null && deviceInfo != null) {
                    if (deviceInfo.isSupportZoom()) {
                        stopZoom();
                    }
                }
            }

            @Override
            public void onZoomChange(float scale, CustomRect curZoomRect, CustomRect totalZoomRect) {
                LogUtil.debugLog("RealPlayerActivity", "onZoomChange:" + scale);
                // Region changes are ignored unless the stream is playing.
                if (playState != PLAY_STATE_PLAYING) {
                    return;
                }
                // A scale just above 1 is raised to 1.1. For example, 1.05 becomes 1.1, so a
                // slight pinch still yields a visibly zoomed region, while exactly 1.0 passes
                // through and resets the region.
                if (scale > 1.0F && scale < 1.1F) {
                    scale = 1.1F;
                }
                updateDisplayRegion(scale, curZoomRect, totalZoomRect);
            }
        };
        // The surface receives all gestures for zoom, drag and taps.
        surfaceView.setOnTouchListener(touchListener);
    }

    /**
     * 初始化一些数据
     */
    private void initData() {
        // Singleton sound player used for the record and shutter sounds.
        this.soundPlayer = SoundPlayer.getInstance(this.getApplication());

        localInfo = LocalInfo.getInstance();
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        // The screen size is stored in LocalInfo for adjustLayout.
        localInfo.setScreenWidthHeight(displaysMetrics.widthPixels, displaysMetrics.heightPixels);
        float density = this.getResources().getDisplayMetrics().density;
        // Stores 25 dp, rounded up to whole pixels, as the navigation bar height. For example,
        // density 1.5 gives 37.5, which rounds up to 38 px.
        localInfo.setNavigationBarHeight((int) Math.ceil((double) (25.0F * density)));
        // Uses this activity as the callback, so both player messages and internal messages land
        // in handleMessage on the main thread.
        this.handler = new Handler(this);

        Intent intent = this.getIntent();
        if (intent != null) {
            this.cameraInfo = intent.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
            this.deviceInfo = intent.getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");

            // Forces HD into cameraInfo before it is read, so videoLevel always starts at HD
            // whatever level the caller passed.
            this.cameraInfo.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel());
            if (this.cameraInfo != null) {
                this.videoLevel = this.cameraInfo.getVideoLevel();
            }
        }
        // An encrypt flag of 1 marks an encrypted device; its saved code is looked up under the
        // device serial.
        if (this.deviceInfo != null && this.deviceInfo.getIsEncrypt() == 1) {
            this.verifyCode = PreferenceStore.getInstance().getString(this.cameraInfo.getDeviceSerial());
        }
    }

    /**
     * 更新预览界面
     */
    private void updatePreviewUi() {
        // The sound button is made visible before the camera check, so it shows even when
        // cameraInfo is absent.
        soundButton.setVisibility(View.VISIBLE);//先设置声音按钮显示

        if (this.cameraInfo != null) {
            titleText.setText(cameraInfo.getCameraName());
            // The icon reflects the global LocalInfo sound flag, which toggleSound also writes.
            if (this.localInfo.isSoundOpen()) {//赋值声音按钮背景
                soundButton.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_selector);
            } else {
                soundButton.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_off_selector);
            }
            this.refreshUi();//刷新ui
        }
    }

    /**
     * 刷新ui界面
     */
    private void refreshUi() {
        // Both steps need the player and device info, so before playback has been created they
        // leave the buttons as they are.
        this.updateTalkButton();
        this.updateQualityText();
    }

    private void updateTalkButton() {
        // The talk icon is shown only when a player exists and the device reports some talkback
        // capability. The talk button is enabled only when the device status is 1.
        if (this.player != null && this.deviceInfo != null && deviceInfo.isSupportTalk() != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {

            voiceTalkIcon.setVisibility(View.VISIBLE);
            if (this.cameraInfo != null && deviceInfo.getStatus() == 1) {
                voiceLayout.setEnabled(true);
            } else {
                voiceLayout.setEnabled(false);
            }
        } else {
            voiceTalkIcon.setVisibility(View.GONE);
        }
    }

    //开启实时播放
    private void startRealPlay() {
        // The loading dialog is shown before any check. The no-network branch hides it; otherwise
        // player messages 102 and 103 hide it.
        showLoading(null);
        LogUtil.debugLog("RealPlayerActivity", "startRealPlay");
        // Prevents a second start while a start is pending or the stream is already playing.
        if (this.playState != PLAY_STATE_STARTING && this.playState != PLAY_STATE_PLAYING) {
            if (!ConnectionDetector.isNetworkAvailable(this)) {
                showToast("视频播放失败，请检查您的网络");
                hideLoading();
                return;
            }
            // Set before the player call, so repeated clicks, resumes or retries during startup
            // are ignored by the check above.
            this.playState = PLAY_STATE_STARTING;
            if (this.cameraInfo != null) {
                if (this.player == null) {
                    // The player is bound to one device serial and camera number and kept for the
                    // life of the activity.
                    this.player = MyApplication.getEZOpenSDK().createPlayer(this.cameraInfo.getDeviceSerial(), this.cameraInfo.getCameraNo());
                }

                if (this.player != null && this.deviceInfo != null) {
                    if (this.deviceInfo.getIsEncrypt() == 1) {
                        // Reads the code from PreferenceStore rather than the verifyCode field, so
                        // a code just saved by onInputVerifyCode is the one sent.
                        this.player.setPlayVerifyCode(PreferenceStore.getInstance().getString(this.cameraInfo.getDeviceSerial()));
                    }

                    // The handler must be attached before startRealPlay, or progress, success and
                    // failure messages would not reach this activity.
                    this.player.setHandler(this.handler);
                    this.player.setSurfaceHold(this.surfaceHolder);
                    this.player.startRealPlay();
                }
            }
        }
    }

    //停止实时播放
    private void stopRealPlay() {
        // Marks the state STOPPED first, which also lets a following startRealPlay pass its guard.
        LogUtil.debugLog("RealPlayerActivity", "stopRealPlay");

        this.playState = PLAY_STATE_STOPPED;
        this.stopUiTimer();
        if (this.player != null) {
            // Local recording is ended before the stream stops, so the file is closed while data
            // is still available.
            this.stopLocalRecord();
            this.player.stopRealPlay();
        }

        // Clears the speed baseline for the next start; handlePlaySuccess sets a fresh one from
        // the player.
        this.lastStreamFlow = 0L;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after finish has begun are dropped.
        if (!this.isFinishing()) {
            switch (msg.what) {
                // Numeric codes come from the player. 100 updates the loading text and refreshes
                // the buttons, and 125, 126 and 127 only move the loading text forward.
                case 100:
                    this.showLoading("正在加载20%");
                    this.handleCameraInfoSuccess();
                    break;
                // 102 is handled as play success and 103 as play failure carrying an ErrorInfo;
                // both close the loading dialog after their own handling.
                case 102:
                    this.handlePlaySuccess(msg);
                    this.hideLoading();
                    break;
                case 103:
                    this.handlePlayFail(msg.obj);
                    this.hideLoading();
                    break;
                // 124 carries a PTZ error code in arg1; 113, 114 and 115 are the talk start, talk
                // failure and talk stop notices.
                case 124:
                    this.handlePtzControlFail(msg);
                    break;
                case 113:
                    this.onVoiceTalkStart();
                    break;
                case 114:
                    this.handleTalkbackFail((ErrorInfo) msg.obj);
                    break;
                case 115:
                    this.onVoiceTalkStop();
                    break;
                case 125:
                    this.showLoading("正在加载40%");
                    break;
                case 126:
                    this.showLoading("正在加载60%");
                    break;
                case 127:
                    this.showLoading("正在加载80%");
                    break;
                // From here on the cases are this activity's own message codes.
                case MSG_PLAY_UI_UPDATE:
                    onUiTick();
                    break;
                case MSG_AUTO_START_PLAY:
                    startRealPlay();
                    break;
                case MSG_HIDE_PAGE_ANIM:
                    removeUiUpdateMessage();
                    break;
                case MSG_PLAY_UI_REFRESH:
                    updatePreviewUi();
                    break;
                case MSG_SET_VEDIOMODE_SUCCESS:
                    this.handleSetQualitySuccess();
                    break;
                case MSG_SET_VEDIOMODE_FAIL:
                    this.handleSetQualityFail(msg.arg1);
                    break;
                // Forces INIT first, so startRealPlay's guard passes even if a start was pending.
                case MSG_PREVIEW_START_PLAY:
                    playState = PLAY_STATE_INIT;
                    startRealPlay();
                    break;
            }
        }
        // Returning false lets the Handler run its own handleMessage too, which does nothing for a
        // plain Handler.
        return false;
    }


    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rela_camera:{
                // When runtime permissions apply, the action runs later from onPermit rather than
                // here.
                if (PermissionChecker.needRequestPermission()) {
                    PermissionRequest.with(PlayActivity.this).requestCode(1).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).callBack(PlayActivity.this).send();
                } else {
                    toggleLocalRecord();
                }

                break;
            }
            case R.id.rela_screenshot:{
                if (PermissionChecker.needRequestPermission()) {
                    PermissionRequest.with(PlayActivity.this).requestCode(2).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).callBack(PlayActivity.this).send();
                } else {
                    capturePicture();
                }
                break;
            }
            case R.id.rela_voice:{
                if (PermissionChecker.needRequestPermission()) {
                    PermissionRequest.with(PlayActivity.this).requestCode(0).permission(Manifest.permission.RECORD_AUDIO).callBack(PlayActivity.this).send();
                } else {
                    // The same button starts or stops talk depending on isVoiceTalking.
                    if (this.isVoiceTalking) {
                        this.stopVoiceTalk();
                    } else {
                        this.startVoiceTalk();
                    }
                }

                break;
            }
            case R.id.rela_control:{//方向控制按钮
                // A second press hides the pad and returns without touching the other panels.
                if (ptzWindow.getVisibility() == View.VISIBLE){
                    ptzWindow.setVisibility(View.GONE);
                    return;
                }
                // The panels are flipped before the pad is shown, so panels that were visible are
                // hidden while the pad is open.
                toggleControlPanels();
                ptzWindow.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.realplay_play_btn:{
                // Any state other than STOPPED, including STARTING, counts as running and is
                // stopped.
                if (playState != PLAY_STATE_STOPPED){//stop
                    stopRealPlay();
                    showStoppedUi();
                }else {//play
                    startRealPlay();
                }
                break;
            }
            case R.id.realplay_sound_btn://声音
                this.toggleSound();
                break;
            case R.id.realplay_quality_btn://质量
                this.showQualityMenu(qualityButton);
                break;
            case R.id.tvf_hide:
                ptzWindow.setVisibility(View.GONE);
                break;
        }
    }


    /**************************隐藏控件
     *   标题栏
     *   右侧控制布局
     *   播放器下面控制布局
     **************************/
    private void toggleControlPanels() {
        if (titleLayout.getVisibility() == View.VISIBLE) {
            titleLayout.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_ez_top_exit);
            titleLayout.setAnimation(anim);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_ez_top_enter);
            titleLayout.setAnimation(anim);
        }

        if (rightLayout.getVisibility() == View.VISIBLE) {
            rightLayout.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_ez_right_exit);
            rightLayout.setAnimation(anim);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_ez_right_enter);
            rightLayout.setAnimation(anim);
        }

        if (controlLayout.getVisibility() == View.VISIBLE) {
            controlLayout.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_ez_bottom_exit);
            controlLayout.setAnimation(anim);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_ez_botom_enter);
            controlLayout.setAnimation(anim);
        }

    }

    /*****************************************************************************
     *   ezopen对播放器操作后的监听处理
     ****************************************************************************/
    private void handleCameraInfoSuccess() {
        // Only refreshes the talk and quality buttons once the player has camera details.
        LogUtil.infoLog("RealPlayerActivity", "handleGetCameraInfoSuccess");
        this.refreshUi();
    }

    private void handlePlayFail(Object obj) {
        // A null obj leaves errorCode at 0, which falls through to the generic failure text.
        ErrorInfo errorInfo = (ErrorInfo) obj;
        int errorCode = 0;
        if (obj != null) {
            errorCode = errorInfo.errorCode;
            LogUtil.debugLog("RealPlayerActivity", "handlePlayFail:" + errorInfo.errorCode);
        }
        // Playback is stopped before the UI is chosen. Some branches below restart it (the verify
        // retry and the quality retry), and they rely on the STOPPED state to pass startRealPlay's
        // guard.
        this.removeUiUpdateMessage();
        this.stopRealPlay();
        this.updateRealPlayFailUi(errorCode);
    }

    /**
     * Only MSG_HIDE_PAGE_ANIM is cleared; UI tick messages are removed separately by stopUiTimer.
     */
    private void removeUiUpdateMessage() {
        this.handler.removeMessages(MSG_HIDE_PAGE_ANIM);
    }

    /**
     * 播放失败提示语句
     *
     * @param errorCode
     */
    private void updateRealPlayFailUi(int errorCode) {
        // A branch that leaves errorText null ends with only showStoppedUi; a non-empty text goes
        // through showFailAndReset, which also shows a toast.
        LogUtil.i("RealPlayerActivity", "updateRealPlayFailUI: errorCode:" + errorCode);
        String errorText = null;
        switch (errorCode) {
            // Both codes share the feature-code message, and getErrorTip adds the numeric code to
            // it.
            case 101011:
            case 120005:

                errorText = Utils.getErrorTip(this, R.string.check_feature_code_fail, errorCode);
                break;
            case 395451:
                //设备不支持的码流类型 设置为默认的码流
                if (retryCount < maxRetryCount) {
                    retryCount++;
                    autoRetry = true;
                    setVideoQuality(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                } else {
                    errorText = "设备不支持的码流类型";
                }


                break;
            case 400901:
                if (this.cameraInfo != null) {
                    // Clears the camera's shared flag before reporting that the device does not
                    // exist.
                    this.cameraInfo.setIsShared(0);
                }

                errorText = this.getString(R.string.realplay_fail_device_not_exist);
                break;
            case 400902:
                //session失效或者过期
                YsTokenHelper.handleSessionException(this);
                return;
            case 400903:
                errorText = "请在萤石客户端关闭终端绑定";
                break;
            case 400034:
                errorText = this.getString(R.string.realplay_fail_connect_device);
                break;
            case 380045:
                errorText = this.getString(R.string.remoteplayback_over_link);
                break;
            case 400035:
            case 400036:
                // On the first verify failure with a saved code and no user input, playback is
                // retried once with that code. The field is then emptied, so the next failure
                // reaches the dialog branch.
                if (!this.hasInputVerifyCode && !TextUtils.isEmpty(this.verifyCode)) {
                    this.startRealPlay();
                    this.verifyCode = "";
                } else {
                    if (this.hasInputVerifyCode) {
                        // A code the user typed has already failed, so it is forgotten before the
                        // dialog asks again.
                        this.verifyCode = "";
                    }
                    VerifyCodeInputDialog inputDialog = new VerifyCodeInputDialog();
                    // Builds the dialog through its same-named method, with this activity as the
                    // listener for onInputVerifyCode and onInputVerifyCodeCancel.
                    inputDialog.VerifyCodeInputDialog(this,this).show();
                }
                break;
            default:
                // Any other code gets the generic play-failure text, with the code appended by
                // getErrorTip.
                errorText = Utils.getErrorTip(this, R.string.realplay_play_fail, errorCode);
        }
        if (!TextUtils.isEmpty(errorText)) {
            showFailAndReset(errorText);
        } else {
            showStoppedUi();//停止ui
        }
    }

    @Override
    public void onInputVerifyCode(String pwd) {
        LogUtil.debugLog("RealPlayerActivity", "verify code input");
        // The code is saved and playback restarted only when a player already exists; without one
        // the input is discarded.
        if (this.player != null) {
            this.hasInputVerifyCode = true;
            // Saved under the device serial, where both initData and startRealPlay look for it.
            PreferenceStore.getInstance().setString(this.cameraInfo.getDeviceSerial(), pwd);
            this.startRealPlay();
        }
    }

    @Override
    public void onInputVerifyCodeCancel() {
        // Calls the base finish directly, skipping the override, so cancelling sets no result for
        // the caller.
        super.finish();
    }

    /**
     * Shows the error, stops the UI timer and shows the play icon, then disables snapshot, record
     * and PTZ.
     */
    private void showFailAndReset(String errorString) {
        ToastUtils.showToastWithContext(this, errorString);
        this.stopUiTimer();
        playButton.setBackgroundResource(R.drawable.play_play_selector);
        if (this.cameraInfo != null && this.deviceInfo != null) {
            this.screenshotLayout.setEnabled(false);
            this.cameraLayout.setEnabled(false);
            // Quality is re-enabled only for an online device without a player; in other cases the
            // button keeps its current state.
            if (this.deviceInfo.getStatus() == 1 && this.player == null) {
                this.qualityButton.setEnabled(true);
            }

            this.ptzWindow.setEnabled(false);
        }
    }

    /********************************云台控制
     *
     ******************************/
    private void controlPtz(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        (new Thread(new Runnable() {
            // The SDK call runs on a new thread each time, so a slow PTZ request does not block
            // the UI; speed 1 is passed for every command.
            public void run() {
                boolean ptzCtrl = false;

                try {
                    ptzCtrl = MyApplication.getEZOpenSDK().controlPTZ(PlayActivity.this.cameraInfo.getDeviceSerial(), PlayActivity.this.cameraInfo.getCameraNo(), command, action, 1);
                } catch (BaseException e) {
                    // A thrown BaseException is only printed; the boolean result is only logged.
                    e.printStackTrace();
                }

                LogUtil.i("RealPlayerActivity", "controlPTZ ptzCtrl result: " + ptzCtrl);
            }
        })).start();
    }

    /**
     * Maps the PTZ error code in arg1 to a toast. Codes 380515 to 380518 share one limit-reached
     * text, codes 380501, 380509 and 380513 show nothing, and unknown codes get the generic
     * failure with the code attached.
     */
    private void handlePtzControlFail(Message msg) {
        LogUtil.debugLog("RealPlayerActivity", "handlePtzControlFail:" + msg.arg1);
        switch (msg.arg1) {
            case 380500:
                Utils.showToast(this, R.string.camera_lens_too_busy, msg.arg1);
                break;
            case 380502:
                Utils.showToast(this, R.string.ptz_control_timeout_cruise_track_failed, msg.arg1);
                break;
            case 380503:
                Utils.showToast(this, R.string.ptz_preset_invalid_position_failed, msg.arg1);
                break;
            case 380504:
                Utils.showToast(this, R.string.ptz_preset_current_position_failed, msg.arg1);
                break;
            case 380505:
                Utils.showToast(this, R.string.ptz_preset_sound_localization_failed, msg.arg1);
                break;
            case 380506:
                Utils.showToast(this, R.string.ptz_is_preseting, msg.arg1);
                break;
            case 380507:
            case 380508:
            case 380512:
                Utils.showToast(this, R.string.ptz_operation_too_frequently, msg.arg1);
                break;
            case 380510:
                Utils.showToast(this, R.string.ptz_preset_exceed_maxnum_failed, msg.arg1);
                break;
            case 380511:
                Utils.showToast(this, R.string.ptz_privacying_failed, msg.arg1);
                break;
            case 380514:
                Utils.showToast(this, R.string.ptz_mirroring_failed, msg.arg1);
                break;
            case 380515:
            case 380516:
            case 380517:
            case 380518:
                showToast("到达限制");
                break;
            case 380501:
            case 380509:
            case 380513:
                break;
            default:
                Utils.showToast(this, R.string.ptz_operation_failed, msg.arg1);
        }

    }

    /**************************************************
     * 播放器处理回调
     **************************************************/
    private void handlePlaySuccess(Message msg) {
        LogUtil.d("RealPlayerActivity", "handlePlaySuccess");
        // PLAYING is set before the UI updates, so zoom, drag and the play button all see the
        // running state.
        this.playState = PLAY_STATE_PLAYING;
        this.aspectRatio = 0.5625F;

        // Applies the saved sound setting to the new stream before the UI is refreshed.
        this.applySoundState();
        this.updatePreviewUi();
        this.adjustLayout();
        this.updatePlayingUi();
        // Talk is enabled on success for any talk-capable device, regardless of online status.
        if (this.deviceInfo != null && this.deviceInfo.isSupportTalk() != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
            voiceLayout.setEnabled(true);
        }else {
            voiceLayout.setEnabled(false);
        }

        if (this.player != null) {
            // Takes the current byte count as the baseline, so the first tick shows only traffic
            // since playback began.
            this.lastStreamFlow = this.player.getStreamFlow();
        }
    }
    /**
     *布局调整
     * */
    private void adjustLayout() {
        int w = this.localInfo.getScreenWidth();
        // Usable height excludes the stored navigation bar height.
        int h = this.localInfo.getScreenHeight() - this.localInfo.getNavigationBarHeight();
        Utils.getPlayViewLp(this.aspectRatio, 1, this.localInfo.getScreenWidth(), (int) ((float) this.localInfo.getScreenWidth() * 0.5625F), w, h);

        // The surface is sized to the full screen width and height reported by ScreenUtils.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this));
        surfaceView.setLayoutParams(params);

        // Allows up to 4x zoom over a rectangle covering the full screen.
        this.touchListener.setSacaleRect(4.0F, 0, 0, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        // Starts unzoomed; updateDisplayRegion skips the player call when the scale is already
        // 1.0.
        this.updateDisplayRegion(1.0F, null, null);
    }

    /**
     * 更新播放中的ui
     */
    private void updatePlayingUi() {
        // Switches to the stop icon and enables snapshot and record; quality follows the online
        // status and PTZ needs getPtzSupportFlag to return 1.
        this.hideLoading();
        flowText.setVisibility(View.VISIBLE);
        playButton.setBackgroundResource(R.drawable.play_stop_selector);
        if (this.cameraInfo != null && this.deviceInfo != null) {
            this.screenshotLayout.setEnabled(true);
            this.cameraLayout.setEnabled(true);
            this.qualityButton.setEnabled(true);
            if (this.deviceInfo.getStatus() == 1) {
                this.qualityButton.setEnabled(true);
            } else {
                this.qualityButton.setEnabled(false);
            }

            int ptzSupportFlag = this.getPtzSupportFlag();
            if (ptzSupportFlag == 1) {
                this.ptzWindow.setEnabled(true);
            }
        }

        // Starts the one-second ticks that drive the speed and recording time display.
        this.startUiTimer();
    }
    /**
     * Without a player the setting is only kept in LocalInfo and applied when playback succeeds.
     */
    private void applySoundState() {
        if (this.player != null) {
            if (this.localInfo.isSoundOpen()) {
                this.player.openSound();
            } else {
                this.player.closeSound();
            }
        }
    }

    private void onUiTick() {
        // Runs on the main thread for each MSG_PLAY_UI_UPDATE.
        this.refreshFlow();
        if (this.isRecording) {
            this.updateRecordTime();
        }

    }

    private void updateRecordTime() {
        // Flips the red-dot visibility on each tick, so the icon blinks once every two seconds.
        if (this.recordIcon.getVisibility() == View.VISIBLE) {
            this.recordIcon.setVisibility(View.INVISIBLE);
        } else {
            this.recordIcon.setVisibility(View.VISIBLE);
        }

        // Shows minutes and seconds with whole hours dropped. For example, 3725 seconds becomes
        // 3725 % 3600 = 125, which is shown as 02:05.
        int tmpRecordSeconds = this.recordSeconds % 3600;
        int minute = tmpRecordSeconds / 60;
        int second = tmpRecordSeconds % 60;
        String text = String.format("%02d:%02d", minute, second);
        this.recordTimeText.setText(text);
    }

    private void startUiTimer() {
        // Cancels any earlier timer first, so only one timer posts ticks at a time.
        this.stopUiTimer();
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            public void run() {
                // Runs on the Timer thread; it reads the stream time there and posts to the main
                // thread only through the handler.
                if (PlayActivity.this.player != null && PlayActivity.this.isRecording) {
                    Calendar c = PlayActivity.this.player.getOSDTime();
                    if (c != null) {
                        String timeString = Utils.OSD2Time(c);
                        // Counts a second only when the formatted stream time changes, so a
                        // stalled stream stops the recording counter.
                        if (!TextUtils.equals(timeString, PlayActivity.this.lastOsdTime)) {
                            ++PlayActivity.this.recordSeconds;
                            PlayActivity.this.lastOsdTime = timeString;
                        }
                    }
                }

                // The handler is null after onDestroy, so late ticks are dropped.
                if (PlayActivity.this.handler != null) {
                    PlayActivity.this.handler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }

            }
        };
        // First run is immediate, then every 1000 ms, which is why each flow difference is treated
        // as a per-second rate.
        this.timer.schedule(this.timerTask, 0L, 1000L);
    }

    private void stopUiTimer() {
        // Removes ticks that are already queued, so the display stops updating at once.
        this.handler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

    }
    private void refreshFlow() {
        // Skips reading the byte count while the speed label is hidden.
        if (this.player != null && this.flowText.getVisibility() == View.VISIBLE) {
            long streamFlow = this.player.getStreamFlow();
            this.updateStreamFlow(streamFlow);
        }
    }

    private void updateStreamFlow(long newFlow) {
        // Bytes since the last tick, clamped at 0 when the counter goes backwards. For example,
        // 1,000,000 then 1,102,400 gives 102400 / 1024, shown as 100.00 k/s.
        long tmpStreamFlow = newFlow - this.lastStreamFlow;
        if (tmpStreamFlow < 0L) {
            tmpStreamFlow = 0L;
        }
        float tmpNum = (float) tmpStreamFlow / 1024.0F;
        String streamFlowString = String.format("%.2f k/s ", tmpNum);
        this.flowText.setText("当前网速： " + streamFlowString);
        this.lastStreamFlow = newFlow;
    }
    private int getPtzSupportFlag() {
        // Returns 1 when a player and device info exist and the device supports either PTZ or
        // zoom; otherwise it returns 0.
        return this.player != null && this.deviceInfo != null && (this.deviceInfo.isSupportPTZ() || this.deviceInfo.isSupportZoom()) ? 1 : 0;
    }

    private void showStoppedUi() {
        // Resets the controls for a stopped stream: timer off, play icon, snapshot, record and PTZ
        // disabled, and quality enabled only when online.
        this.stopUiTimer();
        playButton.setBackgroundResource(R.drawable.play_play_selector);
        if (this.cameraInfo != null && this.deviceInfo != null) {
            this.screenshotLayout.setEnabled(false);
            this.cameraLayout.setEnabled(false);
            if (this.deviceInfo.getStatus() == 1) {
                this.qualityButton.setEnabled(true);
            } else {
                this.qualityButton.setEnabled(false);
            }

            this.ptzWindow.setEnabled(false);
        }
    }
    /******************
     * 本地录像
     *****************/
    private void toggleLocalRecord() {
        // Toggles recording. Starting requires a usable SD card with at least 10485760 bytes (10
        // MiB) free, and a player.
        if (this.isRecording) {
            this.stopLocalRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()) {
                showToast("存储卡不可用");
                return;
            }
            if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                showToast("录像中断,存储空间已满");
                return;
            }
            if (this.player != null) {
                this.soundPlayer.playAudioFile(SoundPlayer.RECORD_SOUND_ID);
                Date date = new Date();
                // The file goes in a year-month-day folder with an hour-minute-second-millisecond
                // name, so recordings made in the same second still get different names.
                String path = Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK/Records/" +
                        String.format("%tY", date) + // year
                        String.format("%tm", date) + // month
                        String.format("%td", date) + "/" + // day
                        String.format("%tH", date) + // hrs
                        String.format("%tM", date) + // min
                        String.format("%tS", date) + // sec
                        String.format("%tL", date) + // millisecond
                        ".mp4";

                // The recording UI is shown only if the player accepted the file; otherwise
                // handleRecordFail shows an error.
                if (this.player.startLocalRecordWithFile(path)) {
                    this.showRecordingUi(path);
                } else {
                    this.handleRecordFail();
                }
            }
        }
    }

    private void showRecordingUi(String recordFile) {
        // Without cameraInfo the flag stays false, so ticks would not count recording time.
        if (this.cameraInfo != null) {
            this.isRecording = true;
            this.recordLayout.setVisibility(View.VISIBLE);
            this.recordTimeText.setText("00:00");
            this.recordSeconds = 0;
        }
    }

    private void stopLocalRecord() {
        // Runs only while recording, so a stopRealPlay without an active recording shows no saved
        // toast.
        if (this.player != null && this.isRecording) {
            showToast("已保存至相册");

            this.soundPlayer.playAudioFile(SoundPlayer.RECORD_SOUND_ID);
            this.player.stopLocalRecord();

            this.recordLayout.setVisibility(View.GONE);
            this.isRecording = false;
        }
    }

    private void handleRecordFail() {
        showToast("录像失败");
        // After a failed start, isRecording is normally still false, so this usually shows only
        // the toast.
        if (this.isRecording) {
            this.stopLocalRecord();
        }
    }

    /**
     * 拍照
     * */
    private void capturePicture() {
        // Uses the same storage checks as recording, including the same full-storage message text.
        if (!SDCardUtil.isSDCardUseable()) {
            showToast("存储卡不可用");
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            showToast("录像中断,存储空间已满");
            return;
        }
        if (this.player != null) {
            // The capture, save and media scan run on a worker thread; toasts are sent back to the
            // UI thread through runOnUiThread.
            Thread tmpThrd = new Thread() {
                @Override
                public void run() {
                    // A null bitmap skips saving and shows no toast.
                    Bitmap bitmap = player.capturePicture();
                    try {
                        if (bitmap != null) {
                            soundPlayer.playAudioFile(SoundPlayer.CAMERA_SOUND_ID);
                            Date date = new Date();
                            String path = Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK/CapturePicture/" +
                                    String.format("%tY", date) + // year
                                    String.format("%tm", date) + // month
                                    String.format("%td", date) + "/" + // day
                                    String.format("%tH", date) + // hrs
                                    String.format("%tM", date) + // min
                                    String.format("%tS", date) + // sec
                                    String.format("%tL", date) + // millisecond
                                    ".jpg";
                            if (!TextUtils.isEmpty(path)) {
                                CameraUtils.saveCapturePictrue(path, bitmap);
                                (new MediaScanner(PlayActivity.this)).scanFile(path, "jpg");
                                PlayActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        showToast("已保存至相册");
                                    }
                                });
                            }
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                        PlayActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                showToast("截图失败");
                            }
                        });
                    } finally {
                        // The bitmap is recycled in finally, whether saving succeeded or threw.
                        if (null != bitmap) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }
                    super.run();
                }
            };
            tmpThrd.start();
        }
    }

    /*********************************************************************************************
     * 画面质量设置，共三种：高清，均衡，流畅
     ***************************************************************************************************/
    private View.OnClickListener qualityClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.quality_hd_btn:
                    setVideoQuality(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                    break;
                case R.id.quality_balanced_btn:
                    setVideoQuality(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                    break;
                case R.id.quality_flunet_btn:
                    setVideoQuality(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                default:
                    break;
            }
        }
    };

    private void showQualityMenu(View v) {
        // The menu opens only after a player exists.
        if (this.player != null) {
            // Closes any earlier popup first, so only one quality menu is open.
            dismissQualityMenu();
            View layout = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.realplay_quality_items, (ViewGroup) null, true);

            Button hdBtn = (Button) layout.findViewById(R.id.quality_hd_btn);
            hdBtn.setOnClickListener(qualityClickListener);
            Button balancedBtn = (Button) layout.findViewById(R.id.quality_balanced_btn);
            balancedBtn.setOnClickListener(qualityClickListener);
            Button flinetBtn = (Button) layout.findViewById(R.id.quality_flunet_btn);
            flinetBtn.setOnClickListener(qualityClickListener);

            // The button for the camera's current level is disabled, so picking it again is not
            // possible.
            if (this.cameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET) {
                flinetBtn.setEnabled(false);
            } else if (this.cameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED) {
                balancedBtn.setEnabled(false);
            } else if (this.cameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD) {
                hdBtn.setEnabled(false);
            }
            flinetBtn.setVisibility(View.VISIBLE);
            balancedBtn.setVisibility(View.VISIBLE);
            hdBtn.setVisibility(View.VISIBLE);
            // The popup height is fixed at 115 dp, and that height is also used to place it.
            int popupHeight = Utils.dip2px(this, 115);
            this.qualityPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight, true);
            // A background drawable is set so the popup can be dismissed by an outside touch or by
            // back.
            this.qualityPopup.setBackgroundDrawable(new BitmapDrawable());
            // Measures with unspecified size so the content width is known before it is shown.
            this.qualityPopup.getContentView().measure(0, 0);
            this.qualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    LogUtil.infoLog("RealPlayerActivity", "KEYCODE_BACK DOWN");
                    // Clears the field before calling dismissQualityMenu, so that call does
                    // nothing and does not dismiss the popup a second time.
                    PlayActivity.this.qualityPopup = null;
                    PlayActivity.this.dismissQualityMenu();
                }
            });

            try {
                // Centres the popup on the anchor and raises it above. For example, a 200 px
                // anchor and a 120 px popup give left = 100 - 60 = 40, and top = -(popup height +
                // anchor height) lifts it fully over the button.
                int left = v.getWidth() / 2 - this.qualityPopup.getContentView().getMeasuredWidth() / 2;
                int top = -(popupHeight + v.getHeight());
                this.qualityPopup.showAsDropDown(v, left, top);
            } catch (Exception e) {
                e.printStackTrace();
                // If showing fails, the popup reference is cleared through dismissQualityMenu.
                this.dismissQualityMenu();
            }
        }
    }

    private void dismissQualityMenu() {
        if (this.qualityPopup != null) {
            this.dismissPopup(this.qualityPopup);
            this.qualityPopup = null;
        }
    }

    private void setVideoQuality(final EZConstants.EZVideoLevel level) {
        // Without a network the level is not changed and no loading dialog is shown.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast("设置失败，请检查您的网络");
            return;
        }

        if (this.player != null) {
            // The loading dialog stays up until handleSetQualitySuccess or handleSetQualityFail
            // hides it.
            showLoading(null);
            (new Thread(new Runnable() {
                public void run() {
                    try {
                        MyApplication.getEZOpenSDK().setVideoLevel(PlayActivity.this.cameraInfo.getDeviceSerial(), PlayActivity.this.cameraInfo.getCameraNo(), level.getVideoLevel());
                        // videoLevel is written on the worker thread before the success message,
                        // so updateQualityText on the main thread sees the new level.
                        PlayActivity.this.videoLevel = level;
                        Message msg = Message.obtain();
                        msg.what = MSG_SET_VEDIOMODE_SUCCESS;
                        Handler h = PlayActivity.this.handler;
                        if (h != null) {
                            h.sendMessage(msg);
                        }
                        LogUtil.i("RealPlayerActivity", "setQualityMode success");
                    } catch (BaseException e) {
                        // A failed change leaves videoLevel at FLUNET, so the button text and the
                        // returned level show FLUNET afterwards.
                        PlayActivity.this.videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = MSG_SET_VEDIOMODE_FAIL;
                        Handler h = PlayActivity.this.handler;
                        if (h != null) {
                            h.sendMessage(msg);
                        }
                        LogUtil.i("RealPlayerActivity", "setQualityMode fail");
                    }

                }
            })).start();
        }
    }

    private void dismissPopup(PopupWindow popup) {
        // Skipped once the activity is finishing, and any exception from dismiss is ignored.
        if (popup != null && !this.isFinishing()) {
            try {
                popup.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void handleSetQualitySuccess() {
        this.dismissQualityMenu();
        // Refreshes the quality text from the new videoLevel, which also writes it into
        // cameraInfo.
        this.refreshUi();

        try {
            this.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restarts playback from INIT once while autoRetry is set, which is how the
        // unsupported-stream retry gets a new stream.
        if (this.autoRetry) {
            if (playState != PLAY_STATE_STOPPED) {
                this.stopRealPlay();
            }
            playState = PLAY_STATE_INIT;
            autoRetry = false;
            this.startRealPlay();
        }

        // A stream that is already playing is stopped and started again after a 500 ms pause, so
        // the new level takes effect.
        if (playState == PLAY_STATE_PLAYING) {
            this.stopRealPlay();
            SystemClock.sleep(500L);
            this.startRealPlay();
        }

    }

    private void handleSetQualityFail(int errorCode) {
        this.dismissQualityMenu();
        this.refreshUi();
        try {
            this.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The quality text was refreshed above, so it now shows whatever videoLevel the failed
        // thread left.
        showToast("视频质量切换失败");
    }


    /**
     * 更新画质按钮的文字
     */
    private void updateQualityText() {
        // Needs camera info, device info and a player; before playback starts, the button text
        // stays as the layout set it.
        if (cameraInfo != null && player != null && deviceInfo != null) {
            if (deviceInfo.getStatus() == 1) {
                qualityButton.setEnabled(true);
            } else {
                qualityButton.setEnabled(false);
            }
            // Copies the level into cameraInfo, which showQualityMenu and finish read.
            cameraInfo.setVideoLevel(videoLevel.getVideoLevel());
            if (videoLevel.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                qualityButton.setText(R.string.quality_flunet);
            } else if (videoLevel.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
                qualityButton.setText(R.string.quality_balanced);
            } else if (videoLevel.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
                qualityButton.setText(R.string.quality_hd);
            } else if (videoLevel.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()) {
                qualityButton.setText(R.string.quality_super_hd);
            }
        }
    }


    /**********************
     *  开关声音
     *******************/
    private void toggleSound() {
        // The setting lives in LocalInfo, so it is shared with the sound check in updatePreviewUi
        // and onVoiceTalkStop, and applySoundState applies it at once.
        if (this.localInfo.isSoundOpen()) {
            this.localInfo.setSoundOpen(false);
            this.soundButton.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_off_selector);
        } else {
            this.localInfo.setSoundOpen(true);
            this.soundButton.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_selector);
        }
        this.applySoundState();
    }

    /*******************************************************************************************
     *    语音对讲处理
     ****************************************************************************************************/
    private void startVoiceTalk() {
        LogUtil.debugLog("RealPlayerActivity", "startVoiceTalk");
        // Without a player, talk is not started and isVoiceTalking is not set.
        if (this.player == null) {
            LogUtil.debugLog("RealPlayerActivity", "EZPlaer is null");
        } else {
            if (this.cameraInfo != null) {
                this.isVoiceTalking = true;
                Utils.showToast(this, R.string.start_voice_talk);
                // The talk button stays disabled until message 113 (onVoiceTalkStart) or a stop or
                // failure enables it again.
                this.voiceLayout.setEnabled(false);
                this.refreshTalkState();
                if (this.player != null) {
                    // Stream sound is muted during talk; onVoiceTalkStop restores it from the
                    // saved setting.
                    this.player.closeSound();
                }
                this.player.startVoiceTalk();
            }

        }
    }

    private void refreshTalkState() {
        if (this.cameraInfo != null && this.player != null && this.deviceInfo != null && this.deviceInfo.getStatus() != 1) {
        }
    }

    private void onVoiceTalkStart() {
        // Marks talk as live on the player and colours the icon with the theme colour.
        Utils.showToast(this, R.string.realplay_full_talk_start_tip);
        this.player.setVoiceTalkStatus(true);
        this.voiceLayout.setEnabled(true);

        voiceTalkIcon.setTextColor(getResources().getColor(R.color.theme_color));
    }

    private void stopVoiceTalk() {
        // Acts only while talking; it calls onVoiceTalkStop itself instead of waiting for message
        // 115.
        if (this.cameraInfo != null && this.player != null && this.isVoiceTalking) {
            LogUtil.debugLog("RealPlayerActivity", "stopVoiceTalk");
            this.player.stopVoiceTalk();
            this.onVoiceTalkStop();
        }

    }

    private void onVoiceTalkStop() {
        // Clears the talk status, whitens the icon and re-enables the talk button.
        this.player.setVoiceTalkStatus(false);
        voiceTalkIcon.setTextColor(getResources().getColor(R.color.white));
        if (this.isVoiceTalking) {
            this.isVoiceTalking = false;
        }

        this.refreshTalkState();
        voiceLayout.setEnabled(true);
        // Sound is restored only if the stream is still playing; a stopped stream keeps its sound
        // closed.
        if (this.playState == PLAY_STATE_PLAYING && this.player != null) {
            if (this.localInfo.isSoundOpen()) {
                this.player.openSound();
            } else {
                this.player.closeSound();
            }
        }
    }

    private void handleTalkbackFail(ErrorInfo errorInfo) {
        // Resets the talk state in the same way as a normal stop but leaves sound closed, then
        // shows a toast chosen by error code.
        LogUtil.debugLog("RealPlayerActivity", "Talkback failed. " + errorInfo.toString());
        this.player.setVoiceTalkStatus(false);
        this.isVoiceTalking = false;
        voiceLayout.setEnabled(true);
        voiceTalkIcon.setTextColor(getResources().getColor(R.color.white));

        // Timeout and network code groups get their own texts with the code attached, and any
        // other code gets the generic talk-failure text.
        switch (errorInfo.errorCode) {
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                Utils.showToast(this, R.string.realplay_play_talkback_request_timeout, errorInfo.errorCode);
                break;
            case 382101:
            case 382102:
            case 382103:
                Utils.showToast(this, R.string.realplay_play_talkback_network_exception, errorInfo.errorCode);
                break;
            case 400901:
                Utils.showToast(this, R.string.realplay_fail_device_not_exist);
                break;
            case 400904:
                Utils.showToast(this, R.string.realplay_play_talkback_fail_ison);
                break;
            case 400905:
                Utils.showToast(this, R.string.realplay_play_talkback_fail_privacy);
                break;
            default:
                Utils.showToast(this, R.string.realplay_play_talkback_fail, errorInfo.errorCode);
        }

    }

    /**************************************************************************************************
     * 播放器容器holder接口的3个方法重写
     *******************************************************************************************************/
    public void surfaceChanged(SurfaceHolder surfaceHodler, int format, int width, int height) {
    }

    /**
     * Saves the new holder and, if a player exists, points it at the new surface.
     */
    public void surfaceCreated(SurfaceHolder surfaceHodler) {
        if (this.player != null) {
            this.player.setSurfaceHold(surfaceHodler);
        }
        this.surfaceHolder = surfaceHodler;
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHodler) {
        // Detaches the player from the surface before it is destroyed; startRealPlay will then
        // pass a null holder until surfaceCreated runs again.
        if (this.player != null) {
            this.player.setSurfaceHold(null);
        }
        this.surfaceHolder = null;
    }

    /**********************************************************
     * 开始电子缩放
     **********************************************************/
    private void updateZoomState(float scale) {
        if (this.player != null) {
            // Scales above 1.01 count as zooming in. Turning from in to out resets the state and
            // records the new scale. For example, state 1.5 followed by scale 0.8 gives 0.8, while
            // state 1.5 followed by 1.3 leaves 1.5.
            boolean wasZoomin = this.zoomState > 1.01D;
            boolean isZoomin = scale > 1.01D;
            if (this.zoomState != 0.0F && wasZoomin != isZoomin) {
                LogUtil.debugLog("RealPlayerActivity", "startZoom stop:" + this.zoomState);
                this.zoomState = 0.0F;
            }

            if (scale != 0.0F && (this.zoomState == 0.0F || wasZoomin != isZoomin)) {
                this.zoomState = scale;
                LogUtil.debugLog("RealPlayerActivity", "startZoom start:" + this.zoomState);
            }
        }

    }

    private void stopZoom() {
        // Clears the tracked zoom when a gesture ends; without a player, the state is kept.
        if (this.player != null && this.zoomState != 0.0F) {
            LogUtil.debugLog("RealPlayerActivity", "stopZoom stop:" + this.zoomState);
            this.zoomState = 0.0F;
        }

    }

    /**
     * 更新播放画面展示区域
     *
     * @param scale
     * @param curZoomRect
     * @param totalZoomRect
     */
    private void updateDisplayRegion(float scale, CustomRect curZoomRect, CustomRect totalZoomRect) {
        // Scale 1.0 turns the region off unless it is already at 1.0. Any other scale always sends
        // the current rectangle, so panning at an unchanged zoom still moves the view.
        if (scale == 1.0F) {
            if (this.displayScale == scale) {
                return;
            }

            try {
                if (this.player != null) {
                    this.player.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {
            if (this.displayScale == scale) {
                try {
                    if (this.player != null) {
                        this.player.setDisplayRegion(true, curZoomRect, totalZoomRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }

                return;
            }

            try {
                if (this.player != null) {
                    this.player.setDisplayRegion(true, curZoomRect, totalZoomRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }

        // Remembered for the next comparison; this line is not reached when the scale is
        // unchanged.
        this.displayScale = scale;
    }

    /********************************************************************************
     * 界面销毁处理
     *********************************************************************************/
    @Override
    public void onBackPressed() {
        // Back goes through exitPage, so playback stops and queued messages are cleared before
        // finishing.
        this.exitPage();
    }

    private void exitPage() {
        if (this.playState != PLAY_STATE_STOPPED) {
            this.stopRealPlay();
            this.showStoppedUi();
        }

        // Queued messages are removed before finish, so none of them can start playback again on a
        // closing page.
        this.handler.removeMessages(MSG_AUTO_START_PLAY);
        this.handler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        this.handler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        this.handler.removeMessages(MSG_HIDE_PAGE_ANIM);
        this.finish();
    }

    @Override
    public void finish() {
        // Returns result code 101 with the device serial, camera number and video level. Every
        // finish path except onInputVerifyCodeCancel passes through here.
        if (cameraInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", cameraInfo.getDeviceSerial());
            intent.putExtra("com.videogo.EXTRA_CAMERA_NO", cameraInfo.getCameraNo());
            intent.putExtra("video_level", cameraInfo.getVideoLevel().getVideoLevel());
            setResult(101, intent);
        }
        super.finish();
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        // A null or empty msg keeps the dialog's previous content text.
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setContent(msg);
        }

        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Toast显示文字
     */
    private void showToast(String msg) {
        ToastUtils.showToastWithContext(this, msg);

    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        // Performs the action that onClick deferred, using the same request codes.
        switch (requestCode) {
            case 0:
                if (isVoiceTalking) {
                    stopVoiceTalk();
                } else {
                    startVoiceTalk();
                }
                break;
            case 1:
                toggleLocalRecord();
                break;
            case 2:
                capturePicture();
                break;
        }

    }

    @Override
    public void onCancel(int requestCode,  String... permission) {
        // A refused permission opens the app settings with a message naming the permission that is
        // needed.
        switch (requestCode) {
            case 0:
                PermissionRequest.openSettingActivity(this, "请先前往设置中给予录音权限");
                break;
            case 1:
            case 2:
                PermissionRequest.openSettingActivity(this, "请先前往设置中给予存储权限");
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result on to PermissionRequest, which owns the requests sent from
        // onClick.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

}
