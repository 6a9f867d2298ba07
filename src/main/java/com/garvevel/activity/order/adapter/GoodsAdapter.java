/*
 * Shows the goods of one order as a RecyclerView list. onCreateViewHolder inflates a row and
 * caches its four views in GoodsViewHolder. onBindViewHolder fills them from the GoodsBean at the
 * same position and loads the picture through GlideImageLoader2. The row count depends on
 * goodsList alone.
 */
package com.garvevel.activity.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.order.bean.GoodsBean;
import com.garvevel.activity.order.bean.OrderReceiverInfoBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    List<GoodsBean> goodsList;
    /**
     * Read at the same row position as goodsList, so when it is non-empty it must hold at least as
     * many entries as goodsList.
     */
    private final List<OrderReceiverInfoBean.GoodsInfoBean> goodsInfoList;

    public GoodsAdapter(Context context, List<GoodsBean> goodsList,List<OrderReceiverInfoBean.GoodsInfoBean> goodsInfoList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.goodsList = goodsList;
        this.goodsInfoList=goodsInfoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while RecyclerView attaches the view itself.
        return new GoodsViewHolder(inflater.inflate(R.layout.item_order_details_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GoodsViewHolder.
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        GoodsBean goodsBean = goodsList.get(position);

        GlideImageLoader2.getLoadImg(context,goodsBean.getGoodsImg(),viewHolder.goodsImage);
        viewHolder.goodsNameView.setText(goodsBean.getGoodsName());
        // prefer the unit price from the receiver info when it is available
        if (goodsInfoList!=null&&goodsInfoList.size()>0){
            viewHolder.goodsPriceView.setText("￥"+goodsInfoList.get(position).getUnitPrice());
        }else {
            // A double is concatenated with its decimal part, so a price of 12.0 shows as "￥12.0".
            viewHolder.goodsPriceView.setText("￥"+goodsList.get(position).getGoodsPrice());
        }
        // The unit suffix is appended, so a count of 3 shows as "3件".
        viewHolder.goodsCountView.setText(goodsBean.getGoodsCount()+"件");

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return goodsList !=null&& goodsList.size()>0? goodsList.size():0;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder{

        ImageView goodsImage;
        TextView goodsNameView;
        TextView goodsPriceView;
        TextView goodsCountView;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            goodsImage= (ImageView) itemView.findViewById(R.id.iv_goodsPic);
            goodsNameView= (TextView) itemView.findViewById(R.id.tv_goodsName);
            goodsPriceView= (TextView) itemView.findViewById(R.id.tv_goodsPrice);
            goodsCountView= (TextView) itemView.findViewById(R.id.tv_goodsCount);
        }
    }

    /**
     * This only swaps the reference, so RecyclerView redraws only after the caller notifies the
     * adapter.
     */
    public void setGoodsList(List<GoodsBean> goodsList) {
        this.goodsList = goodsList;
    }
}
