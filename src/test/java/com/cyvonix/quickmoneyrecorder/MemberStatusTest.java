package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.MemberUi.context;
import static com.cyvonix.quickmoneyrecorder.MemberUi.followLink;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openHome;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openSettings;
import static com.cyvonix.quickmoneyrecorder.MemberUi.shownMessage;
import static com.cyvonix.quickmoneyrecorder.MemberUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberStatusTest {

    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void freeUserSeesNoMembershipAndJoiningEndsInTheBillingFailure() {
        Activity status = openSettings(openHome(), R.string.setting_membership, R.string.setting_membership_status);

        assertEquals(MembershipStatusActivity.class, status.getClass());
        assertEquals("Off", text(status, R.id.subscription_member_status));
        assertEquals("Off", text(status, R.id.cloud_sync_account_status));
        assertEquals("Excel export: Off", text(status, R.id.feature_export));
        assertEquals("Off", text(status, R.id.couponcode_status));

        status.findViewById(R.id.join_subscription).performClick();
        followLink(DialogPurchaseWebView.URL_UPGRADE_PREMIUM_EN.replace("guide-en", "vendor-global"),
                DialogPurchaseWebView.URL_FUNC_MONTHLY_SUBSCRIPTIONS);
        main home = (main) MemberUi.next(status);

        assertEquals(context().getString(R.string.title_dialog_google_billing_setting_fail) + "|"
                + context().getString(R.string.msg_dialog_google_billing_setting_fail), shownMessage());
        assertFalse(PurchaseUtils.isPremiumAccount(home));
        for (String sku : Common.skuFunctions) {
            assertFalse(sku, PreferenceSettings.isPurchaseFunc(home, sku));
        }
        assertFalse(home.getSyncDataBillingService().hasPurchase(Common.SKU_FUNCTION_SYNC_DATA));
    }
}
