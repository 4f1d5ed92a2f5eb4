/*
 * Opens the default camera while the activity is in the foreground and renders its preview into an
 * off-screen texture, so frames reach the callback without a visible camera view. onResume
 * acquires the camera and onPause gives it back, so the camera is held only while the activity is
 * resumed. A failure to open or start the camera ends the activity with RESULT_CANCELED. The
 * on-screen hint depends only on the EXTRA_IS_SUBSCRIPTION launch flag.
 */
package com.pelbera.novadpc.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code with the camera: each preview frame is decoded with ZXing until one holds a
 * code, whose text is returned under "data" with RESULT_OK. The extra "is_subscription" says the
 * code is a subscription code.
 */
@SuppressWarnings("deprecation")
public class QRCodeScannerActivity extends Activity implements Camera.PreviewCallback {

    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_IS_SUBSCRIPTION = "is_subscription";

    /**
     * One reader serves every frame, and decode() resets it after each attempt so no state carries
     * into the next frame.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText(getIntent().getBooleanExtra(EXTRA_IS_SUBSCRIPTION, false)
                ? "Point the camera at the subscription QR code" : "Point the camera at a QR code");
        setContentView(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            // A SurfaceTexture with texture name 0 gives the preview a target that is never drawn.
            // Frames arrive at onPreviewFrame only while a preview is running.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            Toast.makeText(this, "Camera not available", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Releasing the camera here ensures it is no longer held once the activity leaves the
        // foreground.
        releaseCamera();
        super.onPause();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered after release.
            // Nulling the field turns a second call into a no-op.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        // The frame size is read from the camera for every frame. The luminance source needs width
        // and height to find the Y plane at the start of the NV21 buffer: for 640x480, the first
        // 307200 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(frame, size.width, size.height);
        if (text != null) {
            // The first frame that decodes ends scanning; frames without a code simply return and
            // the preview keeps running.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA, text));
            finish();
        }
    }

    /**
     * The text of the QR code in a YUV (NV21) frame, or null when the frame holds none.
     */
    String decode(byte[] frame, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height), and false means
        // the image is not mirrored.
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            return null;
        } finally {
            // The reset runs on success and on failure alike.
            reader.reset();
        }
    }
}
