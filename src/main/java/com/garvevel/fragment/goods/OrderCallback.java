package com.garvevel.fragment.goods;

/**
 * Receives an order action's result: success, or failure with a message.
 */
public interface OrderCallback {

    public void takeSuccess();

    public void takeFailed(String msg);

}
