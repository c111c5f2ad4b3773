package com.cyvonix.quickmoneyrecorder.purchase.utils;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Key handling for purchase signature checks.
 */
public class Security {

    private Security() {
    }

    /**
     * Builds the RSA public key from its Base64 X.509 form. A key that cannot be read is reported
     * as InvalidKeyException, bad Base64 as Base64DecoderException; BillingService.verifyPurchase
     * catches both and counts the purchase as not verified.
     */
    public static PublicKey generatePublicKey(String encodedPublicKey)
            throws NoSuchAlgorithmException, java.security.InvalidKeyException, Base64DecoderException {
        byte[] decodedKey = Base64.decode(encodedPublicKey);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (InvalidKeySpecException e) {
            throw new java.security.InvalidKeyException("Invalid key specification", e);
        }
    }
}
