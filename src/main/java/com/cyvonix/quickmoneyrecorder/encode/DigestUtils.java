package com.cyvonix.quickmoneyrecorder.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests used by the passcode recovery (Screen_PassCode.generatePasscodeFromRecoveryKey).
 * Written on java.security.MessageDigest rather than commons-codec, whose old copy on some
 * Android boot class paths lacks the String overloads.
 */
public class DigestUtils {

    private DigestUtils() {
    }

    /**
     * SHA-1 digest (20 bytes, big-endian as the algorithm defines it) of the UTF-8 bytes of data.
     * For "1400558467846_20140519" the first four bytes read as an unsigned big-endian number give
     * 455 modulo 10000, i.e. the recovery passcode "0455".
     */
    public static byte[] sha(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return digest.digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
