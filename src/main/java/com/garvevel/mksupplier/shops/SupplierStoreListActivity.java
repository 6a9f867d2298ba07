/*
 * Shows a pull-to-refresh list of stores. onCreate sets the title, attaches StoreListAdapter to a
 * vertical RecyclerView and registers this activity for item clicks, then initViews gives the
 * refresh view an empty-state view whose reload button starts a refresh.
 */
package com.garvevel.mksupplier.shops;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.adapter.StoreListAdapter;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class SupplierStoreListActivity extends BaseActivity implements OnItemClickListener {
    TitleBarView titleBar;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    StoreListAdapter storeAdapter;
    /**
     * Starts empty.
     */
    List<StoreBean> storeList = new ArrayList<>();
    Button reloadButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_store_details);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // Clears the title bar's right-hand text and sets the centre title to 门店.
        titleBar.setRightText("");
        titleBar.setCenterText("门店");
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        storeAdapter = new StoreListAdapter(this);
        recyclerView.setAdapter(storeAdapter);
        storeAdapter.setOnItemClickListener(this);

        initViews();
    }

    private void initViews() {
        View view = View.inflate(this, R.layout.view_empty, null);
        reloadButton = (Button) view.findViewById(R.id.btn_empty_reload);
        // The inflated view_empty layout is handed to XRefreshView as its empty-state view.
        refreshView.setEmptyView(view);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the XRefreshView refresh from the empty view's reload button.
                refreshView.startRefresh();
            }
        });
    }
    @Override
    public void onItemClick(int position) {
    }
}
