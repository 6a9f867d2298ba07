/*
 * Lists stores with a check box each for choosing which stores to link, and reports row taps by
 * position to an OnItemClickListener. The box only mirrors each StoreBean's isCheck flag and
 * nothing here toggles it. A tap changes the box only after the flag is updated in the list and
 * the row is rebound.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;

import java.util.List;

/**
 * 关联站点（选择）
 */

public class CourierStoreAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<StoreBean> stores;
    OnItemClickListener itemListener;

    public CourierStoreAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    public void setOnItemClickListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Replaces the list reference without notifying RecyclerView; before the first call the
     * adapter has zero rows.
     */
    public void setStoreLis(List<StoreBean> stores) {
        this.stores = stores;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CourierStoreViewHolder(inflater.inflate(R.layout.item_courier_store_check, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CourierStoreViewHolder viewHolder = (CourierStoreViewHolder) holder;
        StoreBean bean = stores.get(position);
        viewHolder.nameText.setText(bean.getStore_name());
        // Both states are set explicitly, because a recycled row otherwise keeps the previous
        // store's check state.
        if (bean.isCheck()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives taps.
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (stores != null && stores.size() > 0) {
            return stores.size();
        }
        return 0;
    }

    /**
     * Caches the name text and check box once per inflated row.
     */
    class CourierStoreViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CheckBox checkBox;

        public CourierStoreViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_storeName);
            checkBox = (CheckBox) itemView.findViewById(R.id.box_check);

        }
    }
}
