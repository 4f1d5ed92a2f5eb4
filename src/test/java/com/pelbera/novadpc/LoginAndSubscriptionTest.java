/*
 * Covers device login and the subscription flow: WorkerManager.loginDeviceSubscription with a
 * registered and an unregistered serial, the SubscriptionDialogActivity dialog with its code check
 * and QR button, and QRCodeScannerActivity decoding a code from a camera frame. Login results are
 * read from TokenManager, the paths the test server received and the activities started. The
 * dialog is driven by clicking its views and by feeding activity and permission results back by
 * hand. The scanner test draws a QR code into a frame, passes it to the camera's preview callback
 * and expects the decoded text as the activity's result.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.MessageDialogActivity;
import com.pelbera.novadpc.newarchitecture.utils.SubscriptionDialogActivity;
import com.pelbera.novadpc.ui.main.QRCodeScannerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginAndSubscriptionTest extends AppTestCase {

    @Test
    public void registeredSerialLogsInAndMakesItsFirstLoginCalls() {
        server.registerSerial(SERIAL);
        // Only filter 1 is set, so the filter request carries its value and leaves filters 2 and 3
        // empty.
        SPreferences.setString(context, "sp_device_filter_1", "floor 2");

        WorkerManager.loginDeviceSubscription(context);
        runWork();

        assertFalse(TokenManager.getToken(context).isEmpty());
        assertTrue(received("/api/v1/deleteLogs/"));
        assertTrue(received("/api/v1/setdeviceprovisionstatus/"));
        assertTrue(paths().toString(), paths().stream().anyMatch(p -> p.contains("Provisioned")));
        assertTrue(received("/api/v1/setdevicefiltersdetails/"));
        // The space in floor 2 is sent encoded as %20.
        assertTrue(received("?device_filter1=floor%202&device_filter2=&device_filter3="));
    }

    @Test
    public void unregisteredSerialOpensTheSubscriptionDialog() {
        WorkerManager.loginDeviceSubscription(context);
        runWork();

        // An unregistered serial stores no token, and the next started activity is the
        // subscription dialog.
        assertTrue(TokenManager.getToken(context).isEmpty());
        Intent dialog = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(SubscriptionDialogActivity.class.getName(), dialog.getComponent().getClassName());
    }

    /**
     * Builds the activity only for its dialog, which is taken as the latest dialog shown.
     */
    private AlertDialog openSubscriptionDialog() {
        Robolectric.buildActivity(SubscriptionDialogActivity.class).setup();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void subscriptionRefusesAnEmptyCode() {
        AlertDialog dialog = openSubscriptionDialog();
        dialog.findViewById(R.id.tv_ok).performClick();

        assertEquals("Please enter subscription code", ShadowToast.getTextOfLatestToast());
        // Work is run after the refusal so that any register request queued anyway would appear
        // below.
        runWork();
        assertFalse(received("/register/"));
    }

    @Test
    public void refusedSubscriptionShowsTheRegistrationErrorAndNoMainScreen() {
        AlertDialog dialog = openSubscriptionDialog();
        ((EditText) dialog.findViewById(R.id.subscription_code)).setText("ACME-1234");
        ((EditText) dialog.findViewById(R.id.additional_info)).setText("floor 2");
        dialog.findViewById(R.id.tv_ok).performClick();
        runWork();

        assertTrue(paths().toString(), received("/api/v1/register/" + SERIAL + "/"));
        // The register path carries the entered code followed by ACME.
        assertTrue(received("/ACME-1234/ACME"));
        Intent next = shadowOf((Application) context).getNextStartedActivity();
        // Other activities may start first, but none may be MainActivity; if the message dialog
        // never starts, next ends as null and the test fails on the title check.
        while (next != null && !next.getComponent().getClassName().equals(MessageDialogActivity.class.getName())) {
            assertFalse(next.getComponent().getClassName().endsWith("MainActivity"));
            next = shadowOf((Application) context).getNextStartedActivity();
        }
        assertEquals("Registration error", next.getStringExtra("title"));
        // Nothing else may start after the error dialog.
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void qrButtonReturnsTheScannedCodeIntoTheCodeField() {
        // The permissions are granted up front so the QR button opens the scanner directly, unlike
        // the interrupted-request test, where none are granted.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SubscriptionDialogActivity activity = Robolectric.buildActivity(SubscriptionDialogActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        dialog.findViewById(R.id.iv_qr_code).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("is_subscription", false));

        // The scanned text comes back in the data extra and is written into the code field.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "ACME-9999"));
        assertEquals("ACME-9999", ((EditText) dialog.findViewById(R.id.subscription_code)).getText().toString());
    }

    @Test
    public void anInterruptedPermissionRequestLeavesTheScannerClosed() {
        SubscriptionDialogActivity activity = Robolectric.buildActivity(SubscriptionDialogActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.iv_qr_code).performClick();
        // Without granted permissions, the click leads to a permission request instead of the
        // scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Empty permission and result arrays stand for an interrupted request, after which no
        // scanner may start.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theScannerDecodesAQrCodeFromTheCameraAndReturnsItsText() throws Exception {
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class,
                new Intent(context, QRCodeScannerActivity.class).putExtra("is_subscription", true)).setup().get();
        // The camera field is read by reflection to reach the shadowed camera and its preview
        // size.
        java.lang.reflect.Field field = QRCodeScannerActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) field.get(scanner);
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();

        // The code square leaves a 10-pixel margin on the shorter side, e.g. a 640x480 preview
        // gives a 460-pixel code spanning (10,10) to (469,469).
        int side = Math.min(size.width, size.height) - 20;
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("ACME-4242", com.google.zxing.BarcodeFormat.QR_CODE, side, side);
        // Size of a YUV 4:2:0 frame, a full luminance plane plus half as much chroma, e.g. 640x480
        // gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The whole frame starts at mid-grey 128, and the chroma bytes keep that value.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= 10 && y >= 10 && x - 10 < side && y - 10 < side && code.get(x - 10, y - 10);
                // Only the luminance plane, the first width times height bytes, is drawn: black
                // for code modules and white everywhere else, including the margin.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The frame is delivered through the preview callback, after which the scanner must have
        // set its result and be finishing.
        shadowOf(camera).invokePreviewCallback(frame);

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("ACME-4242", shadowOf(scanner).getResultIntent().getStringExtra("data"));
        assertTrue(scanner.isFinishing());
    }
}
