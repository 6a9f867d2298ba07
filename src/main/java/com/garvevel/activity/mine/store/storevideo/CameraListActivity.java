/*
 * Shows the cameras of one video device in a list and routes each row's actions: renaming opens an
 * editor for a result, live play opens a player, and playback opens a recording list with a time
 * window. The device and an optional store-visit record arrive as intent extras. The device's
 * camera list is the same list the adapter renders, so a returned name is written into it and the
 * adapter is refreshed. A changed name is reported back as RESULT_OK when the user leaves, and
 * EZCameraListActivity, which starts this screen, reloads on that result.
 */
package com.garvevel.activity.mine.store.storevideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvevel.activity.mine.adapter.PassagewayAdapter;
import com.garvevel.activity.mine.store.storevideo.list.PlayBackListActivity;
import com.garvevel.activity.store.bean.MemberInStoreListBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.TitleBarView;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.DateTimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraListActivity extends BaseActivity implements PassagewayAdapter.PassagewayItemListener {
    TitleBarView titleBar;
    RecyclerView recyclerView;

    private MemberInStoreListBean.ListBean listBean;
    PassagewayAdapter adapter;
    List<EZCameraInfo> cameraInfos = new ArrayList<>();
    /**
     * Set once a rename comes back so onBackPressed reports RESULT_OK; nothing here clears it
     * again.
     */
    boolean cameraNameChanged = false;
    EZDeviceInfo deviceInfo;
    /**
     * End of the playback window last computed in onRemotePlayBackClick, sent as the endData
     * extra.
     */
    private Date endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        recyclerView = (RecyclerView) findViewById(R.id.recy_video_list);
        deviceInfo = getIntent().getParcelableExtra("deviceInfo");
        listBean = (MemberInStoreListBean.ListBean) getIntent().getSerializableExtra("listBean");
        // Without a device the screen stays empty after the toast: the adapter and the back-button
        // listener are never set up.
        if (deviceInfo == null) {
            showToast("请重新获取摄像头信息");
            return;
        }
        // The adapter receives this same list reference, so names set on its elements in
        // onActivityResult show after notifyDataSetChanged.
        cameraInfos = deviceInfo.getCameraInfoList();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(manager);
        adapter = new PassagewayAdapter(this, cameraInfos, listBean);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(this);
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onSetDeviceClick(RecyclerView.Adapter holder, View view, int position) {
        Intent intent = new Intent(this, UpDataCameraNameActivity.class);
        intent.putExtra("cameraInfo", cameraInfos.get(position));
        // Request code 2 is matched in onActivityResult, which applies the returned name.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onPlayClick(RecyclerView.Adapter holder, View view, int position) {
        //播放
        Intent intent = new Intent(this, PlayActivity.class);
        // The camera and its parent device go under the same keys EZCameraListActivity uses when
        // it starts the player directly.
        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfos.get(position));
        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
        startActivity(intent);
    }

    @Override
    public void onRemotePlayBackClick(RecyclerView.Adapter holder, View view, int position) {
        Intent intent = new Intent(this, PlayBackListActivity.class);
        // With a visit record the window is built from its in and out times and flag is false;
        // without one, flag is true and only the current time is sent as queryDate.
        if (listBean != null) {
            String timeFormat = DateUtils.getTimeFormat(listBean.getIn_time());
            try {
                // If any parse below fails, the catch only prints the trace, so the intent is
                // still sent, possibly without queryDate or endData.
                Date date = stringToDate(timeFormat, "yyyy-MM-dd HH:mm");
                intent.putExtra("queryDate", date);

                // String.valueOf turns a null out time into the text null, so a missing out time
                // falls to the else branch.
                if (!String.valueOf(listBean.getOut_time()).equals("null")) {
                    timeFormat = DateUtils.getTimeFormat(String.valueOf(listBean.getOut_time()));
                    endDate = stringToDate(timeFormat, "yyyy-MM-dd HH:mm");
                    intent.putExtra("endData", endDate);
                } else {
                    // The end starts at the in time and is then moved by the rules below.
                    timeFormat = DateUtils.getTimeFormat(listBean.getIn_time());
                    endDate = stringToDate(timeFormat, "yyyy-MM-dd HH:mm");
                    Date now = DateTimeUtil.getNow();

                    // With no out time, the window ends two hours after the in time, but never
                    // later than now when the entry is from today. Example: in at 14:30 and now
                    // 15:10 gives 16:30 > 15:10, so the end becomes now. In at 09:00 and now 15:00
                    // gives an end of 11:00.
                    if (endDate.getYear() < now.getYear()) endDate.setHours(endDate.getHours() + 2);
                    else if (endDate.getMonth() < now.getMonth()) endDate.setHours(endDate.getHours() + 2);
                    else if (endDate.getDate() < now.getDate()) endDate.setHours(endDate.getHours() + 2);
                    else if (endDate.getTime() + 2 * 60 * 60 * 1000L > now.getTime()) endDate = DateTimeUtil.getNow();
                    else endDate.setHours(endDate.getHours() + 2);

                    intent.putExtra("endData", endDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            intent.putExtra("flag", false);
        } else {
            intent.putExtra("flag", true);
            intent.putExtra("queryDate", DateTimeUtil.getNow());
        }
        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfos.get(position));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    String deviceName = data.getStringExtra("deviceName");
                    int cameraNo = data.getIntExtra("CameraNo", 1);
                    // CameraNo counts from 1 while the list counts from 0: CameraNo 3 updates
                    // index 2, and a missing extra defaults to 1, the first camera.
                    cameraInfos.get(cameraNo - 1).setCameraName(deviceName);
                    adapter.notifyDataSetChanged();
                    cameraNameChanged = true;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (cameraNameChanged) {
            // The result is set before super.onBackPressed finishes the activity so the caller
            // receives it; with no rename the default cancelled result stays.
            setResult(RESULT_OK, null);
        }
        super.onBackPressed();

    }

    /**
     * A new formatter is built per call with the default locale and time zone; text that doesn't
     * match the pattern throws ParseException to the caller.
     */
    public static Date stringToDate(String time, String style) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        return sdf.parse(time);
    }
}
