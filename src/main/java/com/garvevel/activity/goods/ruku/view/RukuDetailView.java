/*
 * Receives bill details as raw text and the success of voiding or a state change.
 */
package com.garvevel.activity.goods.ruku.view;

import com.garvevel.apilistener.LoadingView;

public interface RukuDetailView extends LoadingView {

    void setRukuDetails(String data);

    void setObsoleteSuc();
}
