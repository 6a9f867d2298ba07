/*
 * Renders supplier orders as RecyclerView rows: the merchant logo and name, the state name, and a
 * nested GoodsListView filled with the order's child goods. The action button area appears only
 * for order states 0 and 3, with a label chosen by state. Taps on the row or the button are passed
 * as positions to an OrderTakeListener. The orders list is kept by reference and not refreshed
 * here, so callers must notify the adapter after setOrderBeanList.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.bean.SupplierOrderBean;
import com.garvevel.mksupplier.widget.GoodsListView;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

public class SupplierOrderAdapter  extends RecyclerView.Adapter {
    LayoutInflater inflater;
    Context context;
    OrderTakeListener orderListener;
    List<SupplierOrderBean> orders ;

    public SupplierOrderAdapter(Context context) {
        this.context = context;
        inflater =  LayoutInflater.from(this.context);
    }

    public void setiOrderTakeListener(OrderTakeListener listener){
        this.orderListener = listener;
    }

    public void setOrderBeanList(List<SupplierOrderBean > list){
        this.orders = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(inflater.inflate(R.layout.item_supplier_order,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        OrderViewHolder orderViewHolder = (OrderViewHolder)holder;
        SupplierOrderBean supplierOrderBean = orders.get(position);
        GlideImageLoader2.getLoadImg(context,supplierOrderBean.getMchLogo(),orderViewHolder.storeImage);
        orderViewHolder.storeNameText.setText(supplierOrderBean.getComName());
        orderViewHolder.orderStateText.setText(supplierOrderBean.getStateName());
        // The nested list gets this order's child goods and is refreshed on every bind, because a
        // recycled row may still show another order's goods.
        orderViewHolder.goodsListView.setGoodsList(supplierOrderBean.getOrderStoreChildList());
        orderViewHolder.goodsListView.notifyDataSetChanged();

        // Only states 0 and 3 show the bottom button, labelled quzhifu for state 0 and
        // querenshouhuo for state 3. Any other state hides it; for example, state 1 shows no
        // button.
        if( supplierOrderBean.getOrderState() == 0 || supplierOrderBean.getOrderState() == 3){
            orderViewHolder.bottomLayout.setVisibility(View.VISIBLE);
            if(supplierOrderBean.getOrderState() == 0){
                orderViewHolder.takeButton.setText(context.getResources().getString(R.string.quzhifu));
            }

            if( supplierOrderBean.getOrderState() == 3){
                orderViewHolder.takeButton.setText(context.getResources().getString(R.string.querenshouhuo));
            }

        }else{
            // Hiding it here stops a row recycled from a state 0 or state 3 order from still
            // showing the button.
            orderViewHolder.bottomLayout.setVisibility(View.GONE);
        }


        orderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderListener != null){
                    orderListener.onItemClick(position);
                }
            }
        });
        // onTakeOrder receives only the position, so the listener must check the order's state to
        // know which of the two labels was shown.
        orderViewHolder.takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderListener != null){
                    orderListener.onTakeOrder(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return orders !=null && orders.size() > 0 ? orders.size() : 0;
    }

    class OrderViewHolder extends  RecyclerView.ViewHolder {
        ImageView storeImage;
        TextView storeNameText;
        TextView orderStateText;
        GoodsListView goodsListView;
        Button takeButton;
        LinearLayout bottomLayout;


        public OrderViewHolder(View itemView) {
            super(itemView);
            storeImage = (ImageView)itemView.findViewById(R.id.iv_store_pic);
            storeNameText = (TextView)itemView.findViewById(R.id.tv_store_name);
            orderStateText = (TextView)itemView.findViewById(R.id.tv_order_state);
            goodsListView = (GoodsListView) itemView.findViewById(R.id.lv_goods);
            takeButton = (Button)itemView.findViewById(R.id.btn_take);
            bottomLayout = (LinearLayout)itemView.findViewById(R.id.lin_bottom_btn);
        }
    }


    /**
     * Positions refer to the list passed to setOrderBeanList.
     */
    public interface  OrderTakeListener{
        void onTakeOrder(int position);
        void onItemClick(int position);
    }
}
