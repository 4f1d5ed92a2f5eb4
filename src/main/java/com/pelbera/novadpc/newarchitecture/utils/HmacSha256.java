/*
 * Computes an HMAC-SHA256 of a message with a secret and returns it as lowercase hex.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha256 {
    private static final String algo="HmacSHA256";

    /**
     * The secret is read as UTF-8 and the message as ASCII, so non-ASCII characters in the message
     * become '?' before signing. The 32-byte digest gives 64 hex characters; any failure returns
     * null.
     */
    public static String hashHmac (String message, String secret)
    {
        String hash = null;

        try
        {
            SecretKeySpec  secretKey = new SecretKeySpec( secret.getBytes("UTF-8"),algo );
            Mac mac = Mac.getInstance(algo);
            mac.init(secretKey);

            byte[] digest = mac.doFinal(message.getBytes("ASCII"));
            StringBuffer hashBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(0xFF & digest[i]);
                // Pads single-digit bytes: 0x0a gives "a", which is written as "0a".
                if (hex.length() == 1)
                    hashBuffer.append('0');
                hashBuffer.append(hex);
            }

            hash = hashBuffer.toString();
        }
        catch (Exception ex)
        {
        }
        return hash;
    }

}
