/*
 * Accepts a broadcast and ignores it, because onReceive has an empty body.
 */
package com.pelbera.novadpc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
