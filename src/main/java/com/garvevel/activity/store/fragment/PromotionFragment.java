/*
 * Shows a paged list of discounts in a pull-to-refresh RecyclerView and handles the adapter's add,
 * cancel and detail actions. Pulling down resets pageIndex to 0 and asks DiscountPresenter for
 * that page, and load-more asks for the next page. Results arrive through the DiscountListView
 * callbacks: loadDiscountList merges the parsed page into discountList, and stopRefresh ends the
 * animation and decides whether the empty view shows. A StateBean event with state 1, the empty
 * view's reload button, a matching activity result and a successful cancel all start a new
 * refresh.
 */
package com.garvevel.activity.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.store.adapter.DiscountAdapter;
import com.garvevel.activity.store.bean.DiscountBean;
import com.garvevel.activity.store.bean.StateBean;
import com.garvevel.activity.store.promotion.PromotionAddEditActivity;
import com.garvevel.activity.store.promotion.contract.DiscountListView;
import com.garvevel.activity.store.promotion.presenter.DiscountPresenter;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionFragment extends BaseFragment implements DiscountAdapter.DiscountActionListener, DiscountListView{

    private DiscountPresenter presenter;
    private RecyclerView recyclerView;
    Button emptyReloadButton;
    private LoadingDialog loadingDialog;
    private XRefreshView refreshView;
    View rootView;
    private LinearLayoutManager layoutManager;
    private DiscountAdapter adapter;
    /**
     * Record which animation was started, so stopRefresh ends only that one.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * Zero-based page index; 0 means the next result replaces discountList instead of extending
     * it.
     */
    private int pageIndex = 0;
    /**
     * Holds the discounts from all loaded pages in adapter order, so positions from the adapter
     * callbacks index into it.
     */
    private List<DiscountBean> discountList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the same view and stops initView from registering on EventBus
        // a second time, which EventBus would reject.
        if(null==rootView) {
            // Uses the same frag_coupon layout as CouponFragment, so the recyclerView and
            // xrefreshview ids below come from it.
            rootView = inflater.inflate(R.layout.frag_coupon, null);
            initView(rootView);
        }
        return rootView;
    }


    private void initView(View view) {
        EventBus.getDefault().register(this);
        presenter = new DiscountPresenter(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshView = (XRefreshView) view.findViewById(R.id.xrefreshview);
        adapter=new DiscountAdapter(getActivity());
        adapter.setOnItemTackListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.HORIZONTAL,20, getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(adapter);
        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // Auto refresh calls onRefresh when the view first shows, which loads page 0.
        refreshView.setAutoRefresh(true);
        // The empty view starts visible and is hidden once a load returns items.
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                pageIndex = 0;
                isRefreshing = true;
                presenter.getDiscountList(pageIndex);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                isLoadingMore = true;
                // Incremented before the size check. For example, 40 discounts after two pages
                // give pageIndex 2 and 40 < 40 is false, so page 2 is fetched; 35 discounts stop
                // without a fetch.
                pageIndex++;
                // fewer items than full pages of 20 means there is nothing more to load
                if (discountList.size() < pageIndex * 20) {
                    refreshView.stopLoadMore();
                } else {
                    isLoadingMore = true;
                    presenter.getDiscountList(pageIndex);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StateBean state){
        // State 1 is this list's reload signal; CouponFragment uses 2 and PromotionListFragment
        // uses 3.
        if (state.getState()==1){
            refreshView.startRefresh();
        }
    }


    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading() {
        // Each call builds a new dialog, and hideLoading dismisses the one stored last.
        loadingDialog =new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // The tip is shown on the cached rootView.
        new ErrorTip(rootView,msg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 10) {
            refreshView.startRefresh();
        }
    }

    private void initEmptyView() {
        View emptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        emptyReloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshView.startRefresh();
            }
        });
    }

    @Override
    public void loadDiscountList(String data) {
        try {
            // Only page 0 clears the list, so a refresh replaces it and a load-more appends.
            if(pageIndex==0){
                discountList.clear();
            }
            // If parsing throws, the empty catch leaves discountList as it stands, which on page 0
            // is already empty.
            discountList.addAll(GsonUtils.getObjectList(data, DiscountBean.class));
            if (discountList.size()>0){refreshView.enableEmptyView(false);}
            adapter.setDiscountList(discountList);
            // Notifies the adapter after handing it the list, so the rows redraw with the merged
            // data.
            adapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    @Override
    public void cancleSuccess(int position) {
        // A successful cancel reloads from page 0 instead of editing one row, so each item shows
        // its state after the cancel.
        refreshView.startRefresh();
        // Checked right after startRefresh, so this uses the list from before the reload finishes.
        if (discountList.size()>0){refreshView.enableEmptyView(false);}else {
            refreshView.enableEmptyView(true);}
    }

    @Override
    public void stopRefresh() {
        if (isRefreshing){
            refreshView.stopRefresh();
        }
        if (isLoadingMore){
            refreshView.stopLoadMore();
        }
        // Recomputed after every load so an empty result brings back the reload button.
        if (discountList.size()>0){refreshView.enableEmptyView(false);}else {
            refreshView.enableEmptyView(true);}
    }


    @Override
    public void addItem(int position) {
        // Opens the editor with no extra, which the position argument does not affect.
        startActivityForResult(new Intent(getActivity(), PromotionAddEditActivity.class), 101);
    }

    @Override
    public void cancleItem(int position) {
        // The cancel is keyed by the getDiscount_id value, and position is passed along to
        // cancleSuccess.
        presenter.cancleDisItem(discountList.get(position).getDiscount_id(),position);
    }

    @Override
    public void detailItem(int position) {
        Intent intent = new Intent(getActivity(), PromotionAddEditActivity.class);
        // Passing the DiscountBean under "discount" opens the same editor on an existing entry;
        // putExtra requires it to be Serializable or Parcelable.
        intent.putExtra("discount", discountList.get(position));
        startActivityForResult(intent, 101);
    }
}
