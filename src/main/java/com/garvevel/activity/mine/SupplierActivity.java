/*
 * Lists suppliers page by page through SupplierPresenter in a pull-to-refresh list, each row
 * having a swipe-out delete button. A pull-down clears the list and requests page 0. Load-more
 * increments pageIndex and requests the next page, whose results setSupplierList appends. Tapping
 * a row returns the supplier's id and name to the caller when started with "isRuKu" true, or else
 * opens AddSupplierActivity to edit it. Adding and editing use request code 100, and a result of
 * 100 triggers a reload.
 */
package com.garvevel.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.mine.adapter.SupplierListAdapter;
import com.garvevel.activity.mine.bean.SupplierBean;
import com.garvevel.activity.mine.presenter.SupplierPresenter;
import com.garvevel.activity.mine.view.SupplierView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SupplierActivity extends BaseActivity implements SupplierView, SwipeItemClickListener {
    private TitleBarView titleBar;
    private SwipeMenuRecyclerView recyclerView;
    private SupplierPresenter presenter;
    private SupplierListAdapter adapter;
    private XRefreshView refreshView;
    /**
     * Zero-based page number: reset to 0 on refresh and incremented before each load-more request,
     * so the third request after a refresh asks for page 2.
     */
    int pageIndex = 0;
    int pageSize = 10;


    Button emptyReloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier);
        initView();
        presenter = new SupplierPresenter(this, this);
    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.mTitle);
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupplierActivity.this, AddSupplierActivity.class);
                startActivityForResult(intent, 100);   //新增/修改 供应商
            }
        });
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setSwipeItemClickListener(this);
        // 布局管理器。
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(layoutManager);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        refreshView.setPullLoadEnable(true);
        refreshView.enableEmptyView(true);
        initEmptyView();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Clearing and notifying drops the old rows before page 0 is requested; the
                // adapter is assigned only at the end of initView, after startRefresh, hence the
                // null check.
                supplierList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 0;
                presenter.GetSupplierList(pageIndex, pageSize);
                // The refresh indicator is stopped right after the request is sent, not when data
                // arrives.
                refreshView.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                pageIndex++;
                presenter.GetSupplierList(pageIndex, pageSize);
                // Load-more is likewise stopped as soon as the next page is requested.
                refreshView.stopLoadMore();
            }
        });
        refreshView.startRefresh();
        adapter = new SupplierListAdapter(this, supplierList); //需要适配器
        recyclerView.setAdapter(adapter); //需要适配器
    }

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The item width comes from the dp_70 dimension converted to pixels; its height fills
            // the row.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem menuItem = new SwipeMenuItem(SupplierActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.gray_text))
                    .setText(getResources().getString(R.string.shanchu))
                    .setTextColor(Color.RED)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Only one item is added, and it goes to the right menu, so it is always menu position
            // 0.
            rightMenu.addMenuItem(menuItem);
        }
    };

    /**
     * Menu Item 点击事件
     */
    SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge swipeMenuBridge) {
            swipeMenuBridge.closeMenu();
            int direction = swipeMenuBridge.getDirection();//左侧还是右侧菜单。
            int currentPosition = swipeMenuBridge.getAdapterPosition();// RecyclerView的Item的position。
            int menuPosition = swipeMenuBridge.getPosition();
            // Position 0 is the delete item built in menuCreator; the adapter position goes along
            // so SetdeleteSupplier can remove the same row.
            if (menuPosition == 0) {// 点击的第一个菜单。
                presenter.DeleteSupplier(supplierList.get(currentPosition).getSupplier_id(), currentPosition);
            }
        }

    };

    /**
     * Initialized with the instance, before onCreate runs, even though it is declared after the
     * listeners, so initView can hand it to the adapter.
     */
    List<SupplierBean> supplierList = new ArrayList<>();

    @Override
    public void onItemClick(View itemView, int position) {
        // With "isRuKu" true the screen acts as a picker: result 101 carries "supplierId" as a
        // string and "supplierName", and the screen closes.
        if (getIntent().getBooleanExtra("isRuKu", false)) {
            Intent intent = new Intent();
            // Prefixing with "" makes the id a String extra, whatever type getSupplier_id returns.
            intent.putExtra("supplierId", "" + supplierList.get(position).getSupplier_id());
            intent.putExtra("supplierName", supplierList.get(position).getSupplier_name());
            setResult(101, intent);
            finish();
        } else {
            Intent intent = new Intent(SupplierActivity.this, AddSupplierActivity.class);
            // Edit mode passes the whole SupplierBean under the key "date" and reuses request code
            // 100.
            intent.putExtra("date", supplierList.get(position));
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void setSupplierList(List<SupplierBean> bean) {
        // A null or empty page appends nothing and leaves the empty view as it was.
        if (bean != null && bean.size() > 0) {
            supplierList.addAll(bean);
            adapter.notifyDataSetChanged();//刷新数据
            if (supplierList != null && supplierList.size() > 0) {
                refreshView.enableEmptyView(false);
            } else {
                refreshView.enableEmptyView(true);
            }
        }
    }

    @Override
    public void setEmpty() {
        // Shows the empty view only when nothing has been loaded, so an empty later page keeps the
        // earlier rows visible.
        if (supplierList != null && supplierList.size() > 0) {
            refreshView.enableEmptyView(false);
        } else {
            refreshView.enableEmptyView(true);
        }
    }

    @Override
    public void SetdeleteSupplier(String msg, int position) {
        // The position is the adapter position captured in menuItemClickListener when delete was
        // tapped.
        supplierList.remove(position);
        adapter.notifyDataSetChanged();
        new ErrorTip(titleBar, msg);
    }

    @Override
    public void AddSupplier(String data) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 100 reloads, starting again from page 0.
        if (requestCode == 100 && resultCode == 100) {
            refreshView.startRefresh();
        }
    }

    private void initEmptyView() {
        View view = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) view.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(view);  //设置空布局
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the refresh, which clears the list and requests page 0.
                refreshView.startRefresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (supplierList != null) {
            supplierList.clear();
            supplierList = null;
        }
    }
}
