/*
 * Binds goods rows from a list set through setRightListData, drawing image, name, sales, stock,
 * prices and review state, with the category title on the first row only. Each row has an arrow
 * that opens or closes its pair of action buttons. Unlike GoodsListAdapter, the open state is read
 * from the row's own button visibility, and every bind resets it to closed. The top and up/down
 * buttons close the row and pass the current layout position to the registered listeners.
 */
package com.garvevel.mkgoods.adapter;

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

public class ShowGoodsListAdapter extends RecyclerView.Adapter<GoodsViewHolder> {

    Context context;
    private ItemClickListener itemClickListener;
    private SetUpDataListener setUpDataListener;
    private LowerframeListener lowerframeListener;
    private List<ShowGoodsList.DataBean> goodsList;
    /**
     * Category title drawn only on the first row.
     */
    private String title;
    /**
     * A single counter for all rows, advanced by each arrow and button click.
     */
    private int clickCount = -1;

    public void setOnItemClickLitener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void OnSetUpDataListiner(SetUpDataListener setUpDataListener) {
        this.setUpDataListener = setUpDataListener;
    }

    public void OnLowerframeListiner(LowerframeListener lowerframeListener) {
        this.lowerframeListener = lowerframeListener;
    }

    public ShowGoodsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_right_goods_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final GoodsViewHolder holder, final int position) {
        // Row clicks are wired only if a listener was registered before this bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
        // Position 0 carries the divider and title as the list header; other rows hide both.
        if (position == 0) {
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.classifyText.setVisibility(View.VISIBLE);
        } else {
            holder.verticalLine.setVisibility(View.GONE);
            holder.classifyText.setVisibility(View.GONE);
        }

        holder.classifyText.setText(title);
        GlideImageLoader2.getLoadRoundImg(context, goodsList.get(position).getGoods_img(), holder.goodsImage);
        holder.nameText.setText(goodsList.get(position).getGoods_name());
        holder.salesText.setText(context.getResources().getString(R.string.xiaoliang) + "：" + goodsList.get(position).getVolume());

        // The stock text is identical in both branches; only the sold-out badge depends on it. The
        // badge shows when stock is zero or less, goods_state is 1 and isIs_check is true.
        if (goodsList.get(position).getRepertory() > 0) {
            holder.repertoryText.setText(context.getResources().getString(R.string.kucun) + "：" + goodsList.get(position).getRepertory());
            holder.sellOutText.setVisibility(View.GONE);
        } else {
            holder.repertoryText.setText(context.getResources().getString(R.string.kucun) + "：" + goodsList.get(position).getRepertory());

            if (goodsList.get(position).getGoods_state() == 1 && goodsList.get(position).isIs_check()) {
                holder.sellOutText.setVisibility(View.VISIBLE);
            } else {
                holder.sellOutText.setVisibility(View.GONE);
            }
        }

        holder.priceText.setText("￥" + NumberUtils.get2Str(goodsList.get(position).getGoods_price() + ""));

        // Compared after NumberUtils.get2Str formatting, so the struck-through original price
        // appears only when the two formatted strings differ.
        if (NumberUtils.get2Str(goodsList.get(position).getGoods_price() + "").equals(NumberUtils.get2Str(goodsList.get(position).getOrigin_price() + ""))) {
            holder.originalPriceText.setVisibility(View.GONE);
        } else {
            holder.originalPriceText.setVisibility(View.VISIBLE);
        }

        holder.originalPriceText.setText("￥" + NumberUtils.get2Str(goodsList.get(position).getOrigin_price() + ""));
        holder.originalPriceText.getPaint().setFlags(holder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Resets the row to closed on every bind, so a recycled row does not carry open buttons or
        // an up arrow from the item it showed before.
        holder.arrowImage.setImageResource(R.mipmap.icon_down_arrow);
        holder.upDownButton.setVisibility(View.GONE);
        holder.setTopButton.setVisibility(View.GONE);
        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow click advances the shared counter and toggles this row: hidden buttons
                // show with the up arrow, shown buttons hide.
                clickCount++;

                // The open state comes from this row's own up/down button, so clicks on other rows
                // do not affect this toggle.
                if (holder.upDownButton.getVisibility() != View.VISIBLE) {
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


        holder.setTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing through this button also advances the counter. The next arrow click on
                // this row opens again.
                clickCount++;
                holder.arrowImage.setImageResource(R.mipmap.icon_down_arrow);
                holder.setTopButton.setVisibility(View.GONE);
                holder.upDownButton.setVisibility(View.GONE);

                int pos = holder.getLayoutPosition();
                // setUpDataListener is called without a null check, so it must be registered
                // before this button can be clicked.
                setUpDataListener.onItemClick(holder.setTopButton, pos);

            }
        });

        // The label follows the top flag: R.string.quxiaozhiding when set, R.string.zhiding
        // otherwise.
        if(goodsList.get(position).isIs_top()){
            holder.setTopButton.setText(context.getResources().getString(R.string.quxiaozhiding));
        }else{
            holder.setTopButton.setText(context.getResources().getString(R.string.zhiding));
        }


        holder.upDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Advances the counter like the top button, and the next arrow click on this row
                // opens.
                clickCount++;
                holder.arrowImage.setImageResource(R.mipmap.icon_down_arrow);
                holder.setTopButton.setVisibility(View.GONE);
                holder.upDownButton.setVisibility(View.GONE);

                int pos = holder.getLayoutPosition();
                // lowerframeListener also must be registered first. It gets the layout position
                // read at click time, which follows the row if it moved since binding.
                lowerframeListener.onItemClick(holder.upDownButton, pos);
            }
        });


        // goods_state 0 with isIs_check true shows the state text and R.string.shangjia.
        // goods_state 1 with isIs_check true hides it and shows R.string.xiajia. isIs_check false
        // hides it with R.string.shangjia. A checked item with any other state leaves both views
        // as a previous bind set them.
        if (goodsList.get(position).getGoods_state() == 0 && goodsList.get(position).isIs_check()) {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.upDownButton.setText(context.getResources().getString(R.string.shangjia));
        } else if (goodsList.get(position).getGoods_state() == 1 && goodsList.get(position).isIs_check()) {
            holder.stateText.setVisibility(View.GONE);
            holder.upDownButton.setText(context.getResources().getString(R.string.xiajia));
        } else if (!goodsList.get(position).isIs_check()) {
            holder.stateText.setVisibility(View.GONE);
            holder.upDownButton.setText(context.getResources().getString(R.string.shangjia));
        }

        // Unchecked rows show the examine text and switch the state text back on, overriding the
        // GONE set just above; the illegal text stays hidden either way.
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
        // A null or empty list yields 0, so no bind runs before data is set.
        return goodsList != null && goodsList.size() > 0 ? goodsList.size() : 0;
    }

    /**
     * Stores only; the adapter must be notified for rows to rebind with the new list and title.
     */
    public void setRightListData(List<ShowGoodsList.DataBean> list, String title) {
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
