/*
 * Stand-in for the managed Google Play account support library's callback
 * (com.google.android.apps.work.dpcsupport, served by no registry).
 */
package com.google.android.apps.work.dpcsupport;

public abstract class WorkingEnvironmentCallback {

    public enum Error {
        PLAY_SERVICES_NOT_READY
    }

    public abstract void onSuccess();

    public abstract void onFailure(Error error);

    public void onProgressChange(float progress) {
    }
}
