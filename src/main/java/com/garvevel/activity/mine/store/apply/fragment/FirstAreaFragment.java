/*
 * This fragment is the first step of a three-level area picker hosted by SelectAreaActivity. It
 * takes parentId from its arguments in onCreate, and as soon as its view is built it asks
 * AreaPresenter for the areas under that parent. The presenter answers through the AreaCallback
 * methods here. The "data" array of the reply is kept in areas and shown in the RecyclerView.
 * Tapping a row passes the matching Area to the activity's setSecondFragment, so the fragment only
 * works inside SelectAreaActivity.
 */
package com.garvevel.activity.mine.store.apply.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.mine.bean.Area;
import com.garvevel.activity.mine.store.apply.SelectAreaActivity;
import com.garvevel.activity.mine.store.apply.adapters.AreaAdapter;
import com.garvevel.activity.mine.store.apply.callback.AreaCallback;
import com.garvevel.activity.mine.store.apply.presenter.AreaPresenter;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FirstAreaFragment extends BaseFragment implements AreaCallback, OnItemClickListener {
    AreaPresenter areaPresenter;
    private View rootView;
    private String parentId;
    RecyclerView recyclerView;
    AreaAdapter areaAdapter;
    LoadingDialog loadingDialog;
    /**
     * Holds the rows last parsed, and onItemClick uses the tapped position as an index into this
     * list.
     */
    List<Area> areas = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments parentId stays null, and the startup request is made with that null.
        if(getArguments()!=null){
            parentId =  getArguments().getString("parentId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_area_list, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // The presenter is created with this fragment as its AreaCallback, so results come back to
        // getAreaData or getAreaDataFail.
        areaPresenter = new AreaPresenter(this);
        recyclerView = rootView.findViewById(R.id.recy_area);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(manager);
        areaAdapter = new AreaAdapter(getActivity());
        recyclerView.setAdapter(areaAdapter);
        // The lookup starts as soon as the view is built, and there is no separate trigger for
        // this level.
        areaPresenter.getAreaData(parentId);
        areaAdapter.setOnItemClickListener(this);
    }

    @Override
    public void getAreaData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // areas is replaced even when the new list is empty.
            areas = GsonUtils.jsonToArrayList(jsonObject.getJSONArray("data").toString(), Area.class);
            // An empty result is not pushed to the adapter, so any rows already shown stay on
            // screen.
            if (areas.size() > 0 ) {
                areaAdapter.setDatas(areas);
            }
        } catch (Exception e) {
            // A bad reply or a missing "data" array is only logged, and the user sees nothing.
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void getAreaDataFail(String error) {

    }

    @Override
    public void showLoading() {
        // A new dialog is made on each call, so hideLoading can dismiss only the most recent one.
        loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check covers hideLoading arriving before any showLoading.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // The error tip is anchored to the list view.
        new ErrorTip(recyclerView,msg);
    }

    @Override
    public void onItemClick(int position) {
        ((SelectAreaActivity)getActivity()).setSecondFragment( areas.get(position));
    }
}
