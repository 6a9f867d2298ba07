/*
 * Shows a list of AddressBean entries in a RecyclerView, one row per address with its take name,
 * phone and address text. The caller passes the list through setAddressList, which also refreshes
 * the view. A caller may also register a listener that receives the clicked row's adapter
 * position. Every row uses the one item_supplier_address layout, so onCreateViewHolder ignores
 * viewType.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.bean.AddressBean;

import java.util.List;

public class AddressAdapter2 extends RecyclerView.Adapter {
    LayoutInflater inflater;
    Context context;
    OnItemClickListener itemClickListener;

    /**
     * Null until setAddressList runs; getItemCount then reports 0, so onBindViewHolder is never
     * asked for a row.
     */
    List<AddressBean> addresses;

    public AddressAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list reference, and notifyDataSetChanged makes RecyclerView rebind every
     * visible row from it.
     */
    public void setAddressList(List<AddressBean> list) {
        this.addresses = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(inflater.inflate(R.layout.item_supplier_address, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        addressViewHolder.nameText.setText(addresses.get(position).getTakeName());
        addressViewHolder.mobileText.setText(addresses.get(position).getPhone());
        addressViewHolder.addressText.setText(addresses.get(position).getAddress());

        // The handler captures the position passed to this bind and is replaced on each rebind, so
        // a recycled view reports the position it was last bound to; with no listener set, taps do
        // nothing.
        addressViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return addresses != null && addresses.size() > 0 ? addresses.size() : 0;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView mobileText;
        TextView addressText;
        /**
         * Looked up here, but onBindViewHolder never sets it.
         */
        CheckBox checkBox;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_supplier_address_name);
            mobileText = (TextView) itemView.findViewById(R.id.tv_supplier_address_mobile);
            addressText = (TextView) itemView.findViewById(R.id.tv_supplier_address_details);
            checkBox = (CheckBox) itemView.findViewById(R.id.box_supplier_check);
        }
    }
}
