/*
 * Fills a grid with promotion type labels, each cell showing its label text and an icon chosen
 * from the cell's position.
 */
package com.garvevel.activity.store.promotionview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.bianligou.R;

import java.util.List;

public class PromotionTypeAdapter extends BaseAdapter{

    /**
     * Must not be null: getCount and getView read it with no check.
     */
    List<String> labels;
    Context context;

    public PromotionTypeAdapter(List<String> labels,Context context) {
        this.labels = labels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int i) {
        return labels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates grid_item only when no recycled view is passed, caching its two child views in
        // the tag so reused cells skip findViewById.
        GridItemHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item, viewGroup, false);
            holder = new GridItemHolder();
            holder.icon = (ImageView) view.findViewById(R.id.image1);
            holder.title = (TextView) view.findViewById(R.id.text1);
            view.setTag(holder);
        }else{
            holder = (GridItemHolder)view.getTag();
        }
        // The icon follows the position, not the label: positions 0, 1 and 2 each get their own
        // icon and every later position gets the fourth, so reordering labels changes which icon a
        // label shows.
        if (i == 0){
            holder.icon.setImageResource(R.mipmap.icon_quota);
        }else if (i == 1){
            holder.icon.setImageResource(R.mipmap.icon_circulation);
        }else if (i ==2 ){
            holder.icon.setImageResource(R.mipmap.icon_order_reduce);
        }else {
            holder.icon.setImageResource(R.mipmap.icon_first_reduce);
        }

        holder.title.setText(labels.get(i));
        return view;
    }


    private class GridItemHolder {
        ImageView icon;
        TextView title;
    }
}
