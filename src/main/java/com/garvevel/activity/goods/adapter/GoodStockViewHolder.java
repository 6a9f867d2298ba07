/*
 * Holds the six TextViews of one stock-history row, found by id once when the holder is created,
 * so GoodStockAdapter can fill them on each bind without further lookups. It is package-private,
 * so only code in this package can use it.
 */
package com.garvevel.activity.goods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.bianligou.R;

class GoodStockViewHolder extends RecyclerView.ViewHolder {

    TextView happenNumView,surplusNumView,stockStateView,relationNumView,timerView,expirationView;//发生数量、剩余数量、库存状态、关联单号、时间、过期日期
    public GoodStockViewHolder(View itemView) {
        super(itemView);
        happenNumView = (TextView) itemView.findViewById(R.id.tv_happennum);
        surplusNumView = (TextView) itemView.findViewById(R.id.tv_surplusnum);
        stockStateView = (TextView) itemView.findViewById(R.id.tv_stockstate);
        relationNumView = (TextView) itemView.findViewById(R.id.tv_relationnum);
        timerView = (TextView) itemView.findViewById(R.id.tv_timer);
        expirationView = (TextView) itemView.findViewById(R.id.tv_expiration);
    }
}
