/*
 * Receives the outcome of an order state update, with failure text on error.
 */
package com.garvevel.mkrider.fragment.callback;

public interface UpdateOrderStateCallback {
    void upDataOrderStateSuccess();
    void upDataOrderStateFail(String errorMsg);
}
