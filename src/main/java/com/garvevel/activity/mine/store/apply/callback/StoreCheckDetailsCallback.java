/*
 * Reports check details as a raw JSON string on success or as an error message on failure.
 */
package com.garvevel.activity.mine.store.apply.callback;

public interface StoreCheckDetailsCallback {
    void getStoreCheckDetailsSuccess(String jsonResult);
    void getStoreCheckDetailsFail(String error);
}
