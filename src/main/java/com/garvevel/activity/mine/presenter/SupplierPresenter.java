/*
 * Connects the supplier screen to SupplierApi, passing paging values and form fields through and
 * forwarding the results to SupplierView. Listing maps success to setSupplierList, an empty page
 * to setEmpty and any error to a toast shown with the stored context. Delete, add and edit react
 * only to success, and their failure and empty callbacks are left empty. Add and edit both finish
 * through AddSupplier, which receives the API's fixed message.
 */
package com.garvevel.activity.mine.presenter;

import android.content.Context;

import com.garvevel.activity.mine.bean.SupplierBean;
import com.garvevel.activity.mine.api.SupplierApi;
import com.garvevel.activity.mine.listener.SupplierListCallback;
import com.garvevel.activity.mine.view.SupplierView;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.ui.ToastUtils;

import java.util.List;

public class SupplierPresenter {
    private final SupplierApi api;
    /**
     * The context is used for the list error toast and is also handed to the API calls.
     */
    Context context;
    SupplierView view;

    public SupplierPresenter(Context context,SupplierView view){
        this.context = context;
        this.view = view;
        api = new SupplierApi();
    }

    //获取供应商列表
    public  void GetSupplierList(int index,int size){
        api.getSupplierList(index,size, new SupplierListCallback() {
            @Override
            public void OnSucess(List<SupplierBean> supplierBeans) {
                view.setSupplierList(supplierBeans);
            }

            @Override
            public void OnError() {
                // Parse errors, success false and network failures all arrive as the same OnError,
                // so they share one toast.
                ToastUtils.showToastWithContext(context,"数据有误");
            }

            @Override
            public void OnEmpty() {
                view.setEmpty();
            }
        });
    }

    //删除供应商
    public void DeleteSupplier(int supplier_id, final int position){
        api.deleteSupplier(context,supplier_id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                // The view receives the fixed success text along with the row position the caller
                // passed in.
                view.SetdeleteSupplier(data,position);
            }

            @Override
            public void loadFailed(String errorMsg) {
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    //添加供应商
    public void AddSupplier(String supplier_name,String supplier_linkman,String supplier_tel){
        api.addSupplier(context, supplier_name, supplier_linkman, supplier_tel, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.AddSupplier(data);
            }

            @Override
            public void loadFailed(String errorMsg) {

            }

            @Override
            public void loadEmpty() {
            }
        });
    }

    //编辑供应商
    public void UpdateSupplier(int supplier_id,String supplier_name,String supplier_linkman,String supplier_tel){
        api.updateSupplier(context,supplier_id, supplier_name, supplier_linkman, supplier_tel, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                // Edit success reuses the view's AddSupplier, so one view method handles both add
                // and edit and gets the edit message here.
                view.AddSupplier(data);
            }

            @Override
            public void loadFailed(String errorMsg) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }

}
