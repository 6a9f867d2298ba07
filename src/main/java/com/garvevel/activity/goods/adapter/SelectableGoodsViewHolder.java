/*
 * Caches the views of one item_discount_goods_list row, each found once by id, for
 * SelectableGoodsAdapter to fill on every bind; it reads the same ids as GoodsListViewHolder.
 */
package com.garvevel.activity.goods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

/**
 * Description : SelectableGoodsAdapter的ViewHolder
 */

class SelectableGoodsViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;

    TextView priceView;

    /**
     * Text of the category header, filled with classifyName.
     */
    TextView classifyView;

    TextView salesView;

    TextView repertoryView;

    /**
     * Image used as the selection box; its drawable shows selected, unselected or already picked.
     */
    ImageView checkBox;

    ImageView imageView;

    TextView stateView;

    TextView sellOutView;

    /**
     * Header container, visible on the first row only.
     */
    LinearLayout classifyLayout;

    TextViewFont illegalView;

    /**
     * Original price, which the adapter draws struck through.
     */
    TextView originalPriceView;

    /**
     * Review notice, shown for goods whose isIs_check is false.
     */
    TextView examineView;

    public SelectableGoodsViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
        priceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
        classifyView = (TextView) itemView.findViewById(R.id.tv_goods_classify);
        salesView = (TextView) itemView.findViewById(R.id.tv_goods_sales);
        repertoryView = (TextView) itemView.findViewById(R.id.tv_repertory);
        checkBox = (ImageView) itemView.findViewById(R.id.box_check);
        imageView = (ImageView) itemView.findViewById(R.id.iv_goods_img);
        stateView = (TextView) itemView.findViewById(R.id.tv_goods_state);
        sellOutView = (TextView) itemView.findViewById(R.id.tv_goods_sell_out);
        classifyLayout = (LinearLayout) itemView.findViewById(R.id.lin_goods_classify);
        illegalView = (TextViewFont) itemView.findViewById(R.id.tvf_illegal);
        originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
        examineView = (TextView) itemView.findViewById(R.id.tv_examine);
    }
}
