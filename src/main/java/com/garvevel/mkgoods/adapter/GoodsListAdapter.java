/*
 * Binds goods rows for a RecyclerView from a list set through setRightListData, drawing image,
 * name, sales, stock, price and state text, and showing the category title only on the first row.
 * Three listener hooks receive row clicks, top-button clicks and up/down-button clicks, each with
 * the row's layout position read at click time. Arrow toggling is driven by one adapter-wide
 * counter, so the toggle state is shared across rows rather than kept per row.
 */
package com.garvevel.mkgoods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsHolder> {

    Context context;
    private ItemClickListener itemClickListener;
    private SetUpDataListener setUpDataListener;
    private LowerframeListener lowerframeListener;
    private List<Goods> goodsList;
    /**
     * Category title drawn on the first row only.
     */
    private String title;

    public void setOnItemClickLitener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void OnSetUpDataListiner(SetUpDataListener setUpDataListener) {
        this.setUpDataListener = setUpDataListener;
    }

    public void OnLowerframeListiner(LowerframeListener lowerframeListener) {
        this.lowerframeListener = lowerframeListener;
    }

    public GoodsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_right_goods_list, parent, false));
    }

    /**
     * Shared by every row. It starts at -1, so the first arrow click makes it 0, an even value
     * that opens the clicked row.
     */
    private int arrowClickCount = -1;

    @Override
    public void onBindViewHolder(final GoodsHolder holder, final int position) {
        // The click listener is attached only when one was registered before this bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
        // Position 0 acts as the section header: its divider and title show, and later rows hide
        // them.
        if (position == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.classifyText.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.classifyText.setVisibility(View.GONE);
        }

        holder.classifyText.setText(title);
        GlideImageLoader2.getLoadRoundImg(context, goodsList.get(position).getGoods_img(), holder.goodsImage);
        holder.nameText.setText(goodsList.get(position).getGoods_name());
        holder.salesText.setText(context.getResources().getString(R.string.xiaoliang) + "：" + goodsList.get(position).getVolume());

        // The stock text is the same in both branches; only the sold-out badge differs. The badge
        // appears when stock is zero or below and the goods are both shelved and checked.
        if (goodsList.get(position).getRepertory() > 0) {
            holder.repertoryText.setText(context.getResources().getString(R.string.kucun) + "：" + goodsList.get(position).getRepertory());
            holder.sellOutText.setVisibility(View.GONE);
        } else {
            holder.repertoryText.setText(context.getResources().getString(R.string.kucun) + "：" + goodsList.get(position).getRepertory());

            if (goodsList.get(position).getGoods_state() == Goods.GOODS_STATE_SHELVE && goodsList.get(position).is_check()) {
                holder.sellOutText.setVisibility(View.VISIBLE);
            } else {
                holder.sellOutText.setVisibility(View.GONE);
            }
        }

        holder.priceText.setText("￥" + NumberUtils.get2Str(goodsList.get(position).getGoods_price() + ""));

        // The two prices are compared after NumberUtils.get2Str formatting, so the struck-through
        // original price shows only when the formatted strings differ.
        if (NumberUtils.get2Str(goodsList.get(position).getGoods_price() + "").equals(NumberUtils.get2Str(goodsList.get(position).getOrigin_price() + ""))) {
            holder.originalPriceText.setVisibility(View.GONE);
        } else {
            holder.originalPriceText.setVisibility(View.VISIBLE);
        }

        holder.originalPriceText.setText("￥" + NumberUtils.get2Str(goodsList.get(position).getOrigin_price() + ""));
        holder.originalPriceText.getPaint().setFlags(holder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // The arrow is hidden on every bind, while its click listener below is still attached.
        holder.arrowImage.setVisibility(View.GONE);
        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowClickCount++;

                // Parity of the shared counter picks the action, not this row's state. After a
                // first click opens row A (count 0), a click on row B makes the count 1 and runs
                // the close branch on B.
                if (arrowClickCount % 2 == 0) {
                    holder.arrowImage.setImageResource(R.mipmap.icon_up_arrow);
                    holder.upDownButton.setVisibility(View.VISIBLE);
                    holder.setTopButton.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowImage.setImageResource(R.mipmap.icon_down_arrow);
                    holder.upDownButton.setVisibility(View.GONE);
                    holder.setTopButton.setVisibility(View.GONE);
                }
            }
        });


        // Hides this row's buttons and reports the row's layout position. setUpDataListener is
        // called without a null check, so it must be registered before this click.
        holder.setTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.setTopButton.setVisibility(View.GONE);
                holder.upDownButton.setVisibility(View.GONE);
                int pos = holder.getLayoutPosition();
                setUpDataListener.onItemClick(holder.setTopButton, pos);

            }
        });

        // The button label follows the goods' top flag: R.string.quxiaozhiding when set,
        // R.string.zhiding otherwise.
        if(goodsList.get(position).isIs_top()){
            holder.setTopButton.setText(context.getResources().getString(R.string.quxiaozhiding));
        }else{
            holder.setTopButton.setText(context.getResources().getString(R.string.zhiding));
        }


        // The buttons hide and lowerframeListener is called on the click.
        holder.upDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.setTopButton.setVisibility(View.GONE);
                holder.upDownButton.setVisibility(View.GONE);
                // Reports the layout position current at click time; lowerframeListener must
                // already be registered, since it is called without a null check.
                int pos = holder.getLayoutPosition();
                lowerframeListener.onItemClick(holder.upDownButton, pos);
            }
        });


        // Three cases set the state text and button label. Unshelved and checked shows the state
        // text with R.string.shangjia. Shelved and checked hides it with R.string.xiajia.
        // Unchecked hides it with R.string.shangjia. A checked item in any other state keeps
        // whatever these views held from their previous bind.
        if (goodsList.get(position).getGoods_state() == Goods.GOODS_STATE_UN_SHELVE && goodsList.get(position).isIs_check()) {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.upDownButton.setText(context.getResources().getString(R.string.shangjia));
        } else if (goodsList.get(position).getGoods_state() == Goods.GOODS_STATE_SHELVE && goodsList.get(position).isIs_check()) {
            holder.stateText.setVisibility(View.GONE);
            holder.upDownButton.setText(context.getResources().getString(R.string.xiajia));
        } else if (!goodsList.get(position).isIs_check()) {
            holder.stateText.setVisibility(View.GONE);
            holder.upDownButton.setText(context.getResources().getString(R.string.shangjia));
        }

        // Unchecked goods show the examine text and turn the state text back on, overriding the
        // GONE set above; the illegal text is hidden in both cases.
        if (goodsList.get(position).isIs_check()) {
            holder.illegalText.setVisibility(View.GONE);
            holder.examineText.setVisibility(View.GONE);
        } else {
            holder.illegalText.setVisibility(View.GONE);
            holder.examineText.setVisibility(View.VISIBLE);
            holder.stateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind runs before data is set.
        return goodsList != null && goodsList.size() > 0 ? goodsList.size() : 0;
    }

    /**
     * Stores both values only; rows change once the adapter is notified and rebinds them.
     */
    public void setRightListData(List<Goods> list, String title) {
        this.goodsList = list;
        this.title = title;
    }

    public interface SetUpDataListener {
        void onItemClick(View view, int position);

    }

    public interface LowerframeListener {

        void onItemClick(View view, int position);

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

    }

}
