/*
 * Shows a list of Area objects in a RecyclerView, one text row per area showing its name, and
 * reports clicks to a registered OnItemClickListener by row index. Callers replace the data with
 * setDatas and register the listener with setOnItemClickListener. The listener must be set before
 * any row is clicked, because the click handler calls it directly.
 */
package com.garvevel.activity.mine.store.apply.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.Area;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    OnItemClickListener listener;
    List<Area> areas = new ArrayList<>();

    public AreaAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast below holds because onCreateViewHolder only ever creates AreaViewHolder
        // instances. The click handler reports the position captured at bind time, so the listener
        // should resolve it against the same list.
        Area area = areas.get(position);
        AreaViewHolder areaViewHolder = (AreaViewHolder) holder;
        areaViewHolder.nameView.setText(area.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    public void setDatas(List<Area> areaList) {
        this.areas = areaList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        return new AreaViewHolder(inflater.inflate(R.layout.item_area, parent, false));
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class AreaViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public AreaViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_area);
        }
    }
}
