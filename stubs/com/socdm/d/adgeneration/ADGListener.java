// Stand-in for com.socdm.d.adgeneration.ADGListener of the AdGeneration ad SDK (an ad network
// that can't be had here). Written from its one caller, ads/AdGenerationAdsView, which overrides
// both methods.
package com.socdm.d.adgeneration;

/**
 * Told whether an {@link ADG} view received an ad.
 */
public abstract class ADGListener {

    public abstract void onReceiveAd();

    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
    }
}
