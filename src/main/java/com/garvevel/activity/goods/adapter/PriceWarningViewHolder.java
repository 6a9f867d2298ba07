/*
 * Holds the image and the five text views of one item_pricewarning row, each looked up once by id,
 * so PriceWarningAdapter can fill them on every bind.
 */
package com.garvevel.activity.goods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.bianligou.R;

/**
 * 价格预警PriceWarningAdapter的ViewHolder
 */
class PriceWarningViewHolder extends RecyclerView.ViewHolder{

    public ImageView image;

    public TextView nameView;

    public TextView sellingPriceView;

    public TextView purchasePriceView;

    public TextView storeNameView;

    /**
     * Shows the gap text that PriceWarningAdapter builds from the purchase price minus the selling
     * price.
     */
    public TextView priceView;

    public PriceWarningViewHolder(View inflate) {
        super(inflate);
        image = (ImageView) inflate.findViewById(R.id.iv_img);
        nameView = (TextView) inflate.findViewById(R.id.tv_name);
        sellingPriceView = (TextView) inflate.findViewById(R.id.tv_sellingprice);
        purchasePriceView = (TextView) inflate.findViewById(R.id.tv_purchaseprice);
        storeNameView = (TextView) inflate.findViewById(R.id.tv_storename);
        priceView = (TextView) inflate.findViewById(R.id.tv_price);
    }
}
