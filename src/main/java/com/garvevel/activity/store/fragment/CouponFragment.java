/*
 * Shows a paged coupon list in a pull-to-refresh RecyclerView and routes edit and delete taps from
 * the adapter. A pull-down sets pageIndex to 0 and asks CouponListPresenter for that page, and
 * load-more asks for the next page. Results come back through the CouponListView callbacks:
 * loadCouponList fills couponList, and stopRefresh ends the animation and switches the empty view.
 * The item callbacks index into the same couponList. A StateBean event with state 2, the empty
 * view's reload button or a matching activity result starts the refresh again.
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
import com.garvevel.activity.store.adapter.CouponAdapter;
import com.garvevel.activity.store.bean.CouponBean;
import com.garvevel.activity.store.bean.StateBean;
import com.garvevel.activity.store.promotion.CouponAddEditActivity;
import com.garvevel.activity.store.promotion.presenter.CouponListPresenter;
import com.garvevel.activity.store.promotion.contract.CouponListView;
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

public class CouponFragment extends BaseFragment implements CouponAdapter.CouponItemListener, CouponListView{
    private RecyclerView recyclerView;
    Button emptyReloadButton;
    private XRefreshView refreshView;
    CouponListPresenter presenter;
    View rootView;
    private LoadingDialog loadingDialog;
    private LinearLayoutManager layoutManager;
    private CouponAdapter adapter;
    /**
     * Set when a pull-down or load-more starts; stopRefresh reads them to choose which
     * XRefreshView animation to end.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * Zero-based page sent to the presenter; page 0 makes loadCouponList replace the list, and
     * higher pages append to it.
     */
    private int pageIndex = 0;
    /**
     * Holds the coupons from all loaded pages; adapter positions passed to editItem and deleteItem
     * index into this list.
     */
    List<CouponBean> couponList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in rootView, so initView and its EventBus
        // registration run only once; EventBus rejects a second registration of the same
        // subscriber.
        if(null==rootView) {
            rootView = inflater.inflate(R.layout.frag_coupon, null);
            initView(rootView);
        }
        return rootView;
    }


    private void initView(View view) {
        // Paired with the unregister in onDestroy, so StateBean events reach onEvent for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
        presenter = new CouponListPresenter(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshView = (XRefreshView) view.findViewById(R.id.xrefreshview);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter=new CouponAdapter(getActivity());
        adapter.setOnItemTackListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.HORIZONTAL,20, getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(adapter);

        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoRefresh(true);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                pageIndex = 0;
                isRefreshing = true;
                    presenter.getCouponList(pageIndex);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                isLoadingMore = true;
                // pageIndex is raised before the check. With 20 coupons after page 0 it becomes 1,
                // and 20 < 20 is false, so page 1 is requested; with 15 coupons, 15 < 20 ends
                // load-more without a request.
                pageIndex++;
                // fewer items than full pages of 20 means there is nothing more to load
                if (couponList.size() < pageIndex * 20) {
                    refreshView.stopLoadMore();
                } else {
                    isLoadingMore = true;
                    presenter.getCouponList(pageIndex);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StateBean state){
        // Only state 2 reloads this list; the promotion fragments next to it react to states 1 and
        // 3.
        if (state.getState()==2){
            refreshView.startRefresh();
        }
    }


    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 10) {
            // startRefresh runs through onRefresh, so the list reloads from page 0.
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
    public void showLoading() {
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
        new ErrorTip(rootView,msg);
    }

    @Override
    public void loadCouponList(String data) {
        try {
            // Page 0 comes from a refresh, so the old entries are dropped before the new page is
            // added.
            if(pageIndex==0){
                couponList.clear();
            }
            // A parse failure falls into the empty catch, and on page 0 the list has already been
            // cleared by then.
            couponList.addAll(GsonUtils.getObjectList(data, CouponBean.class));
            // Only hides the empty view; stopRefresh and deleteSuccess show it again.
            if (couponList.size()>0){refreshView.enableEmptyView(false);}
            adapter.setCouponList(couponList);
        }catch (Exception e){

        }
    }

    @Override
    public void deleteSuccess(int position) {
        // position is the index deleteItem sent with the request, so it must still match
        // couponList; later items shift down by one.
        couponList.remove(position);
        adapter.notifyDataSetChanged();
        if (couponList.size()>0){refreshView.enableEmptyView(false);}else {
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
        if (couponList.size()>0){refreshView.enableEmptyView(false);}else {
            refreshView.enableEmptyView(true);}
    }

    @Override
    public void editItem(int position) {
        Intent intent = new Intent(getActivity(), CouponAddEditActivity.class);
        // The whole CouponBean goes under the "coupon" key, which putExtra accepts only for
        // Serializable or Parcelable values.
        intent.putExtra("coupon", couponList.get(position));
        startActivityForResult(intent, 101);
    }

    @Override
    public void deleteItem(int position) {
        // The delete is keyed by the coupon's getHongbao_id value, and position is passed with it
        // so deleteSuccess can remove the matching row.
        presenter.deleteItme(couponList.get(position).getHongbao_id(),position);
    }
}
