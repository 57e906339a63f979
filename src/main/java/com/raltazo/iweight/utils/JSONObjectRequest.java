/*
 * Sends form or query parameters through Volley and turns the response body into a JSONObject. The
 * response is delivered to the success listener, while decode and parse failures go to the error
 * listener.
 */
package com.raltazo.iweight.utils;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 返回 JSONObject 的 Volley 请求: POST 时参数作为表单提交, GET 时参数拼在地址后面
 */
public class JSONObjectRequest extends Request<JSONObject> {

    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public JSONObjectRequest(int method, String url, Map<String, String> params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // appendQuery runs before the object exists, which is why it is static. Only GET gets its
        // parameters in the URL.
        super(method, method == Method.GET ? appendQuery(url, params) : url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    private static String appendQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Uri.Builder percent-encodes each key and value. Parameters already present in the URL
        // are kept, and the new ones are appended after them.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley builds a form body from this map only for methods that carry a body, which is why
        // GET parameters also go into the URL.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 used when the header
            // names none.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // parseCacheHeaders derives the cache entry from the response headers so Volley can
            // cache the result.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A malformed body becomes a ParseError, which Volley hands to the errorListener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The listener may be null, in which case the parsed response is simply dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
