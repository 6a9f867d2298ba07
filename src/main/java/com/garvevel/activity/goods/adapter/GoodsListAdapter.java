/*
 * Binds a list of goods into RecyclerView rows built from item_discount_goods_list, showing the
 * name, the first image, a struck-through original price beside the current price, sales, stock, a
 * sold-out tag, the review state and a selection box. The caller supplies data through setData and
 * a DiscountGoodsClickListener through setOnSecondItemClickListener. Taps on the box or on the row
 * are forwarded to that listener together with the row position. Selection state lives in each
 * bean's isSelect flag, which this adapter only reads, so the box image changes only after the
 * beans are updated and the list is rebound.
 */
package com.garvevel.activity.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListViewHolder> {
    private final Context context;
    /**
     * Receives box taps and row taps. It must be set before a selection box can be tapped; row
     * taps are skipped while it is null.
     */
    DiscountGoodsClickListener secondClickListener;
    private List<ShowGoodsList.DataBean> goods;

    public GoodsListAdapter(Context context) {
        this.context = context;

    }

    public void setOnSecondItemClickListener(DiscountGoodsClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }


    /**
     * Keeps the caller's list reference without notifying RecyclerView, so a notify call is needed
     * afterwards for the rows to update.
     */
    public void setData(List<ShowGoodsList.DataBean> goods) {
        this.goods = goods;

    }


    @Override
    public GoodsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discount_goods_list, parent, false));

    }

    @Override
    public void onBindViewHolder(final GoodsListViewHolder holder, final int position) {
        final ShowGoodsList.DataBean goodsBean = goods.get(position);
        holder.nameView.setText(goodsBean.getGoods_name() + "");
        holder.classifyLayout.setVisibility(View.GONE);
        // goods_img holds comma-separated image paths, and only the first of them is loaded into
        // the thumbnail.
        if (goodsBean.getGoods_img().split(",").length > 0) {
            GlideImageLoader2.getLoadImg(context, goodsBean.getGoods_img().split(",")[0], holder.imageView);
        }
        // 折扣价
        if (position < goods.size()) {
            holder.originalPriceView.setVisibility(View.VISIBLE);
            holder.originalPriceView.setText("￥" + NumberUtils.get2Str(goodsBean.getOrigin_price()));
            // The strike-through flag is ORed into the existing paint flags, so any other flags
            // already on the original-price text are kept.
            holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceView.setText("￥" + NumberUtils.get2Str(goodsBean.getGoods_price()));
        } else {
            holder.originalPriceView.setVisibility(View.GONE);
            holder.priceView.setText("￥" + NumberUtils.get2Str(goodsBean.getGoods_price()));
        }
        holder.salesView.setText(context.getResources().getString(R.string.xiaoliang) + ":" + goodsBean.getVolume());
        // The stock count is shown in every case. The sold-out tag appears only when stock is zero
        // or less, goods_state is 1 and the item is checked. For example, repertory 0 with state 1
        // and checked true shows the tag, while repertory 3 hides it whatever the state.
        if (goodsBean.getRepertory() > 0) {
            holder.repertoryView.setText(context.getResources().getString(R.string.kucun) + ":" + goodsBean.getRepertory());
            holder.sellOutView.setVisibility(View.GONE);
        } else {
            //库存
            holder.repertoryView.setText(context.getResources().getString(R.string.kucun) + ":" + goodsBean.getRepertory());
            if (goodsBean.getGoods_state() == 1 && goodsBean.isIs_check()) {
                holder.sellOutView.setVisibility(View.VISIBLE);
            } else {
                holder.sellOutView.setVisibility(View.GONE);
            }
        }
        if (goodsBean.isSelect()) {
            holder.checkBox.setImageResource(R.drawable.box_select_s);
        } else {
            holder.checkBox.setImageResource(R.drawable.box_select_n);
        }
        // 商品选择框
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the opposite of the current isSelect as the requested state: an
                // unselected item reports true and a selected one reports false.
                if (!goodsBean.isSelect()) {
                    secondClickListener.RuKuAddSecondClick(true, position);
                } else {
                    secondClickListener.RuKuAddSecondClick(false, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondClickListener != null) {
                    // The price is passed as goods_price turned into a string by concatenation.
                    secondClickListener.setOnSecondClick(view, goodsBean, position, goods.get(position).getGoods_price() + "");
                }
            }
        });

        // illegalView is hidden in both branches; only the examine and state labels depend on
        // isIs_check.
        if (goodsBean.isIs_check()) {
            holder.illegalView.setVisibility(View.GONE);
            holder.examineView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
        } else {
            holder.illegalView.setVisibility(View.GONE);
            holder.examineView.setVisibility(View.VISIBLE);
            holder.stateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (goods != null && goods.size() > 0) {
            return goods.size();
        }
        return 0;
    }

    public interface DiscountGoodsClickListener {
        void RuKuAddSecondClick(boolean b, int position);

        void setOnSecondClick(View view, ShowGoodsList.DataBean goodsBeans, int position, String price);

    }
}
