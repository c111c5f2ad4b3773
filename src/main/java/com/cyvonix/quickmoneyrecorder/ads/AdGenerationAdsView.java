/*
 * Wraps an ADG banner in a LinearLayout and ties it to the host screen's lifecycle. initView must
 * run first: it creates and configures the ADG, installs the listener and adds it as a child, and
 * every other method does nothing while adg is null. start begins loading and can register views
 * to show on failure. The listener switches between the ad and those error views, and it retries
 * by calling start again for any error other than the limit, no-ad and connection codes. The pause
 * and destroy calls are forwarded to the ADG.
 */
package com.cyvonix.quickmoneyrecorder.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.Log;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

public class AdGenerationAdsView extends LinearLayout {
    private ADG adg;
    private boolean reloadFlag = false;
    private ImageView adLoadError;
    private TextView textError;
    /**
     * Public so callers can change the tag for debug logs; the error log in the listener always
     * uses "ADG".
     */
    public String logTag = "ADG";

    public AdGenerationAdsView(Context context) {
        super(context);
    }
    public AdGenerationAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AdGenerationAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public AdGenerationAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    public void initView(String locationId, ADG.AdFrameSize adFrameSize, int bkgColor) {
        adg = new ADG(getContext());
        adg.setLocationId(locationId);
        adg.setAdFrameSize(adFrameSize);
        adg.setAdBackGroundColor(bkgColor);
        adg.setUsePartsResponse(true);
        adg.setInformationIconViewDefault(false);

        adg.setAdListener(new AdListener());
        addView(adg);
    }

    public void start() {
        if (adg != null) {
            Log.d(logTag, "ADG start");
            reloadFlag = false;
            adg.start();
        }
    }
    /**
     * Stores the error view before loading so the listener can show or hide it. The view is kept
     * for later start calls, including retries.
     */
    public void start(ImageView imageViewError) {
        adLoadError = imageViewError;
        start();
    }
    public void start(ImageView imageViewError, TextView textViewError) {
        adLoadError = imageViewError;
        textError = textViewError;
        start();
    }
    public void onActivityPause() {
        if (adg != null) {
            Log.d(logTag, "ADG pause");
            adg.pause();
        }
    }
    public void onActivityResume() {
    }
    public void onActivityDestroy() {
        if (adg != null) adg.stop();
    }
    public void onUserLeaveHint() {
        reloadFlag = true;
    }

    @Override
    public void setVisibility(int visibility) {
        if (adg != null) {
            // Any state other than VISIBLE, whether INVISIBLE or GONE, pauses the ad before the
            // view itself changes.
            if (visibility != View.VISIBLE) {
                adg.pause();
            }
            else {
                Log.d(logTag, "ADG visibility");
                onActivityResume();
            }
        }
        super.setVisibility(visibility);
    }

    private class AdListener extends ADGListener {

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode ecode) {

            // These three codes hide the ad and show the registered error views; other codes leave
            // visibility as it is and lead to a retry below.
            if (ecode == ADGConsts.ADGErrorCode.EXCEED_LIMIT ||
                    ecode == ADGConsts.ADGErrorCode.NEED_CONNECTION ||
                    ecode == ADGConsts.ADGErrorCode.NO_AD) {
                if (adLoadError != null) adLoadError.setVisibility(View.VISIBLE);
                if (textError != null) textError.setVisibility(View.VISIBLE);
                adg.setVisibility(View.GONE);
            }
            Log.e("ADG", "Load ADG error " + ecode);

            switch (ecode) {
                //広告枠の上限に達した場合、電波状況などが悪い場合には広告枠のreloadを行わない(Not reload AdView in the case of NEED_CONNECTION)
                case EXCEED_LIMIT:
                case NO_AD:
                case NEED_CONNECTION:
                    break;
                // Each failure with any other code calls start again, so loading repeats until it
                // succeeds or one of the three codes above arrives.
                default:
                    start();
                    break;
            }
        }
        @Override
        public void onReceiveAd() {
            Log.d(logTag, "onReceiveAd");
            // Reverses the failure handling by showing the ad and hiding whichever error views
            // were registered.
            adg.setVisibility(View.VISIBLE);
            if (adLoadError != null) adLoadError.setVisibility(View.GONE);
            if (textError != null) textError.setVisibility(View.GONE);
        }
    }
}
