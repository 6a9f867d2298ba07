/*
 * Compound widget that inflates view_customer into itself and fills six label-value rows with a
 * customer's status, time, count and two amounts. Views are looked up only by the two-argument
 * constructor, the one used when inflating from XML, so setCustomerMsg needs an instance built
 * that way. A tap on the sixth row is forwarded to an optional InComeListener.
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
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;

public class CustomerView extends LinearLayout {

    TextView tvNo1Left;
    TextView tvNo2Left;
    TextView tvNo3Left;
    TextView tvNo4Left;
    TextView tvNo5Left;
    TextView tvNo6Left;
    TextView tvNo1Right;
    TextView tvNo2Right;
    TextView tvNo3Right;
    TextView tvNo4Right;
    TextView tvNo5Right;
    TextView tvNo6Right;
    LinearLayout linNo6;

    /**
     * Optional; with a null listener, taps on the sixth row do nothing.
     */
    InComeListener inComeListener;

    /**
     * Stored by the two- and three-argument constructors, and used by initViews to get a
     * LayoutInflater.
     */
    Context context;

    public CustomerView(Context context) {
        super(context);
    }

    public CustomerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public InComeListener getInComeListener() {
        return inComeListener;
    }

    public void setInComeListener(InComeListener inComeListener) {
        this.inComeListener = inComeListener;
    }

    public CustomerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initViews() {
        // Passing this as root attaches the layout's contents to this LinearLayout, and inflate
        // returns this, so the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_customer, this);

        tvNo1Left = view.findViewById(R.id.tv_No1_left);
        tvNo2Left = view.findViewById(R.id.tv_No2_left);
        tvNo3Left = view.findViewById(R.id.tv_No3_left);
        tvNo4Left = view.findViewById(R.id.tv_No4_left);
        tvNo5Left = view.findViewById(R.id.tv_No5_left);
        tvNo6Left = view.findViewById(R.id.tv_No6_left);

        tvNo1Right = view.findViewById(R.id.tv_No1_right);
        tvNo2Right = view.findViewById(R.id.tv_No2_right);
        tvNo3Right = view.findViewById(R.id.tv_No3_right);
        tvNo4Right = view.findViewById(R.id.tv_No4_right);
        tvNo5Right = view.findViewById(R.id.tv_No5_right);
        tvNo6Right = view.findViewById(R.id.tv_No6_right);

        linNo6 = view.findViewById(R.id.lin_No6);
        linNo6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inComeListener != null) {
                    inComeListener.onComeClick();
                }
            }
        });
    }

    /**
     * 设置客户个人信息
     */
    public void setCustomerMsg(int stats, String time, int opencount, String total, String opentotal) {
        // Any positive stats shows the normal-status text, and zero or negative shows the
        // blacklist text; for example, 1 shows normal and 0 shows blacklist.
        if (stats > 0) {
            tvNo1Right.setText("正常");
        } else {
            tvNo1Right.setText("黑名单");
        }

        // An empty or null time leaves the row's existing text, so a value from an earlier call
        // can remain; the same holds for the two amounts below.
        if (!TextUtils.isEmpty(time)){
            tvNo3Right.setText(DateUtils.getTimeFormat(time));
        }
        // opencount is always written, turned into text by string concatenation, so 0 shows as 0.
        tvNo4Right.setText(opencount+"");

        if (!TextUtils.isEmpty(total)) {
            tvNo5Right.setText(NumberUtils.get2Str(total));
        }
        if (!TextUtils.isEmpty(opentotal)) {
            tvNo6Right.setText(NumberUtils.get2Str(opentotal));
        }
    }

    /**
     * 点击第六栏时的回调
     */
    public interface InComeListener {
        void onComeClick();
    }
}
