/*
 * Lists suppliers, showing each one's name and a contact line. The list comes only from the
 * constructor and is read directly on every bind and count.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.SupplierBean;
import com.garvevel.bianligou.R;

import java.util.List;

public class SupplierListAdapter extends RecyclerView.Adapter {

    Context context;
    List<SupplierBean> suppliers;
    /**
     * Holds only the most recently created holder. Binding uses the holder it is given, not this
     * field.
     */
    private SupplierViewHolder viewHolder;

    public SupplierListAdapter(Context context, List<SupplierBean> suppliers) {
        this.context = context;
        this.suppliers = suppliers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        viewHolder = new SupplierViewHolder(LayoutInflater.from(context).inflate(R.layout.supplier_list_item,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The contact line joins the fuzeren string, a full-width colon and supplier_linkman; for
        // example, linkman "X" gives the label followed by "：X".
        SupplierBean bean = suppliers.get(position);
        ((SupplierViewHolder)holder).nameText.setText(bean.getSupplier_name());
        ((SupplierViewHolder)holder).linkmanText.setText(context.getResources().getString(R.string.fuzeren)+"："+bean.getSupplier_linkman());
    }

    @Override
    public int getItemCount() {
        // The row count is the list's size, so an empty list gives no rows.
        return suppliers.size();
    }

    private class SupplierViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final TextView linkmanText;

        public SupplierViewHolder(View view) {
            super(view);

            // tv_title holds the supplier name and tv_name holds the contact line.
            nameText = view.findViewById(R.id.tv_title);
            linkmanText = view.findViewById(R.id.tv_name);
        }
    }
}
