/*
 * Screen callbacks on top of LoadingView that receive open-door lists, open-door results and
 * camera lists as raw strings.
 */
package com.garvevel.activity.mine.store.view;

import com.garvevel.apilistener.LoadingView;

/**
 * desc: Camera列表
 */
public interface CameraDoorView extends LoadingView {


    void setOpenListData(String list);

    void setOnOpenDoorListener(String object);

    void setCameraList(String object);

}
