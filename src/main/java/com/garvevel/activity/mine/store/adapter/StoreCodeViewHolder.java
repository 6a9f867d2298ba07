/*
 * Holds the label text view and the clickable button layout of one door-code row, found once when
 * the holder is created; StoreCodeAdapter writes the label and attaches the click listener to the
 * layout.
 */
package com.garvevel.activity.mine.store.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;

class StoreCodeViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public LinearLayout buttonLayout;

    public StoreCodeViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.tv_code_store_name);
        buttonLayout = (LinearLayout) itemView.findViewById(R.id.lin_btn);
    }
}
