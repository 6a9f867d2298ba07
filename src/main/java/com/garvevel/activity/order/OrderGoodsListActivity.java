/*
 * Displays an order's goods in a static RecyclerView list with pull-to-refresh, load-more and
 * auto-refresh switched off. The goods list comes from the goods intent extra. When an orderBean
 * extra with receiver info is also passed, that JSON is parsed and its goods entries are handed to
 * GoodsAdapter alongside the goods list; otherwise the adapter gets null for them. Everything is
 * set up once in onCreate and nothing reloads afterwards.
 */
package com.garvevel.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.order.adapter.GoodsAdapter;
import com.garvevel.activity.order.bean.GoodsBean;
import com.garvevel.activity.order.bean.Order;
import com.garvevel.activity.order.bean.OrderReceiverInfoBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsListActivity extends BaseActivity {

    GoodsAdapter adapter;
    TitleBarView titleBar;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    List<GoodsBean> goods;
    Button reloadButton;

    List<OrderReceiverInfoBean.GoodsInfoBean> goodsInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloadview);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setRightText("");
        titleBar.setCenterText("商品清单");
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.background_color)));

        //显示空布局
        showEmptyView();

        //设置刷新及加载
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoRefresh(false);

        // The empty view registered by showEmptyView stays switched off here, so an empty goods
        // list shows no placeholder.
        refreshView.enableEmptyView(false);


        // Unchecked cast: the extra must be a serializable List of GoodsBean; a missing extra
        // leaves goods null, and null is passed to the adapter as is.
        goods = (List<GoodsBean>) getIntent().getSerializableExtra("goods");
        Order orderBean = (Order) getIntent().getSerializableExtra("orderBean");

        if (orderBean != null && orderBean.getReceiverInfo() != null) {
            // receiverInfo holds a JSON string that GsonUtils maps onto OrderReceiverInfoBean.
            OrderReceiverInfoBean infoBean = GsonUtils.parseJsonWithGson(orderBean.getReceiverInfo(), OrderReceiverInfoBean.class);
            for (int i = 0; i < infoBean.getGoodsInfo().size(); i++) {
                goodsInfos.addAll(infoBean.getGoodsInfo());
            }
            adapter = new GoodsAdapter(this, goods, goodsInfos);
        } else {
            adapter = new GoodsAdapter(this, goods, null);
        }

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void showEmptyView() {
        View emptyView = View.inflate(this,R.layout.view_empty,null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a launch without the goods extra; the list is cleared and the
        // reference dropped when the screen is destroyed.
        if (goods != null) {
            goods.clear();
            goods = null;
        }
    }
}
