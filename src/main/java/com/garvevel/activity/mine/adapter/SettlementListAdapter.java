/*
 * Lists devices (DeviceBean.DataBean) with a name and a coloured state badge, and forwards row
 * taps to an optional listener. The state comes from device_state and, for state 1, also from
 * err_code and err_list. In every branch the badge text and background are set together, so a
 * recycled view does not keep a stale colour. Any exception while choosing the state is logged and
 * binding carries on.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;

import java.util.List;

public class SettlementListAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<DeviceBean.DataBean> devices;
    com.garvevel.apilistener.OnItemClickListener listener;

    public SettlementListAdapter(Context context, List<DeviceBean.DataBean> devices) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.devices = devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettlementViewHolder(inflater.inflate(R.layout.item_settlement_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SettlementViewHolder viewHolder = (SettlementViewHolder) holder;
        DeviceBean.DataBean bean = devices.get(position);
        // Appending "" turns the name into text, so a null name shows as "null".
        viewHolder.nameText.setText(bean.getDevice_name() + "");
        try {
            // State 1 is judged by err_code. State 2 gets the buzaixuan label on the normal
            // background, and any other state value gets the fault badge.
            if (bean.getDevice_state() == 1) {
                // A code other than "0" with an empty or missing err_list shows the fault label.
                if (bean.getErr_code() != null) {
                    // Only the exact string "0" counts as normal, so "00" or " 0" falls into the
                    // fault branch.
                    if (bean.getErr_code().equals("0")) {
                        viewHolder.stateText.setText(context.getResources().getString(R.string.zhengchang));
                        viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_normol);
                    } else {
                        viewHolder.stateText.setText(context.getResources().getString(R.string.guzhang));
                        viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
                        // each error overwrites the previous one, so the last reported error is shown
                        for (int i = 0; bean.getErr_list() != null && i < bean.getErr_list().size(); i++) {
                            viewHolder.stateText.setText(bean.getErr_list().get(i));
                            viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
                        }
                    }
                } else {
                    // A null err_code is treated as a fault, not as normal.
                    viewHolder.stateText.setText(context.getResources().getString(R.string.guzhang));
                    viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
                }
            } else if (bean.getDevice_state() == 2) {
                viewHolder.stateText.setText(context.getResources().getString(R.string.buzaixuan));
                viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_normol);
            } else {
                viewHolder.stateText.setText(context.getResources().getString(R.string.guzhang));
                viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the row still gets its click handler
            // bound below.
            LogUtils.e("异常=" + e);
        }


        // The handler is attached only while a listener is set. Rows bound before
        // setOnClickListener stay unclickable until they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time.
                    listener.onItemClick(position);
                }
            });
        }
    }


    public void setOnClickListener(com.garvevel.apilistener.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices != null && devices.size() > 0 ? devices.size() : 0;
    }

    class SettlementViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, stateText;


        public SettlementViewHolder(View itemView) {
            super(itemView);
            stateText = itemView.findViewById(R.id.tv_state);
            nameText = itemView.findViewById(R.id.tv_name);

        }
    }
}
