/*
 * Shows a ranked goods list in a RecyclerView. Each row gets the goods image, a rank number, the
 * name, a formatted price, and a count followed by a unit string. setDatas swaps in a new list and
 * redraws at once. Row taps go to the listener set through setOnItemClickListener, which receives
 * the adapter position.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.bean.GoodsRankBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class GoodsRankAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;

    /**
     * Starts as an empty list, so getItemCount returns 0 before setDatas is called. setDatas then
     * stores the caller's list by reference.
     */
    List<GoodsRankBean> goodsList=new ArrayList<>();

    public GoodsRankAdapter(Context context) {
        this.context=context;
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<GoodsRankBean> goodsList){
        this.goodsList=goodsList;
        notifyDataSetChanged();
    }

    OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsRankViewHolder(inflater.inflate(R.layout.item_sales_list,parent,false));
    }

    class GoodsRankViewHolder extends RecyclerView.ViewHolder{
        TextView rankText;
        ImageView goodsImage;
        TextView goodsNameText;
        TextView goodsPriceText;
        TextView goodsInfoText;
        public GoodsRankViewHolder(View view) {
            super(view);
            rankText= (TextView) view.findViewById(R.id.tv_sales_rank);
            goodsImage= (ImageView) view.findViewById(R.id.iv_goodsImg);
            goodsNameText= (TextView) view.findViewById(R.id.tv_goodsName);
            goodsPriceText= (TextView) view.findViewById(R.id.tv_goodsPrice);
            goodsInfoText= (TextView) view.findViewById(R.id.tv_goods_info);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GoodsRankViewHolder goodviewHolder = (GoodsRankViewHolder) holder;
        GoodsRankBean bean=goodsList.get(position);
        //商品图片
        GlideImageLoader2.getLoadImg(context,bean.getGoodsImg(),goodviewHolder.goodsImage);
        // Rank is position plus one. The int sum is computed before it is joined with the empty
        // string, so position 0 shows "1", not "01".
        goodviewHolder.rankText.setText(position+1+"");
        goodviewHolder.goodsNameText.setText(bean.getGoodsName());
        goodviewHolder.goodsPriceText.setText(NumberUtils.get2Str(bean.getGoodsMoney()));
        goodviewHolder.goodsInfoText.setText(bean.getGoodsCount()+context.getResources().getString(R.string.jian));

        // A new click handler is attached on every bind, replacing the one from the view's
        // previous row, and it passes the bind-time position. The listener is called without a
        // null check, so it must be set before any row can be tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return goodsList!=null&&goodsList.size()>0?goodsList.size():0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
