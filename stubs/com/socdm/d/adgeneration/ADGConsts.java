// Stand-in for com.socdm.d.adgeneration.ADGConsts of the AdGeneration ad SDK (an ad network that
// can't be had here). Written from its one caller, ads/AdGenerationAdsView: only the error codes
// it tests.
package com.socdm.d.adgeneration;

public class ADGConsts {

    /** Why no ad was received. */
    public enum ADGErrorCode {
        /** The ad slot reached its limit. */
        EXCEED_LIMIT,
        /** No network connection. */
        NEED_CONNECTION,
        /** The network had no ad to serve. */
        NO_AD
    }
}
