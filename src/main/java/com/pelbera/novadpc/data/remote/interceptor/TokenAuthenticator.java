/*
 * Gives OkHttp an Authenticator that it calls when a response asks for authentication. Each call
 * fills dataManager from the application's Dagger component and returns null.
 */
package com.pelbera.novadpc.data.remote.interceptor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.data.DataManager;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {

    private final Context context;
    /**
     * Public key name for other code to use; nothing in this class reads it.
     */
    public static final String REFRESH_TOKEN = "refresh_token";

    @Inject
    DataManager dataManager;

    public TokenAuthenticator(Context context) {
        this.context = context;
    }

    /**
     * The application context must be a DPCApplication, otherwise the cast throws; a null result
     * makes OkHttp hand the 401 response back to the caller.
     */
    @Nullable
    @Override
    public Request authenticate(Route route, @NonNull Response response) {

        ((DPCApplication) context.getApplicationContext()).getComponent().inject(this);

        // No token refresh is done, so the failed request is never retried.
        return null;
    }
}
