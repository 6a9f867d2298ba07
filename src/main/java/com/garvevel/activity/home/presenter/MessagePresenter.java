/*
 * Connects the message screen to MessageModel: each call starts a model request and routes its
 * result to MessageView methods. The model is created once in the constructor and shared by both
 * calls.
 */
package com.garvevel.activity.home.presenter;

import com.garvevel.activity.home.model.MessageModel;
import com.garvevel.activity.home.view.MessageView;
import com.garvevel.apilistener.LoadCallback;

/**
 * content 消息列表
 **/
public class MessagePresenter {

    MessageView view;
    MessageModel model;

    public MessagePresenter(MessageView view) {
        this.view = view;
        model = new MessageModel();
    }

    /**
     * 获取消息列表
     */
    public void getMessageList(int currPage) {
        model.getMessageList(currPage, new LoadCallback() {
            @Override
            public void loadSuccess(String jsonData) {
                // stopRefresh runs on both success and failure, so the refresh indicator ends
                // whatever the outcome.
                view.stopRefresh();
                view.setMessageData(jsonData);
            }

            @Override
            public void loadEmpty() {

            }

            @Override
            public void loadFailed(String info) {
                view.stopRefresh();
                view.showErrorMsg(info);
            }
        });
    }

    /**
     * 清空消息
     */
    public void cleanMsg() {
        model.cleanMsg(new LoadCallback() {
            @Override
            public void loadSuccess(String jsonData) {
                view.cleanMsgSuccess();
                // The success notice is also shown through showErrorMsg.
                view.showErrorMsg("操作成功");
            }

            @Override
            public void loadEmpty() {

            }

            @Override
            public void loadFailed(String info) {
                // The text in info is ignored, so the user always sees this fixed message.
                view.showErrorMsg("操作失败，请稍后再试");
            }
        });
    }
}
