/*
 * Connects the add/edit address screen to AddEditAddressModel. It shows the loading indicator and
 * starts the save. On each callback it hides the indicator before telling the view the save
 * succeeded or showing the error text.
 */
package com.garvevel.mksupplier.address.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.address.model.AddEditAddressModel;
import com.garvevel.mksupplier.address.view.AddEditAddressView;

public class AddEditAddressPresenter {
    AddEditAddressView view;
    AddEditAddressModel model;

    public AddEditAddressPresenter(AddEditAddressView view) {
        this.view = view;
        this.model = new AddEditAddressModel();
    }

    /**
     * Parameters are forwarded unchanged. loadEmpty only hides the indicator, and the model never
     * calls it for this request.
     */
    public void addEditAddress(String addressId, String takeName, String area, String phone, String address,
                               String regionCode,boolean isMain){
        view.showLoading();
        model.addEditAddress(addressId, takeName, area, phone, address, regionCode,isMain, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.takeSuccess();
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
