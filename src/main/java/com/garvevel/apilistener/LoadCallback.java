/*
 * Reports how a load ended: success with a code, failure with a message, or empty.
 */
package com.garvevel.apilistener;

public interface LoadCallback {

    void loadSuccess(String code);

    void loadFailed(String msg);

    void loadEmpty();
}
