/*
 * Collects a coupon's name, reduction, threshold and quantity from four text fields and, after
 * every edit, re-validates them into the static message and couponInfo pair that the next page
 * reads. The watcher on each field and the Next button both run updateInfo, so the statics follow
 * the current text. The button then either toasts message or moves DiscountCouponsActivity's pager
 * and tab colours to the rules page, which needs that activity's static views to be set. onDestroy
 * clears message but leaves couponInfo as last computed.
 */
package com.garvevel.activity.store.promotion.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvevel.activity.store.promotion.DiscountCouponsActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;

import org.json.JSONObject;

/**
 * 优惠券基本信息页（DiscountCouponsActivity 的第一页）。
 * 填写的内容放在静态字段里给规则页用：message 为创建时提示的文字（未填完时是缺少的项，填完后是优惠券摘要），
 * couponInfo 为填完后的优惠券信息（JSON），未填完时为空。
 */
public class zCouponInformationFragment extends Fragment implements View.OnClickListener {

    public static String message = "";
    /**
     * Empty means the form is incomplete; onClick uses this alone to choose between the toast and
     * moving on.
     */
    public static String couponInfo = "";

    private EditText couponNameEdit;//优惠券名称
    private EditText discountEdit;//减免金额
    private EditText fullUseEdit;//满多少金额可用
    private EditText totalPaymentEdit;//共计发放多少张

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zcouponinformationfragment, null);
        couponNameEdit = (EditText) view.findViewById(R.id.ed_name);
        discountEdit = (EditText) view.findViewById(R.id.ed_discount);
        fullUseEdit = (EditText) view.findViewById(R.id.ed_fulluse);
        totalPaymentEdit = (EditText) view.findViewById(R.id.ed_totalpayment);
        // One watcher is shared by all four fields, since any change may alter which item is
        // missing or what the summary says.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateInfo();
            }
        };
        couponNameEdit.addTextChangedListener(watcher);
        discountEdit.addTextChangedListener(watcher);
        fullUseEdit.addTextChangedListener(watcher);
        totalPaymentEdit.addTextChangedListener(watcher);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        // Run once at creation so the statics match the fields before any edit, rather than
        // holding what an earlier instance left.
        updateInfo();
        return view;
    }

    /**
     * 按顺序检查各项，第一项缺少的提示放进 message；都填了就生成摘要和 couponInfo
     */
    private void updateInfo() {
        String name = couponNameEdit.getText().toString().trim();
        String discount = discountEdit.getText().toString().trim();
        String fullUse = fullUseEdit.getText().toString().trim();
        String total = totalPaymentEdit.getText().toString().trim();
        // Cleared first so every branch that finds a missing item leaves it empty.
        couponInfo = "";
        if (name.equals("")) {
            message = "请输入优惠卷名称";
        } else if (discount.equals("")) {
            message = "请输入满减金额";
        } else if (fullUse.equals("") || fullUse.equals("0")) {
            message = "请输入满多少金额可以使用";
        } else if (total.equals("") || total.equals("0")) {
            message = "请输入共计发放多少张";
        } else {
            // For name A, reduction 5, threshold 50 and quantity 100 this gives "A：满50元减5元，共100张",
            // and couponInfo gets the keys name, value, limitvalue and total, all holding strings.
            message = name + "：满" + fullUse + "元减" + discount + "元，共" + total + "张";
            try {
                JSONObject object = new JSONObject();
                object.put("name", name);
                object.put("value", discount);
                object.put("limitvalue", fullUse);
                object.put("total", total);
                couponInfo = object.toString();
            } catch (Exception e) {
                // If building the JSON fails, couponInfo stays empty while message already holds
                // the summary, so Next toasts the summary instead of advancing.
                couponInfo = "";
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            updateInfo();
            if (couponInfo.equals("")) {
                ToastUtils.showToast(message);
            } else {
                // 切到规则页，并切换两个标签的颜色
                DiscountCouponsActivity.vp_disscount.setCurrentItem(1);
                // The information tab turns black with its underline back to the background
                // colour, while the rules tab and its underline take the highlight green.
                DiscountCouponsActivity.tv_information.setTextColor(getResources().getColor(R.color.black));
                DiscountCouponsActivity.tv_lin1.setBackgroundColor(getResources().getColor(R.color.background_color));
                DiscountCouponsActivity.tv_rules.setTextColor(getResources().getColor(R.color.color_99CA54));
                DiscountCouponsActivity.tv_lin2.setBackgroundColor(getResources().getColor(R.color.color_99CA54));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        message = "";
    }
}
