/*
 * Robolectric tests of the coupon code screen against the local stub server, where each coupon
 * maps a code to an unlock string and a message. The tests type a code, send it and wait until the
 * screen finishes or shows a MaterialDialog. They then check the shown message, the stored
 * preferences and the PurchaseUtils feature checks, as well as the membership and display
 * settings. Covered are an unknown code, a code sent twice, a blank code, a short unlock string, a
 * code that unlocks all features and an unreachable server.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.MemberUi.accept;
import static com.cyvonix.quickmoneyrecorder.MemberUi.context;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openHome;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openSettings;
import static com.cyvonix.quickmoneyrecorder.MemberUi.rowSwitch;
import static com.cyvonix.quickmoneyrecorder.MemberUi.shownMessage;
import static com.cyvonix.quickmoneyrecorder.MemberUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.membership.CouponCodeActivity;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.stubs.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberCouponTest {

    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void unknownCodeIsRefusedAHeldCodeUnlocksItsFeaturesOnceThenAnswersUsed() throws Exception {
        main home = openHome();
        Activity coupon = openCouponScreen(home);
        send(coupon, "NOSUCHCODE");
        // Only the end of the shown message, after its "|", is compared.
        assertTrue(shownMessage().endsWith("|" + context().getString(R.string.coupon_code_message_invalid)));
        accept();
        // A refused code leaves the stored unlock code empty.
        assertEquals("", PreferenceSettings.getUnlockCouponCode(coupon));

        // Positions 3 (Excel export) and 4 (ad banner) of the unlock string.
        server.get().coupons.put("SPRING24", new LocalServer.Coupon("0001100000", "Excel export and hiding the banner are yours."));
        send(coupon, "SPRING24");
        // A valid code finishes the coupon screen, and the server's message is shown on the main
        // screen that follows.
        assertTrue(coupon.isFinishing());
        main told = (main) MemberUi.next(coupon);
        assertTrue(shownMessage().endsWith("|Excel export and hiding the banner are yours."));
        accept();
        assertTrue(PurchaseUtils.checkPurchaseFuncExcelExport(told));
        // Excel export is on, while theme colors, which are not in this unlock string, stay off.
        assertFalse(PurchaseUtils.checkPurchaseFuncThemeColor(told));

        // The membership status screen shows the code and the state of each feature.
        Activity status = openSettings(told, R.string.setting_membership, R.string.setting_membership_status);
        assertEquals("On", text(status, R.id.couponcode_status));
        assertEquals(context().getString(R.string.setting_support_usersupportcode) + ": SPRING24",
                text(status, R.id.couponcode_number));
        assertEquals("Excel export: On", text(status, R.id.couponcode_feature_export));
        assertEquals("Hide the ad banner: On", text(status, R.id.couponcode_feature_hide_ad_banner));
        assertEquals("Theme colors: Off", text(status, R.id.couponcode_feature_theme_color_change));

        Activity display = openSettings(told, R.string.setting_display);
        // With the banner feature unlocked, the switch turns on at once and no MaterialDialog is
        // shown.
        rowSwitch(display, R.string.setting_display_hide_ad_banner).performClick();
        assertTrue(PreferenceSettings.isHideAdBanner(display));
        assertFalse(MemberUi.latestDialog() instanceof MaterialDialog);

        Activity again = openCouponScreen(told);
        // The same code sent again is answered as used.
        send(again, "SPRING24");
        assertTrue(shownMessage().endsWith("|" + context().getString(R.string.coupon_code_message_used)));
    }

    @Test
    public void blankCodeIsNotSentPositionEightUnlocksAllAShortUnlockStringNothingAndNoServerGivesTheErrorMessage()
            throws Exception {
        main home = openHome();
        // 18 category buttons in rows of three.
        assertEquals(6, categoryRows(home));
        Activity coupon = openCouponScreen(home);
        // A code of spaces counts as blank; it is refused on the device and never reaches the
        // server, as the request log shows.
        send(coupon, "   ");
        assertTrue(shownMessage().endsWith("|" + context().getString(R.string.coupon_code_message_blank)));
        accept();
        assertFalse(server.get().requests.contains("/api/activeCouponCode"));

        // An unlock string of nine characters: the code is stored, yet none of the checked
        // features is unlocked.
        server.get().coupons.put("SHORT", new LocalServer.Coupon("011111111", "Thanks"));
        send(coupon, "SHORT");
        main told = (main) MemberUi.next(coupon);
        accept();
        assertEquals("SHORT", PreferenceSettings.getCouponCode(told));
        assertFalse(PurchaseUtils.checkPurchaseFuncThemeColor(told));
        assertFalse(PurchaseUtils.checkCouponCode(told, "KEY_RECEIPT_ANALYSIS"));

        // Position 8 set alone unlocks every checked feature, the receipt analysis key included.
        server.get().coupons.put("ALLFEATURES", new LocalServer.Coupon("0000000010", "Everything is yours."));
        coupon = openCouponScreen(told);
        send(coupon, "ALLFEATURES");
        told = (main) MemberUi.next(coupon);
        accept();
        assertTrue(PurchaseUtils.checkPurchaseFuncThemeColor(told));
        assertTrue(PurchaseUtils.checkPurchaseFuncCategoryIncrease(told));
        assertTrue(PurchaseUtils.checkPurchaseFuncDataBackup(told));
        assertTrue(PurchaseUtils.checkCouponCode(told, "KEY_RECEIPT_ANALYSIS"));
        // More categories: room for 90 buttons on the home screen.
        assertEquals(30, categoryRows(told));
        // A coupon unlocks features; it makes no premium member.
        assertFalse(PurchaseUtils.isPremiumAccount(told));

        coupon = openCouponScreen(told);
        // With the server stopped, the send fails and the general network or system error is
        // shown.
        server.get().stop();
        send(coupon, "ANYCODE");
        assertTrue(shownMessage().endsWith("|" + context().getString(R.string.msg_dialog_error_network_or_system)));
    }

    /**
     * Number of rows in the home screen's category list.
     */
    private static int categoryRows(main home) {
        return ((android.widget.ListView) home.findViewById(R.id.list_category)).getAdapter().getCount();
    }

    private static Activity openCouponScreen(main home) {
        // The coupon screen is reached through the FAQ settings and their user-support-code row.
        Activity coupon = openSettings(home, R.string.setting_support_faq, R.string.setting_support_usersupportcode);
        assertEquals(CouponCodeActivity.class, coupon.getClass());
        return coupon;
    }

    /** Types the code, taps send and waits for the server's answer. */
    private static void send(Activity coupon, String code) throws InterruptedException {
        ((EditText) coupon.findViewById(R.id.tv_coupon_code)).setText(code);
        coupon.findViewById(R.id.btnSendCode).performClick();
        // The answer arrives asynchronously, so this polls until the screen finishes on success or
        // a MaterialDialog shows a refusal.
        MemberUi.waitFor(() -> coupon.isFinishing() || MemberUi.latestDialog() instanceof MaterialDialog);
    }
}
