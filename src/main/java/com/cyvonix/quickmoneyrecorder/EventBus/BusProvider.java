package com.cyvonix.quickmoneyrecorder.EventBus;

import android.os.Handler;
import android.os.Looper;

import com.cyvonix.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The app's one event bus (greenrobot EventBus). Subscribers mark their handlers with
 * org.greenrobot.eventbus.Subscribe and receive every event on the main thread, because events
 * are only posted through postOnMain.
 */
public class BusProvider {

    private static BusProvider sInstance;

    private final EventBus mBus;
    private final Handler mMainHandler;

    private BusProvider() {
        mBus = EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .build();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized BusProvider getInstance() {
        if (sInstance == null) {
            sInstance = new BusProvider();
        }
        return sInstance;
    }

    /**
     * Registering twice is ignored, so a screen that registers in more than one lifecycle step
     * does not crash.
     */
    public void register(Object subscriber) {
        if (subscriber == null || mBus.isRegistered(subscriber)) {
            return;
        }
        try {
            mBus.register(subscriber);
        } catch (EventBusException e) {
            // A class without any @Subscribe method cannot be registered.
            Log.w("BusProvider", "register failed: " + e.getMessage());
        }
    }

    /**
     * Unregistering an object that is not registered does nothing.
     */
    public void unregister(Object subscriber) {
        if (subscriber != null && mBus.isRegistered(subscriber)) {
            mBus.unregister(subscriber);
        }
    }

    /**
     * Delivers the event on the main thread: at once when called there, otherwise as soon as the
     * main looper runs the posted message. Services and worker threads post from the background.
     */
    public void postOnMain(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mBus.post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBus.post(event);
                }
            });
        }
    }
}
