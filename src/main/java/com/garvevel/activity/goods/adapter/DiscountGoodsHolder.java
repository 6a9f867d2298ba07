/*
 * Holds the views of one discount goods row, looked up once by id when the row is created, so
 * DiscountGoodsAdapter can set them on every bind without searching the layout again.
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
 * The class and its fields have package access, so code outside this package cannot reach them.
 */
class DiscountGoodsHolder extends RecyclerView.ViewHolder {
    TextView nameText;
    TextView priceText;
    TextView repertoryText;
    TextView salesText;
    TextView classifyText;
    ImageView checkBox;
    ImageView goodsImage;
    TextView stateText;
    /**
     * Sold-out label, made visible by the adapter only for goods with no stock that pass its state
     * checks.
     */
    TextView sellOutText;
    /**
     * Wraps the category header, which the adapter shows only on the first row.
     */
    LinearLayout classifyLayout;
    TextViewFont illegalView;
    /**
     * Holds the pre-discount price, which the adapter draws struck through.
     */
    TextView originalPriceText;
    TextView examineText;

    public DiscountGoodsHolder(View view) {
        super(view);
        this.nameText = (TextView) view.findViewById(R.id.tv_goods_name);
        this.priceText = (TextView) view.findViewById(R.id.tv_goods_price);
        this.classifyText = (TextView) view.findViewById(R.id.tv_goods_classify);
        this.salesText = (TextView) view.findViewById(R.id.tv_goods_sales);
        this.repertoryText = (TextView) view.findViewById(R.id.tv_repertory);
        this.checkBox = (ImageView) view.findViewById(R.id.box_check);
        this.goodsImage = (ImageView) view.findViewById(R.id.iv_goods_img);
        this.stateText = (TextView) view.findViewById(R.id.tv_goods_state);
        this.sellOutText = (TextView) view.findViewById(R.id.tv_goods_sell_out);
        this.classifyLayout = (LinearLayout) view.findViewById(R.id.lin_goods_classify);
        this.illegalView = (TextViewFont) view.findViewById(R.id.tvf_illegal);
        this.originalPriceText = (TextView) view.findViewById(R.id.tv_original_price);
        this.examineText = (TextView) view.findViewById(R.id.tv_examine);
    }
}
