/*
 * Shows a two-pane menu: a left list of goods classes and a right list of the goods in the
 * selected class, with a header naming that class and its goods count. setData fills classList,
 * copies the first class's goods into goodsList and refreshes both adapters. Tapping a class row
 * copies that class's goods into goodsList, updates the header and repaints both lists. Both inner
 * adapters read the outer classList, goodsList and selectedIndex directly, so those fields are the
 * state the two panes share. A tap on a goods row reports the selected class index and the row
 * position to the second listener.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsList;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondMenuListView extends LinearLayout {
    Context context;
    RecyclerView firstRecycler;
    RecyclerView secondRecycler;
    TextView countText;
    ClassAdapter firstAdapter;
    GoodsAdapter secondAdapter;
    /**
     * Holds the classes passed to setData. setData clears and refills it, so the caller's list
     * object itself is not kept.
     */
    List<GoodsList> classList = new ArrayList<>();
    /**
     * Goods of the selected class and the right pane's only data source. It is refilled from
     * classList by setData and by each class tap.
     */
    List<Goods> goodsList = new ArrayList<>();
    OnItemClickListener firstItemClickListener;
    OnSecondItemClickListener secondItemClickListener;
    /**
     * Position of the highlighted class in classList. setData sets it to 0 and the class click
     * handler sets it to the tapped row; it is passed as firstIndex to the second listener.
     */
    int selectedIndex = 0;

    public SecondMenuListView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SecondMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SecondMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setOnFirstItemClickListener(OnItemClickListener itemClickListener) {
        firstItemClickListener = itemClickListener;
    }

    public void setOnSecondItemClickListener(OnSecondItemClickListener itemClickListener) {
        secondItemClickListener = itemClickListener;
    }

    /**
     * Inflates the layout into this view and gives each RecyclerView its own vertical
     * LinearLayoutManager, because a layout manager can be attached to only one RecyclerView.
     */
    private void initViews() {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_goods_second_menu, this);
            firstRecycler = (RecyclerView) view.findViewById(R.id.recy_first);
            secondRecycler = (RecyclerView) view.findViewById(R.id.recy_second);
            countText = (TextView) view.findViewById(R.id.tv_goods_count);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            firstRecycler.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
            firstRecycler.setLayoutManager(layoutManager);
            firstAdapter = new ClassAdapter();
            firstRecycler.setAdapter(firstAdapter);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            secondRecycler.setLayoutManager(layoutManager2);
            secondAdapter = new GoodsAdapter();
            secondRecycler.setAdapter(secondAdapter);
        } catch (Exception e) {
            // A failure here is only logged and can leave the adapters null. A later setData then
            // throws at its notify calls, and its catch skips them through the null check.
            LogUtils.e("异常=" + e);
        }
    }

    /**
     * Copies the list, preselects the first class and shows its goods. An empty list empties the
     * goods and the count. A null list throws inside addAll and is only logged, which leaves
     * classList empty.
     */
    public void setData(List<GoodsList> list) {
        try {
            classList.clear();
            classList.addAll(list);
            goodsList.clear();
            countText.setText("");
            if (classList.size() > 0) {
                goodsList.addAll(classList.get(0).getGoods());
                // For a class named Drinks with 3 goods, the header reads Drinks(3).
                countText.setText(classList.get(0).getClassName() + "(" + classList.get(0).getGoods().size() + ")");
            }
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            // notifyDataSetChanged only requests a relayout, so rows rebound in that pass already
            // see index 0.
            selectedIndex = 0;
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            // On failure the selection still returns to 0, and both panes repaint from whatever
            // the lists hold at that point.
            selectedIndex = 0;
            if (firstAdapter != null && secondAdapter != null) {
                firstAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Left-pane adapter with one row per entry in classList.
     */
    public class ClassAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_list_first, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                ((ClassViewHolder) holder).classNameText.setText(classList.get(position).getClassName() + "");
                // Only the row at selectedIndex is white with black text, and every other row is
                // grey with light text. Both branches set colours because a recycled holder keeps
                // the previous row's colours.
                if (selectedIndex != position) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    ((ClassViewHolder) holder).classNameText.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    ((ClassViewHolder) holder).classNameText.setTextColor(Color.parseColor("#000000"));
                }
                ((ClassViewHolder) holder).classNameText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = position;
                        // Colours this row at once. The notifyDataSetChanged below then rebinds
                        // every row, which turns the previously selected row grey.
                        holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        ((ClassViewHolder) holder).classNameText.setTextColor(Color.parseColor("#000000"));
                        goodsList.clear();
                        // Replaces the right pane's data with the tapped class's goods. The header
                        // count uses goodsList.size(), which equals that class's goods count after
                        // the copy.
                        goodsList.addAll(classList.get(position).getGoods());
                        countText.setText(classList.get(position).getClassName() + "(" + goodsList.size() + ")");
                        secondAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                        if (firstItemClickListener != null) {
                            // Reports the tapped class position only after both panes have been
                            // refreshed.
                            firstItemClickListener.onItemClick(position);
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.e("异常=" + e);
            }
        }

        @Override
        public int getItemCount() {
            return classList.size();
        }

        public class ClassViewHolder extends RecyclerView.ViewHolder {
            TextView classNameText;

            public ClassViewHolder(View itemView) {
                super(itemView);
                this.classNameText = (TextView) itemView.findViewById(R.id.tv_goods_classify);
            }
        }
    }

    /**
     * Right-pane adapter with one row per entry in goodsList. Each row shows the name, the price
     * with a ￥ prefix and the first image.
     */
    public class GoodsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_right_goods_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                ((GoodsViewHolder) holder).nameText.setText(goodsList.get(position).getGoods_name() + "");
                ((GoodsViewHolder) holder).priceText.setText("￥" + NumberUtils.get2Str(goodsList.get(position).getGoods_price()));
                ((GoodsViewHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (secondItemClickListener != null) {
                            // selectedIndex is read at tap time, so it names the class whose goods
                            // are currently shown.
                            secondItemClickListener.setOnSecondClick(selectedIndex, position);
                        }
                    }
                });
                // goods_img holds comma-separated image paths, and only the first one is loaded. A
                // null goods_img throws and is logged, so the row keeps its name, price and click
                // handler.
                if (goodsList.get(position).getGoods_img().split(",").length > 0) {
                    GlideImageLoader2.getLoadImg(context, goodsList.get(position).getGoods_img().split(",")[0], ((GoodsViewHolder) holder).imageView);
                }
            } catch (Exception e) {
                LogUtils.e("异常=" + e);
            }
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        public class GoodsViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView priceText;
            ImageView imageView;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                this.nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                this.priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
                this.imageView = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            }
        }
    }

    /**
     * Callback for goods taps. firstIndex is the class position in the list given to setData, and
     * secondIndex is the goods position within that class's goods.
     */
    public interface OnSecondItemClickListener {
        void setOnSecondClick(int firstIndex, int secondIndex);
    }
}
