/*
 * Shows a list of BatchNumber records as rows, each with a batch number, a time string and an
 * optional row click callback. The caller passes the list in the constructor and keeps ownership
 * of it. The adapter reads that list by position on every bind and does not copy it, so the caller
 * must notify the adapter after changing it. The click listener is attached during binding, so it
 * reaches only rows bound after setOnItemClickLitener is called.
 */
package com.garvevel.activity.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.BatchBean2;
import com.garvevel.bianligou.R;

import java.util.List;

public class BatchNumberAdapter extends RecyclerView.Adapter<BatchNumberAdapter.BatchNumberHolder> {
    private OnBatchItemClickListener itemClickListener;
    private final List<BatchBean2> batchList;
    private final Context context;

    public interface OnBatchItemClickListener {
        void onItemClick(View view, int i);
    }

    class BatchNumberHolder extends RecyclerView.ViewHolder {
        public ImageView checkImage;
        public TextView lastTimeText;
        public TextView batchNumText;

        public BatchNumberHolder(View view) {
            super(view);
            this.batchNumText = (TextView) view.findViewById(R.id.tv_batchnum);
            this.lastTimeText = (TextView) view.findViewById(R.id.tv_lasttime);
            this.checkImage = (ImageView) view.findViewById(R.id.iv_chexbox);
        }
    }

    public void setOnItemClickLitener(OnBatchItemClickListener onBatchItemClickListener) {
        this.itemClickListener = onBatchItemClickListener;
    }

    public BatchNumberAdapter(Context context, List<BatchBean2> list) {
        this.context = context;
        this.batchList = list;
    }

    public void getList() {
    }

    /**
     * The row is inflated with no parent view group, so the layout root's own layout parameters
     * are not applied and RecyclerView supplies default ones.
     */
    public BatchNumberHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BatchNumberHolder(View.inflate(this.context, R.layout.item_batchnumber, null));
    }

    public void onBindViewHolder(final BatchNumberHolder batchNumberHolder, int i) {
        if (this.itemClickListener != null) {
            batchNumberHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it stays right after rows above are inserted or removed.
                    BatchNumberAdapter.this.itemClickListener.onItemClick(batchNumberHolder.itemView, batchNumberHolder.getLayoutPosition());
                }
            });
        }
        // Each label is a string resource followed by a colon and the field value, e.g. a batch
        // value of 123 shows as the R.string.pihao text then ":123".
        batchNumberHolder.batchNumText.setText(this.context.getResources().getString(R.string.pihao) + ":" + this.batchList.get(i).getGs1_num());
        batchNumberHolder.lastTimeText.setText(this.context.getResources().getString(R.string.guoqiriqi) + ":" + this.batchList.get(i).getAdd_time());
    }

    /**
     * One row for each batch in the list.
     */
    public int getItemCount() {
        return this.batchList.size();
    }
}
