/*
 * Lists a brand's employee face records in a paged pull-to-refresh list and lets the user view a
 * face photo, edit, delete or add one. The XRefreshView listener sets pageIndex and the refreshing
 * or loadingMore flag, then asks FaceListPresenter for a page. The presenter answers through
 * setListData, setEmptyListData and stopRefresh, which read those same fields to replace or append
 * rows and to stop the right indicator. Adding and deleting first check the TagVerification
 * preference and otherwise go through TagVerificationActivity, resuming in onActivityResult by
 * request code. A delete removes the face from the FaceApi group before the server record is
 * deleted.
 */
package com.garvevel.activity.mine.staffface;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.baidufacelogin.utils.FaceCallback;
import com.garvevel.account.baidufacelogin.utils.FaceUidUtils;
import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.FaceResponse;
import com.garvevel.activity.goods.GoodsImgDetailsActivity;
import com.garvevel.activity.goods.goodstag.TagVerificationActivity;
import com.garvevel.activity.mine.adapter.EmployeeListAdapter;
import com.garvevel.activity.mine.bean.Employee;
import com.garvevel.activity.mine.staffface.view.FaceListView;
import com.garvevel.activity.mine.staffface.presenter.FaceListPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own adapter click listener, presenter view and permission callback, so list
 * clicks, presenter replies and permission results all arrive at this one instance.
 */
public class FaceListActivity extends BaseActivity implements EmployeeListAdapter.OnEmployeeClickListener, FaceListView, PermissionCallback{

    TitleBarView titleBar;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FaceListPresenter presenter;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same list object.
     */
    List<Employee> employees =new ArrayList<>();
    EmployeeListAdapter adapter;
    /**
     * Reused holder for the single photo URL handed to the image viewer.
     */
    List<String> photoUrls=new ArrayList<>();
    Button emptyReloadButton;
    /**
     * Holds only the most recently created dialog, because showLoading builds a new one on each
     * call.
     */
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_employee_list);
        initView();
    }

    /**
     * Zero-based page of the latest request; at 0 the next result replaces the list instead of
     * appending to it.
     */
    int pageIndex=0;
    /**
     * Set by pull-refresh and load-more, so stopRefresh knows which indicator to stop.
     */
    boolean refreshing;
    boolean loadingMore;
    /**
     * Row picked for deletion, kept so the delete can resume when verification returns under
     * request code 1002.
     */
    Employee selectedEmployee;
    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        refreshView = (XRefreshView)findViewById( R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager =  new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
       adapter=new EmployeeListAdapter(this,employees);
        recyclerView.addItemDecoration( new DividerItemDecoration(this,LinearLayoutManager.HORIZONTAL,2, getResources().getColor(R.color.tab_home_item_color)));
        recyclerView.setAdapter(adapter);
        adapter.setOnEmployeeClickListener(this);
        presenter=new FaceListPresenter(this);
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the TagVerification flag set, adding goes straight to the camera permission
                // check; otherwise verification runs first, and request code 1001 resumes the add
                // in onActivityResult.
                if ( PreferenceStore.getInstance().getBoolean("TagVerification")) {
                    requestCameraPermission();
                } else {
                    Intent intent=new Intent(FaceListActivity.this, TagVerificationActivity.class);
                    startActivityForResult(intent,1001);
                }
            }
        });
        initEmptyView();
        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.startRefresh();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A pull-down always starts again from the first page, so setListData clears the
                // old rows.
                pageIndex=0;
                refreshing=true;
                presenter.getAllByBrand(pageIndex);

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // only request the next page while the current pages are full
                if(employees.size()>=(pageIndex+1)*20){
                    // For example, with pageIndex 0 and 20 rows the next call asks for page 1,
                    // while with 15 rows the last page was short and load-more just stops.
                    pageIndex++;
                    loadingMore=true;
                    presenter.getAllByBrand(pageIndex);
                }else {
                    refreshView.stopLoadMore();
                }

            }
        });
    }


    @Override
    public void setListData(String json) {
        // The payload is parsed before the list is touched, so a payload that fails to parse only
        // logs and leaves the current rows as they are.
        try{
            // The first page replaces the list and later pages are appended; the empty view is
            // enabled only when the list holds no items.
            List<Employee> page=GsonUtils.jsonToArrayList(json,Employee.class);
            if(pageIndex==0){
                employees.clear();
            }
            employees.addAll(page);
            adapter.notifyDataSetChanged();
            if(employees.size()>0){
                refreshView.enableEmptyView(false);
            }else {
                refreshView.enableEmptyView(true);
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void setEmptyListData() {
        // An empty later page keeps the rows already loaded.
        if(pageIndex>0){
            return;
        }
        employees.clear();
        adapter.notifyDataSetChanged();
        refreshView.enableEmptyView(true);
    }


    @Override
    public void onEditClick(int position) {

        Intent intent=new Intent(FaceListActivity.this, FaceEditActivity.class);
        // Request code 1003 makes onActivityResult refresh the list when the edit screen returns
        // RESULT_OK.
        intent.putExtra("face",employees.get(position));
        startActivityForResult(intent,1003);
    }

    @Override
    public void onDeleteClick(final int position) {
        // Stored before the dialog opens, because the verified path may finish later in
        // onActivityResult, after this click handler has returned.
        selectedEmployee=employees.get(position);
        new CommonDialog(this).builder().setTitle(getResources().getString(R.string.shanchutishi)).setMessage(getResources().getString(R.string.querenshanchu) +employees.get(position).getEmployee_name()+getResources().getString(R.string.derenlianshuju)).setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users already verified delete at once; others verify first, and the delete
                // resumes from selectedEmployee.
                if ( PreferenceStore.getInstance().getBoolean("TagVerification")) {
                    deleteEmployeeFace(employees.get(position).getEmployee_id());
                } else {
                    Intent intent=new Intent(FaceListActivity.this, TagVerificationActivity.class);
                    startActivityForResult(intent,1002);
                }

            }
        }).setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();


    }

    @Override
    public void onPhotoClick(int position) {
        // An empty or null face URL shows a tip instead of opening the viewer.
        if(!TextUtils.isEmpty(employees.get(position).getFace_url())){
            photoUrls.clear();
            photoUrls.add(employees.get(position).getFace_url());
            Intent intent=new Intent(this, GoodsImgDetailsActivity.class);
            intent.putExtra("position",0);
            // The one-element ArrayList is passed as Serializable, and position 0 selects its only
            // entry.
            intent.putExtra("imgurl", (Serializable) photoUrls);
            startActivity(intent);
        }else {
            showErrorMsg("暂无照片");
        }

    }

    @Override
    public void onItemClick(int position) {
        // A flag extra turns the list into a picker: the tapped employee goes back to the caller
        // instead of opening the edit screen.
        if(getIntent().getStringExtra("flag")!=null){
            Intent intent=new Intent();
            // The int id is sent back as a string.
            intent.putExtra("id",""+employees.get(position).getEmployee_id());
            intent.putExtra("name",employees.get(position).getEmployee_name());
            // A caller that opened this list with a flag extra receives result code 101 with the
            // chosen id and name.
            setResult(101,intent);
            finish();
        }else {
            Intent intent=new Intent(FaceListActivity.this, FaceEditActivity.class);
            intent.putExtra("face",employees.get(position));
            startActivityForResult(intent,1003);
        }

    }

    private void deleteEmployeeFace(final int employeeId){
        showLoading();
        // The face-group uid is the MD5 of the decimal employee id in UTF-8; for example, employee
        // 7 becomes the MD5 of "7". It only matches a face registered under the same derivation.
        String uid = FaceUidUtils.MD5(String.valueOf(employeeId), "utf-8");
        // FaceApi is a singleton, so the group is set to the current brand right before each
        // delete.
        FaceApi.getInstance().setGroupId(PreferenceStore.getInstance().getBrandId());
        FaceApi.getInstance().delUidInGroup(uid, new FaceCallback<FaceResponse>() {
            @Override
            public void onResult(FaceResponse faceResponse) {
                Log.i("wtf", "orientation->" + faceResponse.getJsonRes());
                // The server record is deleted only after the face-group removal succeeds. On this
                // path the method does not hide the loading dialog itself, unlike the error path
                // below.
                presenter.deleteEmployee(employeeId);
            }

            @Override
            public void onError(FaceError error) {
                showErrorMsg("删除失败");
                hideLoading();
            }
        });
    }

    @Override
    public void deleteSuccess() {
        showErrorMsg("删除成功");
        selectedEmployee=null;
        // Restarting the refresh reloads from page 0 through the refresh listener.
        refreshView.startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 returns from verification before adding, 1002 from verification before deleting,
        // and 1003 from the edit screen; results other than RESULT_OK do nothing.
        if(requestCode == 1001 && resultCode==RESULT_OK){
            requestCameraPermission();
        }else if( requestCode == 1002 && resultCode==RESULT_OK){
            // The guard skips the delete when no row is pending, as after deleteSuccess has
            // cleared it.
            if(selectedEmployee!=null){
                deleteEmployeeFace(selectedEmployee.getEmployee_id());
            }

        }else if(requestCode==1003&&resultCode==RESULT_OK){
            refreshView.startRefresh();
        }
    }

    private void requestCameraPermission() {
        // When runtime permissions are needed, camera and storage access are requested with code
        // 4, and onPermit or onCancel continues the flow; otherwise the edit page opens at once.
        if (PermissionChecker.needRequestPermission()) {
            PermissionRequest.with(this)
                    .requestCode(4)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callBack(this)
                    .send();
        } else {
            openEditPage();
        }
    }

    private void initEmptyView() {
        View view = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) view.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(view);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload asks for the current pageIndex again without resetting it and without
                // setting refreshing or loadingMore.
                presenter.getAllByBrand(pageIndex);
            }
        });
    }

    @Override
    public void stopRefresh() {
        // Each flag is cleared after its indicator stops, so a later call does not stop an
        // indicator that is no longer running.
        if(refreshing){
            refreshView.stopRefresh();
            refreshing=false;
        }
        if(loadingMore){
            refreshView.stopLoadMore();
            loadingMore=false;
        }

    }

    private void openEditPage() {
        Intent intent=new Intent(this,FaceEditActivity.class);
        // Opens the edit screen with no face extra, unlike row clicks, which pass the chosen
        // Employee.
        startActivityForResult(intent,1003);
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        openEditPage();
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        // A denial sends the user to the system settings instead of asking again.
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is forwarded so PermissionRequest can settle the request made in
        // requestCameraPermission.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showErrorMsg(String msg) {
        // Messages, success notices included, appear as a tip anchored to the title bar.
        new ErrorTip(titleBar,msg);
    }

    @Override
    public void showLoading() {
        // Each call makes a fresh dialog and replaces the field.
        loadingDialog=new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
