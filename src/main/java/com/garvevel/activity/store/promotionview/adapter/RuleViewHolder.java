/*
 * Holds the content text and delete view of one rule row, looked up once when the row is created
 * so RuleAdapter can bind without searching the view tree again.
 */
package com.garvevel.activity.store.promotionview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

class RuleViewHolder extends RecyclerView.ViewHolder {
    public TextView contentText;
    public TextViewFont deleteView;

    public RuleViewHolder(View view) {
        super(view);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        deleteView = (TextViewFont) view.findViewById(R.id.tv_delete);
    }
}
