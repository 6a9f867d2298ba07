/*
 * Shows the user's saved addresses and lets them add, edit, delete or mark one as the default.
 * Loading, deleting and setting the default go through AddressListPresenter, which reports back
 * through the AddressListView methods. The adapter raises edit, delete and default actions by
 * position through OnAddressActionListener, and those positions index addressList. Adding and
 * editing open AddressAddActivity with request code 101 and "isMain" true. A 101 result reloads
 * the whole list from the presenter.
 */
package com.garvevel.mksupplier.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mksupplier.address.presenter.AddressListPresenter;
import com.garvevel.mksupplier.address.view.AddressListView;
import com.garvevel.mksupplier.adapter.AddressAdapter;
import com.garvevel.mksupplier.bean.AddressBean;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

public class MyAddressListActivity extends BaseActivity implements AddressAdapter.OnAddressActionListener, AddressListView {
    XRefreshView refreshView;
    RecyclerView recyclerView;
    Button addButton;
    AddressAdapter addressAdapter;
    LinearLayoutManager layoutManager;
    List<AddressBean> addressList = new ArrayList<>();
    LoadingDialog loadingDialog;
    AddressListPresenter addressPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_mine_address);
        addressPresenter = new AddressListPresenter(this);
        addressAdapter = new AddressAdapter(this);
        addressAdapter.setOnAddressListener(this);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Rows are separated by a 20-unit divider in the background colour.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.background_color)));
        addButton = (Button) findViewById(R.id.btn_add_address);
        recyclerView.setAdapter(addressAdapter);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAddressListActivity.this, AddressAddActivity.class);
                // "isMain" true makes AddressAddActivity show the default-address row.
                intent.putExtra("isMain", true);
                startActivityForResult(intent, 101);
            }
        });
        addressPresenter.getAddressList();
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        new ErrorTip(addButton, errorMsg);
    }

    @Override
    public void setAddressList(String response) {
        // The adapter is always given the current list, which is empty when nothing was parsed.
        addressList = GsonUtils.getObjectList(response, AddressBean.class);
        if (addressList == null) {
            addressList = new ArrayList<>();
        }
        addressAdapter.setAddressList(addressList);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAddressSuccess(int position) {
        // A delete removes the row locally by position instead of reloading; the position is the
        // one passed through deleteAddress from the confirmation dialog.
        addressList.remove(position);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDefaultAddress(int position) {
        // Exactly one entry ends up main; for example, position 2 in a four-item list sets item 2
        // true and items 0, 1 and 3 false.
        for (int i = 0; i < addressList.size(); i++) {
            if (i == position) {
                addressList.get(i).setIsMain(true);
            } else {
                addressList.get(i).setIsMain(false);
            }
        }
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEditAddress(int position) {
        Intent intent = new Intent(this, AddressAddActivity.class);
        // AddressAddActivity reads this back with getSerializableExtra, so AddressBean must be
        // Serializable for the prefill to work.
        intent.putExtra("address", addressList.get(position));
        intent.putExtra("isMain", true);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onDeleteAddress(int position) {
        // Deletion is requested only from the positive button; the negative handler is empty.
        new CommonDialog(this).builder()
                .setTitle(getResources().getString(R.string.shanchutishi))
                .setMessage(getResources().getString(R.string.shifouquerenshanchugaidizhi))
                .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(getResources().getString(R.string.shanchu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured here and returned in deleteAddressSuccess to remove the
                // same row.
                addressPresenter.deleteAddress(addressList.get(position).getAddressId(), position);
            }
        }).show();

    }

    @Override
    public void onSetDefault(int position) {
        // The arguments go position first, then id, unlike deleteAddress; the position comes back
        // in setDefaultAddress.
        addressPresenter.setDefaultAddress(position, addressList.get(position).getAddressId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add and the edit flow return 101 on a successful save, and either one triggers
        // a full reload.
        if (requestCode == 101 && resultCode == 101) {
            addressPresenter.getAddressList();
        }
    }
}
