/*
 * Shows the goods of one category for picking, using the same row layout as GoodsListAdapter, with
 * a category header on the first row. setRightListData supplies the goods, the category name and a
 * comma-separated string of goods ids that were picked before. Rows for those ids get a fixed
 * default box whose taps do nothing. Other box taps and row taps go to the
 * SelectableGoodsClickListener. The adapter only reads each bean's isSelect, so box images change
 * only after the beans are updated and the list is rebound.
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

/**
 * Description : 可以选择的商品列表
 */

public class SelectableGoodsAdapter extends RecyclerView.Adapter<SelectableGoodsViewHolder> {
    private final Context context;
    /**
     * Must be set before a selection box can be tapped; row taps are skipped while it is null.
     */
    SelectableGoodsClickListener secondClickListener;
    private List<ShowGoodsList.DataBean> goods;
    private String classifyName;
    /**
     * Comma-separated goods ids that mark goods picked before, or null for none. Each entry is
     * compared as a string with goods_id, so it must be written exactly as goods_id prints.
     */
    private String selectedIds;

    public void setOnSecondItemClickListener(SelectableGoodsClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    public SelectableGoodsAdapter(Context context) {
        this.context = context;

    }

    @Override
    public SelectableGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return new SelectableGoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discount_goods_list, parent, false));

    }

    @Override
    public void onBindViewHolder(final SelectableGoodsViewHolder holder, final int position) {
        final ShowGoodsList.DataBean goodsBean = goods.get(position);

        holder.nameView.setText(goodsBean.getGoods_name() + "");
        // Only the first row shows the header, so the whole list reads as one category titled
        // classifyName.
        if (position == 0) {
            holder.classifyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.classifyLayout.setVisibility(View.GONE);
        }
        // 分类名称
        holder.classifyView.setText(classifyName);

        // Only the first of the comma-separated image paths in goods_img is loaded.
        if (goodsBean.getGoods_img().split(",").length > 0) {
            GlideImageLoader2.getLoadImg(context, goodsBean.getGoods_img().split(",")[0], holder.imageView);
        }

        if (position < goods.size()) {
            holder.originalPriceView.setVisibility(View.VISIBLE);
            holder.originalPriceView.setText("￥" + NumberUtils.get2Str(goodsBean.getOrigin_price()));
            // The strike-through flag is ORed into the existing paint flags, so the other flags
            // are kept.
            holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceView.setText("￥" + NumberUtils.get2Str(goodsBean.getGoods_price()));
        } else {
            holder.originalPriceView.setVisibility(View.GONE);
            holder.priceView.setText("￥" + NumberUtils.get2Str(goodsBean.getGoods_price()));
        }
        holder.salesView.setText(context.getResources().getString(R.string.xiaoliang) + ":" + goodsBean.getVolume());

        // The stock count shows in every case. The sold-out tag appears only when stock is zero or
        // less, goods_state is 1 and the item is checked.
        if (goodsBean.getRepertory() > 0) {
            holder.repertoryView.setText(context.getResources().getString(R.string.kucun) + ":" + goodsBean.getRepertory());
            holder.sellOutView.setVisibility(View.GONE);
        } else {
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
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the opposite of the current isSelect state; the bean is left unchanged
                // here.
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
                    // The price is passed as goods_price turned into a string.
                    secondClickListener.setOnSecondClick(view, goodsBean, position, goods.get(position).getGoods_price() + "");
                }
            }
        });
        // As in GoodsListAdapter, a checked item also hides the state label.
        if (goodsBean.isIs_check()) {
            holder.illegalView.setVisibility(View.GONE);
            holder.examineView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
        } else {
            holder.illegalView.setVisibility(View.GONE);
            holder.examineView.setVisibility(View.VISIBLE);
            holder.stateView.setVisibility(View.VISIBLE);
        }
        // 已选中的商品显示默认框且不可再点选
        if (selectedIds != null) {
            String[] split = selectedIds.split(",");
            for (int i = 0; i < split.length; i++) {
                if (split[i].equals(goods.get(position).getGoods_id() + "")) {
                    holder.checkBox.setImageResource(R.drawable.icon_box_default);
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }
        }

    }

    /**
     * 设置商品列表数据
     */
    public void setRightListData(List<ShowGoodsList.DataBean> goods, String classifyName, String selectedIds) {
        // Stores the references only, so a notify call is needed afterwards for rows to update.
        // classifyName and selectedIds then apply to every row bound after this call.
        this.goods = goods;
        this.classifyName = classifyName;
        this.selectedIds = selectedIds;

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give no rows.
        if (goods != null && goods.size() > 0) {
            return goods.size();
        }
        return 0;
    }

    public interface SelectableGoodsClickListener {
        void RuKuAddSecondClick(boolean b, int position);

        void setOnSecondClick(View view, ShowGoodsList.DataBean goodsBeans, int position, String price);

    }
}
