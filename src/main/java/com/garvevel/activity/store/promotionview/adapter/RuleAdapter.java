/*
 * Lists ManjianMoneyBean rules in a RecyclerView as read-only text rows built from the
 * pro_sec_normal layout.
 */
package com.garvevel.activity.store.promotionview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.store.bean.ManjianMoneyBean;
import com.garvevel.bianligou.R;

import java.util.List;

/**
 * 优惠规则
 */
public class RuleAdapter extends RecyclerView.Adapter<RuleViewHolder> {

    private final List<ManjianMoneyBean> rules;
    private final Context context;

    public RuleAdapter(Context context ,List<ManjianMoneyBean> rules) {
        this.rules = rules;
        this.context = context;
    }


    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.pro_sec_normal,viewGroup,false);
        return new RuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RuleViewHolder ruleViewHolder, int i) {
        // The row layout carries a delete control, and every bind hides it so rows here cannot be
        // removed.
        ruleViewHolder.deleteView.setVisibility(View.GONE);
        // getManjian_money is parsed and multiplied by 10: need "3" with "0.5" shows 满3件，享5.0折优惠;
        // a null or non-numeric value makes parseDouble throw.
        ruleViewHolder.contentText.setText("满"+rules.get(i).getNeed_money()+"件，享"+Double.parseDouble(rules.get(i).getManjian_money())*10+"折优惠");
    }


    @Override
    public int getItemCount() {
        // A null or empty list reports 0 items, so no row is ever bound.
        return (rules!=null && rules.size()>0) ? rules.size():0;
    }
}
