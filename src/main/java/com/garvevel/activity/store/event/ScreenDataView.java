/*
 * Load callback that also receives screen data as a parsed JSONObject.
 */
package com.garvevel.activity.store.event;

import org.json.JSONObject;

public interface ScreenDataView extends com.garvevel.apilistener.LoadCallback{
    void getScreenData(JSONObject data);
}
