/*
 * Shows a list of batches (BatchBean rows) with batch id, stock count and expiry, and lets at most
 * one row be checked at a time. setBatchList replaces the list and redraws it. A click on a row or
 * on its checkbox flips that bean's check flag; turning it on also clears every other flag, and
 * then all rows are redrawn so each checkbox is re-read from its bean. The selection lives only in
 * the beans' check flags, so a caller reads it back through getBatchList.
 */
package com.garvevel.activity.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.BatchBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;

import java.util.List;

/**
 * <p>
 * Title:BatchAdapter.java
 * </p>
 */
public class BatchAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Null until setBatchList is called; getItemCount reports zero in that case, so no row is
     * bound before data arrives.
     */
    List<BatchBean> batchList;

    public BatchAdapter(Context context){
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    public List<BatchBean> getBatchList() {
        return batchList;
    }

    /**
     * Keeps the caller's list reference, so changes the caller later makes to it appear after the
     * next notify.
     */
    public void setBatchList(List<BatchBean> batchList) {
        this.batchList = batchList;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchViewHolder(inflater.inflate(R.layout.item_batch_tag,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BatchViewHolder viewHolder = (BatchViewHolder) holder;
        BatchBean batchBean = batchList.get(position);
        // A null or empty expiry leaves the view with whatever text it already holds from an
        // earlier bind.
        if(!TextUtils.isEmpty(batchBean.getExpiry_time())){
            // Any expiry string that contains 9999-12-31 anywhere is shown with the changqiyouxiao
            // string resource instead of going through DateUtils.
            if(batchBean.getExpiry_time().indexOf("9999-12-31")!=-1){
                viewHolder.expiryView.setText(context.getResources().getString(R.string.changqiyouxiao));
            }else{
                viewHolder.expiryView.setText(DateUtils.getDateFormat(batchBean.getExpiry_time()));
            }
        }

        viewHolder.stockView.setText(context.getResources().getString(R.string.kucun)+"："+batchBean.getGoods_count());
        viewHolder.nameView.setText(context.getResources().getString(R.string.pihao)+"："+batchBean.getBatch_id());

        // Row and checkbox clicks run the same toggle: checking one row clears all others, and
        // unchecking leaves none checked, so zero or one rows are ever checked.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(batchList.get(position).isCheck()){
                    batchList.get(position).setCheck(false);
                }else{
                    batchList.get(position).setCheck(true);

                    //将其他项的选中取消
                    clearOtherChecks(position);
                }
                notifyDataSetChanged();
            }
        });

        // The CheckBox flips its own state when clicked, but the full redraw below resets it from
        // the bean, so the bean flag decides what is shown.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(batchList.get(position).isCheck()){
                    batchList.get(position).setCheck(false);
                }else{
                    batchList.get(position).setCheck(true);

                    //将其他项的选中取消
                    clearOtherChecks(position);
                }
                notifyDataSetChanged();
            }
        });

        // Sets the box from the bean on every bind, because holders are reused between rows and
        // would otherwise keep the previous row's state.
        if(batchList!=null && batchList.size()>0){
            if(batchList.get(position).isCheck()){
                viewHolder.checkBox.setChecked(true);
            }else{
                viewHolder.checkBox.setChecked(false);
            }
        }
    }

    /**
     * Unchecks every bean except the one at position, walking the whole list once.
     */
    private void clearOtherChecks(int position){

        for(int i=0;i<batchList.size();i++){
            if(i != position && batchList.get(i).isCheck()){
                batchList.get(i).setCheck(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return batchList!=null&&batchList.size()>0?batchList.size():0;
    }

    class BatchViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rootView;
        TextView nameView,stockView,expiryView;
        CheckBox checkBox;

        public BatchViewHolder(View itemView) {
            super(itemView);

            rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            checkBox = (CheckBox) itemView.findViewById(R.id.box_check);
            nameView = (TextView) itemView.findViewById(R.id.tv_batch_name);
            stockView = (TextView) itemView.findViewById(R.id.tv_batch_kucun);
            expiryView = (TextView) itemView.findViewById(R.id.tv_batch_overTime);
        }
    }
}
