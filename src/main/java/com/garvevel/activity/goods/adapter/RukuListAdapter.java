/*
 * Shows a list of stock-in records as rows with a batch number, a summary of item count and total
 * price, a horizontal strip of goods images and a state marker. Each row builds a nested
 * RukuImgAdapter over the record's goodsImgs string, which StringListUtils turns into the list of
 * image paths for that strip. Row taps report the bind-time position to an optional listener.
 * setRukuList only swaps the list, so the caller must refresh the adapter after it.
 */
package com.garvevel.activity.goods.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.RuKuListBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.library.utils.StringListUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.TextViewFont;

import java.util.ArrayList;
import java.util.List;

public class RukuListAdapter extends RecyclerView.Adapter {
    OnRukuItemClickListener rukuItemClickListener;
    Context context;
    LayoutInflater inflater;
    /**
     * Starts empty so the adapter can be attached before data arrives; a null set later gives zero
     * rows.
     */
    List<RuKuListBean> rukuList = new ArrayList();

    /**
     * An inner, non-static class so it can use the outer adapter's context for inflating and image
     * loading; one instance backs one row's image strip.
     */
    class RukuImgAdapter extends RecyclerView.Adapter {
        List<String> imgList;

        class RukuImgHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public RukuImgHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.iv_img);
            }
        }

        RukuImgAdapter() {
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new RukuImgHolder(LayoutInflater.from(RukuListAdapter.this.context).inflate(R.layout.item_ruku_img, viewGroup, false));
        }

        /**
         * Replaces the list and refreshes at once, so the strip redraws without a separate notify
         * call.
         */
        public void setImgList(List<String> list) {
            this.imgList = list;
            notifyDataSetChanged();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            RukuImgHolder rukuImgHolder = (RukuImgHolder) viewHolder;
            GlideImageLoader2.getLoadRoundImg(RukuListAdapter.this.context, this.imgList.get(i), rukuImgHolder.imageView);
        }

        public int getItemCount() {
            // A null list, as before setImgList runs, or an empty one gives an empty strip.
            if (this.imgList == null || this.imgList.size() <= 0) {
                return 0;
            }
            return this.imgList.size();
        }
    }

    class RukuHolder extends RecyclerView.ViewHolder {
        TextView batchNameText;
        RecyclerView imageList;
        TextView remarkText;
        TextViewFont stateText;

        public RukuHolder(View view) {
            super(view);
            this.batchNameText = (TextView) view.findViewById(R.id.tv_batchName);
            this.remarkText = (TextView) view.findViewById(R.id.tv_remark);
            this.imageList = (RecyclerView) view.findViewById(R.id.recyclerView);
            this.stateText = (TextViewFont) view.findViewById(R.id.tv_ruku_state);
        }

        /**
         * A fresh image adapter and layout manager are set on every bind, so a recycled row never
         * keeps the previous record's images. The layout is horizontal and not reversed.
         */
        public void setRefreshImg(List<String> list, int i) {
            RukuImgAdapter rukuImgAdapter = new RukuImgAdapter();
            this.imageList.setLayoutManager(new LinearLayoutManager(RukuListAdapter.this.context, LinearLayoutManager.HORIZONTAL, false));
            this.imageList.setAdapter(rukuImgAdapter);
            rukuImgAdapter.setImgList(list);
            rukuImgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the bind-time position of the tapped record.
     */
    public interface OnRukuItemClickListener {
        void onItemClick(int i);
    }

    public void setOnRuKuItemClickListener(OnRukuItemClickListener onRukuItemClickListener) {
        this.rukuItemClickListener = onRukuItemClickListener;
    }

    public void setRukuList(List<RuKuListBean> list) {
        this.rukuList = list;
    }

    public RukuListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RukuHolder(this.inflater.inflate(R.layout.item_ruku, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        RukuHolder rukuHolder = (RukuHolder) viewHolder;
        rukuHolder.batchNameText.setText(this.rukuList.get(i).getBatch_number());
        // The summary joins the gong resource, the total count, the jian and zongji resources, a
        // colon and the formatted total. For example, count 3 and total 12.5 give the gong text,
        // "3", the jian and zongji text, then ":" and the formatted 12.5, with no spaces added.
        rukuHolder.remarkText.setText(this.context.getResources().getString(R.string.gong) + this.rukuList.get(i).getTotalInCount() + this.context.getResources().getString(R.string.jian) + this.context.getResources().getString(R.string.zongji) + ":" + NumberUtils.get2Str(this.rukuList.get(i).getTotalInPrice()));
        rukuHolder.setRefreshImg(StringListUtils.splistStringToList(this.rukuList.get(i).getGoodsImgs()), i);
        rukuHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (RukuListAdapter.this.rukuItemClickListener != null) {
                    RukuListAdapter.this.rukuItemClickListener.onItemClick(i);
                }
            }
        });
        // Only state 2 shows the state marker; every other value hides it, which also clears it on
        // recycled rows.
        if (this.rukuList.get(i).getState() == 2) {
            rukuHolder.stateText.setVisibility(View.VISIBLE);
        } else {
            rukuHolder.stateText.setVisibility(View.GONE);
        }
    }

    public int getItemCount() {
        if (this.rukuList == null || this.rukuList.size() <= 0) {
            return 0;
        }
        return this.rukuList.size();
    }
}
