/*
 * Handles a broadcast by showing a short toast on the given context and logging the intent's
 * action at info level through the app Logger. Both steps run on every delivery, whatever the
 * action.
 */
package com.pelbera.novadpc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelbera.novadpc.newarchitecture.utils.Logger;

public class InactivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Inactivity from broadcast receiver", Toast.LENGTH_SHORT).show();
        // A null action is still logged, since string concatenation turns it into the text "null".
        Logger.i("Inactivity " + intent.getAction());
    }
}
