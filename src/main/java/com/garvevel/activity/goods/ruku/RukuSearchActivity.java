/*
 * Searches a paged list of RuKuListBean records by keyword and shows them in an XRefreshView with
 * pull-to-refresh and load-more. The search button and pull-to-refresh reset pageIndex to 0, while
 * load-more increments it; each then calls loadData. loadData shows a loading dialog and requests
 * a page of 20. On success it clears the list for page 0 and appends the parsed records. The
 * refreshing and loadingMore flags tell the reply which gesture indicator to stop. Tapping a row
 * opens RuKuDetailsActivity with request code 102, and a 102 result marks that row's state as 2.
 */
package com.garvevel.activity.goods.ruku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.activity.goods.adapter.RukuListAdapter;
import com.garvevel.activity.goods.bean.RuKuListBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RukuSearchActivity extends BaseActivity implements RukuListAdapter.OnRukuItemClickListener{

    RecyclerView recyclerView;
    XRefreshView refreshView;
    TextView     searchButton;
    EditText     keywordEdit;
    RukuListAdapter adapter;
    LinearLayoutManager layoutManager;
    List<RuKuListBean>  rukuList = new ArrayList<>();
    /**
     * Set by pull-to-refresh and cleared when a reply arrives, so stopRefresh is only called for a
     * refresh that started.
     */
    boolean refreshing;
    boolean loadingMore;
    Button reloadButton;
    /**
     * Zero-based page sent as the index parameter.
     */
    int  pageIndex = 0;
    LoadingDialog loadingDialog;
    /**
     * Row opened for details; onActivityResult updates this row.
     */
    int clickedPosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ruku_search);
        keywordEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 30, getResources().getColor(R.color.background_color)));
        adapter = new RukuListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnRuKuItemClickListener(this);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input sends no request. The emptiness check uses the raw text, while the
                // trimmed text is sent, so whitespace-only input searches with an empty keyword.
                if(!TextUtils.isEmpty(keywordEdit.getText().toString())){
                    pageIndex = 0;
                    loadData(pageIndex,keywordEdit.getText().toString().trim());
                }
            }
        });
        initEmptyView();
        // Both pull-to-refresh and load-more are on, but nothing loads until the user searches or
        // pulls.
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoRefresh(false);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new SearchRefreshListener());

    }

    @Override
    public void onItemClick(int position) {
        clickedPosition = position;
        Intent intent = new Intent(this, RuKuDetailsActivity.class);
        intent.putExtra("ruKuId",rukuList.get(position).getP_id());
        startActivityForResult(intent,102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==102&&resultCode==102){
            // Only the local row is updated to state 2, and the list is redrawn without reloading
            // from the server.
            rukuList.get(clickedPosition).setState(2);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 空布局
     */
    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload runs the same path as pull-to-refresh: page 0 with the current keyword.
                refreshView.startRefresh();
            }
        });

    }

    private class SearchRefreshListener extends XRefreshView.SimpleXRefreshListener {
        @Override
        public void onRefresh(boolean isPullDown) {
            super.onRefresh(isPullDown);
            pageIndex = 0;
            refreshing = true;
            loadData(pageIndex,keywordEdit.getText().toString().trim());
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            super.onLoadMore(isSilence);
            loadingMore = true;
            // The page is advanced before the request, and the keyword is read again from the
            // input.
            pageIndex ++;
            loadData(pageIndex,keywordEdit.getText().toString().trim());
        }
    }

    /**
     * The final pageIndex parameter shadows the field and is captured by the callback, so the
     * reply acts on the page it requested even if the field has changed since.
     */
    private void loadData(final int pageIndex, String keywords) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        HttpParams params = new HttpParams();
        // User id, token and brand id come from PreferenceStore and are sent with every search.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("search_value", keywords);
        params.put("index", pageIndex);
        params.put("size", 20);

        // The request is tagged with this activity, so OkGo can cancel it by that tag.
        OkGo.<String>get("https://api.shop.example/api/Market/Inventory/GetWarehouseList")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            if (refreshing){
                                refreshView.stopRefresh();
                                refreshing = false;
                            }
                            if (loadingMore){
                                loadingMore = false;
                                refreshView.stopLoadMore();
                            }
                            // A page-0 reply empties the list before appending, so a new search or
                            // a refresh replaces the old results.
                            if (pageIndex==0){
                                rukuList.clear();
                                adapter.setRukuList(rukuList);
                                adapter.notifyDataSetChanged();
                            }
                            LogUtils.e("获取入库单列表数据搜索： "+response.getUrl());
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Records are appended only when success is true and data is a
                            // non-empty array; GsonUtils turns the array into beans.
                            boolean success = jsonObject.getBoolean("success");
                            if (success){
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray!=null&&jsonArray.length()>0){
                                    List<RuKuListBean> objectList = GsonUtils.getObjectList(jsonArray.toString(), RuKuListBean.class);
                                    rukuList.addAll(objectList);
                                    adapter.setRukuList(rukuList);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        } catch (Exception e) {
                            LogUtils.e("异常="+e);
                        }

                        // The empty view is set from the final list size, even when parsing threw.
                        if (rukuList.size()>0){
                            refreshView.enableEmptyView(false);
                        }else {
                            refreshView.enableEmptyView(true);
                        }

                        //关闭加载进度条
                        if (loadingDialog!=null){
                            if (loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (refreshing){
                            refreshView.stopRefresh();
                            refreshing = false;
                        }
                        if (loadingMore){
                            loadingMore = false;
                            refreshView.stopLoadMore();
                        }
                        if (loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is cleared and dropped when the activity is destroyed.
        if (rukuList!=null){
            rukuList.clear();
            rukuList = null;
        }
    }
}
