/*
 * Builds the order list as a vertical stack of inflated cards, one per Order, and forwards every
 * user action on a card to a single OrderTakeListener with the order id. State-changing actions
 * also pass the page and row index given to setData. Each card turns the numeric order state into
 * a label and action buttons, appends the refund state name during a refund, marks unpaid
 * cash-on-delivery orders and, for list type 2, fills in delivery contact details. The goods
 * section expands or collapses in place, and tapping elsewhere on the card asks the listener to
 * open details.
 */
package com.garvevel.activity.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.order.bean.Order;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.view.TextViewFont;

import java.util.List;

import org.json.JSONObject;

public class OrderListView extends LinearLayout {

    Context context;
    /**
     * Read at click time and null-checked by every handler, so a listener set after setData still
     * receives clicks and cards do nothing until one is set.
     */
    OrderTakeListener listener;

    public OrderListView(Context context) {
        super(context);
        this.context = context;
    }

    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public OrderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public OrderTakeListener getiOrderTakeListener() {
        return listener;
    }

    public void setiOrderTakeListener(OrderTakeListener listener) {
        this.listener = listener;
    }

    /**
     * page and position are not displayed; the click handlers capture them so the listener can
     * locate the card that was acted on.
     */
    private View createOrderView(final Order order, int type, final int page, final int position) {
        View item = View.inflate(context, R.layout.view_order_list, null);
        TextView countView = item.findViewById(R.id.tv_count);
        TextView addTimeView = item.findViewById(R.id.tv_order_AddTime);
        LinearLayout addrLayout = (LinearLayout) item.findViewById(R.id.lin_address);
        TextView tv_address = (TextView) item.findViewById(R.id.tv_address);
        TextView linkView = item.findViewById(R.id.tv_linkman);
        TextView mobileView = item.findViewById(R.id.tv_mobile);
        TextViewFont phoneView =  item.findViewById(R.id.tv_callPhone);
        TextView remarkView = item.findViewById(R.id.tv_orderRemark);
        //货到付款标识
        TextView paymentPerson = (TextView) item.findViewById(R.id.tv_cash_on_delivery);
        //商品信息
        LinearLayout goodsMainLayout = item.findViewById(R.id.lin_goodsList);
        TextView goodsCountView = item.findViewById(R.id.tv_goodsCount);
        TextView goodsStateView = item.findViewById(R.id.tv_goodsState);
        ImageView arrowView = item.findViewById(R.id.tv_goodsArrow);
        GoodsListView goodsListView = item.findViewById(R.id.list_goods);
        //订单信息
        TextView priceView = item.findViewById(R.id.tv_orderMoney);
        TextView orderStatusTv = item.findViewById(R.id.tv_orderState);
        Button btnLeft = item.findViewById(R.id.btn_order_left);
        Button btnRight = item.findViewById(R.id.btn_order_right);
        Button btnComplete = item.findViewById(R.id.btn_order_complete);
        //订单状态
        int state = order.getOrderState();
        // The state checks are independent ifs over disjoint values; states outside -1 to 4 leave
        // the status text and buttons as the layout defines them. States 0 and 3 show the complete
        // button, state 1 the left and right buttons.
        if(state==-1){
            orderStatusTv.setText("订单取消");
        }
        if (state == 0) {  //待支付
            orderStatusTv.setText("等待支付");
            btnComplete.setVisibility(View.VISIBLE);
        }
        if (state == 1) {
            orderStatusTv.setText("等待确认");
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
        }
        if (state == 2) {
            orderStatusTv.setText("待发货");
        }
        if (state == 3) {
            orderStatusTv.setText("待收货");
            btnComplete.setVisibility(View.VISIBLE);
        }
        if (state == 4) {
            orderStatusTv.setText("已完成");
        }
        // Any nonzero refund state hides the right button again and appends the refund name in
        // parentheses, so a state 1 order under refund keeps only its left button visible.
        if(order.getRefundState()!=0){
            btnRight.setVisibility(View.GONE);
            orderStatusTv.setText(orderStatusTv.getText().toString()+"("+order.getRefundStateName()+")");
        }
        if (order.getPayType() == 2&&order.getPayState()==0) {//货到付款
            paymentPerson.setVisibility(View.VISIBLE);
        } else {
            paymentPerson.setVisibility(View.GONE);
        }
        addTimeView.setText("下单时间："+DateUtils.getTimeFormat(order.getAddTime()));
        countView.setText(""+order.getTodayOrderNum());
        //订单地址
        if (type == 2) {
            addrLayout.setVisibility(VISIBLE);
            tv_address.setVisibility(VISIBLE);
            remarkView.setVisibility(VISIBLE);
        } else {
            addrLayout.setVisibility(GONE);
            tv_address.setVisibility(GONE);
            remarkView.setVisibility(GONE);
        }
        //订单信息
        goodsCountView.setText(""+order.getGoodsCount());
        priceView.setText("￥" + NumberUtils.get2Str(order.getTotalAmount()));
        //商品信息
        goodsListView.setData(order.getGoodsJson());

        if (type == 2) {
            if (!TextUtils.isEmpty(order.getReceiverInfo())) {
                String infoJson = order.getReceiverInfo();
                // Each backslash is doubled before parsing so JSONObject reads it as a literal
                // character rather than the start of an escape sequence.
                if (infoJson.contains("\\")) {
                    infoJson = infoJson.replace("\\", "\\\\");
                }
                // getString throws when a key is absent, and keys are read in the order name, tel,
                // address. A missing tel therefore skips the address too, keeping what was already
                // set, and the exception is only printed.
                try {
                    JSONObject json = new JSONObject(infoJson);
                    if (!TextUtils.isEmpty(json.getString("name"))) {
                        linkView.setText(json.getString("name"));
                    }
                    if (!TextUtils.isEmpty(json.getString("tel"))) {
                        mobileView.setText(json.getString("tel"));
                    } else if (!TextUtils.isEmpty(order.getMobile())){
                        mobileView.setText(order.getMobile());
                    }
                    if (!TextUtils.isEmpty(json.getString("address"))) {
                        tv_address.setText(json.getString("address"));
                    } else if (!TextUtils.isEmpty(order.getAddress())){
                        tv_address.setText(order.getAddress());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without receiver JSON the contact comes from the order fields: a null linkman
                // hides the name, a null mobile hides the whole address row, and a non-null
                // address shows the text from getAddressValue.
                if (order.getLinkman() != null)
                    linkView.setText(order.getLinkman().toString());
                else
                    linkView.setVisibility(GONE);

                if (order.getMobile() != null)
                    mobileView.setText(order.getMobile().toString());
                else
                    addrLayout.setVisibility(GONE);

                if (order.getAddress() != null)
                    tv_address.setText(order.getAddressValue().toString());
                else
                    tv_address.setVisibility(GONE);

                if (!TextUtils.isEmpty(order.getOrderRemark()))
                    remarkView.setText("备注：" + order.getOrderRemark());
                else
                    remarkView.setText("备注：");
            }
        }

        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.cancelOrder(order.getOrderId(), page, position);
            }
        });
        btnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting from the list always passes an empty code and state 0.
                if (listener != null)
                    listener.confimrOrder(order.getOrderId(), "", 0,page, position);
            }
        });
        btnComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.completeOrder(order.getOrderId(), page, position);
            }
        });
        phoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone icon reacts only when the order has a mobile number, which is passed
                // to the listener as stored.
                if (order.getMobile()!=null&&listener != null)
                    listener.callPhone(order.getMobile());
            }
        });
        goodsMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is false when the goods list or any ancestor is hidden. On a visible
                // card, a tap collapses the list and the next tap expands it, swapping the label
                // and arrow icon each time.
                if(goodsListView.isShown()){
                    goodsListView.setVisibility(GONE);
                    goodsStateView.setText("展开");
                    arrowView.setImageResource(R.mipmap.icon_down_arrow);
                }else{
                    goodsListView.setVisibility(VISIBLE);
                    goodsStateView.setText("收起");
                    arrowView.setImageResource(R.mipmap.icon_up_arrow);
                }
            }
        });
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.toDetails(order.getOrderId());
            }
        });
        return item;
    }
    public void setData(List<Order> orders, int type,int page) {
        // As in GoodsListView, a null or empty list returns early and keeps the existing cards.
        if (orders != null && orders.size() >= 1) {
            removeAllViews();
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < orders.size(); i++) {
                // The row index doubles as the position reported back to the listener.
                View itemView = createOrderView(orders.get(i), type,page, i);
                addView(itemView, i, layoutParams);
            }
        }
    }

    /**
     * Callbacks for card actions; cancelOrder, confimrOrder and completeOrder receive the page and
     * position captured when the card was built.
     */
    public interface OrderTakeListener {
        public abstract void toDetails(int orderId);
        public abstract void cancelOrder(int orderId,int page,int position);
        public abstract void confimrOrder(int orderId, String code ,int state,int page,int position);
        public abstract void completeOrder(int orderId,int page,int position);
        public abstract void callPhone(String phone);
    }
}
