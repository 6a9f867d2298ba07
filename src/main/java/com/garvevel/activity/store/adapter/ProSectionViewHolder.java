/*
 * Holds the content text and delete control of a pro_sec_normal row for ProSectionAdapter, looked
 * up once when the row is inflated.
 */
package com.garvevel.activity.store.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

class ProSectionViewHolder extends RecyclerView.ViewHolder {
    public TextView contentText;
    public TextViewFont deleteText;
    public ProSectionViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            deleteText = (TextViewFont) itemView.findViewById(R.id.tv_delete);
    }
}
