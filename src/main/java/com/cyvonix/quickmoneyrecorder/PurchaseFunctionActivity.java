package com.cyvonix.quickmoneyrecorder;

import android.view.View;

import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;

/**
 * Base of the screens that hold a paid function. When the user reaches one without having bought
 * it, the screen asks with showDialog; "see detail" opens the function's upgrade guide page, whose
 * purchase links lead to the billing of BaseSyncDataActivity.
 */
public class PurchaseFunctionActivity extends QuickMoneyActivity {

    /**
     * Opens the upgrade guide page at url.
     */
    protected void showDetail(String url) {
        new DialogPurchaseWebView(this, url).show();
    }

    /**
     * Asks the user to upgrade for the function: title and message from the given resources, an
     * accept button that opens the guide page at url, and a cancel button.
     */
    protected void showDialog(final String url, int titleRes, int messageRes) {
        MaterialDialog dialog = new MaterialDialog(this, titleRes, messageRes);
        dialog.setButtonAcceptText(R.string.request_see_detail);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(url);
            }
        });
        dialog.addCancelButton(R.string.quick_bt_cancel);
        dialog.setCancelable(false);
        dialog.show();
    }
}
