/*
 * Shows each authentication device from a list of DeviceBean.DataBean as a row with its name and a
 * status label, and reports row taps by position to an OnItemClickListener. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its two text views in AuthenticationViewHolder. It
 * then calls onBindViewHolder to fill a row for a position, with getItemCount bounding the
 * positions. The status label comes from device_state and err_code, and the click listener must be
 * set before rows bind for those rows to respond.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;

import java.util.List;

/**
 * 认证适配器
 */

public class AuthenticationAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Held by reference as passed to the constructor, not copied, so edits to the caller's list
     * show once the view is refreshed.
     */
    List<DeviceBean.DataBean>  devices;
    OnItemClickListener itemListener;


    public AuthenticationAdapter(Context context, List<DeviceBean.DataBean> devices) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.devices = devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AuthenticationViewHolder(inflater.inflate(R.layout.item_authentication_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AuthenticationViewHolder viewHolder = (AuthenticationViewHolder) holder;
        DeviceBean.DataBean bean = devices.get(position);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        viewHolder.nameText.setText(""+bean.getDevice_name());
        // Exceptions are logged. A null error list shows the state as faulty.
        try{
            //1在线（错误码为0时正常，否则显示错误），2不在线，其他为故障
            if(bean.getDevice_state()==1){
                // State 1 shows the normal label only when err_code is exactly the string "0"; a
                // null code or any other value takes the fault branch.
                if(bean.getErr_code()!=null&&bean.getErr_code().equals("0")){
                    viewHolder.stateText.setText(context.getResources().getString(R.string.zhengchang));
                    viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_normol);
                }else{
                    // Only the last error text remains visible. An empty list shows the state
                    // as faulty.
                    viewHolder.stateText.setText(context.getResources().getString(R.string.guzhang));
                    viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
                    for(int i=0;i<bean.getErr_list().size();i++){
                        viewHolder.stateText.setText(""+bean.getErr_list().get(i));
                        viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
                    }
                }
            }else if(bean.getDevice_state()==2){
                viewHolder.stateText.setText(context.getResources().getString(R.string.buzaixuan));
                viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_gary);
            }else{
                // Any state other than 1 or 2, such as 0 or 3, shows the fault label.
                viewHolder.stateText.setText(context.getResources().getString(R.string.guzhang));
                viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
            }

        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
        // A listener is attached only when one was set before this bind, and the anonymous class
        // keeps the position from bind time. A row bound earlier without a listener stays
        // unclickable until it is rebound.
        if(itemListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(position);
                }
            });
        }
    }


    public void setOnClickListener(OnItemClickListener itemListener){
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never calls onBindViewHolder against it.
        if(devices!=null&&devices.size()>0){
            return devices.size();
        }
        return 0;
    }

    class AuthenticationViewHolder extends RecyclerView.ViewHolder {
        TextView stateText;
        TextView nameText;

        public AuthenticationViewHolder(View view) {
            super(view);
            stateText = (TextView) view.findViewById(R.id.tv_state);
            nameText = (TextView) view.findViewById(R.id.tv_name);

        }
    }
}
