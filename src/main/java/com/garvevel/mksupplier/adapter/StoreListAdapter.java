/*
 * Supplies rows for a store list in a RecyclerView, inflating item_store_list for each row and
 * hiding its check-state text when the holder is created. The item click listener and the stores
 * list are kept as fields. onBindViewHolder writes nothing into the row views, so each row shows
 * the layout's own content.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter{
    LayoutInflater inflater;
    Context context;
    OnItemClickListener itemClickListener ;

    /**
     * This class never assigns it, so getItemCount takes its fallback branch. A null or empty list
     * gives a fixed count of 20 rows, while a non-empty list gives its size.
     */
    List<StoreBean> stores ;

    public StoreListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(inflater.inflate(R.layout.item_store_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public void setOnItemClickListener(OnItemClickListener listener){
         this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return stores != null && stores.size() > 0 ? stores.size() : 20;
    }

    class StoreViewHolder extends  RecyclerView.ViewHolder{
        TextView nameText;
        TextView addressText;
        TextView checkStateText;
        ImageView arrowImage;


        public StoreViewHolder(View itemView) {
            super(itemView);
            addressText = (TextView)itemView.findViewById(R.id.tv_store_address);
            nameText = (TextView) itemView.findViewById(R.id.tv_store_Name);
            checkStateText = (TextView) itemView.findViewById(R.id.tv_check_state);
            arrowImage = (ImageView)itemView.findViewById(R.id.iv_store_arrow);
            // Hidden once, when the holder is created; since binding never touches it, recycled
            // rows keep it hidden.
            checkStateText.setVisibility(View.GONE);
        }
    }



}
