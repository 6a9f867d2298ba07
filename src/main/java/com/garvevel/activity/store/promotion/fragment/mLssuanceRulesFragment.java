/*
 * Second page of a full-discount coupon form. It collects the issuing end date, the start date
 * (today by default), the receive type and the per-user limit. It checks these along with the
 * values held in static fields of mCouponInformationFragment, then builds a one-item CommitBean
 * list that PromotionCommitPresenter.commit sends. The presenter answers through the
 * PostCommitView callbacks: showLoading and hideLoading drive a LoadingDialog, and postCommit
 * posts a refresh event and closes the host activity. The date and limit views live in static
 * fields, which onDestroyView clears.
 */
package com.garvevel.activity.store.promotion.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.store.event.TagHolder;
import com.garvevel.activity.store.promotion.FullDiscountCouponsActivity;
import com.garvevel.activity.store.promotion.presenter.PromotionCommitPresenter;
import com.garvevel.activity.store.promotion.contract.PostCommitView;
import com.garvevel.activity.store.promotion.CommitBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.popup.StringListPopup;
import com.garvevel.utils.ClickUtils;
import com.garvevel.utils.EditTextUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class mLssuanceRulesFragment extends Fragment implements View.OnClickListener,PostCommitView {

    TimePickerView timePicker;

    /**
     * Used both to show picked dates and to parse tv_starttime back into a Date, so the start view
     * must keep the yyyy-MM-dd form for the end-date check to work.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Static, so these references outlive this instance; onDestroyView nulls them only when they
     * still point at this instance's views.
     */
    public static TextView startTimeView;
    public static TextView endTimeView;
    private TextView receiveTypeView;
    public static EditText receiveEdit;
    /**
     * Start date passed to commit in yyyy-MM-dd form. initView sets it when the layout leaves
     * tv_starttime empty, and the start picker updates it; otherwise it stays "".
     */
    public String startDate = "";
    private PromotionCommitPresenter presenter;

    /**
     * Labels for the receive-type popup. The picked position, not the label, is sent to commit, so
     * the order of the five entries matters.
     */
    List<String> receiveTypes = new ArrayList<>();

    /**
     * Used when the popup is never opened: 1 is the second entry added in initData.
     */
    private int selectedReceiveIndex = 1;

    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lssuancerulesfragment,null);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        receiveTypes.add("其他活动");
        receiveTypes.add("用户领取");
        receiveTypes.add("商家推送");
        receiveTypes.add("注册推送");
        receiveTypes.add("下单推送");
        // The presenter gets this fragment as its PostCommitView, so results come back to
        // postCommit, showLoading, hideLoading and showErrorMsg.
        presenter = new PromotionCommitPresenter(this);
    }

    private void initView(View view) {
        startTimeView = view.findViewById(R.id.tv_starttime);
        endTimeView = view.findViewById(R.id.tv_endtime);
        receiveTypeView = view.findViewById(R.id.tv_receive);
        // Today's date goes into both the view and startDate, so the text and the committed value
        // start in step.
        if (startTimeView.getText().toString().trim() != null
                && startTimeView.getText().toString().trim().equals("")) {
            startTimeView.setText(dateFormat.format(new Date()));
            startDate = dateFormat.format(new Date());
        }

        receiveEdit = view.findViewById(R.id.ed_receive);
        receiveEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the limit field is passed to EditTextUtils.EdListener together
                // with the new text.
                EditTextUtils.EdListener(receiveEdit,s);
            }
        });

        view.findViewById(R.id.btn_creat).setOnClickListener(this);
        receiveTypeView.setOnClickListener(this);
        view.findViewById(R.id.btn_last).setOnClickListener(this);
        view.findViewById(R.id.lin_starttime).setOnClickListener(this);
        view.findViewById(R.id.lin_endtime).setOnClickListener(this);
    }
    private String employeeId;
    private String employeeName;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_starttime:
                showTimePicker(true);
                break;
            case R.id.lin_endtime:
                showTimePicker(false);
                break;
            case R.id.tv_receive:
                // The popup is anchored at the start-date view. Picking an item stores its
                // position for commit and shows its label in tv_receive.
                StringListPopup stringListPopup = new StringListPopup(getActivity(), startTimeView, receiveTypes).builder();
                stringListPopup.setPopupItemClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedReceiveIndex = position;
                        receiveTypeView.setText(receiveTypes.get(position));
                    }
                });
                if (!stringListPopup.isShow()) {
                    stringListPopup.show();
                }
                break;
            case R.id.btn_last:
                // Moves the host's static ViewPager back to page 0 and recolors its tab labels and
                // underlines so the first tab looks selected.
                FullDiscountCouponsActivity.vp_disscount.setCurrentItem(0);
                FullDiscountCouponsActivity.tv_information.setTextColor(getResources().getColor(R.color.color_99CA54));
                FullDiscountCouponsActivity.tv_lin1.setBackgroundColor(getResources().getColor(R.color.color_99CA54));
                FullDiscountCouponsActivity.tv_rules.setTextColor(getResources().getColor(R.color.black));
                FullDiscountCouponsActivity.tv_lin2.setBackgroundColor(getResources().getColor(R.color.background_color));

                break;
            case R.id.btn_creat:
                // The checks run in order, and the first failure shows a toast and returns, so
                // nothing is committed. When the goods box is checked, goodsIds of null or "0"
                // counts as no goods chosen.
                if(mCouponInformationFragment.goodsCheckBox.isChecked()
                        && (mCouponInformationFragment.goodsIds == null||(mCouponInformationFragment.goodsIds.equals("0")))) {
                    ToastUtils.showToast("请先选择商品");
                    return;
                }
                if(mCouponInformationFragment.couponName.equals("")) {
                    ToastUtils.showToast("请输入优惠券名称");
                    return;
                }
                if(mCouponInformationFragment.discountValue.equals("")) {
                    ToastUtils.showToast("请输入满减金额");
                    return;
                }
                // "0" is treated the same as an empty entry here, as it is for totalPaymentValue
                // and the limit field.
                if(mCouponInformationFragment.fullUseValue.equals("")||mCouponInformationFragment.fullUseValue.equals("0")) {
                    ToastUtils.showToast("请输入满多少金额可以使用");
                    return;
                }
                // Only for typeIds "6". Example: discount "10" with threshold "10" gives 10 >= 10
                // and is rejected, while "5" with "10" passes.
                if(mCouponInformationFragment.typeIds.equals("6") && Double.parseDouble(mCouponInformationFragment.discountValue) >= Double.parseDouble(mCouponInformationFragment.fullUseValue)) {
                    ToastUtils.showToast("满减金额不能大于或等于使用金额");
                    return;
                }
                if(mCouponInformationFragment.totalPaymentValue.equals("")||mCouponInformationFragment.totalPaymentValue.equals("0")) {
                    ToastUtils.showToast("请输入共计发放多少张");
                    return;
                }
                // With a fixed validity window, both startTime and endTime must be non-empty.
                if(mCouponInformationFragment.timeCheckBox.isChecked()
                        && (mCouponInformationFragment.startTime.equals("")
                        ||mCouponInformationFragment.endTime.equals(""))) {
                    ToastUtils.showToast("请选择指定有效期");
                    return;
                }
                if(mCouponInformationFragment.dateCheckBox.isChecked()
                        && mCouponInformationFragment.afterReceivingValue.equals("")) {
                    ToastUtils.showToast("请设置有效期的时间段");
                    return;
                }
                // The end date has no default, so it must have been picked.
                if (endTimeView.getText().toString().trim() != null
                        && endTimeView.getText().toString().trim().equals("")) {
                    ToastUtils.showToast("请输入过期时间");
                    return;
                }
                if(receiveEdit.getText().toString().equals("")||receiveEdit.getText().toString().equals("0")) {
                    ToastUtils.showToast("请输入限领额度");
                    return;
                }
                // The payload is one CommitBean with day_of_week 0. It holds one RuleBean covering
                // hours 0 to 24, and that RuleBean holds one RangeBean.
                List<CommitBean> list = new ArrayList<>();
                CommitBean promotionPostBean = new CommitBean();
                promotionPostBean.setDay_of_week(0);
                List<CommitBean.RuleBean> lists = new ArrayList<>();
                CommitBean.RuleBean ruleBean = new CommitBean.RuleBean();
                List<Long> longList = new ArrayList<>();
                // The expiry list starts with a mode flag. Example: a relative period with
                // afterReceivingValue "7" gives [1, 7]; a fixed window with startTime "100" and
                // endTime "200" gives [2, 100, 200].
                if (mCouponInformationFragment.dateCheckBox.isChecked()){
                    // afterReceivingValue, startTime and endTime must be whole-number strings.
                    // Long.parseLong otherwise throws NumberFormatException, which onClick does
                    // not catch.
                    longList.add(Long.parseLong("1"));
                    longList.add(Long.parseLong(mCouponInformationFragment.afterReceivingValue));
                }else {
                    longList.add(Long.parseLong("2"));
                    longList.add(Long.parseLong(mCouponInformationFragment.startTime));
                    longList.add(Long.parseLong(mCouponInformationFragment.endTime));
                }
                ruleBean.setEnd_time(24);
                ruleBean.setStart_time(0);
                ruleBean.setTotal_number(mCouponInformationFragment.totalPaymentValue);
                ruleBean.setTotal_amount(0);
                ruleBean.setUser_limit(receiveEdit.getText().toString());
                ruleBean.setExpiry(longList);
                lists.add(ruleBean);
                List<CommitBean.RuleBean.RangeBean> beans = new ArrayList<>();
                CommitBean.RuleBean.RangeBean rangeBean = new CommitBean.RuleBean.RangeBean();
                // meet carries the spending threshold and value carries the amount taken off.
                rangeBean.setMeet(mCouponInformationFragment.fullUseValue);
                rangeBean.setValue(mCouponInformationFragment.discountValue);
                beans.add(rangeBean);
                ruleBean.setRange(beans);
                promotionPostBean.setRule(lists);
                list.add(promotionPostBean);
                // Null content is replaced with "" before it is passed to commit.
                if (mCouponInformationFragment.contentValue == null||mCouponInformationFragment.contentValue.equals("")) {
                    mCouponInformationFragment.contentValue ="";
                }

                // An empty stored employee id is sent as "0".
                if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
                    employeeId = "0";
                }else {
                    employeeId = PreferenceStore.getInstance().getEmployeeid();
                }
                employeeName = PreferenceStore.getInstance().getString("employeeName");
                if(mCouponInformationFragment.contentValue.equals("")) {
                    mCouponInformationFragment.contentValue ="";
                }
                // The commit runs only when ClickUtils.isClickAllowed(3000) returns true; other taps
                // are dropped without a message.
                if (ClickUtils.isClickAllowed(3000)){
                    // The receive type goes as selectedReceiveIndex, the end date as the trimmed
                    // text of tv_endtime, and the start date as startDate rather than the start
                    // view's text.
                    presenter.commit(mCouponInformationFragment.leadUserId,selectedReceiveIndex,
                            endTimeView.getText().toString().trim(),mCouponInformationFragment.goodsIds,
                            mCouponInformationFragment.couponName,startDate,
                            mCouponInformationFragment.storeId,mCouponInformationFragment.contentValue,
                            list,mCouponInformationFragment.typeIds,employeeId,employeeName,mCouponInformationFragment.couponType);
                }
                break;
        }
    }

    /**
     * Builds a new year-month-day picker on each tap; isStart decides which view the picked date
     * may fill.
     */
    private void showTimePicker(final boolean isStart) {
        timePicker = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        // 时间选择后回调
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {

                try {
                    if (isStart) {
                        // Both dates are formatted with dateFormat first, so the comparison works
                        // on whole days and ignores the time of day.
                        if (DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()))) {
                            ToastUtils.showToast(getResources().getString(R.string.bunengzaoyudangqianshijian));
                        } else {
                            startTimeView.setText(dateFormat.format(date));
                            startDate = dateFormat.format(date);
                        }
                    } else {
                        // The picked end date is checked against the parsed start text. If
                        // DateUtils.isBeforeTime returns true, a toast is shown; a parse failure
                        // goes to the catch. In both cases the end view stays unchanged.
                        if (DateUtils.isBeforeTime(dateFormat.parse(startTimeView.getText().toString()), date)) {
                            ToastUtils.showToast(getResources().getString(R.string.kaishishijianbunengwanyu));
                        }else {
                            endTimeView.setText(dateFormat.format(date));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        timePicker.setCyclic(false);
        //设置字体大小
        timePicker.setTextSize(14);
        timePicker.setTitle("请选择时间");
        timePicker.show();
    }

    @Override
    public void postCommit(String result) {
        ToastUtils.showToast("成功");
        // Posts a TagHolder("refresh") on the default EventBus before closing; the host is
        // finished only if this fragment is still attached.
        EventBus.getDefault().post(new TagHolder("refresh"));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // Compares the static start view with this instance's view, so another instance's later
        // assignment is not cleared.
        if (root != null && startTimeView == root.findViewById(R.id.tv_starttime)) {
            startTimeView = null;
            endTimeView = null;
            receiveEdit = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog; hideLoading dismisses only the one created last.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String error) {

    }
}
