/*
 * Shows plain area-name strings in a RecyclerView, one TextView row each, reusing the
 * item_address_area layout and its tv_area_name view. setAreaBeanList replaces the list and
 * refreshes every row. No click handling is attached to the rows.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.bianligou.R;

import java.util.List;

public class StringAreaAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    List<String> areaNames;

    public StringAreaAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setAreaBeanList(List<String> areaNames) {
        this.areaNames = areaNames;
        // Refreshes all rows, since the new list can differ in size.
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringAreaViewHolder(inflater.inflate(R.layout.item_address_area, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StringAreaViewHolder areaHolder = (StringAreaViewHolder) holder;
        // Shows the string at this position unchanged.
        areaHolder.nameText.setText(areaNames.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null or empty list, so no row is bound before a list is set.
        return (areaNames != null && areaNames.size() > 0) ? areaNames.size() : 0;
    }

    class StringAreaViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public StringAreaViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_area_name);
        }
    }
}
