/*
 * Shows a read-only list of the area names handed over in the launching Intent under the "list"
 * extra, one row per string. Pull-down refresh and pull-up load are both switched off because the
 * list arrives complete and is never fetched again.
 */
package com.garvevel.mksupplier.goods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.adapter.StringAreaAdapter;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述： 商品详情 可销售区域
 */
public class DistributionAreaActivity extends BaseActivity {

    TitleBarView titleBar;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    StringAreaAdapter adapter;
    /**
     * Replaced in onCreate by whatever the Intent carries, so this empty list only lasts until
     * then.
     */
    List<String> areas = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloadview);
        titleBar = findViewById(R.id.titleBar);
        // An empty right text leaves only the centred title in the bar.
        titleBar.setRightText("");
        titleBar.setCenterText(getResources().getString(R.string.peisongfanwei));
        refreshView = findViewById(R.id.xRefreshView);
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(false);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        adapter = new StringAreaAdapter(this);
        recyclerView.setAdapter(adapter);

        // GoodsDetailsActivity sends its scope list under this key. The cast is unchecked, and the
        // adapter is given exactly the value that was sent.
        areas = (List<String>) getIntent().getSerializableExtra("list");
        adapter.setAreaBeanList(areas);
        adapter.notifyDataSetChanged();
    }
}
