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

/**
 * The second level of the area picker. Unlike the first level, it starts no lookup on its own.
 * SelectAreaActivity must call setParentId after the view exists, and each call loads the children
 * of that parent through AreaPresenter. The parsed "data" array replaces both areas and the
 * adapter's rows. A failed lookup is handed back to the activity through setArea, and tapping a
 * row passes that Area to setThirdFragment.
 */
public class SecondAreaFragment extends BaseFragment implements AreaCallback, OnItemClickListener {
    AreaPresenter areaPresenter;
    private View rootView;
    private String parentId;
    RecyclerView recyclerView;
    AreaAdapter areaAdapter;
    LoadingDialog loadingDialog;
    List<Area> areas = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No arguments are read here, because parentId arrives through setParentId.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_area_list, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // areaPresenter exists only after onCreateView has run this method.
        areaPresenter = new AreaPresenter(this);
        recyclerView = rootView.findViewById(R.id.recy_area);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(manager);
        areaAdapter = new AreaAdapter(getActivity());
        recyclerView.setAdapter(areaAdapter);
        // No request is sent here, so the list stays empty until setParentId is called.
        areaAdapter.setOnItemClickListener(this);
    }
    /**
     * This must be called after onCreateView, since areaPresenter is null before initViews runs.
     * Calling it again reloads the list for the new parent.
     */
    public void setParentId(String parentId){
        this.parentId = parentId;
        areaPresenter.getAreaData(parentId);
    }
    @Override
    public void getAreaData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // areas and the adapter get the same list, so a row position always matches an index
            // in areas.
            areas = GsonUtils.jsonToArrayList(jsonObject.getJSONArray("data").toString(), Area.class);
            // The adapter is updated even for an empty list, so a parent with no children clears
            // the previous rows.
            areaAdapter.setDatas(areas);
        } catch (Exception e) {
            LogUtils.e("异常="+e);
        }
    }

    /**
     * A failed lookup goes to the activity's setArea instead of being shown here, and the cast
     * requires SelectAreaActivity as host.
     */
    @Override
    public void getAreaDataFail(String error) {
        ((SelectAreaActivity)getActivity()).setArea();
    }

    @Override
    public void showLoading() {
        // A new dialog is made on each call, so hideLoading can dismiss only the latest one.
        loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check covers a hideLoading call that comes before any showLoading.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(recyclerView,msg);
    }

    @Override
    public void onItemClick(int position) {
        ((SelectAreaActivity)getActivity()).setThirdFragment( areas.get(position));
    }
}
