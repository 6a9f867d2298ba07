/*
 * Shows one row per ManjianMoneyBean, each built from the pro_sec_normal layout, with text that
 * joins the bean's need money and manjian money into one sentence. Whether a row shows its delete
 * control depends on a flag set through setIsDeleteViewShow. That flag is read at bind time, so a
 * change only reaches rows bound afterwards. A tap on the control passes the row's position to the
 * listener set with setDeleteClickListener, so that listener has to be registered before the first
 * delete tap.
 */
package com.garvevel.activity.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.store.bean.ManjianMoneyBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

import java.util.ArrayList;

/**
 * 满减规则条目adapter
 */
public class FullReductionAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<ManjianMoneyBean> dataList;
    /**
     * Defaults to true, so delete controls show until setIsDeleteViewShow(false) is called.
     */
    private boolean showDeleteView = true;

    OnDeleteClickListener deleteListener;

    public FullReductionAdapter(Context context, ArrayList<ManjianMoneyBean> data) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.dataList = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         FullReductionViewHolder viewHolder = new FullReductionViewHolder(inflater.inflate(R.layout.pro_sec_normal, parent, false));
         return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FullReductionViewHolder viewHolder = (FullReductionViewHolder) holder;
        viewHolder.contentView.setText("订单金额满" + dataList.get(position).getNeed_money()+"元，立减"+ dataList.get(position).getManjian_money()+"元");
        if (showDeleteView){
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.deleteView.setVisibility(View.GONE);
        }
        // The click listener keeps the position of this bind; rebinding the holder replaces it
        // with a new listener and a new position.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.delete(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null and an empty list, so the adapter can be attached before data
        // is supplied.
        return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
    }

    public void setIsDeleteViewShow(boolean isShow){
        this.showDeleteView = isShow;
    }


    private class FullReductionViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextViewFont deleteView;

        public FullReductionViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.tv_content);
            deleteView = view.findViewById(R.id.tv_delete);
        }
    }

    public interface OnDeleteClickListener{
        void delete(int position);
    }

    public void setDeleteClickListener(OnDeleteClickListener listener){
        this.deleteListener = listener;
    }
}
