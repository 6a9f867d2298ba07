/*
 * Shows one in-store member's details from the "listBean" extra, then asks DevicePresenter for the
 * store's cameras and shows them in a grid. When loadSuccess parses the camera JSON into
 * cameraList, it starts a chain of DeviceInfoTask runs. Each run fetches the EZ Open SDK device
 * info for one camera, and its onPostExecute starts the next run. currentIndex is the shared
 * cursor, and deviceInfoList collects the results that succeed. Tapping a camera opens
 * CameraListActivity with the matching device info, found by serial, and the member bean.
 */
package com.garvevel.activity.store.storerecord;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.MyApplication;
import com.garvevel.adapter.CameraAdapter;
import com.garvevel.activity.mine.bean.Camera;
import com.garvevel.activity.mine.store.storevideo.CameraListActivity;
import com.garvevel.activity.mine.store.storevideo.YsTokenHelper;
import com.garvevel.activity.store.bean.MemberInStoreListBean;
import com.garvevel.activity.store.event.ListenerView;
import com.garvevel.activity.store.presenter.DevicePresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.view.AccessTokenView;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.TitleBarView;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the device-list view for DevicePresenter (loadSuccess, loadFailed, loadEmpty) and as
 * the access-token view that showErrorByCode hands to YsTokenHelper.
 */
public class MemberInStoreDetailActivity extends BaseActivity implements ListenerView, AccessTokenView {

    private ImageView headPicView;
    private TextView nickNameView;
    private TextView inTimeView;
    private TextView buyTimeView;
    private TextView outTimeView;

    private GridView cameraGrid;

    private ImageView explainInfoView;
    private TitleBarView titleBar;


    private DevicePresenter deviceListPresenter;
    private MemberInStoreListBean.ListBean listBean;
    private CameraAdapter cameraAdapter;
    private int storeId;


    private Camera currentCamera;
    private EZDeviceInfo currentDeviceInfo;

    /**
     * Filled by loadSuccess in JSON order; the grid adapter, the click handler and DeviceInfoTask
     * all index into it, so their positions line up. Nulled in onDestroy.
     */
    List<Camera> cameraList = new ArrayList<>();
    /**
     * Gets only the lookups that returned non-null, so it can be shorter than cameraList and its
     * order need not match grid positions; the click handler matches by serial for that reason.
     */
    List<EZDeviceInfo> deviceInfoList = new ArrayList<>();
    /**
     * Read in doInBackground on the worker thread and incremented in onPostExecute on the main
     * thread; each increment happens before the next task is started.
     */
    int currentIndex = 0; //检索到第几个摄像头
    XRefreshView refreshView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_in_store_detail);

        // Views are looked up first because initData writes into them and initListeners attaches
        // handlers to them.
        initViews();

        initData();

        initListeners();


    }

    private void initListeners() {
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cameraGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra carries the device info fetched for the clicked camera, or null if its
                // lookup has not succeeded yet.
                EZDeviceInfo clickedInfo = null;
                // getDevice_info is the same value DeviceInfoTask passes to getDeviceInfo, so it
                // is compared with the returned device serial.
                String serial = cameraList.get(position).getDevice_info();
                // Linear scan; if two entries share a serial, the first one wins.
                for (EZDeviceInfo info : deviceInfoList) {
                    if (TextUtils.equals(serial, info.getDeviceSerial())) {
                        clickedInfo = info;
                        break;
                    }
                }
                Intent intent = new Intent(MemberInStoreDetailActivity.this,CameraListActivity.class);
                //传递摄像头数据
                intent.putExtra("deviceInfo", clickedInfo);
                intent.putExtra("listBean",listBean);
                startActivity(intent);
            }
        });

    }

    private void initData() {

        deviceListPresenter = new DevicePresenter(this);
        Intent intent = getIntent();
        // Callers must supply this extra, since the lines below dereference the bean without a
        // check.
        listBean = (MemberInStoreListBean.ListBean) intent.getSerializableExtra("listBean");
        // Falls back to 0 when no store id was passed.
        storeId = intent.getIntExtra("storeId",0);

        if (listBean.getFace_img()!=null){
            GlideImageLoader2.getLoadCircleImg(MemberInStoreDetailActivity.this,listBean.getFace_img(),headPicView);
        }

        if (listBean.getNickName()!=null) {
            nickNameView.setText(listBean.getNickName());
        }

        // in_time is compared as a String, so the literal text "null" leaves the view empty.
        if (!listBean.getIn_time().equals("null")) {
            //进店时间
            inTimeView.setText(DateUtils.getTimeFormat(listBean.getIn_time()));
        }
        // String.valueOf turns a null value into "null", so both a missing time and the text
        // "null" leave the view unchanged.
        if (!String.valueOf(listBean.getOut_time()).equals("null")) {
            //离店时间
            outTimeView.setText(DateUtils.getTimeFormat(String.valueOf(listBean.getOut_time())));
        }

        if (!String.valueOf(listBean.getOrder_time()).equals("null")) {
            //最近消费时间
            buyTimeView.setText(DateUtils. getTimeFormat(String.valueOf(listBean.getOrder_time())));
        }

        // The camera request starts only after the member header is filled.
        loadDeviceList();


    }

    private void loadDeviceList() {

        // The result comes back through loadSuccess, loadFailed or loadEmpty.
        deviceListPresenter.getDeviceList(storeId);
    }


    private void initViews() {
        explainInfoView = (ImageView) findViewById(R.id.iv_explain_info);
        headPicView = (ImageView) findViewById(R.id.iv_headPic);
        buyTimeView = (TextView) findViewById(R.id.tv_buyTime);
        nickNameView = (TextView) findViewById(R.id.tv_nickName);
        inTimeView = (TextView) findViewById(R.id.tv_inTime);
        outTimeView = (TextView) findViewById(R.id.tv_outTime);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        cameraGrid = (GridView) findViewById(R.id.gridview);

        explainInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the static explanation screen.
                startActivity(MemberInStoreInfoActivity.class);
            }
        });


    }

    //请求设备列表失败
    @Override
    public void loadFailed(String error) {

    }

    //请求设备列表成功

    @Override
    public void loadSuccess(String data) {

        try {
            // The payload must be a JSON array; each element is turned back into text and parsed
            // by fastjson into a Camera.
            JSONArray jsonArray = new JSONArray(data);
            Camera camera;
            for (int i = 0; i < jsonArray.length(); i++) {
                camera = JSON.parseObject(jsonArray.get(i).toString(),Camera.class);
                // Cameras are appended, so a second successful load adds to the existing entries.
                // If an element fails to parse, the catch skips everything after the loop: cameras
                // added before it stay, but no lookup starts.
                cameraList.add(camera);
                currentCamera = camera;

            }
            if (cameraList.size() > 0) {
                // Only one chain is started per load; it continues from the current value of
                // currentIndex.
                new DeviceInfoTask().execute();
                // The adapter is created on the first non-empty load; later loads only notify it.
                if (cameraAdapter == null) {
                    cameraAdapter = new CameraAdapter(this, cameraList);
                    cameraGrid.setAdapter(cameraAdapter);
                } else {
                    cameraAdapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadEmpty() {

    }

    @Override
    public void getAccessTokenSuccess() {

    }

    @Override
    public void getAccessTokenFail() {

    }

    /**
     * Routes SDK error codes to the UI: 400902, 110002 and 110003 go to
     * YsTokenHelper.goToLoginAgain, 120002, 120018 and 400031 show fixed toasts, and any other
     * code shows desc or a generic text. For example, the 120006 set by DeviceInfoTask's network
     * check reaches default with an empty desc, so the generic toast appears.
     */
    protected void showErrorByCode(int errorCode, String desc) {
        switch (errorCode) {
            case 400902:
            case 110002:
            case 110003:
                YsTokenHelper.goToLoginAgain(this, this);
                break;
            case 120002:
            case 120018:
                showToast("设备不存在");
                break;
            case 400031:
                showToast("网络异常");
                break;
            default:
                if (!TextUtils.isEmpty(desc)) {
                    showToast(desc);
                } else {
                    showToast("异常");
                }
                if (refreshView != null) {
                    refreshView.enableEmptyView(false);
                }
                break;
        }

    }

    //依次查询每个摄像头的设备信息，一个查询结束后再查询下一个
    private class DeviceInfoTask extends AsyncTask<Void, Void, EZDeviceInfo> {
        /**
         * Each task is a new instance, so an error from one camera does not carry over to the
         * next; 0 means no error.
         */
        private int errorCode = 0;
        private String errorDesc = "";

        @Override
        protected EZDeviceInfo doInBackground(Void... voids) {
            // Returns without a lookup; onPostExecute also checks isFinishing, so the chain ends
            // there.
            if (isFinishing()) {
                return null;
            }

            // onPostExecute still advances and starts the next task, so with three cameras and no
            // network the generic toast shows three times.
            if (!ConnectionDetector.isNetworkAvailable(MemberInStoreDetailActivity.this)) {
                //网络不可用
                errorCode = 120006;
                return null;
            }

            EZDeviceInfo deviceInfo = null;
            try {
                // When currentIndex is past the end, deviceInfo stays null and null is returned.
                if (cameraList != null && cameraList.size() > 0) {
                    if (currentIndex < cameraList.size()) {
                        // Blocking SDK call, run here on the background thread.
                        deviceInfo = MyApplication.getEZOpenSDK().getDeviceInfo(cameraList.get(currentIndex).getDevice_info());
                        currentDeviceInfo = deviceInfo;
                    }

                }
            } catch (BaseException e) {
                // The SDK exception carries an ErrorInfo through getObject; its code and
                // description are kept for onPostExecute.
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                errorCode = errorInfo.errorCode;
                errorDesc = errorInfo.description;
                LogUtils.e("--------", "异常：" + errorCode + "-----" + errorDesc);
                return null;
            }


            return deviceInfo;
        }

        @Override
        protected void onPostExecute(EZDeviceInfo deviceInfo) {
            super.onPostExecute(deviceInfo);
            if (isFinishing()) {
                return;
            }


            // Failed lookups return null and are left out of the list.
            if (deviceInfo != null) {

                deviceInfoList.add(deviceInfo);
            }

            //索引加一，进行下一步
            currentIndex++;

            // The next lookup starts before this task's error is shown, and the chain stops once
            // every camera has been tried.
            if (currentIndex < cameraList.size()) {
                new DeviceInfoTask().execute();//获取查询下个设备的信息
            }


            //提示错误
            if (errorCode != 0) {
                // Shows one message for each camera whose lookup failed.
                showErrorByCode(errorCode, errorDesc);


            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // DeviceInfoTask checks cameraList for null before indexing it, and onPostExecute returns
        // early while the activity is finishing.
        if (cameraList != null) {
            cameraList.clear();
            cameraList = null;

        }

        if (deviceInfoList != null) {
            deviceInfoList.clear();
            deviceInfoList = null;

        }

    }
}
