/*
 * Binds the rider's task list, one row per Order, showing a time from DateUtil.getExpectTime on
 * add_time, plus postage, store name, today's order number and receiver address. taskType is fixed
 * at construction and compared with RiderMainActivity constants to pick the confirm button's
 * label. Listeners set through setOnItemClick and setOnBtnConfirmClick receive the bound position
 * for a row tap and a confirm tap. Any exception during binding is logged, and the remaining steps
 * for that row are skipped.
 */
package com.garvevel.mkrider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mkrider.bean.Order;
import com.garvevel.mkrider.ridermain.RiderMainActivity;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 任务大厅
 */
public class TaskAdapter extends RecyclerView.Adapter {
    OnItemClickListener itemClickListener;
    OnConfirmClickListener confirmListener;

    Context context;
    LayoutInflater inflater;
    List<Order> orders = new ArrayList<>();
    /**
     * Compared against RiderMainActivity.TASK_TYPE_LOADING and TASK_TYPE_NEW when binding; never
     * changed after construction.
     */
    int taskType;

    public TaskAdapter(Context context, List<Order> orderList,int taskType) {
        this.context = context;
        // Keeps the caller's list by reference, so the adapter shows later changes to it once
        // notified.
        this.orders = orderList;
        this.taskType = taskType;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskHolder(inflater.inflate(R.layout.item_rider_task,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            Order taskInfo = orders.get(position);
            TaskHolder taskHolder = (TaskHolder) holder;
            taskHolder.timeText.setText(DateUtil.getExpectTime(taskInfo.getAdd_time()));
            // The postage gets a literal unit suffix here, not a string resource.
            taskHolder.priceText.setText(NumberUtils.get2Str(taskInfo.getPostage()) + "元");
            taskHolder.storeAddressText.setText(""+taskInfo.getStore_name());
            // An order number of 12 shows as "#12"; when it is empty, the text is cleared.
            taskHolder.orderNumberText.setText("");
            if(!TextUtils.isEmpty(taskInfo.getTodayOrderNum())){
                taskHolder.orderNumberText.setText("#"+taskInfo.getTodayOrderNum());
            }
            taskHolder.userAddressText.setText("");
            // There is no inner try here: malformed JSON or a missing address key jumps to the
            // outer catch, so the button label and both click listeners are not set for that row.
            if(!TextUtils.isEmpty(taskInfo.getReceiver_info())){
                JSONObject object = new JSONObject(taskInfo.getReceiver_info());
                if(!TextUtils.isEmpty(object.getString("address"))) {
                    taskHolder.userAddressText.setText(object.getString("address"));
                }
            }
            // Any other taskType leaves the button with its label from the layout or from the
            // row's previous binding.
            if(taskType == RiderMainActivity.TASK_TYPE_LOADING){
                taskHolder.confirmButton.setText(context.getResources().getString(R.string.querensongda));
            }else if(taskType == RiderMainActivity.TASK_TYPE_NEW){
                taskHolder.confirmButton.setText(context.getResources().getString(R.string.querenquhuo));
            }

            // Attached only if the listener is already set when the row binds; a recycled row
            // bound with a null listener keeps its earlier handler.
            if(confirmListener!=null) {
                taskHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the position captured at bind time, not the holder's current
                        // adapter position.
                        confirmListener.setOnConfirmClick(position);
                    }
                });
            }

            if(itemClickListener!=null) {
                taskHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        itemClickListener.onItemClick(position);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e("异常="+e);
        }
    }

    public void setOnItemClick(OnItemClickListener itemClick)
    {
        this.itemClickListener = itemClick;
    }

    /**
     * Affects only rows bound after this call, since handlers are attached in onBindViewHolder.
     */
    public void setOnBtnConfirmClick(OnConfirmClickListener clickListener){
        this.confirmListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly; a null orderList given to the constructor makes this
        // throw.
        return orders.size();
    }

    /**
     * Callback for the confirm button, given the position the row had when it was bound.
     */
    public interface OnConfirmClickListener{
        void setOnConfirmClick (int position);
    }

    /**
     * Caches the row's views by id once per inflated row, so rebinding does no lookups.
     */
    class TaskHolder extends RecyclerView.ViewHolder{
        TextView timeText;
        TextView priceText;
        TextView orderNumberText;
        TextView storeAddressText;
        TextView userAddressText;
        Button confirmButton;

        public TaskHolder(View itemView) {
            super(itemView);
            timeText = (TextView)itemView.findViewById(R.id.tv_time);
            priceText = (TextView)itemView.findViewById(R.id.tv_price);
            orderNumberText = (TextView)itemView.findViewById(R.id.tv_order_number);
            storeAddressText = (TextView)itemView.findViewById(R.id.tv_store_address);
            userAddressText = (TextView)itemView.findViewById(R.id.tv_user_address);
            confirmButton = (Button)itemView.findViewById(R.id.btn_confirm);
        }
    }


}
