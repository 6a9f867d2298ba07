/*
 * Screen for adding or editing a staff member with a face photo. When an Employee is passed as the
 * face extra, it fills the form for editing; without one it starts face capture at once, uploads
 * the captured image through FaceAddPresenter and switches to adding. Save validates the form and
 * calls addEmployee or editEmployee. After an add, the new employee id is used to register the
 * face with FaceApi, and a failed registration deletes that employee again. Store selection and
 * face capture share request code 101 and are told apart by result code, while isAdding, facePath,
 * faceImageUrl, jobIndex and storeIds carry state between the steps.
 */
package com.garvevel.activity.mine.staffface;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.MyApplication;
import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.baidufacelogin.FaceLivenessExpActivity;
import com.garvevel.account.baidufacelogin.utils.FaceCallback;
import com.garvevel.account.baidufacelogin.utils.FaceUidUtils;
import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.FaceAddModel;
import com.garvevel.activity.mine.bean.DeliverStoreBean;
import com.garvevel.activity.mine.bean.Employee;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.courier.StoreListActivity;
import com.garvevel.activity.mine.staffface.view.EmployeeSaveView;
import com.garvevel.activity.mine.staffface.presenter.FaceAddPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.popup.StringListPopup;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.session.PreferenceStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class FaceEditActivity extends BaseActivity implements EmployeeSaveView {

    TitleBarView titleBar;
    LinearLayout jobLayout;
    EditText nameEdit;
    EditText mobileEdit;
    ImageView faceImage;
    TextView jobText;
    TextView storeText;
    FaceAddPresenter presenter;
    Employee employee;
    List<String> jobNames = new ArrayList<>();
    /**
     * Stores currently chosen, filled from the employee or from the store-list reply.
     */
    List<StoreBean> selectedStores = new ArrayList<>();
    String storeNames;
    /**
     * Comma-joined ids of selectedStores, rebuilt by refreshStoreText and sent on save.
     */
    String storeIds;
    LoadingDialog loadingDialog;

    /**
     * Position in jobNames, sent as the role. It stays -1 until a role is picked or loaded from
     * the employee.
     */
    int jobIndex = -1;

    boolean isAdding;//是否是添加
    /**
     * Local file of the captured face, needed again in addSuccess to register the face.
     */
    String facePath;
    /**
     * Server url of the uploaded photo, set by addImageSuccess and sent with addEmployee.
     */
    String faceImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // No face extra means a new employee. Capture is requested here, and the launched screen
        // only opens after this method returns, so the layout below is still set up.
        employee = (Employee) getIntent().getSerializableExtra("face");
        if (employee == null) {
            openFaceLiveness();
        }
        setContentView(R.layout.act_face_edit);
        presenter = new FaceAddPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        jobLayout = (LinearLayout) findViewById(R.id.lin_user_Job);
        faceImage = (ImageView) findViewById(R.id.iv_headPhoto);
        jobText = (TextView) findViewById(R.id.tv_face_job);
        storeText = (TextView) findViewById(R.id.tv_face_store);
        nameEdit = (EditText) findViewById(R.id.et_face_name);
        mobileEdit = (EditText) findViewById(R.id.et_face_mobile);
        // Order matters: the popup position becomes jobIndex, and the edit branch below maps
        // stored values 0 to 4 onto these same labels.
        jobNames.add("老板");
        jobNames.add("店长");
        jobNames.add("理货员");
        jobNames.add("配送员");
        jobNames.add("推广专员");
        jobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StringListPopup(FaceEditActivity.this, jobLayout, jobNames).builder()
                        .setPopupItemClick(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                jobIndex = i;
                                jobText.setText(jobNames.get(i));
                            }
                        }).show();
            }
        });
        storeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceEditActivity.this, StoreListActivity.class);
                // The current selection is sent as the list extra only when it is non-empty.
                if (selectedStores != null && selectedStores.size() > 0) {
                    intent.putExtra("list", (Serializable) selectedStores);
                }
                startActivityForResult(intent, 101);
            }
        });
        if (employee != null) {
            isAdding = false;
            titleBar.setCenterText("员工详情");
            GlideImageLoader2.getLoadCircleImg(this, employee.getFace_url(), faceImage);
            if (!TextUtils.isEmpty(employee.getEmployee_name())) {
                nameEdit.setText(employee.getEmployee_name());
                nameEdit.setSelection(nameEdit.getText().toString().length());
            }
            if (!TextUtils.isEmpty(employee.getMobile())) {
                mobileEdit.setText(employee.getMobile());
                mobileEdit.setSelection(mobileEdit.getText().toString().length());
            }
            // The stored role value is used directly as the list index; a value outside 0 to 4
            // sets no label here.
            jobIndex = employee.getIs_admin();
            if (jobIndex == 0) {
                jobText.setText("老板");
            } else if (jobIndex == 1) {
                jobText.setText("店长");
            } else if (jobIndex == 2) {
                jobText.setText("理货员");
            } else if (jobIndex == 3) {
                jobText.setText("配送员");
            } else if (jobIndex == 4) {
                jobText.setText("推广专员");
            }

            // Stores arrive as a JSON array of id/name pairs and are copied into StoreBean, so
            // both modes share selectedStores.
            if (!TextUtils.isEmpty(employee.getStores())) {
                List<DeliverStoreBean> list = new ArrayList<>();
                list.addAll(GsonUtils.jsonToArrayList(employee.getStores(), DeliverStoreBean.class));
                for (DeliverStoreBean oldStore : list) {
                    StoreBean storeBean = new StoreBean();
                    storeBean.setStore_id(oldStore.getId());
                    storeBean.setStore_name(oldStore.getName());
                    selectedStores.add(storeBean);
                }
                refreshStoreText();
            }
        }

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: name, mobile (present and in
                // a valid format), role label, store label.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhixingming));
                } else if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhishoujihao));
                } else if (!CommonUtil.isMobile(mobileEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshuruzhengqueshoujihao));
                } else if (TextUtils.isEmpty(jobText.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhijuese));
                } else if (TextUtils.isEmpty(storeText.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhimendian));
                } else {
                    // isAdding turns true only when a finished capture returns to
                    // onActivityResult.
                    if (isAdding) {
                        presenter.addEmployee(faceImageUrl, nameEdit.getText().toString().trim(), mobileEdit.getText().toString().trim(), jobIndex + "", storeIds);
                    } else {
                        // Edit sends the existing employee id, and jobIndex both as a number and
                        // as its decimal string.
                        presenter.editEmployee(employee.getEmployee_id(), jobIndex, nameEdit.getText().toString().trim(),
                                mobileEdit.getText().toString().trim(), jobIndex + "", storeIds);
                    }
                }
            }
        });


    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 101 is shared with face capture, so result code 102 identifies a store-list
        // reply whose store extra replaces the whole selection.
        if (requestCode == 101 && resultCode == 102) {
            List<StoreBean> storeses = new ArrayList<>();
            storeses.addAll((Collection<? extends StoreBean>) intent.getSerializableExtra("store"));
            selectedStores.clear();
            selectedStores.addAll(storeses);
            refreshStoreText();
        }
        // RESULT_OK marks a finished capture: its file_path is uploaded and the screen becomes an
        // add. An OK result with no data closes the screen.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (intent != null) {
                isAdding = true;
                facePath = intent.getStringExtra("file_path");
                presenter.addFaceImg(facePath);
                titleBar.setCenterText(getResources().getString(R.string.tianjiayuangong));
            } else {
                finish();
            }
        }
        // Result code 101 closes the screen.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }
    }

    /**
     * 启动人脸采集
     */
    private void openFaceLiveness() {
        startActivityForResult(new Intent(this, FaceLivenessExpActivity.class), 101);
    }

    /**
     * Joins ids and names with commas and no trailing comma; for example, stores 3 "A" and 7 "B"
     * give storeIds "3,7" and the label "A,B". An empty selection gives empty strings, which the
     * save check rejects.
     */
    private void refreshStoreText() {
        StringBuffer sb = new StringBuffer();
        StringBuffer sbName = new StringBuffer();
        for (int i = 0; i < selectedStores.size(); i++) {
            if (i < selectedStores.size() - 1) {
                sb.append(selectedStores.get(i).getStore_id() + ",");
                sbName.append(selectedStores.get(i).getStore_name() + ",");
            } else {
                sb.append(selectedStores.get(i).getStore_id());
                sbName.append(selectedStores.get(i).getStore_name());
            }
        }
        storeIds = sb.toString();
        storeNames = sbName.toString();
        storeText.setText(storeNames);
    }

    @Override
    public void showLoading() {
        // A new dialog is created on every call and replaces the field, so hideLoading dismisses
        // only the latest one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // Error tips are anchored to the role label view.
        new ErrorTip(jobText, msg);
    }

    @Override
    public void editSuccess() {
        showToast(getResources().getString(R.string.bianjichenggong));
        // Returns RESULT_OK to the screen that started this one before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void addImageSuccess(String body) {
        try {
            // A reply without a usable url reports the add as failed and closes the screen.
            JSONObject object = new JSONObject(body);
            faceImageUrl = object.getString("url");
            GlideImageLoader2.getLoadCircleImg(this, faceImageUrl, faceImage);
        } catch (Exception e) {
            showToast("添加失败");
            finish();
        }
    }

    @Override
    public void addSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            // The add reply must hold newid; without it the catch below hides loading and reports
            // failure.
            final int newId = object.getInt("newid");
            final File img = new File(facePath);
            // A missing capture file stops here; only the loading dialog is cleared and the screen
            // stays open.
            if (!img.exists()) {
                Toast.makeText(FaceEditActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
                hideLoading();
            } else {
                // Registration is posted to run 1000 ms later. This method and registerFace call
                // hideLoading on each of their exit paths.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerFace(facePath, newId);
                    }
                }, 1000);
            }
        } catch (Exception e) {
            LogUtils.e("异常="+e);
            hideLoading();
            showToast("添加失败");
        }
    }

    private void registerFace(String path, int newid) {
        // The face uid is the MD5 of the new id's decimal text (newid 42 hashes "42"), and the raw
        // id is passed as well.
        String uid = FaceUidUtils.MD5(String.valueOf(newid), "utf-8");
        FaceApi.getInstance().addFace(new FaceCallback<FaceAddModel>() {
            @Override
            public void onResult(FaceAddModel faceVerifyModel) {
                LogUtils.e("添加： " + new Gson().toJson(faceVerifyModel));
                hideLoading();
                showToast(getResources().getString(R.string.tianjiachenggong));
                hideLoading();
                // Success returns RESULT_OK and closes the screen.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(FaceError faceError) {
                hideLoading();
                LogUtils.e("添加失败： " + new Gson().toJson(faceError));
                // A failed registration deletes the employee record created just before, through
                // deleteEmployee. The screen stays open.
                deleteEmployee(newid);
                hideLoading();
            }
        }, path, uid, newid + "");
    }

    /**
     * Posts the delete with the session fields and the id. Any server reply, whatever its content,
     * shows the add-failed toast, while a transport error shows a message only when the device has
     * no network.
     */
    public void deleteEmployee(int employeeId) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brand_id", PreferenceStore.getInstance().getBrandId());
        params.put("employeeid", employeeId);
        PostRequest request = OkGo.<String>post("https://api.shop.example/api/Market/EmployeeFace/Delete").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                showToast("添加失败");
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    showErrorMsg(MyApplication.getInstance().getString(R.string.net_error_info));
                }
            }
        });
    }
}
