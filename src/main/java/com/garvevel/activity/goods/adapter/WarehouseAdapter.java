/*
 * Lists warehouses by name and reports a tap on a row to OnWarehouseClickListener with that row's
 * position. setData swaps the list and redraws it. The listener is read when each row is bound, so
 * it must be set before the rows appear.
 */
package com.garvevel.activity.goods.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.WarehouseBean;
import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:WarehouseAdapter.java
 * </p>
 */
public class WarehouseAdapter extends RecyclerView.Adapter<WarehouseAdapter.WarehouseViewHolder> {

    private Activity activity;
    /**
     * Starts empty so getItemCount is zero before setData is called. setData must not receive
     * null, because getItemCount calls size on the list.
     */
    private List<WarehouseBean.DataBean> dataList = new ArrayList<>();
    private OnWarehouseClickListener listener;

    public interface OnWarehouseClickListener {
        void onClick(int position);
    }

    public WarehouseAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Affects only rows bound after this call; rows already on screen keep whatever handler they
     * had.
     */
    public void setListener(OnWarehouseClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<WarehouseBean.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public WarehouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WarehouseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_ware_house, parent, false));
    }

    @Override
    public void onBindViewHolder(WarehouseViewHolder holder, final int position) {
        WarehouseBean.DataBean dataBean = dataList.get(position);
        // A row whose warehouse name is null gets neither text nor a click handler, so a reused
        // holder keeps its previous name and handler.
        if(dataBean.getWarehouse_name()!=null){
            holder.nameView.setText(dataBean.getWarehouse_name());
            //添加点击监听
            if (listener != null) {
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size() > 0 ? dataList.size() : 0;
    }

    public class WarehouseViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        RelativeLayout layout;

        public WarehouseViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_ware_hourse);
            layout = (RelativeLayout) itemView.findViewById(R.id.lay_ware_hourse);
        }
    }

}
