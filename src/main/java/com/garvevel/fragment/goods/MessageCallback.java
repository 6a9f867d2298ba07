/*
 * Receives the unread-message check's outcome, one method per possible result.
 */
package com.garvevel.fragment.goods;

public interface MessageCallback {

    public void havaNewMsg();

    public void noNewMsg();
}
