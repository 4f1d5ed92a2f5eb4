/*
 * Volley calls getHeaders while sending, parseNetworkResponse on its dispatcher thread, and
 * deliverResponse with the parsed result. The body passes through untouched apart from charset
 * decoding.
 */
package com.pelbera.novadpc.newarchitecture.volleyrequests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * A GET whose response is the body as a String, decoded with the response's charset (UTF-8 when
 * it names none), with optional headers.
 */
public class EnhancedStringRequest extends Request<String> {

    /**
     * May be null; getHeaders then sends none.
     */
    private final Map<String, String> headers;
    private final Response.Listener<String> listener;

    public EnhancedStringRequest(String url, Map<String, String> headers,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : Collections.emptyMap();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Content-Type "text/plain; charset=ISO-8859-1" decodes as ISO-8859-1; a header naming no
        // charset falls back to UTF-8.
        Charset charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
        // The cache entry is built from the response headers so the queue's cache can reuse this
        // body.
        return Response.success(new String(response.data, charset), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
