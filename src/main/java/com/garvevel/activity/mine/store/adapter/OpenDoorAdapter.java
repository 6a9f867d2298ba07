/*
 * Shows a list of OpenDoorBean.DataBean records, one row per record, each with its add time and
 * one of two status strings chosen by the record's online flag. The owner hands over the list with
 * SetData, and each bind reads the record at the row's position.
 */
package com.garvevel.activity.mine.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.mine.store.bean.OpenDoorBean;
import com.garvevel.bianligou.R;
import com.garvevel.utils.ResourceUtils;

import java.util.List;

public class OpenDoorAdapter extends RecyclerView.Adapter<OpenDoorViewHolder> {
    private final Context context;
    /**
     * Null until SetData is called; getItemCount then reports zero, so no bind runs against it.
     */
    private List<OpenDoorBean.DataBean> dataList;

    public OpenDoorAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and sends no change notification, so rows show the new
     * data only once the RecyclerView next rebinds.
     */
    public void SetData(List<OpenDoorBean.DataBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public OpenDoorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View personView = View.inflate(context, R.layout.item_opendoor, null);
        return new OpenDoorViewHolder(personView);
    }

    @Override
    public void onBindViewHolder(OpenDoorViewHolder holder, int position) {
        holder.dataText.setText(dataList.get(position).getAdd_time());
        // True picks the shebeishangxian string and false picks shebeidiaoxian.
        if (dataList.get(position).isOnline()) {
            holder.stateText.setText(ResourceUtils.getStringText(context, R.string.shebeishangxian));
        } else {
            holder.stateText.setText(ResourceUtils.getStringText(context, R.string.shebeidiaoxian));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, for example before SetData or after SetData(null).
        return null != dataList && dataList.size() > 0 ? dataList.size() : 0;
    }
}
