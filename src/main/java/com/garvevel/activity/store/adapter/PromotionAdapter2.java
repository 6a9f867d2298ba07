/*
 * Binds ManjianRecordBean records to rows of item_promotion_sec_list, showing a type label, the
 * manjian info, a start-end date range and a status image. The record's is_delete value chooses
 * between the status image and the cancel image. For a record with is_delete 0, DateUtils compares
 * the current time with start_time and end_time to pick the status icon. Taps on the edit, delete
 * and row views report the bound position to the OnPromotionActionListener set by
 * setOnItemTackListener, and they do nothing while no listener is set.
 */
package com.garvevel.activity.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.store.bean.ManjianRecordBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;

import java.util.ArrayList;

public class PromotionAdapter2 extends RecyclerView.Adapter{
    Context context;
    LayoutInflater inflater;
    ArrayList<ManjianRecordBean> dataList;
    /**
     * Null until setOnItemTackListener runs; every click handler checks it before calling.
     */
    private OnPromotionActionListener itemListener;

    public void setOnItemTackListener(OnPromotionActionListener listener){
        this.itemListener = listener;
    }


    public PromotionAdapter2(Context context, ArrayList<ManjianRecordBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_promotion_sec_list, parent, false);
        PromotionViewHolder viewHolder = new PromotionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PromotionViewHolder viewHolder = (PromotionViewHolder) holder;
        // Held final so the delete handler can read this record's is_delete when the tap happens,
        // not only when the row is bound.
        final ManjianRecordBean record = dataList.get(position);
        // Only manjian_type 1 gets the first-order label; every other value, 0 included, gets the
        // all-goods label.
        if (record.getManjian_type() == 1){
            viewHolder.typeView.setText("首单满减可用");
        }else{
            viewHolder.typeView.setText("全部商品可用");
        }
        //0,未删除
        if (record.getIs_delete() == 0){
            viewHolder.cancelImage.setVisibility(View.GONE);
            viewHolder.stateImage.setVisibility(View.VISIBLE);
            // Not started means now is before start_time, and ended means end_time is before now.
            // Each check sets the image in turn, so if both held, the ended icon would be the one
            // left. The in-action icon is set only when neither holds.
            boolean notStart= DateUtils.isBeforeDate(DateUtils.getNowTime(),record.getStart_time());
            if (notStart){
                viewHolder.stateImage.setImageResource(R.mipmap.icon_coupon_nostart);
            }

            boolean end= DateUtils.isBeforeDate(record.getEnd_time(),DateUtils.getNowTime());
            if (end){
                viewHolder.stateImage.setImageResource(R.mipmap.icon_coupon_end);
            }

            if (!notStart&&!end){
                viewHolder.stateImage.setImageResource(R.mipmap.icon_coupon_inaction);
            }
        }else if (record.getIs_delete() == 1){
            viewHolder.cancelImage.setVisibility(View.VISIBLE);
            viewHolder.stateImage.setVisibility(View.GONE);
        }

        viewHolder.contentView.setText(record.getManjian_info());
        // Each end is formatted on its own by DateUtils.getDateFormat and joined with a hyphen.
        viewHolder.dateView.setText(DateUtils.getDateFormat(record.getStart_time()) + "-" + DateUtils.getDateFormat(record.getEnd_time()));
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (itemListener != null){
                   itemListener.addItem(position);
               }
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback fires only while the record's is_delete is 0 at the moment
                // of the tap.
                if (itemListener != null && record.getIs_delete() == 0){
                    itemListener.cancleItem(position);
                }
            }
        });

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null){
                    itemListener.detailItem(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // dataList must be non-null here, since size() is called on it directly.
        return dataList.size();
    }


    class PromotionViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        TextView typeView, contentView,  editView, deleteView;
        private final TextView dateView;
        private final ImageView stateImage;
        private final ImageView cancelImage;

        public PromotionViewHolder(View view) {
            super(view);
            stateImage = view.findViewById(R.id.iv_promotion_state);
            cancelImage = view.findViewById(R.id.iv_cancle);
            typeView = view.findViewById(R.id.tv_type);
            contentView = view.findViewById(R.id.tv_content);
            dateView = view.findViewById(R.id.tv_date);
            editView = view.findViewById(R.id.tv_edit);
            deleteView = view.findViewById(R.id.tv_delete);
            itemLayout = view.findViewById(R.id.rl_item);
        }
    }

    public interface OnPromotionActionListener{
        void addItem(int position);
        void  cancleItem(int position);
        void detailItem(int position);
    }
}
