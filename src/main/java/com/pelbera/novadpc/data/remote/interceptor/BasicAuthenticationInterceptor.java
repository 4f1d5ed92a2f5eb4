/*
 * Adds HTTP Basic credentials and a JSON Accept header to every request passing through an OkHttp
 * chain. The client id and secret are fixed at construction and encoded again on each request.
 */
package com.pelbera.novadpc.data.remote.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthenticationInterceptor implements Interceptor {

    private final String clientId;

    private final String secret;

    public BasicAuthenticationInterceptor(final String clientId, final String secret) {
        this.clientId = clientId;
        this.secret = secret;
    }

    @Override
    public Response intercept(@NonNull final Chain chain) throws IOException {
        final Request originalRequest = chain.request();

        // Credentials.basic joins id and secret with a colon and Base64-encodes them behind "Basic
        // ", encoding the bytes as ISO-8859-1.
        final String credentials = Credentials.basic(clientId, secret);
        // header() replaces any existing Authorization or Accept value rather than adding a second
        // one.
        final Request.Builder request = originalRequest.newBuilder()
                .header("Authorization", credentials)
                .header("Accept", "application/json")
                .method(originalRequest.method(), originalRequest.body());

        return chain.proceed(request.build());
    }
}
