/*
 * Shows a flat list of category names with one highlighted, without the extra add row that
 * ClassifyAdapter appends. setLeftListData supplies the list and the selected index, and
 * getItemCount sizes the list from it. onBindViewHolder colors each row by comparing its position
 * with the selected index, then sets its name.
 */
package com.garvevel.mkgoods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.bean.ClassBean;
import com.garvevel.bianligou.R;

import java.util.List;

public class LeftClassAdapter extends RecyclerView.Adapter<ClassHolder> {

    private final Context context;
    private List<ClassBean.ListBean> classList;
    /**
     * Adapter position of the highlighted category; it is 0 until set, since an int field defaults
     * to 0.
     */
    private int selectedPosition;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickLitener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }


    public LeftClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores only; the RecyclerView redraws once the caller notifies the adapter.
     */
    public void setLeftListData(List<ClassBean.ListBean> list,int selectedPosition) {
        this.classList = list;
        this.selectedPosition=selectedPosition;
    }

    @Override
    public ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassHolder(View.inflate(context, R.layout.item_goods_list_left, null));
    }

    @Override
    public void onBindViewHolder(final ClassHolder holder, final int position) {
        // Both branches set background and text color, so a recycled row never keeps the previous
        // row's highlight.
        if(selectedPosition != position){
            holder.goodsLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f9f9f9));
            holder.classifyText.setTextColor(context.getResources().getColor(R.color.color_999));
        }else{
            holder.goodsLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.classifyText.setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.classifyText.setText(classList.get(position).getClass_name());
        // Attached only if a listener exists at bind time; the click reports the layout position
        // current when clicked.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows, so no bind reads classList before it is set.
        return classList!=null && classList.size()>0 ? classList.size() :0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
