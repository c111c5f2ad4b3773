/*
 * Builds an ID from a random UUID with its hyphens removed, leaving 32 lowercase hex characters.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import java.util.UUID;

public class UUIDUtils {
    public static String makeClientReferNo() {
        UUID uuid = UUID.randomUUID();
        String clientReferNo = uuid.toString();
        clientReferNo = clientReferNo.replaceAll("-", "");
        return clientReferNo;
    }

}
