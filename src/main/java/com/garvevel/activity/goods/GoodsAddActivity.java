/*
 * Lets a store user create a goods item or edit an existing one, covering barcode, prices,
 * category, stock limits, expiry settings and up to six images. initData creates a GoodsPresenter
 * with this activity as its GoodsEditView, so lookups, uploads and saves come back through methods
 * such as setGoodsData, getGoodsData, uoLoadImg and addGoodsSuccess. Each change of the barcode
 * text can start a lookup. An empty or failed lookup falls back to a remote query on a worker
 * thread, which answers through messageHandler. submitGoods validates the form and hands it to the
 * presenter. imageUrls is shared with the image grid's adapter.
 */
package com.garvevel.activity.goods;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b.a.a.d;
import com.b.a.c;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.goods.adapter.ImageAddAdapter;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsClassify;
import com.garvevel.activity.goods.bean.MessageHolder;
import com.garvevel.activity.goods.bean.ShowapiResponse;
import com.garvevel.activity.goods.bean.TextMessage;
import com.garvevel.activity.goods.callback.GoodsEditView;
import com.garvevel.activity.goods.goodsclassify.GoodsClassifyManagerActivity;
import com.garvevel.activity.goods.goodstag.TagVerificationActivity;
import com.garvevel.activity.goods.presenter.GoodsPresenter;
import com.garvevel.activity.mine.store.widget.StoreSettingPopup;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.popup.OverdueUnitPopup;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.DecimalInputFilter;
import com.garvevel.utils.GlideImageLoader;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.AppConstants;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.ScanGoodsQRActivity;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the scan, category and expiry views, as the delete and
 * item-click listener of the image grid, and as the PermissionCallback for request codes 3 and 4.
 */
public class GoodsAddActivity extends BaseActivity implements View.OnClickListener, ImageAddAdapter.OnImageDeleteListener, GoodsEditView, OnItemClickListener, PermissionCallback {
    TitleBarView tbtitle;
    TextViewFont tvf_scan;
    TextView et_goods_name;
    TextView et_origin_price;
    TextView et_goods_explain;
    TextView et_goods_member_price;
    EditText et_goods_price ;
    private TextView tv_goods_num;
    TextView tv_goods_classify;
    TextView tv_explain_lengh;
    LinearLayout lin_goods_classify;
    LinearLayout lin_goods_num;
    RecyclerView recy_imgs;
    LoadingDialog loadingDialog;
    ImageAddAdapter imageAdapter;
    /**
     * Rebuilt on every submit as the comma-joined image list. It is a field, so submitGoods
     * empties it before appending.
     */
    StringBuffer imageUrlBuffer = new StringBuffer();
    /**
     * This is the same list object handed to ImageAddAdapter in initData, so adding or removing
     * here changes what the grid shows once notifyDataSetChanged runs. onDestroy sets it to null.
     */
    List<String> imageUrls = new ArrayList<>();
    GoodsPresenter presenter;
    /**
     * A non-zero value from the goodsId extra means edit mode. The barcode is then shown
     * read-only, the item's details are requested, and submitGoods updates instead of adding.
     */
    int goodsId=0;
    /**
     * Record parsed by setGoodsData. It is used to refill the form, to detect price changes that
     * need tag verification, and by isEdit to detect unsaved changes.
     */
    Goods goods_mesg;
    /**
     * -1 means no category has been picked yet; submitGoods sends 0 in that case.
     */
    int classifyId=-1;//分类ID
    GoodsClassify classify; //分类bean
    EditText et_goods_num;
    private GalleryConfig galleryConfig;
    private IHandlerCallBack mCallback;
    /**
     * Barcode from the scanner or from the scanCode extra. It is cleared as soon as the field
     * holds any other text, which then goes into custom_code.
     */
    private String scanCode;
    private String custom_code;
    /**
     * oldNum holds the barcode of the last goods found by getGoodsData, for the duplicate check in
     * submitGoods. oldStr holds the barcode text as it was just before each edit.
     */
    String oldNum="";
    String oldStr = "";
    /**
     * Stays true until the barcode watcher first sees the loaded goods' own barcode. That first
     * match does not refill the form.
     */
    boolean isInit = true;
    /**
     * Set from the bind extra. When true, the details screen opened after a successful add gets
     * type SelectGoods.
     */
    boolean isBindMode = false;
    /**
     * Brand of the last goods found by getGoodsData, compared with the stored brand in
     * submitGoods.
     */
    private int brand_id;
    CheckBox box_isOpenKcInfo;
    CheckBox box_isOpenBatch;
    CheckBox box_isOpenRemind;
    LinearLayout lin_kucun_info;
    EditText et_upper_limit;
    EditText et_lower_limit;
    TextView tv_days_overdue_warn;
    TextView tv_over_period;
    TextView tv_over_unit;
    LinearLayout ll_overdue_group;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_add);
        // initView must run first: initData writes text into these views and attaches the adapter
        // to recy_imgs.
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // register needs the @Subscribe method onEvent further down, because EventBus rejects a
        // subscriber class with none. onDestroy undoes this.
        EventBus.getDefault().register(this);
        tbtitle = (TitleBarView) findViewById(R.id.tbtitle);
        tvf_scan = (TextViewFont) findViewById(R.id.tvf_scan);
        et_goods_num = (EditText) findViewById(R.id.et_goods_num);
        tv_goods_num = ((TextView) findViewById(R.id.tv_goods_num));
        et_goods_name = (EditText) findViewById(R.id.et_goods_name);
        et_origin_price = (EditText) findViewById(R.id.et_origin_price);
        et_goods_price = (EditText) findViewById(R.id.et_goods_price);
        et_goods_explain = (EditText) findViewById(R.id.et_goods_explain);
        et_goods_member_price = (EditText) findViewById(R.id.et_goods_member_price);
        tv_goods_classify = (TextView) findViewById(R.id.tv_goods_classify);
        tv_explain_lengh = (TextView) findViewById(R.id.tv_explain_lengh);
        lin_goods_classify = (LinearLayout) findViewById(R.id.lin_goods_classify);
        lin_goods_num = (LinearLayout) findViewById(R.id.lin_goods_num);
        recy_imgs = (RecyclerView) findViewById(R.id.recy_imgs);

        lin_goods_classify.setOnClickListener(this);
        recy_imgs.setNestedScrollingEnabled(false);
        tvf_scan.setOnClickListener(this);



        box_isOpenKcInfo = (CheckBox) findViewById(R.id.box_isOpenKcInfo);
        box_isOpenBatch = (CheckBox) findViewById(R.id.box_isOpenBatch);
        box_isOpenRemind = (CheckBox) findViewById(R.id.box_isOpenRemind);
        lin_kucun_info = (LinearLayout) findViewById(R.id.lin_kucun_info);
        et_upper_limit = (EditText) findViewById(R.id.et_upper_limit);
        et_lower_limit = (EditText) findViewById(R.id.et_lower_limit);
        tv_days_overdue_warn = (TextView) findViewById(R.id.tv_days_overdue_warn);
        tv_over_period = (TextView) findViewById(R.id.tv_over_period);
        tv_over_unit = (TextView) findViewById(R.id.tv_over_unit);
        ll_overdue_group = (LinearLayout) findViewById(R.id.ll_overdue_group);

        tv_days_overdue_warn.setOnClickListener(this);
        tv_over_period.setOnClickListener(this);
        tv_over_unit.setOnClickListener(this);
        et_origin_price.setFilters(new InputFilter[]{new DecimalInputFilter(0,2)});
        et_goods_price.setFilters(new InputFilter[]{new DecimalInputFilter(0,2)});
        et_upper_limit.setFilters(new InputFilter[]{new DecimalInputFilter(0,0)});
        box_isOpenRemind.setOnClickListener(this);
        box_isOpenBatch.setOnClickListener(this);
        et_upper_limit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone 0 becomes 1, so the upper limit can't be zero. setText runs this watcher
                // again with 1, which no longer matches, so it doesn't loop. The cursor ends at
                // position 1, the end of the text.
                if(!TextUtils.isEmpty(s.toString()) && s.toString().equals("0")){
                    et_upper_limit.setText("1");
                    et_upper_limit.setSelection(s.toString().length());
                }
            }
        });
        et_lower_limit.setFilters(new InputFilter[]{new DecimalInputFilter(0,0)});
        et_lower_limit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the upper limit: typing 0 gives 1.
                if(!TextUtils.isEmpty(s.toString()) &&  s.toString().equals("0")){
                    et_lower_limit.setText("1");
                    et_lower_limit.setSelection(s.toString().length());
                }
            }
        });

        tbtitle.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et_goods_explain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The counter follows the typed length, for example 150 characters shows 150/200.
                // Past 200 the label keeps its last value and an error tip shows, but nothing
                // trims the text here.
                if(s.length()>0){
                    if(s.length()<=200){
                        tv_explain_lengh.setText(s.length()+"/200");
                    }else{

                        showErrorMsg(getResources().getString(R.string.zuiduozhinengshuru));
                    }

                }else{
                    tv_explain_lengh.setText("0/200");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_goods_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saved so onTextChanged can tell whether the text actually moved away from and
                // back to the loaded barcode.
                oldStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Scanned-code branch. Text equal to scanCode starts a lookup only at 8 to 14
                // characters, such as a 13-digit code, and only when no goods are loaded or the
                // loaded goods carry another barcode.
                if(!d.isEmpty(scanCode) && scanCode.equals(s.toString())){
                    if(s.length()>=8 && s.length()<=14) {
                        if(goods_mesg!=null) {
                            if(!s.toString().equals(goods_mesg.getGoods_num())) {
                                presenter.getGoodsData(s.toString());
                            }else{
                                // The text equals the loaded goods' barcode. The first pass only
                                // clears isInit. Later, if the text returns to this value from a
                                // different one, the stored goods_mesg is written back into the
                                // form instead of querying again.
                                if(!isInit && !oldStr.equals(s.toString())){
                                    fillGoodsForm(goods_mesg);
                                }
                                isInit = false;
                            }
                        }else{
                            presenter.getGoodsData(s.toString());
                        }
                    }
                }else{
                    // Any text other than scanCode counts as typed. scanCode is dropped, the text
                    // becomes custom_code, and a lookup runs on every change with no length limit,
                    // so typing 690 sends lookups for 6, 69 and 690.
                    scanCode="";
                    custom_code=s.toString();
                    presenter.getGoodsData(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        box_isOpenKcInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the stock limit inputs. submitGoods checks and sends the limits
                // only while this box is checked.
                if(box_isOpenKcInfo.isChecked()){
                    lin_kucun_info.setVisibility(View.VISIBLE);
                }else{
                    lin_kucun_info.setVisibility(View.GONE);
                }
            }
        });
        tbtitle.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitGoods();
            }
        });
    }



    private void initData() {
        // The presenter must exist before the setText calls below. Setting the barcode text fires
        // the watcher added in initView, which calls presenter.getGoodsData.
        presenter = new GoodsPresenter(this);
        // Images are laid out four per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recy_imgs.setLayoutManager(manager);
        imageAdapter = new ImageAddAdapter(this, imageUrls);
        recy_imgs.setAdapter(imageAdapter);
        imageAdapter.setOnDeleteImgClickListener(this);
        imageAdapter.setOnItemClickListener(this);
        goodsId = getIntent().getIntExtra("goodsId",0);
        scanCode = getIntent().getStringExtra("scanCode");
        custom_code = getIntent().getStringExtra("customCode");
        isBindMode = getIntent().getBooleanExtra("bind",false);
        // When both extras are present, custom_code is written last and wins. Each setText also
        // triggers the barcode watcher.
        if(!TextUtils.isEmpty(scanCode)){
            et_goods_num.setText(scanCode);
            tv_goods_num.setText(scanCode);
        }
        if(!TextUtils.isEmpty(custom_code)) {
            et_goods_num.setText(custom_code);
            tv_goods_num.setText(custom_code);
        }
        // Edit mode shows the barcode read-only and add mode shows the editable field.
        // getGoodsData fills the form only while the editable field is visible, so lookups leave
        // an edited item alone.
        if(goodsId!=0){
            tv_goods_num.setVisibility(View.VISIBLE);
            et_goods_num.setVisibility(View.GONE);
        }else{
            et_goods_num.setVisibility(View.VISIBLE);
            tv_goods_num.setVisibility(View.GONE);
        }
        if(goodsId!=0){
            tbtitle.setCenterText(getResources().getString(R.string.bianjishangpin));
            presenter.getGoodsDetails(goodsId);
        }

    }


    /**
     * Expects JSON with an info array and uses only its first entry. origin_price is read again
     * from the raw JSON as a double. A missing or null member_price falls back to the origin price
     * as text, so origin_price 12.5 without member_price gives 12.5. An empty array shows a
     * not-found tip and hides loading, while a parse error is only logged.
     */
    @Override
    public void setGoodsData(String data) {
        try{
            JSONObject jsonObject = new JSONObject(data);
            JSONArray array = jsonObject.getJSONArray("info");
            if(array.length()>0) {
                // The first entry is read twice: fastjson maps it into Goods, and org.json reads
                // the price fields directly.
                goods_mesg = JSON.parseObject(jsonObject.getJSONArray("info").get(0).toString(), Goods.class);
                JSONObject json = (JSONObject) jsonObject.getJSONArray("info").get(0);
                goods_mesg.setOrigin_price( json.getDouble("origin_price"));
                if(json.has("member_price") && !json.isNull("member_price")){
                    goods_mesg.setMember_price(json.getString("member_price"));
                }else{
                    goods_mesg.setMember_price(""+json.getDouble("origin_price"));
                }
                if(goods_mesg!=null){
                    fillGoodsForm(goods_mesg);
                }
            }else{
                showErrorMsg(getResources().getString(R.string.zhaobudaogaishangpinshuju));
                hideLoading();
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }
    /**
     * Copies a Goods record into the form fields. It also replaces imageUrls with the record's
     * comma-separated images, so any images added since are dropped.
     */
    private void fillGoodsForm(Goods goods_mesg){

        // The barcode fields are written only when the record's Gs1_num value is non-empty.
        if(!TextUtils.isEmpty(goods_mesg.getGs1_num())) {
            et_goods_num.setText(goods_mesg.getGoods_num());
            tv_goods_num.setText(goods_mesg.getGoods_num());
        }
        et_goods_name.setText(goods_mesg.getGoods_name());
        et_origin_price.setText(NumberUtils.get2Str(goods_mesg.getOrigin_price()+""));
        et_goods_price.setText(NumberUtils.get2Str(goods_mesg.getGoods_price()+""));
        if(goods_mesg.getMember_price()!=null) {
            et_goods_member_price.setText(NumberUtils.get2Str(goods_mesg.getMember_price()+""));
        }else{
            et_goods_price.setText(NumberUtils.get2Str(goods_mesg.getOrigin_price()+""));
        }
        classifyId = goods_mesg.getGoods_class_id();
        if(!TextUtils.isEmpty(goods_mesg.getGoods_class_name()+"")){
            tv_goods_classify.setText(goods_mesg.getGoods_class_name()+"");
        }else{
            tv_goods_classify.setText("");
        }
        if(!TextUtils.isEmpty(goods_mesg.getGoods_explain())){
            et_goods_explain.setText(goods_mesg.getGoods_explain());
        }else{
            et_goods_explain.setText("");
        }

        // With warnings off, the limits are still prefilled unless they read 0, so checking the
        // box later shows the saved values. With warnings on, both limits are shown as stored.
        if(goods_mesg.getOpen_warning() == 0){
            box_isOpenKcInfo.setChecked(false);
            lin_kucun_info.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(goods_mesg.getLower_limit()+"")){

                if(!TextUtils.isEmpty(goods_mesg.getLower_limit()+"") && !(goods_mesg.getLower_limit()+"").equals("0")){
                    et_lower_limit.setText(goods_mesg.getLower_limit());
                }
            }
            if(!TextUtils.isEmpty(goods_mesg.getUpper_limit()+"") && !(goods_mesg.getUpper_limit()+"").equals("0")){
                et_upper_limit.setText(goods_mesg.getUpper_limit());
            }

        }else{
            box_isOpenKcInfo.setChecked(true);
            lin_kucun_info.setVisibility(View.VISIBLE);
            et_lower_limit.setText(goods_mesg.getLower_limit());
            et_upper_limit.setText(goods_mesg.getUpper_limit());

        }

        if(goods_mesg.isUse_batch()){
            box_isOpenBatch.setChecked(true);

            if(goods_mesg.isUse_overdue()){
                box_isOpenRemind.setChecked(true);
                ll_overdue_group.setVisibility(View.VISIBLE);
                tv_days_overdue_warn.setText(goods_mesg.getDays_overdue()+"");
                tv_over_period.setText(""+goods_mesg.getShelf_life());
                // Server unit codes 0 and 3 both show 天, 1 shows 年 and 2 shows 月. submitGoods maps
                // back with 年=1, 月=2 and 天=3, so a stored 0 is saved as 3. Any other code leaves
                // the label unchanged.
                if(goods_mesg.getLife_unit()==0){
                    tv_over_unit.setText("天");
                }else if(goods_mesg.getLife_unit()==1){
                    tv_over_unit.setText("年");
                }else if(goods_mesg.getLife_unit()==2){
                    tv_over_unit.setText("月");
                }else if(goods_mesg.getLife_unit()==3){
                    tv_over_unit.setText("天");
                }
            }else{
                box_isOpenRemind.setChecked(false);
                ll_overdue_group.setVisibility(View.GONE);
            }
        }else{
            box_isOpenRemind.setChecked(false);
            ll_overdue_group.setVisibility(View.GONE);
        }

        // For example, a goods_img of a.jpg,b.jpg gives two grid entries, and an empty value
        // leaves the grid empty.
        imageUrls.clear();
        if(!TextUtils.isEmpty(goods_mesg.getGoods_img())){
            String[] imgArrays = goods_mesg.getGoods_img().split(",");
            for (int i = 0; i < imgArrays.length; i++) {
                imageUrls.add(imgArrays[i]);
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Scan asks for the camera under request code 4, which onPermit maps to gotoScan. The
        // category picker answers under request code 1 in onActivityResult, as the GoodsClassify
        // extra.
        switch (v.getId()){
            case R.id.tvf_scan:// 扫描二维码
                if (PermissionChecker.needRequestPermission()) {
                    PermissionRequest.with(this)
                            .requestCode(4)
                            .permission(Manifest.permission.CAMERA)
                            .callBack(this)
                            .send();
                } else {
                    gotoScan();
                }

                break;
            case R.id.lin_goods_classify://选择商品分类
                Intent intentClassify = new Intent(this,GoodsClassifyManagerActivity.class);
                intentClassify.putExtra("goodsAdd",true);
                startActivityForResult(intentClassify,1);
                break;
            case R.id.box_isOpenRemind:

                // The expiry group is visible only while reminders are on. submitGoods sends
                // days_overdue, shelf_life and life_unit only in that state.
                if(box_isOpenRemind.isChecked()){
                    ll_overdue_group.setVisibility(View.VISIBLE);
                }else{
                    ll_overdue_group.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_days_overdue_warn:
                // The popup is prefilled with the current days. Saving an empty value keeps the
                // old text and shows an error tip instead.
                new StoreSettingPopup(this, tbtitle).builder().setEditContent(tv_days_overdue_warn.getText().toString().trim())
                        .setTitle(getResources().getString(R.string.guoqitixingtianshu))
                        .setContentGONE()
                        .setSave(new StoreSettingPopup.SaveClickListener() {
                            @Override
                            public void onSaveClick(String editContent) {
                                if(!TextUtils.isEmpty(editContent)){
                                    tv_days_overdue_warn.setText(editContent);
                                }else{
                                    showErrorMsg(getResources().getString(R.string.qingshuruguoqitixingtianshu));
                                }
                            }
                        }).show();
                break;
            case R.id.tv_over_period:
                // Same handling as the reminder days: an empty save keeps the previous shelf life.
                new StoreSettingPopup(this, tbtitle).builder().setEditContent(tv_over_period.getText().toString().trim())
                        .setTitle(getResources().getString(R.string.baozhiqi))
                        .setContentGONE()
                        .setSave(new StoreSettingPopup.SaveClickListener() {
                            @Override
                            public void onSaveClick(String editContent) {
                                if(!TextUtils.isEmpty(editContent)){
                                    tv_over_period.setText(editContent);
                                }else{
                                    showErrorMsg(getResources().getString(R.string.qingshurubaozhiqi));
                                }
                            }
                        }).show();
                break;
            case R.id.tv_over_unit:
                // The three choices write 年, 月 or 天, which are exactly the labels submitGoods
                // turns into life_unit codes.
                new OverdueUnitPopup(this, tbtitle).builder()
                        .setFirseClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv_over_unit.setText("年");
                            }
                        })
                        .setSecondClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv_over_unit.setText("月");
                            }
                        })
                        .setThreadClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv_over_unit.setText("天");
                            }
                        })
                        .show();
                break;
        }
    }
    /**
     * 提交商品数据
     */
    private void submitGoods() {
        try{
            // The barcode is required before any other check. The method is wrapped in try/catch,
            // so any parse failure below shows 输入有误 and nothing is sent.
            if(TextUtils.isEmpty(((TextView)findViewById(R.id.et_goods_num)).getText().toString().trim())){
                showErrorMsg(getResources().getString(R.string.qingsaomiaohuoshurushangpintiaoma));//请扫描或输入商品条码
            }else{
                // validateBarcode only logs its result. A length outside 4 to 14 shows a toast,
                // but this method carries on with the remaining checks.
                validateBarcode();
                // Duplicate check. When goods are loaded, the last lookup found goods with a
                // different barcode, and that goods' brand equals the stored brand, the
                // already-added tip shows and nothing is sent.
                if(goods_mesg != null) {
                    if(!TextUtils.isEmpty(oldNum)){
                        if(!oldNum.equals(goods_mesg.getGoods_num())){

                            if(PreferenceStore.getInstance().getBrandId().equals(brand_id)) {
                                showErrorMsg(getResources().getString(R.string.cishangpinyitianjia));//此商品已添加
                                return;
                            }
                        }
                    }
                }
            // Checks run in order and stop at the first failure: name present, origin price
            // present, origin price at least 0.01. An origin price of 0 or 0.00 is rejected.
            if(TextUtils.isEmpty(et_goods_name.getText().toString().trim())){
                showErrorMsg(getResources().getString(R.string.qingshururshangpinmingchneg));//请输入商品名称
            }else if(TextUtils.isEmpty(et_origin_price.getText().toString().trim())){
                showErrorMsg(getResources().getString(R.string.qingshurushangpinjiage));//请输入商品原价
            }else if(Double.parseDouble(et_origin_price.getText().toString().trim())<0.01){
                showErrorMsg(getResources().getString(R.string.shangpinjiagebunneg));//商品价格不能为负
            }else{

                // The promotion price is optional. If given, it must be at least 0.01 and not
                // above the origin price, so with origin 10 a promotion price of 12 is rejected
                // and 10 is accepted.
                if(!TextUtils.isEmpty(et_goods_price.getText().toString())){
                    if(Double.parseDouble(et_goods_price.getText().toString().trim())<0.01){
                        showErrorMsg(getResources().getString(R.string.shangpinjiagebunneg));//商品价格不能为负
                        return;
                    }else if(Double.parseDouble(et_goods_price.getText().toString().trim())>Double.parseDouble(et_origin_price.getText().toString().trim())){
                        showErrorMsg(getResources().getString(R.string.cuxiaojiagebunengdayuyuanjia));//促销价格不能大于原价
                        return;
                    }
                }
                // Member price follows the same two rules, measured against the origin price.
                if(!TextUtils.isEmpty(et_goods_member_price.getText().toString())) {
                    if (Double.parseDouble(et_goods_member_price.getText().toString().trim()) < 0.01) {
                        showErrorMsg(getResources().getString(R.string.shangpinjiagebunneg));//商品价格不能为负
                        return;
                    }else if (Double.parseDouble(et_goods_member_price.getText().toString().trim()) > Double.parseDouble(et_origin_price.getText().toString().trim())) {
                        showErrorMsg(getResources().getString(R.string.huiyuanjiagebunengdayuyuanjia));//会员价格不能大于原价
                        return;
                    }
                }

                // Both limits are parsed as long, and the upper must be strictly larger: 5 and 5
                // are rejected, while 10 and 5 pass.
                if(box_isOpenKcInfo.isChecked()){
                    if(TextUtils.isEmpty(et_upper_limit.getText().toString().trim())){
                        showErrorMsg(getResources().getString(R.string.qingshezhishangpinshangxian));
                        return;
                    }
                    if(TextUtils.isEmpty(et_lower_limit.getText().toString().trim())){
                        showErrorMsg(getResources().getString(R.string.qingshezhishangpinxiaxian));
                        return;
                    }
                   if(Long.parseLong(et_upper_limit.getText().toString().trim())<=Long.parseLong(et_lower_limit.getText().toString().trim())){
                       showErrorMsg(getResources().getString(R.string.shangxianbixudayuxiaxian));
                       return;
                   }
                }
                HttpParams params = new HttpParams();
                params.put("goodsname",et_goods_name.getText().toString().trim());//商品名称
                params.put("goodsexplain",et_goods_explain.getText().toString());//商品说明
                params.put("origin_price",et_origin_price.getText().toString().trim());//商品原价
                if(box_isOpenKcInfo.isChecked()){
                    params.put("open_warning",1);
                    params.put("upper_limit",et_upper_limit.getText().toString().trim());
                    params.put("lower_limit",et_lower_limit.getText().toString().trim());
                }else{
                    params.put("open_warning",0);
                }

                // An empty promotion price is sent as an empty string. A filled one is sent only
                // when above 0, which the earlier 0.01 check already ensures.
                if(!TextUtils.isEmpty(et_goods_price.getText().toString().trim())){
                    if(Double.parseDouble(et_goods_price.getText().toString().trim())>0) {
                        params.put("goodsprice", et_goods_price.getText().toString().trim());//商品促销价格
                    }
                }else{
                    params.put("goodsprice","");//商品促销价格
                }
                if(!TextUtils.isEmpty(et_goods_member_price.getText().toString().trim())){
                    if(Double.parseDouble(et_goods_member_price.getText().toString().trim())>0) {
                        params.put("member_price", et_goods_member_price.getText().toString().trim());//会员价格
                    }
                }else{
                    params.put("member_price","");//会员价格
                }
                params.put("goodsnum",et_goods_num.getText().toString().trim());//商品条码
                // -1 means no category was chosen and is sent as 0.
                if(classifyId!=-1){
                    params.put("goodsclassid",classifyId);//商品分类id
                }else{
                    params.put("goodsclassid",0);//商品分类id
                }
                if(box_isOpenBatch.isChecked()){
                    params.put("use_batch",1);
                }else{
                    params.put("use_batch",0);
                }
                if(box_isOpenRemind.isChecked()){
                    params.put("use_overdue",1);
                }else{
                    params.put("use_overdue",0);
                }
                // Expiry fields are added only while reminders are on. The unit label maps to 年=1,
                // 月=2 and 天=3, and any other non-empty label also gives 3. An empty label sends no
                // life_unit at all.
                if(box_isOpenRemind.isChecked()){
                    params.put("days_overdue",tv_days_overdue_warn.getText().toString());
                    params.put("shelf_life",tv_over_period.getText().toString());
                    if(!TextUtils.isEmpty(tv_over_unit.getText().toString())){
                        if(tv_over_unit.getText().toString().equals("年")){
                            params.put("life_unit","1");
                        }else if(tv_over_unit.getText().toString().equals("月")){
                            params.put("life_unit","2");
                        }else if(tv_over_unit.getText().toString().equals("天")){
                            params.put("life_unit","3");
                        }else{
                            params.put("life_unit","3");
                        }
                    }
                }
                // Three images a, b and c become a,b,c, with no trailing comma.
                imageUrlBuffer.delete(0,imageUrlBuffer.length());
                for (int i=0;i<imageUrls.size();i++){// 图片数组转化字符串，多张用逗号隔开
                    if(i==imageUrls.size()-1){
                        imageUrlBuffer.append(imageUrls.get(i));
                    }else{
                        imageUrlBuffer.append(imageUrls.get(i)+",");
                    }
                }
                params.put("goodsimg",imageUrlBuffer.toString());//商品图片
                // In edit mode, any change to the origin, promotion or member price needs the
                // TagVerification flag in PreferenceStore. Without the flag, a toast shows,
                // TagVerificationActivity opens and nothing is sent. Add mode skips these checks.
                if (goodsId != 0) {//判断进入的是新增（Id等于0） 还是修改页面
                    // The stored double is compared with the parsed field. 12.5 against 12.50
                    // counts as unchanged, while 12.5 against 13 needs verification.
                    if(goods_mesg.getOrigin_price() != Double.valueOf(et_origin_price.getText().toString().trim())){
                        if (!PreferenceStore.getInstance().getBoolean("TagVerification")) {
                            ToastUtils.showToastWithContext(this,
                                    getResources().getString(R.string.xiugaijiagexuyaoyanzehng));
                            startActivity(new Intent(GoodsAddActivity.this, TagVerificationActivity.class));
                            return;
                        }
                    }
                    // An emptied promotion price counts as a change only when the stored one is
                    // non-zero.
                    if(TextUtils.isEmpty(et_goods_price.getText().toString().trim())){
                        if(goods_mesg.getGoods_price()!=0){
                            if (!PreferenceStore.getInstance().getBoolean("TagVerification")) {
                                ToastUtils.showToastWithContext(this,
                                        getResources().getString(R.string.xiugaijiagexuyaoyanzehng));
                                startActivity(new Intent(GoodsAddActivity.this, TagVerificationActivity.class));
                                return;
                            }
                        }
                    }else{
                        if(goods_mesg.getGoods_price()!= Double.parseDouble(et_goods_price.getText().toString().trim())){
                            if (!PreferenceStore.getInstance().getBoolean("TagVerification")) {
                                ToastUtils.showToastWithContext(this,
                                        getResources().getString(R.string.xiugaijiagexuyaoyanzehng));
                                startActivity(new Intent(GoodsAddActivity.this, TagVerificationActivity.class));
                                return;
                            }
                        }
                    }
                    // The member price is stored as text, so the field is parsed and turned back
                    // into a double string before comparing. A field of 12.50 becomes 12.5 and
                    // matches a stored 12.5. An empty field counts as a change unless the stored
                    // text is 0.
                    if(TextUtils.isEmpty(et_goods_member_price.getText().toString().trim())){
                        if(!goods_mesg.getMember_price().equals("0")){
                            if (!PreferenceStore.getInstance().getBoolean("TagVerification")) {
                                ToastUtils.showToastWithContext(this,
                                        getResources().getString(R.string.xiugaijiagexuyaoyanzehng));
                                startActivity(new Intent(GoodsAddActivity.this, TagVerificationActivity.class));
                                return;
                            }
                        }
                    }else{
                        if(!goods_mesg.getMember_price().equals(""+Double.parseDouble(et_goods_member_price.getText().toString().trim()))){

                            if (!PreferenceStore.getInstance().getBoolean("TagVerification")) {
                               ToastUtils.showToastWithContext(this,
                                       getResources().getString(R.string.xiugaijiagexuyaoyanzehng));
                               startActivity(new Intent(GoodsAddActivity.this, TagVerificationActivity.class));
                               return;
                            }

                        }
                    }
                    // The id sent comes from the loaded record, not from the goodsId extra.
                    params.put("goodsid", goods_mesg.getGoods_id());//商品ID
                    presenter.upDataGoods(params,tbtitle);//修改商品
                    // The title bar, which was also passed to the presenter, has its clickable
                    // state turned off after sending.
                    tbtitle.IsClickAble(false);
                } else {
                    presenter.addGoods(params,tbtitle);//添加商品
                    tbtitle.IsClickAble(false);
                }
                }
            }
        }catch (Exception e){
            // A null goods_mesg in edit mode also ends here, since the price comparisons read it.
            LogUtils.e("异常="+e);
            showErrorMsg("输入有误");
        }
    }
    /**
     * 判断是否是完整的条码，计算结果只输出到日志
     */
    private void validateBarcode() {//判断是否是完整的条码
        // Works on the reversed characters. For 12345678 they are 8,7,6,5,4,3,2,1 at indices 0 to
        // 7.
        ArrayList<String> arrays = splitBarcodeDigits();//分割条码
        long a = 0;
        if(et_goods_num.getText().toString().length()>=4 && et_goods_num.getText().toString().length()<=14) {
            // The odd indices 1, 3, 5 and 7 sum to 7+5+3+1 = 16, and step B makes that 48.
            for (int i = 0; i < arrays.size(); i++) {//步骤A：偶数位的数字
                if (i > 0 && i % 2 == 1) {

                    // A non-digit character throws NumberFormatException here. It reaches the
                    // catch in submitGoods, so the goods are not sent.
                    a = a + Long.parseLong(arrays.get(i));
                    LogUtils.e("步骤A:", "结果:" + a + "-----" + arrays.get(i));
                }
            }
            a = a * 3;//步骤B：A×3
            LogUtils.e("步骤B:", "结果:" + a);
            String s = "";
            // Joins the characters at indices 2 and 5 into the text 63, which step D parses. Every
            // accepted length includes index 2, so this text is never empty there.
            for (int i = 0; i < arrays.size(); i++) {//步骤C：拼接下标除3余2的数字
                if (i > 0 && i % 3 == 2) {
                    s = s + arrays.get(i);
                    LogUtils.e("步骤C:", "结果:" + s + "-----");
                }
            }
            // Continuing the example: 63+48 = 111, then d = 111/10+1 = 12, then e = 12-111 = -99.
            long lost = Long.parseLong(s) + a;
            LogUtils.e("步骤D:", "结果:" + lost + "-----");
            long d = lost / 10 + 1;
            LogUtils.e("步骤E:", "结果:" + d + "-----");
            long e = d - lost;
            LogUtils.e("步骤lost:", "结果:" + e + "-----");
            // e is compared with the last reversed entry, which is the barcode's first character
            // (1 in the example). A match is only logged, once per character, and nothing is
            // returned.
            for (int i = 0; i < arrays.size(); i++) {
                if (e == Long.parseLong(arrays.get(arrays.size() - 1))) {
                    LogUtils.e("步骤F:", "结果:" + Long.parseLong(arrays.get(arrays.size() - 1)));
                }
            }
        }else{
            // The toast does not stop the caller; submitGoods goes on with its own checks.
            ToastUtils.showToast(getResources().getString(R.string.qingjianchashangpinshifouzhnegque));//请检查商品是否正确
        }
    }
    /**
     * Reused by splitBarcodeDigits, which clears and refills it on every call.
     */
    List<String> list = new ArrayList<>();
    /**
     * 把条码分割成单个字符并倒序
     */
    private ArrayList<String> splitBarcodeDigits() {//分割条码
        // For the text 123 the result is 3,2,1. The cast holds because the field is created as an
        // ArrayList.
        list.clear();
        char[] customE = et_goods_num.getText().toString().toCharArray();
        for (int i = 0; i < customE.length; i++) {
            list.add(String.valueOf(customE[i]));
        }
        Collections.reverse(list);
        return (ArrayList<String>) list;
    }


    @Override
    public void onItemClick(int position) {
        // A position equal to the list size is the slot after the last image; taps on existing
        // images do nothing here. Six images is the limit. Request code 3 asks for camera and
        // storage before the picker opens.
        if(position==imageUrls.size()) {
            if(imageUrls.size()==6){
                showErrorMsg(getResources().getString(R.string.zuiduotianjia6zhang));
                return;
            }
            if (PermissionChecker.needRequestPermission()) {
                PermissionRequest.with(GoodsAddActivity.this)
                        .requestCode(3)
                        .permission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callBack(GoodsAddActivity.this)
                        .send();
            } else {
                openCamera();
            }
        }
    }
        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

         // Request 1 is the category picker and 2 is the scanner. resultCode is not checked, only
         // whether data is present.
         switch (requestCode){
             case 1://选择商品分类
                 if(data!=null){
                     classify = (GoodsClassify) data.getSerializableExtra("GoodsClassify");
                     if(classify!=null){
                         tv_goods_classify.setText(classify.getClass_name());//分类名称
                         classifyId = classify.getGoods_class_id();//分类id
                     }
                 }
                 break;
             case 2://扫码回调
                 if(data!=null){
                     // A scan replaces any typed code. custom_code is cleared, and setText fires
                     // the barcode watcher with text equal to scanCode, so a lookup starts only
                     // for 8 to 14 characters.
                     custom_code = "";
                     scanCode = data.getStringExtra("scanCode");
                     if(!TextUtils.isEmpty(scanCode)){
                         et_goods_num.setText(scanCode+"");
                         tv_goods_num.setText(scanCode+"");
                     }
                 }
                 break;
         }
    }

    /**
     * 跳转到扫描码界面
     */
    private void gotoScan() {
        // The result comes back under request code 2 with a scanCode extra.
        Intent intent = new Intent(GoodsAddActivity.this,ScanGoodsQRActivity.class);
        intent.putExtra("type","GoodsAdd"); //区别不同页面扫描
        startActivityForResult(intent,2);
    }

    @Override
    public void getGoodsData(String data) {
        try{
            JSONObject jsonObject = new JSONObject(data);
            JSONArray array = jsonObject.getJSONArray("info");
            if(array.length()>0) {
                Goods goods = JSON.parseObject(jsonObject.getJSONArray("info").get(0).toString(), Goods.class);
                brand_id = goods.getBrand_id();
                if(goods!=null){
                    oldNum = goods.getGoods_num();
                    if(et_goods_num!=null && et_goods_num.getVisibility()== View.VISIBLE) {
                        et_goods_name.setText(goods.getGoods_name());
                        if (goods.getGoods_price() != 0.0 && goods.getGoods_price() > 0) {
                            et_origin_price.setText(NumberUtils.get2Str(goods.getGoods_price() + ""));
                        }
                        if (!TextUtils.isEmpty(goods.getGoods_explain())) {
                            et_goods_explain.setText(goods.getGoods_explain());
                        } else {
                            et_goods_explain.setText("");
                        }
                        if(goods.getDays_overdue() != null) {
                            tv_days_overdue_warn.setText(goods.getDays_overdue());
                        }
                        if(goods.getShelf_life() >0) {
                            tv_over_period.setText("" + goods.getShelf_life());
                        }
                        if(goods.getLife_unit()==0){
                            tv_over_unit.setText("天");
                        }else if(goods.getLife_unit()==1){
                            tv_over_unit.setText("年");
                        }else if(goods.getLife_unit()==2){
                            tv_over_unit.setText("月");
                        }else if(goods.getLife_unit()==3){
                            tv_over_unit.setText("天");
                        }
                        // Replaces any images already in the grid with those of the found goods.
                        imageUrls.clear();
                        if (!TextUtils.isEmpty(goods.getGoods_img())) {
                            String[] imgArrays = goods.getGoods_img().split(",");
                            for (int i = 0; i < imgArrays.length; i++) {
                                imageUrls.add(imgArrays[i]);
                            }
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }else{
                getGoodsDataFail(et_goods_num.getText().toString().trim());
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
            getGoodsDataFail(et_goods_num.getText().toString().trim());
        }
    }

    @Override
    public void getGoodsDataFail(String code) {//调取扫码接口
            queryScanInfo(code);
    }


    /**
     * 调取扫码接口
     */
    private void queryScanInfo(final String code) {//调取扫码接口
        // Runs on a new thread. The response string is handed to messageHandler so that
        // setGoodsInfo runs on the main thread, where views may be changed.
        new Thread(){
            @Override
            public void run() {
                // The request object receives the endpoint, the app key and secret from
                // AppConstants, and the code as a text parameter.
                String appKey = AppConstants.appChannel;// 您App的应用编号
                String appSecret = AppConstants.serviceSecret;//您App的安全秘钥
                c request = new c("https://route.showapi.com/66-22",appKey, appSecret);
                String result = request.addTextPara("code",code).post();
                LogUtils.e("扫描查询商品信息="+result);
               Message message = new Message();
                // what 0 is the only case messageHandler handles; the text travels under the
                // GoodsInfo key.
                message.what = 0;
              Bundle bundle = new Bundle();
                bundle.putString("GoodsInfo", result);
                message.setData(bundle);
               messageHandler.sendMessage(message);
            }
        }.start();//启动线程
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread.
     */
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://扫码接口返回
                    String data = msg.getData().getString("GoodsInfo");
                    setGoodsInfo(data);
                    break;

            }

        }
    };
    /**
     * 处理扫码接口返回的商品信息
     */
    public void setGoodsInfo(String data) {
        try{
            JSONObject json = new JSONObject(data);
            if(json.getInt("showapi_res_code") == 0){
                ShowapiResponse shoapi = JSON.parseObject(data,ShowapiResponse.class);
                if(shoapi.getShowapi_res_body()!=null){
                    ShowapiResponse.ShowapiBody body = shoapi.getShowapi_res_body();
                    if(body.getRet_code().equals("0")){
                        StringBuffer buffer_name = new StringBuffer();
                        if(!TextUtils.isEmpty(body.getGoodsName())){
                            buffer_name.append(body.getGoodsName());
                        }
                        if(!TextUtils.isEmpty(body.getSpec())){
                            buffer_name.append(" "+body.getSpec());
                        }
                        if(!TextUtils.isEmpty(buffer_name)){
                            et_goods_name.setText(buffer_name+"");

                        }
                        if(!TextUtils.isEmpty(body.getPrice()) && Double.parseDouble(body.getPrice())>0){
                            et_origin_price.setText(body.getPrice());
                        }else{
                            et_origin_price.setText("");
                        }
                        if(!TextUtils.isEmpty(body.getImg())){
                            imageUrls.add(body.getImg());
                            imageAdapter.notifyDataSetChanged();
                        }
                        StringBuffer buffer_manu = new StringBuffer();
                        if(!TextUtils.isEmpty(body.getManuName())){
                            buffer_manu.append(body.getManuName());
                        }
                        if(!TextUtils.isEmpty(buffer_manu)){
                            et_goods_explain.setText(buffer_manu+"");

                        }
                    }
                }
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void uoLoadImg(String data) {
        try{
            JSONObject jsonObject = new JSONObject(data);
            imageUrls.add(jsonObject.getString("url"));
            imageAdapter.notifyDataSetChanged();
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void upLoadImgFail() {//上传图片失败
        // Only redraws the grid; imageUrls stays as it was.
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void addGoodsSuccess(int goodsId) {
        if(goods_mesg!=null){
            EventBus.getDefault().post(new MessageHolder(getResources().getString(R.string.bianjichenggong)));
        }else{
            EventBus.getDefault().post(new TextMessage(getResources().getString(R.string.tianjiachenggong)));
            Intent intent = new Intent(this,GoodsDetailsNewActivity.class);
            intent.putExtra("goodsId",goodsId);//商品ID
            if(isBindMode) {
                intent.putExtra("type", "SelectGoods");
            }
            startActivity(intent);

        }
        finish();
    }
    /**
     * Receives MessageHolder events on a background thread, including the one addGoodsSuccess
     * posts, and does nothing with them. It gives the class the subscriber method that register in
     * initView requires.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageHolder message)
    {


    }

    @Override
    public void addGoodsFail(String message) {
        showErrorMsg(message);
    }

    @Override
    public void deleteImg(int position) {//删除图片
        try{
            // Positions at or beyond the end of the list are ignored.
            if(position<imageUrls.size()){
                imageUrls.remove(position);//删除所选图片
                imageAdapter.notifyDataSetChanged();
            }
        }catch(Exception e){
            LogUtils.e("异常" +e);
        }
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        // Request 3 came from the add-image slot and opens the picker; 4 came from the scan
        // button.
        switch (requestCode) {
            case 3:
                openCamera();
                break;
            case 4:
                gotoScan();
                break;
        }
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        // Any denial, for either request, goes to the settings screen with a prompt rather than
        // asking again.
        PermissionRequest.openSettingActivity(this, getResources().getString(R.string.qingxianqianwangshezhiquanxian));
    }
    private void openCamera() {//拍照
        // The config is rebuilt on every open, so the picker always gets a fresh callback.
        initGalleryConfig();//初始化拍照工具
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
    }



    /**
     * 初始化拍照工具
     */
    private void initGalleryConfig() {
        // Only the first returned photo is uploaded, through the presenter. Cancel, finish and
        // error each clear the picker's callback.
        mCallback = new IHandlerCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> photoList) {
                try {
                    if (photoList == null || photoList.size() == 0) return;
                    presenter.upLoadImg(photoList.get(0));
                } catch (Exception e) {
                    com.andview.refreshview.d.a.e("修改头像异常",e);
                }
            }


            @Override
            public void onCancel() {
                GalleryPick.getInstance().clearHandlerCallBack();
            }


            @Override
            public void onFinish() {//停止开启相册
                GalleryPick.getInstance().clearHandlerCallBack();
            }

            @Override
            public void onError() {
                GalleryPick.getInstance().clearHandlerCallBack();
            }
        };
        // Single picking with cropping and a camera option. Files go to AppConstants.picturesPath,
        // shared through this app's fileprovider authority.
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架
                .iHandlerCallBack(mCallback)    // 监听接口
                .provider(AppUtils.getPackerName(this) + ".fileprovider")   // provider
                .multiSelect(false)                     // 是否多选
                .multiSelect(false, 9)  // 配置是否多选的同时 配置多选数量
                .maxSize(9)   // 配置多选时 的多选数量
                .crop(true)             // 开启裁剪功能
                .isShowCamera(true)     // 是否显示相机
                .filePath(AppConstants.picturesPath)   // 图片存放路径
                .build();
        galleryConfig.getBuilder().imageLoader(new GlideImageLoader()).build();
        galleryConfig.getBuilder().crop(true).build();
    }

    @Override
    public void showLoading() {
        // Creates a new dialog on each call; hideLoading dismisses only the latest one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if no dialog exists or it is already closed.
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {

        new ErrorTip(tbtitle,msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionRequest, which the requests in onClick and onItemClick
        // were sent through.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onBackPressed() {
        // Asks before leaving only when isEdit reports changes. The negative button just closes
        // the dialog.
        if(isEdit()){

            new CommonDialog(this).builder()
                    .setTitle(getResources().getString(R.string.tishi))
                    .setMessage(getResources().getString(R.string.shifoufangqi))
                    .setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }else{
            finish();
        }
    }

    /**
     * 判断是否做了编辑
     */
    public boolean isEdit(){
        // In edit mode, compares barcode, name, origin price, description, category and joined
        // images with goods_mesg, stopping at the first difference. Other prices and the stock and
        // expiry settings are not compared. In add mode, any filled field, a chosen category or an
        // image counts. An exception returns false, as with a null goods_mesg or an empty origin
        // price, so back then closes without asking.
        boolean isTips = false;
        try{
            if(goodsId!=0){
                if(!goods_mesg.getGoods_num().equals(et_goods_num.getText().toString())){
                    isTips =true;
                    return isTips;
                }
                if(!goods_mesg.getGoods_name().equals(et_goods_name.getText().toString())){
                    isTips =true;
                    return isTips;
                }
                if(goods_mesg.getOrigin_price()!= Double.valueOf(et_origin_price.getText().toString().trim())){
                    isTips =true;
                    return isTips;
                }
                if(!goods_mesg.getGoods_explain().equals(et_goods_explain.getText().toString().trim())){
                    isTips =true;
                    return isTips;
                }
                if(goods_mesg.getGoods_class_id() != classifyId){
                    isTips =true;
                    return isTips;
                }
                StringBuffer buffer1 = new StringBuffer();
                // Joined the same way as in submitGoods, so the text can match the stored comma
                // list.
                for (int i=0;i<imageUrls.size();i++){
                    if(i==imageUrls.size()-1){
                        buffer1.append(imageUrls.get(i));
                    }else{
                        buffer1.append(imageUrls.get(i)+",");
                    }
                }
                if(!goods_mesg.getGoods_img().equals(buffer1.toString())){
                    isTips =true;
                    return isTips;
                }

            }else{
                if(!TextUtils.isEmpty(et_goods_num.getText().toString().trim())){
                    isTips =true;
                    return isTips;
                }
                if(!TextUtils.isEmpty(et_goods_name.getText().toString().trim())){
                    isTips =true;
                    return isTips;
                }
                if(!TextUtils.isEmpty(et_origin_price.getText().toString().trim())){
                    isTips =true;
                    return isTips;
                }
                if(!TextUtils.isEmpty(et_goods_explain.getText().toString().trim())){
                    isTips =true;
                    return isTips;
                }
                if(classify!=null){
                    isTips =true;
                    return isTips;
                }
                if(imageUrls.size()>0){
                    isTips =true;
                    return isTips;
                }
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
        return isTips;
    }
    @Override
    protected void onDestroy() {
        // Matches the register call in initView and runs before super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The list is also the adapter's data, so clearing it empties the grid's source; the field
        // is null afterwards.
        if(imageUrls!=null){
            imageUrls.clear();
            imageUrls = null;
        }
    }
}
