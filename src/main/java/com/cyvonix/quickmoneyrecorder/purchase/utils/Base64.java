package com.cyvonix.quickmoneyrecorder.purchase.utils;

/**
 * Base64 for purchase verification (the store's public key and purchase signatures), on top of
 * android.util.Base64, reporting bad input as a checked Base64DecoderException.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String s) throws Base64DecoderException {
        if (s == null) {
            throw new Base64DecoderException("null input");
        }
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
