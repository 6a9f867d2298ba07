/*
 * Callback contract for token retrieval, signalling only success or failure, with no data.
 */
package com.garvevel.fragment.view;

public interface AccessTokenView {

    void getAccessTokenSuccess();
    void getAccessTokenFail();

}
