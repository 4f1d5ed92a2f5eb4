/*
 * Shows an alert that cannot be cancelled, over a translucent, full-screen window with no title
 * bar. Its text comes from the "title" and "message" intent extras, or from fixed defaults when
 * they are absent. Pressing OK finishes the activity.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.view.WindowManager;

import com.pelbera.novadpc.R;

public class MessageDialogActivity extends Activity {


    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created with it.
        setTheme(android.R.style.Theme_Translucent);
        super.onCreate(savedInstanceState);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must come before any content is added to the window, or it throws. This
        // activity never sets a content view, so the order holds.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        String title = "Message From Administrator";
        String message = "Contact administrator";

        Bundle input = getIntent().getExtras();

        if (input != null) {
            // A missing key, or one mapped to null, keeps the default text.
            title = input.getString("title", title);
            message = input.getString("message", message);
        }
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFC107"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(title);
        // The span covers the whole title, from 0 to its length, in amber.
        ssbuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DeviceMessageStyle);
        dialog.setTitle(ssbuilder);

        // The leading newline puts a blank line between the title and the message.
        message = "\n" + message;
        dialog.setMessage(message);
        // Back and outside touches do not dismiss the dialog, so OK is the only way to finish the
        // activity.
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            finish();
                    }
                });

        dialog.show();

    }

}
