/*
 * Shows a shopping cart grouped by store: each row holds a store name and a nested
 * ShopCartListView listing that store's products. The adapter registers itself as the
 * CheckListener of every nested list. It forwards each check change to its own OnItemTakeListener,
 * so the host receives one callback no matter which store's product changed.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.bean.SupShopCartBean;
import com.garvevel.mksupplier.widget.ShopCartListView;
import com.garvevel.mksupplier.widget.ShopCartListView.CheckListener;

import java.util.List;

public class ShopCartAdapter extends RecyclerView.Adapter implements CheckListener {
    Context context;
    LayoutInflater inflater;
    List<SupShopCartBean> shopCarts;
    OnItemTakeListener takeListener;

    public ShopCartAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setShopCartList(List<SupShopCartBean> shopCarts) {
        this.shopCarts = shopCarts;
        // Refreshes all store rows, since the new list can hold different stores.
        notifyDataSetChanged();
    }

    public void setiOnItemTakeListener(OnItemTakeListener takeListener) {
        this.takeListener = takeListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(inflater.inflate(R.layout.item_supplier_shop_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreViewHolder storeHolder = (StoreViewHolder) holder;
        storeHolder.storeNameText.setText(shopCarts.get(position).getMchComName());
        // The product list is passed to the nested view and redrawn on every bind, because a
        // recycled row may have shown another store.
        storeHolder.productListView.setProductList(shopCarts.get(position).getProduct());
        storeHolder.productListView.notifyDataSetChanged();
        // The same adapter instance listens to every nested list, so the callback it forwards does
        // not say which store changed.
        storeHolder.productListView.setiCheckListener(this);
    }

    @Override
    public int getItemCount() {
        return (shopCarts != null && shopCarts.size() > 0) ? shopCarts.size() : 0;
    }

    /**
     * Invoked by the nested lists; the call is forwarded only once setiOnItemTakeListener has
     * supplied a listener.
     */
    @Override
    public void onCheckChange() {
        if (takeListener != null) {
            takeListener.onCheckChangeClick();
        }
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        TextView storeNameText;
        LinearLayout storeLayout;
        ShopCartListView productListView;

        public StoreViewHolder(View itemView) {
            super(itemView);
            storeNameText = (TextView) itemView.findViewById(R.id.tv_shope_cart_storeName);
            storeLayout = (LinearLayout) itemView.findViewById(R.id.lin_comeInStore);
            productListView = (ShopCartListView) itemView.findViewById(R.id.lv_shopcart_list);
        }
    }

    public interface OnItemTakeListener {
        void onCheckChangeClick();
    }
}
