/*
 * Lists categories with the selected one highlighted, like ClassifyAdapter, but reads
 * ApiConfig.apiVersion on every count, type, create and bind call. When it is "1", a trailing add
 * row that opens GoodsClassifyManagerActivity follows the categories; otherwise only the
 * categories appear. Type 2 therefore means the add row in the first mode but every category row
 * in the second. Each method must keep that pairing so the holder casts in onBindViewHolder match.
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
import com.garvevel.library.utils.ApiConfig;

import java.util.List;

public class FlaggedClassifyAdapter extends RecyclerView.Adapter<ClassifyBaseHolder> {

    Context context;
    private List<ClassBean.ListBean> classList;
    /**
     * Adapter position of the highlighted category, 0 until setLeftListData sets it.
     */
    private int selectedPosition = 0;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickLitener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public FlaggedClassifyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ClassifyBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Outside version "1", every type maps to ClassItemHolder, including type 2.
        if (ApiConfig.apiVersion.equals("1") && viewType == 2) {
            return new AddClassifyFlagHolder(View.inflate(context, R.layout.item_goods_left_classify, null));
        }
        return new ClassItemHolder(View.inflate(context, R.layout.item_goods_list_left, null));
    }

    @Override
    public void onBindViewHolder(final ClassifyBaseHolder holder, final int position) {
        if (ApiConfig.apiVersion.equals("1")) {
            // In version "1", type 2 is the trailing add row and other positions are categories.
            if (getItemViewType(position) == 2) {
                ((AddClassifyFlagHolder) holder).addClassifyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, GoodsClassifyManagerActivity.class));

                    }
                });

            } else {
                if (selectedPosition != position) {
                    ((ClassItemHolder) holder).goodsLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f9f9f9));
                    ((ClassItemHolder) holder).classifyText.setTextColor(context.getResources().getColor(R.color.color_999));
                } else {
                    ((ClassItemHolder) holder).goodsLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    ((ClassItemHolder) holder).classifyText.setTextColor(context.getResources().getColor(R.color.black));
                }

                ((ClassItemHolder) holder).classifyText.setText(classList.get(position).getClass_name());
            }
        } else {
            // In other versions getItemViewType returns 2 for every position, so this branch binds
            // each category row.
            if (getItemViewType(position) == 2) {
                if (selectedPosition != position) {
                    ((ClassItemHolder) holder).goodsLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f9f9f9));
                    ((ClassItemHolder) holder).classifyText.setTextColor(context.getResources().getColor(R.color.color_999));
                } else {
                    ((ClassItemHolder) holder).goodsLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    ((ClassItemHolder) holder).classifyText.setTextColor(context.getResources().getColor(R.color.black));
                }

                ((ClassItemHolder) holder).classifyText.setText(classList.get(position).getClass_name());
            }
        }

        // Installed only if a listener is set before the bind; the add row's item view also
        // receives it.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Read when clicked, so the index reflects the row's current layout position
                    // rather than the one at bind time.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Version "1" appends the add row: 3 categories give 4 rows, and an empty or null list
        // gives 1. Other versions give 3 and 0 respectively.
        if ("1".equals(ApiConfig.apiVersion)) {
            return classList != null && classList.size() > 0 ? classList.size() + 1 : 1;
        } else {
            return classList != null && classList.size() > 0 ? classList.size() : 0;
        }
    }

    public void setLeftListData(List<ClassBean.ListBean> list, int selectedPosition) {
        this.classList = list;
        this.selectedPosition = selectedPosition;
    }


    @Override
    public int getItemViewType(int position) {
        // Returns 1 only in version "1" for a position below the list size; the add row and all
        // rows in other versions get 2. For example, version "1" with 3 categories gives 1, 1, 1,
        // 2.
        return ApiConfig.apiVersion.equals("1") && classList != null && classList.size() > 0 && position != classList.size() ? 1 : 2;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
