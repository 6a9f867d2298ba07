/*
 * Turns the token endpoint's JSON reply into an AccessToken holding the raw text, the token and
 * its lifetime.
 */
package com.garvevel.account.baidufacelogin.parser;

import com.garvevel.account.baidufacelogin.utils.LogUtil2;
import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenParser implements ResponseParser<AccessToken> {
    public AccessTokenParser() {
    }

    @Override
    public AccessToken parse(String response) throws FaceError {
        AccessToken accessToken;
        try {
            accessToken = new AccessToken();
            accessToken.setJson(response);
            JSONObject jsonObject = new JSONObject(response);
            LogUtil2.i("ORC", "json token received");
            if (jsonObject != null) {
                // optString and optInt fall back to an empty string and 0 when a key is absent, so
                // a reply without a token still returns an object.
                accessToken.setAccessToken(jsonObject.optString("access_token"));
                accessToken.setExpiresIn(jsonObject.optInt("expires_in"));
            } else {
                accessToken = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON surfaces as FaceError 11000 rather than as a JSONException.
            throw new FaceError(11000, "Json parse error", e);
        }
        return accessToken;
    }
}
