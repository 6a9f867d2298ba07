/*
 * Caches the date and state text views of one open-door row, found once per inflated item so each
 * bind can set text without searching the view tree again.
 */
package com.garvevel.activity.mine.store.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.bianligou.R;

class OpenDoorViewHolder extends RecyclerView.ViewHolder {
    TextView dataText;
    TextView stateText;

    public OpenDoorViewHolder(View itemView) {
        super(itemView);
        dataText = (TextView) itemView.findViewById(R.id.item_data);
        stateText = (TextView) itemView.findViewById(R.id.item_state);
    }
}
