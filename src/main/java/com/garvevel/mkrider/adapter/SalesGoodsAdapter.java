/*
 * Shows the goods of one order as rows of name, price and count, reading the list given to the
 * constructor by reference. The adapter attaches no click handling, and binding has no try/catch,
 * so a failure while binding propagates to the RecyclerView instead of being logged.
 */
package com.garvevel.mkrider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mkrider.bean.OrderGoods;

import java.util.List;

public class SalesGoodsAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<OrderGoods> goods;
    public SalesGoodsAdapter(Context context,List<OrderGoods> goods){
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SalesGoodsHolder(inflater.inflate(R.layout.item_rider_sales_goods_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SalesGoodsHolder goodsHolder = (SalesGoodsHolder)holder;
        // The position comes from the RecyclerView and stays below getItemCount, so this lookup
        // stays within the list.
        OrderGoods goodsData = goods.get(position);
        goodsHolder.nameText.setText(goodsData.getGoodsName());
        // The price is formatted by NumberUtils.get2Str and prefixed with the ￥ sign.
        goodsHolder.priceText.setText("￥"+NumberUtils.get2Str(goodsData.getGoodsPrice()));
        // A count of 3 displays as X3.
        goodsHolder.countText.setText("X"+goodsData.getGoodsCount());
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder is never reached with a null
        // list.
        return goods != null && goods.size() > 0 ? goods.size() : 0;
    }
    class SalesGoodsHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        TextView priceText;
        TextView countText;
        public SalesGoodsHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.tv_goodsName);
            priceText = (TextView)itemView.findViewById(R.id.tv_goods_price);
            countText = (TextView)itemView.findViewById(R.id.tv_goods_num);
        }
    }
}
