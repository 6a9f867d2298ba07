/* Stand-in for the Baidu Map SDK's cloud search (com.baidu.mapapi.cloud; not served): the status and message every cloud answer
   carries ({"status":0,"message":"ok",...}). */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSearchResult {

    public int status;
    public String message;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        message = json.optString("message");
    }
}
