/*
 * Draws goods rows for either an order's details or a shopping cart, using one row layout.
 * setGoodsList accepts a list of either SupOrderDetailsBean.OrderStoreChildListBean or
 * SupShopCartBean.ProductBean. onBindViewHolder inspects the first element to decide which getters
 * to read, so a list must hold only one kind. Order rows show the barcode and the total money;
 * cart rows hide the barcode and show the unit price.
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
import com.garvevel.mksupplier.bean.SupOrderDetailsBean;
import com.garvevel.mksupplier.bean.SupShopCartBean;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

public class OrderGoodsAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * A wildcard list lets both bean kinds share this adapter; the element type is only determined
     * at bind time.
     */
    List<?> goodsList;

    public OrderGoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setGoodsList(List<?> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderGoodsViewHolder(inflater.inflate(R.layout.item_supplier_order_details_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderGoodsViewHolder viewHolder = (OrderGoodsViewHolder) holder;

        // Element 0 decides the type for every row, and the unchecked cast relies on all elements
        // sharing that class. A list of any other class binds nothing.
        if (goodsList.get(0) instanceof SupOrderDetailsBean.OrderStoreChildListBean) {
            List<SupOrderDetailsBean.OrderStoreChildListBean> orderGoods = (List<SupOrderDetailsBean.OrderStoreChildListBean>) goodsList;
            GlideImageLoader2.getLoadImg(context, orderGoods.get(position).getImg(),
                    viewHolder.imageView);
            viewHolder.nameText.setText(orderGoods.get(position).getProductName());
            // A null barcode clears the scan-code text.
            if (orderGoods.get(position).getPropertyBarcode() != null) {
                viewHolder.scanCodeText.setText(orderGoods.get(position).getPropertyBarcode().toString());
            } else {
                viewHolder.scanCodeText.setText("");
            }
            // The count is followed by the 件 suffix, so a count of 3 shows as "3件".
            viewHolder.countText.setText(orderGoods.get(position).getProductCount() + "件");
            // Shows the ￥ sign followed by NumberUtils.get2Str of the line's total money.
            viewHolder.priceText.setText("￥" + NumberUtils.get2Str(orderGoods.get(position).getTotalMoney()));
        }

        if (goodsList.get(0) instanceof SupShopCartBean.ProductBean) {
            List<SupShopCartBean.ProductBean> cartGoods = (List<SupShopCartBean.ProductBean>) goodsList;
            GlideImageLoader2.getLoadImg(context, cartGoods.get(position).getImg()
                    , viewHolder.imageView);
            viewHolder.nameText.setText(cartGoods.get(position).getProductName());
            // Cart products carry no barcode here; INVISIBLE hides the text but keeps its space in
            // the row layout.
            viewHolder.scanCodeText.setVisibility(View.INVISIBLE);
            viewHolder.countText.setText(cartGoods.get(position).getShopCount() + "件");
            viewHolder.priceText.setText("￥" + NumberUtils.get2Str(cartGoods.get(position).getPrice()));

        }

    }

    @Override
    public int getItemCount() {
        // Returns zero for a null or empty list, so the get(0) type check above never runs on an
        // empty list.
        return (goodsList != null && goodsList.size() > 0) ? goodsList.size() : 0;
    }

    class OrderGoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView scanCodeText;
        TextView priceText;
        TextView countText;

        public OrderGoodsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            scanCodeText = (TextView) itemView.findViewById(R.id.tv_goods_scanCode);
            priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            countText = (TextView) itemView.findViewById(R.id.tv_goods_count);
        }
    }
}
