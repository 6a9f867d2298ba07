package com.garvevel.mkgoods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shared holder type so FlaggedClassifyAdapter can return both row kinds.
 */
class ClassifyBaseHolder extends RecyclerView.ViewHolder {

    public ClassifyBaseHolder(View itemView) {
        super(itemView);
    }
}
