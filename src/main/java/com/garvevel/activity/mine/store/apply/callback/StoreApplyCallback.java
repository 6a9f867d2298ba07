/*
 * Reports the result of a store application as either success with no data or failure with an
 * error message.
 */
package com.garvevel.activity.mine.store.apply.callback;

public interface StoreApplyCallback {
    void storeApplySuccess();
    void storeApplyFail(String error);
}
