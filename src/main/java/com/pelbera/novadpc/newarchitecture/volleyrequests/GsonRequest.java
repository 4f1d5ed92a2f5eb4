/*
 * Volley request whose body is decoded with the response charset and mapped onto clazz by Gson.
 * parseNetworkResponse turns a JSON syntax failure into Response.error, so the error listener
 * receives it instead of the success listener.
 */
package com.pelbera.novadpc.newarchitecture.volleyrequests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * A GET whose response body is parsed by Gson into the class given; a body that does not parse
 * is a ParseError.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    /**
     * A plain Class carries no generic type arguments, so a List target yields untyped elements.
     */
    private final Class<T> clazz;
    /**
     * May be null; getHeaders then sends none.
     */
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : Collections.emptyMap();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            Charset charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            // An empty body gives null, which is still delivered as a success.
            T parsed = gson.fromJson(new String(response.data, charset), clazz);
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is mapped; the ParseError keeps it as its cause.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Receives the parsed object, which may be null.
        listener.onResponse(response);
    }
}
