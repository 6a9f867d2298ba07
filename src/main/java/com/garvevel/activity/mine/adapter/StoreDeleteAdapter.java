/*
 * Shows store names with a delete button. Tapping delete removes that StoreBean from the list and
 * redraws every row. The list is set by setDatas after construction, and because the removal works
 * on that same list, the caller's list shrinks too.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.bianligou.R;

import java.util.List;

public class StoreDeleteAdapter extends RecyclerView.Adapter{


    Context context;
    LayoutInflater inflater;
    List<StoreBean> stores;

    public StoreDeleteAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Keeps the caller's list reference, and deletions edit it in place.
     */
    public void setDatas(List<StoreBean> stores) {
        this.stores = stores;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreDeleteViewHolder(inflater.inflate(R.layout.item_store_delete,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreDeleteViewHolder viewHolder = (StoreDeleteViewHolder) holder;
        viewHolder.storeNameText.setText(stores.get(position).getStore_name());
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured at bind time. notifyDataSetChanged then rebinds
                // every row so that each handler captures its new index; for example, deleting row
                // 1 of three rebinds the old row 2 as row 1.
                stores.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return stores !=null && stores.size()>0?stores.size():0;
    }

    class StoreDeleteViewHolder extends RecyclerView.ViewHolder{

        TextView storeNameText;
        TextView deleteText;

        public StoreDeleteViewHolder(View itemView) {
            super(itemView);
            storeNameText = itemView.findViewById(R.id.tv_storeName);
            deleteText = itemView.findViewById(R.id.tv_delete);
        }
    }
}
