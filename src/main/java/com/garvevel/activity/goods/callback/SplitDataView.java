/*
 * Callback that receives right-side and left-side data as separate raw strings.
 */
package com.garvevel.activity.goods.callback;

public interface SplitDataView {
    void getRightDataSuccess(String data);

    void getLeftDataSuccess(String data);

}
