/*
 * Shows a paged list of ManjianRecordBean entries in a pull-to-refresh RecyclerView and handles
 * the adapter's add, cancel and detail actions. A pull-down empties promotionList at once and asks
 * PromotionPresenter for page 0, and load-more asks for the next page with no size check. Each
 * PromotionView result goes to setPromotionList, which parses the JSON and appends to
 * promotionList, and stopRefresh ends both animations. A StateBean with state 3, the reload
 * button, a matching activity result and a successful cancel all refresh the list again.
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

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.store.adapter.PromotionAdapter2;
import com.garvevel.activity.store.bean.ManjianRecordBean;
import com.garvevel.activity.store.bean.StateBean;
import com.garvevel.activity.store.presenter.PromotionPresenter;
import com.garvevel.activity.store.event.PromotionView;
import com.garvevel.activity.store.promotion.PromotionSecondAddEditActivity;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionListFragment extends BaseFragment implements PromotionAdapter2.OnPromotionActionListener, PromotionView {
    private RecyclerView recyclerView;
    Button emptyReloadButton;
    private XRefreshView refreshView;
        PromotionPresenter presenter;
        View rootView;
        private LoadingDialog loadingDialog;
        private LinearLayoutManager layoutManager;
        private PromotionAdapter2 adapter;
    /**
     * Zero-based page counter; 0 is set on refresh and each load-more adds one.
     */
    private int pageIndex = 0;
    /**
     * The adapter is built over this list, and every change to it is followed by
     * notifyDataSetChanged.
     */
    ArrayList<ManjianRecordBean> promotionList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView makes initView run once, keeping the EventBus registration single.
        if(null==rootView) {
            rootView = inflater.inflate(R.layout.frag_promotion_sec, null);
            initView(rootView);
        }
        return rootView;
    }


    private void initView(View view) {
        EventBus.getDefault().register(this);
        // Unlike the other fragments here, this presenter also takes the activity as a context.
        presenter = new PromotionPresenter(getActivity(), this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshView = (XRefreshView) view.findViewById(R.id.xrefreshview);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter=new PromotionAdapter2(getActivity(),promotionList);
        adapter.setOnItemTackListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.HORIZONTAL,20, getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(adapter);

        initEmptyView();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // Auto refresh triggers onRefresh when shown, so page 0 loads without a pull.
        refreshView.setAutoRefresh(true);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                pageIndex = 0;
                // The list is emptied before the request, so setPromotionList can always append
                // without checking pageIndex.
                promotionList.clear();
                // Notifying right after the clear keeps the adapter from drawing rows that no
                // longer exist.
                adapter.notifyDataSetChanged();
                presenter.getPromotionList(pageIndex);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                // No count check here: each load-more requests the next page, and stopRefresh ends
                // the animation.
                pageIndex++;
                presenter.getPromotionList(pageIndex);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StateBean state){
        // State 3 is this list's reload signal among the StateBean values used by these fragments.
        if (state.getState()==3){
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
        // Refreshing runs onRefresh, which clears the list and reloads page 0.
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
    public void showLoading() {
        // Each call creates a new dialog; only the last one stored is dismissed by hideLoading.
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
    public void stopRefresh() {
        // Both animations are stopped every time, since this fragment keeps no flags for which one
        // is running.
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
        // With no entries left, the empty view and its reload button show again.
        if (promotionList.size()>0){refreshView.enableEmptyView(false);}else {
            refreshView.enableEmptyView(true);}
    }

    @Override
    public void setPromotionList(String data) {
        try {
            // The response must be a JSON object with a boolean "success"; if it is missing or the
            // text is not JSON, the JSONException is logged and the list stays as it is.
            JSONObject jsonObject = new JSONObject(data);
            boolean success = jsonObject.getBoolean("success");
            if(success){
                // The "list" array is turned back into text and handed to fastjson, which maps
                // each element to a ManjianRecordBean.
                List<ManjianRecordBean> beansource = JSON.parseArray(jsonObject.getJSONArray("list").toString(), ManjianRecordBean.class);
                promotionList.addAll(beansource);
                adapter.notifyDataSetChanged();
            }else{
                // A false "success" shows a fixed failure message and adds nothing.
                showErrorMsg("获取失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setManjianCancleSucess(String data, int position) {
        // The data and position are not used; a full refresh reloads the list from page 0 instead.
        refreshView.startRefresh();
    }

    @Override
    public void addItem(int position) {
        startActivityForResult(new Intent(getActivity(), PromotionSecondAddEditActivity.class), 101);
    }

    @Override
    public void cancleItem(int position) {
       // The cancel is sent with the entry's getMj_id value, and position is passed with it.
       int ManjianId = promotionList.get(position).getMj_id();
        presenter.SetManjianCanceled(ManjianId,position);

    }

    @Override
    public void detailItem(int position) {
        Intent intent = new Intent(getActivity(), PromotionSecondAddEditActivity.class);
        // The id goes in as a string, so an mj_id of 42 is sent as "42" under the "mj_id" key.
        intent.putExtra("mj_id", ""+promotionList.get(position).getMj_id());
        startActivityForResult(intent, 101);
    }
}
