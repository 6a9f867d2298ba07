/*
 * Shows a list of CustomerAddBean rows in a RecyclerView, each with a name and a "lower - upper"
 * limit range, and reports row taps to an optional listener. The data is supplied through setData
 * after construction, so the list is empty until then. setData triggers no refresh, so the caller
 * must notify the adapter itself.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.mine.bean.CustomerAddBean;
import com.garvevel.bianligou.R;

import java.util.List;

public class CustomerSettingAdapter extends RecyclerView.Adapter<CustomerSettingViewHolder> {
    private final Context context;

    private List<CustomerAddBean> customers;

    private OnItemClickListener listener;

    /**
     * Set this before rows are bound, because rows bound while the listener is null get no click
     * handler.
     */
    public void setOnItemClickLitener(OnItemClickListener onItemClickLitener) {
        listener = onItemClickLitener;
    }

    public CustomerSettingAdapter(Context context){
        this.context=context;
    }

    /**
     * Keeps the caller's list reference and triggers no refresh.
     */
    public void setData(List<CustomerAddBean> list) {
        customers = list;
    }

    @Override
    public CustomerSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_* attributes are not applied
        // against the RecyclerView.
        return new CustomerSettingViewHolder(View.inflate(context, R.layout.item_customer_setting, null));
    }

    @Override
    public void onBindViewHolder(final CustomerSettingViewHolder holder, int position) {
        holder.nameText.setText(customers.get(position).getName());
        // The limits are joined as text, so 10 and 50 show as "10 - 50".
        holder.moneyText.setText(customers.get(position).getLower_limit()+" - "+customers.get(position).getUpper_limit());
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the holder at click time, so a row that has moved
                    // since binding reports its current index.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return customers != null && customers.size() > 0 ? customers.size() : 0;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
