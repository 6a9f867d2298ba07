/*
 * Shows the store tab as a menu of rows, each opening a management screen. Member management,
 * monitoring and store history first need READ_PHONE_STATE and a token whose "expireTime"
 * preference lies in the future. When the token has expired, YsTokenHelper logs in again and
 * accessTokenCallback opens the screen. tokenTarget records which row started the flow, so the
 * callback knows where to go. When the view is created, UserPresenter loads user data, which fills
 * the customer count.
 */
package com.garvevel.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.AppConfig;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.PrinterListActivity;
import com.garvevel.activity.mine.bean.UserBean;
import com.garvevel.activity.mine.customer.CustomerListActivity;
import com.garvevel.activity.mine.customer.CustomerSettingActivity;
import com.garvevel.activity.mine.store.StoreListActivity;
import com.garvevel.activity.mine.store.storevideo.EZCameraListActivity;
import com.garvevel.activity.mine.store.storevideo.YsTokenHelper;
import com.garvevel.activity.store.DispatchActivity;
import com.garvevel.activity.store.promotionview.PromotionActivity;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.presenter.UserPresenter;
import com.garvevel.fragment.view.AccessTokenView;
import com.garvevel.fragment.view.UserView;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;

/**店铺tab页
 *
 */
public class StoreFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback,View.OnClickListener,UserView,PermissionCallback{
    View rootView;

    //会员管理
    LinearLayout vipManageLayout;
    //店铺信息管理
    LinearLayout storeManageLayout;

    //店铺录像
    LinearLayout monitorManageLayout;

    //打印机管理
    LinearLayout printerManageLayout;

    //销售管理
    LinearLayout salesManageLayout;

    //配送平台管理
    LinearLayout riderManageLayout;

    //店铺历史记录
    LinearLayout storeHistoryLayout;

    //会员数量
    TextView customerCountText;

    UserBean userBean;

    UserPresenter presenter;
    LoadingDialog loadingDialog;

    //Entry to open after a successful token login: 1 member list, 4 camera list, 5 store history
    int tokenTarget = 4;

    /**
     * A successful token login opens the screen of the entry that started the login.
     */
    AccessTokenView accessTokenCallback = new AccessTokenView() {
        // Target 1 opens the customer list and 5 opens BindingStoreActivity with type 102. Any
        // other value, including the default 4, opens the camera list.
        @Override
        public void getAccessTokenSuccess() {
            if (tokenTarget == 1){
                startActivity(CustomerListActivity.class);
                return;
            }
            Intent intent  = new Intent(getActivity(),EZCameraListActivity.class);
            if (tokenTarget == 5){
                intent = new Intent(getActivity(), BindingStoreActivity.class);
                intent.putExtra("type", 102);
            }
            startActivity(intent);
        }

        @Override
        public void getAccessTokenFail() {
            // A failed login shows an error tip and opens nothing.
            showErrorMsg(getResources().getString(R.string.shujuyichangqingchongshi));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, so initView and the user data request run a single time per
        // fragment instance.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.frag_store,null);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {

        presenter = new UserPresenter(this);

        //会员管理
        vipManageLayout = (LinearLayout) view.findViewById(R.id.lin_vip_mag);
        // The member management row is hidden when appName is "cangmai", though its click listener
        // is still set.
        if (AppConfig.appName.equals("cangmai")){
            vipManageLayout.setVisibility(View.GONE);
        }
        // The member settings row has no field and is wired only by its id.
        view.findViewById(R.id.lin_memsettings).setOnClickListener(this);
        vipManageLayout.setOnClickListener(this);
        customerCountText = (TextView) view.findViewById(R.id.tv_vip_count);

        //店铺管理
        storeManageLayout = (LinearLayout) view.findViewById(R.id.lin_store_mag);
        storeManageLayout.setOnClickListener(this);

        //店铺录像
        monitorManageLayout = (LinearLayout) view.findViewById(R.id.lin_monitor_mag);
        monitorManageLayout.setOnClickListener(this);

        //打印机管理
        printerManageLayout = (LinearLayout) view.findViewById(R.id.lin_printer_mag);
        printerManageLayout.setOnClickListener(this);

        //销售管理
        salesManageLayout = (LinearLayout) view.findViewById(R.id.lin_sales_mag);
        salesManageLayout.setOnClickListener(this);

        //配送平台管理
        riderManageLayout = (LinearLayout) view.findViewById(R.id.lin_rider_mag);
        riderManageLayout.setOnClickListener(this);

        //店铺历史记录
        storeHistoryLayout = (LinearLayout) view.findViewById(R.id.lin_store_in_history);
        storeHistoryLayout.setOnClickListener(this);

        // The response arrives in setUserData.
        presenter.getUserData();

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lin_vip_mag://会员管理
                tokenTarget = 1;
                // This row uses the platform request against the activity with code 1 rather than
                // PermissionRequest, so the grant result goes to the activity's callback.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE},1);
                }
                else{
                    MyApplication.initEZSDK();
                    // Logs in again once the current time in ms passes the stored expiry.
                    // Otherwise the list opens directly.
                    if(System.currentTimeMillis() > PreferenceStore.getInstance().getLong("expireTime")){
                         /*没有进行过token获取或者token已经过期*/
                        YsTokenHelper.goToLoginAgain(getActivity(),accessTokenCallback);
                    }else{
                        startActivity(CustomerListActivity.class);
                    }
                }
                break;
            case R.id.lin_memsettings://会员设置
                startActivity(CustomerSettingActivity.class);
                break;
            case R.id.lin_store_mag://店铺管理
                startActivity(StoreListActivity.class);
                break;
            case R.id.lin_monitor_mag://监控
                tokenTarget = 4;
                // Request code 4 matches tokenTarget, so onPermit can reuse the code as the target
                // after a grant.
                if (PermissionChecker.needRequestPermission()){
                    PermissionRequest.with(this).requestCode(4).permission(Manifest.permission.READ_PHONE_STATE).callBack(this).send();
                }else{
                    MyApplication.initEZSDK();
                    if(System.currentTimeMillis() > PreferenceStore.getInstance().getLong("expireTime"))
                        /*没有进行过token获取或者token已经过期*/
                        YsTokenHelper.goToLoginAgain(getActivity(),accessTokenCallback);
                    else{
                        startActivity(new Intent(getActivity(),EZCameraListActivity.class));
                    }
                }
                break;
            case R.id.lin_store_in_history://店铺历史记录
                tokenTarget = 5;
                // Request code 5 matches tokenTarget for the same reuse in onPermit.
                if (PermissionChecker.needRequestPermission()){
                    PermissionRequest.with(this).requestCode(5).permission(Manifest.permission.READ_PHONE_STATE).callBack(this).send();
                }else{
                    MyApplication.initEZSDK();
                    if(System.currentTimeMillis() > PreferenceStore.getInstance().getLong("expireTime"))
                        /*没有进行过token获取或者token已经过期*/
                        YsTokenHelper.goToLoginAgain(getActivity(),accessTokenCallback);
                    else {
                        Intent it = new Intent(getActivity(), BindingStoreActivity.class);
                        it.putExtra("type", 102);
                        startActivity(it);
                    }
                }
                break;
            case R.id.lin_printer_mag://打印机
                startActivity(PrinterListActivity.class);
                break;
            case R.id.lin_sales_mag://销售
                startActivity(PromotionActivity.class);
                break;
            case R.id.lin_rider_mag://配送平台
                startActivity(DispatchActivity.class);
                break;
            default:
                break;
        }
    }
    @Override
    public void onPermit(int requestCode, String... permissions) {
        // The request code becomes the target, so an expired token still leads to the right screen
        // after login. With a valid token only codes 4 and 5 open anything.
        tokenTarget = requestCode;
        MyApplication.initEZSDK();
        if(System.currentTimeMillis() > PreferenceStore.getInstance().getLong("expireTime")){
            /*没有进行过token获取或者token已经过期*/
            YsTokenHelper.goToLoginAgain(getActivity(),accessTokenCallback);
        }else {
            if (requestCode == 4){
                startActivity(new Intent(getActivity(),EZCameraListActivity.class));
            }
            if (requestCode == 5){
                Intent it = new Intent(getActivity(), BindingStoreActivity.class);
                it.putExtra("type", 102);
                startActivity(it);
            }
        }
    }

    @Override
    public void onCancel(int requestCode, String... permissions) {
        // On denial the user is sent to the system settings with a prompt asking for the
        // permission.
        PermissionRequest.openSettingActivity(getActivity(),getResources().getString(R.string.qingxianqianwangshezhiquanxian));
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the permission helper can handle it.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
    @Override
    public void showLoading() {
        // A new dialog is created on every call, so hideLoading can only dismiss the latest one.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // The error tip is anchored to the fragment's root view.
        new ErrorTip(rootView,msg);
    }

    @Override
    public void setUserData(String json) {
        // Parses the user JSON and shows its customer count in the member row.
        userBean = GsonUtils.parseJsonWithGson(json.toString(), UserBean.class);
        customerCountText.setText(userBean.getCustomerCount());
    }

    @Override
    public void recoveryView() {

    }
}
