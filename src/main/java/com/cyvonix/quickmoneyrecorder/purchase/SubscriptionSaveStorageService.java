/*
 * Background service that, once created, builds a billing helper and waits for its inventory-query
 * callback. When that callback fires, it walks a fixed list of five subscription IDs on a worker
 * thread and then stops itself. For each ID the helper reports as owned, it reads the purchase
 * token, fetches subscription details through PurchaseUtils, wraps both in a Subscription and
 * saves it. A RESTORED event goes to the bus only when storage for that ID already existed before
 * the save.
 */
package com.cyvonix.quickmoneyrecorder.purchase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.PurchaseEvent;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataBillingService;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

public class SubscriptionSaveStorageService extends Service {

    /**
     * Created in starting() from onCreate and disposed in onDestroy; it is also read from the
     * worker thread that its inventory callback starts.
     */
    private SyncDataBillingService mBS;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only by being started.
        return null;
    }

    @Override
    public void onCreate () {
        super.onCreate();
        starting();
    }

    protected void starting () {
        // Work begins from the overridden callback below, not from onStartCommand, so nothing here
        // depends on the start intent.
        mBS = new SyncDataBillingService(getApplicationContext()) {
            @Override
            protected void onQueryInventoryFinished() {
                // A new thread runs the five IDs in this order, one after another, and stopSelf
                // comes only after the last, which leads to onDestroy disposing mBS.
                new Thread() {
                    @Override
                    public void run() {
                        executeWithSubscriptionId ("sku_quickmoney_monthlysubscription");
                        executeWithSubscriptionId ("sku_quickmoney_syncdata_subscription");
                        executeWithSubscriptionId ("sku_quickmoney_syncdata_yearly_subscription_sale");
                        executeWithSubscriptionId ("sku-quickmoney-premium-subscription-monthly");
                        executeWithSubscriptionId ("sku_quickmoney_premium_subscription");
                        stopSelf();
                    }
                }.start();
            }
        };
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so an interrupted pass is not retried automatically.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy () {
        if (mBS != null) {
            mBS.dispose();
        }
        super.onDestroy();
    }

    private void executeWithSubscriptionId (final String subscriptionId) {
        if (!mBS.hasPurchase(subscriptionId)) {
            return;
        }
        // Must be read before saveSubscription below, because the save itself makes storage exist.
        // For example, a first-time ID gives false and posts no event, while a previously saved
        // one gives true and posts RESTORED.
        boolean existed = SubscriptionSaveStorage.checkSubscriptionStorageExist(getApplicationContext(), subscriptionId);
        String subToken = null;
        Purchase sub = mBS.getPurchase(subscriptionId);
        if (sub != null) {
            subToken = sub.getToken();
        }
        // A purchase with a null or empty token is skipped without saving anything.
        if (TextUtils.isEmpty(subToken)) {
            return;
        }
        SubscriptionPurchase ret = PurchaseUtils.getSubscriptionPurchase(subToken, subscriptionId);
        Subscription subscription = new Subscription(sub, ret);
        SubscriptionSaveStorage.saveSubscription(getApplicationContext(), subscription, subscriptionId);
        if (existed) {
            PurchaseEvent event = new PurchaseEvent(PurchaseEvent.Status.RESTORED, subscriptionId, subscription);
            BusProvider.getInstance().postOnMain(event);
        }
    }
}
