/*
 * Exposes methods to page JavaScript, which the activity registers as "Android". Each
 * @JavascriptInterface method forwards to OnRecoPassWebListener when one is set, and saveToken and
 * logout update stored preferences first. These calls arrive on the WebView's script thread, so
 * listeners must post any view work to the UI thread.
 */
package com.cyvonix.quickmoneyrecorder.recopass;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.game.PreferenceGameSetting;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;

public class RecoPassAppInterface
{
    Context mContext ;

    OnRecoPassWebListener mOnRecoPassWebListener ;
    /** Instantiate the interface and set the context */
    RecoPassAppInterface(Context context ,OnRecoPassWebListener listener) {
        mContext = context;
        mOnRecoPassWebListener = listener ;
    }

    /** Called by the web page after login; stores the login state */
    @JavascriptInterface
    public void saveToken(String loggedinEmail, String authorization) {
        Log.e("saveToken()...", loggedinEmail);
        RecoPassUtils.saveRecoPassEmail(mContext, loggedinEmail);
        RecoPassUtils.saveRecoPassAuthorization(mContext, authorization);
        // The email, authorization and both login flags are saved before the listener runs, so it
        // already sees the logged-in state.
        RecoPassUtils.setLoginedRecoPass(mContext, true);
        RecoPassUtils.setOpenedRecoPass(mContext, true);
        PreferenceGameSetting.setLoggedRecopass(mContext,true);
        if (mOnRecoPassWebListener != null) {
            mOnRecoPassWebListener.onLoginSuccess(loggedinEmail,authorization);
        }
    }

    /** Called by the web page after logout */
    @JavascriptInterface
    public void logout() {
        Log.e("logout()...");
        // Only the game preference is reset here; clearing the authorization is left to the
        // listener.
        PreferenceGameSetting.setLoggedRecopass(mContext,false);
        if (mOnRecoPassWebListener != null)
        {
            mOnRecoPassWebListener.onLogoutSuccess();
        }
    }

    /**
     * Forwards the page's request to move points with the given email and authorization.
     */
    @JavascriptInterface
    public void movePoint(String loginedEmail ,String authorization) {
        if (mOnRecoPassWebListener != null) {
            mOnRecoPassWebListener.onMovePointFinished(loginedEmail,authorization) ;
        }
    }
    /**
     * Lets the page close the hosting screen without stepping back through web history.
     */
    @JavascriptInterface
    public void backToTop() {
        if (mOnRecoPassWebListener != null) {
            mOnRecoPassWebListener.backToTop();
        }
    }

    /**
     * Implemented by the hosting activity; every method may be called from a non-UI thread.
     */
    public interface OnRecoPassWebListener
    {
        void onLoginSuccess(String loginedEmail ,String authorization) ;
        void onLogoutSuccess() ;
        void onMovePointFinished(String loginedEmail ,String authorization) ;
        void backToTop();
    }


}
