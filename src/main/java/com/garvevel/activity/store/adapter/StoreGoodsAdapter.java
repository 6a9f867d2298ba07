/*
 * Fills a checkable goods list from ShowGoodsList.DataBean items given through setRightListData,
 * with the classify header shown only above the first row. Each bind draws the name, the first
 * comma-separated image, a struck-through origin price, the price, volume and repertory, and the
 * visibility of the sold-out and review views. Tapping the check box flips the item's select flag
 * in the shared list and reports the new state with the goods id to the OnCheckChangeListener.
 * setRightListData only stores the list and text, so rows change only when the adapter is next
 * notified or rebound.
 */
package com.garvevel.activity.store.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.TextViewFont;

import java.util.List;

/**
 * 右侧可勾选商品列表adapter
 */

public class StoreGoodsAdapter extends RecyclerView.Adapter<StoreGoodsAdapter.GoodsViewHolder>{

    private  final Context context;
    private List<ShowGoodsList.DataBean> goodsList;
    private String classifyText;
    /**
     * Called straight from the check-box click without a null check, so it has to be set through
     * setOnSecondItemClickListener before the first tap.
     */
    OnCheckChangeListener  checkChangeListener;

    public void setOnSecondItemClickListener(OnCheckChangeListener listener){
        checkChangeListener = listener;
    }

    public StoreGoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_right_checkview, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, final int position) {
        // Any exception during binding, for example from a null goods_img, is logged, and the row
        // stays as far as it was drawn.
        try{
            LogUtils.e("refresh","onBindViewHolder "+getItemCount());
            ShowGoodsList.DataBean dataBean = goodsList.get(position);
            holder.nameView.setText(dataBean.getGoods_name()+"");
            // Only the first row shows the classify header, so one classifyText applies to the
            // whole list given in setRightListData.
            if (position == 0) {
                holder.classifyLayout.setVisibility(View.VISIBLE);
            } else {
                holder.classifyLayout.setVisibility(View.GONE);
            }
            holder.classifyView.setText(classifyText);
            // For "a.jpg,b.jpg" the first entry "a.jpg" is loaded into goodsImage.
            if (dataBean.getGoods_img().split(",").length > 0) {
                GlideImageLoader2.getLoadImg(context, dataBean.getGoods_img().split(",")[0], holder.goodsImage);
            }
            if (position < goodsList.size()) {
                holder.originalPriceView.setVisibility(View.VISIBLE);
                holder.originalPriceView.setText("￥" + NumberUtils.get2Str(dataBean.getOrigin_price()));
                // OR-ing keeps the paint's existing flags and adds strike-through; on a recycled
                // holder the flag is already set and stays set.
                holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
                holder.priceView.setText("￥" + NumberUtils.get2Str(dataBean.getGoods_price()));
            } else {
                holder.originalPriceView.setVisibility(View.GONE);
                holder.priceView.setText("￥" + NumberUtils.get2Str(dataBean.getGoods_price()));
            }
            holder.salesView.setText("销量：" + dataBean.getVolume());
            // The stock count is shown either way. With repertory at or below zero, the sold-out
            // label appears only for goods_state 1 together with is_check true.
            if (dataBean.getRepertory() > 0) {
                holder.stockView.setText("库存：" + dataBean.getRepertory());
                holder.sellOutView.setVisibility(View.GONE);
            } else {
                holder.stockView.setText("库存：" + dataBean.getRepertory());
                if (dataBean.getGoods_state() == 1&&dataBean.isIs_check()) {
                    holder.sellOutView.setVisibility(View.VISIBLE);
                } else {
                    holder.sellOutView.setVisibility(View.GONE);
                }
            }
            // A new listener replaces the old one on every bind and keeps this bind's position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goodsList is read and written when the tap happens, so the flip applies to
                    // whatever item is at the captured position in the shared list at that moment.
                    if (!goodsList.get(position).isSelect()) {
                        holder.checkBox.setImageResource(R.drawable.box_select_s);
                        goodsList.get(position).setSelect(true);
                        checkChangeListener.onCheckChange(true,goodsList.get(position).getGoods_id());
                    } else {
                        holder.checkBox.setImageResource(R.drawable.box_select_n);
                        goodsList.get(position).setSelect(false);
                        checkChangeListener.onCheckChange(false,goodsList.get(position).getGoods_id());
                    }
                }
            });

            // The check image is redrawn from the stored select flag on every bind, so a recycled
            // holder does not keep the previous item's check state.
            if (goodsList.get(position).isSelect()){
                holder.checkBox.setImageResource(R.drawable.box_select_s);
            }else{
                holder.checkBox.setImageResource(R.drawable.box_select_n);
            }

            // When canClick is false, the default box image replaces the select image set just
            // above, and the disabled view ignores clicks.
            if (goodsList.get(position).isCanClick()){
                holder.checkBox.setEnabled(true);
            }else{
                holder.checkBox.setEnabled(false);
                holder.checkBox.setImageResource(R.drawable.icon_box_default);
            }
            // is_check false shows the examine and state views; illegalView is hidden in both
            // branches.
            if (dataBean.isIs_check()){
                holder.illegalView.setVisibility(View.GONE);
                holder.examineView.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.GONE);
            }else{
                holder.examineView.setVisibility(View.VISIBLE);
                holder.illegalView.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    public void setRightListData(List<ShowGoodsList.DataBean> data, String classifyText) {
        this.goodsList = data;
        this.classifyText = classifyText;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0 rows.
        return (goodsList != null && goodsList.size() > 0) ? goodsList.size() : 0;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        TextView nameView,priceView,classifyView,salesView,stockView,stateView,sellOutView,originalPriceView,examineView;
        ImageView checkBox,goodsImage;
        LinearLayout classifyLayout;
        TextViewFont illegalView;
        View lineView;


        public GoodsViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_goods_name);
            priceView = view.findViewById(R.id.tv_goods_price);
            classifyView = view.findViewById(R.id.tv_goods_classify);
            salesView = view.findViewById(R.id.tv_goods_sales);
            stockView = view.findViewById(R.id.tv_repertory);
            checkBox = view.findViewById(R.id.box_check);
            goodsImage = view.findViewById(R.id.iv_goods_img);
            stateView = view.findViewById(R.id.tv_goods_state);
            sellOutView = view.findViewById(R.id.tv_goods_sell_out);
            classifyLayout = view.findViewById(R.id.lin_goods_classify);
            illegalView = view.findViewById(R.id.tvf_illegal);
            originalPriceView = view.findViewById(R.id.tv_original_price);
            lineView = view.findViewById(R.id.view_line);
            examineView = view.findViewById(R.id.tv_examine);
        }
    }


    public  interface OnCheckChangeListener{
        void onCheckChange(boolean isSelect,int goodsId);
        void setOnSecondClick(View view, ShowGoodsList.DataBean data);
    }
}
