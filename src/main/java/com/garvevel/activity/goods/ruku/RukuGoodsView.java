/*
 * A two-pane goods picker: the left RecyclerView lists the classes from setData plus a trailing
 * add-class row, and the right one shows every class's goods joined into one flat goodsList.
 * setData flattens the classes, records where each class starts in classStartPositions, flags each
 * class's first goods and pre-selects goods by id. Tapping a class jumps the right list to that
 * class's start. Dragging or flinging the right list moves the left highlight and the count header
 * to the class of the first visible goods, and slides the pinned header topView.
 * selectedClassIndex and selectedClassId are shared by both adapters and the scroll listener, and
 * goods taps go to OnSecondItemClickListener.
 */
package com.garvevel.activity.goods.ruku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.garvevel.library.utils.StringListUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.TextViewFont;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库
 */

public class RukuGoodsView extends LinearLayout {
  Context         context;
    RecyclerView                  classifyRecycler;
    RecyclerView                     goodsRecycler;
    /**
     * Classes in the order setData received them; each one also carries its own goods list.
     */
    List<GoodsList>                    classList = new ArrayList<>();
    /**
     * Goods of all classes in class order, so an index here is also the right adapter's position.
     */
    List<Goods>                        goodsList = new ArrayList<>();
    GoodsAdapter                    goodsAdapter;
    ClassifyAdapter                classifyAdapter;
    OnSecondItemClickListener                 listener;
    TextView                             countText;
    LinearLayoutManager                 goodsLayoutManager;
    LinearLayout                              topView;
    /**
     * One entry per class index: the goodsList index of that class's first goods, or -1 when the
     * class has no goods. Classes holding 3, 0 and 2 goods give [0, -1, 3].
     */
    List<Integer>                  classStartPositions = new ArrayList<>();
    /**
     * Last state reported by onScrollStateChanged; onScrolled only syncs the header and left list
     * while this is not idle, that is during a drag or fling.
     */
    int                             scrollState;
    int                         scrollPosition;
    /**
     * Index into classList of the highlighted left row; ClassifyAdapter colours that row as
     * selected.
     */
    int                     selectedClassIndex = 0;
    /**
     * Class id of the highlighted class, -1 until setData or a scroll sets it; the scroll listener
     * compares it with the first visible goods' class.
     */
    int                     selectedClassId    = -1;

    /**
     * Returns the live list the right adapter binds from, so select flags changed on its items
     * show after notifyListData.
     */
    public  List<Goods> getRightDataList(){
        return goodsList;
    }

    /**
     * A null listener makes goods-row taps do nothing.
     */
    public void setOnSecondItemClickListener(OnSecondItemClickListener listener) {
        this.listener = listener;
    }

    public RukuGoodsView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and wires the lists through initView.
     */
    public RukuGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public RukuGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    /**
     * Inflates the two-list layout into this view, then gives each RecyclerView a vertical
     * LinearLayoutManager and its adapter. Any exception is logged and swallowed, so the view
     * fields set after the failing step stay null.
     */
    private void initView() {
        try {
            View view  = LayoutInflater.from(context).inflate(R.layout.layout_goods_second_menu,this);
            classifyRecycler = (RecyclerView) view.findViewById(R.id.recy_first);
                goodsRecycler = (RecyclerView) view.findViewById(R.id.recy_second);
                    countText = (TextView) view.findViewById(R.id.tv_goods_count);
                       topView = (LinearLayout) view.findViewById(R.id.lin_top_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            classifyRecycler.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
            classifyRecycler.setLayoutManager(layoutManager);
            classifyAdapter = new ClassifyAdapter();
            classifyRecycler.setAdapter(classifyAdapter);

            goodsLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
            goodsRecycler.setLayoutManager(goodsLayoutManager);
            goodsAdapter = new GoodsAdapter();
            goodsRecycler.setAdapter(goodsAdapter);
            goodsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    scrollState = newState;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx1, int dy1) {
                    super.onScrolled(recyclerView, dx1, dy1);
                    if (scrollState!=RecyclerView.SCROLL_STATE_IDLE){
                        // Probes the goods row under the header's bottom edge, at the header's
                        // horizontal centre.
                        View view = recyclerView.findChildViewUnder(topView.getMeasuredWidth()/2, topView.getMeasuredHeight());
                        if (view!=null&&view.getTag()!=null){
                            int tag = (int) view.getTag();
                            // dy is how far that row's top sits below the header's bottom; it is
                            // negative while the row overlaps the header.
                            int dy = view.getTop()-topView.getMeasuredHeight();
                            // Tag 2 marks the first row of a class after the first one;
                            // GoodsAdapter sets the tags. While such a row is still below the list
                            // top, the header is shifted up by the overlap, so the next class
                            // visually pushes it out. With a 60 px header and the row top at 20,
                            // dy is -40. Tag 1 (position 0) leaves the header where it is.
                            if (tag==2){
                                if (view.getTop()>0){
                                    topView.setTranslationY(dy);
                                }else {
                                    topView.setTranslationY(0);
                                }
                            }else if (tag==3){
                                topView.setTranslationY(0);

                            }

                        }

                        // Runs the class sync only when the first visible goods belongs to a
                        // different class than the one highlighted. Class ids in classList are
                        // strings, so each is parsed before the numeric comparison.
                        if (selectedClassId == -1 || selectedClassId != goodsList.get(goodsLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id()) {
                            for (int i = 0; i < classList.size(); i++) {
                                if (Integer.valueOf(classList.get(i).getClassId()) == goodsList.get(goodsLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id()) {
                                    selectedClassId = goodsList.get(goodsLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id();
                                    classifyRecycler.smoothScrollToPosition(i);
                                    // Both the new and the old highlighted rows are rebound so
                                    // their colours swap; selectedClassIndex must still hold the
                                    // old index here.
                                    classifyAdapter.notifyItemChanged(i);
                                    classifyAdapter.notifyItemChanged(selectedClassIndex);
                                    selectedClassIndex = i;
                                    // The header shows the class name followed by its goods count
                                    // in brackets.
                                    countText.setText(classList.get(i).getClassName() + "(" + classList.get(i).getGoods().size() + ")");
                                }
                            }
                        }
                    }

                }
            });
        } catch (Exception e) {
            LogUtils.e("异常="+e);
        }



    }

    /**
     * Binds one row per class plus one extra row at position classList.size() that opens the class
     * manager screen.
     */
    public class ClassifyAdapter extends  RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // View type 2 comes from getItemViewType for the trailing add-class row.
            if (viewType==2){
                viewHolder = new AddClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_left_classify,parent,false));
            }else {
                viewHolder = new ClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_list_left,parent,false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                int itemViewType = getItemViewType(position);
                if (itemViewType==2){
                    ((AddClassifyViewHolder)holder).addClassifyText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts GoodsClassifyManagerActivity from this view's context.
                            Intent intent = new Intent(context, GoodsClassifyManagerActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }else {
                    final GoodsList classItem = classList.get(position);
                    ((ClassifyViewHolder)holder).classifyNameText.setText(classItem.getClassName()+"");
                    // Only the row at selectedClassIndex gets the selected background and text
                    // colours; every other row is reset, because rows are recycled.
                    if (selectedClassIndex!=position){
                        holder.itemView.setBackgroundColor(Color.parseColor("#F9F9F9"));
                        ((ClassifyViewHolder)holder).classifyNameText.setTextColor(Color.parseColor("#999999"));
                    }else {
                        holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        ((ClassifyViewHolder)holder).classifyNameText.setTextColor(Color.parseColor("#000000"));
                    }
                    ((ClassifyViewHolder)holder).classifyNameText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            notifyItemChanged(selectedClassIndex); //刷新之前选中的项和当前选中的项  目的为了切换背景
                            notifyItemChanged(position);
                            selectedClassIndex = position;
                            // Looks up the start of the tapped class in the right list. An empty
                            // class yields -1, so the row is only highlighted; the right list,
                            // header and selectedClassId stay unchanged. With starts [0, -1, 3],
                            // tapping index 2 scrolls to goods 3.
                            scrollPosition = position < classStartPositions.size() ? classStartPositions.get(position) : -1;
                            if (position < classStartPositions.size() && scrollPosition != -1) {
                                // Offset 0 puts the class's first goods at the top edge of the
                                // right list.
                                goodsLayoutManager.scrollToPositionWithOffset(scrollPosition, 0); //右侧
                                countText.setText(classItem.getClassName() + "(" + classItem.getGoods().size() + ")");
                                // Takes the class id from the goods at the start position; setData
                                // rewrote the first class's goods ids to that class's id.
                                selectedClassId = goodsList.get(scrollPosition).getGoods_class_id();
                                LogUtils.e("分类id： " + selectedClassId);
                            }
                        }
                    });

                }

            } catch (Exception e) {
                LogUtils.e("异常="+e);
            }

        }

        @Override
        public int getItemCount() {
            // One extra row for the add-class entry.
            return classList.size()+1;
        }




        public class ClassifyViewHolder extends RecyclerView.ViewHolder{
            TextView  classifyNameText;
            public ClassifyViewHolder(View view) {
                super(view);
                classifyNameText = (TextView) view.findViewById(R.id.tv_goods_classify);
            }
        }
        public class AddClassifyViewHolder extends RecyclerView.ViewHolder{
            TextView  addClassifyText;
            public AddClassifyViewHolder(View view) {
                super(view);
                addClassifyText =  (TextView) view.findViewById(R.id.tv_goods_add_classify);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last class is the add-class row; all others are class
            // rows.
            if (position==classList.size()) return 2;
            return 1;
        }
    }


    /**
     * Binds one row per entry in goodsList. The tags set on each row drive the header behaviour in
     * the scroll listener.
     */
    public class GoodsAdapter extends  RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discount_goods_list,parent,false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                final Goods goods = goodsList.get(position);
                GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
                viewHolder.nameText.setText(goods.getGoods_name()+"");
                // Rows below the first class's goods count belong to the first class, since it
                // fills positions 0 to n-1. These rows also show the original price with a
                // strike-through; all other rows hide it.
                if (position<classList.get(0).getGoods().size()){
                    viewHolder.originalPriceText.setVisibility(VISIBLE);
                    viewHolder.originalPriceText.setText("￥"+ NumberUtils.get2Str(goods.getOrigin_price()));
                    viewHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    viewHolder.priceText.setText("￥"+NumberUtils.get2Str(goods.getGoods_price()));

                }else {
                    viewHolder.originalPriceText.setVisibility(GONE);
                    viewHolder.priceText.setText("￥"+ NumberUtils.get2Str(goods.getGoods_price()));
                }
                // Tag 1 marks position 0, which always shows the class header layout. Tag 2 marks
                // any other first goods of a class, and tag 3 a plain row.
                if (position==0){
                    holder.itemView.setTag(1);
                    viewHolder.classifyLayout.setVisibility(VISIBLE);

                }else {
                    if (goods.isFirst()){
                        // An empty class name falls back to the R.string.qitafenlei text.
                        if (TextUtils.isEmpty(goods.getGoods_class_name())){
                            viewHolder.classifyText.setText(getResources().getString(R.string.qitafenlei));
                        }else {
                            viewHolder.classifyText.setText(goods.getGoods_class_name());
                        }

                        viewHolder.classifyLayout.setVisibility(VISIBLE);
                        holder.itemView.setTag(2);
                    }else {
                        viewHolder.classifyLayout.setVisibility(GONE);
                        holder.itemView.setTag(3);
                    }
                }

                // goods_img holds comma-separated URLs, and only the first one is loaded into the
                // image.
                String[] image_urls = goods.getGoods_img().split(",");
                if (image_urls.length>0){
                    GlideImageLoader2.getLoadImg(context, image_urls[0], viewHolder.goodsImage);
                }
                //是否合规
                if (goods.is_check()){
                    viewHolder.illegalText.setVisibility(GONE);
                }else {
                    viewHolder.illegalText.setVisibility(VISIBLE);
                }
                viewHolder.salesText.setText(getResources().getString(R.string.xiaoliang)+":"+ goods.getGoods_sales());
                // Stock is shown either way. The sold-out badge shows only when stock is zero or
                // less, the goods state is GOODS_STATE_SHELVE and is_check holds.
                if (goods.getRepertory()>0){
                    viewHolder.stockText.setText(RukuGoodsView.this.getResources().getString(R.string.kucun)+":"+goods.getRepertory());

                    viewHolder.soldOutText.setVisibility(GONE);
                }else {
                    viewHolder.stockText.setText(RukuGoodsView.this.getResources().getString(R.string.kucun)+":"+goods.getRepertory());
                    if (goods.getGoods_state()==Goods.GOODS_STATE_SHELVE&&goods.is_check()){
                        viewHolder.soldOutText.setVisibility(VISIBLE);
                    }else {
                        viewHolder.soldOutText.setVisibility(GONE);
                    }
                }
                // The checkbox image mirrors the goods' select flag, set by setData or by callers
                // through getRightDataList.
                if (goodsList.get(position).isSelect()){
                    viewHolder.checkBox.setImageResource(R.drawable.box_select_s);
                }else {
                    viewHolder.checkBox.setImageResource(R.drawable.box_select_n);
                }

                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener!=null){
                            // Passes the position captured at bind time together with the goods.
                            listener.setOnSecondClick(position,goods);
                        }

                    }
                });
            } catch (Exception e) {
                LogUtils.e("异常="+e);
            }

        }

        @Override
        public int getItemCount() {
            return  goodsList.size();
        }

        public class GoodsViewHolder extends RecyclerView.ViewHolder{
            ImageView   goodsImage;
            TextView               nameText;
            TextView                salesText;
            TextView              classifyText;
            TextView               stockText;
            TextView                priceText;
            ImageView              checkBox;
            TextView                stateText;
            TextView             soldOutText;
            LinearLayout         classifyLayout;
            TextViewFont            illegalText;
            private final TextView originalPriceText;

            public GoodsViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.tv_goods_name);
                priceText = (TextView) view.findViewById(R.id.tv_goods_price);
                classifyText = (TextView) view.findViewById(R.id.tv_goods_classify);
                salesText = (TextView) view.findViewById(R.id.tv_goods_sales);
                stockText = (TextView) view.findViewById(R.id.tv_repertory);
                checkBox = (ImageView) view.findViewById(R.id.box_check);
                goodsImage = (ImageView) view.findViewById(R.id.iv_goods_img);
                stateText = (TextView) view.findViewById(R.id.tv_goods_state);
                soldOutText = (TextView) view.findViewById(R.id.tv_goods_sell_out);
                classifyLayout = (LinearLayout) view.findViewById(R.id.lin_goods_classify);
                illegalText = (TextViewFont) view.findViewById(R.id.tvf_illegal);
                originalPriceText = (TextView) view.findViewById(R.id.tv_original_price);

            }
        }
    }

     /**
      * Rebuilds both lists from classBeanList. selectedGoodsIds lists goods ids to pre-select.
      * selectedClassIndex keeps its earlier value unless it is past the end of the new list, in
      * which case it goes back to 0.
      */
     public void setData( List<GoodsList> classBeanList,String selectedGoodsIds){
         // Everything is rebuilt inside one try; an exception is logged and can leave the lists
         // partly filled.
         try {
             classList.clear();
             classStartPositions.clear();
             goodsList.clear();
             classList.addAll(classBeanList);
             if (classList.size()>0){
                 // With an empty class list, the header and selectedClassId keep their earlier
                 // values.
                 if (selectedClassIndex >= classList.size()) selectedClassIndex = 0;
                 countText.setText(classList.get(selectedClassIndex).getClassName()+"("+classList.get(selectedClassIndex).getGoods().size()+")");
                 selectedClassId = Integer.valueOf(classList.get(selectedClassIndex).getClassId());
             }
             for (int i = 0; i < classList.size(); i++) {
                 goodsList.addAll(classList.get(i).getGoods());
                 // At i == 0, goodsList holds only the first class's goods. Any of them whose
                 // class id text differs from the class id is given that id, so the scroll sync
                 // maps them back to class 0.
                 if (i==0){
                     if(goodsList.size()>0){
                         for (int j = 0; j <goodsList.size(); j++) {
                             if (!classList.get(i).getClassId().equals(goodsList.get(j).getGoods_class_id()+"")){
                                 //第一个分类下的商品统一使用该分类的id
                                 goodsList.get(j).setGoods_class_id(Integer.parseInt(classList.get(i).getClassId()));
                             }
                         }
                     }

                 }
                 if (classList.get(i).getGoods().size()>0){
                     classList.get(i).getGoods().get(0).setFirst(true);
                     // The start index is the list size after appending minus this class's count.
                     // After classes of 3 and 2 goods, that is 5 - 2 = 3.
                     classStartPositions.add(goodsList.size()-classList.get(i).getGoods().size());
                 }else {
                     classStartPositions.add(-1);
                 }
             }

             // 更新数据
             if(!TextUtils.isEmpty(selectedGoodsIds)){
                 // Each non-empty id from the split string selects every goods whose goods_id
                 // matches it as text. Goods already flagged as selected keep their flag.
                 List<String> strings = StringListUtils.splistStringToList(selectedGoodsIds);
                 for (int i = 0; i < strings.size(); i++) {
                     for (int j = 0; j < goodsList.size(); j++) {
                         if(!TextUtils.isEmpty(strings.get(i))&&strings.get(i).equals(goodsList.get(j).getGoods_id()+"")){
                             goodsList.get(j).setSelect(true);
                         }
                     }
                 }

             }
             // Both adapters are refreshed so the highlight and the pre-selections show.
             classifyAdapter.notifyDataSetChanged();
             goodsAdapter.notifyDataSetChanged();
         } catch (Exception e) {
             LogUtils.e("异常="+e);
         }

    }
    /**
     * Rebinds only the right list, for callers that changed goods flags through getRightDataList.
     */
    public  void notifyListData(){
        goodsAdapter.notifyDataSetChanged();
    }








    /**
     * Called with the adapter position and the goods of a tapped right-list row.
     */
    public interface OnSecondItemClickListener{
        void setOnSecondClick(int position, Goods goods);
    }






}
