/*
 * Lists stores with a name, an address and a review-state badge, and reports row taps and delete
 * taps to an OnStoreClickListener. The list comes from the constructor or from setStoreList, and
 * neither one refreshes the view. Clicks report the position captured when the row was bound.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.bianligou.R;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    List<StoreBean> stores;
    /**
     * The handlers read this at click time, so it needs to be set before any row is tapped.
     */
    OnStoreClickListener listener;

    public StoreListAdapter(Context context, List<StoreBean> stores) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.stores = stores;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(inflater.inflate(R.layout.item_store_list, parent, false));
    }

    public void setStoreList(List<StoreBean> stores) {
        this.stores = stores;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StoreViewHolder viewHolder = (StoreViewHolder) holder;
        StoreBean bean = stores.get(position);
        viewHolder.storeNameText.setText(bean.getStore_name());
        // The address is built as area, a space, city, a tab, then address. For example, area "A",
        // city "B" and address "C" give "A B\tC", and a null part prints as "null".
        viewHolder.addressText.setText(bean.getArea() + " " + bean.getCity() + "\t" + bean.getAddress());

        // is_check picks the badge. 0 shows shenhezhong on the loading background, 1 hides the
        // badge, and 2 shows shenheshibai on the "no" background. Any other value leaves the badge
        // as the recycled view last had it.
        if (bean.getIs_check() == 0) {
            viewHolder.checkStateText.setText(context.getResources().getString(R.string.shenhezhong));
            viewHolder.checkStateText.setBackgroundResource(R.drawable.btn_store_state_loading);
            viewHolder.checkStateText.setVisibility(View.VISIBLE);
        } else if (bean.getIs_check() == 1) {
            // GONE rather than INVISIBLE, so the hidden badge takes up no space.
            viewHolder.checkStateText.setVisibility(View.GONE);
        } else if (bean.getIs_check() == 2) {
            viewHolder.checkStateText.setText(context.getResources().getString(R.string.shenheshibai));
            viewHolder.checkStateText.setBackgroundResource(R.drawable.btn_store_state_no);
            viewHolder.checkStateText.setVisibility(View.VISIBLE);
        }

        ((StoreViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole row layout is the tap target, and it reports the bind-time position.
                listener.onItemClick(position);
            }
        });
        ((StoreViewHolder) holder).deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reports the position. Removing the store and refreshing the list are left
                // to the listener.
                listener.onItemDelete(position);
            }
        });

    }

    public void setOnItemClickListener(OnStoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stores != null && stores.size() > 0 ? stores.size() : 0;
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView storeNameText, addressText, checkStateText;
        ImageView arrowImage;
        TextView deleteText;

        public StoreViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.lin_item);
            addressText = itemView.findViewById(R.id.tv_store_address);
            storeNameText = itemView.findViewById(R.id.tv_store_Name);
            checkStateText = itemView.findViewById(R.id.tv_check_state);
            arrowImage = itemView.findViewById(R.id.iv_store_arrow);
            deleteText = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Positions are adapter indices from the most recent bind.
     */
    public interface OnStoreClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }
}
