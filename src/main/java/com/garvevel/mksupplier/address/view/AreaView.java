/*
 * Receives the JSON array text of one level of areas.
 */
package com.garvevel.mksupplier.address.view;

import com.garvevel.apilistener.LoadingView;

public interface AreaView extends LoadingView {
    public void setAreaList(String data);
}
