/*
 * Collects one goods item's stock-in entry and returns it to the caller as a GoodsInfo: quantity,
 * purchase price in per-item or total mode, shelf life with its unit, and production and expiry
 * dates. The goods arrive as a serialized DataBean in the launching Intent, initViews pre-fills
 * the form from it, and onClick handles the registered clicks. Production and expiry dates stay in
 * step through shared year/month/day fields: picking or typing one recalculates the other from the
 * shelf life and the unit label's text. A batch search asks BatchPresenter for a list, which comes
 * back through uoLoadView into a popup. submitGoods validates the form, returns the entry with
 * result code 102 and finishes.
 */
package com.garvevel.activity.goods.ruku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.goods.adapter.BatchNumberAdapter;
import com.garvevel.activity.goods.bean.BatchBean2;
import com.garvevel.activity.goods.bean.GoodsInfo;
import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.activity.goods.presenter.BatchPresenter;
import com.garvevel.activity.goods.callback.GoodsUploadView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.popup.OverdueUnitPopup;
import com.garvevel.ui.popup.UnitPricePopup;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.DateCalcUtil;
import com.garvevel.utils.DecimalInputFilter;
import com.garvevel.utils.EditTextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 入库流程页面
 */
public class RuKuDetailGoodsActivity extends BaseActivity implements View.OnClickListener, GoodsUploadView {

    /**
     * Quantity last written to countEd by the plus and minus buttons; only onClick uses it.
     */
    private int count ;

    /**
     * Passed to OverdueUnitPopup when the shelf-life unit menu is built.
     */
    private RelativeLayout rel;
    /**
     * Goods passed in under the "goods" extra; when it is absent the screen finishes during
     * initViews, and later handlers read it without null checks.
     */
    ShowGoodsList.DataBean dataBean;

    private EditText searchEed,editQuality;

    private EditText countEd;
    private TextViewFont tvReduce,tvIncrease;
    private TextView addDate,tvUnit,tvbeoverdue;
    private EditText priceEdit,beizhu;
    private TextViewFont tvAdd;
 private TextView tv_syzx;
    private LinearLayout llVisibilityView,linbeizhuOne,linbeizhuTwo;
    private RelativeLayout relAdd;
    private ImageView imgAdd,imgSignPrice;
    TimePickerView timePickerView;

    /**
     * Click count for the batch-info panel toggle; starting at -1 makes the first click land on 0,
     * the even case that expands the panel.
     */
    private int addCount = -1;
    /**
     * Display height in pixels, read in onCreate; the batch popup is half of it tall.
     */
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display size is read before the layout is set because the batch popup later sizes
        // itself to half the screen height.
        WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        screenHeight = outSize.y;
        setContentView(R.layout.activity_ru_ku_details);
        initViews();

    }

    /**
     * Binds the views, sets listeners, then fills the form from the Intent extras; order matters,
     * because a watcher attached before a setText runs on that text and one attached after does
     * not.
     */
    private void initViews() {
        // Created first because the search button calls it, and it reports back through uoLoadView
        // on this activity.
        presenter = new BatchPresenter(this);
        findViewById(R.id.img_search).setOnClickListener(this);
        findViewById(R.id.iv_bake).setOnClickListener(this);
        searchEed = (EditText) findViewById(R.id.ed_search);
        editQuality = (EditText) findViewById(R.id.ed_quality);
        signPriceText = (TextView) findViewById(R.id.tv_signprice);
        editQuality.setFocusable(true);
        editQuality.setFocusableInTouchMode(true);
        // Focus starts on the shelf-life field, with the cursor placed after any existing text.
        editQuality.requestFocus();
        editQuality.setSelection(editQuality.getText().toString().length());
        countEd = (EditText) findViewById(R.id.et_add_rukuCount);
        tvIncrease = (TextViewFont) findViewById(R.id.tv_increase);
        tvReduce = (TextViewFont) findViewById(R.id.tv_reduce);
        addDate = (TextView) findViewById(R.id.tv_add_date);
        tvUnit = (TextView) findViewById(R.id.tv_company);
        tvbeoverdue = (TextView) findViewById(R.id.tv_beoverdue);
        ImageView logo = (ImageView) findViewById(R.id.rel_image);
        TextView name = (TextView) findViewById(R.id.rel_name);
        TextView price = (TextView) findViewById(R.id.tv_price);
        llVisibilityView = (LinearLayout) findViewById(R.id.ll_visibility_View);
        beizhu = (EditText) findViewById(R.id.ed_beizhu);
        tvAdd = (TextViewFont) findViewById(R.id.iv_add);
        tv_syzx = (TextView) findViewById(R.id.tv_pici);
        relAdd = (RelativeLayout) findViewById(R.id.rel_add);
        priceEdit = (EditText) findViewById(R.id.et_add_inPrice);
        imgSignPrice = (ImageView) findViewById(R.id.iv_right);
        imgSignPrice.setOnClickListener(this);
       // Price input passes through this filter and through the DecimalTextWatcher attached below,
       // so it is limited both while typing and when set from code.
       priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(200, 2)});
        relAdd.setVisibility(View.VISIBLE);
        tvAdd.setVisibility(View.VISIBLE);
        tv_syzx.setText(getResources().getString(R.string.tianjiapicixinxi));
        relAdd.setOnClickListener(this);
        rel = (RelativeLayout) findViewById(R.id.rel);
        linbeizhuOne = (LinearLayout) findViewById(R.id.lin_maketime);
        linbeizhuTwo = (LinearLayout) findViewById(R.id.lin_remark);
        addDate.setOnClickListener(this);
        tvIncrease.setOnClickListener(this);
        tvReduce.setOnClickListener(this);
        tvUnit.setOnClickListener(this);
        tvbeoverdue.setOnClickListener(this);
        findViewById(R.id.btn_dialog_right).setOnClickListener(this);
        imgAdd = (ImageView) findViewById(R.id.font_start);
        // Each non-empty shelf-life edit recalculates whichever date updateDates chooses; clearing
        // the field leaves both dates untouched.
        editQuality.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    updateDates();
                }
            }
        });


        // Attached before the price is pre-filled, so the prefill also goes through the
        // two-decimal truncation, e.g. a stored 12.345 would show as 12.34.
        priceEdit.addTextChangedListener(new DecimalTextWatcher(priceEdit));
        Intent intent = getIntent();
        String price1 = intent.getStringExtra("price");
        dataBean = (ShowGoodsList.DataBean) intent.getSerializableExtra("goods");
         type = getIntent().getStringExtra("type");
        if(dataBean != null){
            name.setText(dataBean.getGoods_name());
            if(dataBean.getGoods_price()>0){
                // Only a positive stored price pre-fills; zero or less leaves the field empty, so
                // submitGoods will ask for a price.
                priceEdit.setText(""+dataBean.getGoods_price());
            }
            if(dataBean.getShelf_life() >0){
                // This setText fires the shelf-life watcher; with no production date yet
                // updateDates falls to computeAddDate, which changes nothing because the expiry
                // fields are still 0.
                editQuality.setText(""+dataBean.getShelf_life());
            }
            // The goods' unit codes run opposite to lifeUnit: goods code 3 maps to lifeUnit 1, 2
            // stays 2, and 1 maps to 3; any other positive code leaves the label as it is and
            // lifeUnit at its default.
            if(dataBean.getLife_unit() >0){
                if(dataBean.getLife_unit() == 3){
                    tvUnit.setText(getResources().getString(R.string.tian));
                    lifeUnit = 1;
                }else if(dataBean.getLife_unit() == 2){
                    tvUnit.setText(getResources().getString(R.string.month));
                    lifeUnit = 2;
                }else if(dataBean.getLife_unit() == 1){
                    tvUnit.setText(getResources().getString(R.string.nian));
                    lifeUnit = 3;
                }
            }
        }
        // Without goods data there is nothing to stock in, so the screen closes; the else branch
        // holds all setup that reads dataBean.
        if(dataBean==null){
            finish();
        }else{
            // Goods not flagged for expiry tracking get a default label instead of a date, and
            // submitGoods then does not insist on an expiry date.
            if(!dataBean.isUse_overdue()){
                tvbeoverdue.setText(getResources().getString(R.string.morenchangqiyouxiao));
            }
            // Set before the quantity watcher is attached, so this initial "0" does not pass
            // through EdListener.
            countEd.setText("0");
            // Reference purchase price from the "price" extra, shown read-only; an empty extra
            // shows 0.
            if (TextUtils.isEmpty(price1))
                price.setText("参考进货价￥0");
            else
                price.setText("参考进货价￥"+ NumberUtils.get2Str(price1));

            // Every later quantity change, typed or from the buttons, is passed to EdListener.
            countEd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    EditTextUtils.EdListener(countEd, s);
                }
            });
            if(!TextUtils.isEmpty(dataBean.getGoods_img())){
                // The image field may hold several comma-separated entries; only the first is
                // loaded, as a rounded image.
                String[] img = dataBean.getGoods_img().split(",");

                GlideImageLoader2.getLoadRoundImg(getApplicationContext(),img[0],logo);
            }else{
                // Placeholder used when the goods have no image.
                logo.setImageResource(R.mipmap.icon_zhan);
            }
        }
    }
    /**
     * Parses a yyyy-MM-dd string; text in any other shape throws, and onActivityResult catches it.
     */
    public static Date ConverToDate(String strDate) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(strDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a result for request code 103 carrying a yyyy-MM-dd "date" extra: the label is
        // set first, then the expiry parts are filled from the parsed date, so a parse failure
        // leaves the label set but the parts unchanged. Unlike the date picker, this path does not
        // recalculate the production date.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            tvbeoverdue.setText(data.getStringExtra("date"));
            try {
                Date date = ConverToDate(data.getStringExtra("date"));
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                overdueYear = c.get(Calendar.YEAR);
                // Calendar months count from 0, hence the +1.
                overdueMonth = c.get(Calendar.MONTH) + 1;
                // overdueDate keeps the zero-padded yyyy-MM-dd form, which the month and day
                // branches of computeAddDate read.
                overdueDate = dateFormat.format(date);
                overdueDay = c.get(Calendar.DAY_OF_MONTH);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Production date split into parts, set only when a production date is picked; 0 means none
     * picked yet.
     */
    private long productionDay, productionMonth, productionYear;
    /**
     * Expiry date split into parts, filled by the expiry picker when shelf life is already entered
     * or by onActivityResult; 0 until then.
     */
    private long overdueDay, overdueMonth, overdueYear;
    /**
     * Chooses the direction after a shelf-life edit: with both a production date and a unit label,
     * expiry is derived from production; otherwise production is derived from expiry, which does
     * nothing while the expiry parts are 0.
     */
    private void updateDates() {
        if (!TextUtils.isEmpty(addDate.getText().toString()) && !TextUtils.isEmpty(tvUnit.getText().toString())) {
            //根据生产日期和保质期计算过期日期
            computeOverdueDate();
        } else {
            //根据过期日期和保质期计算生产日期
            computeAddDate();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id every click registered in initViews and on the price-mode arrow.
        switch (view.getId()) {
            case R.id.tv_add_date:
                //生产日期
                showDatePicker(false);
                break;
            case R.id.tv_beoverdue:
                //过期日期
                showDatePicker(true);
                break;
            case R.id.tv_company:
                //选择单位(年月日)
                showUnitPicker();
                break;
            case R.id.btn_dialog_right:
                submitGoods();
                break;
            case R.id.iv_bake:
                finish();
                break;
            // An empty field or "0" stays at 0, so pressing minus never takes the quantity below
            // zero; otherwise the value drops by one, e.g. "5" becomes "4".
            case R.id.tv_reduce:
                //减
                if (TextUtils.isEmpty(countEd.getText().toString())){
                    count = 0;
                }
                else if(countEd.getText().toString().equals("0")){
                    count = 0;
                }else{
                    count = Integer.valueOf(countEd.getText().toString())-1;
                }
                countEd.setText(""+count);
                break;
            // On an empty field the value comes from counter, which is then incremented; otherwise
            // the shown number plus one, e.g. "4" becomes "5".
            case R.id.tv_increase:
                //加
                if (TextUtils.isEmpty(countEd.getText().toString())){
                    count = counter++;
                }else{
                    count = Integer.valueOf(countEd.getText().toString())+1;
                }
                countEd.setText(""+count);
                break;
            case R.id.iv_right:
                // Opens the price-mode menu on the arrow icon; the first option sets unitPrice to
                // 1, meaning the entered price is per item, and the second sets 2, meaning it is
                // the total for the whole quantity, as submitGoods computes.
                new UnitPricePopup(getApplicationContext(),imgSignPrice).builder().
                    SignPriceClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signPriceText.setText(getResources().getString(R.string.danjiayuan));
                        unitPrice = 1;
                    }
                }).
                DoublePriceClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signPriceText.setText(getResources().getString(R.string.zongjiayuan));
                        unitPrice = 2;
                    }
                   }).show();
                break;
            case R.id.img_search:
                // The search runs only with a non-empty query, but the popup opens either way and
                // stays empty without one.
                if(!TextUtils.isEmpty(searchEed.getText().toString())){
                    presenter.getBatchList(searchEed.getText().toString());
                }
                final View batchView = View.inflate(getApplicationContext(), R.layout.pop_batch, null);
                // A fresh list and popup are built on each search click and stored in fields;
                // uoLoadView fills the list held by the field when results arrive.
                batchList = (RecyclerView) batchView.findViewById(R.id.recyclerView);
                    LinearLayoutManager manager = new LinearLayoutManager(this);
                    batchList.setLayoutManager(manager);
                batchPopupWindow = new PopupWindow(batchView, ViewGroup.LayoutParams.MATCH_PARENT,screenHeight/2);
                batchPopupWindow.setFocusable(true);
                // Focus plus a background let the popup close on an outside touch or the back key.
                batchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                if( !batchPopupWindow.isShowing()) {
                    batchPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.rel_add:
                //展示添加部分信息
                addCount ++;
                if(addCount%2 == 0){
                    llVisibilityView.setVisibility(View.VISIBLE);
                    tvAdd.setVisibility(View.GONE);
                    tv_syzx.setText(getResources().getString(R.string.shouqi));
                    imgAdd.setImageResource(R.mipmap.goup);
                }else{
                    llVisibilityView.setVisibility(View.GONE);
                    tvAdd.setVisibility(View.VISIBLE);
                    tv_syzx.setText(getResources().getString(R.string.tianjiapicixinxi));
                    imgAdd.setImageResource(R.mipmap.godown);
                }
                break;
        }
    }

    private void showUnitPicker() {
        // Three unit choices, each setting the label text and lifeUnit; computeAddDate and
        // computeOverdueDate pick their branch by comparing this label text with "年", "月" or "天".
        new OverdueUnitPopup(getApplicationContext(), rel).builder()
                .setFirseClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //年
                        tvUnit.setText("年");
                        lifeUnit = 3;
                        // After a unit change the expiry is recomputed from the production date
                        // when both shelf life and production date are filled in; otherwise the
                        // production date is derived from the stored expiry parts, if any.
                        if(!TextUtils.isEmpty(editQuality.getText().toString())&&!TextUtils.isEmpty(addDate.getText().toString())){
                            computeOverdueDate();
                        }else{
                            computeAddDate();
                        }
                    }
                })
                .setSecondClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lifeUnit = 2;
                        tvUnit.setText("月");
                        if(!TextUtils.isEmpty(editQuality.getText().toString())&&!TextUtils.isEmpty(addDate.getText().toString())){
                            computeOverdueDate();
                        }else{
                            computeAddDate();
                        }
                    }
                })
                .setThreadClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lifeUnit = 1;
                        tvUnit.setText("天");
                        if(!TextUtils.isEmpty(editQuality.getText().toString())&&!TextUtils.isEmpty(addDate.getText().toString())){
                            computeOverdueDate();
                        }else{
                            computeAddDate();
                        }
                    }
                }).show();
    }

    private void submitGoods() {
        // Checks run in order quantity, price, expiry, each failing one with its own toast while
        // the screen stays open; quantity must parse as a positive long and price as a positive
        // double.
        if (!TextUtils.isEmpty(countEd.getText().toString())&&Long.valueOf(countEd.getText().toString())>0) {
            if (!TextUtils.isEmpty(priceEdit.getText().toString())&&!(Double.valueOf(priceEdit.getText().toString())<=0)) {
                // An expiry date is required only for goods flagged for expiry tracking.
                if(dataBean.isUse_overdue()&&TextUtils.isEmpty(tvbeoverdue.getText().toString())){
                    ToastUtils.showToast(getResources().getString(R.string.qingshuruguoqiriqi));
                }else{
                    if(TextUtils.equals(countEd.getText().toString(),"0")){
                        ToastUtils.showToast(getResources().getString(R.string.shuliangbixudayu));
                    }else{
                        GoodsInfo info = new GoodsInfo();
                        info.setGoogsImg(dataBean.getGoods_img());
                        info.setGoodsName(dataBean.getGoods_name());
                        // Id, goods_num, stored price and gs1_num are copied from the goods as
                        // strings; the entered price feeds in_price and total_price below, not
                        // price.
                        info.setGoodsId(dataBean.getGoods_id()+"");
                        info.setGoods_num(dataBean.getGoods_num()+"");
                        info.setPrice(dataBean.getGoods_price()+"");
                        info.setGs1_num(dataBean.getGs1_num()+"");
                        info.setGoods_count(countEd.getText().toString());
                        // The long-term label text maps to a fixed far-future expiry and batch
                        // number; any other text is used as the expiry, and the batch number is
                        // that date without hyphens, so yyyy-MM-dd becomes yyyyMMdd.
                        if(tvbeoverdue.getText().toString().equals("默认长期有效"))
                        {
                            info.setBathnumber("99991231");
                            info.setExpiry_time("9999-12-31");
                        }else{
                            info.setExpiry_time(tvbeoverdue.getText().toString());
                            info.setBathnumber(tvbeoverdue.getText().toString().replace("-",""));
                        }
                        // Production date and shelf life go out as shown, possibly empty, with
                        // lifeUnit as its 1 to 3 code.
                        info.setCreation_time(addDate.getText().toString());
                        info.setShelf_life(editQuality.getText().toString());
                        info.setLife_unit(lifeUnit+"");
                        info.setUnit_price(unitPrice);

                        double totalPrice = 0;
                        double inPrice = 0;
                        // Per-item mode: total is quantity times price, e.g. 3 × 2.5 = 7.5 with
                        // in_price 2.5. Total mode: the entered price is the total and in_price is
                        // total over quantity, e.g. 7.5 / 3 = 2.5.
                        if (unitPrice == 1) {
                            totalPrice = Long.valueOf(countEd.getText().toString()) * Double.parseDouble(priceEdit.getText().toString());
                            inPrice = Double.parseDouble(priceEdit.getText().toString());
                        } else {
                            totalPrice = Double.parseDouble(priceEdit.getText().toString());
                            // Quantity is already known to be positive here, so this division
                            // never divides by zero.
                            inPrice = Double.parseDouble(priceEdit.getText().toString()) / Long.valueOf(countEd.getText().toString());
                        }
                        info.setIn_price(inPrice+"");
                        info.setTotal_price(totalPrice+"");
                        Intent intent = new Intent();
                        intent.putExtra("date",info);
                        // The caller receives the GoodsInfo under the "date" extra with result
                        // code 102, not RESULT_OK.
                        setResult(102,intent);
                        finish();
                    }
                }
            } else {
                ToastUtils.showToast(getResources().getString(R.string.qingshurujiage));
            }
        } else {
            ToastUtils.showToast(getResources().getString(R.string.qingshurushuliang));
        }
    }

    /**
     * Source for the plus button when the quantity field is empty.
     */
    private int counter = 0;
    /**
     * Set from the goods' unit and by the unit picker to 3 for year, 2 for month and 1 for day.
     * The default is 1.
     */
    int lifeUnit = 1;

    /**
     * One picker serves both dates: isOverdue selects the expiry rules, otherwise the production
     * rules; any exception while handling a selection is swallowed, leaving the fields as they
     * were.
     */
    private void showDatePicker(final boolean isOverdue) {
        timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //设置是否循环滚动
        timePickerView.setCyclic(false);
        timePickerView.setTextSize(14);
        timePickerView.setTitle("请选择时间");
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                try {
                    if (isOverdue) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String selTime = dateFormat.format(date);
                        String nowTime = dateFormat.format(new Date());
                        // An expiry date that DateUtils reports as before today is rejected with a
                        // toast; today or later is accepted and shown.
                        boolean isBefore = DateUtils.isBeforeDate(selTime, nowTime);
                        if (isBefore) {
                            ToastUtils.showToastWithContext(RuKuDetailGoodsActivity.this, getResources().getString(R.string.guoqishijianbuneng));
                        } else {
                            tvbeoverdue.setText(dateFormat.format(date));
                            // The expiry parts are stored only when a shelf life is already
                            // entered, so an expiry picked before that is shown but not stored for
                            // computeAddDate.
                            if (!TextUtils.isEmpty(editQuality.getText().toString())) {
                                Calendar c = Calendar.getInstance();
                                c.setTime(date);
                                overdueYear = c.get(Calendar.YEAR);
                                overdueMonth = c.get(Calendar.MONTH) + 1;
                                overdueDate = dateFormat.format(date);
                                overdueDay = c.get(Calendar.DAY_OF_MONTH);
                                computeAddDate();
                            }
                        }
                    } else {
                        //生产日期
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String selTime = dateFormat.format(date);
                        String nowTime = dateFormat.format(new Date());
                        // Production uses the reverse rule: only a date DateUtils reports as
                        // before today is accepted, and its parts are stored even without a shelf
                        // life, so a later shelf-life edit can derive the expiry.
                        boolean isBefore = DateUtils.isBeforeDate(selTime, nowTime);
                        if (isBefore) {
                            addDate.setText(dateFormat.format(date));
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            productionYear = c.get(Calendar.YEAR);
                            productionMonth = c.get(Calendar.MONTH) + 1;
                            productionDate = dateFormat.format(date);
                            productionDay = c.get(Calendar.DAY_OF_MONTH);
                            if (!TextUtils.isEmpty(editQuality.getText().toString())) {
                                computeOverdueDate();
                            }
                        } else {
                            ToastUtils.showToastWithContext(RuKuDetailGoodsActivity.this, getResources().getString(R.string.shengchanriqibunneg));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        timePickerView.show();
    }

    /**
     * 根据过期日期和保质期计算生产日期
     */
    private void computeAddDate() {
        // Year branch: the production year comes from DateCalcUtil.LastYear on the expiry year and
        // shelf life, and the expiry month and day are appended unpadded, e.g. month 6 and day 5
        // give "-6-5".
        if (TextUtils.equals(tvUnit.getText().toString(), "年")) {
            if (overdueYear > 0 && overdueMonth > 0 && overdueDay > 0 && !TextUtils.isEmpty(editQuality.getText().toString())) {
                addDate.setText(DateCalcUtil.LastYear(overdueYear, Long.parseLong(editQuality.getText().toString())) + "-" + overdueMonth + "-" + overdueDay);
            }
        } else if (TextUtils.equals(tvUnit.getText().toString(), "月")) {
            if (overdueYear > 0 && overdueMonth > 0 && overdueDay > 0 && !TextUtils.isEmpty(editQuality.getText().toString())) {
                // Month branch hands the full expiry string and shelf life to
                // DateCalcUtil.dateFormat and appends the expiry day; the day branch hands both to
                // getLastDateStr.
                addDate.setText(DateCalcUtil.dateFormat(overdueDate, Long.parseLong(editQuality.getText().toString())) + "-" + overdueDay);
            }
        } else if (TextUtils.equals(tvUnit.getText().toString(), "天")) {
            if (overdueYear > 0 && overdueMonth > 0 && overdueDay > 0 && !TextUtils.isEmpty(editQuality.getText().toString())) {
                addDate.setText(DateCalcUtil.getLastDateStr(overdueDate, Integer.valueOf(editQuality.getText().toString())));
            }
        }
    }

    /**
     * Mirror of computeAddDate: sets the expiry label from the production parts and shelf life,
     * branching on the same unit label texts.
     */
    private void computeOverdueDate() {
        if (TextUtils.equals(tvUnit.getText().toString(), "年")) {
            // productionYear and productionDay stay 0 until a production date is picked, so this
            // guard skips the calculation before then. Callers make sure the shelf life text is not
            // empty, because it is parsed here without a check.
            if (productionYear > 0 && productionMonth > 0 && productionDay > 0) {
                tvbeoverdue.setText(DateCalcUtil.dataYear(productionYear, Long.parseLong(editQuality.getText().toString())) + "-" + productionMonth + "-" + productionDay);
            }
        } else if (TextUtils.equals(tvUnit.getText().toString(), "月")) {
            if (productionYear > 0 && productionMonth > 0 && productionDay > 0) {
                // Month branch appends the unpadded production day to DateCalcUtil.dearMonth's
                // result; the day branch needs only the production date string, passed with the
                // shelf life to getDateStr.
                tvbeoverdue.setText(DateCalcUtil.dearMonth(productionYear, productionMonth, Long.parseLong(editQuality.getText().toString())) + "-" + productionDay);
            }
        } else if (TextUtils.equals(tvUnit.getText().toString(), "天")) {
            if (!TextUtils.isEmpty(productionDate)) {
                tvbeoverdue.setText(DateCalcUtil.getDateStr(productionDate, Long.parseLong(editQuality.getText().toString())));
            }
        }
    }

    //生产日期 过期日期
    private String productionDate;

    /**
     * Expiry as a zero-padded yyyy-MM-dd string, read by the month and day branches of
     * computeAddDate; null until an expiry is stored.
     */
    private String overdueDate;
    //小数点输入限制
    public class DecimalTextWatcher implements TextWatcher {
        //精确位数
        private int digits = 2;
        //输入框
        private EditText editText;

        /**
         * Corrects the watched field from inside onTextChanged; each setText re-enters the
         * watcher, and the re-entry finds the text already valid and changes nothing more.
         */
        public DecimalTextWatcher(EditText editText) {
            this.editText = editText;
        }

        /**
         * Returns the watcher so the call can be chained after the constructor.
         */
        public DecimalTextWatcher setDigits(int digits) {
            this.digits = digits;
            return this;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String str = charSequence.toString();
            //限制小数位数
            if (str.contains(".")) {
                // Counts characters after the first dot; with two digits, "1.234" has three after
                // the dot and is cut to "1.23", with the cursor moved to the end.
                if (str.length() - 1 - str.toString().indexOf(".") > digits) {
                    charSequence = str.toString().subSequence(0, str.toString().indexOf(".") + digits + 1);
                    this.editText.setText(charSequence);
                    this.editText.setSelection(charSequence.length());
                }
            }

            //第一个字符不能为"."
            if (charSequence.toString().trim().substring(0).equals(".")) {
                // A lone "." becomes "0.", with the cursor after the dot.
                charSequence = "0" + charSequence;
                this.editText.setText(charSequence);
                this.editText.setSelection(2);
            }

            //第一个字符不能为"0"
            if (charSequence.toString().startsWith("0")
                    && charSequence.toString().trim().length() > 1) {
                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" passes.
                if (!charSequence.toString().substring(1, 2).equals(".")) {
                    this.editText.setText(charSequence.subSequence(0, 1));
                    this.editText.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMsg(String msg) {
        // Presenter errors are only logged; the user sees no message.
        LogUtils.e(msg);

    }

    @Override
    public void uoLoadView(String message) {
        // The presenter delivers the batches as a JSON array string, parsed into BatchBean2 items
        // and kept in batchItems so item clicks can look them up by position.
        batchItems = (ArrayList<BatchBean2>) GsonUtils.getObjectList(message,BatchBean2.class);
        BatchNumberAdapter batchNumberAdapter = new BatchNumberAdapter(getApplicationContext(),batchItems);
        batchList.setAdapter(batchNumberAdapter);
        batchNumberAdapter.setOnItemClickLitener(new BatchNumberAdapter.OnBatchItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Picking a batch fills the search field with its gs1_num and closes the popup.
                searchEed.setText(batchItems.get(position).getGs1_num()+"");
                batchPopupWindow.dismiss();
            }
        });
    }
    private ArrayList<BatchBean2> batchItems;
    private BatchPresenter presenter;
    /**
     * Label showing the current price mode, changed by the price-mode menu.
     */
    private TextView signPriceText;
    private PopupWindow batchPopupWindow;
    private RecyclerView batchList;
    private String type;

    /**
     * Price mode: 1 means the entered price is per item, 2 means it is the total; starts in
     * per-item mode.
     */
    int unitPrice = 1;

    /**
     * Shared yyyy-MM-dd formatter used by onActivityResult; showDatePicker builds its own local
     * formatters.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

}
