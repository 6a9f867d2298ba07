package com.garvevel.mkgoods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shared holder type so ClassifyAdapter can return either a category row or the add row.
 */
class ClassifyAddBaseHolder extends RecyclerView.ViewHolder {

    public ClassifyAddBaseHolder(View itemView) {
        super(itemView);
    }
}
