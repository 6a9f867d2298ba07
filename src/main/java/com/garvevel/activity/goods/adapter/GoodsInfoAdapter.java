/*
 * Shows a list of GoodsInfo items. Each row has an image, name, batch text derived from the expiry
 * time, expiry text, total price, count times unit price and an optional delete button. The list
 * starts as an empty ArrayList and is replaced through setGoodsList, which does not notify, so the
 * caller must refresh the adapter afterwards. Delete taps and row taps go to two separate
 * listeners by position, and showDelete decides on each bind whether the delete button appears.
 * Both listeners are checked for null when the tap happens, so either may be left unset.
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

import com.garvevel.activity.goods.bean.GoodsInfo;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.TextViewFont;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoAdapter extends RecyclerView.Adapter<GoodsInfoAdapter.GoodsInfoHolder> {
    OnGoodsRemoveListener goodsRemoveListener;
    Context context;
    LayoutInflater inflater;
    OnItemClickListener itemClickListener;
    /**
     * Starts empty rather than null so the adapter can be attached before any data arrives;
     * setGoodsList may still replace it with null, which getItemCount treats as zero rows.
     */
    List<GoodsInfo> goodsList = new ArrayList();
    boolean showDelete;

    /**
     * Receives the position of the row whose delete button was tapped; the adapter does not remove
     * the item itself.
     */
    public interface OnGoodsRemoveListener {
        void onRemoveClick(int i);
    }

    class GoodsInfoHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView batchNumberText;
        TextView nameText;
        TextView priceText;
        TextView dateText;
        TextViewFont deleteButton;
        TextView standText;

        public GoodsInfoHolder(View view) {
            super(view);
            this.picture = (ImageView) view.findViewById(R.id.iv_ruku_goods_pic);
            this.nameText = (TextView) view.findViewById(R.id.tv_ruku_goods_name);
            this.standText = (TextView) view.findViewById(R.id.tv_goods_stand);
            this.dateText = (TextView) view.findViewById(R.id.tv_finity_date);
            this.deleteButton = (TextViewFont) view.findViewById(R.id.tv_delete);
            this.priceText = (TextView) view.findViewById(R.id.tv_goods_price);
            this.batchNumberText = (TextView) view.findViewById(R.id.tv_goods_batchNumber);
        }
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setGoodsList(List<GoodsInfo> list) {
        this.goodsList = list;
    }

    public void setiOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public GoodsInfoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public GoodsInfoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GoodsInfoHolder(this.inflater.inflate(R.layout.item_ruku_goods, viewGroup, false));
    }

    public void onBindViewHolder(GoodsInfoHolder goodsInfoHolder, final int i) {
        GlideImageLoader2.getLoadRoundImg(this.context, this.goodsList.get(i).getGoogsImg(), goodsInfoHolder.picture);
        goodsInfoHolder.nameText.setText(this.goodsList.get(i).getGoodsName());
        // An empty or null expiry time gets a fixed batch text and the long-term validity text
        // instead of a date.
        if (TextUtils.isEmpty(this.goodsList.get(i).getExpiry_time())) {
            goodsInfoHolder.batchNumberText.setText(this.context.getResources().getString(R.string.pihao) + "：99991231");
            goodsInfoHolder.dateText.setText(this.context.getResources().getString(R.string.youxiaoqi_changqiyouxiao));
        } else {
            // Only values of at least ten chars set the batch field, e.g. "YYYY-MM-DD hh:mm:ss"
            // gives "YYYYMMDD". A bare ten-char date gives the same "YYYYMMDD".
            if (this.goodsList.get(i).getExpiry_time().length() >= 10) {
                goodsInfoHolder.batchNumberText.setText(this.context.getResources().getString(R.string.pihao) + ":" + this.goodsList.get(i).getExpiry_time().substring(0, 10).replace("-", ""));
            }
            // Only the exact value "9999-12-31" counts as long-term; a value such as "9999-12-31
            // 00:00:00" goes to DateUtils.getDateFormat instead.
            if (this.goodsList.get(i).getExpiry_time().equals("9999-12-31")) {
                goodsInfoHolder.dateText.setText(this.context.getResources().getString(R.string.youxiaoqi_changqiyouxiao));
            } else {
                goodsInfoHolder.dateText.setText(this.context.getResources().getString(R.string.youxiaoqi) + ":" + DateUtils.getDateFormat(this.goodsList.get(i).getExpiry_time()));
            }
        }
        // The total is shown as stored (two decimals), not recomputed from count and in_price.
        goodsInfoHolder.priceText.setText(NumberUtils.get2Str(this.goodsList.get(i).getTotal_price()));
        // Shows count then unit price, e.g. 3 and 2.5 give "3 x " followed by the formatted 2.5.
        goodsInfoHolder.standText.setText(this.goodsList.get(i).getGoods_count() + " x " + NumberUtils.get2Str(this.goodsList.get(i).getIn_price()));
        // The delete listener is attached on each bind while showDelete is on, so turning the flag
        // on needs a rebind before the buttons appear.
        if (this.showDelete) {
            goodsInfoHolder.deleteButton.setVisibility(View.VISIBLE);
            goodsInfoHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (GoodsInfoAdapter.this.goodsRemoveListener != null) {
                        // i is the position captured when the row was bound; after a removal the
                        // remaining rows must be rebound so their buttons report current
                        // positions.
                        GoodsInfoAdapter.this.goodsRemoveListener.onRemoveClick(i);
                    }
                }
            });
        } else {
            goodsInfoHolder.deleteButton.setVisibility(View.GONE);
        }
        goodsInfoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (GoodsInfoAdapter.this.itemClickListener != null) {
                    GoodsInfoAdapter.this.itemClickListener.onItemClick(i);
                }
            }
        });
    }

    public void setOnGoodsRemoveClick(OnGoodsRemoveListener onGoodsRemoveListener) {
        this.goodsRemoveListener = onGoodsRemoveListener;
    }

    public int getItemCount() {
        if (this.goodsList == null || this.goodsList.size() <= 0) {
            return 0;
        }
        return this.goodsList.size();
    }
}
