/*
 * Drives the address list screen. supplierLogin logs in, stores the returned user id, token and
 * login flag in PreferenceStore, then chains into getAddressList. The list, delete and set-default
 * requests all read those stored credentials. Each action that calls showLoading hides it again on
 * both its success and failure callbacks.
 */
package com.garvevel.mksupplier.address.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.address.model.AddressListModel;
import com.garvevel.mksupplier.address.view.AddressListView;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class AddressListPresenter {
    AddressListView view;
    AddressListModel addressModel = new AddressListModel();

    public AddressListPresenter(AddressListView view) {
        this.view = view;
    }

    public void supplierLogin(){
        view.showLoading();
        addressModel.supplierLogin(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                // If the body lacks either key, the exception is swallowed and the list is still
                // requested using whatever credentials were stored before.
                try{
                    JSONObject jsonObject = new JSONObject(data);
                    PreferenceStore.getInstance().setZhuanUserId(jsonObject.getString("user_id"));
                    // the login response carries the token in "msg"
                    PreferenceStore.getInstance().setZhuanToken(jsonObject.getString("msg"));
                    PreferenceStore.getInstance().setIsZhuanLogin(true);
                }catch (Exception e){
                }
                // getAddressList does not show the indicator itself. After login it relies on the
                // one shown by supplierLogin, which stays up until the list request reports back.
                getAddressList();
            }

            @Override
            public void loadFailed(String message) {
                view.showErrorMsg(message);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * Called directly, it shows no indicator but still hides it on every outcome. An empty list
     * only hides it, leaving the view's current list as it is.
     */
    public void getAddressList(){
        addressModel.getAddressList(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setAddressList(data);
                view.hideLoading();
            }

            @Override
            public void loadFailed(String message) {
                view.showErrorMsg(message);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
    /**
     * position is not sent to the server. It is echoed back to the view on success so the view
     * knows which row was removed.
     */
    public void deleteAddress(String addressId, final int position){
        view.showLoading();
        addressModel.deleteAddress(addressId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.deleteAddressSuccess(position);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {
            }
        });
    }

    /**
     * Follows the same pattern as deleteAddress: the server gets only addressId, and position goes
     * to view.setDefaultAddress once the change succeeds.
     */
    public void setDefaultAddress(final int position, String addressId){
        view.showLoading();
        addressModel.setDefalutAddress(addressId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setDefaultAddress(position);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

}
