/*
 * Stand-in for the managed Google Play account support library's managed configurations
 * (com.google.android.apps.work.dpcsupport, served by no registry; a sign-in service, not rebuilt).
 * Managed configurations live in the Play Store, which this host lacks, so enabling them has
 * nothing to do here.
 */
package com.google.android.apps.work.dpcsupport;

import android.content.ComponentName;
import android.content.Context;

public class ManagedConfigurationsSupport {

    public ManagedConfigurationsSupport(Context context, ComponentName admin) {
    }

    public void enableManagedConfigurations() {
    }
}
