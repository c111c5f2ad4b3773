/*
 * Builds a cloud sync settings list whose entries depend on whether the user is logged in to the
 * cloud, and routes taps and purchase callbacks to the main activity through Intent extras.
 * getList and onItemClick both read the same login flag, so what positions 0 and 1 mean follows
 * whichever string array the list was built from. Purchase requests reach main only when a network
 * is available; otherwise an error dialog is shown. A successful purchase of any of the listed
 * sync or premium products also sets the flag that hides the ad banner.
 */
package com.cyvonix.quickmoneyrecorder.setting.data;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.CloudSyncAccountActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.util.Arrays;
import java.util.List;

public class CloudSyncSettingActivity extends BaseSettingCheckListViewActivity {

    @Override
    protected List<String> getList() {
        // Each array's entries must stay in the order onItemClick expects for its login state,
        // because clicks are handled by position and not by text.
        if(PreferenceSettings.isLoginCloud(this)) {
            return Arrays.asList(getResources().getStringArray(
                    R.array.setting_cloud_sync_data_logined));
        } else {
            return Arrays.asList(getResources().getStringArray(
                    R.array.setting_cloud_sync_data_not_login));
        }
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.setting_data_cloud_sync_settings);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!PreferenceSettings.isLoginCloud(this)) {
            switch (position) {
                // Logged out: position 0 opens the sync settings page in the detail view, and
                // position 1 starts main with the login_cloud_account extra. Any other position
                // does nothing.
                case 0:
                    showCloudSettingDialog();
                    break;

                case 1: // login to cloud
                    Intent intentShowDialog = new Intent(this, main.class);
                    intentShowDialog.putExtra("login_cloud_account", true);
                    startActivity(intentShowDialog);
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    startActivity(new Intent(this, CloudSyncAccountActivity.class));
                    break;

                case 1: // logout from cloud
                    // The login flag and the stored email are cleared before main starts, so any
                    // check of isLoginCloud made after this already sees the logged-out state.
                    PreferenceSettings.setLoginCloud(this, false);
                    PreferenceSettings.removeCloudEmail(this);

                    Intent intentShowDialog = new Intent(this, main.class);
                    intentShowDialog.putExtra("logout_cloud_account", true);
                    startActivity(intentShowDialog);
                    break;
            }
        }
    }

    @Override
    protected void purchaseMonthlyFunction(String tagSKU) {
        if(PurchaseUtils.isNetworkAvailable(this)) {
            Intent intentShowDialog = new Intent(this, main.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing main instance in the task instead of
            // stacking a new one; TYPE 3 is the value main receives for this purchase.
            intentShowDialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intentShowDialog.putExtra("TYPE", 3);
            startActivity(intentShowDialog);
        } else {
            PurchaseUtils.show_DialogError(this, getString(R.string.internet_title_fail),
                    getString(R.string.internet_message_fail), getString(R.string.button_ok_));
        }
    }

    @Override
    public void onClickedPurchaseYearlySubscriptionInWebView() {
        if(PurchaseUtils.isNetworkAvailable(this)) {
            Intent intentShowDialog = new Intent(this, main.class);
            intentShowDialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intentShowDialog.putExtra("TYPE", 3);
            // Same request as the monthly path, plus an SKU extra naming the yearly sale
            // subscription.
            intentShowDialog.putExtra("SKU", "sku_quickmoney_syncdata_yearly_subscription_sale");
            startActivity(intentShowDialog);
        } else {
            PurchaseUtils.show_DialogError(this, getString(R.string.internet_title_fail),
                    getString(R.string.internet_message_fail), getString(R.string.button_ok_));
        }
    }

    private void showCloudSettingDialog() {
        showDetail(getString(R.string.url_cloud_sync_setting));
    }

    @Override
    protected void onPurchaseSuccesfull(String productId) {
        super.onPurchaseSuccesfull(productId);
        // The base class handles the purchase first. Only the first product ID is matched ignoring
        // case; the other five must match exactly.
        if("sku_quickmoney_05ad".equalsIgnoreCase(productId)
                || "sku_quickmoney_monthlysubscription".equals(productId)
                || "sku_quickmoney_syncdata_subscription".equals(productId)
                || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(productId)
                || "sku-quickmoney-premium-subscription-monthly".equals(productId)
                || "sku_quickmoney_premium_subscription".equals(productId)) {
            PreferenceSettings.setHideAdBanner(this, true);
        }
    }

    @Override
    protected void onPurchaseFaild(String productId) {
        super.onPurchaseFaild(productId);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.check_text_field_pruchase;
    }

    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }

}
