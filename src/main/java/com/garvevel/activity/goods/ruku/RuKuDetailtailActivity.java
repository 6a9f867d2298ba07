/*
 * Shows one goods item passed in by intent and collects a stock-in entry for it: quantity,
 * purchase price, shelf life with its unit, production and expiry dates, and an optional batch
 * search. Production and expiry dates are derived from each other through the shelf life. Picking
 * or typing one side fills the other through computeProductDate or computeExpiryDate, and
 * refreshDates chooses the direction. The batch search asks BatchPresenter for a list, and the
 * result comes back through uoLoadView into the popup built in the same click. Submitting checks
 * the form, builds a GoodsInfo with unit and total price, and returns it with result code 102
 * under the extra "date".
 */
package com.garvevel.activity.goods.ruku;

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
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsInfo;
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
import com.garvevel.ui.popup.UnitPricePopup;
import com.garvevel.ui.popup.OverdueUnitPopup;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.DateCalcUtil;
import com.garvevel.utils.DecimalInputFilter;
import com.garvevel.utils.EditTextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能描述：库存添加详情信息
 */
public class RuKuDetailtailActivity extends BaseActivity implements View.OnClickListener, GoodsUploadView {

    private EditText qualityEdit, countEdit, inPriceEdit, searchEdit, remarkEdit;
    /**
     * toggleCount starts at -1, so the first tap on the add row makes it 0, an even value, and
     * opens the panel. initialCount is used only by the plus button when the count box is empty.
     * count holds the value last written back to that box.
     */
    private int toggleCount = -1, initialCount = 0, count;
    private ImageView toggleArrow, priceTypeIcon;
    private TextViewFont addIcon, reduceButton, increaseButton;
    private LinearLayout hiddenPanel;
    private LinearLayout makeTimeLayout;
    private LinearLayout remarkLayout;
    private RelativeLayout addToggle;
    private TextView prodDateText;
    private TextView unitText, expiryText, priceTypeText, nameText, batchLabel;
    Goods goods;
 TimePickerView timePicker;
    private BatchPresenter batchPresenter;
    private PopupWindow batchPopup;

    /**
     * Shared yyyy-MM-dd format. It renders picked dates, compares them with today, and produces
     * the date strings that the month and day calculations in DateCalcUtil receive.
     */
    SimpleDateFormat dateFormat;
    /**
     * lifeUnit is set from the goods' unit and by the unit popup (3 for 年, 2 for 月, 1 for 天) and
     * is sent with the result.
     * pricingMode 1 means the price is per unit, 2 means it is the total.
     */
    int lifeUnit = 1, pricingMode = 1;
    private RecyclerView batchList;
    private ArrayList<BatchBean2> batchItems;
    private RelativeLayout anchorLayout;
    private int screenHeight;

    public RuKuDetailtailActivity() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen height is read once here and later gives the batch popup half of the screen.
        WindowManager wm = (WindowManager) this.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenHeight = point.y;
        setContentView(R.layout.activity_ru_ku_details);
        initViews();
    }

    private void initViews() {
        batchPresenter = new BatchPresenter(this);

        findViewById(R.id.img_search).setOnClickListener(this);
        findViewById(R.id.iv_bake).setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.ed_search);
        qualityEdit = (EditText) findViewById(R.id.ed_quality);
        priceTypeText = (TextView) findViewById(R.id.tv_signprice);
        qualityEdit.setFocusable(true);
        qualityEdit.setFocusableInTouchMode(true);
        // Focus starts in the shelf-life box with the cursor after any text already there.
        qualityEdit.requestFocus();
        qualityEdit.setSelection(qualityEdit.getText().toString().length());
        countEdit = (EditText) findViewById(R.id.et_add_rukuCount);
        increaseButton = (TextViewFont) findViewById(R.id.tv_increase);
        reduceButton = (TextViewFont) findViewById(R.id.tv_reduce);
        prodDateText = (TextView) findViewById(R.id.tv_add_date);
        unitText = (TextView) findViewById(R.id.tv_company);
        expiryText = (TextView) findViewById(R.id.tv_beoverdue);
        nameText = (TextView) findViewById(R.id.rel_name);
        ImageView coverImage = (ImageView) findViewById(R.id.rel_image);
        TextView referencePrice = (TextView) findViewById(R.id.tv_price);
        hiddenPanel = (LinearLayout) findViewById(R.id.ll_visibility_View);
        remarkEdit = (EditText) findViewById(R.id.ed_beizhu);
        addIcon = (TextViewFont) findViewById(R.id.iv_add);
        batchLabel = (TextView) findViewById(R.id.tv_pici);
        addToggle = (RelativeLayout) findViewById(R.id.rel_add);
        inPriceEdit = (EditText) findViewById(R.id.et_add_inPrice);
        priceTypeIcon = (ImageView) findViewById(R.id.iv_right);
        priceTypeIcon.setOnClickListener(this);


        // The price box is limited twice: this filter limits what can be typed, and the
        // DecimalTextWatcher added below also trims it to two decimals after each change.
        inPriceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(200, 2)});//限制输入的位数
        addToggle.setVisibility(View.VISIBLE);
        addIcon.setVisibility(View.VISIBLE);
        makeTimeLayout = (LinearLayout) findViewById(R.id.lin_maketime);
        remarkLayout = (LinearLayout) findViewById(R.id.lin_remark);
        batchLabel.setText(getResources().getString(R.string.tianjiapicixinxi));


        addToggle.setOnClickListener(this);
        anchorLayout = (RelativeLayout) findViewById(R.id.rel);
        prodDateText.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        unitText.setOnClickListener(this);
        expiryText.setOnClickListener(this);
        findViewById(R.id.btn_dialog_right).setOnClickListener(this);
        toggleArrow = (ImageView) findViewById(R.id.font_start);
        qualityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dates are recalculated only for non-empty text, because computeExpiryDate parses
                // this box with Long.parseLong, which would throw on an empty string.
                if (!TextUtils.isEmpty(s.toString())) {
                    refreshDates();
                }

            }
        });
        inPriceEdit.addTextChangedListener(new DecimalTextWatcher(inPriceEdit));

        Intent intent = getIntent();
        String price = intent.getStringExtra("price");
        goods = (Goods) intent.getSerializableExtra("goods");
        // The goods extra is required: without it the activity closes below, before any field that
        // reads goods is used.
        entryType = getIntent().getStringExtra("type");
        if (goods != null) {
            nameText.setText(goods.getGoods_name());
            if (goods.getGoods_price() > 0) {
                inPriceEdit.setText(goods.getGoods_price() + "");
            }
            if (goods.getShelf_life() > 0) {
                qualityEdit.setText(goods.getShelf_life() + "");
            }
            // The goods record counts units the other way round from lifeUnit. Goods unit 3 shows
            // the tian label and sets lifeUnit 1, and goods unit 1 shows the nian label and sets
            // lifeUnit 3, so a value read back from goods must not be sent unchanged as lifeUnit.
            if (goods.getLife_unit() > 0) {
                if (goods.getLife_unit() == 3) {
                    unitText.setText(getResources().getString(R.string.tian));
                    lifeUnit = 1;
                } else if (goods.getLife_unit() == 2) {
                    unitText.setText(getResources().getString(R.string.month));
                    lifeUnit = 2;
                } else if (goods.getLife_unit() == 1) {
                    unitText.setText(getResources().getString(R.string.nian));
                    lifeUnit = 3;
                }

            }
        }

        // finish() does not return from initViews, so the else branch is what keeps the rest of
        // the setup from touching a null goods.
        if (goods == null)
            finish();
        else {
            // Goods that do not track expiry get the long-term label in the expiry field.
            // submitGoods later recognises that text and sends the fixed far-future batch number
            // instead of a date.
            if (!goods.isUse_overdue()) {
                expiryText.setText(getResources().getString(R.string.morenchangqiyouxiao));
            }
            // The count starts at "0", so submitting without raising it is rejected by the count
            // check in submitGoods.
            countEdit.setText("0");//默认是0
            if (TextUtils.isEmpty(price)) {
                referencePrice.setText("参考进货价￥0");
            } else {
                referencePrice.setText("参考进货价￥" + NumberUtils.get2Str(price));
            }
            countEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    EditTextUtils.EdListener(countEdit, s);
                }
            });
            if (!TextUtils.isEmpty(goods.getGoods_img())) {
                // The image field may hold several comma-separated paths; only the first is loaded
                // as the cover.
                String[] split = goods.getGoods_img().split(",");
                GlideImageLoader2.getLoadRoundImg(getApplicationContext(), split[0], coverImage);
            } else {
                coverImage.setImageResource(R.mipmap.icon_zhan);
            }
        }
    }

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
     switch (requestCode) {
         case 103:
             // Result 103 carries an expiry date as a yyyy-MM-dd string. It is shown as is and
             // split into year, 1-based month and day, so computeProductDate can work back from
             // it. A string that does not parse leaves the old parts in place and only prints the
             // stack trace.
             if (resultCode == RESULT_OK) {
                 expiryText.setText(data.getStringExtra("date"));
                 try {
                     Date expiryDate = ConverToDate(data.getStringExtra("date"));
                     Calendar calendar = Calendar.getInstance();
                     calendar.setTime(expiryDate);
                     expiryYear = calendar.get(Calendar.YEAR);
                     expiryMonth = calendar.get(Calendar.MONTH) + 1;
                     expiryDateStr = dateFormat.format(expiryDate);
                     expiryDay = calendar.get(Calendar.DATE);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
             break;
     }

 }

    /**
     * Parses a yyyy-MM-dd string with a new DateFormat on each call. Text that does not match
     * makes parse throw, which the caller must handle.
     */
    public static Date ConverToDate(String strDate) throws Exception {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(strDate);
    }
    /**
     * Picks the direction of the date calculation. If there is no production date, or the unit
     * label is empty, the production date is worked back from the expiry date; otherwise the
     * expiry date is worked forward from the production date.
     */
    private void refreshDates() {
        if (TextUtils.isEmpty(prodDateText.getText().toString())
                || TextUtils.isEmpty(unitText.getText().toString())) {

            computeProductDate();
        } else {

            computeExpiryDate();
        }
    }

    /**
     * The expiry and prod fields hold the parts of the picked dates: year, month counted from 1
     * because Calendar.MONTH starts at 0, day, and the formatted string. They stay 0 or null until
     * a date is picked, and the compute methods test for that before calculating.
     */
    private String entryType;
    private long expiryDay;
    private long expiryYear;
    private long expiryMonth;
    private String expiryDateStr;
    private long prodDay;
 private long prodYear;
    private long prodMonth;
    private String prodDateStr;
 @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With an empty box, count takes initialCount before it is incremented: the first such
            // tap writes 0 and the next writes 1. Otherwise the box value plus one is written
            // back, and Integer.valueOf throws if the box holds anything but an integer.
            case R.id.tv_increase:
                if (TextUtils.isEmpty(countEdit.getText().toString())) {
                    count = initialCount++;
                } else {
                    count = Integer.valueOf(countEdit.getText().toString()) + 1;
                }
                countEdit.setText(count + "");
                break;
            case R.id.tv_add_date://生产日期
                showDatePicker(false);
                break;
            case R.id.tv_reduce:
                // Minus stops at 0 only when the box holds exactly "0" or is empty. Any other
                // integer is reduced by one, so a value like "00" would become -1.
                if (TextUtils.isEmpty(countEdit.getText().toString())) {
                     count = 0;
                } else {
                    if (countEdit.getText().toString().equals("0")) {
                         count = 0;
                    } else {
                         count = Integer.valueOf(countEdit.getText().toString()) - 1;
                    }
                }
                countEdit.setText(count + "");
                break;
            case R.id.tv_company:
                // Each choice in the unit popup sets both the label and lifeUnit, then
                // recalculates. With no shelf life or no production date it works back from the
                // expiry date, which does nothing unless expiry parts and a shelf life exist.
                // Otherwise it works forward from the production date.
                final OverdueUnitPopup overdueUnitPopup = new OverdueUnitPopup(this.getApplicationContext(), anchorLayout).builder().setFirseClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unitText.setText("年");
                        lifeUnit = 3;
                        if (TextUtils.isEmpty(qualityEdit.getText().toString()) || TextUtils.isEmpty(prodDateText.getText().toString())) {
                            computeProductDate();
                        } else {
                            computeExpiryDate();
                        }
                    }
                }).setSecondClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lifeUnit = 2;
                        unitText.setText("月");
                        if (TextUtils.isEmpty(qualityEdit.getText().toString()) || TextUtils.isEmpty(prodDateText.getText().toString())) {
                            computeProductDate();
                        } else {
                            computeExpiryDate();
                        }
                    }
                }).setThreadClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lifeUnit = 1;
                        unitText.setText("天");
                        if (TextUtils.isEmpty(qualityEdit.getText().toString()) || TextUtils.isEmpty(prodDateText.getText().toString())) {
                            computeProductDate();
                        } else {
                            computeExpiryDate();
                        }
                    }
                });
                overdueUnitPopup.show();
                break;
            case R.id.iv_right:
                // pricingMode decides in submitGoods whether the typed price is read as the unit
                // price or the total for the whole count. The label changes here, but the typed
                // number stays the same.
                UnitPricePopup unitPricePopup = new UnitPricePopup(getApplicationContext(), priceTypeIcon);
                unitPricePopup.builder().SignPriceClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        priceTypeText.setText(getResources().getString(R.string.danjiayuan));
                        pricingMode = 1;
                    }
                }).DoublePriceClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        priceTypeText.setText(getResources().getString(R.string.zongjiayuan));
                        pricingMode = 2;
                    }
                }).show();
                break;
            case R.id.tv_beoverdue://到期日
                showDatePicker(true);
                break;
            case R.id.img_search:
                // The presenter is asked for batches only for a non-empty search text. A new popup
                // with its own list is built on every tap, and uoLoadView fills that list and
                // closes that popup when a batch is chosen, so it relies on both fields being set
                // here.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    batchPresenter.getBatchList(searchEdit.getText().toString());
                }
                View view1 = View.inflate(getApplicationContext(), R.layout.pop_batch, null);
                batchList = (RecyclerView) view1.findViewById(R.id.recyclerView);
                batchList.setLayoutManager(new LinearLayoutManager(this));
                batchPopup = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2);
                batchPopup.setFocusable(true);
                batchPopup.setBackgroundDrawable(new BitmapDrawable());
                if (!batchPopup.isShowing()) {
                    batchPopup.showAtLocation(v,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                break;
            case R.id.btn_dialog_right:
                submitGoods();
                break;
            case R.id.iv_bake:
                finish();
                break;
            case R.id.rel_add:
                // Each tap moves toggleCount one step. Even values open the hidden panel and show
                // the collapse label; odd values close it and bring back the add icon and label.
                toggleCount++;
                if (toggleCount % 2 == 0) {
                    hiddenPanel.setVisibility(View.VISIBLE);
                    addIcon.setVisibility(View.GONE);
                    batchLabel.setText(getResources().getString(R.string.shouqi));
                    toggleArrow.setImageResource(R.mipmap.goup);
                } else {
                    hiddenPanel.setVisibility(View.GONE);
                    addIcon.setVisibility(View.VISIBLE);
                    batchLabel.setText(getResources().getString(R.string.tianjiapicixinxi));
                    toggleArrow.setImageResource(R.mipmap.godown);
                }
                break;
            default:
                break;
        }
    }
    /**
     * The checks run in order: a count above 0, a price above 0, an expiry date when the goods
     * tracks expiry, and then the result is built. Long.valueOf and Double.valueOf throw if the
     * count or price text is not a number.
     */
    private void submitGoods() {
        if (!TextUtils.isEmpty(countEdit.getText().toString()) && Long.valueOf(countEdit.getText().toString()) > 0) {
            if (TextUtils.isEmpty(inPriceEdit.getText().toString()) || Double.valueOf(inPriceEdit.getText().toString()) <= 0) {
                ToastUtils.showToast(getResources().getString(R.string.qingshurujiage));
            } else {
                if ((goods.isUse_overdue()) && TextUtils.isEmpty(expiryText.getText().toString())) {
                    ToastUtils.showToast(getResources().getString(R.string.qingshuruguoqiriqi));
                } else {
                    if (TextUtils.equals(countEdit.getText().toString(), "0")) {
                        ToastUtils.showToast(getResources().getString(R.string.shuliangbixudayu));
                    } else {
                        GoodsInfo goodsInfo = new GoodsInfo();
                        goodsInfo.setGoogsImg(goods.getGoods_img());
                        goodsInfo.setGoodsName(goods.getGoods_name());
                        goodsInfo.setGoodsId(goods.getGoods_id() + "");
                        goodsInfo.setPrice(goods.getGoods_price() + "");
                        goodsInfo.setGoods_num(goods.getGoods_num());
                        goodsInfo.setGs1_num(goods.getGs1_num());
                        goodsInfo.setGoods_count(countEdit.getText().toString());
                        // The long-term label is matched by its literal text. It sends batch
                        // number 99991231 and expiry 9999-12-31; any other expiry text becomes the
                        // batch number with its dashes removed.
                        if (expiryText.getText().toString().equals("默认长期有效")) {
                            goodsInfo.setBathnumber("99991231");
                            goodsInfo.setExpiry_time("9999-12-31");
                        } else {
                            goodsInfo.setExpiry_time(expiryText.getText().toString());
                            goodsInfo.setBathnumber(expiryText.getText().toString().replace("-", ""));

                        }
                        goodsInfo.setCreation_time(prodDateText.getText().toString());
                        goodsInfo.setShelf_life(qualityEdit.getText().toString());
                        goodsInfo.setLife_unit(lifeUnit + "");
                        goodsInfo.setUnit_price(pricingMode);
                        //计算价格
                        double totalPrice;
                        double unitPrice;

                        // For example, a count of 4 with price 2.5 in unit mode gives unit 2.5 and
                        // total 10.0. In total mode, a price of 10 with count 4 gives total 10.0
                        // and unit 2.5. Both are sent as Double strings such as "10.0".
                        if (pricingMode == 1) { //输入单价
                          totalPrice = Long.valueOf(countEdit.getText().toString())
                                    * Double.parseDouble(inPriceEdit.getText().toString());
                            unitPrice = Double.parseDouble(inPriceEdit.getText().toString());
                        } else {
                            totalPrice = Double.parseDouble(inPriceEdit.getText().toString());
                            unitPrice = Double.parseDouble(inPriceEdit.getText().toString()) / Long.valueOf(countEdit.getText().toString());
                        }
                        goodsInfo.setIn_price(unitPrice+ "");//单价
                        goodsInfo.setTotal_price(totalPrice + "");
                        Intent intent = new Intent();
                        intent.putExtra("date", goodsInfo);
                        // The filled GoodsInfo is returned with result code 102 under the extra
                        // "date", and the screen closes.
                        setResult(102, intent);
                        finish();
                    }
                }
            }

        } else {
            ToastUtils.showToast(getResources().getString(R.string.qingshurushuliang));
        }
    }

    /**
     * isExpiry chooses which field the picked date fills. Both branches compare yyyy-MM-dd strings
     * through DateUtils.isBeforeDate, and any exception in the callback is swallowed, so a failed
     * calculation leaves the fields as they were.
     */
    private void showDatePicker(final boolean isExpiry) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

            //时间选择后回调
            timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date, WheelTime wheelTime) {

                    try {
                        if (isExpiry) { //结束日期
                            // An expiry before today is refused with a toast. An accepted date is
                            // shown, but its parts are stored and the production date derived only
                            // when a shelf life is already entered.
                            if (DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()))){
                                ToastUtils.showToastWithContext(RuKuDetailtailActivity.this,getResources().getString(R.string.guoqishijianbuneng));
                            }else{
                                expiryText.setText(dateFormat.format(date));
                                if (!TextUtils.isEmpty(qualityEdit.getText().toString())){
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                expiryYear = calendar.get(Calendar.YEAR);
                                expiryMonth = calendar.get(Calendar.MONTH) + 1;
                                expiryDateStr = dateFormat.format(date);
                                expiryDay = calendar.get(Calendar.DATE);
                                computeProductDate();
                                }
                            }
                        } else {  //生产日期
                            // A production date is accepted only when isBeforeDate reports it
                            // before today's date. Its parts are always stored, and the expiry
                            // date is derived from them when a shelf life exists.
                            if (DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()))){
                                prodDateText.setText(dateFormat.format(date));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                prodYear = calendar.get(Calendar.YEAR);
                                prodMonth = calendar.get(Calendar.MONTH) + 1;
                                prodDateStr = dateFormat.format(date);
                                prodDay = calendar.get(Calendar.DATE);
                                if (!TextUtils.isEmpty(qualityEdit.getText().toString() ) ){
                                    computeExpiryDate();
                                }
                            }else{
                                ToastUtils.showToastWithContext(RuKuDetailtailActivity.this,getResources().getString(R.string.shengchanriqibunneg));
                            }
                        }
                    } catch (Exception e) { }
                }
            });
        timePicker.setCyclic(false);
        //设置字体大小
        timePicker.setTextSize(14);
        timePicker.setTitle(getResources().getString(R.string.qingxuanzeshijian));
        timePicker.show();
    }

    /**
     * Works the production date back from the stored expiry parts and the shelf life, in the unit
     * shown by the label. It does nothing unless an expiry date has been stored and a shelf life
     * is entered. Year and month results are joined with unpadded month and day numbers, so they
     * can be shorter than yyyy-MM-dd.
     */
    private void computeProductDate() {
        // The unit is matched by the exact label text 年, 月 or 天, as set by the unit popup. Any
        // other label text matches no branch and leaves the date untouched.
        if (TextUtils.equals(unitText.getText().toString(), "年")) {
            if (expiryYear > 0 && expiryMonth > 0 && expiryDay > 0 && !TextUtils.isEmpty(qualityEdit.getText().toString())) {
                prodDateText.setText(DateCalcUtil.LastYear(expiryYear,
                        Long.parseLong(qualityEdit.getText().toString())) + "-" + expiryMonth + "-" + expiryDay);
            }
        } else if (TextUtils.equals(unitText.getText().toString(), "月")) {
            if (expiryYear > 0 && expiryMonth > 0 && expiryDay > 0 && !TextUtils.isEmpty(qualityEdit.getText().toString())) {
                prodDateText.setText(DateCalcUtil.dateFormat(expiryDateStr,
                        Long.parseLong(qualityEdit.getText().toString())) + "-" + expiryDay);
            }
        } else if (TextUtils.equals(unitText.getText().toString(), "天")) {
            if (expiryYear > 0 && expiryMonth > 0 && expiryDay > 0 && !TextUtils.isEmpty(qualityEdit.getText().toString())) {
                prodDateText.setText(DateCalcUtil.getLastDateStr(expiryDateStr, Integer.valueOf(qualityEdit.getText().toString())));
            }
        }
    }

    private void computeExpiryDate() {
        // The shelf life is parsed before any check, so callers must make sure the box is not
        // empty; each caller shown tests this first.
        long qualityLength = Long.parseLong(qualityEdit.getText().toString());

        if (TextUtils.equals(unitText.getText().toString(), "年")) {
            // Year and month results need all three production parts above 0, which holds only
            // after a production date was picked. The result is joined with unpadded month and day
            // numbers.
            if (prodYear > 0 && prodMonth > 0 && prodDay > 0) {
                expiryText.setText(DateCalcUtil.dataYear(prodYear,
                        qualityLength) + "-" + prodMonth + "-" + prodDay);
            }
        } else if (TextUtils.equals(unitText.getText().toString(), "月")) {
            if (prodYear > 0 && prodMonth > 0 && prodDay > 0) {
                expiryText.setText(DateCalcUtil.dearMonth(prodYear, prodMonth,
                        qualityLength) + "-" + prodDay);
            }
            LogUtils.e("我输入的内容打印：" + DateCalcUtil.dearMonth(prodYear, prodMonth,
                    Long.parseLong(qualityEdit.getText().toString())) + "-" + prodDay);
        } else if (TextUtils.equals(unitText.getText().toString(), "天")) {
            // The day-based calculation uses the formatted production date string instead of its
            // parts, so it runs only once a production date has been picked.
            if (!TextUtils.isEmpty(prodDateStr)) {
                expiryText.setText(DateCalcUtil.getDateStr(prodDateStr, qualityLength));
            }
        }
    }

    /**
     * Loading callbacks from the presenter have no visible effect here, and errors are only
     * logged.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMsg(String msg) {
        LogUtils.e(msg);
    }

    @Override
    public void uoLoadView(String data) {
        // The presenter's JSON string is parsed into BatchBean2 items and given to a new adapter
        // on the list created by the last search tap. Picking an item puts its gs1 number into the
        // search box and closes the popup.
        batchItems = (ArrayList<BatchBean2>) GsonUtils.getObjectList(data, BatchBean2.class);
        BatchNumberAdapter batchNumberAdapter = new BatchNumberAdapter(this.getApplicationContext(), batchItems);
        batchList.setAdapter(batchNumberAdapter);
        batchNumberAdapter.setOnItemClickLitener(new BatchNumberAdapter.OnBatchItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                searchEdit.setText(batchItems.get(position).getGs1_num() + "");
                batchPopup.dismiss();
            }
        });
    }

    /**
     * 小数输入框  限制输入位数   应用类
     */
    public class DecimalTextWatcher implements TextWatcher {
        /**
         * digits is the number of decimals kept after the point; setDigits changes it and returns
         * this so calls can be chained.
         */
        private int digits = 2;//默认的小数位数，这里为保留2位小数
        private EditText editText;

        public DecimalTextWatcher(EditText contentEdit) {
            this.editText = contentEdit;
        }

        /**
         * 设置小数位数控制
         */
        public DecimalTextWatcher setDigits(int digits) {
            this.digits = digits;
            return this;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * All corrections happen in onTextChanged by calling setText, which fires the watcher
         * again. The second pass finds nothing left to change, so the loop ends.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //验证小数位精度
            if (s.toString().contains(".")) {
                // Extra decimals are cut: "3.456" with 2 digits has 3 characters after the point,
                // so subSequence(0, 1 + 2 + 1) keeps "3.45" and moves the cursor to the end.
                if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }

            //只输入点时前面补0
            if (s.toString().trim().substring(0).equals(".")) {
                // A lone point becomes "0." with the cursor after it at position 2.
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            //如果第一个数字为0，第二个不为点，就不允许输入
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                // A leading 0 may be followed only by a point: "05" is reset to "0", while "0.5"
                // stays.
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
