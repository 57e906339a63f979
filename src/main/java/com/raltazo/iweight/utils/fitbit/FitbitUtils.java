/*
 * Keeps one Fitbit connection for the whole app, with all its state in preferences under the keys
 * below, read and written through MyApplication's context. getAuthUrl saves a verifier that
 * getToken later sends with the returned code. token2Info and saveFitbitInfo store the answer.
 * getFitbitInfo, isTokenInvalid and retrieveTokenState decide whether it still works. logData,
 * revokeToken and the rest all go through post, which queues one Volley POST per call and never
 * retries. Answers reach the FitbitListener passed in, or only the log.
 */
package com.raltazo.iweight.utils.fitbit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.fitbit.entity.FitbitInfo;
import com.raltazo.iweight.utils.fitbit.entity.FitbitToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fitbit Web API through the authorization-code flow with PKCE: the browser opens getAuthUrl,
 * Fitbit redirects to REDIRECT_URI (MainActivity's intent filter) with a code, getToken trades it
 * for a token, and logData logs weight and body fat with it. The token is kept in preferences
 * together with the name of the local user it syncs.
 */
public class FitbitUtils {

    private static final String TAG = "FitbitUtils";
    public static final String AUTH_URL = "https://www.fitbit.com/oauth2/authorize";
    public static final String API_URL = "https://api.fitbit.com";
    /**
     * The same value goes to the authorization page and to the token request, and the exchange is
     * refused when the two differ, so both read this one constant.
     */
    public static final String REDIRECT_URI = "iweight://fitbit/callback";
    private static final String SCOPE = "weight";

    private static final String SP_ACCESS_TOKEN = "FITBIT_ACCESS_TOKEN";
    private static final String SP_USER_ID = "FITBIT_USER_ID";
    private static final String SP_EXPIRES_TIME = "FITBIT_EXPIRES_TIME";
    /**
     * Read by MyFragment for the Fitbit row.
     */
    public static final String SP_USER_NAME = "FITBIT_USER_NAME";
    /**
     * Written by getAuthUrl and read only by getToken; each new authorization page overwrites it,
     * so a code from an earlier page no longer matches the kept verifier.
     */
    private static final String SP_CODE_VERIFIER = "FITBIT_CODE_VERIFIER";

    private static Context getContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    private static String getClientId() {
        return getContext().getString(R.string.fitbit_client_id);
    }

    /**
     * The authorization page. A new PKCE code verifier is kept for getToken, since the app may be
     * gone by the time the browser redirects back.
     */
    public static String getAuthUrl() {
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        // 32 random bytes give a 43-character verifier in Base64 URL form without padding: 256
        // bits at 6 bits per character, rounded up.
        String verifier = base64Url(random);
        SPUtils.put(getContext(), SP_CODE_VERIFIER, verifier);
        String challenge;
        try {
            // The challenge is the Base64 URL form of the verifier's SHA-256 digest, also 32 bytes
            // and so also 43 characters; with S256 the server recomputes it from the code_verifier
            // sent later.
            challenge = base64Url(MessageDigest.getInstance("SHA-256")
                    .digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a digest every Java platform must provide, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return Uri.parse(AUTH_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", getClientId())
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("scope", SCOPE)
                .appendQueryParameter("code_challenge", challenge)
                .appendQueryParameter("code_challenge_method", "S256")
                .build().toString();
    }

    private static String base64Url(byte[] bytes) {
        // URL_SAFE swaps + and / for - and _, NO_PADDING drops the trailing =, and NO_WRAP keeps
        // one line, so the text can go straight into a query parameter.
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Trades the redirect's code for a token, reported through onGetToken. A refused code is only
     * logged.
     */
    public static void getToken(String code, final FitbitListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", getClientId());
        params.put("grant_type", "authorization_code");
        params.put("redirect_uri", REDIRECT_URI);
        params.put("code", code);
        // The verifier is an empty string when none was saved, for instance if getAuthUrl never
        // ran in this install; the server then refuses the code and the failure is only logged.
        params.put("code_verifier", (String) SPUtils.get(getContext(), SP_CODE_VERIFIER, ""));
        post(API_URL + "/oauth2/token", null, params, response -> {
            try {
                // FitbitToken.fromJson throws when access_token is missing, so onGetToken is only
                // called with a token that has one.
                listener.onGetToken(FitbitToken.fromJson(response));
            } catch (JSONException e) {
                L.e(TAG, "token: " + response);
            }
        }, error -> L.e(TAG, "token error = " + error));
    }

    public static FitbitInfo token2Info(FitbitToken fitbitToken, String userName) {
        FitbitInfo fitbitInfo = new FitbitInfo();
        fitbitInfo.setAccess_token(fitbitToken.getAccess_token());
        fitbitInfo.setUser_id(fitbitToken.getUser_id());
        // A missing or zero expires_in leaves expires_time at 0, which isTokenInvalid reads as no
        // known expiry. Example: expires_in 28800 gives now plus 28,800,000 ms, computed in long
        // arithmetic.
        if (fitbitToken.getExpires_in() > 0) {
            fitbitInfo.setExpires_time(System.currentTimeMillis() + fitbitToken.getExpires_in() * 1000);
        }
        fitbitInfo.setUserName(userName);
        return fitbitInfo;
    }

    /**
     * True when there is no usable token: no info, no access token, or one past its lifetime.
     */
    public static boolean isTokenInvalid(FitbitInfo fitbitInfo) {
        // Example: a token with expires_time 0 counts as valid; one whose expires_time was a
        // millisecond ago counts as invalid.
        return fitbitInfo == null || TextUtils.isEmpty(fitbitInfo.getAccess_token())
                || (fitbitInfo.getExpires_time() > 0 && fitbitInfo.getExpires_time() <= System.currentTimeMillis());
    }

    public static void saveFitbitInfo(FitbitInfo fitbitInfo) {
        Context context = getContext();
        SPUtils.put(context, SP_ACCESS_TOKEN, fitbitInfo.getAccess_token());
        SPUtils.put(context, SP_USER_ID, fitbitInfo.getUser_id());
        SPUtils.put(context, SP_EXPIRES_TIME, fitbitInfo.getExpires_time());
        // A null or empty user name is saved as an empty string.
        SPUtils.put(context, SP_USER_NAME, TextUtils.isEmpty(fitbitInfo.getUserName()) ? "" : fitbitInfo.getUserName());
    }

    /**
     * The saved info, or null when no token is saved.
     */
    public static FitbitInfo getFitbitInfo() {
        Context context = getContext();
        String accessToken = (String) SPUtils.get(context, SP_ACCESS_TOKEN, "");
        // Only the access token decides whether anything counts as saved; the other keys fall back
        // to empty or 0.
        if (TextUtils.isEmpty(accessToken)) return null;
        FitbitInfo fitbitInfo = new FitbitInfo();
        fitbitInfo.setAccess_token(accessToken);
        fitbitInfo.setUser_id((String) SPUtils.get(context, SP_USER_ID, ""));
        // The defaults' types match what saveFitbitInfo wrote, since each result is cast: String
        // for the ids and name, Long for expires_time.
        fitbitInfo.setExpires_time((Long) SPUtils.get(context, SP_EXPIRES_TIME, 0L));
        fitbitInfo.setUserName((String) SPUtils.get(context, SP_USER_NAME, ""));
        return fitbitInfo;
    }

    /**
     * Forgets the saved token and its user. FitbitInfo objects already handed out keep theirs, so
     * a later revokeToken can still use it.
     */
    public static void clearFitbitToken() {
        Context context = getContext();
        SPUtils.remove(context, SP_ACCESS_TOKEN);
        SPUtils.remove(context, SP_USER_ID);
        SPUtils.remove(context, SP_EXPIRES_TIME);
        SPUtils.remove(context, SP_USER_NAME);
    }

    /**
     * Asks Fitbit whether the token is still active (introspect) and reports onTokenExpired when
     * it is not. An unreachable server says nothing.
     */
    public static void retrieveTokenState(FitbitInfo fitbitInfo, final FitbitListener listener) {
        Map<String, String> params = new HashMap<>();
        // The token is sent twice: as the Bearer header that authorizes the call, and as the token
        // whose state is asked.
        params.put("token", fitbitInfo.getAccess_token());
        post(API_URL + "/1.1/oauth2/introspect", fitbitInfo.getAccess_token(), params, response -> {
            try {
                // optBoolean gives false when active is missing, so an answer without it is
                // reported as expired too.
                if (!new JSONObject(response).optBoolean("active")) listener.onTokenExpired();
            } catch (JSONException e) {
                L.e(TAG, "introspect: " + response);
            }
        }, error -> {
            // A 401 means the Bearer token itself was refused, which counts as expiry; errors
            // without a response, or with any other status, are only logged.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                listener.onTokenExpired();
            } else {
                L.e(TAG, "introspect error = " + error);
            }
        });
    }

    public static void revokeToken(String accessToken, final FitbitListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", getClientId());
        params.put("token", accessToken);
        // No Bearer header here; the client id and token travel as form fields, and any answer
        // body is ignored.
        post(API_URL + "/oauth2/revoke", null, params, response -> listener.onRevokeToken(true),
                error -> listener.onRevokeToken(false));
    }

    /**
     * Logs a weight in kg, and a body fat rate in % when there is one (above 0), at this moment
     * to the Fitbit account of fitbitInfo.
     */
    public static void logData(float weight, float fat, FitbitInfo fitbitInfo) {
        Date now = new Date();
        // Both strings come from the same Date, so the weight and fat entries carry the same local
        // date and time.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
        // Falls back to "-" in the path when no user id was saved.
        String user = TextUtils.isEmpty(fitbitInfo.getUser_id()) ? "-" : fitbitInfo.getUser_id();
        String url = API_URL + "/1/user/" + user + "/body/log/";
        // Locale.US keeps a dot as the decimal mark, e.g. 65.349f becomes "65.35"; a default
        // locale could write "65,35" into the query.
        logBody(url + "weight.json?weight=" + String.format(Locale.US, "%.2f", weight)
                + "&date=" + date + "&time=" + time, fitbitInfo.getAccess_token());
        // A fat value of 0 or below means no reading, so only the weight is logged.
        if (fat > 0) {
            logBody(url + "fat.json?fat=" + String.format(Locale.US, "%.2f", fat)
                    + "&date=" + date + "&time=" + time, fitbitInfo.getAccess_token());
        }
    }

    private static void logBody(String url, String accessToken) {
        // params is null, so the values travel only in the query string and the body is empty; the
        // answer is only logged.
        post(url, accessToken, null, response -> L.i(TAG, "logged: " + response),
                error -> L.e(TAG, "log error = " + error));
    }

    /**
     * POSTs form params (or an empty body) to Fitbit, with a Bearer token when one is given.
     */
    private static void post(String url, final String bearer, final Map<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // No Authorization header when bearer is null, as for the token and revoke
                // requests.
                if (bearer != null) headers.put("Authorization", "Bearer " + bearer);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // super.getBody encodes getParams as a form body and gives null when there are
                // none; an empty array is sent instead, so every POST carries a zero-length body
                // rather than none.
                byte[] body = super.getBody();
                return body == null ? new byte[0] : body;
            }
        };
        // No retry: a log sent twice would be logged twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under TAG on the application's shared request queue; results arrive through
        // listener or errorListener.
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
}
