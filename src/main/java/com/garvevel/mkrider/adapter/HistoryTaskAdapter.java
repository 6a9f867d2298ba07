/*
 * Shows a rider's finished delivery orders in a RecyclerView, one row per Order in the list handed
 * to the constructor. onCreateViewHolder inflates each row and caches its text views in
 * HistoryTaskHolder. onBindViewHolder then fills them with the order number, finish time, postage,
 * store name and a receiver address parsed from JSON. The list is held by reference, so changes to
 * it show only after the adapter is notified. A listener set through setOnItemClick receives the
 * bound position of a tapped row.
 */
package com.garvevel.mkrider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mkrider.bean.Order;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看任务
 */
public class HistoryTaskAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<Order> orders = new ArrayList<>();

    OnItemClickListener itemClickListener;

    public HistoryTaskAdapter(Context context, List<Order> orders) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Keeps the caller's list itself, not a copy, and drops the empty list from the field
        // initializer; a null argument makes getItemCount throw.
        this.orders =orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new HistoryTaskHolder(inflater.inflate(R.layout.item_rider_history_task,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Bad receiver JSON is logged and leaves the user address blank; any other exception
        // while binding is logged and the remaining steps for this row are skipped.
        try {
            Order order = orders.get(position);
            HistoryTaskHolder historyTaskHolder = (HistoryTaskHolder)holder;
            historyTaskHolder.orderNumText.setText(context.getResources().getString(R.string.dingdanhao)+"："+order.getOrder_num());
            historyTaskHolder.timeText.setText(DateUtil.getTime(order.getFinish_time())+context.getResources().getString(R.string.songda));
            historyTaskHolder.priceText.setText(NumberUtils.get2Str(order.getPostage())+context.getResources().getString(R.string.yuan));
            // Concatenating with "" turns a null store name into the text "null" instead of
            // throwing.
            historyTaskHolder.storeAddressText.setText(""+order.getStore_name());
            // Cleared first because rows are recycled; without this, a missing or bad address
            // would leave the previous order's address on screen.
            historyTaskHolder.userAddressText.setText("");
            if(!TextUtils.isEmpty(order.getReceiver_info())){
                // receiver_info must be a JSON object; getString throws JSONException when
                // "address" is absent, which is logged and leaves the address blank.
                try {
                    JSONObject object = new JSONObject(order.getReceiver_info());
                    if(!TextUtils.isEmpty(object.getString("address"))) {
                        historyTaskHolder.userAddressText.setText(object.getString("address"));
                    }
                } catch (Exception je) {
                    LogUtils.e("异常="+je);
                }
            }


            // The listener is read at bind time, so rows bound before setOnItemClick get no
            // handler until rebound, and with a null listener a recycled row keeps its earlier
            // handler.
            if(itemClickListener!=null) {
                historyTaskHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position captured when the row was bound, not the holder's
                        // current adapter position.
                        itemClickListener.onItemClick(position);
                    }
                });
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    /**
     * Takes effect for rows bound after this call, since the handler is attached only in
     * onBindViewHolder.
     */
    public void setOnItemClick(OnItemClickListener itemClick)
    {
        this.itemClickListener = itemClick;
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly; orders must not be null.
        return orders.size();
    }

    /**
     * Caches the row's five text views by id so each bind avoids searching the view tree.
     */
    class HistoryTaskHolder extends RecyclerView.ViewHolder{
        TextView timeText;
        TextView priceText;
        TextView storeAddressText;
        TextView userAddressText;
        TextView orderNumText;

        public HistoryTaskHolder(View itemView) {
            super(itemView);
            timeText = (TextView)itemView.findViewById(R.id.tv_time);
            priceText = (TextView)itemView.findViewById(R.id.tv_price);
            storeAddressText = (TextView)itemView.findViewById(R.id.tv_store_address);
            userAddressText = (TextView)itemView.findViewById(R.id.tv_user_address);
            orderNumText = (TextView)itemView.findViewById(R.id.tv_order_num);
        }
    }
}
