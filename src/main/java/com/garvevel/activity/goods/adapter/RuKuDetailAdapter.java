/*
 * Shows the lines of one stock-in order. Each row has an image, name, line total, unit price times
 * count, a batch text and expiry text taken from the expiry time, and an optional delete button.
 * It works like GoodsInfoAdapter on the same row layout, but it reads RuKuDetailorderBean detail
 * beans and computes the line total itself instead of reading a stored one. The data and the
 * showDelete flag are plain setters with no notify, so the caller refreshes the adapter after
 * changing them. Delete taps and row taps report the bind-time position to listeners that may be
 * null.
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

import com.garvevel.activity.goods.bean.RuKuDetailorderBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.TextViewFont;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is raw-typed, so onBindViewHolder casts each holder to RuKuDetailHolder, the only
 * type onCreateViewHolder creates.
 */
public class RuKuDetailAdapter extends RecyclerView.Adapter {
    OnGoodsRemoveListener goodsRemoveListener;
    Context context;
    LayoutInflater inflater;
    OnItemClickListener itemClickListener;
    /**
     * Starts as an empty list so getItemCount is zero before setGoodsList is called; a null passed
     * later also gives zero rows.
     */
    List<RuKuDetailorderBean.DataBean.DetailsBean> goodsList = new ArrayList();
    boolean showDelete;

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setGoodsList(List<RuKuDetailorderBean.DataBean.DetailsBean> list) {
        this.goodsList = list;
    }

    public void setiOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public RuKuDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RuKuDetailHolder(this.inflater.inflate(R.layout.item_ruku_goods, viewGroup, false));
    }

    public void setOnGoodsRemoveClick(OnGoodsRemoveListener onGoodsRemoveListener) {
        this.goodsRemoveListener = onGoodsRemoveListener;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        RuKuDetailHolder ruKuDetailHolder = (RuKuDetailHolder) viewHolder;
        GlideImageLoader2.getLoadRoundImg(this.context, this.goodsList.get(i).getGoods_img(), ruKuDetailHolder.picture);
        ruKuDetailHolder.nameText.setText(this.goodsList.get(i).getGoods_name());
        // The line total is unit price times count, e.g. unit price 2.5 and count 4 give 10. It is
        // formatted with NumberUtils.get2Str, like the unit price below.
        ruKuDetailHolder.priceText.setText(NumberUtils.get2Str(this.goodsList.get(i).getUnit_price() * this.goodsList.get(i).getGoods_count() + ""));
        // The unit price comes first here, e.g. 2.5 and 4 give the formatted 2.5 followed by " x
        // 4".
        ruKuDetailHolder.standText.setText("" + NumberUtils.get2Str(this.goodsList.get(i).getUnit_price() + "") + " x " + this.goodsList.get(i).getGoods_count());
        if (TextUtils.isEmpty(this.goodsList.get(i).getExpiry_time())) {
            ruKuDetailHolder.batchNumberText.setText(this.context.getResources().getString(R.string.pihao) + "：99991231");
            ruKuDetailHolder.dateText.setText(this.context.getResources().getString(R.string.youxiaoqi_changqiyouxiao));
        } else {
            // The first ten characters with dashes removed form the batch text, so a value of the
            // form YYYY-MM-DD followed by a time yields only its date digits; the value must be at
            // least ten characters long.
            ruKuDetailHolder.batchNumberText.setText(this.context.getResources().getString(R.string.pihao) + ":" + this.goodsList.get(i).getExpiry_time().substring(0, 10).replace("-", ""));
            // Unlike GoodsInfoAdapter, this matches "9999-12-31" anywhere in the value, so a date
            // with a time part still shows the long-term text.
            if (this.goodsList.get(i).getExpiry_time().toString().contains("9999-12-31")) {
                ruKuDetailHolder.dateText.setText(this.context.getResources().getString(R.string.youxiaoqi_changqiyouxiao));
            } else {
                ruKuDetailHolder.dateText.setText("有效期：" + DateUtils.getDateFormat(this.goodsList.get(i).getExpiry_time()));
            }
        }
        if (this.showDelete) {
            ruKuDetailHolder.deleteButton.setVisibility(View.VISIBLE);
            ruKuDetailHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (RuKuDetailAdapter.this.goodsRemoveListener != null) {
                        RuKuDetailAdapter.this.goodsRemoveListener.onRemoveClick(i);
                    }
                }
            });
        } else {
            ruKuDetailHolder.deleteButton.setVisibility(View.GONE);
        }
        // The row tap passes only the bind-time position, so the listener must read the line from
        // the same list that was given to setGoodsList.
        ruKuDetailHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (RuKuDetailAdapter.this.itemClickListener != null) {
                    RuKuDetailAdapter.this.itemClickListener.onItemClick(i);
                }
            }
        });
    }

    public int getItemCount() {
        if (this.goodsList == null || this.goodsList.size() <= 0) {
            return 0;
        }
        return this.goodsList.size();
    }

    /**
     * Caches the views of one row by id; it reads the same ids as GoodsInfoAdapter's holder, since
     * both inflate item_ruku_goods.
     */
    class RuKuDetailHolder extends RecyclerView.ViewHolder {
        TextView batchNumberText;
        TextView dateText;
        TextViewFont deleteButton;
        ImageView picture;
        TextView priceText;
        TextView nameText;
        TextView standText;

        public RuKuDetailHolder(View view) {
            super(view);
            this.batchNumberText = (TextView) view.findViewById(R.id.tv_goods_batchNumber);
            this.picture = (ImageView) view.findViewById(R.id.iv_ruku_goods_pic);
            this.nameText = (TextView) view.findViewById(R.id.tv_ruku_goods_name);
            this.standText = (TextView) view.findViewById(R.id.tv_goods_stand);
            this.dateText = (TextView) view.findViewById(R.id.tv_finity_date);
            this.deleteButton = (TextViewFont) view.findViewById(R.id.tv_delete);
            this.priceText = (TextView) view.findViewById(R.id.tv_goods_price);
        }
    }

    /**
     * Receives the position of the tapped delete button; removing the line and refreshing are left
     * to the implementer.
     */
    public interface OnGoodsRemoveListener {
        void onRemoveClick(int i);
    }
}
