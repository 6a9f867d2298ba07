/*
 * Edits four store settings (region, map address, business hours and contact phone), each sent to
 * the server as soon as it changes. Starting values come from the intent: storeBean fills the
 * region and address, and a passed storeSeeting fills the phone and hours. Without storeSeeting,
 * StoreInfoPresenter fetches the settings by storeId and hands the result back through
 * getStoreInfo. Region and map-address edits both call EditStoreAddress with the full set of
 * coordinates, region ids and address. The shared fields longitude, latitude, areaId, cityId,
 * countyId and address must therefore hold current values for whichever part did not change.
 * Region selection returns under request code 1 and map picking under code 0, and both are handled
 * in onActivityResult.
 */
package com.garvevel.activity.mine.store;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.garvevel.activity.mine.bean.Area;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.bean.StoreSeeting;
import com.garvevel.activity.mine.store.apply.MapActivity;
import com.garvevel.activity.mine.store.apply.SelectAreaActivity;
import com.garvevel.activity.mine.store.presenter.StoreInfoPresenter;
import com.garvevel.activity.mine.store.view.StoreInfoView;
import com.garvevel.activity.mine.store.widget.StoreSettingPopup;
import com.garvevel.activity.mine.store.widget.TimePickerPopup;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;

/**
 * Acts as its own click listener, presenter view and permission callback, so the presenter and
 * PermissionRequest report back to this instance.
 */
public class StoreSettingActivity extends BaseActivity implements View.OnClickListener, StoreInfoView, PermissionCallback {

    TitleBarView titleBar;
    LinearLayout businessTimeLayout;
    LinearLayout phoneLayout;
    TextView businessTimeText;
    TextView phoneText;

    LoadingDialog loadingDialog;
    /**
     * These hold the last picked region levels; they stay null until SelectAreaActivity returns,
     * and openMapPicker passes on the names of those that are set.
     */
    Area firstArea;
    Area secondArea;
    Area thirdArea;
    StoreInfoPresenter presenter;
    /**
     * Region ids are kept as strings. From storeBean they come from int getters joined with "", so
     * id 12 becomes "12". After a pick without city or county, the missing ones become null.
     */
    String areaId;
    String cityId;
    String countyId;
    private TextView areaText;
    private TextView addressText;
    private LinearLayout addressLayout;
    private LinearLayout areaLayout;
    PoiInfo poiInfo;
    StoreSeeting storeSetting;
    /**
     * These arrays run in parallel: the name at each index matches the code at the same index, so
     * the fourth name goes with "1,6".
     */
    String[] deliveryTypeNames = {"自提", "自己配送", "平台配送", "自己配送+自提", "平台配送+自提"};
    String[] deliveryTypeCodes = {"1", "6", "7", "1,6", "1,7"};
    /**
     * This is -1 when the intent has no storeId; then nothing is fetched, and hours and phone
     * edits are sent with -1.
     */
    int storeId;
    String longitude;
    String latitude;
    private StoreBean storeBean;
    private String address;
    /**
     * Address edits use this id, while hours and phone edits use storeId.
     */
    private int storeBeanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store_setting);

        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.tbtitle);
        businessTimeText = findViewById(R.id.tv_business_time);
        phoneText = findViewById(R.id.tv_store_phone);
        businessTimeLayout = findViewById(R.id.lin_business_time);
        phoneLayout = findViewById(R.id.lin_store_phone);

        areaText = findViewById(R.id.tv_store_area);
        addressText = findViewById(R.id.tv_store_details_address);
        addressLayout = findViewById(R.id.lin_detaiils_address);
        addressLayout.setOnClickListener(this);
        areaLayout = findViewById(R.id.lin_store_area);
        areaLayout.setOnClickListener(this);


        businessTimeLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        storeId = getIntent().getIntExtra("storeId", -1);
        storeSetting = (StoreSeeting) getIntent().getSerializableExtra("storeSeeting");
        storeBean = (StoreBean) getIntent().getSerializableExtra("storeBean");

        if (storeBean != null) {
            // Shows the longest filled prefix of area, city and county. Other mixes, such as an
            // area and county with no city, leave the text unset.
            if (!TextUtils.isEmpty(storeBean.getArea()) && !TextUtils.isEmpty(storeBean.getCity()) && !TextUtils.isEmpty(storeBean.getCounty())) {
                areaText.setText(storeBean.getArea() + storeBean.getCity() + storeBean.getCounty());
            } else if (!TextUtils.isEmpty(storeBean.getArea()) && !TextUtils.isEmpty(storeBean.getCity()) && TextUtils.isEmpty(storeBean.getCounty())) {
                areaText.setText(storeBean.getArea() + storeBean.getCity());
            } else if (!TextUtils.isEmpty(storeBean.getArea()) && TextUtils.isEmpty(storeBean.getCity()) && TextUtils.isEmpty(storeBean.getCounty())) {
                areaText.setText(storeBean.getArea());
            }
            addressText.setText(storeBean.getAddress());
            longitude = storeBean.getBmapX();
            latitude = storeBean.getBmapY();
            // Building ids from storeBean keeps unchanged levels valid when only the map address
            // is edited later.
            areaId = storeBean.getAreaId() + "";
            cityId = storeBean.getCityId() + "";
            countyId = storeBean.getCountyId() + "";
            address = storeBean.getAddress();
            storeBeanId = storeBean.getStore_id();
        }

        presenter = new StoreInfoPresenter(this, this);


        // A passed storeSeeting is used instead of fetching; fetched data arrives later through
        // getStoreInfo.
        if (storeSetting != null) {
            showStoreSetting(storeSetting);
        } else if (storeId != -1) {
            presenter.getStoreSettingInfo(storeId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_store_area:
                Intent intent = new Intent(this, SelectAreaActivity.class);
                // The chosen region comes back in onActivityResult under request code 1.
                startActivityForResult(intent, 1);

                break;
            case R.id.lin_detaiils_address:

                // The map is only opened when CommonUtil.isClickAllowed() returns true.
                if (CommonUtil.isClickAllowed()) {
                    // Location permission is requested with code 4; onPermit then opens the map,
                    // while onCancel points the user to settings.
                    if (PermissionChecker.needRequestPermission()) {
                        PermissionRequest.with(this)
                                .requestCode(4)
                                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                                .callBack(this)
                                .send();
                    } else {
                        openMapPicker();
                    }
                }
                break;
            case R.id.lin_business_time:
                showBusinessTimePicker();
                break;
            case R.id.lin_store_phone:
                showPhoneDialog();
                break;
        }
    }

    /**
     * 营业时间选择器的当前时间与默认时间（分钟以十分钟为单位）
     */

    int currentStartHour = 8;
    /**
     * Minutes here count in tens, so 3 stands for 30 minutes, and the picker opens at 8:30 until
     * showStoreSetting parses saved hours.
     */
    int currentStartMinute = 3;

    int currentEndHour = 8;
    int currentEndMinute = 3;
    int defaultStartHour = 8;
    int defaultStartMinute = 3;

    int defaultEndHour = 8;
    int defaultEndMinute = 3;

    /**
     * 设置营业时间
     */
    private void showBusinessTimePicker() {
        TimePickerPopup timePickerPopup = new TimePickerPopup(this, titleBar);
        timePickerPopup.builder()
                .setTitle("选择营业时间")
                .setCurrentStartHour(currentStartHour)
                .setCurrentStartMinute(currentStartMinute)
                .setCurrentEndHour(currentEndHour)
                .setCurrentEndMinute(currentEndMinute)

                .setSave(new TimePickerPopup.TimeSelectListener() {
                    @Override
                    public void onClick(View v, int startHour, int startMinute, int endHour, int endMinute) {
                        // The picker's minutes are padded to two digits: 5 becomes "05" and 30
                        // stays "30".
                        StringBuffer startBuffer = new StringBuffer();
                        StringBuffer endBuffer = new StringBuffer();
                        if (startMinute < 10) {
                            startBuffer.append("0");
                            startBuffer.append(startMinute);
                        } else {
                            startBuffer.append(startMinute);
                        }

                        if (endMinute < 10) {
                            endBuffer.append("0");
                            endBuffer.append(endMinute);
                        } else {
                            endBuffer.append(endMinute);
                        }

                        // The hour is not padded, so start 9:05 and end 21:30 show as
                        // "9:05-21:30".
                        businessTimeText.setText(startHour + ":" + startBuffer.toString() + "-" + endHour + ":" + endBuffer.toString());
                        // The server receives the same H:MM strings that are shown on screen,
                        // before any reply comes back.
                        presenter.setStoreOpenCloseTime(storeId, startHour + ":" + startBuffer.toString(), endHour + ":" + endBuffer.toString());
                    }
                }).show();
    }

    /**
     * 设置商家联系方式
     */
    private void showPhoneDialog() {
        new StoreSettingPopup(this, titleBar)
                .builder()
                .setEditContent(storeSetting.getData().get(0).getPhone())
                .setTitle("联系方式").setContentGONE()
                .setSave(new StoreSettingPopup.SaveClickListener() {
                    @Override
                    public void onSaveClick(String content) {
                        // Empty input is not sent; it only shows a tip.
                        if (!TextUtils.isEmpty(content)) {
                            phoneText.setText(content);
                            presenter.setStoreLinkTel(storeId, content);
                        } else {
                            showErrorMsg("请输入联系方式");
                        }

                    }

                }).show();
    }

    @Override
    public void getStoreInfo(String info) {
        try {
            // A parse failure is only logged, and the earlier screen values stay in place.
            storeSetting = GsonUtils.parseJsonWithGson(info, StoreSeeting.class);
            showStoreSetting(storeSetting);
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }

    }

    private void showStoreSetting(StoreSeeting storeSetting) {
        try {
            // Only the first data entry is used; an empty list leaves every field unchanged.
            if (storeSetting.getData().size() > 0) {
                StoreSeeting.DataBean dataBean = storeSetting.getData().get(0);
                if (!TextUtils.isEmpty(dataBean.getPhone())) {
                    phoneText.setText(dataBean.getPhone());
                }
                if (!TextUtils.isEmpty(dataBean.getOpen_time())) {
                    businessTimeText.setText(dataBean.getOpen_time() + "-" + dataBean.getClose_time());
                    // Example: "09:30" splits into "09" and "30", giving hour 9 and minute index
                    // 3. A value without ':' throws on index 1, and the catch below ends the
                    // parsing there.
                    String[] open_time = dataBean.getOpen_time().split(":");
                    if (!TextUtils.isEmpty(open_time[0])) {
                        currentStartHour = Integer.valueOf(open_time[0]);
                    } else {
                        currentStartHour = 8;
                    }
                    if (!TextUtils.isEmpty(open_time[1])) {
                        // Minutes that are not a multiple of ten, such as 45, leave the previous
                        // minute index in place, because the picker only steps in tens.
                        if (Integer.valueOf(open_time[1]) % 10 == 0) {
                            currentStartMinute = Integer.valueOf(open_time[1]) / 10;
                        }
                    } else {
                        currentStartMinute = 3;
                    }

                    // Closing time is parsed the same way into the end hour and end minute index.
                    String[] close_time = dataBean.getClose_time().split(":");
                    if (!TextUtils.isEmpty(close_time[0])) {
                        currentEndHour = Integer.valueOf(close_time[0]);
                    } else {
                        currentEndHour = 8;
                    }
                    if (!TextUtils.isEmpty(close_time[1])) {
                        if (Integer.valueOf(close_time[1]) % 10 == 0) {
                            currentEndMinute = Integer.valueOf(close_time[1]) / 10;
                        }
                    } else {
                        currentEndMinute = 3;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void setStoreInfoSuccess() {
        // Success is shown through the same tip view used for errors.
        showErrorMsg("修改成功");
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog; hideLoading dismisses only the latest one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(titleBar, msg);
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        openMapPicker();
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionRequest, which then calls onPermit or onCancel on this
        // activity.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 跳转地图选点页面
     */
    private void openMapPicker() {
        Intent intent = new Intent(this, MapActivity.class);

        // Only levels picked in this session are passed; a region loaded only from storeBean sends
        // no names.
        if (firstArea != null) {
            intent.putExtra("area", firstArea.getName());
        }
        if (secondArea != null) {
            intent.putExtra("city", secondArea.getName());
        }
        if (thirdArea != null) {
            intent.putExtra("county", thirdArea.getName());
        }
        // The picked point returns in onActivityResult under request code 0.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // MapActivity returns the chosen point as a Parcelable under the "Address"
                    // key.
                    poiInfo = bundle.getParcelable("Address");
                    if (poiInfo != null) {

                        longitude = poiInfo.location.longitude + "";
                        latitude = poiInfo.location.latitude + "";
                        address = poiInfo.address;
                        // Sends the new coordinates and address together with the current region
                        // ids.
                        presenter.EditStoreAddress(storeBeanId, longitude, latitude, areaId, cityId, countyId, address);
                        if (!TextUtils.isEmpty(poiInfo.name)) {
                            // When the place has a name, it is shown after the street address,
                            // separated by "--"; only the address part is saved.
                            addressText.setText(poiInfo.address + "--" + poiInfo.name);
                        } else {

                            addressText.setText(poiInfo.address);
                        }
                        // Keeps the cached bean in step with what was just sent.
                        storeBean.setBmapX(longitude);
                        storeBean.setBmapY(latitude);
                        storeBean.setAddress(address);
                    }
                }
                break;
            case 1:
                if (data != null) {
                    firstArea = (Area) data.getSerializableExtra("firstArea");
                    secondArea = (Area) data.getSerializableExtra("secondArea");
                    thirdArea = (Area) data.getSerializableExtra("threeArea");
                    if (firstArea != null) {
                        areaId = firstArea.getId();
                        // Missing lower levels reset their ids to null; if firstArea itself is
                        // null, the previous ids stay.
                        cityId = secondArea != null ? secondArea.getId() : null;
                        countyId = thirdArea != null ? thirdArea.getId() : null;
                    }

                    // Sent even when only the region changed, reusing the current coordinates and
                    // address.
                    presenter.EditStoreAddress(storeBeanId, longitude, latitude, areaId, cityId, countyId, address);
                    // Only the levels that are present are parsed back into the bean. Picking area
                    // and city without a county updates those two ids and leaves the bean's county
                    // id as it was.
                    if (firstArea != null && secondArea != null && thirdArea != null) {
                        areaText.setText(firstArea.getName() + secondArea.getName() + thirdArea.getName());
                        storeBean.setAreaId(Integer.valueOf(areaId));
                        storeBean.setCityId(Integer.valueOf(cityId));
                        storeBean.setCountyId(Integer.valueOf(countyId));
                    } else if (firstArea != null && secondArea != null && thirdArea == null) {
                        areaText.setText(firstArea.getName() + secondArea.getName());
                        storeBean.setAreaId(Integer.valueOf(areaId));
                        storeBean.setCityId(Integer.valueOf(cityId));
                    } else if (firstArea != null && secondArea == null && thirdArea == null) {
                        areaText.setText(firstArea.getName());
                        storeBean.setAreaId(Integer.valueOf(areaId));
                    }
                }
                break;
        }
    }
}
