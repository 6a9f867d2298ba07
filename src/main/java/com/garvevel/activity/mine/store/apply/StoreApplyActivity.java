/*
 * Lets the user fill in or correct a store application (name, three-level area, map point,
 * detailed address, phone and photo) and sends it through StorePresenter. When a StoreBean
 * arrives, the form is first filled from it, then the review details add phone, photo and the
 * rejection remark. Submit then adds store_id and calls updataStoreApply; otherwise it calls
 * storeApply. Area and map point come back through onActivityResult with request codes 1 and 2 and
 * are kept in fields until submit reads them. A picked photo is uploaded at once and only the
 * returned URL is kept, so submit sends that URL and not a file.
 */
package com.garvevel.activity.mine.store.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.mine.bean.Area;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.bean.ToastBean;
import com.garvevel.activity.mine.store.apply.callback.StoreCheckCallback;
import com.garvevel.activity.mine.store.apply.presenter.StorePresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.GlideImageLoader;
import com.garvevel.utils.session.AppConstants;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * @Description:门店申请（审核中或审核未通过的门店重新填写提交）
 * 带 "store"（StoreBean）进入时先取审核详情，提交走重新提交接口；不带时作为新门店申请提交。
 * 提交成功后发 ToastBean，门店列表收到后刷新。
 */
public class StoreApplyActivity extends BaseActivity implements View.OnClickListener, StoreCheckCallback {

    TitleBarView titleBar;
    TextView checkStateText;//审核状态
    EditText storeNameEdit;//店铺名称
    TextView areaText;//所选地区
    TextView locationText;//地图选点
    EditText addressEdit;//详细地址
    EditText phoneEdit;//联系电话
    ImageView storePhotoImg;//店铺照片
    Button submitButton;

    /**
     * Created in initData with this activity passed in; request results come back through the
     * callback methods below.
     */
    StorePresenter presenter;
    /**
     * Null for a new application. When set, it chooses the update path in submit and the
     * review-state wording.
     */
    StoreBean store;
    Area firstArea, secondArea, thirdArea;//地区选择
    /**
     * Only provinceId is required by submit; a null city or county id is sent as an empty string.
     */
    String provinceId, cityId, countyId;//省Id，城市id，区域ID
    String areaName, cityName, countyName;//省、市、区名称，传给地图选点
    String longitude, latitude;//地图选点坐标
    /**
     * Set from either the review details or an upload response; sent as an empty string when there
     * is none.
     */
    String storePhotoUrl;//店铺照片地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store_apply);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.tbtitle);
        checkStateText = findViewById(R.id.tv_check_state);
        storeNameEdit = findViewById(R.id.et_store_name);
        areaText = findViewById(R.id.tv_store_area);
        locationText = findViewById(R.id.tv_store_location);
        addressEdit = findViewById(R.id.et_store_address);
        phoneEdit = findViewById(R.id.et_store_phone);
        storePhotoImg = findViewById(R.id.iv_store_photo);
        submitButton = findViewById(R.id.btn_submit);
        areaText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        storePhotoImg.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void initData() {
        presenter = new StorePresenter(this);
        store = (StoreBean) getIntent().getSerializableExtra("store");
        if (store == null) {
            checkStateText.setVisibility(View.GONE);
            return;
        }
        // 先用列表里的门店信息填好，再取审核详情补全
        storeNameEdit.setText(store.getStore_name());
        addressEdit.setText(store.getAddress());
        // String.valueOf on a null wrapper would give the text "null". A null id therefore stays
        // null, and submit treats it as not chosen.
        provinceId = store.getAreaId() == null ? null : String.valueOf(store.getAreaId());
        cityId = store.getCityId() == null ? null : String.valueOf(store.getCityId());
        countyId = store.getCountyId() == null ? null : String.valueOf(store.getCountyId());
        areaName = store.getArea();
        cityName = store.getCity();
        countyName = store.getCounty();
        areaText.setText(join(areaName, cityName, countyName));
        longitude = store.getBmapX();
        latitude = store.getBmapY();
        // Both coordinates must be present before they are shown as "lng,lat"; if either is
        // missing, the view keeps its layout text.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            locationText.setText(longitude + "," + latitude);
        }
        // is_check 2 is shown as rejected; any other value is shown as still under review.
        checkStateText.setText(store.getIs_check() == 2 ? "审核未通过，请修改后重新提交" : "审核中");
        // Fields filled above stay as they are if this call fails; on success only non-empty
        // server values overwrite them.
        presenter.getStoreCheckDetails(store.getStore_id());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_store_area://地区选择
                // Request code 1 is matched in onActivityResult to read the three Area extras.
                startActivityForResult(new Intent(this, SelectAreaActivity.class), 1);
                break;
            case R.id.tv_store_location://地图选点
                Intent intent = new Intent(this, MapActivity.class);
                // Passes the current names, which are all null if no area has been chosen yet.
                intent.putExtra("area", areaName);
                intent.putExtra("city", cityName);
                intent.putExtra("county", countyName);
                startActivityForResult(intent, 2);
                break;
            case R.id.iv_store_photo://店铺照片
                openGallery();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Checks the fields in form order and shows only the first missing one. Example: name filled
     * but no area chosen shows only 请选择店铺地区, and nothing is sent. City, county, coordinates and
     * photo are optional and go out as empty strings.
     */
    private void submit() {
        String storeName = storeNameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(storeName)) {
            showErrorMsg("请输入店铺名称");
        } else if (TextUtils.isEmpty(provinceId)) {
            showErrorMsg("请选择店铺地区");
        } else if (TextUtils.isEmpty(address)) {
            showErrorMsg("请输入店铺地址");
        } else if (TextUtils.isEmpty(phone)) {
            showErrorMsg("请输入联系电话");
        } else {
            HttpParams params = new HttpParams();
            params.put("store_name", storeName);//店铺名称
            params.put("area", provinceId);//省ID
            params.put("area1", cityId == null ? "" : cityId);//市ID
            params.put("area2", countyId == null ? "" : countyId);//区ID
            params.put("address", address);//详细地址
            params.put("bmapX", longitude == null ? "" : longitude);//经度
            params.put("bmapY", latitude == null ? "" : latitude);//纬度
            params.put("phone", phone);//联系电话
            params.put("store_photo", storePhotoUrl == null ? "" : storePhotoUrl);//店铺照片地址
            if (store == null) {
                presenter.storeApply(params);
            } else {
                // Only the update path carries store_id; a new application has none.
                params.put("store_id", store.getStore_id());
                presenter.updataStoreApply(params);
            }
        }
    }

    /**
     * Single pick with no crop and the camera allowed. Camera shots are written under
     * AppConstants.picturesPath and shared through this package's ".fileprovider" authority, which
     * has to match a FileProvider declared for the app.
     */
    private void openGallery() {
        IHandlerCallBack callBack = new IHandlerCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> photoList) {
                // 只上传第一张
                if (photoList != null && photoList.size() != 0) {
                    presenter.upLoadImg(new File(photoList.get(0)));
                }
            }

            @Override
            public void onCancel() {
                // Removes the callback held by the GalleryPick singleton once the picker closes,
                // so it no longer refers to this activity.
                GalleryPick.getInstance().clearHandlerCallBack();
            }

            @Override
            public void onFinish() {
                GalleryPick.getInstance().clearHandlerCallBack();
            }

            @Override
            public void onError() {
                GalleryPick.getInstance().clearHandlerCallBack();
            }
        };
        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())
                .iHandlerCallBack(callBack)
                .provider(AppUtils.getPackerName(this) + ".fileprovider")
                .multiSelect(false)
                .crop(false)
                .isShowCamera(true)
                .filePath(AppConstants.picturesPath)
                .build();
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both requests read their results from extras, so a return without an intent leaves the
        // form unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1://地区选择返回，第三级的键是 "threeArea"
                firstArea = (Area) data.getSerializableExtra("firstArea");
                secondArea = (Area) data.getSerializableExtra("secondArea");
                thirdArea = (Area) data.getSerializableExtra("threeArea");
                // Only a returned province updates the area. Missing lower levels set their ids
                // and names to null, and join skips them. Example: province A, city B, no county
                // gives areaText "AB", a null countyId, and area2 sent as an empty string.
                if (firstArea != null) {
                    provinceId = firstArea.getId();
                    cityId = secondArea == null ? null : secondArea.getId();
                    countyId = thirdArea == null ? null : thirdArea.getId();
                    areaName = firstArea.getName();
                    cityName = secondArea == null ? null : secondArea.getName();
                    countyName = thirdArea == null ? null : thirdArea.getName();
                    areaText.setText(join(areaName, cityName, countyName));
                }
                break;
            case 2://地图选点返回
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    PoiInfo poiInfo = data.getExtras().getParcelable("Address");
                    if (poiInfo != null && poiInfo.location != null) {
                        // The doubles become decimal text by string concatenation and are later
                        // sent as bmapX and bmapY.
                        longitude = poiInfo.location.longitude + "";
                        latitude = poiInfo.location.latitude + "";
                        if (!TextUtils.isEmpty(poiInfo.address)) {
                            addressEdit.setText(poiInfo.address);
                        }
                        // Shows only the address when the POI has no name, otherwise
                        // "address--name".
                        locationText.setText(TextUtils.isEmpty(poiInfo.name) ? poiInfo.address : poiInfo.address + "--" + poiInfo.name);
                    }
                }
                break;
        }
    }

    /**
     * 审核详情：data 为对象（或取数组第一个），补上联系电话、店铺照片和审核意见
     */
    @Override
    public void getStoreCheckDetailsSuccess(String jsonResult) {
        try {
            JSONObject object = new JSONObject(jsonResult);
            JSONObject data = object.optJSONObject("data");
            // optJSONObject returns null when data is an array, so the first array element is
            // tried next. A missing data field or an empty array leaves the form as it was filled.
            if (data == null) {
                JSONArray array = object.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    data = array.getJSONObject(0);
                }
            }
            if (data == null) {
                return;
            }
            // Only non-empty values overwrite, so a blank server field keeps what was already in
            // the form.
            if (!TextUtils.isEmpty(data.optString("phone"))) {
                phoneEdit.setText(data.optString("phone"));
            }
            if (!TextUtils.isEmpty(data.optString("store_photo"))) {
                storePhotoUrl = data.optString("store_photo");
                GlideImageLoader2.getLoadImg(this, storePhotoUrl, storePhotoImg);
            }
            String remark = data.optString("check_remark");
            // initData only requests details after its null check, so store is set here. The
            // remark replaces the generic rejected text only when is_check is 2.
            if (store.getIs_check() == 2 && !TextUtils.isEmpty(remark)) {
                checkStateText.setText("审核未通过：" + remark);
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void getStoreCheckDetailsFail(String error) {
        showErrorMsg(error);
    }

    @Override
    public void storeApplySuccess() {
        showToast("提交成功");
        EventBus.getDefault().post(new ToastBean("提交成功"));
        finish();
    }

    @Override
    public void storeApplyFail(String error) {
        showErrorMsg(error);
    }

    /**
     * 上传结果在 OkHttp 的工作线程回来，切回主线程再更新图片
     */
    @Override
    public void uoLoadImg(final String url) {
        // The argument is the raw response body. Its "url" field becomes storePhotoUrl, which
        // submit sends as store_photo.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A body that is not JSON or has no "url" string throws here. The previous
                    // storePhotoUrl is kept and the retry message is shown.
                    storePhotoUrl = new JSONObject(url).getString("url");
                    GlideImageLoader2.getLoadImg(StoreApplyActivity.this, storePhotoUrl, storePhotoImg);
                } catch (Exception e) {
                    LogUtils.e("异常=" + e);
                    showErrorMsg("图片上传失败，请重试");
                }
            }
        });
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(titleBar, msg);
    }

    /**
     * Joins the non-empty names with no separator. Example: ("A", null, "C") gives "AC", and
     * all-null or all-empty input gives "".
     */
    private static String join(String... names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                sb.append(name);
            }
        }
        return sb.toString();
    }
}
