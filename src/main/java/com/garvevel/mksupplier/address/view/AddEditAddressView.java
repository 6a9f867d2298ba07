/*
 * Loading-aware view that is told once an address save succeeds.
 */
package com.garvevel.mksupplier.address.view;

import com.garvevel.apilistener.LoadingView;

public interface AddEditAddressView extends LoadingView {
    void takeSuccess();
}
