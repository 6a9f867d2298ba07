/*
 * Callback that receives fetched data as one raw string.
 */
package com.garvevel.activity.goods.callback;

public interface DataView {
    void getDataSuccess(String data);
}
