/*
 * Shows delivery addresses in a RecyclerView, one row per AddressBean with the recipient name, the
 * phone, area plus street, and a default-address checkbox. The host screen supplies the list
 * through setAddressList and an OnAddressActionListener. Taps on edit, delete and the checkbox are
 * passed back only as the row's adapter position, so any change to the data and any refresh is
 * left to that listener. setAddressList does not notify the RecyclerView, so the caller must ask
 * for a redraw after replacing the list.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<AddressBean> addresses;
    /**
     * Optional. Each click handler checks it for null, so taps are ignored until
     * setOnAddressListener has been called.
     */
    OnAddressActionListener addressListener;

    public AddressAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setOnAddressListener(OnAddressActionListener addressListener) {
        this.addressListener = addressListener;
    }

    /**
     * Keeps the caller's list reference, so later changes made to that list appear the next time a
     * row is bound.
     */
    public void setAddressList(List<AddressBean> addresses) {
        this.addresses = addresses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(inflater.inflate(R.layout.item_supplier_mine_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        viewHolder.nameText.setText(addresses.get(position).getTakeName());
        viewHolder.mobileText.setText(addresses.get(position).getPhone());
        // Area and street are joined with no separator: an area "A" and an address "B" show as
        // "AB".
        viewHolder.detailText.setText(addresses.get(position).getArea() + addresses.get(position).getAddress());

        // Both the checked state and the label are set in both branches, because recycled rows
        // would otherwise keep the previous address's state.
        if (addresses.get(position).isIsMain()) {
            viewHolder.defaultCheckBox.setChecked(true);
            viewHolder.defaultCheckBox.setText(context.getResources().getString(R.string.yisheweimoren));
        } else {
            viewHolder.defaultCheckBox.setChecked(false);
            viewHolder.defaultCheckBox.setText(context.getResources().getString(R.string.sheweimoren));
        }

        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressListener != null) {
                    addressListener.onEditAddress(position);
                }
            }
        });

        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressListener != null) {
                    addressListener.onDeleteAddress(position);
                }
            }
        });

        // A CheckBox toggles itself when tapped, but the bean is not changed here, so the shown
        // state follows isIsMain again only when the row is rebound.
        viewHolder.defaultCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressListener != null) {
                    addressListener.onSetDefault(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null or empty list, so no row is bound before setAddressList supplies
        // data.
        return (addresses != null && addresses.size() > 0) ? addresses.size() : 0;
    }

    /**
     * Looks up the row's views once, so binding a recycled row needs no further findViewById
     * calls.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView mobileText;
        TextView detailText;
        CheckBox defaultCheckBox;
        LinearLayout deleteLayout;
        LinearLayout editLayout;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_address_name);
            mobileText = (TextView) itemView.findViewById(R.id.tv_address_mobile);
            detailText = (TextView) itemView.findViewById(R.id.tv_address_details);
            defaultCheckBox = (CheckBox) itemView.findViewById(R.id.box_isDefault_address);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.layout_address_delete);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_address_edit);
        }
    }

    /**
     * adapter内部item点击接口
     */
    public interface OnAddressActionListener {
        //删除当前地址
        void onDeleteAddress(int position);

        //编辑地址
        void onEditAddress(int position);

        //设为默认地址
        void onSetDefault(int position);
    }
}
