package com.garvevel.account.baidufacelogin.parser;

import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.FaceResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a face search reply into a FaceResult built from the first user_list entry, plus the
 * optional liveness value.
 */
public class FaceSearchParser implements ResponseParser<FaceResult> {
    @Override
    public FaceResult parse(String response) throws FaceError {
        FaceResult result = null;
        try {
            JSONObject json1 = new JSONObject(response);
            // A missing result object throws here; the catch only prints it, so parse returns null
            // instead of throwing FaceError.
            JSONObject json = json1.getJSONObject("result");
            if (json != null) {
                result = new FaceResult();
                JSONArray jsonArray = json.getJSONArray("user_list");
                // Only the first match is read; an empty list leaves group, user and score unset.
                if (jsonArray != null && jsonArray.length() > 0) {
                    result.setGroupID(jsonArray.getJSONObject(0).getString("group_id"));
                    result.setUid(jsonArray.getJSONObject(0).getString("user_id"));
                    result.setUserInfo(jsonArray.getJSONObject(0).getString("user_info"));
                    // A missing field throws part-way, and the partly filled result is returned.
                    result.setScore(jsonArray.getJSONObject(0).getDouble("score"));
                }

            } else {
                result = null;
            }


            JSONObject jsonExt = json1.optJSONObject("ext_info");
            if (jsonExt != null) {
                // optDouble gives NaN when faceliveness is absent.
                result.setFaceliveness(jsonExt.optDouble("faceliveness"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
