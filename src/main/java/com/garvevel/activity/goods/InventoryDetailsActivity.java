/*
 * Lets the user enter a stock count, a production date, an expiry date and a shelf life with a
 * unit for one Goods item from the launching Intent, then submits them through CommitPresenter.
 * Picking one date, or editing the shelf life or its unit, derives the other date.
 * computeExpiryDate adds the shelf life to the stored production parts, and computeProductionDate
 * subtracts it from the stored expiry parts. The date pickers are the only writers of the year,
 * month, day and yyyy-MM-dd fields those methods read. The presenter's reply arrives in
 * setOnGoodsCommitListener, which hands the parsed result back with result code 4 and closes the
 * screen.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.InventoryDetailsBean;
import com.garvevel.activity.goods.bean.InventorySavaBean;
import com.garvevel.activity.goods.callback.GoodsCommitView;
import com.garvevel.activity.goods.presenter.CommitPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.popup.OverdueUnitPopup;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.ClickUtils;
import com.garvevel.utils.DateCalcUtil;
import com.garvevel.utils.EditTextUtils;
import com.garvevel.utils.KeyboardUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 初始化库存详细页面
 */
public class InventoryDetailsActivity extends BaseActivity implements View.OnClickListener, GoodsCommitView {

    private TextView expiryDateText, lifeUnitText, productionDateText;// 到期、单位、加工日期
    private EditText stockCountEdit; //库存数量
    private EditText shelfLifeEdit;// 保质期
    private RelativeLayout rootLayout;
    private Button confirmButton;

    /**
     * Set only by the expiry picker. Zero means no expiry date has been picked, and
     * computeProductionDate then writes nothing. The month is stored 1-based: Calendar.MONTH is
     * 0-based, so 1 is added.
     */
    private long expiryYear, expiryMonth, expiryDay;// 过期日期
    TimePickerView datePicker;
    private Goods goods;
    /**
     * Set only by the production picker, with the same zero-means-unset rule and 1-based month as
     * the expiry parts. computeExpiryDate reads these parts.
     */
    private long productionYear, productionMonth, productionDay;// 加工日期
    /**
     * Only the pickers assign these strings. A date that a compute method writes into a TextView
     * does not update them.
     */
    private String productionDateString, expiryDateString;//加工日期、过期日期 yyyy-MM-dd
    /**
     * Used both for the shown date text and for the strings DateUtils.isBeforeDate compares, so
     * both sides of each comparison share this format.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Read from the "warehouse" extra, with 0 when the extra is absent. It is sent as text with
     * every submit.
     */
    private int warehouseId; // 仓库id
    /**
     * Unit code sent on submit: 1 for 年, 2 for 月, 3 for 天, matching Goods.getLife_unit. It stays 3
     * when the goods unit is none of these, and it is rebuilt from the label text just before each
     * request.
     */
    int lifeUnitCode = 3;
    private CommitPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_details);
        initViews();
        initPresenter();
    }


    private void initPresenter() {
        presenter = new CommitPresenter(this);
    }

    private void initViews() {
        // The "goods" extra is a precondition: it is dereferenced below and on submit without a
        // null check.
        goods = (Goods) getIntent().getSerializableExtra("goods");
        warehouseId = getIntent().getIntExtra("warehouse", 0);
        rootLayout = (RelativeLayout) findViewById(R.id.rel);
        findViewById(R.id.iv_bake).setOnClickListener(this);
        stockCountEdit = (EditText) findViewById(R.id.et_add_rukuCount);
        // Every edit of the stock count is passed to EditTextUtils.EdListener with the field and
        // its new text.
        stockCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                EditTextUtils.EdListener(stockCountEdit, s);
            }
        });
        expiryDateText = (TextView) findViewById(R.id.tv_beoverdue);
        productionDateText = (TextView) findViewById(R.id.tv_add_date);
        shelfLifeEdit = (EditText) findViewById(R.id.ed_quality);
        lifeUnitText = (TextView) findViewById(R.id.tv_company);
        confirmButton = (Button) findViewById(R.id.btn_dialog_right);

        expiryDateText.setOnClickListener(this);
        productionDateText.setOnClickListener(this);
        lifeUnitText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The unit label starts from the goods record. Any other code leaves the label as laid out
        // and lifeUnitCode at its default of 3.
        if (goods.getLife_unit() == 1) {
            lifeUnitText.setText("年");
            lifeUnitCode = 1;
        } else if (goods.getLife_unit() == 2) {
            lifeUnitText.setText("月");
            lifeUnitCode = 2;
        } else if (goods.getLife_unit() == 3) {
            lifeUnitText.setText("天");
            lifeUnitCode = 3;
        }

        // A non-empty shelf life re-derives one date through refreshDates. Clearing the field
        // leaves both dates as they are.
        shelfLifeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    refreshDates();
                }
            }
        });

        // Prefilling fires the watcher above. No date has been picked yet, so the stored parts are
        // zero and no date is written.
        if (goods.getShelf_life() > 0) {
            shelfLifeEdit.setText(goods.getShelf_life() + "");
        }
    }

    /**
     * 刷新到期日期或者生产日期
     */
    private void refreshDates() {
        // Derives the expiry date only when a production date is shown and a unit label is set.
        // Otherwise it tries the reverse, which writes nothing until an expiry date has been
        // picked. Example: with a production date picked, unit 天 and shelf life 6,
        // computeExpiryDate passes productionDateString and 6 to DateCalcUtil.getDateStr.
        if (TextUtils.isEmpty(productionDateText.getText().toString()) || TextUtils.isEmpty(lifeUnitText.getText().toString()))
            computeProductionDate();
        else computeExpiryDate();
    }

    /**
     * 显示时间选择框
     *
     * @param isExpiry true 选择过期日期，false 选择生产日期
     */
    private void showDatePicker(final boolean isExpiry) {
        // A new picker is built on each call, so the isExpiry captured by its listener is the one
        // from this call.
        datePicker = new TimePickerView(InventoryDetailsActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        datePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, WheelTime wheelTimen) {
                try {
                    if (isExpiry) {
                        // An expiry earlier than today, compared as yyyy-MM-dd strings, only shows
                        // a toast and leaves every field unchanged.
                        if (DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()))) { // 到期
                            ToastUtils.showToastWithContext(InventoryDetailsActivity.this, getResources().getString(R.string.guoqishijianbuneng));
                        } else {
                            expiryDateText.setText(dateFormat.format(date));
                            // The split expiry parts and expiryDateString are always stored. The
                            // production date is only recomputed when a shelf life is entered.
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            expiryYear = c.get(Calendar.YEAR);
                            expiryMonth = c.get(Calendar.MONTH) + 1;
                            expiryDateString = dateFormat.format(date);
                            expiryDay = c.get(Calendar.DAY_OF_MONTH);
                            if (!TextUtils.isEmpty(shelfLifeEdit.getText().toString())) {
                                computeProductionDate();
                            }
                        }
                    } else {
                        // The production date is stored only when isBeforeDate reports it before
                        // today. Otherwise a toast is shown and nothing changes.
                        if (DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()))) { // 加工日期
                            productionDateText.setText(dateFormat.format(date));
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            productionYear = c.get(Calendar.YEAR);
                            productionMonth = c.get(Calendar.MONTH) + 1;
                            productionDateString = dateFormat.format(date);
                            productionDay = c.get(Calendar.DAY_OF_MONTH);
                            if (!TextUtils.isEmpty(shelfLifeEdit.getText().toString())) {
                                computeExpiryDate();
                            }
                        }else {
                            ToastUtils.showToastWithContext(InventoryDetailsActivity.this, getResources().getString(R.string.shengchanriqibunneg));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // Non-cyclic wheels stop at the ends of each range instead of wrapping around.
        datePicker.setCyclic(false);
        datePicker.setTextSize(14);
        datePicker.setTitle(getResources().getString(R.string.qingxuanzeshijian));
        datePicker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bake:
                finish();
                // Closes the keyboard attached to the shelf-life field as the screen finishes.
                KeyboardUtils.closeKeybord(shelfLifeEdit, this);
                break;

            case R.id.tv_add_date://点击生产日期
                showDatePicker(false);
                break;

            case R.id.tv_beoverdue: // 过期时间
                showDatePicker(true);
                break;

            case R.id.tv_company:
                showUnitDialog();
                break;

            case R.id.btn_dialog_right: // 确定
                // Checks run in order. An empty stock count shows an ErrorTip and stops. An empty
                // expiry is rejected only when goods.isUse_overdue() is true. Every other case
                // builds and sends the bean.
                if (stockCountEdit.getText().toString().equals("")) {
                    new ErrorTip(rootLayout, getResources().getString(R.string.qingshurupandianshuliang));
                } else if (expiryDateText.getText().toString().equals("")) { // 过期日期为空
                    if (goods.isUse_overdue()) { // 过期日期为必填
                        ToastUtils.showToast(getResources().getString(R.string.qingshuruguoqiriqi));
                    } else { // 过期日期非必填
                        // The request is gated by ClickUtils.isClickAllowed(10000). When it
                        // returns false, the tap does nothing and shows no message.
                        if (ClickUtils.isClickAllowed(10000)) {
                            InventorySavaBean bean = new InventorySavaBean();
                            // With no expiry picked, a hint of exactly "默认长期有效" sends a fixed
                            // far-future expiry. Any other hint sends the empty trimmed text.
                            if (expiryDateText.getHint().toString().equals("默认长期有效")) {
                                bean.setExpiry_time("9999-12-31 00:00:00");
                            } else {
                                bean.setExpiry_time(expiryDateText.getText().toString().trim());
                            }
                            bean.setBrand_id(PreferenceStore.getInstance().getBrandId());
                            bean.setGs1_num(goods.getGs1_num() + "");
                            // Production date and shelf life are optional and stay unset on the
                            // bean when their fields are empty.
                            if (!productionDateText.getText().toString().equals("")) {
                                bean.setCreation_time(productionDateText.getText().toString().trim());
                            }
                            if (!shelfLifeEdit.getText().toString().equals("")) {
                                bean.setShelf_life(shelfLifeEdit.getText().toString());
                            }
                            // The code sent is rebuilt from the label text, so the value the unit
                            // popup stored in lifeUnitCode is replaced: 年 gives 1, 月 gives 2, 天
                            // gives 3.
                            if (lifeUnitText.getText().toString().trim().equals("年")) {
                                lifeUnitCode = 1;
                            } else if (lifeUnitText.getText().toString().trim().equals("月")) {
                                lifeUnitCode = 2;
                            } else if (lifeUnitText.getText().toString().trim().equals("天")) {
                                lifeUnitCode = 3;
                            }
                            bean.setLife_unit(lifeUnitCode + "");
                            // The request is sent only when ClickUtils.isClickAllowed(10000) returned
                            // true. The payload is the bean as JSON plus the warehouse id as text,
                            // and the reply arrives in setOnGoodsCommitListener.
                            presenter.CommitsBtn(new Gson().toJson(bean), warehouseId + "");
                        }
                    }
                } else {
                    // The expiry is present here, so the same bean is built with the shown expiry
                    // text and no hint check, behind the same 10-second click gate.
                    if (ClickUtils.isClickAllowed(10000)) {
                        InventorySavaBean bean = new InventorySavaBean();
                        bean.setExpiry_time(expiryDateText.getText().toString().trim());
                        bean.setBrand_id(PreferenceStore.getInstance().getBrandId());
                        bean.setGs1_num(goods.getGs1_num() + "");
                        if (!productionDateText.getText().toString().equals("")) {
                            bean.setCreation_time(productionDateText.getText().toString().trim());
                        }
                        if (!shelfLifeEdit.getText().toString().equals("")) {
                            bean.setShelf_life(shelfLifeEdit.getText().toString());
                        }
                        if (lifeUnitText.getText().toString().trim().equals("年")) {
                            lifeUnitCode = 1;
                        } else if (lifeUnitText.getText().toString().trim().equals("月")) {
                            lifeUnitCode = 2;
                        } else if (lifeUnitText.getText().toString().trim().equals("天")) {
                            lifeUnitCode = 3;
                        }
                        bean.setLife_unit(lifeUnitCode + "");
                        presenter.CommitsBtn(new Gson().toJson(bean), warehouseId + "");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Subtracts the shelf life from the picked expiry parts according to the unit label. It writes
     * only when all three parts are above zero and the shelf life is non-empty. Month and day are
     * joined without zero padding, unlike the picker's yyyy-MM-dd text.
     */
    private void computeProductionDate() {
        if (TextUtils.equals(lifeUnitText.getText().toString(), "年")) {
            if (expiryYear > 0 && expiryMonth > 0 && expiryDay > 0 && !TextUtils.isEmpty(shelfLifeEdit.getText().toString())) {
                // For 年, only the year comes from DateCalcUtil.LastYear and month and day are
                // copied. Example: parts (Y, 5, 7) with shelf life 2 give LastYear(Y, 2) + "-5-7".
                // Long.parseLong throws NumberFormatException on text that is not a plain integer.
                productionDateText.setText(DateCalcUtil.LastYear(expiryYear, Long.parseLong(shelfLifeEdit.getText().toString())) + "-" + expiryMonth + "-" + expiryDay);
            }
        } else if (TextUtils.equals(lifeUnitText.getText().toString(), "月")) {
            if (expiryYear > 0 && expiryMonth > 0 && expiryDay > 0 && !TextUtils.isEmpty(shelfLifeEdit.getText().toString())) {
                // For 月, DateCalcUtil.dateFormat receives the whole expiry string and the count,
                // and only the expiry day is appended.
                productionDateText.setText(DateCalcUtil.dateFormat(expiryDateString, Long.parseLong(shelfLifeEdit.getText().toString())) + "-" + expiryDay);
            }
        } else if (TextUtils.equals(lifeUnitText.getText().toString(), "天")) {
            if (expiryYear > 0 && expiryMonth > 0 && expiryDay > 0 && !TextUtils.isEmpty(shelfLifeEdit.getText().toString())) {
                // For 天, the whole result string comes from DateCalcUtil.getLastDateStr, with the
                // count parsed as an Integer.
                productionDateText.setText(DateCalcUtil.getLastDateStr(expiryDateString, Integer.valueOf(shelfLifeEdit.getText().toString())));
            }
        }
    }


    // 保质期单位弹窗
    private void showUnitDialog() {
        // The popup is built from the application context and anchored on the root layout.
        final OverdueUnitPopup unitPopup = new OverdueUnitPopup(getApplicationContext(), rootLayout);
        // Each option sets the label and a unit code, then derives the expiry when a shelf life
        // and a production date are both shown, or otherwise tries the production date. The codes
        // set here are not the ones sent, because submit recomputes lifeUnitCode from the label.
        unitPopup.builder().setFirseClick(
                new View.OnClickListener() { // 年

                    @Override
                    public void onClick(View v) {
                        lifeUnitText.setText("年");
                        lifeUnitCode = 3;
                        if (!TextUtils.isEmpty(shelfLifeEdit.getText().toString()) && !TextUtils.isEmpty(productionDateText.getText().toString())) {
                            computeExpiryDate();
                        } else {
                            computeProductionDate();
                        }

                    }
                }).setSecondClick(
                new View.OnClickListener() { // 月

                    @Override
                    public void onClick(View v) {
                        lifeUnitCode = 2;
                        lifeUnitText.setText("月");
                        if (!TextUtils.isEmpty(shelfLifeEdit.getText().toString()) && !TextUtils.isEmpty(productionDateText.getText().toString())) {
                            computeExpiryDate();
                        } else {
                            computeProductionDate();
                        }
                    }
                }).setThreadClick(new View.OnClickListener() { // 天

            @Override
            public void onClick(View v) {
                lifeUnitCode = 1;
                lifeUnitText.setText("天");
                if (!TextUtils.isEmpty(shelfLifeEdit.getText().toString()) && !TextUtils.isEmpty(productionDateText.getText().toString())) {
                    computeExpiryDate();
                } else {
                    computeProductionDate();
                }
            }
        }).show();
    }

    /**
     * Adds the shelf life to the picked production parts by unit. For 年 and 月 all three parts must
     * be above zero, and the production day (and for 年 the month) is appended unchanged. For 天 it
     * needs productionDateString, which only the picker sets. Each caller first checks that the
     * shelf life is non-empty, since parseLong throws on an empty string.
     */
    private void computeExpiryDate() {
        if (TextUtils.equals(lifeUnitText.getText().toString(), "年")) {
            if (productionYear > 0 && productionMonth > 0 && productionDay > 0) {
                expiryDateText.setText(DateCalcUtil.dataYear(productionYear, Long.parseLong(shelfLifeEdit.getText().toString())) + "-" + productionMonth + "-" + productionDay);
            }
        } else if (TextUtils.equals(lifeUnitText.getText().toString(), "月")) {
            if (productionYear > 0 && productionMonth > 0 && productionDay > 0) {
                // DateCalcUtil.dearMonth gets the production year, month and count, and "-" plus
                // the production day is appended to its result.
                expiryDateText.setText(DateCalcUtil.dearMonth(productionYear, productionMonth, Long.parseLong(shelfLifeEdit.getText().toString())) + "-" + productionDay);
            }
        } else if (TextUtils.equals(lifeUnitText.getText().toString(), "天")) {
            if (!TextUtils.isEmpty(productionDateString))
                expiryDateText.setText(DateCalcUtil.getDateStr(productionDateString, Long.parseLong(shelfLifeEdit.getText().toString())));
        }
    }

    /**
     * The loading and error callbacks from the presenter have no effect on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMsg(String errorMsg) {

    }

    @Override
    public void setOnGoodsCommitListener(String data) {
        // Parses the presenter's JSON reply. A failed reply, or one with null data, leaves the
        // screen open with no message.
        InventoryDetailsBean inventoryDetailsBean = GsonUtils.parseJsonWithGson(data, InventoryDetailsBean.class);
        if (inventoryDetailsBean.isSuccess()) {
            if (inventoryDetailsBean.getData() != null) {
                if (inventoryDetailsBean.getData() != null && stockCountEdit.getText().toString() != null) {
                    // The returned record carries the stock count typed here, parsed as a long, in
                    // place of whatever the server sent.
                    inventoryDetailsBean.getData().setInventory_keep(Long.parseLong(stockCountEdit.getText().toString()));
                }
                Intent intent = new Intent();
                intent.putExtra("name", inventoryDetailsBean);
                // Result code 4 and the "name" extra are what the calling activity receives.
                setResult(4, intent);
                finish();
            }
        }
    }
}
