/*
 * Parses the token endpoint's JSON into the three fields FitbitUtils.token2Info needs.
 */
package com.raltazo.iweight.utils.fitbit.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of Fitbit's /oauth2/token endpoint.
 */
public class FitbitToken {

    private String access_token;
    private String user_id;
    /**
     * Lifetime of access_token in seconds.
     */
    private long expires_in;

    /**
     * Only access_token is required: getString throws JSONException without it, while a missing
     * user_id becomes an empty string and a missing expires_in becomes 0.
     */
    public static FitbitToken fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        FitbitToken token = new FitbitToken();
        token.access_token = object.getString("access_token");
        token.user_id = object.optString("user_id");
        token.expires_in = object.optLong("expires_in");
        return token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
