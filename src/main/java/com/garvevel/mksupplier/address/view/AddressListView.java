/*
 * Receives the address JSON array and gets row positions back after a delete or set-default
 * succeeds.
 */
package com.garvevel.mksupplier.address.view;

import com.garvevel.apilistener.LoadingView;

public interface AddressListView extends LoadingView {
    public void setAddressList(String data);
    public void deleteAddressSuccess(int position);
    public void setDefaultAddress(int position);
}
