/*
 * Lists addresses so the user can choose one, stores the chosen address's region code in
 * PreferenceStore and opens SupplierMainActivity. On start, it loads the list directly when
 * PreferenceStore reports isZhuanLogin; otherwise it calls supplierLogin on the presenter first.
 * Both the add button and the empty view's button open AddressAddActivity, and a 101 result
 * reloads the list. Another button launches an external app by package name, or, when that app is
 * not installed, offers to open its store listing through a market URI.
 */
package com.garvevel.mksupplier.address;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mksupplier.SupplierMainActivity;
import com.garvevel.mksupplier.address.presenter.AddressListPresenter;
import com.garvevel.mksupplier.address.view.AddressListView;
import com.garvevel.mksupplier.adapter.AddressAdapter2;
import com.garvevel.mksupplier.bean.AddressBean;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, AddressListView {
    TitleBarView titleBar;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    AddressAdapter2 addressAdapter;
    LinearLayoutManager layoutManager;
    List<AddressBean> addressList = new ArrayList<>();
    AddressListPresenter addressPresenter;
    LoadingDialog loadingDialog;
    Button addNewButton;
    Button backButton;
    Button emptyReloadButton;
    Button goAlibabaButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_address);
        addressPresenter = new AddressListPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        addNewButton = (Button) findViewById(R.id.btn_add_new_address);
        addNewButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btn_back_mk100);
        backButton.setOnClickListener(this);
        goAlibabaButton = (Button) findViewById(R.id.btn_goAlibaba);
        goAlibabaButton.setOnClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        addressAdapter = new AddressAdapter2(this);
        recyclerView.setAdapter(addressAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        addressAdapter.setOnItemClickListener(this);
        addNewButton.setOnClickListener(this);
        if (PreferenceStore.getInstance().isZhuanLogin()) {
            // Only this branch shows the loading dialog here before requesting the list.
            showLoading();
            addressPresenter.getAddressList();
        } else {
            addressPresenter.supplierLogin();
        }
        // The empty view starts enabled; setAddressList turns it off once the list has entries.
        initEmptyView();
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(false);
        refreshView.enableEmptyView(true);
    }

    @Override
    public void onItemClick(int position) {
        // The chosen address's region code is persisted before the main screen opens, and finish
        // removes this screen from the back stack.
        PreferenceStore.getInstance().setRegionCode(addressList.get(position).getRegionCode());
        startActivity(SupplierMainActivity.class);
        finish();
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
        new ErrorTip(titleBar, errorMsg);
    }

    @Override
    public void setAddressList(String response) {
        // A null parse leaves addressList null; the adapter is updated only when there are
        // entries, and the empty view is switched on otherwise.
        addressList = GsonUtils.getObjectList(response, AddressBean.class);
        if (addressList != null && addressList.size() > 0) {
            addressAdapter.setAddressList(addressList);
        }
        if (addressList != null && addressList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void deleteAddressSuccess(int position) {

    }

    @Override
    public void setDefaultAddress(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_mk100:
                finish();
                break;
            case R.id.btn_add_new_address:
                Intent intent = new Intent(this, AddressAddActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.btn_goAlibaba:
                // Installation is checked first, so the launch intent is requested only for an
                // installed package.
                boolean isinstall = AppUtils.appIsInstall(this, "com.alibaba.wireless.lstretailer");
                if (isinstall) {
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.alibaba.wireless.lstretailer"));
                } else {
                    // When the app is missing, a confirmation dialog lets the user go to the
                    // store; the negative handler is empty.
                    new CommonDialog(this).builder().setTitle(getResources().getString(R.string.anzhuangtishi))
                            .setMessage(getResources().getString(R.string.ninhaiweianzhuang)).setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton(getResources().getString(R.string.quanzhuang), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToMarket(SelectAddressActivity.this, "com.alibaba.wireless.lstretailer");
                        }
                    }).show();

                }
                break;
        }
    }


    public static void goToMarket(Context context, String packageName) {
        // The market scheme is handled by whatever store app is installed; if none is,
        // ActivityNotFoundException is caught and only logged, so the user sees nothing.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful save in AddressAddActivity returns 101, which reloads the list here.
        if (requestCode == 101 && resultCode == 101) {
            addressPresenter.getAddressList();
        }
    }

    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        // The empty view's reload button is relabelled and repurposed to open the add screen,
        // using the same 101 request as the add button.
        emptyReloadButton.setText(getResources().getString(R.string.qutianjia));
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAddressActivity.this, AddressAddActivity.class);
                startActivityForResult(intent, 101);
            }
        });
    }
}
