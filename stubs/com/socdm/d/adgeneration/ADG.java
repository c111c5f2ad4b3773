// Stand-in for com.socdm.d.adgeneration.ADG, the banner view of the AdGeneration ad SDK (an ad
// network that can't be had here). Written from its one caller, ads/AdGenerationAdsView. It shows
// no ad: start() reports NO_AD to the listener, on the main thread, as the real view does when
// the network has nothing to serve.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An empty ad frame that answers every load with {@link ADGConsts.ADGErrorCode#NO_AD}.
 */
public class ADG extends FrameLayout {

    /** Ad frame sizes the app asks for. */
    public enum AdFrameSize {
        SP,
        FREE;

        /** Sets the size of a FREE frame. No ad is shown here, so the size is not used. */
        public AdFrameSize setSize(int width, int height) {
            return this;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ADGListener listener;
    private boolean started;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
    }

    public void setAdBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setUsePartsResponse(boolean usePartsResponse) {
    }

    public void setInformationIconViewDefault(boolean show) {
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    /** Starts loading: with no ad network, the listener hears NO_AD. */
    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
                }
            }
        });
    }

    public void pause() {
        started = false;
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
