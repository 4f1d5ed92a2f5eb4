/*
 * Stand-in for the Samsung Knox SDK's RemoteInjection (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.remotecontrol;

import android.view.KeyEvent;

public class RemoteInjection {

    public boolean injectKeyEvent(KeyEvent event, boolean sync) {
        return false;
    }
}
