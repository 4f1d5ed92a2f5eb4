/*
 * Static helpers for MD5 hex digests of text and streams, lenient integer parsing, opening the
 * message dialog screen, a connectivity check handed to Connectivity, and a Samsung licence check.
 * Both digest methods end in toHex.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelbera.novadpc.service.samsung.SuperLockState;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UsefulUtility {

    public static String md5(String text) {
        try {
            // Hashes the UTF-8 bytes, so the digest does not depend on the device's default
            // charset.
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 of the whole stream, as lower-case hex; the stream is closed.
     */
    public static String md5File(InputStream in) throws IOException {
        try (InputStream input = in) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) digest.update(buffer, 0, read);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // %02x pads to two digits and prints each byte unsigned: 5 gives "05", (byte) -85 gives
        // "ab".
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /**
     * The number in the text, or -1 when it is not a whole number.
     */
    public static int getIntegerFromString(String text) {
        try {
            // trim lets " 42 " parse as 42; "4.2", null and "3000000000" fall into the catch, and
            // the text "-1" also returns -1.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Opens the message dialog screen with this title and message, from any context.
     */
    public static void showErrorDialog(Context context, String title, String message) {
        // NEW_TASK lets a service or application context start the screen.
        context.startActivity(new Intent(context, MessageDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", title)
                .putExtra("message", message));
    }

    public static boolean isConnected(Context context) {
        return Connectivity.isConnected(context);
    }

    /**
     * A Samsung device whose Knox licence is activated.
     */
    public static boolean isSamsungAndActivated(Context context) {
        // The && short-circuits, so SuperLockState is read only on Samsung devices; any status
        // other than not-activated passes.
        return Build.MANUFACTURER.toLowerCase().contains("samsung")
                && SuperLockState.getInstance(context).getLicenseStatus()
                != SuperLockState.LICESSE_STATUS_NOT_ACTIVATED;
    }
}
