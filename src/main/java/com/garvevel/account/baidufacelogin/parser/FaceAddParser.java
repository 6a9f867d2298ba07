/*
 * Converts the add-user reply into a FaceAddModel, turning service errors and malformed JSON into
 * FaceError.
 */
package com.garvevel.account.baidufacelogin.parser;

import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.FaceAddModel;
import com.garvevel.library.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAddParser implements ResponseParser<FaceAddModel> {
    public FaceAddParser() {
    }

    @Override
    public FaceAddModel parse(String response) throws FaceError {
        FaceAddModel faceAddModel;
        try {
            JSONObject json1 = new JSONObject(response);
            if (json1.has("error_code")) {
                FaceError error = new FaceError(json1.optInt("error_code"), json1.optString("error_msg"));
                // An error_code of 0 means success and parsing continues; any other code is thrown
                // with the service's message.
                if (error.getErrorCode() != 0) {
                    throw error;
                }
            }

            // Throws JSONException when result is missing or not an object, which the catch
            // reports as error 11000 with the full reply.
            JSONObject json = json1.getJSONObject("result");
            faceAddModel = GsonUtils.parseJsonWithGson(json.toString(), FaceAddModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new FaceError(11000, "Json parse error:" + response, e);
        }
        return faceAddModel;
    }
}
