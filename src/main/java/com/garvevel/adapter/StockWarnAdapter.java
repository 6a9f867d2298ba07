/*
 * Lists goods with their stock levels measured against upper and lower limits in a RecyclerView.
 * Each row shows an image, the name, the current stock, and a message comparing that stock to the
 * limits. Rows are supplied through setStockList, and taps reach an optional OnItemClickListener
 * with the bind-time position.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.StockWarmBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

public class StockWarnAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;

    /**
     * Stays null until setStockList runs, and until then the count is 0. setStockList does not
     * notify, so a notify call must follow it.
     */
    List<StockWarmBean.DataBean> stockList;

    public StockWarnAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(this.context);
    }

    public void setStockList(List<StockWarmBean.DataBean> stockList) {
        this.stockList = stockList;
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with no parent, so the root's layout_ attributes are not turned into
        // layout params at inflation, and RecyclerView supplies its own defaults.
        return new StockWarnViewHolder(View.inflate(context, R.layout.item_stock_warn,null));
    }

    class StockWarnViewHolder extends RecyclerView.ViewHolder{
        ImageView goodsImage;
        TextView goodsNameText;
        TextView stockCountText;
        TextView poorCountText;
        public StockWarnViewHolder(View view) {
            super(view);
            goodsImage= (ImageView) view.findViewById(R.id.iv_goods_pic);
            goodsNameText= (TextView) view.findViewById(R.id.tv_goods_name);
            stockCountText= (TextView) view.findViewById(R.id.tv_goods_stockCount);
            poorCountText= (TextView) view.findViewById(R.id.tv_count_poor);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StockWarnViewHolder stockViewHolder = (StockWarnViewHolder) holder;
        StockWarmBean.DataBean bean=stockList.get(position);
        stockViewHolder.goodsNameText.setText(bean.getGoods_name());
        GlideImageLoader2.getLoadImg(context,bean.getGoods_img(),stockViewHolder.goodsImage);
        stockViewHolder.stockCountText.setText(context.getResources().getString(R.string.dangqiankucun)+bean.getInventory_keep());
        // The upper check comes first. Stock above the upper limit shows the over-limit text with
        // the upper value. Otherwise, stock below the lower limit shows the under-limit text with
        // the lower value, and anything else shows both limits. With upper 50 and lower 10, stock
        // 60 takes the first branch and 5 the second. Stock of exactly 50 or 10 takes the third,
        // because both comparisons are strict.
        if (bean.getUpper_limit()<bean.getInventory_keep()){
            stockViewHolder.poorCountText.setText(context.getResources().getString(R.string.gaoyushangxianzhi)+bean.getUpper_limit());
        }else{
            if (bean.getInventory_keep() < bean.getLower_limit()) {
                stockViewHolder.poorCountText.setText(context.getResources().getString(R.string.diyuxiaxianzhi) + bean.getLower_limit());
            } else {
                stockViewHolder.poorCountText.setText(context.getResources().getString(R.string.kucunshangxian) + bean.getUpper_limit() + context.getResources().getString(R.string.kucunxiaxian) + bean.getLower_limit());
            }
        }

        stockViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is set.
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return stockList!=null&&stockList.size()>0?stockList.size():0;
    }
}
