package com.seltatix.gaspol.network;

import java.io.IOException;

/**
 * Base64 for the CMS HTML the backend sends and for StringEncrypter, handed on to the platform's
 * android.util.Base64. decode skips line breaks, so wrapped (MIME style) input is accepted too.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /**
     * A null or malformed input throws IOException.
     */
    public static byte[] decode(String s) throws IOException {
        if (s == null) {
            throw new IOException("Input string was null.");
        }
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
