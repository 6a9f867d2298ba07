/*
 * Collects the basic settings of a coupon on the first page of a two-page coupon flow: name,
 * amount or discount, threshold, quantity, validity, goods scope, store, claim condition and
 * description. It publishes them through public static fields that other classes read. Text
 * watchers copy each edit box into its static string as the user types. Click handling toggles
 * paired checkboxes and opens the goods, store, date and claim-condition pickers, whose results
 * update the same statics. The next button validates in a fixed order and, only when everything
 * passes, moves the host activity's pager to its second page; onDestroy resets the statics and
 * nulls the static views.
 */
package com.garvevel.activity.store.promotion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.bean.mCoupInformationBean;
import com.garvevel.activity.store.promotion.DiscountAddGoodsActivity;
import com.garvevel.activity.store.promotion.FullDiscountCouponsActivity;
import com.garvevel.activity.store.promotion.contract.GoodIdView;
import com.garvevel.activity.store.promotion.presenter.PromotionRulePresenter;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.popup.SharePopup;
import com.garvevel.ui.popup.UserListPopup;
import com.garvevel.utils.EditTextUtils;
import com.garvevel.utils.KeyboardUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 优惠券基本信息页
 */
public class mCouponInformationFragment extends Fragment implements View.OnClickListener, GoodIdView {

    private LinearLayout goodsLayout;
    private TextView goodsCountView;
    public static CheckBox goodsCheckBox;
    private CheckBox shopCheckBox;
    private TextView storeNameView;
    List<Integer> goodsIdArray = new ArrayList<>();
    /**
     * Number of goods the goods picker reported in its "size" extra; shown as "N 种" whenever the
     * specific-goods mode is selected.
     */
    private int goodsCount = 0;
    public static EditText couponNameEdit;
    public static EditText discountEdit;
    public static EditText fullUseEdit;
    public static EditText totalPaymentEdit;
    public static EditText afterReceivingEdit;
    TimePickerView timePicker;
    private TextView leadUserView;
    public static EditText contentEdit;

    private RelativeLayout timeLayout;
    private ScrollView scrollView;
    /**
     * These static values outlive any one fragment instance and are reset only in onDestroy, so
     * everything that reads them sees the latest edit from whichever instance wrote last.
     */
    public static String couponName;//优惠券名称
    public static String couponDesc;//优惠券描述
    /**
     * For type "6" this holds the raw amount text; otherwise it holds the entered value divided by
     * 10 and passed through NumberUtils.formatNumber, so an entry of 8 becomes 8 / 10 = 0.8 before
     * formatting.
     */
    public static String discountValue;//折扣金额
    public static String fullUseValue;//满多少金额可以使用
    public static String totalPaymentValue;//总共发放多少张
    public static String afterReceivingValue;//领取之后多少时间内有效
    public static String startTime;//开始时间
    public static String endTime;//结束时间
    public static String extraValue;
    public static String typeIds;//优惠券的形式，6：满减券
    /**
     * "0" stands for all goods. The next button treats null or "0" as nothing picked while the
     * specific-goods box is checked.
     */
    public static String goodsIds = "0";//商品id
    public static String storeId = "0";//门店id
    /**
     * Keeps the last id string returned by the goods picker, so switching back from all goods to
     * specific goods restores it.
     */
    private String selectedGoodIds;//选择的商品id
    public static String validType = "1";//有效期类型 1-领取后多少时间内有效 2-指定有效期
    public static CheckBox timeCheckBox, dateCheckBox;
    /**
     * Key of the entry chosen from userList in the claim-condition popup; it stays 0 until a
     * choice is made.
     */
    public static int leadUserId = 0;//领取条件id
    private List<PromotionUserBean.DataBean> userList;
    public static String couponType;//优惠卷类型
    public static String contentValue = "";//描述内容
    private TextView unitView;//单位
    private LinearLayout timerLayout;
    private TextView startTimeView, endTimeView;
    /**
     * 商品id集合
     */
    private List<Integer> goodsIdList;
    /**
     * Parsed from the JSON passed to getGooodIdData. The id array of its first data entry is sent
     * to the goods picker.
     */
    private mCoupInformationBean goodsBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mcouponinformationfragment, null);
        // The arguments Bundle must exist and hold "type_ids", because initViews and the discount
        // watcher call typeIds.equals directly.
        typeIds = getArguments().getString("type_ids");
        userList = (List<PromotionUserBean.DataBean>) getArguments().getSerializable("userList");
        initViews(view);
        // Runs after initViews. The presenter receives this fragment as its GoodIdView, which it
        // can report back through.
        loadPromotionRule();
        return view;
    }

    /**
     * 获取领取条件
     */
    private void loadPromotionRule() {
        new PromotionRulePresenter(this).getPromotionruleList();
    }

    private void initViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        goodsCheckBox = (CheckBox) view.findViewById(R.id.tv_goods);//指定商品
        shopCheckBox = (CheckBox) view.findViewById(R.id.tv_shops);//全部商品
        storeNameView = (TextView) view.findViewById(R.id.tv_choosestore);//门店
        goodsLayout = (LinearLayout) view.findViewById(R.id.lin_choose_goods);//选择商品布局
        goodsCountView = (TextView) view.findViewById(R.id.tv_choosegoods);//选择商品数量
        couponNameEdit = (EditText) view.findViewById(R.id.ed_name);//优惠券名称
        discountEdit = (EditText) view.findViewById(R.id.ed_discount);//折扣或者满减
        fullUseEdit = (EditText) view.findViewById(R.id.ed_fulluse);//满多少金额
        totalPaymentEdit = (EditText) view.findViewById(R.id.ed_totalpayment);//共计发放多少张
        afterReceivingEdit = (EditText) view.findViewById(R.id.ed_afterreceiving);//领取后多少时间内有效
        contentEdit = (EditText) view.findViewById(R.id.ed_content);//说明
        leadUserView = (TextView) view.findViewById(R.id.tv_leaduser);//领取条件
        timeCheckBox = (CheckBox) view.findViewById(R.id.tv_time);//指定有效时间
        dateCheckBox = (CheckBox) view.findViewById(R.id.tv_data);//领取后多少时间内有效
        timeLayout = (RelativeLayout) view.findViewById(R.id.rel_time);//领取后多少时间内有效布局
        unitView = (TextView) view.findViewById(R.id.jine4);
        view.findViewById(R.id.rel_endtime).setOnClickListener(this);
        view.findViewById(R.id.rel_starttime).setOnClickListener(this);
        timerLayout = (LinearLayout) view.findViewById(R.id.lin_timer);//指定时间时是否显示
        startTimeView = (TextView) view.findViewById(R.id.tv_starttime);//开始时间
        endTimeView = (TextView) view.findViewById(R.id.tv_endtime);//结束时间
        TextView moneyText = (TextView) view.findViewById(R.id.tv_money);
        TextView moneyUnitText = (TextView) view.findViewById(R.id.jine);
        TextView moneyText2 = (TextView) view.findViewById(R.id.tv_money2);
        TextView usabledText = (TextView) view.findViewById(R.id.jine2);
        // Type "6" is the full-reduction coupon: both the amount and the threshold are in yuan,
        // couponType is "2", and both boxes get EdFilters. Any other type is a discount coupon:
        // the value is in 折, the threshold counts items (so it gets the integer filter), and
        // couponType is "1".
        if (typeIds.equals("6")) {//满减券
            moneyText.setText("满减金额");
            moneyUnitText.setText("元");
            moneyText2.setText("满");
            usabledText.setText("元可用");
            couponType = "2";
            EditTextUtils.EdFilters(fullUseEdit);
            EditTextUtils.EdFilters(discountEdit);
        } else {//折扣券
            moneyText.setText("折扣");
            moneyUnitText.setText("折");
            moneyText2.setText("满");
            usabledText.setText("件可用");
            couponType = "1";
            EditTextUtils.EdFilters(discountEdit, 1);
            EditTextUtils.IntegerNum(fullUseEdit);
        }

        // Copying happens in afterTextChanged, so each static follows the box keystroke by
        // keystroke without anyone reading the views.
        couponNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                couponName = s.toString();
            }
        });
        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (typeIds.equals("6")) {
                    discountValue = s.toString();
                } else {
                    // Empty text is skipped for discount coupons, so clearing the box leaves the
                    // previous scaled value in discountValue.
                    if (s.toString() != null && !s.toString().equals("")) {
                        discountValue = String.valueOf(NumberUtils.formatNumber(Double.parseDouble(s.toString()) / 10));
                    }
                }
            }
        });
        fullUseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fullUseValue = s.toString();
            }
        });
        totalPaymentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value is read from s after EdListener has run on the box, so whatever that
                // helper does to the text is what gets stored.
                EditTextUtils.EdListener(totalPaymentEdit, s);
                totalPaymentValue = s.toString();
            }
        });
        afterReceivingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                afterReceivingValue = s.toString();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the other fields, the description is trimmed before it is stored.
                contentValue = s.toString().trim();
            }
        });

        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.lin_choosestore).setOnClickListener(this);
        goodsCheckBox.setOnClickListener(this);
        shopCheckBox.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        view.findViewById(R.id.lin_leaduser).setOnClickListener(this);
        dateCheckBox.setOnClickListener(this);
        timeCheckBox.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //下一步
            case R.id.btn_next:
                // Checks run top to bottom and only the first failure is shown. The goods check
                // applies only in specific-goods mode. Threshold and quantity also reject the
                // literal text "0", while the amount or discount is checked only for emptiness.
                if (goodsCheckBox.isChecked() && (goodsIds == null || goodsIds.equals("0"))) {
                    ToastUtils.showToast("请先选择商品");
                } else if (couponNameEdit.getText().toString().trim().equals("")) {
                    ToastUtils.showToast("请输入优惠卷名称");
                } else if (discountEdit.getText().toString().trim().equals("")) {
                    ToastUtils.showToast("请输入满减金额");
                } else if (fullUseEdit.getText().toString().trim().equals("") || fullUseEdit.getText().toString().trim().equals("0")) {
                    ToastUtils.showToast("请输入满多少金额可以使用");
                } else if (totalPaymentEdit.getText().toString().trim().equals("") || totalPaymentEdit.getText().toString().trim().equals("0")) {
                    ToastUtils.showToast("请输入共计发放多少张");
                } else {
                    // Fixed-date mode needs both the start and end labels filled by the picker.
                    // Relative mode needs the days-after-receiving box to be non-empty.
                    if (timeCheckBox.isChecked()) {
                        if (startTimeView.getText().toString().trim().equals("") || endTimeView.getText().toString().trim().equals("")) {
                            ToastUtils.showToast("请选择指定有效期");
                            return;
                        }
                    } else {
                        if (afterReceivingEdit.getText().toString().equals("")) {
                            ToastUtils.showToast("请设置有效期的时间段");
                            return;
                        }
                    }

                    // Navigation goes through static views of FullDiscountCouponsActivity. Page
                    // index 1 is the rules page, and the colour swap moves the highlight and
                    // underline from the information tab to the rules tab.
                    FullDiscountCouponsActivity.vp_disscount.setCurrentItem(1);
                    FullDiscountCouponsActivity.tv_information.setTextColor(getResources().getColor(R.color.black));
                    FullDiscountCouponsActivity.tv_lin1.setBackgroundColor(getResources().getColor(R.color.background_color));
                    FullDiscountCouponsActivity.tv_rules.setTextColor(getResources().getColor(R.color.color_99CA54));
                    FullDiscountCouponsActivity.tv_lin2.setBackgroundColor(getResources().getColor(R.color.color_99CA54));
                }
                break;
            //领取后多少时间内有效
            case R.id.tv_data:
                // Relative validity: shows the days input and its row and hides the start and end
                // row. Setting both checked states explicitly keeps exactly one of the pair
                // checked even when the same box is tapped again.
                validType = "1";
                timeCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_relue2));
                timeCheckBox.setTextColor(getResources().getColor(R.color.black));
                dateCheckBox.setTextColor(getResources().getColor(R.color.c1));
                dateCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_relue));
                afterReceivingEdit.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.GONE);
                timeCheckBox.setChecked(false);
                dateCheckBox.setChecked(true);
                break;
            //指定有效期
            case R.id.tv_time:
                // Fixed validity mirrors the case above. The days input becomes INVISIBLE while
                // its row is GONE, and the start and end row is shown.
                validType = "2";
                timeCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_relue));
                timeCheckBox.setTextColor(getResources().getColor(R.color.c1));
                dateCheckBox.setTextColor(getResources().getColor(R.color.black));
                dateCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_relue2));
                afterReceivingEdit.setVisibility(View.INVISIBLE);
                timeLayout.setVisibility(View.GONE);
                timerLayout.setVisibility(View.VISIBLE);
                timeCheckBox.setChecked(true);
                dateCheckBox.setChecked(false);
                break;
            //选择商品
            case R.id.lin_choose_goods:
                // Previously loaded ids are attached only when goodsBean has at least one data
                // entry. The picker is opened with request code 102.
                Intent intent = new Intent(getActivity(), DiscountAddGoodsActivity.class);
                if (goodsBean != null && goodsBean.getData().size() > 0) {
                    intent.putIntegerArrayListExtra("GoodsIds", (ArrayList<Integer>) goodsBean.getData().get(0).getGoosIdArray());
                    intent.putIntegerArrayListExtra("UnGoodsIds", (ArrayList<Integer>) goodsBean.getData().get(0).getGoosIdArray());
                }
                startActivityForResult(intent, 102);
                break;
            //指定商品
            case R.id.tv_goods:
                // Restores the earlier selection. If nothing was picked yet, selectedGoodIds is
                // null, so goodsIds becomes null and the next button asks for goods.
                goodsCheckBox.setTextColor(getResources().getColor(R.color.c1));
                goodsCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_relue));
                shopCheckBox.setTextColor(getResources().getColor(R.color.black));
                shopCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_relue2));
                goodsLayout.setClickable(true);
                goodsCountView.setText(goodsCount + " 种");
                goodsIds = selectedGoodIds;
                goodsCheckBox.setChecked(true);
                shopCheckBox.setChecked(false);
                break;
            //全部商品
            case R.id.tv_shops:
                goodsCheckBox.setTextColor(getResources().getColor(R.color.black));
                goodsCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_relue2));
                shopCheckBox.setTextColor(getResources().getColor(R.color.c1));
                shopCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_relue));
                // All-goods mode turns off clicks on the goods row and resets goodsIds to "0",
                // while keeping selectedGoodIds for a later switch back.
                goodsLayout.setClickable(false);
                goodsCountView.setText("全部商品");
                goodsIds = "0";
                goodsCheckBox.setChecked(false);
                shopCheckBox.setChecked(true);
                break;
            //指定开始时间
            case R.id.rel_starttime:
                // The soft keyboard is closed via totalPaymentEdit before the picker opens; the
                // boolean chooses which label and timestamp the selection fills.
                KeyboardUtils.closeKeybord(totalPaymentEdit, getActivity());
                showTimePicker(true);
                break;
            //指定结束时间
            case R.id.rel_endtime:
                KeyboardUtils.closeKeybord(totalPaymentEdit, getActivity());
                showTimePicker(false);
                break;
            //选择门店
            case R.id.lin_choosestore:
                Intent storeIntent = new Intent(getActivity(), BindingStoreActivity.class);
                // Opens the store list with type 101 and request code 0. The chosen store comes
                // back through onActivityResult as a RESULT_OK result.
                storeIntent.putExtra("type", 101);
                startActivityForResult(storeIntent, 0);
                break;
            //领取条件
            case R.id.lin_leaduser:
                // The popup lists userList. A tap shows the chosen entry's value and stores its
                // key as leadUserId.
                new UserListPopup(getActivity(), leadUserView).builder().setAdapterData(getActivity(), userList)
                        .setOnClick(new SharePopup.ShareSelectListener() {
                            @Override
                            public void getItemClick(int position) {
                                leadUserView.setText(userList.get(position).getValue());
                                leadUserId = userList.get(position).getKey();
                            }
                        }).show();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by resultCode, not requestCode. RESULT_OK with data carries a
        // StoreBean under "store". Result code 102 carries the goods ids and a count, so a size of
        // 3 shows "3 种".
        if (resultCode == Activity.RESULT_OK && data != null) {
            StoreBean bean = (StoreBean) data.getSerializableExtra("store");
            if (bean != null) {
                storeNameView.setText(bean.getStore_name());
                storeId = String.valueOf(bean.getStore_id());
            }
        } else if (resultCode == 102) {
            selectedGoodIds = data.getStringExtra("good_ids");
            goodsIds = selectedGoodIds;//商品id
            goodsCount = data.getIntExtra("size", 0);
            goodsCountView.setText(goodsCount + " 种");

        }
    }

    @Override
    public void getGooodIdData(String content) {
        // Only the first data entry is read. When parsing yields null, goodsBean and goodsIdList
        // keep no new value and the goods picker is opened without ids.
        goodsBean = GsonUtils.parseJsonWithGson(content, mCoupInformationBean.class);
        if (goodsBean != null) {
            goodsIdList = goodsBean.getData().get(0).getGoosIdArray();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The defaults match the field initialisers: "0" for goods and store, "1" for validity
        // type, 0 for the claim condition and empty text elsewhere. couponType and typeIds are not
        // reset here; onCreateView and initViews set them again.
        goodsIds = "0";
        couponName = "";
        couponDesc = "";
        discountValue = "";
        fullUseValue = "";
        totalPaymentValue = "";
        afterReceivingValue = "";
        extraValue = "";
        contentValue = "";
        leadUserId = 0;
        storeId = "0";
        validType = "1";
        startTime = "";
        endTime = "";
        dateCheckBox = null;
        // The static views are released too, so they do not keep the closed screen alive.
        goodsCheckBox = null;
        timeCheckBox = null;
        couponNameEdit = null;
        discountEdit = null;
        fullUseEdit = null;
        totalPaymentEdit = null;
        afterReceivingEdit = null;
        contentEdit = null;
    }

    /**
     * dateFormat gives the day-only text used for the labels and for the before-today checks.
     * dateTimeFormat ends with a space, and the same pattern is passed to getStringToDate so
     * parsing matches formatting.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");

    /**
     * 显示时间选择器
     */
    private void showTimePicker(final boolean isStart) {
        //时间选择器
        timePicker = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime p) {
                // Any exception from formatting, comparison or resources is swallowed, leaving the
                // labels and the timestamp statics unchanged.
                try {
                    if (isStart) {
                        if (DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()))) {
                            ToastUtils.showToast(getResources().getString(R.string.bunengzaoyudangqianshijian));
                        } else {
                            // The label holds the day text that the next button and the end-date
                            // check read. startTime holds the same instant as epoch milliseconds
                            // in decimal text, obtained by formatting and parsing back.
                            startTimeView.setText(dateFormat.format(date));
                            startTime = getStringToDate(dateTimeFormat.format(date),"yyyy-MM-dd HH:mm:ss ") + "";
                        }
                    } else {
                        // The end date is checked against today's date, the same way as the start
                        // date, and against the chosen start date when there is one.
                        if (DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()))
                                || (!startTimeView.getText().toString().trim().equals("")
                                && DateUtils.isBeforeDate(dateFormat.format(date), startTimeView.getText().toString().trim()))) {
                            ToastUtils.showToast(getResources().getString(R.string.kaishishijianbunengwanyu));
                        } else {
                            // Because the start label is compared only when it is filled, an end
                            // date can be set first. A start date chosen later is not checked
                            // against it.
                            endTimeView.setText(dateFormat.format(date));
                            endTime = getStringToDate(dateTimeFormat.format(date),"yyyy-MM-dd HH:mm:ss ") + "";
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // The wheels stop at their ends instead of wrapping around.
        timePicker.setCyclic(false);//循环
        timePicker.setTextSize(14);
        timePicker.setTitle("请选择时间");
        timePicker.show();
    }

    //将字符串转为时间戳
    public static long getStringToDate(String time, String dateFormatStr) {
        // The pattern must match the string exactly. If parsing fails, the stack trace is printed
        // and the current time is returned, because date starts as new Date().
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
        Date date = new Date();
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
}
