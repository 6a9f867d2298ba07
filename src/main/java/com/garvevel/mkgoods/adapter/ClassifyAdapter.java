/*
 * Feeds a RecyclerView the category names followed by one extra row whose text opens
 * GoodsClassifyManagerActivity. setLeftListData stores the list and the selected index.
 * getItemViewType marks category rows as type 1 and the trailing row as type 2. Both
 * onCreateViewHolder and onBindViewHolder branch on that type, so the casts in the bind match the
 * holders created. The selected category gets a white background and black text, and the rest are
 * grey.
 */
package com.garvevel.mkgoods.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.goods.goodsclassify.GoodsClassifyManagerActivity;
import com.garvevel.bean.ClassBean;
import com.garvevel.bianligou.R;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAddBaseHolder> {

    private final Context context;
    private List<ClassBean.ListBean> classList;
    /**
     * Adapter position of the highlighted category; row i is drawn selected only when i equals
     * this value.
     */
    private int selectedPosition;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickLitener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }


    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ClassifyAddBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is the add row; any other type gets a category holder.
        if(viewType == 2){
            return new AddClassifyHolder(View.inflate(context, R.layout.item_goods_left_classify, null));
        }
        return new ClassifyHolder(View.inflate(context, R.layout.item_goods_list_left, null));
    }

    @Override
    public void onBindViewHolder(final ClassifyAddBaseHolder holder, final int position) {

        if(getItemViewType(position) == 2){
            ((AddClassifyHolder)holder).addClassifyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, GoodsClassifyManagerActivity.class));
                }
            });

        }else{
            if (selectedPosition != position) {
                ((ClassifyHolder)holder).goodsLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f9f9f9));
                ((ClassifyHolder)holder).classifyText.setTextColor(context.getResources().getColor(R.color.color_999));
            } else {
                ((ClassifyHolder)holder).goodsLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                ((ClassifyHolder)holder).classifyText.setTextColor(context.getResources().getColor(R.color.black));
            }

            ((ClassifyHolder)holder).classifyText.setText(classList.get(position).getClass_name());
        }

        // Read at bind time, so a listener registered after rows were bound reaches them only when
        // they are rebound. The add row's item view gets it too.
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
        // With 3 categories the count is 4, the last being the add row; a null or empty list still
        // yields 1.
        return classList!=null && classList.size()>0 ? classList.size()+1 :1;
    }

    public void setLeftListData(List<ClassBean.ListBean> list, int selectedPosition) {
        this.classList = list;
        this.selectedPosition=selectedPosition;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the list size is type 2: with 3 categories, positions 0 to 2
        // give 1 and position 3 gives 2. A null or empty list makes position 0 the add row.
        return classList != null && classList.size()>0 && position != classList.size() ? 1 : 2;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
