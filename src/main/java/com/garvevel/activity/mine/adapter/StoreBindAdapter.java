/*
 * Lists stores that can be bound, each with its name, address, an approval label and a radio
 * button, and reports row taps by position to an OnItemClickListener. The radio button only
 * mirrors each StoreBean's is_binding flag. A selection therefore shows only once the flag is
 * changed in the list and the rows are rebound. setStoreList swaps the backing list without
 * notifying the view.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;

import java.util.List;

public class StoreBindAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    Context context;
    List<StoreBean> stores;
    OnItemClickListener itemListener;

    public StoreBindAdapter(Context context, List<StoreBean> stores) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.stores = stores;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreBindViewHolder(inflater.inflate(R.layout.item_binding_store_list, parent, false));
    }
    public void setStoreList(List<StoreBean> stores){
        this.stores = stores;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StoreBindViewHolder viewHolder = (StoreBindViewHolder) holder;
        StoreBean bean = stores.get(position);
        viewHolder.nameText.setText(bean.getStore_name());
        // Area and city are joined with a space, and the address follows after a tab; a null part
        // appears as the text "null".
        viewHolder.addressText.setText(bean.getArea()+" "+bean.getCity()+"\t"+bean.getAddress());
        // Only values 0, 1 and 2 touch the label; any other value leaves its text and visibility
        // from an earlier bind.
        if(bean.getIs_check()==0){//0:待审批1：审批通过2：审批失败
            viewHolder.checkStateText.setText(context.getResources().getString(R.string.shenhezhong));
            viewHolder.checkStateText.setBackgroundResource(R.drawable.btn_store_state_loading);
            viewHolder.checkStateText.setVisibility(View.VISIBLE);
        }else if(bean.getIs_check()==1){
            // Approved stores hide the label entirely instead of showing a state.
            viewHolder.checkStateText.setVisibility(View.GONE);
        }else if(bean.getIs_check()==2){
            viewHolder.checkStateText.setText(context.getResources().getString(R.string.shenheshibai));
            viewHolder.checkStateText.setBackgroundResource(R.drawable.btn_store_state_no);
            viewHolder.checkStateText.setVisibility(View.VISIBLE);
        }
        // Both states are set explicitly, so a recycled row does not keep the previous store's
        // selection.
        if(bean.is_binding()){
            viewHolder.selectButton.setChecked(true);
        }else{
            viewHolder.selectButton.setChecked(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnSelectClickListener must be called before
                // any row can be tapped.
                itemListener.onItemClick(position);
            }
        });
    }

    public void setOnSelectClickListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        if (stores != null && stores.size() > 0) {
            return stores.size();
        }
        return 0;
    }

    /**
     * Looks up the four row views once per inflated row.
     */
    class StoreBindViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView addressText;
        RadioButton selectButton;
        TextView checkStateText;
        public StoreBindViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_store_Name);
            addressText = (TextView) itemView.findViewById(R.id.tv_store_address);
            selectButton = (RadioButton) itemView.findViewById(R.id.rb_select);
            checkStateText = (TextView) itemView.findViewById(R.id.tv_check_state);
        }
    }
}
