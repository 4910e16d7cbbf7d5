/*
 * Sends a Volley HTTP request with an optional JSON string body and prebuilt headers, then turns
 * the response body into an object of the given class with Gson. Volley calls getHeaders and
 * getBody while sending the request. It then calls parseNetworkResponse off the main thread, and
 * finally deliverResponse, which passes the result to the listener. A body that fails to decode or
 * parse becomes a ParseError, which goes to the error listener instead.
 */
package com.seltemex.android.kfit.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Make an HTTP request and return a parsed JSON object from the response.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String TAG = GsonRequest.class.getSimpleName();

    private Gson gson = new Gson();
    private Map<String, String> headers;
    /**
     * Target class for Gson, needed because T is erased at run time.
     */
    private Class<T> genericClass;
    private Response.Listener<T> listener;
    private String requestBody;

    public GsonRequest(int method, String url, Class<T> t, String authToken, Context ctx, Response.Listener<T> listener, Response.ErrorListener errorListener) {

        super(method, url, errorListener);

        this.genericClass = t;
        // Computed once per request; if it is null, getHeaders falls back to Volley's default
        // headers.
        this.headers = CommonUtil.getAuthParams(ctx, authToken);

        this.listener = listener;
    }

    public GsonRequest(int method, String url, Class<T> t, String authToken, String body, Context ctx, Response.Listener<T> listener, Response.ErrorListener errorListener) {

        super(method, url, errorListener);

        this.genericClass = t;
        this.headers = CommonUtil.getAuthParams(ctx, authToken);

        this.listener = listener;
        // Only this constructor sets a body; with the other one getBody returns null and no body
        // is sent.
        this.requestBody = body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return (headers != null) ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;

        try {
            body = requestBody == null ? null : requestBody.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            Log.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, uee);
        }
        return body;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {

        Log.d(TAG, "Status code is "+networkResponse.statusCode);

        try {
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            Log.d(TAG, "Response is "+json);
            // An empty body is delivered as a null result without calling Gson; otherwise the JSON
            // is mapped onto genericClass. The response's cache headers go with the result in both
            // cases.
            return json == null || json.length() == 0 ?
                    Response.success((T)null,  HttpHeaderParser.parseCacheHeaders(networkResponse)) :
                    Response.success(gson.fromJson(json, genericClass), HttpHeaderParser.parseCacheHeaders(networkResponse));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T t) {
        listener.onResponse(t);
    }
}
