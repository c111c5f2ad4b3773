/*
 * Hosts one AdMob banner in a FrameLayout. init creates the AdView once and adds it at full width
 * and wrap height. It then waits for the first global layout and loads an ad half a second later;
 * later init calls return early. resume, pause and destroy forward to the AdView only when it
 * exists, so they can be called even if init failed.
 */
package com.cyvonix.quickmoneyrecorder.ads;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyAdmobView extends FrameLayout {
    private AdView mAdView;

    public MyAdmobView(Context context) {
        super(context);
    }
    public MyAdmobView(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
    }
    public MyAdmobView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 1);
    }
    public void init(String adUnitId) {
        if (mAdView != null) return;

        try {
            mAdView = getAdView(adUnitId);

            // -1 and -2 are MATCH_PARENT for width and WRAP_CONTENT for height.
            addView(mAdView, new FrameLayout.LayoutParams(-1, -2));

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    }, 500);

                    // Removing the listener after its first call stops later layout passes from
                    // scheduling more loads.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } catch (Exception e) {
            // Any failure while creating or adding the view leaves mAdView null, so the other
            // methods skip their work and a later init can try again.
            mAdView = null;
        }
    }
    public AdView getAdView(String adUnitId) {
        try {
            // The application context is used, so the AdView does not hold the hosting screen's
            // context.
            AdView adView = new AdView(getContext().getApplicationContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            return adView;

        } catch (Exception ex) {
            return null;
        }
    }
    public void loadAd() {
        if(mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
    }
    public void destroy() {
        if(mAdView != null) {
            // The listener is cleared first so no callback arrives during teardown; the view is
            // then destroyed and detached.
            mAdView.setAdListener(null);
            mAdView.destroy();
            removeView(mAdView);
        }
    }

    public void resume() {
        if(mAdView != null) {
            mAdView.resume();
        }
    }

    public void pause() {
        if(mAdView != null) {
            mAdView.pause();
        }
    }
}
