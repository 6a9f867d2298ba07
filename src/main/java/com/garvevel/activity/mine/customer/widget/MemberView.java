/*
 * Compound widget that inflates view_member and shows a member's nickname and phone in rows two
 * and three. Views are found only in the two-argument constructor, so setMemberData works on
 * instances inflated from XML.
 */
package com.garvevel.activity.mine.customer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;

public class MemberView extends LinearLayout {
    TextView tvNo1Right;
    TextView tvNo2Right;
    TextView tvNo3Right;
    Context context;

    public MemberView(Context context) {
        super(context);
    }

    public MemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_member, this);


        tvNo1Right = view.findViewById(R.id.tv_No1_right);
        tvNo2Right = view.findViewById(R.id.tv_No2_right);
        tvNo3Right = view.findViewById(R.id.tv_No3_right);
    }

    /**
     * Each value is written only when non-empty. An empty or null value leaves the row's current
     * text, so a reused view can still show an earlier member's data.
     */
    public void setMemberData(String nickname,String phone){
        if (!TextUtils.isEmpty(nickname)){
            tvNo2Right.setText(nickname);
        }
        if (!TextUtils.isEmpty(phone))
        tvNo3Right.setText(phone);
    }
}
