/*
 * Form screen that adds a new courier or edits an existing one, chosen by the "isAdd" Intent
 * extra. In edit mode it fills name and phone from the passed DeliverBean and turns its stores
 * JSON into StoreBean rows; tapping add-store opens StoreListActivity, whose result replaces
 * storeList wholesale. Saving validates the fields, joins the selected store ids with commas and
 * calls CourierEditPresenter's addCourier or editCourier. The presenter answers through the
 * CourierEditView callbacks, and on success the screen sets result 10 or 11 and finishes so the
 * caller can reload.
 */
package com.garvevel.activity.mine.courier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garvevel.activity.mine.adapter.StoreDeleteAdapter;
import com.garvevel.activity.mine.bean.DeliverBean;
import com.garvevel.activity.mine.bean.DeliverStoreBean;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.courier.view.CourierEditView;
import com.garvevel.activity.mine.courier.presenter.CourierEditPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CourierAddEditActivity extends BaseActivity implements CourierEditView {

    TitleBarView titleBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    StoreDeleteAdapter adapter;
    TextViewFont addStoreView;
    EditText nameEdit, phoneEdit;
    LoadingDialog loadingDialog;
    /**
     * True only when the caller puts "isAdd"; a missing extra means edit mode, which then requires
     * a "deliver" extra to be present.
     */
    boolean isAdd;
    CourierEditPresenter presenter;
    /**
     * Request code for the store picker; onActivityResult accepts a result only when the picker
     * returns STORERESULT together with a "store" extra.
     */
    public static int STOREREQUEST = 0x0065;
    public static int STORERESULT = 0x0066;
    /**
     * Single selection list shared by the adapter, the picker launch and the save payload; it is
     * never reassigned, only cleared and refilled.
     */
    List<StoreBean> storeList = new ArrayList<>();
    DeliverBean deliver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_courier_add_edit);
        initView();
    }

    private void initView() {
        presenter = new CourierEditPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new StoreDeleteAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.tab_home_item_color)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        addStoreView = (TextViewFont) findViewById(R.id.tv_addStore);
        nameEdit = (EditText) findViewById(R.id.et_courierName);
        phoneEdit = (EditText) findViewById(R.id.et_courierPhone);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (!isAdd) {
            deliver = (DeliverBean) getIntent().getSerializableExtra("deliver");
            nameEdit.setText(deliver.getDeliver_name());
            phoneEdit.setText(deliver.getDeliver_mobile());
            List<DeliverStoreBean> tempList = new ArrayList<>();
            // The stores string is parsed as a JSON array of DeliverStoreBean entries before
            // filtering.
            tempList.addAll(GsonUtils.jsonToArrayList(deliver.getStores(), DeliverStoreBean.class));
            for (DeliverStoreBean b : tempList) {
                // Entries with id 0 or an empty name are dropped; for example, stores id 5 named
                // "A" and id 0 named "B" yield one row, store 5.
                if (b.getId() != 0 && !TextUtils.isEmpty(b.getName())) {
                    StoreBean s = new StoreBean();
                    s.setStore_name(b.getName());
                    s.setStore_id(b.getId());
                    storeList.add(s);
                }
            }
            adapter.setDatas(storeList);
            adapter.notifyDataSetChanged();
        }
        addStoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierAddEditActivity.this, StoreListActivity.class);
                // The current selection is passed only when non-empty, so a new courier's picker
                // receives no "list" extra.
                if (storeList != null && storeList.size() > 0)
                    intent.putExtra("list", (Serializable) storeList);
                startActivityForResult(intent, STOREREQUEST);

            }
        });

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: name present, phone present,
                // phone format, at least one store.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhixingming));
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhishoujihao));
                    return;
                }
                if (!CommonUtil.isMobile(phoneEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshuruzhengqueshoujihao));
                    return;
                }
                if (storeList == null || storeList.size() == 0) {
                    showErrorMsg(getResources().getString(R.string.qingxuanzemendian));
                    return;
                }
                StringBuffer sb = new StringBuffer();
                // A comma goes after every id except the last: ids 3, 7, 9 give "3,7,9"; a single
                // id 4 gives "4".
                for (int i = 0; i < storeList.size(); i++) {
                    if (i < storeList.size() - 1) {
                        sb.append(storeList.get(i).getStore_id() + ",");
                    } else {
                        sb.append(storeList.get(i).getStore_id());
                    }
                }

                if (isAdd) {
                    presenter.addCourier(nameEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(),
                            sb.toString());
                } else {
                    // Edit sends the courier's deliver_id as a string ahead of the same name,
                    // phone and store-id fields used for add.
                    presenter.editCourier(deliver.getDeliver_id() + "", nameEdit.getText().toString().trim(),
                            phoneEdit.getText().toString().trim(), sb.toString());
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog; hideLoading dismisses only the most recent one.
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
    public void addCourierSuccess() {
        // Must equal the request code 10 that CourierListActivity uses for adding, since it
        // refreshes only when both codes match.
        setResult(10); //通知列表刷新
        finish();
    }

    @Override
    public void editCourierSuccess() {
        // Likewise pairs with the edit request code 11.
        setResult(11); //通知列表刷新
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STOREREQUEST && resultCode == STORERESULT) {
            // Clearing then refilling keeps the same list object the adapter and click handlers
            // use; the picker's result replaces the previous selection entirely.
            storeList.clear();
            storeList.addAll((Collection<? extends StoreBean>) data.getSerializableExtra("store"));
            adapter.setDatas(storeList);
            adapter.notifyDataSetChanged();
        }

    }
}
