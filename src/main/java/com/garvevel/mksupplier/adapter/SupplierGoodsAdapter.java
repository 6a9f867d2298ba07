/*
 * Shows supplier goods as RecyclerView rows with a picture, name, price and merchant name, and
 * passes taps to a single GoodsItemClickListener. Row taps, the cart button and the enter-store
 * text each report the bind-time position through their own listener method. The adapter sends no
 * requests and changes no data. setGoodsList only stores the caller's list, so the caller must
 * notify the adapter after changing it.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.bean.SupplierGoodsBean;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.TextViewFont;

import java.util.List;

public class SupplierGoodsAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    List<SupplierGoodsBean>  goodsList;
    Context context;
    GoodsItemClickListener itemListener;

    public SupplierGoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * With no listener set, all three tap targets do nothing.
     */
    public void setiGoodsItemClickListener(GoodsItemClickListener listener){
        this.itemListener = listener;
    }

    public void setGoodsList(List<SupplierGoodsBean >  list){
        this.goodsList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(inflater.inflate(R.layout.item_supplier_goods,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        GoodsViewHolder goodsViewHolder = (GoodsViewHolder)holder;

        GlideImageLoader2.getLoadImg(context,goodsList.get(position).getImg(),goodsViewHolder.goodsImage);
        goodsViewHolder.goodsNameText.setText(goodsList.get(position).getJsonInfo());
        // The price is formatted by NumberUtils.get2Str and prefixed with the ￥ sign.
        goodsViewHolder.priceText.setText("￥"+NumberUtils.get2Str(goodsList.get(position).getPrice()));
        goodsViewHolder.storeNameText.setText(goodsList.get(position).getMchComName());
        // All three handlers capture the position passed to this bind and are replaced whenever
        // the holder is rebound, so they always match the row's current data.
        goodsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemListener != null){
                    itemListener.onItemClick(position);
                }
            }
        });

        goodsViewHolder.shopCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( itemListener != null){
                    itemListener.addShopCart(position);
                }
            }
        });
        goodsViewHolder.enterStoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemListener!= null){
                    itemListener.toInComeStore(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports no rows.
        return goodsList != null && goodsList.size() > 0 ? goodsList.size() : 0;
    }


    class GoodsViewHolder extends  RecyclerView.ViewHolder {
        ImageView goodsImage;
        TextView goodsNameText;
        TextView priceText;
        TextView storeNameText;
        TextView enterStoreText;
        TextViewFont shopCartButton;


        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView)itemView.findViewById(R.id.iv_supplier_goods_pic);
            goodsNameText = (TextView)itemView.findViewById(R.id.tv_supplier_goods_name);
            priceText = (TextView)itemView.findViewById(R.id.tv_supplier_goods_price);
            storeNameText = (TextView)itemView.findViewById(R.id.tv_supplier_store_name);
            enterStoreText = (TextView)itemView.findViewById(R.id.tv_supplier_store_in);
            shopCartButton = (TextViewFont) itemView.findViewById(R.id.tv_supplier_shopCar);
        }
    }


    /**
     * Each method receives an adapter position in the list given to setGoodsList, and the
     * implementer looks up the bean from it.
     */
    public interface  GoodsItemClickListener{
        void onItemClick(int position);
        void toInComeStore(int position);
        void addShopCart(int position);
    }
}
