/*
 * Shows the user's membership state on one screen: subscription periods and an on/off label from
 * stored subscription purchases, per-feature unlock state from single purchases, premium status or
 * coupon codes, and the cloud sync account with its period fetched from a server. onCreate binds
 * every view, installs click handlers and then fills the labels. The handlers route to the main
 * activity with intent extras, to an upgrade guide web view, or to the store's subscription page.
 * The purchase callbacks inherited from the base class rerun the feature and subscription refresh,
 * so the screen updates after a purchase without being reopened. Two permission request codes, 3
 * for storage and 1001 for phone, hold back the restore and the cloud info query until
 * onRequestPermissionsResult reports a grant.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorage;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupEmailActivity;
import com.cyvonix.quickmoneyrecorder.setting.membership.RestorePremiumFeaturesActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The purchase hooks overridden at the end of the class (purchaseMonthlyFunction,
 * onPurchaseSuccesfull, onPurchaseFaild, hasPurchaseSyncData) are declared by
 * PurchaseFunctionActivity.
 */
public class MembershipStatusActivity extends PurchaseFunctionActivity {

    /**
     * Request code passed to the storage permission helper and matched again in
     * onRequestPermissionsResult. The phone permission uses the literal 1001 in both places
     * instead of a constant.
     */
    private static final int PERMISSIONS_REQUEST_STORAGE_TAG = 3;
    /**
     * Value of the "status" field in the cloud info JSON that marks a usable reply. Any other
     * value leaves the cached period and the label unchanged.
     */
    private static final int STATUS_SUCCESSFUL = 200;
    /**
     * initComponents looks up every view once. It must run after setContentView and before any
     * handler or label update touches a view. tvCloudSyncAccountPeriod is also written from the
     * network callback.
     */
    private TextView tvCheckSubscription, tvRestoreSubscription, tvSubscriptionMemberStatus,
            tvSubscriptionPeriod,tvYearlySubscriptionPeriod, tvDetailOfSubscription, tvJoinSubscription,
            tvCloudSyncAccountStatus, tvCloudSyncAccount,
            tvCloudSyncAccountPeriod, tvCloudSyncAccountLogin, tvCloudSyncAccountLogout,tvRestoreFeatures,
            tvFeatureThemeColorChange, tvFeatureCategory, tvFeatureExport, tvFeatureHideAdBanner,
            tvFeatureCategoryColorChange, tvFeatureBackup,tvCouponCodeFeatureRecriptAnalysis,tvCouponCodeFeatureThemeColorChange,
            tvCouponCodeFeatureCategory, tvCouponCodeFeatureExport, tvCouponCodeFeatureHideAdBanner,
            tvCouponCodeFeatureCategoryColorChange, tvCouponCodeFeatureBackup, tvCloudSyncAccountSetting, tvCouponCodeNumber,
            tvCouponCodeStatus,tvMailMembershipStatus;
    /**
     * Read once in onCreate, defaulting to "en". The click handlers compare it with "ja" at click
     * time to pick one of two guide page hosts.
     */
    private String language;

    /**
     * updateSubscriptionPeriod dereferences both period views without checks, so this guard skips
     * the whole update when either view is absent from the inflated layout.
     */
    private void updateCommonSubscriptionPeriod(){
        if (tvSubscriptionPeriod != null && tvYearlySubscriptionPeriod != null) {
            updateSubscriptionPeriod();
        }
    }

    /**
     * Fills the two period rows and the member on/off label from stored purchases. The monthly row
     * takes the sync-data subscription, or the monthly premium SKU when the first has no period.
     * The yearly row takes the yearly sale SKU. A premium record then overrides one row and hides
     * the other. Example: the fallback monthly record is in period, the yearly sale record is
     * expired, and there is no premium record; isActive ends true and the label reads on.
     */
    private void updateSubscriptionPeriod() {
        boolean isActive = false;
        Subscription subscription = SubscriptionSaveStorage.getSubscriptionPurchase(this, "sku_quickmoney_syncdata_subscription");
        String period = getSubscriptionPeriod(subscription);
        if (TextUtils.isEmpty(period)) {
            // This overwrites subscription even when the first lookup found a record that only
            // lacked timestamps. The onPeriod check below therefore uses the fallback record,
            // which may be null.
            subscription = SubscriptionSaveStorage.getSubscriptionPurchase(this, "sku-quickmoney-premium-subscription-monthly");
            period = getSubscriptionPeriod(subscription);
        }
        if (!TextUtils.isEmpty(period)) {
            // Containers are made visible here only when a period exists. A row with no period
            // keeps whatever visibility the layout gives it.
            findViewById(R.id.subscription_period_container).setVisibility(View.VISIBLE);
            tvSubscriptionPeriod.setVisibility(View.VISIBLE);
            tvSubscriptionPeriod.setText(period);
        }
        // Status from the first pair of SKUs. It is ORed with the second check below, so either
        // source can turn the label on.
        if (null != subscription) {
            isActive = subscription.onPeriod();
        }

        // Reuses subscription for the yearly sale record. The second onPeriod check uses this
        // record unless a premium record replaces it below.
        subscription = SubscriptionSaveStorage.getSubscriptionPurchase(this, "sku_quickmoney_syncdata_yearly_subscription_sale");
        period = getSubscriptionPeriod(subscription);
        if (!TextUtils.isEmpty(period)) {
            findViewById(R.id.yearly_subscription_period_container).setVisibility(View.VISIBLE);
            tvYearlySubscriptionPeriod.setVisibility(View.VISIBLE);
            tvYearlySubscriptionPeriod.setText(period);
        }

        // The premium subscription, when present, replaces the yearly sale one for the status check
        Subscription premiumSubscription = SubscriptionSaveStorage.getSubscriptionPurchase(this, "sku_quickmoney_premium_subscription");
        if (null != premiumSubscription) {
            period = getSubscriptionPeriod(premiumSubscription);
            if (!TextUtils.isEmpty(period)) {
                // The premium period goes into exactly one row: the yearly row when the helper
                // reports a yearly premium purchase, otherwise the monthly row. The other
                // container is set GONE even if an earlier step had shown a different SKU's period
                // in it.
                if (PurchaseUtils.isPremiumYealyPurchased(this, premiumSubscription)){
                    findViewById(R.id.yearly_subscription_period_container).setVisibility(View.VISIBLE);
                    tvYearlySubscriptionPeriod.setVisibility(View.VISIBLE);
                    tvYearlySubscriptionPeriod.setText(period);
                    findViewById(R.id.subscription_period_container).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.subscription_period_container).setVisibility(View.VISIBLE);
                    tvSubscriptionPeriod.setVisibility(View.VISIBLE);
                    tvSubscriptionPeriod.setText(period);
                    findViewById(R.id.yearly_subscription_period_container).setVisibility(View.GONE);
                }
            }

            // After this assignment the yearly sale record no longer counts. If the premium record
            // is out of period while the yearly sale one is in period, the second check yields
            // false and the label depends only on the first pair.
            subscription = premiumSubscription;
        }
        if (null != subscription) {
            // The compound OR keeps a true result from the first check. Either source being in
            // period is enough for the on label.
            isActive |= subscription.onPeriod();
        }
        if (isActive) {
            tvSubscriptionMemberStatus.setText(R.string.membership_status_label_on);
        } else {
            tvSubscriptionMemberStatus.setText(R.string.membership_status_label_off);
        }
    }

    /**
     * Returns "start - end", with both dates formatted as yyyy-MM-dd in the device's default time
     * zone. It returns null when the record or either timestamp is missing, and callers test with
     * TextUtils.isEmpty so no period is shown. Both timestamps are boxed values unboxed into
     * setTimeInMillis, which is why they are null-checked first.
     */
    private String getSubscriptionPeriod(Subscription subscription) {
        if (null != subscription && null != subscription.getInitiationTimestampMsec() && null != subscription.getValidUntilTimestampMsec()) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            calendar.setTimeInMillis(subscription.getInitiationTimestampMsec());
            String period = dateFormat.format(calendar.getTime());

            // The same Calendar is reused for the end date; the start string has already been
            // formatted, so overwriting the time is harmless.
            calendar.setTimeInMillis(subscription.getValidUntilTimestampMsec());
            period += " - " + dateFormat.format(calendar.getTime());

            return period;
        }

        return null;
    }


    /**
     * Order matters here: setContentView, then initComponents, then the handlers and label updates
     * that use the bound views. The language field is read before any click can occur.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read only at creation, so a language change made elsewhere while this screen is open is
        // not seen until the activity is recreated.
        language = PreferenceSettings.getKeyStringPreference("LanguageSetting", this, "en");
        setContentView(R.layout.activity_membership_status);
        setTitle(R.string.membership_status_title);
        initComponents();

        tvDetailOfSubscription.setOnClickListener(v -> {
            // The test is true when language is a suffix of "ja", which covers the "ja" setting.
            // Other settings, including the default "en", pick the second host.
            if ("ja".endsWith(language)) {
                showDialogWebView("https://vendor-jp.example/qmr/upgradeguideandroid_new/");
            } else {
                showDialogWebView("https://vendor-global.example/qmr/upgradeguideandroid_new/");
            }
        });

        tvJoinSubscription.setOnClickListener(v -> {
            if ("ja".endsWith(language)) {
                showDialogWebView("https://vendor-jp.example/qmr/upgradeguideandroid_new/");
            } else {
                showDialogWebView("https://vendor-global.example/qmr/upgradeguideandroid_new/");
            }
        });

        // Opens the store's subscription management page for this package, where the user can
        // inspect or cancel subscriptions.
        tvCheckSubscription.setOnClickListener(v -> openSubcriptionList());

        tvRestoreSubscription.setOnClickListener(v -> {
            // When the helper returns false, the restore runs at once. Otherwise a toast is shown,
            // and the restore waits for onRequestPermissionsResult to report code 3 as granted.
            if (!ActivityUtils.requireStoragePerminsion(this, PERMISSIONS_REQUEST_STORAGE_TAG)) {
                doRestoreSubcription();
            } else {
                Toast.makeText(this, getString(R.string.message_error_permission_storage), Toast.LENGTH_SHORT).show();
            }
        });

        // The logged-in state shows the stored email, the account container and the logout view.
        // The logged-out state shows only the login view. The setting view gets a different click
        // handler in each branch.
        if (PreferenceSettings.isLoginCloud(this)) {
            tvCloudSyncAccountStatus.setText(R.string.membership_status_label_on);
            tvCloudSyncAccount.setText(PreferenceSettings.getCloudEmail(this));
            findViewById(R.id.cloud_sync_account_container).setVisibility(View.VISIBLE);
            findViewById(R.id.cloud_sync_account_logout).setVisibility(View.VISIBLE);

            tvCloudSyncAccountSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-in users only get an informational dialog with no title and a single
                    // OK button; nothing else changes.
                    MaterialDialog dialog = new MaterialDialog(MembershipStatusActivity.this, null,getString(R.string.membership_status_cloud_account_already_loged_in_msg));dialog.setButtonAcceptText(R.string.button_ok_);dialog.show();
                }
            });

        } else {
            tvCloudSyncAccountStatus.setText(R.string.membership_status_label_off);
            findViewById(R.id.cloud_sync_account_login).setVisibility(View.VISIBLE);

            tvCloudSyncAccountSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The premium state is checked at click time, not at creation. A premium user
                    // is sent to main with join_to_cloud, anyone else with show_upgrade_guide;
                    // main acts on the extra.
                    if (PurchaseUtils.isPremiumAccount(MembershipStatusActivity.this)) {
                        Intent intent = new Intent(MembershipStatusActivity.this, main.class);
                        intent.putExtra("join_to_cloud", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MembershipStatusActivity.this, main.class);
                        intent.putExtra("show_upgrade_guide", true);
                        startActivity(intent);
                    }
                }
            });

        }

        // The login and logout handlers are installed in both states. Only the branch above
        // decides which of the two views is made visible.
        tvCloudSyncAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MembershipStatusActivity.this, main.class);
                intent.putExtra("login_cloud_account", true);
                startActivity(intent);
            }
        });

        tvCloudSyncAccountLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local login flag and email are cleared before main is launched with the
                // logout extra, so main and any later screen already see the account as logged
                // out.
                PreferenceSettings.setLoginCloud(MembershipStatusActivity.this, false);
                PreferenceSettings.removeCloudEmail(MembershipStatusActivity.this);

                Intent intent = new Intent(MembershipStatusActivity.this, main.class);
                intent.putExtra("logout_cloud_account", true);
                startActivity(intent);
            }
        });

        // The cloud period is shown and queried only when the phone permission helper returns
        // false. Otherwise both steps wait until code 1001 is granted, and a denial leaves the
        // period label as laid out.
        if(!ActivityUtils.requirePhonePermission(this,1001)){
            callCloundInUpdateTask();
        }


        // Both feature sections fill separate views and read separate sources, so their order does
        // not matter. Both must run after initComponents.
        setEventHandlerForSeparateFeature();
        setEventHandlerForCouponCodeFeature();

        tvRestoreFeatures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The restore request is handled by the base class; the null argument is passed
                // through as given.
                MembershipStatusActivity.this.requestRestorePurchase(null);
            }
        });

        tvMailMembershipStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentFP = new Intent(MembershipStatusActivity.this, FeedbackAndContact.class);
                startActivity(intentFP);
            }
        });

        // Runs last, after all views are bound, so the period guard sees the real views.
        updateCommonSubscriptionPeriod();
    }

    /**
     * Hands the restore to main with three extras, then finishes this screen. Going back from main
     * therefore does not return here, and the labels are rebuilt on the next visit.
     */
    private void doRestoreSubcription() {
        Intent intentSubscription = new Intent(this, main.class);
        intentSubscription.putExtra(RestorePremiumFeaturesActivity.FLAG_PREMIUM_OPTION, true);
        intentSubscription.putExtra("intType",1);
        intentSubscription.putExtra("setting_montly_subscription", true);
        startActivity(intentSubscription);
        finish();
    }

    /**
     * overridePendingTransition must follow startActivity to apply the right-side fade to this
     * transition.
     */
    private void openBackupScreen() {
        Intent intent = new Intent(this, DataBackupEmailActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    /**
     * Every id must exist in activity_membership_status. findViewById returns null for a missing
     * id, and the later setText or setOnClickListener call on that field would throw.
     */
    private void initComponents() {
        tvSubscriptionMemberStatus = (TextView) findViewById(R.id.subscription_member_status);
        tvSubscriptionPeriod = (TextView) findViewById(R.id.subscription_period);
        tvYearlySubscriptionPeriod = (TextView) findViewById(R.id.yearly_subscription_period);
        tvDetailOfSubscription = (TextView) findViewById(R.id.detail_of_subscription);
        tvJoinSubscription = (TextView) findViewById(R.id.join_subscription);
        tvCheckSubscription = (TextView) findViewById(R.id.check_subscription);
        tvRestoreSubscription = (TextView) findViewById(R.id.restore_subscription);
        tvCloudSyncAccountStatus = (TextView) findViewById(R.id.cloud_sync_account_status);
        tvCloudSyncAccount = (TextView) findViewById(R.id.cloud_sync_account);
        tvCloudSyncAccountPeriod = (TextView) findViewById(R.id.cloud_sync_account_period);
        tvCloudSyncAccountLogin = (TextView) findViewById(R.id.cloud_sync_account_login);
        tvCloudSyncAccountLogout = (TextView) findViewById(R.id.cloud_sync_account_logout);
        tvCloudSyncAccountSetting = (TextView) findViewById(R.id.cloud_sync_account_setting);
        tvFeatureThemeColorChange = (TextView) findViewById(R.id.feature_theme_color_change);
        tvFeatureCategory = (TextView) findViewById(R.id.feature_category);
        tvFeatureExport = (TextView) findViewById(R.id.feature_export);
        tvFeatureHideAdBanner = (TextView) findViewById(R.id.feature_hide_ad_banner);
        tvFeatureCategoryColorChange = (TextView) findViewById(R.id.feature_category_color_change);
        tvFeatureBackup = (TextView) findViewById(R.id.feature_backup);
        tvRestoreFeatures = (TextView) findViewById(R.id.restore_features);
        tvMailMembershipStatus = (TextView) findViewById(R.id.mail_membership_status);
        tvCouponCodeNumber=(TextView)findViewById(R.id.couponcode_number);
        tvCouponCodeFeatureRecriptAnalysis=(TextView) findViewById(R.id.couponcode_feature_receipt_analysis);
        tvCouponCodeFeatureThemeColorChange = (TextView) findViewById(R.id.couponcode_feature_theme_color_change);
        tvCouponCodeFeatureCategory = (TextView) findViewById(R.id.couponcode_feature_category);
        tvCouponCodeFeatureExport = (TextView) findViewById(R.id.couponcode_feature_export);
        tvCouponCodeFeatureHideAdBanner = (TextView) findViewById(R.id.couponcode_feature_hide_ad_banner);
        tvCouponCodeFeatureCategoryColorChange = (TextView) findViewById(R.id.couponcode_feature_category_color_change);
        tvCouponCodeFeatureBackup = (TextView) findViewById(R.id.couponcode_feature_backup);
        tvCouponCodeStatus =(TextView)findViewById(R.id.couponcode_status);
    }

    /**
     * Any failure, such as no app able to handle the VIEW intent, is caught and printed, so the
     * tap simply does nothing.
     */
    private void openSubcriptionList() {
        try {
            Intent intents = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?package=com.cyvonix.quickmoneyrecorder"));
            startActivity(intents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens main with TYPE 3. The clear-top, single-top and new-task flags let an existing main
     * instance on top receive the intent instead of stacking a new one. idSKU is not put into the
     * intent; the yearly variant below passes its SKU explicitly.
     */
    @Override
    protected void purchaseMonthlyFunction(String idSKU) {
        if(PurchaseUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TYPE", 3);
            startActivity(intent);
        } else {
            // Without a network connection no navigation happens; the user only sees the error
            // dialog with a single OK button.
            PurchaseUtils.show_DialogError(this, getString(R.string.internet_title_fail), getString(R.string.internet_message_fail),
                    getString(R.string.button_ok_));
        }
    }

    /**
     * Same path as purchaseMonthlyFunction, but adds the yearly sale SKU as the SKU extra so main
     * knows which product to buy.
     */
    @Override
    public void onClickedPurchaseYearlySubscriptionInWebView() {
        if(PurchaseUtils.isNetworkAvailable(this)){
            Intent intent1 = new Intent(this, main.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("TYPE", 3);
            intent1.putExtra("SKU", "sku_quickmoney_syncdata_yearly_subscription_sale");
            startActivity(intent1);
        } else {
            PurchaseUtils.show_DialogError(this, getString(R.string.internet_title_fail), getString(R.string.internet_message_fail),
                    getString(R.string.button_ok_));
        }
    }

    /**
     * Thin wrapper over the inherited showDetail, which shows the given guide page.
     */
    private void showDialogWebView(String url) {
        showDetail(url);
    }

    /**
     * Builds "label: value" lines for the stored coupon code and seven features, each checked with
     * checkCouponCode. isCouponLogOn turns true if a code is stored or any single feature check
     * passes. Example: no code is stored but the receipt analysis check passes, so the overall
     * coupon status reads on.
     */
    private void setEventHandlerForCouponCodeFeature() {
        String on = getString(R.string.membership_status_label_on);
        String off = getString(R.string.membership_status_label_off);
        String membershipStatusLabel;
        SpannableString spanMembershipStatusLabel;
        boolean isCouponLogOn = false;

        String couponCode = PreferenceSettings.getCouponCode(this);
        membershipStatusLabel = getString(R.string.setting_support_usersupportcode);
        if (!TextUtils.isEmpty(couponCode)) {
            isCouponLogOn = true;
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + couponCode);
            tvCouponCodeNumber.setText(spanMembershipStatusLabel);
        } else {
            // A dash stands in when no code is stored. This line gets no designSpanFeatureStatus
            // styling, unlike the feature lines.
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": -" );
            tvCouponCodeNumber.setText(spanMembershipStatusLabel);
        }

        membershipStatusLabel = getString(R.string.membership_status_feature_receipt_analysis);
        // Receipt analysis appears only in the coupon section. The six checks after it reuse the
        // SKU strings from setEventHandlerForSeparateFeature.
        if (PurchaseUtils.checkCouponCode(this, "KEY_RECEIPT_ANALYSIS")) {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + on);
            isCouponLogOn = true;
        } else {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + off);
        }
        // designSpanFeatureStatus measures the styled prefix from membershipStatusLabel, so the
        // span text must start with exactly that label.
        tvCouponCodeFeatureRecriptAnalysis.setText(designSpanFeatureStatus(spanMembershipStatusLabel,membershipStatusLabel));

        membershipStatusLabel = getString(R.string.membership_status_feature_theme_color_change);
        if (PurchaseUtils.checkCouponCode(this, "sku_quickmoney_02color")) {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + on);
            isCouponLogOn = true;
        } else {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + off);
        }
        tvCouponCodeFeatureThemeColorChange.setText(designSpanFeatureStatus(spanMembershipStatusLabel,membershipStatusLabel));

        membershipStatusLabel = getString(R.string.membership_status_feature_category);
        if (PurchaseUtils.checkCouponCode(this, "sku_quickmoney_03category")) {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + on);
            isCouponLogOn = true;
        } else {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + off);
        }
        tvCouponCodeFeatureCategory.setText(designSpanFeatureStatus(spanMembershipStatusLabel,membershipStatusLabel));

        membershipStatusLabel = getString(R.string.membership_status_feature_export);
        if (PurchaseUtils.checkCouponCode(this, "sku_quickmoney_04excel")) {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + on);
            isCouponLogOn = true;
        } else {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + off);
        }
        tvCouponCodeFeatureExport.setText(designSpanFeatureStatus(spanMembershipStatusLabel,membershipStatusLabel));

        membershipStatusLabel = getString(R.string.membership_status_feature_hide_ad_banner);
        if (PurchaseUtils.checkCouponCode(this, "sku_quickmoney_05ad")) {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + on);
            isCouponLogOn = true;
        } else {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + off);
        }
        tvCouponCodeFeatureHideAdBanner.setText(designSpanFeatureStatus(spanMembershipStatusLabel,membershipStatusLabel));

        membershipStatusLabel = getString(R.string.membership_status_feature_category_color_change);
        if (PurchaseUtils.checkCouponCode(this, "sku_quickmoney_06grap")) {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + on);
            isCouponLogOn = true;
        } else {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + off);
        }
        tvCouponCodeFeatureCategoryColorChange.setText(designSpanFeatureStatus(spanMembershipStatusLabel,membershipStatusLabel));

        membershipStatusLabel = getString(R.string.membership_status_feature_backup);
        if (PurchaseUtils.checkCouponCode(this, "sku_quickmoney_07backup")) {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + on);
            isCouponLogOn = true;
        } else {
            spanMembershipStatusLabel = new SpannableString(membershipStatusLabel + ": " + off);
        }
        tvCouponCodeFeatureBackup.setText(designSpanFeatureStatus(spanMembershipStatusLabel,membershipStatusLabel));

        // A stored code alone is enough for on, even when every feature check fails.
        if (isCouponLogOn) {
            tvCouponCodeStatus.setText(on);
        } else {
            tvCouponCodeStatus.setText(off);
        }
    }

    /**
     * Each feature reads on when it was bought on its own or the account is premium. The hide-ad
     * line uses the without-trial premium check instead, so a trial premium does not count. An off
     * feature gets a click handler that opens its guide page. This method reruns after purchase
     * callbacks, so the on branches clear any handler an earlier run installed.
     */
    private void setEventHandlerForSeparateFeature() {
        String on = getString(R.string.membership_status_label_on);
        String off = getString(R.string.membership_status_label_off);

        boolean isPremiumAccount = PurchaseUtils.isPremiumAccount(this);
        boolean isPremiumAccountWithoutTrial = PurchaseUtils.isPremiumAccountWithoutTrial(this);

        String featureTitle;
        SpannableString spanFeatureLabel;

        featureTitle = getString(R.string.membership_status_feature_theme_color_change);
        if (PreferenceSettings.isPurchaseFunc(this, "sku_quickmoney_02color") || isPremiumAccount) {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + on);
        } else {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + off);
            tvFeatureThemeColorChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The coupon is checked at tap time. When a coupon unlocks the feature, the
                    // tap does nothing, although the label may still read off because the label
                    // ignores coupons.
                    if (PurchaseUtils.checkCouponCode(MembershipStatusActivity.this, "sku_quickmoney_02color")) {
                        return;
                    }

                    if ("ja".endsWith(language)) {
                        showDialogWebView("https://vendor-jp.example/qmr/upgradeguideandroid_new/02color/index.html");
                    } else {
                        showDialogWebView("https://vendor-global.example/qmr/upgradeguideandroid_new/02color/index.html");
                    }
                }
            });
        }

        tvFeatureThemeColorChange.setText(designSpanFeatureStatus(spanFeatureLabel, featureTitle));

        featureTitle = getString(R.string.membership_status_feature_category);
        if (PreferenceSettings.isPurchaseFunc(this, "sku_quickmoney_03category") || isPremiumAccount) {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + on);
            // Clears a handler left from an earlier run when the feature was still locked, so a
            // now-unlocked row no longer opens the guide.
            tvFeatureCategory.setOnClickListener(null);
        } else {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + off);
            tvFeatureCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PurchaseUtils.checkCouponCode(MembershipStatusActivity.this, "sku_quickmoney_03category")) {
                        return;
                    }

                    if ("ja".endsWith(language)) {
                        showDialogWebView("https://vendor-jp.example/qmr/upgradeguideandroid_new/03category/index.html");
                    } else {
                        showDialogWebView("https://vendor-global.example/qmr/upgradeguideandroid_new/03category/index.html");
                    }
                }
            });
        }
        tvFeatureCategory.setText(designSpanFeatureStatus(spanFeatureLabel, featureTitle));

        featureTitle = getString(R.string.membership_status_feature_export);
        if (PreferenceSettings.isPurchaseFunc(this, "sku_quickmoney_04excel") || isPremiumAccount) {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + on);
            tvFeatureExport.setOnClickListener(null);
        } else {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + off);
            tvFeatureExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PurchaseUtils.checkCouponCode(MembershipStatusActivity.this, "sku_quickmoney_04excel")) {
                        return;
                    }

                    if ("ja".endsWith(language)) {
                        showDialogWebView("https://vendor-jp.example/qmr/upgradeguideandroid_new/04excel/index.html");
                    } else {
                        showDialogWebView("https://vendor-global.example/qmr/upgradeguideandroid_new/04excel/index.html");
                    }
                }
            });
        }
        tvFeatureExport.setText(designSpanFeatureStatus(spanFeatureLabel, featureTitle));

        featureTitle = getString(R.string.membership_status_feature_hide_ad_banner);
        // Uses isPremiumAccountWithoutTrial, unlike the other rows, so a premium trial alone
        // leaves this row off.
        if (PreferenceSettings.isPurchaseFunc(this, "sku_quickmoney_05ad") || isPremiumAccountWithoutTrial) {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + on);
            tvFeatureHideAdBanner.setOnClickListener(null);
        } else {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + off);
            tvFeatureHideAdBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PurchaseUtils.checkCouponCode(MembershipStatusActivity.this, "sku_quickmoney_05ad")) {
                        return;
                    }

                    if ("ja".endsWith(language)) {
                        showDialogWebView("https://vendor-jp.example/qmr/upgradeguideandroid_new/05ad/index.html");
                    } else {
                        showDialogWebView("https://vendor-global.example/qmr/upgradeguideandroid_new/05ad/index.html");
                    }
                }
            });

        }
        tvFeatureHideAdBanner.setText(designSpanFeatureStatus(spanFeatureLabel, featureTitle));

        featureTitle = getString(R.string.membership_status_feature_category_color_change);
        if (PreferenceSettings.isPurchaseFunc(this, "sku_quickmoney_06grap") || isPremiumAccount) {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + on);
            tvFeatureCategoryColorChange.setOnClickListener(null);
        } else {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + off);
            tvFeatureCategoryColorChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PurchaseUtils.checkCouponCode(MembershipStatusActivity.this, "sku_quickmoney_06grap")) {
                        return;
                    }

                    if ("ja".endsWith(language)) {
                        showDialogWebView("https://vendor-jp.example/qmr/upgradeguideandroid_new/06graph/index.html");
                    } else {
                        showDialogWebView("https://vendor-global.example/qmr/upgradeguideandroid_new/06graph/index.html");
                    }
                }
            });
        }
        tvFeatureCategoryColorChange.setText(designSpanFeatureStatus(spanFeatureLabel, featureTitle));

        featureTitle = getString(R.string.membership_status_feature_backup);
        // Same pattern as the rows above: an individual purchase or premium turns it on, and
        // otherwise a coupon check or guide page applies on tap.
        if (PreferenceSettings.isPurchaseFunc(this, "sku_quickmoney_07backup") || isPremiumAccount) {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + on);
            tvFeatureBackup.setOnClickListener(null);
        } else {
            spanFeatureLabel = new SpannableString(featureTitle + ": " + off);
            tvFeatureBackup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PurchaseUtils.checkCouponCode(MembershipStatusActivity.this, "sku_quickmoney_07backup")) {
                        return;
                    }

                    if ("ja".endsWith(language)) {
                        showDialogWebView("https://vendor-jp.example/qmr/upgradeguideandroid_new/07backup/index.html");
                    } else {
                        showDialogWebView("https://vendor-global.example/qmr/upgradeguideandroid_new/07backup/index.html");
                    }
                }
            });

        }
        tvFeatureBackup.setText(designSpanFeatureStatus(spanFeatureLabel, featureTitle));
    }

    /**
     * Mutates and returns the same span. The title range [0, title length) is underlined and
     * colored with the first ARGB value; the rest, ": on" or ": off", gets the second color.
     * Example: title "Export" gives "Export: on", with chars 0–6 styled as title and 6–10 as
     * status.
     */
    private SpannableString designSpanFeatureStatus(SpannableString spanFeatureLabel, String featureTitle) {
        spanFeatureLabel.setSpan(new UnderlineSpan(), 0, featureTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanFeatureLabel.setSpan(new ForegroundColorSpan(0xff0d6ab0), 0, featureTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanFeatureLabel.setSpan(new ForegroundColorSpan(0xffb6b0ab), featureTitle.length(), spanFeatureLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanFeatureLabel;
    }

    /**
     * Shows the cached period at once, then queries the server asynchronously. When the reply's
     * status is 200, both dates are cut to at most 10 characters, formatted, cached and displayed.
     * A null reply, another status or any JSON error keeps the cached text.
     */
    public void callCloundInUpdateTask() {
        String expireDate = PreferenceSettings.getCloudSyncAccountPeriod(this);
        tvCloudSyncAccountPeriod.setText(expireDate);

        // The server parameters are generated from this context at call time; the callback may
        // arrive while the user is still on this screen or later.
        HttpClientUtils.get(Common.QUERY_GET_CLOUD_INFO, SyncDataUtils.generateServerParams(this), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null body is treated as no answer; the label keeps the cached period.
                if (response == null) {
                    return;
                }
                try {
                    int status = response.getInt("status");
                    String purchase_date;
                    String expire_date;
                    if (status == STATUS_SUCCESSFUL) {
                        purchase_date = response.getString("purchase_date");
                        // A value longer than 10 characters is cut to its first 10 before
                        // formatting; shorter values pass through unchanged.
                        if (purchase_date.length() > 10) purchase_date = purchase_date.substring(0, 10);
                        expire_date = response.getString("expire_date");
                        if (expire_date.length() > 10) expire_date = expire_date.substring(0, 10);
                        String display = "" + FormatString.getFormattedDate(getApplicationContext(), purchase_date);
                        display += " - " + FormatString.getFormattedDate(getApplicationContext(), expire_date);
                        // Caching the formatted period lets the next visit show it before the
                        // network answer arrives.
                        PreferenceSettings.setCloudSyncAccountPeriod(MembershipStatusActivity.this, display);
                        tvCloudSyncAccountPeriod.setText(display);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty grantResults array, for example after a cancelled request, or a denial, does
     * nothing for either code. Unknown codes fall through the switch silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_STORAGE_TAG: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doRestoreSubcription();
                }
                break;
            }
            case 1001: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    callCloundInUpdateTask();
                }
                break;
            }
        }
    }

    /**
     * Any subscription SKU, or the ad-removal SKU (matched case-insensitively), sets the
     * hide-banner preference. The feature and period labels are then rebuilt from stored state.
     */
    @Override
    protected void onPurchaseSuccesfull(String sku) {
        super.onPurchaseSuccesfull(sku);

        if ("sku_quickmoney_05ad".equalsIgnoreCase(sku)
                || "sku_quickmoney_monthlysubscription".equals(sku)
                || "sku_quickmoney_syncdata_subscription".equals(sku)
                || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(sku)
                || "sku-quickmoney-premium-subscription-monthly".equals(sku)
                || "sku_quickmoney_premium_subscription".equals(sku)) {
            PreferenceSettings.setHideAdBanner(this, true);
        }

        setEventHandlerForSeparateFeature();
        updateCommonSubscriptionPeriod();
    }

    /**
     * A failed purchase also rebuilds the labels, so they match whatever stored state the base
     * class left after the attempt.
     */
    @Override
    protected void onPurchaseFaild(String sku) {
        super.onPurchaseFaild(sku);
        setEventHandlerForSeparateFeature();
        updateCommonSubscriptionPeriod();
    }

    /**
     * Fixed at true for this screen.
     */
    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }
}
