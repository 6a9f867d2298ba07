/*
 * Searches goods by keyword through SearchPresenter and hands one chosen item back to the calling
 * screen. A search can start from the keyboard's search or enter action, from a tap on tv_search,
 * or from a pull-down refresh. Each of these resets pageNum to 1 and clears goodsList first.
 * Pull-up asks for the next page only while the list holds a full multiple of 20 rows. Results
 * arrive in getSearchData, which appends them, marks those whose goods id matches an entry in the
 * list the caller passed in, and stops the active indicator. When the adapter reports an add, the
 * item is put in selectedResult, returned with result code 202, and the screen closes.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.adapter.GoodsListAdapter;
import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.activity.goods.presenter.SearchPresenter;
import com.garvevel.activity.goods.callback.SearchView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrintGoodsSearch extends BaseActivity implements View.OnClickListener,SearchView{
    private EditText searchEdit;
    private TextView searchTextView;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private Button emptyReloadButton;
    /**
     * The list the caller passed under "selectList". It is read once in initView and used only to
     * mark matching results as selected.
     */
    private List<ShowGoodsList.DataBean> selectedGoods;
    private boolean isRefresh;
    private boolean isLoadMore;
    private SearchPresenter presenter;
    private GoodsListAdapter adapter;
    int pageNum=1;
    /**
     * The items returned to the caller. It holds at most the one item added just before the screen
     * finishes.
     */
    List<ShowGoodsList.DataBean> selectedResult=new ArrayList<>();
    /**
     * Every result page of the current search, in order. Adapter positions index into this list.
     */
    List<ShowGoodsList.DataBean> goodsList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_goods_search);
        initView();
        initListeners();
    }

    private void initListeners() {
        presenter=new SearchPresenter(this);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefresh = true;
                isLoadMore = false;
                if (goodsList != null && goodsList.size() > 0) {
                    // The removal is reported with the current size before the list is cleared, so
                    // the adapter drops exactly the rows it was showing.
                    adapter.notifyItemRangeRemoved(0, goodsList.size());
                    goodsList.clear();
                }
                pageNum = 1;
                // Refresh reuses whatever text the search box holds at that moment. Unlike the key
                // and button paths, it does not check for empty text.
                presenter.SearchData(pageNum,searchEdit.getText().toString());

            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                isRefresh = false;
                isLoadMore = true;
                // With pageNum 2 and 40 rows, page 3 is requested. With 33 rows, the last page was
                // short, so the loading state and the indicator stop without a request.
                if (goodsList.size() >= pageNum*20) {
                    pageNum += 1;
                    presenter.SearchData(pageNum,searchEdit.getText().toString());
                } else {
                    hideLoading();
                    refreshView.stopLoadMore();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The unspecified action is what a hardware Enter key reports, so both Enter and
                // the soft keyboard's search key start a search.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId== EditorInfo.IME_ACTION_SEARCH) {
                    // Key-driven actions search on the key press only. Editor actions delivered
                    // without a KeyEvent reach the search below directly.
                    if (null != event && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        if (goodsList.size() > 0) {
                            adapter.notifyItemRangeRemoved(0, goodsList.size());
                            goodsList.clear();
                        }
                        pageNum = 1;
                        showLoading();
                        presenter.SearchData(pageNum, searchEdit.getText().toString());
                    }else{
                        ToastUtils.showToast("请输入要搜索的商品");
                    }
                }
                // Returning false leaves the action to the editor's default handling as well.
                return false;
            }
        });


        adapter.setOnSecondItemClickListener(new GoodsListAdapter.DiscountGoodsClickListener() {
            @Override
            public void setOnSecondClick(View view, ShowGoodsList.DataBean goodsBean, int position, String price) {

            }

            @Override
            public void RuKuAddSecondClick(boolean isTrue, int position) {
                // When isTrue is false, nothing is added and the screen still finishes, returning
                // selectedResult as it is.
                if(isTrue){
                    selectedResult.add(goodsList.get(position));
                }
                Intent intent=new Intent();
                // The list has to be cast to Serializable so it can be stored as an extra. It is
                // sent under the same "selectList" key the caller used for selectedGoods.
                intent.putExtra("selectList",(Serializable)selectedResult);
                setResult(202,intent);
                PrintGoodsSearch.this.finish();
            }
        });
    }

    private void initView() {
        // Unchecked cast of the caller's extra. getSearchData iterates it later, so the caller is
        // expected to supply this extra.
        selectedGoods= (List<ShowGoodsList.DataBean>) getIntent().getSerializableExtra("selectList");
        searchEdit=(EditText)findViewById(R.id.et_search);
        searchTextView=(TextView)findViewById(R.id.tv_search);
        refreshView=(XRefreshView)findViewById(R.id.xrefreshview);
        recyclerView=(RecyclerView)findViewById(R.id.recy_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here, before initListeners registers its click listener, which is
        // why onCreate calls initView first.
        adapter = new GoodsListAdapter(this);
        recyclerView.setAdapter(adapter);
        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // The empty view shows until the first search returns rows, since this screen does not
        // start loading by itself.
        refreshView.enableEmptyView(true);
        searchTextView.setOnClickListener(this);
    }
    private void initEmptyView() {
        View emptyView = View.inflate(this,R.layout.view_empty,null);
        emptyReloadButton =(Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refreshView.startRefresh();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search:
                // Same steps as the keyboard path: an empty box only shows a toast; otherwise old
                // rows are removed, pageNum goes back to 1 and page 1 is requested.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    if (goodsList.size() > 0) {
                        adapter.notifyItemRangeRemoved(0, goodsList.size());
                        goodsList.clear();
                    }
                    pageNum = 1;
                    showLoading();
                    presenter.SearchData(pageNum, searchEdit.getText().toString());
                }else{
                    ToastUtils.showToast("请输入要搜索的商品");
                }
                break;
        }
    }

    @Override
    public void getSearchData(String json) {

        hideLoading();
        ShowGoodsList bean = GsonUtils.parseJsonWithGson(json,ShowGoodsList.class);
        if(bean.getData()!=null && bean.getData().size()>0){
            refreshView.enableEmptyView(false);
            // Pages accumulate here. Only onRefresh and a new search clear the list.
            goodsList.addAll(bean.getData());
            // Every accumulated row is checked again on each page, so already loaded rows stay
            // marked. For example, 3 selected items and 40 loaded rows take 120 comparisons. Rows
            // are matched by comparing goods ids with ==.
            for(int i=0;i<selectedGoods.size();i++){
                for(int j=0;j<goodsList.size();j++){
                    if(selectedGoods.get(i).getGoods_id()==goodsList.get(j).getGoods_id()){
                        goodsList.get(j).setSelect(true);
                    }
                }
            }
            // The adapter gets the whole accumulated list, not just the new page, and then redraws
            // every row.
            adapter.setData(goodsList);
            adapter.notifyDataSetChanged();
        }else{
            // A missing or empty page shows the empty view, and rows already loaded stay in
            // goodsList.
            refreshView.enableEmptyView(true);
        }
        if (isRefresh) {
            refreshView.stopRefresh();
        }
        if (isLoadMore) {
            refreshView.stopLoadMore();
        }
    }
}
