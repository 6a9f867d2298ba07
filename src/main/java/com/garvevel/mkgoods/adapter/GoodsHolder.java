/*
 * Caches every view of a goods row once, when the holder is built, so binding code can set text,
 * images and button listeners without calling findViewById on each bind. The fields are
 * package-private, so only code in this package reaches them. Each cast must match the widget type
 * declared in the layout, or construction throws ClassCastException. An id absent from the
 * inflated layout leaves its field null.
 */
package com.garvevel.mkgoods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

class GoodsHolder extends RecyclerView.ViewHolder {
    TextView classifyText;
    ImageView goodsImage;
    TextView sellOutText;
    TextView stateText;
    TextViewFont illegalText;
    TextView nameText;
    TextView repertoryText;
    TextView salesText;
    TextView priceText;
    TextView originalPriceText;
    TextView examineText;
    ImageView arrowImage;
    Button upDownButton;
    Button setTopButton;
    View lineView;

    public GoodsHolder(View itemView) {
        super(itemView);
        classifyText = (TextView) itemView.findViewById(R.id.tv_goods_classify);
        goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_img);
        sellOutText = (TextView) itemView.findViewById(R.id.tv_goods_sell_out);
        stateText = (TextView) itemView.findViewById(R.id.tv_goods_state);
        // Cast to the project's TextViewFont, so the layout must declare that widget type for
        // tvf_illegal.
        illegalText = (TextViewFont)itemView.findViewById(R.id.tvf_illegal);
        nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
        repertoryText = (TextView) itemView.findViewById(R.id.tv_repertory);
        salesText = (TextView) itemView.findViewById(R.id.tv_goods_sales);
        priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
        originalPriceText = (TextView) itemView.findViewById(R.id.tv_original_price);
        examineText = (TextView) itemView.findViewById(R.id.tv_examine);
        arrowImage = (ImageView) itemView.findViewById(R.id.iv_goods_arrow);
        upDownButton = (Button) itemView.findViewById(R.id.btn_goods_up_and_down);
        setTopButton = (Button) itemView.findViewById(R.id.btn_goods_setTop);
        // Stored as a plain View with no cast, so any widget type under this id is accepted.
        lineView = itemView.findViewById(R.id.line_vertical_1);
    }
}
