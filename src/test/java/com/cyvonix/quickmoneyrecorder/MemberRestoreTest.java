/*
 * Robolectric test of restoring premium membership from the membership settings. With nothing in
 * the store, the restore shows the could-not-restore message with an empty title. Next, the
 * monthly subscription is granted in the test store and given 30 paid days on the local server. A
 * second restore then saves the subscription, shows DialogStartCloudWithoutPurchase and makes the
 * account premium. restoreFromMembershipSettings handles the storage request made on the first
 * attempt only, and returns the home activity that runs the restore.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.MemberUi.context;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openHome;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openSettings;
import static com.cyvonix.quickmoneyrecorder.MemberUi.shownMessage;
import static com.cyvonix.quickmoneyrecorder.MemberUi.tapRow;
import static com.cyvonix.quickmoneyrecorder.MemberUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorage;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.purchase.utils.TestPurchases;
import com.cyvonix.quickmoneyrecorder.setting.membership.RestorePremiumFeaturesActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogStartCloudWithoutPurchase;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberRestoreTest {

    /**
     * The monthly premium subscription that is granted with type "subs".
     */
    private static final String PREMIUM_MONTHLY = "sku-quickmoney-premium-subscription-monthly";

    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void restoreFindsNothingForAFreeUserAndRestoresTheMembershipTestCodeBought() throws Exception {
        main home = openHome();
        main restoring = restoreFromMembershipSettings(home);
        // The leading "|" means the message has an empty title.
        assertEquals("|" + context().getString(R.string.msg_dialog_could_not_restore_premium_feature), shownMessage());
        assertFalse(PurchaseUtils.isPremiumAccount(restoring));
        MemberUi.accept();

        Purchase bought = TestPurchases.grant(home.getSyncDataBillingService(), PREMIUM_MONTHLY, "subs");
        // The local server records 30 paid days for the granted purchase.
        TestPurchases.givePaidSubscription(server.get(), bought, 30);
        restoring = restoreFromMembershipSettings(home);
        // Both the saved subscription and the follow-up dialog appear asynchronously, so the test
        // waits for both.
        MemberUi.waitFor(() -> SubscriptionSaveStorage.getSubscriptionPurchase(context(), PREMIUM_MONTHLY) != null
                && MemberUi.latestDialog() instanceof DialogStartCloudWithoutPurchase);
        assertTrue(PurchaseUtils.isPremiumAccount(restoring));

        Activity status = openSettings(restoring, R.string.setting_membership, R.string.setting_membership_status);
        assertEquals("On", text(status, R.id.subscription_member_status));
        Subscription saved = SubscriptionSaveStorage.getSubscriptionPurchase(context(), PREMIUM_MONTHLY);
        // The period text must end with the saved valid-until day, formatted in the default time
        // zone.
        assertTrue(text(status, R.id.subscription_period).endsWith(
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(saved.getValidUntilTimestampMsec()))));
        assertEquals("Excel export: On", text(status, R.id.feature_export));
    }

    /**
     * Settings, membership, "restore premium membership", storage allowed when asked (the first
     * time): main restoring.
     */
    private static main restoreFromMembershipSettings(main home) {
        Activity membership = openSettings(home, R.string.setting_membership);
        // tapRow returns null when no activity started, which is when the storage permission is
        // asked for first.
        Activity restoring = tapRow(membership, R.string.setting_membership_restore_premium);
        if (restoring == null) {
            // Answers the storage request that uses code 3; after that, the restore intent is
            // queued.
            MemberUi.allowStorage(membership, 3);
            Intent restore = MemberUi.nextIntent(membership);
            // FLAG_PREMIUM_OPTION is set, so the restore is for premium membership.
            assertTrue(restore.getBooleanExtra(RestorePremiumFeaturesActivity.FLAG_PREMIUM_OPTION, false));
            restoring = StartApp.start(restore);
        }
        // The membership screen closes itself once the restore is handed off.
        assertTrue(membership.isFinishing());
        // The restore runs on the home activity, so the cast to main holds on both paths.
        return (main) restoring;
    }
}
