/*
 * Shows a paged, pull-to-refresh list of the goods that belong to one promotion. onCreateView
 * joins the promotion's goods ids into one comma-separated string, builds the view once and asks
 * GoodsSearchPresenter for a page; the presenter is given this fragment as its GoodsDataCallback,
 * and setGoodsData takes each result. goodsList is shared by this fragment and
 * PromotionGoodsAdapter. Refresh clears it and resets pageIndex to 0, load-more advances
 * pageIndex, and each result is appended to goodsList. An empty view with a reload button appears
 * when the accumulated list is empty.
 */
package com.garvevel.activity.store.promotionview.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.store.adapter.PromotionGoodsAdapter;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.activity.store.promotionview.callback.GoodsDataCallback;
import com.garvevel.activity.store.promotionview.presenter.GoodsSearchPresenter;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * class ActivityGoodsfragment
 * 描述：  活动中商品列表fragment
 */
public class ActivityGoodsfragment extends BaseFragment implements GoodsDataCallback{
    /**
     * Cached so the layout is inflated and initView runs only the first time onCreateView is
     * called; later calls reuse the same view tree.
     */
    private View rootView;
    private PromotionGoodsAdapter goodsAdapter;
    /**
     * Page number sent to the presenter: 0 at start and after a refresh, plus one for each
     * load-more; pageSize sets how many goods are asked for per page.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    /**
     * All goods ids of the promotion in one string, e.g. ids 3, 7 and 9 give "3,7,9"; built in
     * onCreateView and sent with every page request.
     */
    private String goodsIds;
    boolean isLoadMore;
    private PromotionBean.DataBean promotionBean;
    private GoodsSearchPresenter goodsPresenter;
    /**
     * The adapter is built on this same list instance, so clear and addAll here, followed by
     * notifyDataSetChanged, are what change the rows on screen.
     */
    List<Goods> goodsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller must put the promotion under the key "promotionBean" as a Serializable, or
        // the loop below has nothing to read.
        promotionBean = (PromotionBean.DataBean) getArguments().getSerializable("promotionBean");
        StringBuffer sb = new StringBuffer();
        // Appends a comma after every id except the last, so the string has no trailing separator.
        for(int i=0;i<promotionBean.getGoosIdArray().size();i++){
            if(i==promotionBean.getGoosIdArray().size()-1){
                sb.append(promotionBean.getGoosIdArray().get(i));
            }else{
                sb.append(promotionBean.getGoosIdArray().get(i)+",");
            }
        }
        goodsIds = sb.toString();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_goods_list, null);
            initView(rootView);
        }
        // A new presenter is made on each onCreateView and asked for the page at the current
        // pageIndex.
        goodsPresenter = new GoodsSearchPresenter(getActivity(),this);
        goodsPresenter.searchGoodsList(pageIndex,pageSize,goodsIds);
        return rootView;
    }
    private void initView(View rootView) {
        refreshView = (XRefreshView) rootView.findViewById(R.id.mRefreshView);
        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // The old rows are dropped before the request is sent, so page 0 replaces the list
                // instead of being appended after it.
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();
                pageIndex = 0;
                goodsPresenter.searchGoodsList(pageIndex,pageSize,goodsIds);
                // The refresh indicator is stopped as soon as the request is issued, not when its
                // result arrives in setGoodsData.
                refreshView.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                isLoadMore = true;
                // E.g. after the first load (page 0), the first load-more asks for page 1 and the
                // next for page 2.
                pageIndex = pageIndex + 1;
                goodsPresenter.searchGoodsList(pageIndex,pageSize,goodsIds);
                // This notify runs before the new page arrives; the rows for that page are added
                // and shown by setGoodsData.
                goodsAdapter.notifyDataSetChanged();
                refreshView.stopLoadMore();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, 10, getResources().getColor(R.color.background_color)));
        // The adapter reads goodsList directly, which is why the list field must never be
        // replaced, only cleared or appended to.
        goodsAdapter = new PromotionGoodsAdapter(getActivity(),goodsList);
        recyclerView.setAdapter(goodsAdapter);
    }
    private void initEmptyView() {
        // The empty view is inflated separately and handed to XRefreshView, which shows it when
        // enableEmptyView(true) is called.
        View emptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        Button emptyViewBtn = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        emptyViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button starts a pull refresh, so it goes through the same path as a
                // manual pull-down.
                refreshView.startRefresh();
            }
        });
    }
    /**
     * Expects a JSON object whose "list" array fastjson can map to Goods; the parsed page is
     * appended to goodsList. The empty check covers the whole accumulated list, not only this
     * page: if page 0 held 10 goods and page 1 returns none, the size is 10 and the empty view
     * stays hidden.
     */
    @Override
    public void setGoodsData(String result) {
        try  {
            JSONObject object = new JSONObject(result);
            goodsList.addAll(JSON.parseArray(object.getJSONArray("list").toString(),Goods.class));
            if (goodsList.size() == 0) {
                refreshView.enableEmptyView(true);
            } else {
                refreshView.enableEmptyView(false);
                goodsAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            // Any failure, such as a result that is not JSON or has no "list" array, is only
            // logged; goodsList and the screen are left as they were.
            LogUtils.e("异常"+e);
        }
    }
}
