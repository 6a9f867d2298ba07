package com.garvevel.mkrider.ridermain.view;

import com.garvevel.apilistener.LoadingView;

public interface PushView extends LoadingView {
    void getPushState(String json);

    /**
     * state receives the state that was passed to setPushState, and only after a successful save.
     */
    void setState(int state, String switchType);
}
