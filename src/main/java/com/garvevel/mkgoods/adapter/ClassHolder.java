/*
 * Caches the category name text and its surrounding layout from item_goods_list_left for
 * LeftClassAdapter, which recolors both to mark the selected row.
 */
package com.garvevel.mkgoods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;

class ClassHolder extends RecyclerView.ViewHolder {
   public TextView classifyText;
   public LinearLayout goodsLayout;

    public ClassHolder(View view) {
        super(view);

        classifyText =  view.findViewById(R.id.tv_classify);
        goodsLayout = view.findViewById(R.id.lin_goodsview);

    }
}
