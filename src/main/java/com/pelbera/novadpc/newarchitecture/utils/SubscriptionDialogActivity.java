/*
 * Shows a non-cancelable registration dialog over a translucent full-screen activity and asks for
 * a registration code and additional info. The code can be typed or scanned: the QR icon checks
 * storage and camera permissions, requests them if needed, and launches the scanner with request
 * code 1234, whose result text fills the field. The code is saved under
 * profile_id_subscription_code after a scan and on submits that include it, and onCreate prefills
 * the field from that key. A complete submission saves both values, starts registration through
 * WorkerManager, may open location settings, and finishes.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelbera.novadpc.R;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.ui.main.QRCodeScannerActivity;
import com.pelbera.novadpc.util.GeneralUtils;

public class SubscriptionDialogActivity extends Activity {
    Context mContext;
    private Handler workerHandler = new Handler();
    EditText etSubCode;
    EditText etAdditionalInfo;
    /**
     * These three are requested together, and every one must be granted before the scanner opens.
     */
    private String[] permit = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Request code for the permission prompt, separate from the 1234 scanner request code;
     * onRequestPermissionsResult matches on it.
     */
    int request = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent theme is set before super.onCreate so the activity shows only the dialog
        // over whatever lies beneath.
        setTheme(android.R.style.Theme_Translucent);
        super.onCreate(savedInstanceState);
        mContext = this;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must run before any content is added to this window.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The whole title, from index 0 to the message length, is spanned in amber.
        String msg = "Device ID " + GeneralUtils.getDeviceSerialNumber() + " not registered";
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#FFC107"));
        Spannable spannable = new SpannableStringBuilder(msg);
        spannable.setSpan(fcsRed, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DeviceMessageStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.subscription_dialog, null);
        builder.setView(view);
        // Non-cancelable, so back presses and outside taps do not dismiss it; the layout's own OK
        // and Cancel views drive the flow.
        builder.setCancelable(false);
        builder.setTitle(spannable);
        builder.setMessage("\n" + "Please enter the registration code you received from your admin");
        builder.setIcon(R.mipmap.ic_launcher);
        etSubCode = view.findViewById(R.id.subscription_code);
        etAdditionalInfo = view.findViewById(R.id.additional_info);
        ImageView ivQrCode = view.findViewById(R.id.iv_qr_code);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvOk = view.findViewById(R.id.tv_ok);

        // The prefill restores a code saved by an earlier scan or submit, which is how the code
        // survives recreate().
        if (!TextUtils.isEmpty(SPreferences.getString(getApplicationContext(), "profile_id_subscription_code"))) {
            etSubCode.setText(SPreferences.getString(getApplicationContext(), "profile_id_subscription_code"));
        }

        ivQrCode.setOnClickListener(v -> openQrScanner(v));
        tvOk.setOnClickListener(v -> submit(v));
        tvCancel.setOnClickListener(v -> cancel(v));
        builder.show();
    }

    private void openQrScanner(View v) {
        // Before Android M permissions are granted at install time, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // You can use the API that requires the permission.
                Intent intent = new Intent(this, QRCodeScannerActivity.class);
                intent.putExtra("is_subscription", true);
                // The request code 1234 is matched in onActivityResult, and is_subscription=true
                // is passed to the scanner.
                startActivityForResult(intent, 1234);
            } else {

                requestPermission();
            }
        } else {
            Intent intent = new Intent(this, QRCodeScannerActivity.class);
            intent.putExtra("is_subscription", true);
            startActivityForResult(intent, 1234);
        }
    }

    /**
     * Validation failures rebuild the activity with recreate(), which shows a fresh dialog; text
     * not saved to preferences is lost, so the additional info must be typed again.
     */
    private void submit(View v) {
        if (TextUtils.isEmpty(etSubCode.getText().toString().trim())) {
            recreate();
            Toast.makeText(getApplicationContext(), "Please enter subscription code", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(etAdditionalInfo.getText().toString().trim())) {
            // The code is saved, trimmed, only when present, so that the rebuilt dialog can show
            // it again.
            recreate();
            Toast.makeText(getApplicationContext(), "Please enter Additional Info", Toast.LENGTH_SHORT).show();
            if (!TextUtils.isEmpty(etSubCode.getText().toString().trim()))
                SPreferences.setString(getApplicationContext(), "profile_id_subscription_code", etSubCode.getText().toString().trim());
        } else {
            // The success path stores the code untrimmed, unlike the partial path, and keeps the
            // additional info under sp_device_filter_1.
            SPreferences.setString(getApplicationContext(), "profile_id_subscription_code", etSubCode.getText().toString());
            String device1 = etAdditionalInfo.getText().toString();
            SPreferences.setString(getApplicationContext(), "sp_device_filter_1", device1);
            WorkerManager.registerDeviceSubscription(mContext);
            Toast.makeText(getApplicationContext(), "Please wait for some time to start app", Toast.LENGTH_SHORT).show();
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // If the GPS provider is off the user is sent to location settings; finish() runs
            // either way.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
            finish();
        }
    }

    private void cancel(View v) {
        finish();
    }


    private void requestPermission() {
        ActivityCompat.requestPermissions(this, permit, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes leave the field unchanged.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getStringExtra("data") != null) {
                etSubCode.setText(data.getStringExtra("data"));
                SPreferences.setString(getApplicationContext(), "profile_id_subscription_code", data.getStringExtra("data"));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked here, so all three permissions are checked again
        // before the scanner opens; a denial leaves the dialog as it is.
        if (requestCode == request) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, QRCodeScannerActivity.class);
                    intent.putExtra("is_subscription", true);
                    startActivityForResult(intent, 1234);
                }
            } else {
                // An interrupted request delivers empty results.
                int permisionCheck = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
            }
        }
    }

}
