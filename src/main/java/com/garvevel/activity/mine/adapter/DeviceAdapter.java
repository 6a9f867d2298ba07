/*
 * Shows access devices as rows with a name, an entry/exit type label, a face-binding label and a
 * status label, and reports row taps by position to an OnItemClickListener. onBindViewHolder reads
 * the DataBean for the position and parses its device_cfg JSON for the isBindFace flag. It maps
 * device_type onto a direction text, and device_state plus err_code onto a status label. The
 * addFaceDevice flag, set through setIsAddFaceDevice, swaps the type label for the binding label,
 * and both it and the click listener must be set before rows bind to affect them.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.AppConstants;

import java.util.List;

import org.json.JSONObject;

/**
 * 设备
 */
public class DeviceAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    /**
     * Held as passed to the constructor, not copied.
     */
    List<DeviceBean.DataBean> devices;
    Context context;
    OnItemClickListener itemListener;
    /**
     * False by default; when true, rows hide the direction label and show the binding label.
     */
    boolean addFaceDevice;

    public DeviceAdapter(Context context, List<DeviceBean.DataBean> devices) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.devices = devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DeviceViewHolder(inflater.inflate(R.layout.item_accesscontrol_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        // Any failure below is logged and ends this row's binding, leaving the remaining labels as
        // they were. Bad device_cfg JSON only skips the binding label. The click listener after
        // the catch is still attached.
        try {
            DeviceBean.DataBean bean = devices.get(position);
            viewHolder.nameText.setText(bean.getDevice_name());

            // Visibility is changed only when the flag is true. When it is false, the labels keep
            // the visibility from the layout or from an earlier bind of this recycled row.
            if (addFaceDevice) {
                viewHolder.inOutText.setVisibility(View.GONE);
                viewHolder.bindingText.setVisibility(View.VISIBLE);
            }

            // Resetting to the layout's original text first keeps a recycled row from showing the
            // previous device's bound text.
            viewHolder.bindingText.setText(viewHolder.bindingDefault);
            if (!TextUtils.isEmpty(bean.getDevice_cfg())) {
                try {
                    JSONObject jsonObject = new JSONObject(bean.getDevice_cfg());
                    // A missing key counts as not bound.
                    if (jsonObject.optInt("isBindFace") == 1) {
                        viewHolder.bindingText.setText(context.getResources().getString(R.string.yibangdingshebei));
                    }
                } catch (Exception e) {
                    LogUtils.e("异常=" + e);
                }
            }

            // Types other than the four matched leave the direction text as the layout or an
            // earlier bind left it.
            if (bean.getDevice_type() == AppConstants.typeFive) {//类别
                viewHolder.inOutText.setText(context.getResources().getString(R.string.zhinengjin));
            } else if (bean.getDevice_type() == AppConstants.typeSix) {
                viewHolder.inOutText.setText(context.getResources().getString(R.string.zhinengchu));
            } else if (bean.getDevice_type() == AppConstants.typeTwo) {
                viewHolder.inOutText.setText(context.getResources().getString(R.string.nengjinnengchu));
            } else if (bean.getDevice_type() == AppConstants.typeSeven) {
                viewHolder.inOutText.setText("只进单门");
            }

            //1在线（错误码为0时正常，否则显示错误），2不在线，3故障
            if (bean.getDevice_state() == 1) {
                // State 1 counts as normal only when err_code equals the string "0"; a null or any
                // other code takes the fault branch.
                if (bean.getErr_code() != null && bean.getErr_code().equals("0")) {
                    viewHolder.stateText.setText(context.getResources().getString(R.string.zhengchang));
                    viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_normol);
                } else {
                    // Each pass overwrites the text, so only the last error in the list stays
                    // visible. An empty or null list shows the fault text.
                    viewHolder.stateText.setText(context.getResources().getString(R.string.guzhang));
                    viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
                    for (int i = 0; devices.get(position).getErr_list() != null && i < devices.get(position).getErr_list().size(); i++) {
                        viewHolder.stateText.setText(devices.get(position).getErr_list().get(i));
                        viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
                    }
                }
            } else if (bean.getDevice_state() == 2) {
                viewHolder.stateText.setText(context.getResources().getString(R.string.buzaixuan));
                viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_gary);
            } else if (bean.getDevice_state() == 3) {
                // State 3 shows the fault label. States other than 1, 2 and 3 change nothing, so a
                // recycled row keeps the previous device's status.
                viewHolder.stateText.setText(context.getResources().getString(R.string.guzhang));
                viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_no);
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
        // Attached only if a listener was set before this bind, and the position is fixed at bind
        // time.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Takes effect on rows bound afterwards; rows already shown keep their label visibility until
     * rebound.
     */
    public void setIsAddFaceDevice(boolean isAddFaceDevice) {
        this.addFaceDevice = isAddFaceDevice;
    }

    public void setOnClickListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        if (devices != null && devices.size() > 0) {
            return devices.size();
        }
        return 0;
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView inOutText;
        TextView stateText;
        TextView bindingText;
        /**
         * Captured once from the inflated layout before any bind changes the text, so it stays the
         * unbound default for every later bind.
         */
        CharSequence bindingDefault;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            inOutText = (TextView) itemView.findViewById(R.id.tv_in_out);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            bindingText = (TextView) itemView.findViewById(R.id.tv_isbinding);
            bindingDefault = bindingText.getText();
        }
    }
}
