package com.garvevel.activity.home.view;

import com.garvevel.apilistener.LoadingView;

/**
 * content 消息列表View
 **/
public interface MessageView extends LoadingView {

    //消息列表
    void setMessageData(String jsonData);

    //刷新释放
    void stopRefresh();

    //清空消息成功
    void cleanMsgSuccess();
}
