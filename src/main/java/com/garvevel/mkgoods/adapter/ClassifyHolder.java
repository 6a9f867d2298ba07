/*
 * Caches the classify row's text view and its goods linear layout, found by id once when the
 * holder is built, so binding code skips repeated lookups.
 */
package com.garvevel.mkgoods.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;

class ClassifyHolder extends ClassifyAddBaseHolder {
    public TextView classifyText;
    public LinearLayout goodsLayout;

    public ClassifyHolder(View itemView) {
        super(itemView);
        classifyText = (TextView) itemView.findViewById(R.id.tv_classify);
        goodsLayout = (LinearLayout)itemView.findViewById(R.id.lin_goodsview);
    }
}
