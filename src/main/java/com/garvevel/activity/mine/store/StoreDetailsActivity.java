/*
 * Shows one store's details and devices, using the store passed in the "store" intent extra.
 * initData asks DeviceSettingPresenter for the store's settings and device list, and the presenter
 * answers through the PrinterSettingView callbacks. setStoreSettinginfo sets the business-state
 * label, and getDeviceTypeList sorts the devices by type into per-type lists for the camera,
 * access-control, authentication and settlement views and the code list. Camera details are
 * fetched one camera at a time with StoreDeviceInfoTask; getDeviceTypeList, getCameraSueecss,
 * onError and getAccessTokenSuccess share cameraIndex to drive this. The title bar's right button
 * passes through the camera permission to a scan screen whose result leads to a bind dialog, and a
 * "refresh" TagHolder event on EventBus empties the lists and reloads the devices.
 */
package com.garvevel.activity.mine.store;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.bean.StoreSeeting;
import com.garvevel.activity.mine.store.adapter.StoreCodeAdapter;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.activity.mine.store.presenter.DeviceSettingPresenter;
import com.garvevel.activity.mine.store.view.PrinterSettingView;
import com.garvevel.activity.mine.store.storevideo.EzScanActivity;
import com.garvevel.activity.mine.store.storevideo.YsTokenHelper;
import com.garvevel.activity.mine.store.storevideo.model.StoreDeviceInfoTask;
import com.garvevel.activity.mine.store.widget.AccessControlListView;
import com.garvevel.activity.mine.store.widget.AuthenticationListView;
import com.garvevel.activity.mine.store.widget.CameraListView;
import com.garvevel.activity.mine.store.widget.PrinterListView;
import com.garvevel.activity.mine.store.widget.SettlementListView;
import com.garvevel.activity.store.event.TagHolder;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.PrinterBean;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.view.AccessTokenView;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.ResourceUtils;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.AppConstants;
import com.garvevel.utils.session.PreferenceStore;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 门店详细 Activity
 **/
public class StoreDetailsActivity extends BaseActivity implements
        View.OnClickListener, PrinterSettingView, AccessTokenView, PermissionCallback {

    /**
     * Row that opens the registration code screen for this store; its click is handled in onClick.
     */
    private LinearLayout registerCodeLayout;
    private RecyclerView codeRecyclerView;
    private StoreCodeAdapter codeAdapter;
    /**
     * Shows the store name; initData fills it together with the title bar text.
     */
    TextView storeNameText;;
    /**
     * setStoreSettinginfo gives this label one of two texts and backgrounds, depending on whether
     * the current time falls between the store's open and close times.
     */
    TextView businessStateText;
    TitleBarView titleBar;
    LinearLayout codeLayout;
    RelativeLayout storeSettingLayout;
    CameraListView cameraListView;
    SettlementListView settlementListView;
    AccessControlListView accessControlListView1;
    AccessControlListView accessControlListView2;
    AccessControlListView accessControlListView3;
    AccessControlListView accessControlListView4;

    PrinterListView printerListView;
    AuthenticationListView authenticationListView;
    /**
     * Camera details from each successful StoreDeviceInfoTask, appended in cameraDevices order.
     * Because the index advances only on success, entry i belongs to cameraDevices entry i.
     */
    List<EZDeviceInfo> cameraDeviceInfos = new ArrayList<EZDeviceInfo>();
    /**
     * Type 1 devices from the device list; the camera fetch chain walks this list by cameraIndex.
     */
    List<DeviceBean.DataBean> cameraDevices = new ArrayList<DeviceBean.DataBean>();
    /**
     * Printer rows last received through setPrinterList; this same list object is handed to
     * printerListView.
     */
    List<PrinterBean> printers = new ArrayList<PrinterBean>();
    /**
     * Device type ids, chosen by typeIndex when request code 2000 returns RESULT_OK and the device
     * configuration is sent to the presenter.
     */
    int[] deviceTypeIds = new int[]{AppConstants.typeFive, AppConstants.typeSix, AppConstants.typeTwo, AppConstants.typeSeven};
    /**
     * Position in cameraDevices of the camera whose details are being fetched. It is set back to 0
     * before each reload so the chain starts again at the first camera.
     */
    int cameraIndex = 0;
    /**
     * Gates the store-settings reload in initData and bindingSuccess. It starts true and turns
     * false once any result for request code 2000 arrives; after that, bindingSuccess no longer
     * reloads the settings.
     */
    boolean refreshEnabled = true;


    /**
     * Store from the "store" extra; its id keys the device requests and its name fills the title.
     */
    StoreBean store;
    /**
     * Created on demand by showLoading and dismissed by hideLoading.
     */
    LoadingDialog loadingDialog;
    /**
     * Device id sent with the configuration update when request code 2000 returns OK; typeIndex
     * chooses its entry in deviceTypeIds.
     */
    int deviceId;
    /**
     * Makes the network calls and reports back through this activity's PrinterSettingView methods.
     */
    DeviceSettingPresenter presenter;
    /**
     * Parsed store settings; the store-setting row does nothing until setStoreSettinginfo has set
     * this.
     */
    StoreSeeting storeSetting;
    int typeIndex;


    List<DeviceBean.DataBean> allDevices = new ArrayList<>();//该门店下的所有设备
    List<DeviceBean.DataBean> smartDoorDevices = new ArrayList<>();//2-智能门禁
    List<DeviceBean.DataBean> authenticationDevices = new ArrayList<>();//3-认证台
    List<DeviceBean.DataBean> settlementDevices = new ArrayList<>();//4-结算台
    List<DeviceBean.DataBean> directDoorDevices = new ArrayList<>();//5-直进门禁
    List<DeviceBean.DataBean> thirdDoorDevices = new ArrayList<>();//6-直出门禁
    List<DeviceBean.DataBean> singleDoorDevices = new ArrayList<>();//7-直进单门禁
    List<DeviceBean.DataBean> codeDevices = new ArrayList<>();//二维码设备 类型2、5、6、7

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store_details_new);
        try {
            // The order matters. initViews finds the views that initData writes to (title bar,
            // store name) and that initListeners attaches to, so each step needs the one before
            // it; a failure is logged rather than closing the screen.
            initViews();
            initData();
            initListeners();
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }


    private void initViews() {
        try {
            // Registering here lets onRefresh receive TagHolder events; onDestroy unregisters, so
            // the pair spans the activity's life.
            EventBus.getDefault().register(this);
            titleBar = (TitleBarView) findViewById(R.id.tbtitle);
            cameraListView = (CameraListView) findViewById(R.id.cameraview);
            storeNameText = (TextView) findViewById(R.id.tv_code_store_name);
            businessStateText = (TextView) findViewById(R.id.tv_business_state);
            settlementListView = (SettlementListView) findViewById(R.id.settlementview);
            accessControlListView1 = (AccessControlListView) findViewById(R.id.accesscontrolview1);
            accessControlListView2 = (AccessControlListView) findViewById(R.id.accesscontrolview2);
            accessControlListView3 = (AccessControlListView) findViewById(R.id.accesscontrolview3);
            accessControlListView4 = (AccessControlListView) findViewById(R.id.accesscontrolview4);
            // The four access-control views share one class and differ only by label.
            // getDeviceTypeList fills them with types 2, 5, 6 and 7 respectively.
            accessControlListView1.setTypeName(getResources().getString(R.string.zhinengmenjin));
            accessControlListView2.setTypeName(getResources().getString(R.string.zhijinmenjin));
            accessControlListView3.setTypeName(getResources().getString(R.string.zhichumenjin));
            accessControlListView4.setTypeName(getResources().getString(R.string.zhijindanmenjin));
            printerListView = (PrinterListView) findViewById(R.id.printerview);
            authenticationListView = (AuthenticationListView) findViewById(R.id.authenticationview);

            codeLayout = (LinearLayout) findViewById(R.id.lin_code);
            registerCodeLayout = (LinearLayout) findViewById(R.id.ll_register_code);
            // All three clickable rows go to onClick, which switches on the view id.
            registerCodeLayout.setOnClickListener(this);
            storeSettingLayout = (RelativeLayout) findViewById(R.id.lin_store_setting);
            codeLayout.setOnClickListener(this);
            storeSettingLayout.setOnClickListener(this);
            codeRecyclerView = (RecyclerView) findViewById(R.id.rel_code);
            // The adapter starts empty and receives codeDevices from getDeviceTypeList.
            codeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            codeAdapter = new StoreCodeAdapter(this);
            codeRecyclerView.setAdapter(codeAdapter);
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    private void initData() {
        try {
            // Created before any request so the calls below can use it and its replies can reach
            // this activity.
            presenter = new DeviceSettingPresenter(this);

            store = (StoreBean) getIntent().getSerializableExtra("store");
            // Store settings are requested only when a store came in; the reply arrives at
            // setStoreSettinginfo.
            if (store != null && refreshEnabled) {
                refreshEnabled = true;
                cameraIndex = 0;
                presenter.getStoreSettingInfo(store);
            }
            //获取该店的所有设备
            presenter.getDeviceTypeList(store.getStore_id());
            if (store != null) {
                titleBar.setCenterText(store.getStore_name());
                storeNameText.setText(store.getStore_name());
            }


        } catch (Exception e) {
            LogUtils.e("异常=" + e);

        }

    }

    /**
     * Runs on the main thread for each TagHolder posted on EventBus and acts only on the tag
     * "refresh". getDeviceTypeList only appends to the per-type lists, so they are emptied here
     * first; otherwise a reload would list each device twice. cameraDevices is emptied and
     * cameraIndex reset so that the first camera added again brings the size to 1 and restarts the
     * fetch chain at index 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(TagHolder event) {
        if ("refresh".equals(event.getTag())) {
            if (allDevices != null && allDevices.size() > 0) {
                allDevices.clear();
            }
            if (smartDoorDevices != null && smartDoorDevices.size() > 0) {
                smartDoorDevices.clear();
            }
            if (authenticationDevices != null && authenticationDevices.size() > 0) {
                authenticationDevices.clear();
            }
            if (settlementDevices != null && settlementDevices.size() > 0) {
                settlementDevices.clear();
            }
            if (directDoorDevices != null && directDoorDevices.size() > 0) {
                directDoorDevices.clear();
            }
            if (thirdDoorDevices != null && thirdDoorDevices.size() > 0) {
                thirdDoorDevices.clear();
            }
            if (singleDoorDevices != null && singleDoorDevices.size() > 0) {
                singleDoorDevices.clear();
            }
            if (printers != null && printers.size() > 0) {
                printers.clear();
            }
            if (cameraDeviceInfos != null && cameraDeviceInfos.size() > 0) {
                cameraDeviceInfos.clear();
            }
            cameraDevices.clear();
            cameraIndex = 0;

            // Same request as in initData; the store settings are not requested again here.
            presenter.getDeviceTypeList(store.getStore_id());
        }
    }

    private void initListeners() {
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When PermissionChecker reports that a runtime request is needed, this asks for
                // CAMERA with request code 4 and lets onPermit or onCancel continue. Otherwise the
                // scan opens at once.
                if (PermissionChecker.needRequestPermission()) {
                    PermissionRequest.with(StoreDetailsActivity.this).requestCode(4)
                            .permission(Manifest.permission.CAMERA).callBack(StoreDetailsActivity.this)
                            .send();
                } else {
                    startScanActivity();
                }
            }
        });


        accessControlListView1.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the door screen for a type 2 device only when its software version is
                // non-empty and AppUtils.compareVersion against "2.0.0" returns 1; otherwise the
                // tap does nothing. The device goes as "list", the store as "storeBean" and the
                // door type as "2".
                if (smartDoorDevices.get(position).getSoftware_version() != null && !smartDoorDevices.get(position).getSoftware_version().equals("")) {
                    if (AppUtils.compareVersion("" + smartDoorDevices.get(position).getSoftware_version(), "2.0.0") == 1) {
                        Intent intent = new Intent(StoreDetailsActivity.this, StoreOpenDoorActivity.class);
                        intent.putExtra("list", smartDoorDevices.get(position));
                        intent.putExtra("type", "2");
                        intent.putExtra("storeBean", store);
                        StoreDetailsActivity.this.startActivity(intent);
                    }
                }
            }
        });


        authenticationListView.setAuthenticationOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Authentication devices (type 3) open SettlementPlatformActivity with type "4",
                // while settlement devices (type 4) below open it with "3". These strings are what
                // the next screen receives, not the device type numbers.
                if (null != authenticationDevices && authenticationDevices.size() > 0) {
                    Intent intent = new Intent(StoreDetailsActivity.this, SettlementPlatformActivity.class);
                    intent.putExtra("list", authenticationDevices.get(position));
                    intent.putExtra("type", "4");
                    startActivity(intent);
                }
            }
        });

        settlementListView.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes settlementDevices, the same list handed to settlementListView,
                // so rows and entries line up.
                if (null != settlementDevices && settlementDevices.size() > 0) {
                    Intent intent = new Intent(StoreDetailsActivity.this, SettlementPlatformActivity.class);
                    intent.putExtra("list", settlementDevices.get(position));
                    intent.putExtra("type", "3");
                    startActivity(intent);
                }
            }
        });


        accessControlListView2.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Type 5 devices pass the same version check without the empty-string test and
                // open the door screen with type "1". Types 6 and 7 below follow the same pattern
                // with "2" and "1".
                if (directDoorDevices.get(position).getSoftware_version() != null) {
                    if (com.garvevel.library.utils.AppUtils.compareVersion("" + directDoorDevices.get(position).getSoftware_version(), "2.0.0") == 1) {
                        Intent intent = new Intent(StoreDetailsActivity.this, StoreOpenDoorActivity.class);
                        intent.putExtra("list", directDoorDevices.get(position));
                        intent.putExtra("storeBean", store);
                        intent.putExtra("type", "1");
                        StoreDetailsActivity.this.startActivity(intent);
                    }
                }
            }
        });

        accessControlListView3.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (thirdDoorDevices.get(position).getSoftware_version() != null) {
                    if (AppUtils.compareVersion("" + thirdDoorDevices.get(position).getSoftware_version(), "2.0.0") == 1) {
                        Intent intent = new Intent(StoreDetailsActivity.this, StoreOpenDoorActivity.class);
                        intent.putExtra("list", thirdDoorDevices.get(position));
                        intent.putExtra("storeBean", store);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }
                }
            }
        });
        accessControlListView4.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (singleDoorDevices.get(position).getSoftware_version() != null) {
                    if (AppUtils.compareVersion("" + singleDoorDevices.get(position).getSoftware_version(), "2.0.0") == 1) {
                        Intent intent = new Intent(StoreDetailsActivity.this, StoreOpenDoorActivity.class);
                        intent.putExtra("list", singleDoorDevices.get(position));
                        intent.putExtra("storeBean", store);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Switches on the clicked row. Every branch needs a store, and the store-setting branch
        // also needs storeSetting to be loaded.
        switch (view.getId()) {
            case R.id.lin_code://二维码
                if (store != null) {
                    // Opens the code picture screen with a link built from the store's brand id,
                    // titled with the store name.
                    Intent codeintent = new Intent(this, StoreQRPicShowActivity.class);
                    codeintent.putExtra("url", "https://wxapp.shop.example/vmall/index.html?brandid=" + store.getBrand_id());
                    codeintent.putExtra("StoreName", store.getStore_name());
                    startActivity(codeintent);
                }
                break;
            case R.id.ll_register_code://注册二维码
                if (store != null) {
                    // Opens the same screen with a fixed title and the store id as a string
                    // instead of a link.
                    Intent registerIntent = new Intent(this, StoreQRPicShowActivity.class);
                    registerIntent.putExtra("StoreName", "注册二维码");
                    registerIntent.putExtra("storeid", ""+store.getStore_id());
                    startActivity(registerIntent);
                }
                break;
            case R.id.lin_store_setting://门店设置
                if (store != null && storeSetting!=null) {
                    // Passes the store id, the parsed settings and the whole store to the settings
                    // screen.
                    Intent intent = new Intent(this, StoreSettingActivity.class);
                    intent.putExtra("storeId", store.getStore_id());
                    intent.putExtra("storeSeeting", storeSetting);
                    intent.putExtra("storeBean", store);
                    startActivity(intent);
                }
                break;
            default:
                break;


        }
    }

    @Override
    public void setStoreSettinginfo(String data) {
        try {
            storeSetting = GsonUtils.parseJsonWithGson(data, StoreSeeting.class);
            if (storeSetting.getData().size() > 0) {
                String startTimeStr = storeSetting.getData().get(0).getOpen_time();
                String endTimeStr = storeSetting.getData().get(0).getClose_time();
                String[] startTimeArray = startTimeStr.split(":");
                String[] endTimeArray = endTimeStr.split(":");
                if (CommonUtil.isCurrentInTimeScope(Integer.valueOf(startTimeArray[0]), Integer.valueOf(startTimeArray[1]), Integer.valueOf(endTimeArray[0]), Integer.valueOf(endTimeArray[1]))) {
                    businessStateText.setText(ResourceUtils.getStringText(StoreDetailsActivity.this, R.string.zhengzaiyingye));
                    businessStateText.setBackgroundResource(R.drawable.btn_store_state_normol);
                } else {
                    businessStateText.setText(ResourceUtils.getStringText(StoreDetailsActivity.this, R.string.yidayang));
                    businessStateText.setBackgroundResource(R.drawable.btn_store_state_loading);
                }
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }

    }

    @Override
    public void setPrinterList(String data) {
        printers.clear();
        List<PrinterBean> beans = GsonUtils.getObjectList(data, PrinterBean.class);
        printers.addAll(beans);
        printerListView.setPrinterListData(printers);
    }


    @Override
    public void updateDeviceCfg() {
        cameraIndex = 0;
        presenter.getStoreSettingInfo(store);
    }

    private void startScanActivity() {
        // Request code 1 ties the scan result to the first case in onActivityResult. The fixed
        // extras "addType" "1" and "type" "StoreDetails" go with it.
        Intent in = new Intent(this, EzScanActivity.class);
        if (store != null) {
            in.putExtra("store", store);
        }
        in.putExtra("addType", "1");
        in.putExtra("type", "StoreDetails");
        startActivityForResult(in, 1);
    }

    @Override
    public void getAccessTokenSuccess() {
        if (cameraIndex < cameraDevices.size()) {
            new StoreDeviceInfoTask(this).execute(new String[]{cameraDevices.get(cameraIndex).getDevice_info()});
        }
    }

    @Override
    public void getAccessTokenFail() {
        showErrorMsg("数据异常，请重试");
    }

    /**
     * Called with each camera's details. It stores them, advances the index and fetches the next
     * camera; after the last one it hands both lists and the store to cameraListView. With three
     * cameras the index goes 0→1 and 1→2, each step starting a new task, then 2→3, which equals
     * the size, so the view is filled once with all three.
     */
    public void getCameraSueecss(EZDeviceInfo deviceInfo) {
        cameraDeviceInfos.add(deviceInfo);
        cameraIndex++;
        if (cameraIndex < cameraDevices.size()) {
            new StoreDeviceInfoTask(this).execute(new String[]{cameraDevices.get(cameraIndex).getDevice_info()});
        } else {
            cameraListView.setCameraListData(cameraDevices, cameraDeviceInfos, store);
        }
    }

    /**
     * Handles a failed camera fetch. The first group of codes calls YsTokenHelper.goToLoginAgain
     * with this activity as the token view and returns. Every other code only shows a toast and
     * leaves cameraIndex where it was, so no further camera is fetched until a reload.
     */
    public void onError(int code) {
        switch (code) {
            case 110002:// token无效错误码
            case 110003:
            case 400902:
                YsTokenHelper.goToLoginAgain(this, this);
                return;
            case 400031:
                showToast("网络异常");
                break;
            case 120002:
            case 120018:
                showToast("设备不存在");
                break;
            default:
                showToast("摄像头异常");
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // For a scan result, a non-empty "device" string and a "type" other than -1
                    // lead to the bind dialog; anything else is ignored.
                    String device = data.getExtras().getString("device");
                    int type = data.getExtras().getInt("type");
                    if (!TextUtils.isEmpty(device) && type != -1) {
                        showBindDialog(device, type);
                    }
                }
                break;

            case 2000:
                // Any result for this request turns refreshEnabled off, including a cancel. Only
                // RESULT_OK sends the configuration for deviceId with the type id
                // deviceTypeIds[typeIndex].
                refreshEnabled = false;
                if (resultCode == RESULT_OK) {
                    presenter.updateDeviceCfg(String.valueOf(deviceId), store, deviceTypeIds[typeIndex]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before binding. The positive button sends the scanned device, the
     * store and the scanned type to the presenter; the negative button's listener is empty.
     */
    private void showBindDialog(final String device, final int type) {
        new CommonDialog(this).builder()
                .setMessage(ResourceUtils.getStringText(this, R.string.quedingbangdingbenshebei))
                .setPositiveButton(ResourceUtils.getStringText(this, R.string.queding), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.bindingDevice(device, store, type);
                    }
                }).setNegativeButton(ResourceUtils.getStringText(this, R.string.quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();


    }

    @Override
    public void bindingSuccess() {
        showErrorMsg(ResourceUtils.getStringText(this, R.string.bangdingchenggong));
        if (store != null && refreshEnabled) {
            refreshEnabled = true;
            cameraIndex = 0;
            presenter.getStoreSettingInfo(store);
        }
    }

    @Override
    public void getDeviceTypeList(String data) {
        DeviceBean deviceBean = GsonUtils.parseJsonWithGson(data, DeviceBean.class);
        if (deviceBean.isSuccess()) {
            // Only allDevices and codeDevices are cleared here. The per-type lists are emptied in
            // onRefresh before this list is requested again.
            if (allDevices != null && allDevices.size() > 0) {
                allDevices.clear();
            }
            codeDevices.clear();
            allDevices.addAll(deviceBean.getData());

            // Types 2, 5, 6 and 7 carry a code and are collected in codeDevices, which the code
            // adapter shows.
            for (int i = 0; i < allDevices.size(); i++) {
                if (allDevices.get(i).getDevice_type() == 2 || allDevices.get(i).getDevice_type() == 5 || allDevices.get(i).getDevice_type() == 6 || allDevices.get(i).getDevice_type() == 7) {
                    codeDevices.add(allDevices.get(i));
                    // The adapter gets the same list object again after each addition and redraws,
                    // so it ends up showing every code device from the reply.
                    codeAdapter.setStoreCodeData(codeDevices);
                    codeAdapter.notifyDataSetChanged();

                }

                // Type 1 is a camera. Its details are fetched by StoreDeviceInfoTask, and the
                // results come back through getCameraSueecss or onError, which fetch the next
                // camera; so the chain is started only for the first one.
                if (allDevices.get(i).getDevice_type() == 1) {
                    cameraDevices.add(allDevices.get(i));
                    if (cameraDevices.size() == 1) {
                        new StoreDeviceInfoTask(this).execute(new String[]{cameraDevices.get(cameraIndex).getDevice_info()});
                    }
                } else if (allDevices.get(i).getDevice_type() == 2) {
                    smartDoorDevices.add(allDevices.get(i));
                    // Each per-type view gets its list again after every addition, so the last
                    // call leaves it with the full list for that type.
                    accessControlListView1.setAccessControlListData(smartDoorDevices);

                } else if (allDevices.get(i).getDevice_type() == 3) {
                    authenticationDevices.add(allDevices.get(i));
                    authenticationListView.setAuthenticationListData(authenticationDevices);
                } else if (allDevices.get(i).getDevice_type() == 4) {
                    settlementDevices.add(allDevices.get(i));
                    settlementListView.setSettlementListData(settlementDevices);

                } else if (allDevices.get(i).getDevice_type() == 5) {
                    directDoorDevices.add(allDevices.get(i));
                    accessControlListView2.setAccessControlListData(directDoorDevices);

                } else if (allDevices.get(i).getDevice_type() == 6) {
                    thirdDoorDevices.add(allDevices.get(i));
                    accessControlListView3.setAccessControlListData(thirdDoorDevices);
                } else if (allDevices.get(i).getDevice_type() == 7) {
                    singleDoorDevices.add(allDevices.get(i));
                    accessControlListView4.setAccessControlListData(singleDoorDevices);
                }

            }
        }
    }

    /**
     * Asks before unbinding the device given by its string id; only the positive button sends the
     * request.
     */
    public void showUnBindDialog(final String device) {
        new CommonDialog(this).builder()
                .setTitle("提示")
                .setMessage("是否解绑?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unbindDevice(device);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    private void unbindDevice(final String device) {
        // Sends the user id, token and brand id from PreferenceStore, together with the device and
        // the store id, as a GET request through OkGo.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("device", device);
        params.put("storeid", store.getStore_id());
        OkGo.<String>get("https://api.shop.example/api/Market/Device/UnbindDevice")
                .params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("解绑门店： " + store.getStore_id());
                    // The reply is JSON with a boolean "success". Its "msg" is shown on success
                    // and its "error" otherwise, and any parse failure shows the generic
                    // unbind-failure text. The device lists are not reloaded after an unbind.
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        showErrorMsg(jsonObject.getString("msg"));
                    } else {
                        showErrorMsg(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    showErrorMsg("解绑失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Separates having no network, which shows the network error resource, from other
                // failures.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    showErrorMsg(getResources().getString(R.string.net_error_info));
                } else {
                    showErrorMsg("解绑失败");
                }
            }
        });

    }


    @Override
    public void onPermit(int requestCode, @NonNull String... permissions) {
        // Opens the scan for any request code; code 4 is the one requested in initListeners.
        startScanActivity();
    }

    @Override
    public void onCancel(int requestCode, @NonNull String... permissions) {
        // A refusal sends the user to the settings screen with a note asking for the camera
        // permission.
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相机权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //转发给权限请求，否则接收不到回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLoading() {
        // A new dialog is made only when none is showing, so repeated calls do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String errorInfo) {
        // Both error and success texts appear through this tip anchored to the title bar.
        new ErrorTip(titleBar, errorInfo);

    }

    @Override
    protected void onDestroy() {
        // Empties allDevices, the per-type lists and the camera and printer lists, then
        // unregisters from EventBus to pair with the registration in initViews.
        super.onDestroy();
        if (allDevices != null && allDevices.size() > 0) {
            allDevices.clear();
        }
        if (smartDoorDevices != null && smartDoorDevices.size() > 0) {
            smartDoorDevices.clear();
        }
        if (authenticationDevices != null && authenticationDevices.size() > 0) {
            authenticationDevices.clear();
        }
        if (settlementDevices != null && settlementDevices.size() > 0) {
            settlementDevices.clear();
        }
        if (directDoorDevices != null && directDoorDevices.size() > 0) {
            directDoorDevices.clear();
        }
        if (thirdDoorDevices != null && thirdDoorDevices.size() > 0) {
            thirdDoorDevices.clear();
        }
        if (singleDoorDevices != null && singleDoorDevices.size() > 0) {
            singleDoorDevices.clear();
        }
        if (cameraDevices != null && cameraDevices.size() > 0) {
            cameraDevices.clear();
        }
        if (printers != null && printers.size() > 0) {
            printers.clear();
        }
        if (cameraDeviceInfos != null && cameraDeviceInfos.size() > 0) {
            cameraDeviceInfos.clear();
        }
        EventBus.getDefault().unregister(this);
    }
}
