/*
 * Holds the add-category row for ClassifyAdapter, caching the tv_goods_add_classify text view that
 * the adapter wires to open GoodsClassifyManagerActivity.
 */
package com.garvevel.mkgoods.adapter;

import android.view.View;
import android.widget.TextView;

import com.garvevel.bianligou.R;

class AddClassifyHolder extends ClassifyAddBaseHolder {

    public TextView addClassifyText;

    public AddClassifyHolder(View itemView) {
        super(itemView);
        this.addClassifyText = itemView.findViewById(R.id.tv_goods_add_classify);
    }
}
