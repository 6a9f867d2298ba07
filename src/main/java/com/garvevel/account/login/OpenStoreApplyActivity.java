/*
 * Drives a shop-opening application form. The user enters contact and store details and picks a
 * province, city and district in SelectAreaActivity. When the store-exists option is selected, the
 * user also adds up to five store photos and a business licence image. Each image pick goes
 * through a permission check and then the gallery picker, and the presenter uploads the first
 * picked path. upLoadImgSuccess then stores the returned URL in the photo list or as the licence,
 * depending on the static SelectStoreImg flag. submit validates fields in a fixed order, builds
 * HttpParams and passes them to the presenter, and isEdit reads the same state to decide whether
 * Back asks before leaving.
 */
package com.garvevel.account.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.account.login.presenter.StoreApplyPresenter;
import com.garvevel.account.login.view.StoreApplyView;
import com.garvevel.activity.goods.adapter.ImageAddAdapter;
import com.garvevel.activity.mine.bean.Area;
import com.garvevel.activity.mine.store.apply.SelectAreaActivity;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.GlideImageLoader;
import com.garvevel.utils.ScreenUtils;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.AppConstants;
import com.yancy.gallerypick.config.GalleryConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:开店申请
 */

public class OpenStoreApplyActivity extends BaseActivity implements View.OnClickListener, StoreApplyView, ImageAddAdapter.OnImageDeleteListener, OnItemClickListener, PermissionCallback {

    /**
     * Also serves as the anchor view for every ErrorTip shown by showErrorMsg.
     */
    TitleBarView titleBar;//标题栏

    RelativeLayout storeNoLayout;//没有店铺布局

    RelativeLayout storeExistingLayout;//有店铺

    ImageView storeIcon01;//店铺图标

    ImageView storeIcon02;

    ImageView businessLicenseImg;//营业执照图片

    RadioButton storeNoRadio;

    RadioButton storeExistingRadio;

    EditText linkManNameEdit;//联系人名称

    EditText linkManPhoneEdit;//联系人手机号

    EditText storeAddressEdit;//店铺地址

    EditText storeNameEdit;//店铺名称

    TextView addressText;//所选地区

    RecyclerView imgRecycler;

    LinearLayout storeAddressLayout;//地区选择

    LinearLayout businessLicenseLayout;//营业执照选择

    /**
     * submit reads this container's visibility, not the radio buttons, to decide between
     * apply_type 1 with photos and licence, and apply_type 0 without them.
     */
    LinearLayout storeNoContainer;

    Button submitBtn;

    LoadingDialog loadingDialog;

    ImageAddAdapter imgAdapter;

    /**
     * Holds URLs returned by uploads, not local file paths. The adapter is given this same list
     * instance, so every change here must be followed by notifyDataSetChanged. onItemClick caps it
     * at five entries.
     */
    List<String> imgList = new ArrayList<>();

    /**
     * Replaced with a new instance every time openGallery runs.
     */
    private com.yancy.gallerypick.inter.a galleryCallBack;

    private GalleryConfig galleryConfig;

    StoreApplyPresenter presenter;

    /**
     * Static, so it is shared across instances and outlives this screen. onItemClick sets it to
     * true and the licence click sets it to false before the picker opens, and upLoadImgSuccess
     * reads it to route the URL.
     */
    public static boolean SelectStoreImg = true;//是否是选择店铺照片

    Area firstArea, secondArea, thirdArea;//地区选择

    /**
     * Filled from the area objects in onActivityResult. A non-empty provinceId is what submit and
     * isEdit treat as an address having been chosen.
     */
    String provinceId, cityId, areaId;//省Id，城市id，区域ID

    /**
     * Set only by a successful licence upload, and required by submit when the store-exists option
     * is active.
     */
    String businessLicenseUrl;//营业执照地址


    /**
     * initViews must run before initData, because initData attaches the adapter and layout manager
     * to imgRecycler, which initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_open_store_apply);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.tbtitle);

        storeNoLayout = findViewById(R.id.rela_store_no);

        storeExistingLayout = findViewById(R.id.rela_store_existing);

        storeIcon01 = findViewById(R.id.iv_store_icon01);

        storeIcon02 = findViewById(R.id.iv_store_icon02);

        businessLicenseImg = findViewById(R.id.iv_business_license);

        storeNoRadio = findViewById(R.id.rb_store_no);

        storeExistingRadio = findViewById(R.id.rb_store_existing);

        linkManNameEdit = findViewById(R.id.et_name);

        linkManPhoneEdit = findViewById(R.id.et_phone);

        storeAddressEdit = findViewById(R.id.et_store_address);

        storeNameEdit = findViewById(R.id.et_store_name);

        addressText = findViewById(R.id.tv_address);

        imgRecycler = findViewById(R.id.recy_imgs);

        storeAddressLayout = findViewById(R.id.lin_store_address);

        businessLicenseLayout = findViewById(R.id.lin_business_license);
        businessLicenseLayout.setOnClickListener(this);

        storeNoContainer = findViewById(R.id.lin_store_no);

        submitBtn = findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);

        storeNoLayout.setOnClickListener(this);
        storeExistingLayout.setOnClickListener(this);

        storeAddressLayout.setOnClickListener(this);

        // The screen starts with the store-existing tile selected; onClick swaps the selection
        // between the two tiles.
        storeExistingLayout.setSelected(true);

        // Both tiles get the same LayoutParams object, with the height set to a quarter of the
        // screen width; for example, a 1080 px wide screen gives 270 px tiles.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) storeExistingLayout.getLayoutParams();
        layout.height = ScreenUtils.getScreenWidth(this) / 4;
        storeExistingLayout.setLayoutParams(layout);
        storeNoLayout.setLayoutParams(layout);

    }

    private void initData() {
        presenter = new StoreApplyPresenter(this);
        // Four columns, so five photos plus any extra tile wrap onto a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        imgRecycler.setLayoutManager(gridLayoutManager);
        imgAdapter = new ImageAddAdapter(this, imgList);
        imgRecycler.setAdapter(imgAdapter);

        imgAdapter.setOnDeleteImgClickListener(this);

        imgAdapter.setOnItemClickListener(this);

    }

    /**
     * Choosing the store-no tile hides storeNoContainer, which makes submit skip the photo and
     * licence checks and send apply_type 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_store_existing://有店铺
                storeNoLayout.setSelected(false);
                storeExistingLayout.setSelected(true);
                storeNoContainer.setVisibility(View.VISIBLE);
                storeExistingRadio.setText("✔");

                storeNoRadio.setText("选择");
                break;
            case R.id.rela_store_no://没有店铺
                storeNoLayout.setSelected(true);
                storeExistingLayout.setSelected(false);
                storeNoContainer.setVisibility(View.GONE);
                storeNoRadio.setText("✔");
                storeExistingRadio.setText("选择");
                break;
            case R.id.lin_store_address://地区选择
                startActivityForResult(new Intent(this, SelectAreaActivity.class), 1);
                break;
            case R.id.lin_business_license://营业执照
                // The flag must be set before the permission request, because onPermit opens the
                // picker without knowing which image is being chosen.
                SelectStoreImg = false;
                // When permission is still needed, the picker opens later from onPermit. Otherwise
                // openGallery has to run first, because it builds the galleryConfig that is passed
                // to setGalleryConfig on the next line.
                if (PermissionChecker.needRequestPermission()) {//检测权限
                    PermissionRequest.with(this)
                            .requestCode(3)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callBack(this)
                            .send();
                } else {//有权限
                    openGallery();
                    com.yancy.gallerypick.config.a.getInstance().setGalleryConfig(galleryConfig).open(this);
                }

                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }


    /**
     * Only a tap at position imgList.size(), the slot after the last photo, starts a pick; taps on
     * existing photos do nothing. With three photos, positions 0 to 2 are photos and position 3
     * opens the picker. With five photos, a tap at position 5 shows the limit message instead.
     */
    @Override
    public void onItemClick(int position) {
        SelectStoreImg = true;
        if (position == imgList.size()) {
            if (imgList.size() == 5) {
                showErrorMsg("最多添加5张");
            } else {
                if (PermissionChecker.needRequestPermission()) {//检测权限
                    PermissionRequest.with(this)
                            .requestCode(3)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callBack(this)
                            .send();
                } else {//有权限
                    openGallery();
                    com.yancy.gallerypick.config.a.getInstance().setGalleryConfig(galleryConfig).open(this);
                }
            }
        }
    }

    /**
     * The bounds check makes a stale position from the adapter a no-op instead of an
     * IndexOutOfBoundsException; any other exception is logged and swallowed.
     */
    @Override
    public void deleteImg(int position) {
        try {
            if (position < imgList.size()) {
                imgList.remove(position);
                imgAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.e("异常" + e);
        }
    }

    /**
     * The checks run top to bottom and stop at the first empty field, so only one message is shown
     * at a time. A province is required, but the city and district may still be missing.
     */
    public void submit() {
        if (TextUtils.isEmpty(linkManNameEdit.getText().toString().trim())) {
            showErrorMsg("请输入联系人名称");
        } else if (TextUtils.isEmpty(linkManPhoneEdit.getText().toString().trim())) {
            showErrorMsg("请输入手机号");
        } else if (TextUtils.isEmpty(provinceId)) {
            showErrorMsg("请选择联系人地址");
        } else if (TextUtils.isEmpty(storeNameEdit.getText().toString().trim())) {
            showErrorMsg("请输入店铺名称");
        } else if (TextUtils.isEmpty(storeAddressEdit.getText().toString().trim())) {
            showErrorMsg("请输入店铺地址");
        } else {
            HttpParams params = new HttpParams();
            params.put("link_man", linkManNameEdit.getText().toString().trim());//联系人
            params.put("link_mobile", linkManPhoneEdit.getText().toString().trim());//联系人电话

            params.put("store_name", storeNameEdit.getText().toString().trim());//店铺名称
            params.put("store_address", storeAddressEdit.getText().toString().trim());//店铺地址

            if (!TextUtils.isEmpty(provinceId)) {
                params.put("companyprovince", provinceId);//省ID
            } else {
                params.put("companyprovince", "");//省ID
            }

            // cityId and areaId can be null when the area screen returned fewer than three levels;
            // in that case they are sent as empty strings.
            if (!TextUtils.isEmpty(cityId)) {
                params.put("companycity", cityId);//市ID
            } else {
                params.put("companycity", "");//市ID
            }

            if (!TextUtils.isEmpty(areaId)) {
                params.put("companyarea", areaId);//区ID
            } else {
                params.put("companyarea", "");//区ID
            }

            // These checks return after params are partly filled but before the presenter is
            // called, so nothing is sent when the photos or the licence are missing.
            if (storeNoContainer.getVisibility() == View.VISIBLE) {
                if (imgList.size() == 0) {
                    showErrorMsg("请添加店铺照片");
                    return;
                }
                if (TextUtils.isEmpty(businessLicenseUrl)) {
                    showErrorMsg("请添加营业执照");
                    return;
                }
                // Joins the URLs with commas and no trailing comma; for example, ["u1","u2","u3"]
                // becomes "u1,u2,u3".
                StringBuffer imgStringBuffer = new StringBuffer();
                for (int i = 0; i < imgList.size(); i++) {
                    if (i == imgList.size() - 1) {
                        imgStringBuffer.append(imgList.get(i));
                    } else {
                        imgStringBuffer.append(imgList.get(i) + ",");
                    }
                }

                params.put("store_photo", imgStringBuffer.toString());//店铺照片地址
                params.put("zhizhao", businessLicenseUrl);//营业执照地址
                params.put("apply_type", 1);//申请类型：1-有店铺申请 0-没店铺申请
                LogUtils.e("参数=" + params.toString());
            } else {
                params.put("apply_type", 0);//申请类型：1-有店铺申请 0-没店铺申请
            }
            presenter.openStoreApplySubmit(params);
        }

    }

    /**
     * Builds a fresh callback and config on every call. The config sets a Glide image loader, a
     * file provider authority of the package name plus ".fileprovider", cropping, a camera entry
     * and a save path under AppConstants.picturesPath.
     */
    private void openGallery() {
        galleryCallBack = new com.yancy.gallerypick.inter.a() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final List<String> photoList) {
                try {
                    if (photoList != null && photoList.size() != 0) {
                        // Only the first returned path is uploaded; the result comes back through
                        // upLoadImgSuccess or upLoadImgFail.
                        presenter.upLoadImg(photoList.get(0));
                    }
                } catch (Exception e) {
                    com.andview.refreshview.d.a.e("修改头像异常", e);
                }
            }

            @Override
            public void onCancel() {
                // Cancel, finish and error all end with the same clearHandlerCallBack call.
                com.yancy.gallerypick.config.a.getInstance().clearHandlerCallBack();
            }

            @Override
            public void onFinish() {
                com.yancy.gallerypick.config.a.getInstance().clearHandlerCallBack();
            }

            @Override
            public void onError() {
                com.yancy.gallerypick.config.a.getInstance().clearHandlerCallBack();
            }
        };

        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())
                .iHandlerCallBack(galleryCallBack)
                .provider(AppUtils.getPackerName(this) + ".fileprovider")
                .multiSelect(false)
                .multiSelect(false, 9)
                .maxSize(9)
                .crop(true)
                .isShowCamera(true)
                .filePath(AppConstants.picturesPath)
                .build();
        GalleryConfig.Builder builder = galleryConfig.getBuilder();
        builder.imageLoader(new GlideImageLoader())
                .build();
        GalleryConfig.Builder build = galleryConfig.getBuilder();
        build.crop(true)
                .build();
    }

    /**
     * Expects a JSON body with a string field "url".
     */
    @Override
    public void upLoadImgSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Where the URL goes depends on SelectStoreImg at the moment the upload returns, not
            // when it started. If the response has no "url" field, the exception is logged, an
            // upload failure is shown and neither the photo list nor the licence changes.
            if (SelectStoreImg) {
                imgList.add(jsonObject.getString("url"));
                imgAdapter.notifyDataSetChanged();
            } else {
                GlideImageLoader2.getLoadImg(this, jsonObject.getString("url"), businessLicenseImg);
                businessLicenseUrl = jsonObject.getString("url");
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            showErrorMsg("图片上传失败，请重试");
        }
    }

    @Override
    public void upLoadImgFail() {
        // The photo list is unchanged on failure; the refresh only redraws the grid.
        imgAdapter.notifyDataSetChanged();
        showErrorMsg("图片上传失败，请重试");
    }

    @Override
    public void submitSuccess() {
        showToast("提交成功");
        finish();
    }

    /**
     * resultCode is not checked, so any return under request code 1 that carries data is applied.
     * The third level is read from the extra "threeArea".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://地区选择返回
                if (data != null) {
                    firstArea = (Area) data.getSerializableExtra("firstArea");
                    secondArea = (Area) data.getSerializableExtra("secondArea");
                    thirdArea = (Area) data.getSerializableExtra("threeArea");

                    // When a province comes back, the city and district IDs are replaced with it.
                    // A missing city or district clears the earlier cityId or areaId.
                    if (firstArea != null) {
                        provinceId = firstArea.getId();
                        cityId = secondArea != null ? secondArea.getId() : null;
                        areaId = thirdArea != null ? thirdArea.getId() : null;
                    }
                    // Names are joined with no separator, so "A", "B" and "C" show as "ABC". Any
                    // other combination of levels, such as no province, leaves the label as it
                    // was.
                    if (firstArea != null && secondArea != null && thirdArea != null) {
                        addressText.setText(firstArea.getName() + secondArea.getName() + thirdArea.getName());
                    } else if (firstArea != null && secondArea != null && thirdArea == null) {
                        addressText.setText(firstArea.getName() + secondArea.getName());
                    } else if (firstArea != null && secondArea == null && thirdArea == null) {
                        addressText.setText(firstArea.getName());
                    }
                }
                break;
        }
    }

    /**
     * Ignores the request code and the granted permissions; which image is being picked comes only
     * from SelectStoreImg.
     */
    @Override
    public void onPermit(int what, String... permission) {
        openGallery();
        com.yancy.gallerypick.config.a.getInstance().setGalleryConfig(galleryConfig).open(this);
    }

    /**
     * A refusal sends the user to the settings screen with a prompt, and no picker opens.
     */
    @Override
    public void onCancel(int what, String... permission) {
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }


    /**
     * Creates a new dialog on every call. hideLoading dismisses only the most recent one, because
     * the field holds just the last dialog.
     */
    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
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

    /**
     * Passes the results to PermissionRequest, the helper that was given this activity as callBack
     * when the requests were built above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * When the form holds input, Back shows a confirmation dialog. Confirm finishes the screen,
     * and the cancel handler in this class does nothing.
     */
    @Override
    public void onBackPressed() {
        if (isEdit()) {
            new CommonDialog(this).builder()
                    .setTitle("提示")
                    .setMessage("是否放弃编辑?")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Whitespace-only text does not count, because every field is trimmed. A chosen province, an
     * uploaded licence or any uploaded photo is enough to return true.
     */
    public boolean isEdit() {
        if (!TextUtils.isEmpty(linkManNameEdit.getText().toString().trim())
                || !TextUtils.isEmpty(linkManPhoneEdit.getText().toString().trim())
                || !TextUtils.isEmpty(provinceId)
                || !TextUtils.isEmpty(storeNameEdit.getText().toString().trim())
                || !TextUtils.isEmpty(storeAddressEdit.getText().toString().trim())
                || !TextUtils.isEmpty(businessLicenseUrl)
                || imgList.size() > 0) {
            return true;
        }
        return false;
    }
}
