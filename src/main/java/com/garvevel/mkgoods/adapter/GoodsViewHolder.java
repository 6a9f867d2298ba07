/*
 * Caches the views of one item_right_goods_list row for ShowGoodsListAdapter, which reads these
 * package-private fields on every bind instead of repeating findViewById. The header line,
 * category title, image, status texts, stock, prices, expand arrow and the two action buttons are
 * looked up once in the constructor.
 */
package com.garvevel.mkgoods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

class GoodsViewHolder extends RecyclerView.ViewHolder {
    TextView classifyText;
    TextViewFont illegalText;
    TextView examineText;
    ImageView goodsImage;
    TextView stateText;
    TextView sellOutText;
    TextView nameText;
    TextView salesText;
    TextView repertoryText;
    TextView priceText;
    TextView originalPriceText;
    ImageView arrowImage;
    Button upDownButton;
    Button setTopButton;
    View verticalLine;

    /**
     * Lookups run against the row root passed in. An id missing from the layout leaves its field
     * null, and an explicit cast fails if an id names a view of another type.
     */
    public GoodsViewHolder(View view) {
        super(view);
        classifyText = (TextView) view.findViewById(R.id.tv_goods_classify);
        goodsImage = (ImageView) view.findViewById(R.id.iv_goods_img);
        sellOutText = (TextView) view.findViewById(R.id.tv_goods_sell_out);
        stateText = (TextView) view.findViewById(R.id.tv_goods_state);
        illegalText = (TextViewFont) view.findViewById(R.id.tvf_illegal);
        nameText = (TextView) view.findViewById(R.id.tv_goods_name);
        repertoryText = (TextView) view.findViewById(R.id.tv_repertory);
        salesText = (TextView) view.findViewById(R.id.tv_goods_sales);
        priceText = (TextView) view.findViewById(R.id.tv_goods_price);
        originalPriceText = (TextView) view.findViewById(R.id.tv_original_price);
        arrowImage = (ImageView) view.findViewById(R.id.iv_goods_arrow);
        upDownButton = (Button) view.findViewById(R.id.btn_goods_up_and_down);
        setTopButton = (Button) view.findViewById(R.id.btn_goods_setTop);
        verticalLine = view.findViewById(R.id.line_vertical_1);
        examineText = (TextView) view.findViewById(R.id.tv_examine);
    }
}
