/*
 * Lists goods batches with their expiry data in a RecyclerView. Each row shows the goods name,
 * expiry date, batch id, kept quantity, and a day count from DateUtils.getDayFromCurrentTime. A
 * marker image appears when that count is not positive. setOverdueList replaces the list, and taps
 * reach the optional OnItemClickListener with the row position.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.OverdueListBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class OverdueAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Empty by default, so the count is 0 before data arrives. setOverdueList keeps the caller's
     * list and does not notify, so the owner must call a notify method afterwards for the view to
     * redraw.
     */
    List<OverdueListBean.DataBean> overdueList=new ArrayList<>();

    public OverdueAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener=onItemClickListener;
    }


    public void setOverdueList(List<OverdueListBean.DataBean> overdueList) {
        this.overdueList = overdueList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OverdueViewHolder(inflater.inflate(R.layout.item_overdue,parent,false));
    }

    class OverdueViewHolder extends RecyclerView.ViewHolder{
        TextView goodsNameText;
        TextView endTimeText;
        TextView batchNameText;
        TextView expiredCountText;
        TextView expiredDayText;
        ImageView expiredImage;
        public OverdueViewHolder(View view) {
            super(view);
            goodsNameText= (TextView) view.findViewById(R.id.tv_goods_name);
            endTimeText= (TextView) view.findViewById(R.id.tv_end_time);
            batchNameText= (TextView) view.findViewById(R.id.tv_batch_name);
            expiredCountText= (TextView) view.findViewById(R.id.tv_expired_count);
            expiredDayText= (TextView) view.findViewById(R.id.tv_expired_day);
            expiredImage= (ImageView) view.findViewById(R.id.img_expired);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OverdueViewHolder overdueHolder = (OverdueViewHolder) holder;
        overdueHolder.goodsNameText.setText(overdueList.get(position).getGoods_name());
        // Each label is a string resource followed by a full-width colon and then the value. The
        // expiry time is formatted through DateUtils.getYMDFormat.
        overdueHolder.endTimeText.setText(context.getResources().getString(R.string.guoqiriqi)+"："+DateUtils.getYMDFormat(overdueList.get(position).getExpiry_time()));
        overdueHolder.batchNameText.setText(context.getResources().getString(R.string.pihao)+"： "+overdueList.get(position).getBatch_id());
        overdueHolder.expiredCountText.setText(context.getResources().getString(R.string.guoqishuliang)+"："+overdueList.get(position).getInventory_keep());
        // The day count is shown followed by a day suffix.
        overdueHolder.expiredDayText.setText(DateUtils.getDayFromCurrentTime(overdueList.get(position).getExpiry_time())+"天");
        // A count above zero hides the marker, while zero or below shows it; for example, 3 hides
        // it and 0 or -2 shows it. Both branches set visibility, so a recycled row never keeps the
        // previous row's marker state.
        if (DateUtils.getDayFromCurrentTime(overdueList.get(position).getExpiry_time())>0){
            overdueHolder.expiredImage.setVisibility(View.GONE);
        }else{
            overdueHolder.expiredImage.setVisibility(View.VISIBLE);
        }
        overdueHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and with none set, taps are ignored.
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return overdueList!=null&&overdueList.size()>0?overdueList.size():0;
    }
}
