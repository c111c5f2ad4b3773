/*
 * Declares one setter through which implementers receive a tracking ID.
 */
package com.cyvonix.quickmoneyrecorder.interfaces;

public interface TrackKingGoogleAnalytics {
    public void setTrackingId(String id);
}
