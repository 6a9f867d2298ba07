/*
 * Receives the outcome of a take-order request, with failure text on error.
 */
package com.garvevel.mkrider.fragment.callback;

public interface TakeOrderCallback {
    void takeOrderSuccess();
    void takeOrderFail(String errorMsg);
}
