/*
 * Lists AreaBean names in a RecyclerView and reports a tapped row through the shared
 * OnItemClickListener, passing only its position. setAreaBeanList replaces the list and refreshes
 * the whole view. The caller therefore maps the reported position back into the same list it
 * passed in.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.bean.AreaBean;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    List<AreaBean> areaBeans;
    OnItemClickListener itemClickListener;

    public AreaAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setAreaBeanList(List<AreaBean> areaBeans) {
        this.areaBeans = areaBeans;
        // Refreshes every row, because the new list can differ from the old one in both size and
        // content.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(inflater.inflate(R.layout.item_address_area, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AreaViewHolder areaHolder = (AreaViewHolder) holder;
        areaHolder.nameText.setText(areaBeans.get(position).getAreaName());

        // A new listener is installed on every bind, so a recycled row reports the position it was
        // last bound to.
        areaHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null or empty list, so nothing is bound before setAreaBeanList is
        // called.
        return (areaBeans != null && areaBeans.size() > 0) ? areaBeans.size() : 0;
    }

    class AreaViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public AreaViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_area_name);
        }
    }
}
