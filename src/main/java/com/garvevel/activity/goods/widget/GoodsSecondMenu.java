/*
 * Builds a two-pane goods browser: a left list of classes and a right list holding the goods of
 * every class back to back, each class opened by a header row. setData copies the classes and adds
 * a hidden placeholder entry for any class with no goods. It also marks each class's first entry
 * and records that entry's flattened index in classStartPositions, which ties the two lists
 * together. Tapping a left row jumps the right list to that index, and dragging the right list
 * moves the left highlight to the class of the first visible entry and slides topView as the next
 * header nears it. Shelving, pinning and item taps go out through the two callback interfaces.
 */
package com.garvevel.activity.goods.widget;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsList;
import com.garvevel.activity.goods.goodsclassify.GoodsClassifyManagerActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.TextViewFont;

import java.util.ArrayList;
import java.util.List;

public class GoodsSecondMenu extends LinearLayout{



    /**
     * recyclerFirst shows one row per class plus a trailing add row; recyclerSecond shows
     * goodsList.
     */
    RecyclerView recyclerFirst, recyclerSecond;

    /**
     * Holds the caller's GoodsList objects; setData may append a placeholder Goods to their own
     * goods lists, so those lists are changed in place.
     */
    List<GoodsList> classList=new ArrayList<>();
    /**
     * Flattened view of all classes' goods in class order; the right adapter reads positions
     * straight from it.
     */
    List<Goods> goodsList=new ArrayList<>();
    /**
     * Parallel to classList: entry i is the index in goodsList where class i starts. For goods
     * counts 3, 0 and 2 it holds 0, 3 and 4, the 0 counting one placeholder.
     */
    List<Integer> classStartPositions=new ArrayList<>();
    //第一个适配器
    ClassifyAdapter classifyAdapter;

    //第二个适配器
    GoodsListAdapter goodsAdapter;
    /**
     * Kept as a field because both the scroll listener and the left-row click read or move the
     * right list's first visible position.
     */
    LinearLayoutManager secondLayoutManager;
    //第二个适配器的点击事件
    OnSecondItemClickListener secondItemClickListener;
    //商品的上下架和置顶
    GoodsShelveCallback goodsShelveListener;

    /**
     * Used for inflation, colours and starting the class manager activity.
     */
    Context context;

    /**
     * Index into classList and the left adapter. setData keeps it while it is still in range, so a
     * new data set opens on the same index.
     */
    int selectedClassIndex=0;

    //商品数量
    TextView goodsCountText;

    //上下滑动时顶部View
    LinearLayout topView;

    //列表的滑动状态
    int scrollState;

    //分类的列表的第一个元素的位置
    int classFirstPosition;

    //当前展示所属分类的id
    int selectedClassId=-1;

    /**
     * Like every constructor, inflates the layout at once, so the view fields are set before
     * setData can be called.
     */
    public GoodsSecondMenu(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    public void setOnSecondItemClickListener(OnSecondItemClickListener secondItemClickListener){
        this.secondItemClickListener=secondItemClickListener;
    }

    public void setGoodsShelve(GoodsShelveCallback setShelveInterface){
        goodsShelveListener=setShelveInterface;
    }

    /**
     * Every constructor calls initViews.
     */
    public GoodsSecondMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    public GoodsSecondMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initViews();
    }

    private void initViews() {
        try {
            // Inflating with this as root attaches the layout directly under this LinearLayout, so
            // the lookups below search that inflated tree.
            View view=LayoutInflater.from(context).inflate(R.layout.layout_goods_second_menu,this);
            recyclerFirst=(RecyclerView) view.findViewById(R.id.recy_first);
            recyclerSecond=(RecyclerView) view.findViewById(R.id.recy_second);
            goodsCountText=(TextView)view.findViewById(R.id.tv_goods_count);
            topView=(LinearLayout)view.findViewById(R.id.lin_top_view);

            //设置第一个recyclerView
            LinearLayoutManager layoutManager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
            // The divider decoration is added only to the class list.
            recyclerFirst.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
            recyclerFirst.setLayoutManager(layoutManager);
            classifyAdapter=new ClassifyAdapter();
            recyclerFirst.setAdapter(classifyAdapter);

            //设置第二个recyclerView
            secondLayoutManager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
            recyclerSecond.setLayoutManager(secondLayoutManager);
            goodsAdapter=new GoodsListAdapter();
            recyclerSecond.setAdapter(goodsAdapter);
            // Syncs the left list and topView with the right list while the user drags or flings
            // it.
            recyclerSecond.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Remembered so onScrolled can tell user-driven scrolls from idle ones.
                    scrollState=newState;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Scrolls reported while idle, such as the jump
                    // from scrollToPositionWithOffset on a left click, skip this sync.
                    if(scrollState!=RecyclerView.SCROLL_STATE_IDLE){

                    //设置topView的状态，上滑时为隐藏，下滑时逐渐展示
                    View view=recyclerView.findChildViewUnder(topView.getMeasuredWidth()/2,topView.getMeasuredHeight());
                    // The probe point is the child row lying under the bottom centre of topView.
                    // Tags come from GoodsListAdapter: 2 for a class header row, 3 for an ordinary
                    // row; tag 1, the very first row, changes nothing here.
                    if(view!=null&&view.getTag()!=null){
                        int tag=(Integer)view.getTag();
                        // Negative while the header row is still inside topView's height. With
                        // topView 40 px tall and the header's top at 25, this is -15, so topView
                        // is pushed up 15 px and seems to be shoved out by the coming header.
                        int dealtaY=view.getTop()-topView.getMeasuredHeight();

                        if(tag==2){
                            // Once the header's top reaches 0 or above the list top, topView snaps
                            // back to its resting place.
                            if(view.getTop()>0){
                                topView.setTranslationY(dealtaY);
                            }else {
                                topView.setTranslationY(0);
                            }
                        }else if(tag==3){
                            // An ordinary row under topView means no header is near, so any
                            // earlier shift is undone.
                            topView.setTranslationY(0);
                        }

                    }

                    //获取分类名称和商品数量
                        //所属分类未变化时不更新
                        if(selectedClassId!=-1&&selectedClassId==goodsList.get(secondLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id()){
                            // The first visible entry still belongs to the class already selected,
                            // so the left list and count need no update.
                            return;
                        }
                       // Linear search for the class whose id matches the first visible entry;
                       // class ids are stored as strings and parsed per row, so a non-numeric id
                       // throws NumberFormatException.
                       for(int i=0;i<classList.size();i++){
                           if(Integer.valueOf(classList.get(i).getClassId())==goodsList.get(secondLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id()){

                               selectedClassId=goodsList.get(secondLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id();
                               recyclerFirst.smoothScrollToPosition(i);
                               // Both the new and the old index are rebound so the highlight
                               // moves; selectedClassIndex is updated only after the old one has
                               // been notified.
                               classifyAdapter.notifyItemChanged(i);
                               classifyAdapter.notifyItemChanged(selectedClassIndex);
                               selectedClassIndex=i;
                               // A placeholder as the first entry marks an empty class, so the
                               // count shown is 0 and not the placeholder's 1.
                               if(classList.get(i).getGoods().get(0).isContentHide()){
                                   goodsCountText.setText(classList.get(i).getClassName()+"("+0+")");
                               }else {
                                   goodsCountText.setText(classList.get(i).getClassName()+"("+classList.get(i).getGoods().size()+")");
                               }

                           }

                       }

                    }
                }
            });
        }catch (Exception e){
            // Any failure while inflating or wiring views is only logged, leaving later fields
            // null.
            LogUtils.e("异常="+e);
        }

    }

    /**
     * Replaces all shown data and rebuilds goodsList and classStartPositions from scratch; the
     * three clears must run first or the start indexes would be offset by the old entries.
     */
    public void setData(List<GoodsList> classLists){
        try {
            classList.clear();
            classStartPositions.clear();
            goodsList.clear();
            classList.addAll(classLists);
            // The stored index survives a new data set only while it is in range; otherwise it
            // falls back to the first class.
            if(selectedClassIndex>=classList.size()){
                selectedClassIndex=0;
            }

            if(classList.size()>0){
                // Runs before the loop below adds placeholders, so an empty class shows a count of
                // 0 here.
                goodsCountText.setText(classList.get(selectedClassIndex).getClassName()  + "(" + classList.get(selectedClassIndex).getGoods().size() + ")");
                selectedClassId = Integer.valueOf(classList.get(selectedClassIndex).getClassId());
            }
            for(int i=0;i<classList.size();i++){
                // An empty class still gets one hidden row, so it keeps a header in the right list
                // and a start index for the left click to jump to.
                if(classList.get(i).getGoods().size()<=0){
                    Goods goods=new Goods();
                    goods.setContentHide(true);
                    goods.setGoods_class_name(classList.get(i).getClassName());
                    goods.setGoods_class_id(Integer.valueOf(classList.get(i).getClassId()));
                    classList.get(i).getGoods().add(goods);
                }
                goodsList.addAll(classList.get(i).getGoods());

                //处理一级分类表中id和关联表的分类id  不对应时替换以一级分类id为准
                if(i==0&&goodsList.size()>0){
                    for(int j=0;j<goodsList.size();j++){
                        if(!classList.get(i).getClassId().equals(""+goodsList.get(j).getGoods_class_id())){
                            goodsList.get(j).setGoods_class_id(Integer.parseInt(classList.get(i).getClassId()));
                        }
                    }
                }

                // The placeholder above leaves every class with at least one entry. The start
                // index is the list size after adding minus the class size: with 3 goods then 1
                // placeholder, the second class starts at 4 - 1 = 3.
                if(classList.get(i).getGoods().size()>0){
                    classList.get(i).getGoods().get(0).setFirst(true);
                    classStartPositions.add(goodsList.size()-classList.get(i).getGoods().size());
                }else {
                    classStartPositions.add(-1);
                }

            }
            // Both adapters read the shared lists directly, so both must be told after the
            // rebuild.
            classifyAdapter.notifyDataSetChanged();
            goodsAdapter.notifyDataSetChanged();
        }catch (Exception e){
            // A failure mid-rebuild is only logged, so the lists may stay partly filled.
            LogUtils.e("异常="+e);
        }

    }

    /**
     * Left list adapter: one row per class followed by a single add row that opens the class
     * manager.
     */
    public class ClassifyAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 2 is the trailing add row; every other position is a class row.
            if(viewType==2){
                return new AddClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_left_classify,parent,false));
            }else {
                return new ClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_list_left,parent,false));
            }


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                if(getItemViewType(position)==2){
                    ((AddClassifyViewHolder)holder).addClassifyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the add row starts GoodsClassifyManagerActivity.
                            context.startActivity(new Intent(context, GoodsClassifyManagerActivity.class));
                        }
                    });
                }else {
                    final GoodsList classItem=classList.get(position);
                    ((ClassifyViewHolder)holder).classifyNameView.setText(classItem.getClassName()+"");

                    // The selected class row is drawn white with black text; the rest use the grey
                    // background and lighter text.
                    if(selectedClassIndex!=position){
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f9f9f9));
                        ((ClassifyViewHolder)holder).classifyNameView.setTextColor(context.getResources().getColor(R.color.color_999));
                    }else{
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                        ((ClassifyViewHolder)holder).classifyNameView.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    ((ClassifyViewHolder)holder).classifyNameView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The old index is notified before selectedClassIndex changes, so it
                            // is redrawn unselected.
                            notifyItemChanged(selectedClassIndex);
                            notifyItemChanged(position);
                            selectedClassIndex=position;
                            // The class's start index in goodsList; -1 is treated as nothing to
                            // jump to.
                            classFirstPosition=classStartPositions.get(position);
                            if(position<classStartPositions.size()&&classFirstPosition!=-1){
                                // Offset 0 puts the class header at the very top of the right
                                // list.
                                secondLayoutManager.scrollToPositionWithOffset(classFirstPosition,0);
                                if(classList.get(position).getGoods().get(0).isContentHide()){
                                    goodsCountText.setText(classItem.getClassName()+"("+0+")");
                                }else {
                                    goodsCountText.setText(classItem.getClassName()+"("+classItem.getGoods().size()+")");
                                }
                                // The class id is set here directly, since the jump above does not
                                // go through the scroll listener's sync.
                                selectedClassId=goodsList.get(secondLayoutManager.findFirstVisibleItemPosition()).getGoods_class_id();
                                LogUtils.e("分类id： "+selectedClassId);
                            }

                        }
                    });
                }
            }catch (Exception e){
                LogUtils.e("异常="+e);
            }

        }

        @Override
        public int getItemCount() {
            // One extra row for the trailing add entry.
            return classList.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last class is the add row.
            if(position==classList.size()){
                return 2;
            }else {
                return 1;
            }
        }

        public class ClassifyViewHolder extends RecyclerView.ViewHolder{
            TextView classifyNameView;
            public ClassifyViewHolder(View itemView) {
                super(itemView);
                classifyNameView=(TextView) itemView.findViewById(R.id.tv_goods_classify);
            }
        }

        public class AddClassifyViewHolder extends RecyclerView.ViewHolder{
            TextView addClassifyView;
            public AddClassifyViewHolder(View itemView) {
                super(itemView);
                addClassifyView=(TextView) itemView.findViewById(R.id.tv_goods_add_classify);
            }
        }
    }

    public interface OnSecondItemClickListener{
        void setOnSecondClick(View view, Goods goods);
    }

    /**
     * Right list adapter over the flattened goodsList, placeholders included, drawing a class
     * header above each class's first entry.
     */
    public class GoodsListAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_right_goods_list,parent,false));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            //展示商品
            try {
                final Goods goods=goodsList.get(position);
                final GoodsViewHolder viewHolder=(GoodsViewHolder)holder;
                if(goods.isIs_top()){
                    // The pin button text shows the action that a tap would take: unpin when
                    // pinned, pin otherwise.
                    viewHolder.setTopButton.setText(getResources().getString(R.string.quxiaozhiding));
                }else {
                    viewHolder.setTopButton.setText(getResources().getString(R.string.zhiding));
                }
                viewHolder.nameView.setText(goods.getGoods_name()+"");
                // goodsList starts with the first class, so only that class's entries show a
                // struck-through original price next to the price.
                if(position<classList.get(0).getGoods().size()){
                    viewHolder.originalPriceView.setVisibility(VISIBLE);
                    viewHolder.originalPriceView.setText("￥"+ NumberUtils.get2Str(goods.getOrigin_price()));
                    viewHolder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.priceView.setText("￥"+ NumberUtils.get2Str(goods.getGoods_price()));
                }else {
                    viewHolder.originalPriceView.setVisibility(GONE);
                    viewHolder.priceView.setText("￥"+ NumberUtils.get2Str(goods.getGoods_price()));
                }

                // Placeholder entries hide the goods body, so only their class header shows.
                viewHolder.contentLayout.setVisibility(goods.isContentHide()?GONE:VISIBLE);
                // Position 0 always shows the header area and gets tag 1, which the scroll
                // listener ignores.
                if(position==0){
                    holder.itemView.setTag(1);
                    viewHolder.classifyLayout.setVisibility(View.VISIBLE);

                }else if(goods.isFirst()){
                    //第一个展示分类
                    if(TextUtils.isEmpty(goods.getGoods_class_name())){
                        // A class with no name falls back to the qitafenlei string resource.
                        viewHolder.classifyView.setText(getResources().getString(R.string.qitafenlei));
                    }else {
                        viewHolder.classifyView.setText(goods.getGoods_class_name());
                    }

                    viewHolder.classifyLayout.setVisibility(View.VISIBLE);
                    // Tag 2 marks a header row, which the scroll listener uses to push topView.
                    holder.itemView.setTag(2);
                    if(goods.isContentHide()){
                        viewHolder.contentLayout.setVisibility(GONE);
                    }

                }else {
                    viewHolder.classifyLayout.setVisibility(View.GONE);
                    // Tag 3 marks an ordinary row with the header area hidden.
                    holder.itemView.setTag(3);
                }

                // Only the first comma-separated entry of goods_img is loaded.
                if(goods.getGoods_img().split(",").length>0)
                GlideImageLoader2.getLoadImg(context,goods.getGoods_img().split(",")[0],viewHolder.imageView);
                // illegalView shows only for goods whose is_check is false.
                if(goods.is_check()){
                    viewHolder.illegalView.setVisibility(View.GONE);
                }else {
                    viewHolder.illegalView.setVisibility(View.VISIBLE);
                }

                viewHolder.salesView.setText("销量："+goods.getGoods_sales());

                if(goods.getRepertory()>0){
                    viewHolder.repertoryView.setText("库存："+goods.getRepertory());
                    viewHolder.sellOutView.setVisibility(GONE);
                }else {
                    viewHolder.repertoryView.setText("库存："+goods.getRepertory());
                    // The sold-out mark shows only when stock is 0 or less and the goods are
                    // shelved and checked.
                    if(goods.getGoods_state()==Goods.GOODS_STATE_SHELVE&&goods.is_check()){
                        viewHolder.sellOutView.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.sellOutView.setVisibility(GONE);
                    }

                }

                // stateView shows only for checked goods that are off the shelf; the shelve button
                // reads shangjia unless the goods are shelved and checked.
                if(goods.getGoods_state()==Goods.GOODS_STATE_UN_SHELVE&&goods.is_check()){
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                    viewHolder.upDownButton.setText(getResources().getString(R.string.shangjia));
                }else if(goods.getGoods_state()==Goods.GOODS_STATE_SHELVE&&goods.is_check()){
                    viewHolder.stateView.setVisibility(GONE);
                    viewHolder.upDownButton.setText(getResources().getString(R.string.xiajia));
                }else if(!goods.is_check()){
                    viewHolder.stateView.setVisibility(GONE);
                    viewHolder.upDownButton.setText(getResources().getString(R.string.shangjia));
                }


                // Both action buttons are hidden on every bind, so a recycled row never shows
                // another entry's expanded buttons.
                viewHolder.upDownButton.setVisibility(GONE);
                viewHolder.setTopButton.setVisibility(GONE);
                viewHolder.arrowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The arrow toggles both action buttons together and swaps its icon to
                        // match.
                        if(viewHolder.upDownButton.getVisibility()==VISIBLE){
                            viewHolder.upDownButton.setVisibility(GONE);
                            viewHolder.arrowView.setImageResource(R.mipmap.icon_down_arrow);
                            viewHolder.setTopButton.setVisibility(GONE);
                        }else {
                            viewHolder.upDownButton.setVisibility(VISIBLE);
                            viewHolder.arrowView.setImageResource(R.mipmap.icon_up_arrow);
                            viewHolder.setTopButton.setVisibility(VISIBLE);
                        }
                    }
                });

                viewHolder.upDownButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(goodsShelveListener!=null){
                            // The current state is passed as-is; the callback decides what change
                            // to make.
                            goodsShelveListener.setGoodsShelve(goods.getGoods_state(),goods.getGoods_id());
                        }
                    }
                });

                viewHolder.setTopButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(goodsShelveListener!=null){
                            // Sends the opposite of the current pin state: 0 to unpin a pinned
                            // entry, 1 to pin.
                            if(goods.isIs_top()){
                                goodsShelveListener.setGoodsTop(0,goods.getGoods_id());
                            }else {
                                goodsShelveListener.setGoodsTop(1,goods.getGoods_id());
                            }
                        }

                    }
                });



                // A tap on the row passes out the Goods bound to this position, placeholders
                // included.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(secondItemClickListener!=null){
                            secondItemClickListener.setOnSecondClick(v,goods);
                        }
                    }
                });
            }catch (Exception e){
                LogUtils.e("异常="+e);
            }


        }

        @Override
        public int getItemCount() {
            // Counts placeholders too, since they are real rows in goodsList.
            return goodsList.size();
        }

        public class GoodsViewHolder extends RecyclerView.ViewHolder{

            TextView nameView, priceView,classifyView, salesView, repertoryView,stateView,sellOutView;
            Button upDownButton,setTopButton;
            ImageView imageView,arrowView;
            LinearLayout classifyLayout,contentLayout;
            /**
             * Struck-through original price, shown only for the first class's goods.
             */
            private final TextView originalPriceView;

            /**
             * Warning label that shows while is_check is false.
             */
            TextViewFont illegalView;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                nameView=(TextView) itemView.findViewById(R.id.tv_goods_name);
                priceView=(TextView) itemView.findViewById(R.id.tv_goods_price);
                classifyView=(TextView) itemView.findViewById(R.id.tv_goods_classify);
                salesView=(TextView) itemView.findViewById(R.id.tv_goods_sales);
                upDownButton=(Button) itemView.findViewById(R.id.btn_goods_up_and_down);
                setTopButton=(Button) itemView.findViewById(R.id.btn_goods_setTop);
                repertoryView=(TextView) itemView.findViewById(R.id.tv_repertory);
                arrowView=(ImageView) itemView.findViewById(R.id.iv_goods_arrow);
                imageView=(ImageView) itemView.findViewById(R.id.iv_goods_img);
                stateView=(TextView) itemView.findViewById(R.id.tv_goods_state);
                sellOutView=(TextView) itemView.findViewById(R.id.tv_goods_sell_out);
                classifyLayout=(LinearLayout) itemView.findViewById(R.id.lin_goods_classify);
                contentLayout=(LinearLayout) itemView.findViewById(R.id.layout_goods_content);
                illegalView=(TextViewFont) itemView.findViewById(R.id.tvf_illegal);
                originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
            }
        }
    }

    /**
     * Receives shelve and pin requests from the right list; isTop is 1 to pin and 0 to unpin.
     */
    public interface GoodsShelveCallback{
        void setGoodsShelve(int state,int goodsId);
        void setGoodsTop(int isTop,int goodsId);
    }
}
