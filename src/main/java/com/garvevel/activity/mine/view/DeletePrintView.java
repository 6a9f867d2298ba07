/*
 * View contract on top of LoadingView that receives list data as a raw JSON string, the position
 * of a deleted row, and a code-request success.
 */
package com.garvevel.activity.mine.view;

import com.garvevel.apilistener.LoadingView;

public interface DeletePrintView extends LoadingView {
    /**
     * 获取数据成功
     */
    void setListData(String strJson);

    /**
     *删除成功
     */
    void deleteSuccess(int position);

    /**
     *返回打印机验证码成功
     */
    void printSuccess();
}
