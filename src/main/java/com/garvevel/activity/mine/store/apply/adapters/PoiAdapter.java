/*
 * Lists map points of interest in a RecyclerView with one row highlighted as selected, and reports
 * row clicks by index to an OnItemClickListener. setDatas loads a result list, puts the user's own
 * location first when one was given through setmUserPoiInfo, and resets the selection to row 0.
 * setmIndexTag moves the highlight and redraws all rows, and getItem returns the PoiInfo behind a
 * clicked index. setmUserPoiInfo must be called before setDatas for the user location to appear in
 * that list.
 */
package com.garvevel.activity.mine.store.apply.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    OnItemClickListener listener;
    /**
     * While this is non-null, it is inserted at index 0 of each list passed to setDatas.
     */
    private PoiInfo userPoiInfo;
    /**
     * Index of the highlighted row; it is back to row 0 after every setDatas call.
     */
    private int indexTag = 0;
    List<PoiInfo> pois = new ArrayList<>();
    public PoiAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PoiViewHolder poiViewHolder = new PoiViewHolder(inflater.inflate(R.layout.item_map, parent,
            false));
        return poiViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderr, final int position) {
        PoiViewHolder holder = (PoiViewHolder) holderr;
        PoiInfo poiInfo = pois.get(position);
        holder.middleText.setText(poiInfo.address);
        // the first entry shows only its address
        if (position == 0){
            holder.bigText.setText(poiInfo.address);
            holder.middleText.setVisibility(View.GONE);
        }else{
            holder.bigText.setText(poiInfo.name);
            holder.middleText.setVisibility(View.VISIBLE);
        }
        // Only the row whose position equals indexTag gets the theme color and a visible icon.
        // With indexTag 2, row 2 is highlighted, and every other row falls back to black and
        // light-gray text with the icon hidden. Both branches set all three views because recycled
        // holders keep the state of their last row.
        if (indexTag == position ) {
            holder.bigText.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.middleText.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.icon.setVisibility(View.VISIBLE);
        }else{
            holder.bigText.setTextColor(context.getResources().getColor(R.color.app_txt_black));
            holder.middleText.setTextColor(context.getResources().getColor(R.color.app_txt_gray_light));
            holder.icon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    public void setDatas(List<PoiInfo> poiInfos) {
        // the user's own location, if set, is put first
        if(userPoiInfo!=null&&poiInfos!=null){
            // The entry is added to the caller's own list, so that list also grows by one.
            poiInfos.add(0,userPoiInfo);
        }
        this.pois = poiInfos;
        indexTag = 0;
        notifyDataSetChanged();
    }

    public int getmIndexTag() {
        return indexTag;
    }
    public void setmUserPoiInfo(PoiInfo poiInfo) {
        this.userPoiInfo = poiInfo;
    }

    public void setmIndexTag(int indexTag) {
        this.indexTag = indexTag;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    public PoiInfo getItem(int position) {
        return pois.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {

        TextView bigText;
        TextView middleText;
        ImageView icon;

        public PoiViewHolder(View itemView) {
            super(itemView);
            bigText = (TextView) itemView.findViewById(R.id.im_bigtv);
            middleText = (TextView) itemView.findViewById(R.id.im_migtv);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
