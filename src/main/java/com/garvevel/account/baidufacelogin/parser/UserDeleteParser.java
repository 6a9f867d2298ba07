/*
 * Converts the delete-user response. A nonzero error_code becomes a thrown FaceError, and a body
 * that is not valid JSON becomes FaceError 11000. Anything else is returned whole inside a
 * FaceResponse.
 */
package com.garvevel.account.baidufacelogin.parser;

import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.FaceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除人脸库用户的返回解析：error_code 不为 0 时抛出 FaceError，否则保留原始数据
 */
public class UserDeleteParser implements ResponseParser<FaceResponse> {

    @Override
    public FaceResponse parse(String response) throws FaceError {
        try {
            JSONObject json = new JSONObject(response);
            // A body without error_code, or with error_code 0, counts as success. optInt gives 0
            // when the value is missing or not numeric.
            if (json.has("error_code")) {
                FaceError error = new FaceError(json.optInt("error_code"), json.optString("error_msg"));
                if (error.getErrorCode() != 0) {
                    // Thrown from inside the try but not caught there, because only JSONException
                    // is handled.
                    throw error;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new FaceError(11000, "Json parse error:" + response, e);
        }
        FaceResponse faceResponse = new FaceResponse();
        faceResponse.setJsonRes(response);
        return faceResponse;
    }
}
