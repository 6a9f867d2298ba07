/*
 * Binds CusOrderBean entries into item_customer_order rows showing the labelled order number,
 * state name, store, formatted add time and a price after a yuan sign, without click handling. The
 * list is held by reference and can be swapped with setOrderBeanList, after which the caller
 * notifies. Every text is set on each bind, and a null field becomes empty after any label, so
 * recycled rows never show another order's data.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.bean.CusOrderBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;

import java.util.List;

/**
 * 会员订单列表 on the member details screen: order number, state, store, time and amount.
 */
public class OrderAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<CusOrderBean> orderBeanList;

    public OrderAdapter(Context context, List<CusOrderBean> orderBeanList) {
        this.context = context;
        this.orderBeanList = orderBeanList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged.
     */
    public void setOrderBeanList(List<CusOrderBean> orderBeanList) {
        this.orderBeanList = orderBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(inflater.inflate(R.layout.item_customer_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder orderHolder = (OrderViewHolder) holder;
        CusOrderBean bean = orderBeanList.get(position);
        // With a null order number the row reads just "订单号：", so the label stays even when the
        // value is missing.
        orderHolder.orderNumText.setText("订单号：" + (bean.getOrderNum() != null ? bean.getOrderNum() : ""));
        orderHolder.stateText.setText(bean.getOrderStateName() != null ? bean.getOrderStateName() : "");
        orderHolder.storeText.setText(bean.getStoreName() != null ? bean.getStoreName() : "");
        // Only a non-null addTime is passed to DateUtils.getTimeFormat; otherwise the label stands
        // alone.
        orderHolder.timeText.setText("下单时间：" + (bean.getAddTime() != null ? DateUtils.getTimeFormat(bean.getAddTime()) : ""));
        // This field has no null check, unlike the others; the text after "￥" is whatever
        // NumberUtils.get2Str returns for getTotalAmount().
        orderHolder.amountText.setText("￥" + NumberUtils.get2Str(bean.getTotalAmount()));
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return orderBeanList != null && orderBeanList.size() > 0 ? orderBeanList.size() : 0;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNumText;
        TextView stateText;
        TextView storeText;
        TextView timeText;
        TextView amountText;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderNumText = (TextView) itemView.findViewById(R.id.tv_cus_order_num);
            stateText = (TextView) itemView.findViewById(R.id.tv_cus_order_state);
            storeText = (TextView) itemView.findViewById(R.id.tv_cus_order_store);
            timeText = (TextView) itemView.findViewById(R.id.tv_cus_order_time);
            amountText = (TextView) itemView.findViewById(R.id.tv_cus_order_amount);
        }
    }
}
