/*
 * Lists door codes, one row per DeviceBean.DataBean, each labelled by its one-based position.
 * Tapping a row's button layout opens StoreQRPicShowActivity with that device's store id and id as
 * string extras, the same label, and a fixed type tag.
 */
package com.garvevel.activity.mine.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.mine.store.StoreQRPicShowActivity;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.bianligou.R;

import java.util.List;

public class StoreCodeAdapter extends RecyclerView.Adapter<StoreCodeViewHolder> {
    private final Context context;
    /**
     * Null until setStoreCodeData is called; getItemCount then gives zero.
     */
    private List<DeviceBean.DataBean> dataList;

    public StoreCodeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and sends no change notification from here.
     */
    public void setStoreCodeData(List<DeviceBean.DataBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public StoreCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(context);
        StoreCodeViewHolder storeCodeViewHolder = new StoreCodeViewHolder(from.inflate(R.layout.item_storecode, parent, false));
        return storeCodeViewHolder;
    }

    @Override
    public void onBindViewHolder(StoreCodeViewHolder holder, final int position) {
        // Concatenation runs left to right, so the int addition happens first: position 0 becomes
        // 1 and the label reads "1号开门码".
        holder.nameText.setText(position + 1 + "号开门码");
        // A new listener is set on every bind and replaces the one from the row's earlier use, so
        // the captured position always matches the current binding.
        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreQRPicShowActivity.class);
                // The empty-string prefix turns each id into a String, so the receiving activity
                // reads them as string extras.
                intent.putExtra("storeid", "" + dataList.get(position).getStore_id());
                intent.putExtra("deviceid", "" + dataList.get(position).getId());
                intent.putExtra("StoreName", position + 1 + "号开门码");
                intent.putExtra("type", "StoreCodeList");
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return null != dataList && dataList.size() > 0 ? dataList.size() : 0;
    }


}
