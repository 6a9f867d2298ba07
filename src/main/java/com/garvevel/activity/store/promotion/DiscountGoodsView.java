/*
 * Shows a two-pane goods picker: a left list of goods classes that ends in an extra row opening
 * the class manager, and a right list holding the goods of every class flattened in class order.
 * setData fills both lists and records where each class starts in the flattened list. Tapping a
 * class jumps the right list to that start; scrolling the right list moves the left highlight and
 * the header text to the class of the first visible goods. The two adapters and the scroll
 * listener share classList, goodsList, sectionStarts, selectedClassIndex and selectedClassId, so
 * these must change together. Row taps and check-box toggles are passed on through
 * OnSecondClickListener.
 */
package com.garvevel.activity.store.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsList;
import com.garvevel.activity.goods.goodsclassify.GoodsClassifyManagerActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.TextViewFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the (Context, AttributeSet) constructor stores context and calls initView, so the child
 * lists exist only when the view is built through that one, as happens during XML inflation.
 */
public class DiscountGoodsView extends LinearLayout {

    RecyclerView classifyRecyclerView;//商品分类
    /**
     * Right-hand list with one row per Goods in goodsList, so its adapter positions index
     * goodsList directly.
     */
    RecyclerView goodsRecyclerView;
    /**
     * Classes in display order; position i in the left list, in sectionStarts and in this list all
     * refer to the same class.
     */
    List<GoodsList> classList = new ArrayList<>();
    /**
     * Goods of all classes concatenated in classList order and rebuilt by setData; addAll stores
     * the same Goods references, so flags set through this list (select, first, class id) are seen
     * through classList too.
     */
    List<Goods> goodsList = new ArrayList<>();
    /**
     * Latest state reported by onScrollStateChanged; onScrolled does its syncing only while this
     * is not SCROLL_STATE_IDLE.
     */
    int scrollState;
    ClassifyAdapter classifyAdapter;
    GoodsAdapter goodsAdapter;
    /**
     * Header text, formatted as the class name followed by that class's goods count in
     * parentheses.
     */
    TextView goodsCountText;
    /**
     * Floating header bar; the scroll listener changes its translationY so the next section header
     * can push it up.
     */
    LinearLayout topView;

    /**
     * For each class, the goodsList index of its first goods, or -1 when the class has no goods;
     * it has the same length and order as classList.
     */
    List<Integer> sectionStarts = new ArrayList<>();
    Context context;
    LinearLayoutManager goodsLayoutManager;
    /**
     * setData keeps this unless it is out of range for the new classes, so after a reload the
     * header text and highlight use the previously selected index when it still exists.
     */
    int selectedClassIndex = 0;
    /**
     * Class id of the class shown as selected, or -1 before any data; it lets the scroll listener
     * skip work while the first visible goods stays in this class.
     */
    int selectedClassId = -1;

    public DiscountGoodsView(Context context) {
        super(context);
    }

    public DiscountGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DiscountGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Receives goods row taps and check-box toggles from GoodsAdapter.
     */
    OnSecondClickListener onSecondClickListener;

    public void setOnSecondItemClickListener(OnSecondClickListener onSecondClickListener) {
        this.onSecondClickListener = onSecondClickListener;
    }

    /**
     * Inflates the layout into this view and wires both lists; any exception is logged and
     * swallowed, which leaves the later fields null.
     */
    private void initView() {
        try {
            View childView = LayoutInflater.from(context).inflate(R.layout.layout_goods_second_menu, this);
            classifyRecyclerView = (RecyclerView) childView.findViewById(R.id.recy_first);
            goodsRecyclerView = (RecyclerView) childView.findViewById(R.id.recy_second);
            goodsCountText = (TextView) childView.findViewById(R.id.tv_goods_count);
            topView = (LinearLayout) childView.findViewById(R.id.lin_top_view);
            LinearLayoutManager leftlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            classifyRecyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
            classifyRecyclerView.setLayoutManager(leftlayoutManager);
            classifyAdapter = new ClassifyAdapter();
            classifyRecyclerView.setAdapter(classifyAdapter);

            // Kept in a field because the scroll listener reads the first visible position from it
            // and class taps scroll through it.
            goodsLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            goodsRecyclerView.setLayoutManager(goodsLayoutManager);
            goodsAdapter = new GoodsAdapter();
            goodsRecyclerView.setAdapter(goodsAdapter);

            goodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    scrollState = newState;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Works only during a drag or fling; when the list is idle, the header offset
                    // and the left selection stay where they are.
                    if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        //悬浮的分类标题随下一个分类标题上移
                        View view = recyclerView.findChildViewUnder(topView.getMeasuredWidth() / 2, topView.getMeasuredHeight());
                        // Looks at the goods row under the bottom edge of the floating header.
                        // GoodsAdapter tags rows 2 for the first row of a later class and 3 for
                        // any other row. It tags the very first row 1, which neither branch
                        // handles, so its translation is left as is.
                        if (view != null && view.getTag() != null) {
                            int tag = (int) view.getTag();
                            // Example: with a 40 px header and a class's first row at top 25 px,
                            // toY is 25 - 40 = -15 and the header slides up 15 px. Once that row's
                            // top reaches 0 or less, the header snaps back to 0.
                            int toY = view.getTop() - topView.getMeasuredHeight();
                            if (tag == 2) {
                                if (view.getTop() > 0) {
                                    topView.setTranslationY(toY);
                                } else {
                                    topView.setTranslationY(0);
                                }
                            } else if (tag == 3) {
                                topView.setTranslationY(0);
                            }
                        }

                        //左侧分类跟随右侧商品列表
                        if (selectedClassId != -1 && selectedClassId == goodsList.get(goodsLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id()) {
                            // Nothing to do while the first visible goods still belongs to the
                            // selected class, which is the usual case during a scroll.
                            return;
                        }
                        // Finds the class whose parsed id equals the first visible goods' class
                        // id, then scrolls the left list to it, redraws the old and new
                        // highlighted rows and updates the header text.
                        for (int i = 0; i < classList.size(); i++) {
                            if (Integer.valueOf(classList.get(i).getClassId()) == goodsList.get(goodsLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id()) {
                                selectedClassId = goodsList.get(goodsLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id();
                                classifyRecyclerView.smoothScrollToPosition(i);
                                classifyAdapter.notifyItemChanged(i);
                                // Redraws the previous highlight before selectedClassIndex moves
                                // to i, because ClassifyAdapter colors each row by comparing its
                                // position with selectedClassIndex at bind time.
                                classifyAdapter.notifyItemChanged(selectedClassIndex);
                                selectedClassIndex = i;
                                goodsCountText.setText(classList.get(i).getClassName() + "(" + classList.get(i).getGoods().size() + ")");
                            }
                        }


                    }
                }
            });


        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }

    }

    /**
     * Replaces all content with dataList and refreshes both adapters. An empty list clears the
     * lists but leaves the header text and selectedClassId as they were. A null list ends in the
     * catch after the three lists have been cleared.
     */
    public void setData(List<GoodsList> dataList) {
        try {
            classList.clear();
            sectionStarts.clear();
            goodsList.clear();
            classList.addAll(dataList);
            if (classList.size() > 0) {
                if (selectedClassIndex >= classList.size()) {
                    selectedClassIndex = 0;
                }
                goodsCountText.setText(classList.get(selectedClassIndex).getClassName() + "(" + classList.get(selectedClassIndex).getGoods().size() + ")");
                // Class ids are Strings on GoodsList but ints on Goods, so they are parsed to
                // compare with getGoods_class_id.
                selectedClassId = Integer.valueOf(classList.get(selectedClassIndex).getClassId());
            }
            for (int i = 0; i < classList.size(); i++) {
                goodsList.addAll(classList.get(i).getGoods());
                //第一个分类下的商品统一使用该分类id
                if (i == 0 && goodsList.size() > 0) {
                    for (int j = 0; j < goodsList.size(); j++) {
                        if (!classList.get(i).getClassId().equals("" + goodsList.get(j).getGoods_class_id())) {
                            goodsList.get(j).setGoods_class_id(Integer.parseInt(classList.get(i).getClassId()));
                        }
                    }

                }
                //记录每个分类在商品列表中的起始位置，空分类为-1
                if (classList.get(i).getGoods().size() > 0) {
                    // Marks the section's first goods so GoodsAdapter shows the class header on
                    // that row.
                    classList.get(i).getGoods().get(0).setFirst(true);
                    // The start is the size after adding minus this class's count. Example: goods
                    // counts 3, 0, 2 give goodsList sizes 3, 3, 5 and sectionStarts 0, -1, 3.
                    sectionStarts.add(goodsList.size() - classList.get(i).getGoods().size());
                } else {
                    sectionStarts.add(-1);
                }

            }
            classifyAdapter.notifyDataSetChanged();
            goodsAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    /**
     * Rebinds every goods row from the current goodsList without rebuilding sections, picking up
     * changes made to the Goods objects from outside.
     */
    public void notifyListData() {
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Left list with one row per class plus a final row, so the item count is classList.size() + 1
     * and the last position has view type 2.
     */
    public class ClassifyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new AddClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_left_classify, parent, false));
            }
            return new ClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_list_left, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                if (getItemViewType(position) == 2) {
                    AddClassifyViewHolder viewHolder = (AddClassifyViewHolder) holder;
                    // The trailing row starts GoodsClassifyManagerActivity instead of selecting a
                    // class.
                    viewHolder.addClassifyText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, GoodsClassifyManagerActivity.class));
                        }
                    });
                } else {
                    final GoodsList data = classList.get(position);
                    ClassifyViewHolder viewHolder = (ClassifyViewHolder) holder;
                    viewHolder.classifyNameText.setText("" + data.getClassName());
                    // Highlight is decided at bind time from selectedClassIndex, which is why each
                    // change to it is paired with notifyItemChanged on the old and new rows.
                    if (selectedClassIndex != position) {
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f9f9f9));
                        viewHolder.classifyNameText.setTextColor(context.getResources().getColor(R.color.color_999));
                    } else {
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                        viewHolder.classifyNameText.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    viewHolder.classifyNameText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both rebinds run on a later layout pass, after selectedClassIndex
                            // has been set below, so the old row draws unhighlighted and the
                            // tapped row highlighted.
                            notifyItemChanged(selectedClassIndex);
                            notifyItemChanged(position);
                            selectedClassIndex = position;
                            scrollPosition = sectionStarts.get(position);
                            // An empty class (start -1) still takes the highlight, but the goods
                            // list does not move, and the header text and selectedClassId keep the
                            // previous class. Offset 0 places the section's first row at the top
                            // of the goods list.
                            if (position < sectionStarts.size() && scrollPosition != -1) {
                                goodsLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                                goodsCountText.setText(data.getClassName() + "(" + data.getGoods().size() + ")");
                                // Read from the goods rather than the class, so it matches the
                                // value the scroll listener compares against.
                                selectedClassId = goodsList.get(scrollPosition).getGoods_class_id();
                                LogUtils.e("分类id： " + selectedClassId);
                            }
                        }
                    });

                }

            } catch (Exception e) {
                LogUtils.e("异常=" + e);
            }
        }

        @Override
        public int getItemCount() {
            return classList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == classList.size() ? 2 : 1;
        }

        public class ClassifyViewHolder extends RecyclerView.ViewHolder {
            TextView classifyNameText;

            public ClassifyViewHolder(View itemView) {
                super(itemView);
                classifyNameText = (TextView) itemView.findViewById(R.id.tv_goods_classify);

            }
        }

        public class AddClassifyViewHolder extends RecyclerView.ViewHolder {
            TextView addClassifyText;

            public AddClassifyViewHolder(View itemView) {
                super(itemView);
                addClassifyText = (TextView) itemView.findViewById(R.id.tv_goods_add_classify);
            }
        }
    }

    /**
     * Section start of the last tapped class; only the class tap handler writes and reads it.
     */
    int scrollPosition;

    /**
     * Right list: one row per entry of goodsList, with a class header shown on the first row of
     * each section.
     */
    public class GoodsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discount_goods_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                final Goods goods = goodsList.get(position);
                final GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
                viewHolder.goodsName.setText("" + goods.getGoods_name());

                // Rows that fall within the first class's goods count, which setData places at the
                // start, also show the original price struck through; all other rows show only the
                // current price.
                if (position < classList.get(0).getGoods().size()) {
                    viewHolder.originalPriceText.setVisibility(VISIBLE);
                    viewHolder.originalPriceText.setText("￥" + NumberUtils.get2Str(goods.getOrigin_price()));
                    viewHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线
                    viewHolder.goodsPrice.setText("￥" + NumberUtils.get2Str(goods.getGoods_price()));

                } else {
                    viewHolder.originalPriceText.setVisibility(GONE);
                    viewHolder.goodsPrice.setText("￥" + NumberUtils.get2Str(goods.getGoods_price()));
                }
                // Tags feed the scroll listener: 1 for position 0, 2 for the first goods of a
                // later class, 3 otherwise. The class header is visible for tags 1 and 2, and a
                // section with no class name is labelled with a fixed fallback.
                if (position == 0) {//第一个
                    holder.itemView.setTag(1);
                    viewHolder.classifyLayout.setVisibility(VISIBLE);
                } else {
                    if (goods.isFirst()) {
                        if (TextUtils.isEmpty(goods.getGoods_class_name())) {
                            viewHolder.classifyName.setText("其他分类");
                        } else {
                            viewHolder.classifyName.setText(goods.getGoods_class_name());
                        }
                        viewHolder.classifyLayout.setVisibility(View.VISIBLE);
                        holder.itemView.setTag(2);
                    } else {
                        viewHolder.classifyLayout.setVisibility(View.GONE);
                        holder.itemView.setTag(3);
                    }
                }
                // The image field is a comma-separated list; only its first entry is loaded.
                if (goods.getGoods_img().split(",").length > 0) {
                    GlideImageLoader2.getLoadImg(context, goods.getGoods_img().split(",")[0], viewHolder.goodsImage);
                }
                if (goods.is_check()) {
                    viewHolder.illegalText.setVisibility(GONE);
                } else {
                    viewHolder.illegalText.setVisibility(VISIBLE);
                }
                viewHolder.salesText.setText(getResources().getString(R.string.xiaoliang) + "：" + goods.getGoods_sales());
                // Stock is shown either way. The sold-out mark appears only when stock is zero or
                // less, goods state is 1 and is_check is true, the same flag whose absence shows
                // the illegal mark.
                if (goods.getRepertory() > 0) {
                    viewHolder.repertoryText.setText(getResources().getString(R.string.kucun) + "：" + goods.getRepertory());
                    viewHolder.sellOutText.setVisibility(GONE);
                } else {
                    viewHolder.repertoryText.setText(getResources().getString(R.string.kucun) + "：" + goods.getRepertory());
                    if (goods.getGoods_state() == 1 && goods.is_check()) {
                        viewHolder.sellOutText.setVisibility(VISIBLE);
                    } else {
                        viewHolder.sellOutText.setVisibility(GONE);
                    }
                }
                if (goodsList.get(position).isSelect()) {
                    viewHolder.checkBox.setImageResource(R.drawable.box_select_s);
                } else {
                    viewHolder.checkBox.setImageResource(R.drawable.box_select_n);
                }
                // Goods that cannot be clicked get the disabled box image, which replaces the
                // selection image set just above.
                if (goodsList.get(position).isCanClick()) {
                    viewHolder.checkBox.setEnabled(true);
                } else {
                    viewHolder.checkBox.setEnabled(false);
                    viewHolder.checkBox.setImageResource(R.drawable.icon_box_default);
                }

                //选用商品
                viewHolder.checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {//商品选中状态
                        // Toggles the select flag on the shared Goods object and updates the icon
                        // in place without rebinding, then reports the new state to the listener.
                        if (!goodsList.get(position).isSelect()) {
                            viewHolder.checkBox.setImageResource(R.drawable.box_select_s);
                            goodsList.get(position).setSelect(true);
                            onSecondClickListener.onCheckChange(true);
                        } else {
                            viewHolder.checkBox.setImageResource(R.drawable.box_select_n);
                            goodsList.get(position).setSelect(false);
                            onSecondClickListener.onCheckChange(false);
                        }

                    }
                });
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSecondClickListener != null) {
                            onSecondClickListener.setOnSecondClick(v, goods);
                        }
                    }
                });


            } catch (Exception e) {
                LogUtils.e("异常=" + e);
            }
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        public class GoodsViewHolder extends RecyclerView.ViewHolder {
            TextView goodsName;//商品名称
            TextView goodsPrice;//商品价格
            TextView classifyName;//商品分类名称
            TextView salesText;//商品销量
            TextView repertoryText;//库存
            ImageView goodsImage;//商品图片
            LinearLayout classifyLayout;
            ImageView checkBox;
            TextView goodsStateText;//商品状态
            TextView sellOutText;//售罄
            TextViewFont illegalText;//非法
            private final TextView originalPriceText;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
                goodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
                classifyName = (TextView) itemView.findViewById(R.id.tv_goods_classify);
                salesText = (TextView) itemView.findViewById(R.id.tv_goods_sales);
                repertoryText = (TextView) itemView.findViewById(R.id.tv_repertory);
                checkBox = (ImageView) itemView.findViewById(R.id.box_check);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_img);
                goodsStateText = (TextView) itemView.findViewById(R.id.tv_goods_state);
                sellOutText = (TextView) itemView.findViewById(R.id.tv_goods_sell_out);
                classifyLayout = (LinearLayout) itemView.findViewById(R.id.lin_goods_classify);
                illegalText = (TextViewFont) itemView.findViewById(R.id.tvf_illegal);
                originalPriceText = (TextView) itemView.findViewById(R.id.tv_original_price);
            }
        }
    }

    /**
     * Callbacks to the host: setOnSecondClick on a row tap with that row's Goods, and
     * onCheckChange with the new selection state after a check-box toggle.
     */
    public interface OnSecondClickListener {
        void setOnSecondClick(View view, Goods goods);

        void onCheckChange(boolean select);
    }

}
