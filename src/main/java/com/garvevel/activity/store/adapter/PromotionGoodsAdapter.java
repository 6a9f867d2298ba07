/*
 * Shows the goods picked for a promotion as item_promotion_addgoods rows with an image, a name and
 * a price. The list is fixed at construction. Each bind formats the price with NumberUtils.get2Str
 * and loads the first of the comma-separated image URLs through Glide.
 */
package com.garvevel.activity.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;

import java.util.List;

public class PromotionGoodsAdapter extends RecyclerView.Adapter<PromotionGoodsAdapter.GoodsViewHolder> {

    Context context;

    /**
     * Must be non-null, because getItemCount reads its size with no check.
     */
    List<Goods> goods;

    public PromotionGoodsAdapter(Context context, List<Goods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_promotion_addgoods, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        Goods good = goods.get(position);
        // A null or empty name is set to empty text explicitly, so a recycled row never shows the
        // previous goods' name.
        if (!TextUtils.isEmpty(good.getGoods_name())) {
            holder.nameText.setText("" + good.getGoods_name());
        } else {
            holder.nameText.setText("");
        }
        // The price is prefixed with a currency sign written as a Unicode escape.
        holder.priceText.setText("\uffe5" + NumberUtils.get2Str(good.getGoods_price()));

        // split drops trailing empty strings, so a value made only of commas gives zero parts and
        // nothing is loaded, while a.jpg,b.jpg loads a.jpg. The same placeholder shows while
        // loading and on error.
        if (good.getGoods_img().split(",").length>0){
            Glide.with(context).load(good.getGoods_img().split(",")[0])
                    .error(R.mipmap.icon_zhan).placeholder(R.mipmap.icon_zhan)
                    .into(holder.goodsImage);
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private final ImageView goodsImage;
        private final TextView nameText;
        private final TextView priceText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
