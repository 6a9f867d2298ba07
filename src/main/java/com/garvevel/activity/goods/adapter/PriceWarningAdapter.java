/*
 * Shows price-warning items in RecyclerView rows, each with a round image, the name, the selling
 * and average purchase prices, the store name and the gap between the two prices. Data is set with
 * setList, and item taps go to an OnItemClickListener given through setOnItemClickLitener. Whether
 * a row gets click handlers at all depends on the listener present when that row is bound.
 */
package com.garvevel.activity.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.goods.bean.PriceWarningBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

/**
 * Description : 价格预警Adapter
 */
public class PriceWarningAdapter extends RecyclerView.Adapter<PriceWarningViewHolder> {

    private final Context context;
    private List<PriceWarningBean.PriceWarningItem> goodsList;

    /**
     * Must be called before rows are bound, because rows bound while the listener is null get no
     * click or long-click handlers.
     */
    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.itemClickListener = mOnItemClickLitener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public PriceWarningAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<PriceWarningBean.PriceWarningItem> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public PriceWarningViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = View.inflate(context, R.layout.item_pricewarning, null);


        return new PriceWarningViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PriceWarningViewHolder holder, final int position) {
        // The round image is loaded only when goods_img is not null.
        if (goodsList.get(position).getGoods_img() != null) {
            GlideImageLoader2.getLoadCircleImg(context, goodsList.get(position).getGoods_img(), holder.image);
        }
        //产品名称
        holder.nameView.setText(goodsList.get(position).getGoods_name());
        //销售价格
        holder.sellingPriceView.setText("销售价格：" + NumberUtils.formatNumber(goodsList.get(position).getSelling_price()));
        //进货均价
        holder.purchasePriceView.setText("进货均价：" + NumberUtils.formatNumber(goodsList.get(position).getSupply_price()));
        //门店名称
        holder.storeNameView.setText("门店：" + goodsList.get(position).getStore_name());
        // The gap is the purchase price minus the selling price. For example, supply 12.5 and
        // selling 10 give 2.5, which is shown as the amount by which the selling price is below
        // cost.
        double highPrice = goodsList.get(position).getSupply_price() - goodsList.get(position).getSelling_price();
        //销售价小于成本价格
        holder.priceView.setText("销售价小于成本价格+" + NumberUtils.formatNumber(highPrice) + "元");
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current layout position at tap time rather than the bound
                    // position, so the index stays correct after items move.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give no rows.
        if (goodsList != null && goodsList.size() > 0) {
            return goodsList.size();
        }
        return 0;
    }


}
