/*
 * Lists one camera's cloud recordings for a chosen day and plays back a picked segment through an
 * EZPlayer. onCreate builds the player with the stored verify code and this activity as handler
 * callback, optionally starts a time-range playback, then runs queryRecords. queryRecords starts a
 * CloudRecordTask whose listener callbacks refill cloudParts and recordNames together. Tapping a
 * row turns the matching CloudPartInfoFile into an EZCloudRecordFile and plays it; the day buttons
 * move queryDate and query again. Playback state arrives in handleMessage, and onDestroy aborts
 * the task, releases the player and clears handler messages.
 */
package com.garvevel.activity.mine.store.storevideo.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.storevideo.list.bean.CloudRecordGroup;
import com.garvevel.activity.mine.store.storevideo.list.task.CloudQueryListener;
import com.garvevel.activity.mine.store.storevideo.list.task.CloudRecordTask;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 远程回放：列出摄像头某一天的云存储录像，点一段就回放这一段。
 * Extras："com.videogo.EXTRA_CAMERA_INFO"（EZCameraInfo）、"queryDate"（查询的日期）；
 * 从到店记录进入时 "flag" 为 false，并带 "endData"，打开后直接回放 queryDate 到 endData 这段时间。
 */
public class PlayBackListActivity extends BaseActivity implements CloudQueryListener, Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener {

    TitleBarView titleBar;
    SurfaceView surfaceView;
    TextView statusText;//播放状态
    TextView dateText;//查询日期
    ListView recordList;
    TextView emptyText;

    EZCameraInfo cameraInfo;
    /**
     * Created only when cameraInfo exists. The day buttons check cameraInfo, and rows only appear
     * after a query, so playback never runs without it.
     */
    EZPlayer player;
    Handler handler;
    /**
     * The current query. Each queryRecords call flags the previous one to abort before replacing
     * it.
     */
    CloudRecordTask task;
    /**
     * The day being shown. It is today unless a queryDate extra is given, and the day buttons move
     * it by one day.
     */
    Calendar queryDate = Calendar.getInstance();
    /**
     * Kept index-aligned with recordNames: row i of the list shows cloudParts[i], which
     * onItemClick relies on.
     */
    List<CloudPartInfoFile> cloudParts = new ArrayList<>();
    List<String> recordNames = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_play_back_list);
        cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        Date date = (Date) getIntent().getSerializableExtra("queryDate");
        if (date != null) {
            queryDate.setTime(date);
        }

        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        surfaceView = (SurfaceView) findViewById(R.id.sv_playback);
        statusText = (TextView) findViewById(R.id.tv_playback_status);
        dateText = (TextView) findViewById(R.id.tv_query_date);
        recordList = (ListView) findViewById(R.id.lv_cloud_records);
        emptyText = (TextView) findViewById(R.id.tv_records_empty);
        findViewById(R.id.btn_prev_day).setOnClickListener(this);
        findViewById(R.id.btn_next_day).setOnClickListener(this);
        // The adapter wraps recordNames directly, so edits to that list appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, recordNames);
        recordList.setAdapter(adapter);
        recordList.setEmptyView(emptyText);
        recordList.setOnItemClickListener(this);
        // With no camera, no player, handler or task is created; onDestroy null-checks each of
        // them.
        if (cameraInfo == null) {
            statusText.setText("摄像头信息不存在");
            return;
        }
        titleBar.setCenterText(cameraInfo.getCameraName());

        handler = new Handler(this);
        player = MyApplication.getEZOpenSDK().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
        // 加密设备的验证码按序列号存在 PreferenceStore（与实时预览相同）
        player.setPlayVerifyCode(PreferenceStore.getInstance().getString(cameraInfo.getDeviceSerial()));
        // Playback messages are posted to this handler, whose callback is handleMessage below.
        player.setHandler(handler);
        player.setSurfaceHold(surfaceView.getHolder());

        // 到店记录：直接回放进店到离店这段时间
        Date endDate = (Date) getIntent().getSerializableExtra("endData");
        // flag defaults to true, so the range playback runs only when the caller sets it to false
        // and passes both dates. The day query below still runs to fill the list.
        if (!getIntent().getBooleanExtra("flag", true) && date != null && endDate != null) {
            Calendar start = Calendar.getInstance();
            start.setTime(date);
            Calendar end = Calendar.getInstance();
            end.setTime(endDate);
            startPlayback(start, end, null);
        }
        queryRecords();
    }

    /**
     * 查询 queryDate 当天的云录像，切换日期时先放弃上一次的查询
     */
    private void queryRecords() {
        dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(queryDate.getTime()));
        if (task != null) {
            task.setAbort(true);
        }
        // Clears the rows before the new task starts, so a tap cannot pick a segment from the
        // previous day.
        cloudParts.clear();
        recordNames.clear();
        adapter.notifyDataSetChanged();
        emptyText.setText("正在查询录像...");
        showLoading();
        task = new CloudRecordTask(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo(), this);
        task.setSearchDate(queryDate.getTime());
        task.execute();
    }

    /**
     * Stops any running playback first. It then plays the given file, or the start-end range when
     * file is null. start and end also give the HH:mm:ss status label.
     */
    private void startPlayback(Calendar start, Calendar end, EZCloudRecordFile file) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        statusText.setText("正在回放 " + format.format(start.getTime()) + " - " + format.format(end.getTime()));
        player.stopPlayback();
        if (file != null) {
            player.startPlayback(file);
        } else {
            player.startPlayback(start, end);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev_day:
                // Calendar.add rolls over month and year. For example, going back from the first
                // of a month lands on the last day of the previous month.
                queryDate.add(Calendar.DAY_OF_MONTH, -1);
                if (cameraInfo != null) queryRecords();
                break;
            case R.id.btn_next_day:
                queryDate.add(Calendar.DAY_OF_MONTH, 1);
                if (cameraInfo != null) queryRecords();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes cloudParts directly, because recordNames was built from it in
        // the same order.
        CloudPartInfoFile part = cloudParts.get(position);
        EZCloudRecordFile file = new EZCloudRecordFile();
        file.setFileId(part.getFileId());
        // The part's time strings are converted to Calendars. The file also gets the part's id,
        // download path, cover picture and key checksum before playback starts.
        file.setStartTime(Utils.convert14Calender(part.getStartTime()));
        file.setStopTime(Utils.convert14Calender(part.getEndTime()));
        file.setDownloadPath(part.getDownloadPath());
        file.setCoverPic(part.getPicUrl());
        file.setEncryption(part.getKeyCheckSum());
        startPlayback(file.getStartTime(), file.getStopTime(), file);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCESS:
                statusText.setText("回放中");
                break;
            case EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH:
                statusText.setText("回放结束");
                break;
            case EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL:
                // A failure carries an ErrorInfo in obj. When it is missing, only the generic text
                // is shown.
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                statusText.setText(errorInfo == null ? "回放失败" : "回放失败，错误码：" + errorInfo.errorCode);
                break;
        }
        // Returning true tells the Handler each message is handled, including codes not matched
        // above.
        return true;
    }

    @Override
    public void queryTaskOver(int type, int queryMode, int queryIndex, String deviceSN) {
        // Hides the loading indicator shown by queryRecords; the other arguments are not used
        // here.
        hideLoading();
    }

    @Override
    public void queryHasNoData() {
        // Replaces the querying text on the empty view; the rows were already cleared by
        // queryRecords.
        emptyText.setText("当天没有云存储录像");
    }

    @Override
    public void queryCloudSucess(List<CloudRecordGroup> items, int queryMsgType, List<CloudPartInfoFile> parts) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        cloudParts.clear();
        recordNames.clear();
        if (parts != null) {
            cloudParts.addAll(parts);
        }
        for (CloudPartInfoFile part : cloudParts) {
            Calendar start = Utils.convert14Calender(part.getStartTime());
            Calendar end = Utils.convert14Calender(part.getEndTime());
            recordNames.add(format.format(start.getTime()) + " - " + format.format(end.getTime()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void queryOnlyHasLocalFile() {
        emptyText.setText("只有设备本地录像，没有云存储录像");
    }

    @Override
    public void queryException() {
        emptyText.setText("查询录像失败，请稍后重试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flags the task to abort, stops and releases the player, and drops pending handler
        // messages so handleMessage does not run after destroy.
        if (task != null) {
            task.setAbort(true);
        }
        if (player != null) {
            player.stopPlayback();
            player.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
