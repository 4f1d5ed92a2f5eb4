/*
 * Holds an AndroidForWorkAccountSupport for the injection scope. It is built once from the
 * application context and the admin receiver's component name, so it is bound to this app's device
 * admin. Callers can read it or swap it for another instance.
 */
package com.pelbera.novadpc.service;

import android.content.Context;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.injection.ApplicationContext;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AndroidForWorkSupportHelper {

    private AndroidForWorkAccountSupport androidForWorkAccountSupport;

    @Inject
    public AndroidForWorkSupportHelper(@ApplicationContext Context context){
        // DeviceAdminReceiver.getComponentName supplies the admin component the support object is
        // tied to.
        androidForWorkAccountSupport = new AndroidForWorkAccountSupport(context,DeviceAdminReceiver.getComponentName(context));
    }

    public AndroidForWorkAccountSupport getAndroidForWorkAccountSupport() {
        return androidForWorkAccountSupport;
    }

    /**
     * The helper is a scoped singleton, so a replacement set here is what every later caller of
     * the getter in that scope receives.
     */
    public void setAndroidForWorkAccountSupport(AndroidForWorkAccountSupport androidForWorkAccountSupport) {
        this.androidForWorkAccountSupport = androidForWorkAccountSupport;
    }
}
