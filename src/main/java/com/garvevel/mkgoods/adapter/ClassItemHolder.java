/*
 * Same views as ClassHolder, but under ClassifyBaseHolder so FlaggedClassifyAdapter can mix these
 * category rows with AddClassifyFlagHolder rows in one list.
 */
package com.garvevel.mkgoods.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;

class ClassItemHolder extends ClassifyBaseHolder {
   public TextView classifyText;
   public LinearLayout goodsLayout;

    public ClassItemHolder(View view) {
        super(view);

        classifyText =  view.findViewById(R.id.tv_classify);
        goodsLayout = view.findViewById(R.id.lin_goodsview);

    }
}
