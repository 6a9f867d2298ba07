/*
 * Shows a paged list of price-warning goods inside an XRefreshView and opens a goods detail screen
 * when a row is tapped. Pulling down clears the list and asks ListPresenter for page 1. Pulling up
 * asks for the next page only while the list holds a full multiple of 20 rows. The presenter
 * answers through getDataSuccess, which parses the JSON with Gson, appends the rows and stops
 * whichever indicator the isRefresh and isLoadMore flags mark. initView must run before initData,
 * because initData uses the views that initView looks up.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.adapter.PriceWarningAdapter;
import com.garvevel.activity.goods.bean.PriceWarningBean;
import com.garvevel.activity.goods.presenter.ListPresenter;
import com.garvevel.activity.goods.callback.DataView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceWarningActivity extends BaseActivity implements DataView {

    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private Button reloadButton;
    /**
     * Set by the refresh listener so getDataSuccess knows which indicator to stop; after either
     * gesture exactly one of the two flags is true.
     */
    boolean isRefresh;
    boolean isLoadMore;
    /**
     * 1-based page number sent to the presenter; it is reset to 1 on refresh and goes up by one on
     * each load more that is accepted.
     */
    int pageNum=1;
    private PriceWarningAdapter adapter;
    /**
     * Collects every page received so far and is passed to the adapter after each page, so one
     * screen can show several pages.
     */
    List<PriceWarningBean.PriceWarningItem> priceWarningList=new ArrayList<>();
    private ListPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_warning);
        initView();
        initData();
    }

    private void initData() {
        // The loading state stays until the first getDataSuccess calls hideLoading.
        showLoading();
        presenter=new ListPresenter(this);
        adapter = new PriceWarningAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefresh = true;
                isLoadMore = false;
                pageNum = 1;
                // Clearing the list and notifying the adapter before the request makes page 1
                // replace the old rows instead of adding to them.
                if (priceWarningList != null) {
                    priceWarningList.clear();
                    adapter.notifyDataSetChanged();
                }
                presenter.getListData(pageNum);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                isRefresh = false;
                isLoadMore = true;
                // A full page means more may follow. With pageNum 1 and 20 rows, page 2 is
                // requested. With 15 rows, no request is sent and the indicator simply stops.
                if (priceWarningList.size() >= pageNum * 20) {
                    pageNum += 1;
                    presenter.getListData(pageNum);
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });

        adapter.setOnItemClickLitener(new PriceWarningAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The guard keeps a tap from reading an empty list, for example right after a
                // refresh has cleared it.
                if(priceWarningList!=null && priceWarningList.size()>0){
                    Intent intent=new Intent(PriceWarningActivity.this,GoodsDetailsNewActivity.class);
                    intent.putExtra("goodsId",priceWarningList.get(position).getGoods_id());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void initView() {
        refreshView = (XRefreshView) findViewById(R.id.xrefresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoRefresh(true);
        refreshView.enableEmptyView(true);
    }

    @Override
    public void getDataSuccess(String json) {
        hideLoading();
        PriceWarningBean bean=GsonUtils.parseJsonWithGson(json,PriceWarningBean.class);
        // A missing or empty page shows the empty view and leaves the rows already in the list as
        // they are.
        if(bean.getData()!=null && bean.getData().size()>0){
            refreshView.enableEmptyView(false);
            priceWarningList.addAll(bean.getData());
            adapter.setList(this.priceWarningList);
            adapter.notifyDataSetChanged();
        }else{
            refreshView.enableEmptyView(true);
        }
        // Both checks run after success or empty data, so the indicator for the current gesture
        // always stops.
        if (isRefresh) {
            refreshView.stopRefresh();
        }
        if (isLoadMore) {
            refreshView.stopLoadMore();
        }
    }

    private void initEmptyView() {
        View emptyView = View.inflate(this,R.layout.view_empty,null);
        reloadButton =(Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty view's reload button starts a refresh, which runs onRefresh and
                // fetches from page 1 again.
                refreshView.startRefresh();
            }
        });

    }
}
