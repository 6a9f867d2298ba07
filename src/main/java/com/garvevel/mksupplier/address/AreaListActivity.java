/*
 * Walks a region hierarchy one level at a time. It first asks AreaPresenter for the children of
 * "1", shows them, and on each tap either loads the tapped area's children or returns the
 * selection once the level is past 3. Tapped names build up in areaPath. The final tap ends the
 * activity with result code 101, carrying "id" (the last area's id) and "name" (the whole path),
 * which AddressAddActivity reads.
 */
package com.garvevel.mksupplier.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.andview.refreshview.XRefreshView;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mksupplier.address.presenter.AreaPresenter;
import com.garvevel.mksupplier.address.view.AreaView;
import com.garvevel.mksupplier.adapter.AreaAdapter;
import com.garvevel.mksupplier.bean.AreaBean;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseActivity implements OnItemClickListener, AreaView {
    TitleBarView titleBar;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    AreaAdapter adapter;
    /**
     * Replaced by each non-empty response. onItemClick indexes into whichever level was loaded last.
     */
    List<AreaBean> areaList = new ArrayList<>();
    /**
     * Holds the tapped area names joined with no separator; for example, taps on "A", "B", "C" and
     * then a level-4 "D" give "ABCD".
     */
    String areaPath;
    AreaPresenter areaPresenter;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloadview);
        areaPresenter = new AreaPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setCenterText(getResources().getString(R.string.quyuxuanze));
        titleBar.setRightText("");
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        // Pull actions are off; the list changes only when an area is tapped.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new AreaAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        // The first request loads the top level; later requests pass the tapped area's id.
        areaPresenter.getAreaList("1");
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        new ErrorTip(titleBar, errorMsg);
    }

    @Override
    public void setAreaList(String areaJson) {
        // A null or empty parse result leaves both areaList and the adapter as they were.
        List<AreaBean> list = GsonUtils.getObjectList(areaJson, AreaBean.class);
        if (list != null && list.size() > 0) {
            areaList = list;
            adapter.setAreaBeanList(areaList);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Levels up to 3 drill down; a deeper level completes the selection
        if (areaList.get(position).getAreaLevel() <= 3) {
            // The first tap starts the path; later taps append to it.
            if (TextUtils.isEmpty(areaPath)) {
                areaPath = areaList.get(position).getAreaName();
            } else {
                areaPath = areaPath + areaList.get(position).getAreaName();
            }
            // The children of the tapped area replace areaList when they arrive, so the next
            // position refers to that new level.
            areaPresenter.getAreaList(areaList.get(position).getAreaId());
        } else {
            // A tap on an area deeper than level 3 ends the selection with the full path.
            areaPath = areaPath + areaList.get(position).getAreaName();
            Intent intent = new Intent();
            intent.putExtra("id", areaList.get(position).getAreaId());
            intent.putExtra("name", areaPath);
            // Result code 101 is what AddressAddActivity checks, together with its request code
            // 101.
            setResult(101, intent);
            finish();
        }
    }
}
