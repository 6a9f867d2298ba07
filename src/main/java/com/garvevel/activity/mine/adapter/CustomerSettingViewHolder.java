/*
 * Holds the name and range TextViews of one customer row, found once per inflated view so that
 * binding does not search the view tree again.
 */
package com.garvevel.activity.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.bianligou.R;

class CustomerSettingViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView moneyText;

    public CustomerSettingViewHolder(View view) {
        super(view);
        nameText = view.findViewById(R.id.tv_name);
        moneyText = view.findViewById(R.id.tv_money);
    }
}
