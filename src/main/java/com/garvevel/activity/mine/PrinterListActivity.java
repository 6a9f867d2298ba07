/*
 * Shows the printer list fetched through PrinterPresenter in a pull-to-refresh list and hands the
 * current printer count back to its caller when the user leaves. A refresh asks the presenter for
 * the list. The presenter answers through the DeletePrintView callbacks, and these all work on the
 * one printerList shared with the adapter. When the launching intent carries an "orderid", tapping
 * a printer asks to print that order on it; otherwise the tap opens the printer for editing.
 * Adding and editing happen in PrinterAddActivity under request code 10, and a result code of 10
 * reloads the list.
 */
package com.garvevel.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.adapter.PrinterAdapter;
import com.garvevel.activity.mine.listener.ItemActionListener;
import com.garvevel.activity.mine.presenter.PrinterPresenter;
import com.garvevel.activity.mine.view.DeletePrintView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.PrinterBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.swipemenu.SwipeRecyView;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 打印机列表界面
 */

public class PrinterListActivity extends BaseActivity implements DeletePrintView {
    TitleBarView titleBar;
    XRefreshView refreshView;
    SwipeRecyView recyclerView;
    PrinterAdapter adapter;
    /**
     * Set only when a pull-down refresh starts, so hideRefresh stops the refresh animation once
     * per request and leaves the view alone for callbacks outside a refresh.
     */
    boolean isRefreshing;
    PrinterPresenter presenter;
    /**
     * The adapter is given this same instance, so every in-place clear, add or remove must be
     * followed by a notify call for the rows to match.
     */
    List<PrinterBean> printerList = new ArrayList<>();
    LoadingDialog ld;
    Button emptyReloadButton;
    /**
     * Order to print; stays null unless the launching intent has an "orderid" extra, and whether
     * it is empty decides what a tap on a row does.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_printer_list);
        initView();
    }

    private void initView() {
        presenter = new PrinterPresenter(this);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        recyclerView = (SwipeRecyView) findViewById(R.id.recyclerView);
        adapter = new PrinterAdapter(this, printerList);
        adapter.setOnItemClick(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 35, getResources().getColor(R.color.tab_home_item_color)));  //divider线
        recyclerView.setAdapter(adapter);
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 pairs with onActivityResult, which reloads only when the add
                // screen also answers with result code 10.
                startActivityForResult(new Intent(PrinterListActivity.this, PrinterAddActivity.class), 10);
            }
        });
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reports the printer count as extra "count" with result code 1,
                // the pair SettingActivity checks before updating its counter.
                Intent intent = new Intent();
                intent.putExtra("count", printerList.size());
                setResult(1, intent);
                finish();
            }
        });
        if (getIntent().getStringExtra("orderid") != null) {
            orderId = getIntent().getStringExtra("orderid");
        }
        // Installs the layout XRefreshView shows while its empty view is enabled; it stays enabled
        // until setListData finds printers.
        initEmptyView();
        //刷新
        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        // The load is driven through the listener below, which marks isRefreshing and asks the
        // presenter for the list.
        refreshView.startRefresh();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefreshing = true;
                presenter.getPrinterList();

            }
        });
    }

    @Override
    public void showLoading() {
        // A new dialog is made on each call, so ld always refers to the latest one and hideLoading
        // dismisses only that one.
        ld = new LoadingDialog(PrinterListActivity.this);
        ld.show();
    }

    @Override
    public void hideLoading() {
        if (ld != null && ld.isShowing()) {
            ld.dismiss();
        }
        // Also ends any pull-down refresh, so the spinner stops after a request finishes.
        hideRefresh();
    }

    @Override
    public void showErrorMsg(String msg) {
        hideRefresh();
        // The message is shown as an ErrorTip anchored to the title bar.
        new ErrorTip(titleBar, msg);
    }

    @Override
    public void setListData(String data) {
        // Replaces the whole list with the JSON array in data: clear, parse into PrinterBean
        // objects, then switch the empty view; e.g. an array of two printers shows two rows and
        // hides the empty view, while an empty array shows it.
        try {
            if (printerList.size() > 0) {
                printerList.clear();
            }
            // The refresh is stopped before parsing, so the spinner ends even when parsing throws.
            hideRefresh();
            printerList.addAll(GsonUtils.getObjectList(data, PrinterBean.class));
            adapter.setPrinterList(printerList);
            adapter.notifyDataSetChanged();
            if (printerList.size() > 0) {
                refreshView.enableEmptyView(false);
            } else {
                refreshView.enableEmptyView(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void printSuccess() {
        // The order print request went through; a toast is shown and the screen closes without
        // setting a result.
        showToast(getResources().getString(R.string.sehnqingdayin));
        finish();
    }

    @Override
    public void deleteSuccess(int position) {
        // The success text goes through showErrorMsg, which also stops a running refresh; the
        // position is the one OnDeleteClick passed to presenter.deletePrinter.
        showErrorMsg(getResources().getString(R.string.shanchuchenggong));
        printerList.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void initEmptyView() {
        View view = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) view.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(view);  //设置空布局
        emptyReloadButton.setText(getResources().getString(R.string.qutianjia));
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same request code 10 as the title bar button, so adding the first
                // printer from the empty state also reloads the list.
                startActivityForResult(new Intent(PrinterListActivity.this,PrinterAddActivity.class), 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 10; any other result, including a cancel, leaves the list as it is.
        if (requestCode == 10 && resultCode == 10) {
            refreshView.startRefresh();
        }

    }

    private void hideRefresh() {
        if (isRefreshing) {
            refreshView.stopRefresh();
            isRefreshing = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the same count result as the back arrow, so either way out of the screen updates
        // the caller.
        Intent intent = new Intent();
        intent.putExtra("count", printerList.size());
        setResult(1, intent);
        super.onBackPressed();
        finish();
    }

    ItemActionListener itemClickListener = new ItemActionListener() {
        @Override
        public void OnItemClick(final int position) {
            // With an order id the tap asks for confirmation and then prints that order on the
            // chosen printer; without one it opens PrinterAddActivity with the PrinterBean under
            // extra "printer".
            if (!TextUtils.isEmpty(orderId)) {
                new CommonDialog(PrinterListActivity.this).builder()
                        .setTitle(getResources().getString(R.string.dayintishi))
                        .setMessage(getResources().getString(R.string.querenshiyongdayin))
                        .setPositiveButton(getResources().getString(R.string.dayin), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The printer id is read from the list when the user confirms,
                                // using the position captured when the dialog was opened.
                                presenter.printOrder(printerList.get(position).getPrinter_id(), orderId);

                            }
                        }).setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                Intent intent = new Intent(PrinterListActivity.this, PrinterAddActivity.class);
                intent.putExtra("printer",printerList.get(position));
                startActivityForResult(intent, 10);
            }

        }

        @Override
        public void OnDeleteClick(int position) {
            // Ignores a position past the end of the list; e.g. position 3 with three printers
            // sends nothing.
            if (printerList.size() > position) {
                presenter.deletePrinter(printerList.get(position).getPrinter_id(), position);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties and drops the shared list when the screen is destroyed.
        if (printerList != null) {
            printerList.clear();
            printerList = null;
        }
    }
}
