/*
 * Binds discount goods to rows, each with a name, first image, struck-through original price,
 * current price, sales, stock and a selection box, and sends taps to one
 * OnSecondItemClickListener. The list, header name and locked id string arrive together through
 * setRightListData; until it is called the list is null and getItemCount reports zero. Selection
 * is not stored here: a box tap reports the wished state, and the listener is expected to update
 * isSelect and rebind the row. Ids in the comma-separated checkedGoodsIds get a fixed box that
 * ignores taps.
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

public class DiscountGoodsAdapter extends RecyclerView.Adapter<DiscountGoodsHolder> {
    OnSecondItemClickListener secondItemClickListener;
    private String classifyName;
    private List<ShowGoodsList.DataBean> goodsList;
    private String checkedGoodsIds;
    private final Context context;

    /**
     * RuKuAddSecondClick gets the state the box should switch to and the row position;
     * setOnSecondClick gets the tapped view, the row's bean, its position and its goods price as a
     * string.
     */
    public interface OnSecondItemClickListener {
        void RuKuAddSecondClick(boolean isSelect, int position);

        void setOnSecondClick(View view, ShowGoodsList.DataBean dataBean, int position, String price);
    }

    public void setOnSecondItemClickListener(OnSecondItemClickListener onSecondItemClickListener) {
        this.secondItemClickListener = onSecondItemClickListener;
    }

    public DiscountGoodsAdapter(Context context) {
        this.context = context;
    }

    public DiscountGoodsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DiscountGoodsHolder(LayoutInflater.from(this.context).inflate(R.layout.item_discount_goods_list, viewGroup, false));
    }

    public void onBindViewHolder(DiscountGoodsHolder discountGoodsHolder, final int i) {
        final ShowGoodsList.DataBean dataBean = this.goodsList.get(i);
        discountGoodsHolder.nameText.setText("" + dataBean.getGoods_name());
        // Only the first row shows the category header, so the header text, which is set on every
        // row, is visible once above the list.
        if (i == 0) {
            discountGoodsHolder.classifyLayout.setVisibility(View.VISIBLE);
        } else {
            discountGoodsHolder.classifyLayout.setVisibility(View.GONE);
        }
        discountGoodsHolder.classifyText.setText(this.classifyName);
        // Only the first entry of the comma-separated image field is loaded, e.g. "a.jpg,b.jpg"
        // loads "a.jpg".
        if (dataBean.getGoods_img().split(",").length > 0) {
            GlideImageLoader2.getLoadImg(this.context, dataBean.getGoods_img().split(",")[0], discountGoodsHolder.goodsImage);
        }
        if (i < this.goodsList.size()) {
            discountGoodsHolder.originalPriceText.setVisibility(View.VISIBLE);
            discountGoodsHolder.originalPriceText.setText("￥" + NumberUtils.get2Str(dataBean.getOrigin_price()));
            // setFlags replaces the paint's other flags, so the current ones are combined with it.
            discountGoodsHolder.originalPriceText.getPaint().setFlags(discountGoodsHolder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountGoodsHolder.priceText.setText("￥" + NumberUtils.get2Str(dataBean.getGoods_price()));
        } else {
            discountGoodsHolder.originalPriceText.setVisibility(View.GONE);
            discountGoodsHolder.priceText.setText("￥" + NumberUtils.get2Str(dataBean.getGoods_price()));
        }
        discountGoodsHolder.salesText.setText(this.context.getResources().getString(R.string.xiaoliang) + ":" + dataBean.getVolume());
        // The stock count is printed in both branches; they differ only in the sold-out label,
        // which shows when stock is zero or below, goods_state is 1 and the item is checked, and
        // is hidden otherwise.
        if (dataBean.getRepertory() > 0) {
            discountGoodsHolder.repertoryText.setText(this.context.getResources().getString(R.string.kucun) + ":" + dataBean.getRepertory());
            discountGoodsHolder.sellOutText.setVisibility(View.GONE);
        } else {
            discountGoodsHolder.repertoryText.setText(this.context.getResources().getString(R.string.kucun) + ":" + dataBean.getRepertory());
            if (dataBean.getGoods_state() == 1 && dataBean.isIs_check()) {
                discountGoodsHolder.sellOutText.setVisibility(View.VISIBLE);
            } else {
                discountGoodsHolder.sellOutText.setVisibility(View.GONE);
            }
        }
        if (dataBean.isSelect()) {
            discountGoodsHolder.checkBox.setImageResource(R.drawable.box_select_s);
        } else {
            discountGoodsHolder.checkBox.setImageResource(R.drawable.box_select_n);
        }
        // The box reports the opposite of the bean's current isSelect and leaves the bean
        // unchanged, so the icon only changes after the listener updates the data and the row is
        // rebound.
        discountGoodsHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dataBean.isSelect()) {
                    DiscountGoodsAdapter.this.secondItemClickListener.RuKuAddSecondClick(false, i);
                } else {
                    DiscountGoodsAdapter.this.secondItemClickListener.RuKuAddSecondClick(true, i);
                }
            }
        });
        discountGoodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (DiscountGoodsAdapter.this.secondItemClickListener != null) {
                    // The position i is the one captured at bind time, so it only matches the list
                    // while rows have not shifted since this row was bound.
                    DiscountGoodsAdapter.this.secondItemClickListener.setOnSecondClick(view, dataBean, i, "" + DiscountGoodsAdapter.this.goodsList.get(i).getGoods_price());
                }
            }
        });
        // Unchecked goods show the examine and state labels; the illegal marker is hidden in both
        // branches.
        if (dataBean.isIs_check()) {
            discountGoodsHolder.illegalView.setVisibility(View.GONE);
            discountGoodsHolder.examineText.setVisibility(View.GONE);
            discountGoodsHolder.stateText.setVisibility(View.GONE);
        } else {
            discountGoodsHolder.illegalView.setVisibility(View.GONE);
            discountGoodsHolder.examineText.setVisibility(View.VISIBLE);
            discountGoodsHolder.stateText.setVisibility(View.VISIBLE);
        }
        // goods whose id is in the given list get a default box that does nothing on click
        if (this.checkedGoodsIds != null) {
            // This runs after the normal box setup, so for a matching id it overrides both the
            // icon and the tap handler. Ids are compared as strings, e.g. "12,15" with goods_id 15
            // matches the second entry.
            for (String goodsId : this.checkedGoodsIds.split(",")) {
                if (goodsId.equals("" + this.goodsList.get(i).getGoods_id())) {
                    discountGoodsHolder.checkBox.setImageResource(R.drawable.icon_box_default);
                    discountGoodsHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                        }
                    });
                }
            }
        }
    }

    /**
     * This only stores the data, so the caller must notify the adapter. A null checkedGoodsIds turns off
     * the locked-box check.
     */
    public void setRightListData(List<ShowGoodsList.DataBean> list, String classifyName, String checkedGoodsIds) {
        this.goodsList = list;
        this.classifyName = classifyName;
        this.checkedGoodsIds = checkedGoodsIds;
    }

    public int getItemCount() {
        // Null and empty lists both give zero rows, so binding never runs before setRightListData
        // supplies a list.
        if (this.goodsList == null || this.goodsList.size() <= 0) {
            return 0;
        }
        return this.goodsList.size();
    }
}
