/*
 * Shows goods in a RecyclerView, one row per Goods with its name, price and first image. The
 * caller supplies the list with setGoodsData and a click listener with setOnItemClickListener
 * before rows bind. onBindViewHolder then reads the list by position and reports each row tap as
 * that row's position.
 */
package com.garvevel.activity.goods.adapter;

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
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter2 extends RecyclerView.Adapter {
    Context context;
    OnItemClickListener onItemClickListener;
    List<Goods> goodsList = new ArrayList<>();
    public GoodsAdapter2(Context context) {
        this.context = context;
    }
    /**
     * Stores the caller's list by reference and does not notify the adapter, so the caller must
     * trigger a refresh afterwards for the rows to change.
     */
    public void setGoodsData(List<Goods> goodsList){
        this.goodsList=goodsList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,  final int position) {
        try {
            // Any exception while binding, such as a null field, is caught below and logged, and
            // binding of that row stops at the failing step.
            final Goods goods = goodsList.get(position);
            // The name is set, or cleared when empty so a reused row shows no earlier name. The
            // model line below is hidden for every row.
            if (!TextUtils.isEmpty(goods.getGoods_name())) {
                ((GoodsHolder) holder).nameText.setText("" + goods.getGoods_name());
            } else {
                ((GoodsHolder) holder).nameText.setText("");
            }
            ((GoodsHolder) holder).modelText.setVisibility(View.GONE);
            ((GoodsHolder) holder).priceText.setText("￥" + NumberUtils.get2Str(goods.getGoods_price()));
            // The image field holds comma-separated URLs and only the first is loaded. For
            // "a.jpg,b.jpg" the split gives two parts and a.jpg is shown, while a lone "," splits
            // to zero parts and nothing is loaded.
            if (goods.getGoods_img().split(",").length > 0)
                Glide.with(context).load(goods.getGoods_img().split(",")[0]).error(R.mipmap.icon_zhan)
                        .placeholder(R.mipmap.icon_zhan).into(((GoodsHolder) holder).goodsImg);
            // The listener is checked at bind time, so rows bound before setOnItemClickListener
            // get no click handler until they are bound again. The position passed is the one
            // captured at this bind.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(position);
                    }
                });
            }


        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener=listener;
    }
    public class GoodsHolder extends RecyclerView.ViewHolder {
        ImageView goodsImg;
        TextView nameText;
        TextView modelText;
        TextView priceText;

        public GoodsHolder(View view) {
            super(view);
            goodsImg = (ImageView) view.findViewById(R.id.iv_goods_img);
            nameText = (TextView) view.findViewById(R.id.tv_goods_name);
            modelText = (TextView) view.findViewById(R.id.tv_goods_model);
            priceText = (TextView) view.findViewById(R.id.tv_goods_price);
        }
    }
}
