/*
 * Holds the add-category row for FlaggedClassifyAdapter, looking up its tv_goods_add_classify text
 * view once so binds skip the search.
 */
package com.garvevel.mkgoods.adapter;

import android.view.View;
import android.widget.TextView;

import com.garvevel.bianligou.R;

class AddClassifyFlagHolder extends ClassifyBaseHolder {

    public TextView addClassifyText;

    public AddClassifyFlagHolder(View itemView) {
        super(itemView);
        this.addClassifyText = itemView.findViewById(R.id.tv_goods_add_classify);
    }
}
