/*
 * Lists goods with name, stock, sales, price and a first image loaded through Glide, and reports
 * row taps to an OnItemClickListener by adapter position. The list is the caller's own reference,
 * so changes to it appear once the caller notifies the adapter. Binding runs inside a try block,
 * so a row that fails is logged and left partly filled while the rest of the list still binds.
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

import com.bumptech.glide.Glide;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:GoodsAdapter.java</p>
 */
public class GoodsAdapter extends RecyclerView.Adapter {

    /**
     * The initial empty list is replaced by the constructor argument; passing null there makes
     * getItemCount throw.
     */
    List<Goods> goodsList = new ArrayList<>();
    Context context;
    OnItemClickListener listener;


    public GoodsAdapter(Context context,List<Goods> goodsList) {
        this.goodsList = goodsList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Any exception here, such as from a null image string, is caught and logged. Fields set
        // before the failure keep their new values, and later ones keep the reused holder's old
        // values.
        try{
            Goods goods = goodsList.get(position);
            //商品名称
            if(!TextUtils.isEmpty(goods.getGoods_name())){
                ((GoodsViewHolder)holder).nameView.setText(""+goods.getGoods_name());
            }else{
                ((GoodsViewHolder)holder).nameView.setText("");
            }
            //库存
            ((GoodsViewHolder)holder).modelView.setText(context.getResources().getString(R.string.kucun)+"："+goods.getRepertory());
            //销量
            ((GoodsViewHolder)holder).salesView.setText(context.getResources().getString(R.string.xiaoliang)+"："+goods.getVolume());
            //商品价钱
            ((GoodsViewHolder)holder).priceView.setText("￥"+ NumberUtils.get2Str(goods.getGoods_price()));

            // Loads the first entry of the comma-separated image list. The length check fails only
            // for strings made of commas alone, since splitting an empty string still gives one
            // empty entry. icon_zhan is shown while loading and on error.
            if(goods.getGoods_img().split(",").length>0){
                Glide.with(context).load(goods.getGoods_img().split(",")[0])
                        .error(R.mipmap.icon_zhan).placeholder(R.mipmap.icon_zhan)
                        .into(((GoodsViewHolder)holder).imageView);
            }

            // The click handler is attached only if a listener was set before this row was bound,
            // so setOnItemClickListener should be called before data is shown.
            if(listener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(position);
                    }
                });
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView priceView,nameView,modelView,salesView;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            modelView = (TextView) itemView.findViewById(R.id.tv_goods_model);
            priceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
            salesView = (TextView) itemView.findViewById(R.id.tv_goods_sales);
        }
    }
}
