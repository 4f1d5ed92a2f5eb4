/*
 * Holds the app-wide state: onCreate stores the running instance and builds the dependency
 * component from an ApplicationModule over this application. A lazily made Volley queue serves
 * every request added through addToRequestQueue. The static accessors give code without an
 * Application reference access to these.
 */
package com.pelbera.novadpc;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.pelbera.novadpc.data.remote.ServerSetting;
import com.pelbera.novadpc.injection.component.ApplicationComponent;
import com.pelbera.novadpc.injection.component.DaggerApplicationComponent;
import com.pelbera.novadpc.injection.module.ApplicationModule;
import com.pelbera.novadpc.newarchitecture.SPreferences;

public class DPCApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null until the application has been created.
     */
    private static DPCApplication instance;
    private ApplicationComponent applicationComponent;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static DPCApplication getInstance() {
        return instance;
    }

    /**
     * Casts the application context, so it throws ClassCastException when the running application
     * is not a DPCApplication.
     */
    public static DPCApplication get(Context context) {
        return (DPCApplication) context.getApplicationContext();
    }

    public ApplicationComponent getComponent() {
        return applicationComponent;
    }

    public static boolean getBoolean(Context context, String key) {
        return SPreferences.getBoolean(context, key);
    }

    /**
     * The one Volley queue of the app; its HTTP stack applies the server setting to each URL.
     */
    public synchronized RequestQueue getRequestQueue() {
        // The method is synchronized so that two threads asking at once still share one queue
        // instead of each creating its own.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack(ServerSetting::rewrite));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
