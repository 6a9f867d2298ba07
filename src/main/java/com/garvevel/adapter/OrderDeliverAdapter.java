/*
 * Renders orders grouped by day. Each OrderBean becomes one item_order_deliver_group row with a
 * formatted date, an optional day count and an embedded OrderListView that draws that day's
 * orders. orderType and orderState should be set before binding, because they choose which count
 * is shown and orderType is handed to OrderListView. Actions raised inside OrderListView (details,
 * cancel, confirm, complete, call) pass through a fresh OrderTakeListener on each bind to the
 * single OrderClickListener, and are dropped if none is set.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.order.bean.OrderBean;
import com.garvevel.activity.order.callback.OrderClickListener;
import com.garvevel.activity.order.widget.OrderListView;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;

import java.util.List;

/**
 * 订单列表: one row per day (OrderBean), a date header with the day's count and the day's
 * order cards drawn by OrderListView. The row position is handed to the listener as the group
 * position, the card's index in the day as the child position.
 */
public class OrderDeliverAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference from the constructor with no setter, so updates go into this same list
     * followed by a notify call.
     */
    List<OrderBean> orderBeans;
    OrderClickListener orderListener;
    /**
     * 1 门店订单, 2 配送订单 (cards show the receiver and address).
     */
    int orderType;
    /**
     * The state the list is filtered on: 1, 3, 4 or -1.
     */
    int orderState;

    public OrderDeliverAdapter(Context context, List<OrderBean> orderBeans) {
        this.context = context;
        this.orderBeans = orderBeans;
        inflater = LayoutInflater.from(context);
    }

    public void setiOrderListener(OrderClickListener listener) {
        this.orderListener = listener;
    }

    /**
     * Read on each bind, so a change shows only after the rows are rebound.
     */
    public void setOrderTpye(int orderType) {
        this.orderType = orderType;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(inflater.inflate(R.layout.item_order_deliver_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        OrderBean orderBean = orderBeans.get(position);
        groupHolder.dateText.setText(DateUtils.getDateFormat(orderBean.getTime()));

        // The same day total as the floating date bar of the fragments: finished in-store orders,
        // or finished / cancelled delivery orders on those two tabs.
        String countText = "";
        // A missing or empty count list leaves the count hidden, and only the first CountBean is
        // ever read.
        if (orderBean.getCount() != null && orderBean.getCount().size() > 0) {
            OrderBean.CountBean count = orderBean.getCount().get(0);
            // orderType 1 takes precedence over orderState. For other types only states 4 and -1
            // produce a count, so states 1 and 3 leave the text empty and the view GONE. For
            // example, orderType 2 with orderState -1 and an O2O cancel count of 3 shows "取消3单".
            if (orderType == 1) {
                countText = "完成" + count.getMarketFinishCount() + "单";
            } else if (orderState == 4) {
                countText = "完成" + count.getO2oFinishCount() + "单";
            } else if (orderState == -1) {
                countText = "取消" + count.getO2oCancelCount() + "单";
            }
        }
        groupHolder.countText.setText(countText);
        // Visibility is set on every bind, so a recycled row that showed a count hides it when
        // this day has none.
        groupHolder.countText.setVisibility(countText.length() > 0 ? View.VISIBLE : View.GONE);

        // Replaced on every bind, so callbacks from a reused OrderListView go through this bind's
        // listener, and each one checks orderListener at call time.
        groupHolder.orderListView.setiOrderTakeListener(new OrderListView.OrderTakeListener() {
            @Override
            public void toDetails(int orderId) {
                if (orderListener != null) {
                    orderListener.onItemClick(orderId);
                }
            }

            @Override
            public void cancelOrder(int orderId, int page, int position) {
                if (orderListener != null) {
                    orderListener.onCancleOrder(orderId, page, position);
                }
            }

            @Override
            public void confimrOrder(int orderId, String code, int state, int page, int position) {
                if (orderListener != null) {
                    orderListener.onConfirmOrder(orderId, code, state, page, position);
                }
            }

            @Override
            public void completeOrder(int orderId, int page, int position) {
                if (orderListener != null) {
                    orderListener.onCompleteOrder(orderId, page, position);
                }
            }

            @Override
            public void callPhone(String phone) {
                if (orderListener != null) {
                    orderListener.onCallClick(phone);
                }
            }
        });
        groupHolder.orderListView.setData(orderBean.getOrderData(), orderType, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return orderBeans != null && orderBeans.size() > 0 ? orderBeans.size() : 0;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView countText;
        OrderListView orderListView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_group_date);
            countText = (TextView) itemView.findViewById(R.id.tv_group_count);
            orderListView = (OrderListView) itemView.findViewById(R.id.order_list_view);
        }
    }
}
